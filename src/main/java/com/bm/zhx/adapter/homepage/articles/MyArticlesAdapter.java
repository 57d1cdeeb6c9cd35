/*
 * Binds ArticlesBean rows of the item_my_articles layout. The integer mode index decides which
 * fields show and what the right-hand text says: a reference count, a read count, a publish date,
 * or a checkbox. In mode 5 the checkbox state lives in the static EditMyArticlesActivity.list,
 * which is read and written by position, so that list must line up one-to-one with the adapter's
 * data. clearChecked and getChecked work on the same static list: one clears every flag and
 * redraws, the other joins the checked ids into a quoted, comma-separated string.
 */
package com.bm.zhx.adapter.homepage.articles;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.articles.EditMyArticlesActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.articles.ArticlesBean;

import java.util.List;

/**
 *    我的文章列表
 *    我的收藏
 *    选择文章页面
 *    编辑我的文章
 */

public class MyArticlesAdapter extends CommonBaseAdapter {

    /**
     * Display mode read on every convert call. The values handled are 1 to 5, 21 and 22; any other
     * value leaves the row's views as they were inflated or last recycled.
     */
    int index;

    /**
     * Changes the mode only. Rows already on screen keep their old look until the list is redrawn,
     * for example through notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public MyArticlesAdapter(Context mContext, List mDatas, int index) {
        super(mContext, mDatas, R.layout.item_my_articles);
        this.index = index;
    }

    @Override
    public void convert( CommonViewHolder holder, final int position, final Object bean ) {

        // Divider above the row. Modes 2, 3 and 4 hide it at position 0 so the first row has no
        // line above it, and show it for other positions because the view may be recycled from a
        // row that hid it.
        View view_item_my_articles_line = ( View ) holder.getView( R.id.view_item_my_articles_line );

        TextView tv_title = ( TextView ) holder.getView( R.id.tv_title );
        TextView tv_desp = ( TextView ) holder.getView( R.id.tv_desp );
        TextView tv_more = ( TextView ) holder.getView( R.id.tv_more );
        CheckBox cb_article = ( CheckBox ) holder.getView(R.id.cb_article);

        switch (index) {
            case 1://我的文章列表
                ArticlesBean bean1 = (ArticlesBean) bean;
                tv_title.setText(bean1.title);
                // Subtitle joins doc_name, technical and hospital, so the values A, B and C give
                // "A B | C".
                tv_desp.setText(bean1.doc_name+" "+bean1.technical+" | "+bean1.hospital);
                tv_more.setVisibility(View.GONE);
                cb_article.setVisibility(View.GONE);

                break;
            case 2://我的收藏
                if (position == 0) {
                    view_item_my_articles_line.setVisibility(View.GONE);
                } else {
                    view_item_my_articles_line.setVisibility(View.VISIBLE);
                }
                ArticlesBean bean2 = (ArticlesBean) bean;
                tv_title.setText(bean2.title);
                tv_desp.setText(bean2.doc_name+" "+bean2.technical+" | "+bean2.hospital);
                cb_article.setVisibility(View.INVISIBLE);
                tv_more.setText(bean2.count_quote+"次引用");
                break;
            case 3://选择文章页面
                if (position == 0) {
                    view_item_my_articles_line.setVisibility(View.GONE);
                } else {
                    view_item_my_articles_line.setVisibility(View.VISIBLE);
                }

                ArticlesBean bean3 = (ArticlesBean) bean;
                tv_title.setText(bean3.title);
                tv_desp.setText(bean3.doc_name+" "+bean3.technical+" | "+bean3.hospital);
                cb_article.setVisibility(View.INVISIBLE);
                tv_more.setText(bean3.count_read+"人阅读");
                break;

            case 4://发表日期
                if (position == 0) {
                    view_item_my_articles_line.setVisibility(View.GONE);
                } else {
                    view_item_my_articles_line.setVisibility(View.VISIBLE);
                }

                ArticlesBean bean4 = (ArticlesBean) bean;
                tv_title.setText(bean4.title);
                tv_desp.setText(bean4.doc_name+" "+bean4.technical+" | "+bean4.hospital);
                cb_article.setVisibility(View.INVISIBLE);
                // Takes the first ten characters of created and turns dashes into slashes, so a
                // value shaped like YYYY-MM-DD hh:mm:ss shows as YYYY/MM/DD followed by 发表. A null
                // created, or one shorter than ten characters, throws; the exception is caught and
                // tv_more keeps whatever text it already had.
                try {
                    String date=bean4.created.substring(0,10);
                    tv_more.setText(date.replace("-","/")+"发表");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5://编辑我的文章

                ArticlesBean bean5 = (ArticlesBean) bean;
                tv_title.setText(bean5.title);
                tv_desp.setText(bean5.doc_name+" "+bean5.technical+" | "+bean5.hospital);
                tv_more.setVisibility(View.INVISIBLE);

                // 复用的视图可能还挂着上一项的监听，先移除再设置选中状态
                cb_article.setOnCheckedChangeListener(null);
                // Reads the flag from the static list at this position, not from bean, so both
                // must refer to the same row. Because the listener was cleared first, this
                // setChecked cannot fire the previous row's listener and overwrite that row's
                // flag.
                cb_article.setChecked(EditMyArticlesActivity.list.get(position).isChecked);
                cb_article.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // position is captured as final for each bind, so a toggle writes only to
                        // the entry for the row this view currently shows.
                        EditMyArticlesActivity.list.get(position).isChecked=isChecked;
                    }
                });

                break;

            // Modes 21 and 22 bind identically: the subtitle leaves out the hospital part, and the
            // right side shows the reference count.
            case 21://医院文章列表
                ArticlesBean bean1_1 = (ArticlesBean) bean;
                tv_title.setText(bean1_1.title);
                tv_desp.setText(bean1_1.doc_name+" "+bean1_1.technical);
                cb_article.setVisibility(View.INVISIBLE);
                tv_more.setText(bean1_1.count_quote+"次引用");

                break;
            case 22:
                ArticlesBean bean1_2 = (ArticlesBean) bean;
                tv_title.setText(bean1_2.title);
                tv_desp.setText(bean1_2.doc_name+" "+bean1_2.technical);
                cb_article.setVisibility(View.INVISIBLE);
                tv_more.setText(bean1_2.count_quote+"次引用");
                break;
        }



    }


    /**
     * Resets every isChecked flag in the static list to false, then redraws so visible mode-5
     * checkboxes pick up the cleared state.
     */
    public void clearChecked() {

        for (int i = 0; i < EditMyArticlesActivity.list.size(); i++) {
            if (EditMyArticlesActivity.list.get(i).isChecked) {
                EditMyArticlesActivity.list.get(i).isChecked = false;
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Wraps each checked id in double quotes followed by a comma, then drops the final comma.
     * Checked ids 7 and 9 give "7","9" with the quotes included; when nothing is checked the
     * result is an empty string.
     */
    public String getChecked() {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < EditMyArticlesActivity.list.size(); i++) {
            if (EditMyArticlesActivity.list.get(i).isChecked) {
                sb.append("\"");
                sb.append(EditMyArticlesActivity.list.get(i).id);
                sb.append("\",");
            }

        }
        if (sb.toString().length() > 0) {
            return sb.toString().substring(0, sb.toString().length() - 1);

        }
        return "";


    }
}
