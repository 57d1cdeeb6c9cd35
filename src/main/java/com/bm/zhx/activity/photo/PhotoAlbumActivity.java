/*
 * Builds a list of photo albums from the device's JPEG images and passes the photos picked inside
 * one album back to whoever started this screen. initData asks getPicture for a map from parent
 * folder name to image paths, wraps each entry in a PhotoAlbum and gives the list to MyAdapter.
 * Tapping a row opens PhotoListActivity for that album, forwarding the caller's totalNum. Its
 * result arrives in onActivityResult, which returns the chosen paths with RESULT_OK and closes
 * this screen.
 */
package com.bm.zhx.activity.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.ImageLoadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义相册界面
 */
public class PhotoAlbumActivity extends BaseActivity {
    /**
     * Request code for the PhotoListActivity launch; onActivityResult only acts on results
     * carrying it.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 1111;
    /**
     * Album rows, filled once in initData before the adapter is attached and then read by
     * MyAdapter for counts and rows.
     */
    private List<PhotoAlbum> list = null;
    private ListView lv_list = null;
    private MyAdapter adapter = null;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_photo_album);
        tv_public_titleBar_title.setText("自定义相册");

        lv_list = (ListView) findViewById(R.id.lv_photo_album_list);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();

        //自定义相册分类的类别名称、第一张图片的路径、该类别的个数
        Map<String, List<String>> map = getPicture();
        // HashMap iteration order decides the row order, so albums are not sorted by name or date.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            PhotoAlbum photoAlbum = new PhotoAlbum();
            photoAlbum.setName(entry.getKey());
            photoAlbum.setListPath(entry.getValue());
            // The count is stored apart from listPath, and it is this value that the row displays.
            photoAlbum.setSize(entry.getValue().size());
            // Every map value holds at least one path, because getPicture creates a list only when
            // adding its first path, so get(0) always has an element. With the newest-first query,
            // that first path is the album's most recently modified image, used as its cover.
            photoAlbum.setPic(entry.getValue().get(0));
            list.add(photoAlbum);
        }
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }


    /**
     * 图片列表页面选择图片完成后的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTO:
                // A cancelled pick leaves this screen open so the user can choose another album.
                if (resultCode == RESULT_OK) {
                    // The selected paths are passed on under the same "listPath" key the caller
                    // reads; for example, two ticked photos come back as a two-element list.
                    ArrayList<String> list_path = data.getStringArrayListExtra("listPath");
                    //已选择图片集合路径
                    mIntent.putExtra("listPath", list_path);
                    setResult(RESULT_OK, mIntent);
                    finishActivity();
                }
                break;
        }

    }

    /**
     * 扫描所有.jpeg文件，并按所在目录分组放到 Map<String, List<String> 集合中
     */
    public Map<String, List<String>> getPicture() {
        System.currentTimeMillis();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();

        // Asks the media store for external images whose MIME type is image/jpeg, most recently
        // modified first; only the DATA column, the file path, is read below.
        Cursor cursor = contentResolver.query(images, new String[]{
                        //图片id,图片的名称,图片的路径,图片的大小
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE
                },
                MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc"
        );
        //key：目录名称，value：该目录的所有图片路径
        HashMap<String, List<String>> map = new HashMap<>();
        // A null cursor yields an empty map, which gives an empty album list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                // Grouping uses only the folder's own name, not its full path, so folders with the
                // same name in different places fall into one album.
                String parentName = file.getParentFile().getName();
                // Paths are appended in cursor order, so each album's list stays newest first.
                if (map.containsKey(parentName)) {
                    map.get(parentName).add(path);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(path);
                    map.put(parentName, list);
                }
            }
            // The cursor is closed only after every row has been consumed.
            cursor.close();
        }
        return map;
    }

    /**
     * 自定义相册页面item的内部类
     */
    public class PhotoAlbum implements Parcelable {

        /**
         * name is the folder name, pic the cover path, size the photo count and listPath every
         * path in the album.
         */
        private String name;
        private String pic;
        private int size;
        private List<String> listPath;

        public PhotoAlbum() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them (name, pic, size,
         * listPath); changing one order without the other misaligns every field.
         */
        protected PhotoAlbum(Parcel in) {
            name = in.readString();
            pic = in.readString();
            size = in.readInt();
            listPath = in.createStringArrayList();
        }

        /**
         * The Creator rebuilds instances from a Parcel through the protected constructor.
         */
        public final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
            @Override
            public PhotoAlbum createFromParcel(Parcel in) {
                return new PhotoAlbum(in);
            }

            @Override
            public PhotoAlbum[] newArray(int size) {
                return new PhotoAlbum[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(pic);
            dest.writeInt(size);
            // writeStringList pairs with createStringArrayList in the Parcel constructor.
            dest.writeStringList(listPath);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<String> getListPath() {
            return listPath;
        }

        public void setListPath(List<String> listPath) {
            this.listPath = listPath;
        }
    }

    /**
     * 自定义相册页面的listView的适配器
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so the view lookups run once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PhotoAlbum photoAlbum = list.get(position);
            ImageLoadUtil.loading(mContext, photoAlbum.getPic(), holder.iv_pic);
            holder.tv_name.setText(photoAlbum.getName());
            // The count is turned into a string so setText treats it as text rather than as a
            // resource id.
            holder.tv_size.setText(photoAlbum.getSize() + "");
            // The listener is rebound on every call so a recycled row opens the album it now
            // shows, not the one it showed before.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent.setClass(mContext, PhotoListActivity.class);
                    mIntent.putExtra("listPath", (ArrayList<String>) photoAlbum.getListPath());
                    mIntent.putExtra("dirName", photoAlbum.getName());
                    // The pick limit received from the caller is passed on unchanged, and is -1
                    // when the caller gave none.
                    mIntent.putExtra("totalNum", getIntent().getIntExtra("totalNum", -1));
                    // The result comes back to onActivityResult under REQUEST_CODE_SELECT_PHOTO.
                    startActivityForResult(mIntent, REQUEST_CODE_SELECT_PHOTO);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public LinearLayout ll_main;
            public ImageView iv_pic;
            public TextView tv_name;
            public TextView tv_size;

            public ViewHolder(View view) {
                ll_main = (LinearLayout) view.findViewById(R.id.ll_item_photo_album_main);
                iv_pic = (ImageView) view.findViewById(R.id.iv_item_photo_album_pic);
                tv_name = (TextView) view.findViewById(R.id.tv_item_photo_album_name);
                tv_size = (TextView) view.findViewById(R.id.tv_item_photo_album_size);
            }
        }
    }

}
