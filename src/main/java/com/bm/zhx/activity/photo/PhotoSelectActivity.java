/*
 * Holds a batch of chosen pictures, up to a totalNum of 6, in a grid whose last cell is a plus
 * button while there is room left. The plus opens SelectPhotoDialog: the camera choice goes
 * through PhotoUtil.toCamera and returns under request code 100, and the album choice starts
 * PhotoAlbumActivity with the number still allowed. Tapping a picture opens PhotoShowBigActivity
 * with deletion enabled. onActivityResult appends returned paths to listPath, or replaces the
 * whole list when the viewer reports a deletion, then refreshes GridPhotoAdapter, which reads the
 * same list object.
 */
package com.bm.zhx.activity.photo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.view.SelectPhotoDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用系统相机和自定义相册界面
 */
public class PhotoSelectActivity extends BaseActivity {

    /**
     * This code serves both the album launch and the viewer launch; onActivityResult tells them
     * apart by the "delete" extra.
     */
    public static final int REQUEST_CODE_EDIT_PHOTO = 1111;
    SelectPhotoDialog selectPhotoDialog;
    private GridView gvList = null; //展示图片的gridView
    private GridPhotoAdapter adapter = null;
    /**
     * Shared with GridPhotoAdapter by reference, so changing it and then calling
     * notifyDataSetChanged is how the grid updates.
     */
    private List<String> listPath = null; //已选择图片路径的集合
    private int totalNum = 6; //能够选择的最大图片数量

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_photo_select);
        tv_public_titleBar_title.setText("调用系统相机和自定义相册");

        gvList = (GridView) findViewById(R.id.gv_photo_select_list);
    }

    @Override
    public void initData() {
        listPath = new ArrayList<>();
        adapter = new GridPhotoAdapter(mContext, listPath, totalNum);
        gvList.setAdapter(adapter);

        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the number of pictures is the plus cell that
                // GridPhotoAdapter adds; that cell exists only while fewer than totalNum pictures
                // are chosen.
                if (position == listPath.size()) {
                    //最后一个item是加号，弹出选择相机或相册的对话框
                    selectPhotoDialog.show();
                } else {
                    //查看大图
                    mIntent.setClass(mContext, PhotoShowBigActivity.class);
                    mIntent.putStringArrayListExtra("listPath", (ArrayList<String>) listPath);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("isShowDel", true);//查看大图中可以删除的标识
                    startActivityForResult(mIntent, REQUEST_CODE_EDIT_PHOTO);
                }
            }
        });

        // The dialog is built after the click listener is set, but clicks can only arrive once
        // initData has returned, so selectPhotoDialog is ready by then.
        selectPhotoDialog = new SelectPhotoDialog(mContext);
        selectPhotoDialog.tvCamera.setText("相机");
        selectPhotoDialog.tvAlbum.setText("相册");
        selectPhotoDialog.setOnCallback(new SelectPhotoDialog.OnCallback() {
            @Override
            public void onSkipCamera() {
                super.onSkipCamera();
                PhotoUtil.toCamera(mContext);
            }

            @Override
            public void onSkipAlbum() {
                super.onSkipAlbum();
                //跳自定义相册
                mIntent.setClass(mContext, PhotoAlbumActivity.class);
                //传递该批次图片还可以选择多少张
                mIntent.putExtra("totalNum", totalNum - listPath.size());
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_PHOTO);
            }
        });
    }


    /**
     * 调用系统相机或者自定相册成功后的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                //系统相机
                if (resultCode == RESULT_OK) {
                    // The camera photo's path is read from PhotoUtil's static field rather than
                    // from the result intent.
                    String photoPath = PhotoUtil.photoCameraPath;
                    Log.i("ldd", "========" + photoPath);
                    listPath.add(photoPath);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_EDIT_PHOTO:
                if (resultCode == RESULT_OK) {
                    //自定义相册或查看大图
                    ArrayList<String> list_path = data.getStringArrayListExtra("listPath");
                    // Only the viewer sets "delete"; the album flow leaves it false, so its paths
                    // are appended.
                    boolean delete = data.getBooleanExtra("delete", false);
                    if (delete) {
                        //是否删除图片
                        listPath.clear();
                    }
                    listPath.addAll(list_path);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 展示图片
     */
    public class GridPhotoAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<String> list = null;
        private LayoutInflater inflater = null;
        /**
         * The limit is passed in through the constructor and decides whether the plus cell is
         * shown.
         */
        private int totalNum = 0; //该批次能够选择的最大图片数量

        public GridPhotoAdapter(Context context, List<String> list, int totalNum) {
            this.mContext = context;
            this.list = list;
            this.totalNum = totalNum;
            this.inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            // For example, with totalNum 6, six pictures give six cells, and four pictures give
            // five cells with the fifth being the plus.
            if (totalNum == list.size()) {
                //最大图片数量已选满
                return list.size();
            } else {
                //图片可能不足需要最后一项显示加号按钮
                return list.size() + 1;
            }
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridPhotoAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new GridPhotoAdapter.ViewHolder();
                convertView = this.inflater.inflate(R.layout.item_grid_photo, null);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_item_grid_photo_pic);
                convertView.setTag(holder);
            } else {
                holder = (GridPhotoAdapter.ViewHolder) convertView.getTag();
            }

            // The extra cell past the last picture shows the add icon instead of a photo.
            if (position == list.size()) {
                //最后一项显示加号图片
                Glide.with(mContext).load(R.mipmap.ic_add).into(holder.iv_pic);
            } else {
                ImageLoadUtil.loading(mContext, list.get(position), holder.iv_pic);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView iv_pic;
        }
    }

}
