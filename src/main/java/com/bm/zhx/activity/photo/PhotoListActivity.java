/*
 * Shows the images of one album in a grid and lets the user pick some, returning the picked paths
 * to the caller. initData reads the album's paths and the pick limit totalNum from the launch
 * intent. The tick control in each cell updates map_checked and list_checked together, and
 * selectFinish returns list_checked. With a totalNum of 1, a single tap finishes at once;
 * otherwise the title bar's right button shows progress and ends the pick, and tapping the picture
 * itself opens PhotoShowBigActivity over the whole album.
 */
package com.bm.zhx.activity.photo;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片列表页面
 */
public class PhotoListActivity extends BaseActivity {

    private GridView gv_list = null;
    private List<String> list_path = null;
    private MyAdapter adapter = null;
    /**
     * Tick state per path, where a missing key means not ticked; it must stay in step with
     * list_checked.
     */
    private Map<String, Boolean> map_checked = new HashMap<>();//图片是否选中
    /**
     * Ticked paths in the order they were ticked; this list is what selectFinish returns.
     */
    private ArrayList<String> list_checked = new ArrayList<>();//存放选中图片路径
    /**
     * A value of 1 means single pick. It is -1 when the launcher passed no limit, and then the cap
     * check in getView never matches.
     */
    int totalNum = 0; //该批次图片能够选择的最大数量

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_photo_list);
        tv_public_titleBar_title.setText(getIntent().getStringExtra("dirName"));
        gv_list = (GridView) findViewById(R.id.gv_photo_list);
    }

    @Override
    public void initData() {
        totalNum = getIntent().getIntExtra("totalNum", -1);
        list_path = getIntent().getStringArrayListExtra("listPath");
        Log.i("ldd", "====totalNum=" + totalNum);
        adapter = new MyAdapter();
        gv_list.setAdapter(adapter);

        // The right title button finishes a multi pick; getView hides it until something is
        // ticked.
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFinish();
            }
        });
    }


    /**
     * 选择完成返回数据给上一个界面
     */
    private void selectFinish() {
        mIntent.setClass(mContext, PhotoAlbumActivity.class);
        // list_checked is returned under "listPath", the key PhotoAlbumActivity reads and
        // forwards.
        mIntent.putExtra("listPath", list_checked);
        setResult(RESULT_OK, mIntent);
        finishActivity();
    }

    /**
     * 图片列表页面的gridView的适配器
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_path.size();
        }

        @Override
        public Object getItem(int position) {
            return list_path.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list, null);
                holder = new MyAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyAdapter.ViewHolder) convertView.getTag();
            }

            final String path = list_path.get(position);
            ImageLoadUtil.loading(mContext, path, holder.iv_pic);
            // The tick mark is restored from map_checked so a recycled cell shows the state of the
            // path it now holds.
            holder.iv_checked.setSelected(map_checked.get(path) == null ? false : map_checked.get(path));
            holder.ll_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In single-pick mode the tapped path becomes the whole result without
                    // touching map_checked.
                    if (1 == totalNum) {
                        //能选择图片的最大数量:1=单选，直接返回点击的图片
                        list_checked.add(path);
                        selectFinish();
                    } else {
                        //多选,点击它是否被选中
                        //超过最大选取数量，而它未被选中的情况，直接拦截
                        if (list_checked.size() == totalNum && (map_checked.get(path) == null || !map_checked.get(path))) {
                            return;
                        }

                        // The state flips: absent or false becomes true, and true becomes false.
                        boolean isChecked = false;
                        if (map_checked.get(path) == null || !map_checked.get(path)) {
                            isChecked = true;
                        }
                        map_checked.put(path, isChecked);

                        // list_checked follows the new flag, adding the path on tick and removing
                        // it on untick.
                        if (map_checked.get(path)) {
                            list_checked.add(path);
                        } else {
                            list_checked.remove(path);
                        }

                        if (list_checked.size() > 0) {
                            tv_public_titleBar_right.setVisibility(View.VISIBLE);
                        } else {
                            tv_public_titleBar_right.setVisibility(View.GONE);
                        }
                        // For example, two ticked out of a limit of 3 shows 2/3 after the label.
                        tv_public_titleBar_right.setText("完成" + "(" + list_checked.size() + "/" + totalNum + ")");
                        // Redraws the grid so every tick mark matches map_checked.
                        notifyDataSetChanged();
                    }
                }
            });
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看大图
                    mIntent.setClass(mContext, PhotoShowBigActivity.class);
                    // The viewer gets the whole album and the tapped index; it is started without
                    // a result, so nothing done there changes the picks here.
                    mIntent.putStringArrayListExtra("listPath", (ArrayList<String>) list_path);
                    mIntent.putExtra("position", position);
                    startActivity(mIntent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public LinearLayout ll_main;
            public ImageView iv_pic;
            public LinearLayout ll_checked;
            public ImageView iv_checked;


            public ViewHolder(View view) {
                ll_main = (LinearLayout) view.findViewById(R.id.ll_item_photo_main);
                iv_pic = (ImageView) view.findViewById(R.id.iv_item_photo_pic);
                ll_checked = (LinearLayout) view.findViewById(R.id.ll_item_photo_checked);
                iv_checked = (ImageView) view.findViewById(R.id.iv_item_photo_checked);
            }
        }
    }

}
