/*
 * Binds case notes to item_case_records rows, showing each note's creation time and text, a delete
 * button and an expand/collapse toggle. Both actions go through the DeleteListener given to the
 * constructor. Delete hands over the note id, and every toggle calls doRefresh after changing the
 * row's views. The toggle picks its direction from the label text, 展开 or 收起.
 */
package com.bm.zhx.adapter.homepage.inquiry;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.inquiry.CaseRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CaseRecordsAdapter extends CommonBaseAdapter {

    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    DeleteListener deleteListener;

    public CaseRecordsAdapter(Context mContext, List mDatas, DeleteListener deleteListener) {
        super(mContext, mDatas, R.layout.item_case_records);
        this.deleteListener=deleteListener;
    }

    @Override
    public void convert( CommonViewHolder holder, final int position, final Object bean ) {
        final CaseRecordBean.Notes orders = (CaseRecordBean.Notes) bean;


        final TextView tv_time = ( TextView ) holder.getView(R.id.tv_time);
        final TextView tv_delete = ( TextView ) holder.getView(R.id.tv_delete);
        final TextView tv_content = ( TextView ) holder.getView(R.id.tv_content);
        final TextView tv_flag = ( TextView ) holder.getView(R.id.tv_flag);
        final LinearLayout ll_bottom = ( LinearLayout ) holder.getView(R.id.ll_bottom);
        final ImageView iv_flag = ( ImageView ) holder.getView(R.id.iv_flag);

        // created 为秒级时间戳
        String time= new SimpleDateFormat("yyyy/MM/dd aa hh:mm", Locale.CHINESE).format(new Date(Long.parseLong(orders.created)*1000));

        // The time above uses a 12-hour clock with the Chinese AM/PM marker after the date. The
        // seconds value is multiplied by 1000 to get milliseconds. A created value that is not a
        // whole number makes Long.parseLong throw.
        tv_time.setText(time);
        tv_content.setText(orders.note);

        tv_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                        // Passes only the note id; removing the note and refreshing the list are
                        // left to the listener.
                        deleteListener.doDelete(orders.id);
            }
        } );

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // A label of 展开 means the row is collapsed, so a tap expands it to up to 100 lines
                // and flips the label and arrow. Any other label collapses the text to one line
                // ending in an ellipsis.
                if("展开".equals(tv_flag.getText().toString())){
                    tv_flag.setText("收起");
                    tv_content.setText(orders.note);
                    tv_content.setMaxLines(100);
                    tv_content.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT) );
                    iv_flag.setImageResource( R.mipmap.shangla );
                }else{
                    tv_flag.setText("展开");
                    tv_content.setText(orders.note);
                    tv_content.setMaxLines(1);
                    tv_content.setEllipsize(TextUtils.TruncateAt.END);
                    tv_content.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
                    iv_flag.setImageResource( R.mipmap.xiala );
                }
                // The listener is notified after either direction, once the row's text and size
                // have changed.
                deleteListener.doRefresh();
            }
        });

    }

    public interface DeleteListener{
        void doDelete(String deleteId);
        void doRefresh();
    }

}
