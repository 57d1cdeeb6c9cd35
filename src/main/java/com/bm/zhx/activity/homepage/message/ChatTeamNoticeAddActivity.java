/*
 * Creates a team notice from a title, content and up to six photos. The photos are picked in a
 * grid whose trailing tile opens a camera/album chooser. submit validates the text, then a worker
 * thread compresses each picked image and adds it to the shared networkRequest as file1, file2 and
 * so on. A main-thread Handler then sends the request and closes the loading dialog. Photo results
 * come back through onActivityResult, which appends to or replaces listPath and refreshes the
 * grid.
 */
package com.bm.zhx.activity.homepage.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.photo.PhotoAlbumActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.network.LoadingDialog;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyGridView;
import com.bm.zhx.view.SelectPhotoDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatTeamNoticeAddActivity extends BaseActivity {

    private EditText etTitle;
    private EditText etContent;
    private MyGridView gvList = null;
    private GridPhotoAdapter adapter = null;
    /**
     * Holds the picked photo paths in display order and is shared by reference with
     * GridPhotoAdapter. Its order also decides the file1..fileN parameter names on upload.
     */
    private List<String> listPath = null;
    /**
     * The maximum number of photos; once this many are chosen the grid drops its add tile.
     */
    private int totalNum = 6;
    private Button btnSubmit;
    /**
     * Used for both the album picker and the big-photo preview, so both results arrive in the same
     * onActivityResult case.
     */
    public static final int REQUEST_CODE_EDIT_PHOTO = 1111;
    /**
     * A new dialog is created on each submit and is closed in the request's onFinished.
     */
    LoadingDialog loadingDialog;

    private void assignViews() {
        etTitle = (EditText) findViewById(R.id.et_chat_team_notice_add_title);
        etContent = (EditText) findViewById(R.id.et_chat_team_notice_add_content);
        gvList = (MyGridView) findViewById(R.id.gv_photo_select_list);
        btnSubmit = (Button) findViewById(R.id.btn_chat_team_notice_add_submit);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_chat_team_notice_add);
        setTitle("新建公告");
        assignViews();
    }

    @Override
    public void initData() {
        initGridView();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    private void submit() {
        // Both fields are trimmed, so whitespace-only input counts as empty and the field's hint
        // is shown as the toast.
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(etTitle.getHint());
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(etContent.getHint());
            return;
        }
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
        loadingDialog.setLoadingHint("加载中...");
        loadingDialog.shows();
        // The URL, title and content go into the same networkRequest that the worker thread then
        // fills with files, so they are set before it starts (setURL starts fresh params).
        networkRequest.setURL(RequestUrl.TEAM_NOTICE_ADD + getIntent().getStringExtra("teamId"));
        networkRequest.putParams("title", title);
        networkRequest.putParams("content", content);
        // 在后台线程压缩图片并加入参数，完成后通过 handler 发起请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each path is compressed and the resulting file added under a 1-based name, so
                // three photos give file1, file2 and file3. With no photos, only the title and
                // content are sent.
                if (listPath.size() > 0)
                    for (int i = 0; i < listPath.size(); i++) {
                        File file = new File(PhotoUtil.compressBitmap(listPath.get(i)));
                        networkRequest.putParams("file" + (i + 1), file);
                    }
                // Hands control back to the main thread only after every file has been added, so
                // the request never goes out with a partial set.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity and
     * its callbacks run there rather than on the worker. The message content is ignored; any
     * message sends the request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            networkRequest.request(2, "创建团队公告", null, false, new NetworkRequestUtil.OnCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    BaseBean bean = gson.fromJson(result, BaseBean.class);
                    // On success the screen closes, and the notice list refetches its data when it
                    // resumes.
                    if (bean.getCode() == 0) {
                        showToast(bean.getMsg());
                        finishActivity();
                    } else {
                        showToast(bean.getErrMsg());
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    loadingDialog.close();
                }
            });
        }
    };

    public void initGridView() {
        // The adapter keeps this same list reference, so later changes go through listPath.
        listPath = new ArrayList<String>();
        adapter = new GridPhotoAdapter(mContext, listPath, totalNum);
        gvList.setAdapter(adapter);
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A position equal to the photo count is the add tile. With 2 photos the grid has
                // 3 cells, and position 2 opens the chooser and hides the keyboard.
                if (position == listPath.size()) {
                    selectPhotoDialog.show();
                    KeyboardUtil.closeKeyboard(etTitle, mContext);
                } else {
                    // Other cells open the big-photo preview with the whole list, the tapped
                    // position and deletion enabled. The edited list comes back under
                    // REQUEST_CODE_EDIT_PHOTO.
                    mIntent.setClass(mContext, PhotoShowBigActivity.class);
                    mIntent.putStringArrayListExtra("listPath",
                            (ArrayList<String>) listPath);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("isShowDel", true);
                    startActivityForResult(mIntent, REQUEST_CODE_EDIT_PHOTO);
                }
            }
        });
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
                mIntent.setClass(mContext, PhotoAlbumActivity.class);
                // The album is limited to the remaining slots: with 2 photos already picked it may
                // return up to 6 - 2 = 4.
                mIntent.putExtra("totalNum", totalNum - listPath.size());
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_PHOTO);
            }
        });
    }

    SelectPhotoDialog selectPhotoDialog;

    /**
     * Shows one cell per path plus a trailing add tile until totalNum paths exist.
     */
    public class GridPhotoAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<String> list = null;
        private LayoutInflater inflater = null;
        private int totalNum = 0;

        public GridPhotoAdapter(Context mContext, List<String> list, int totalNum) {
            super();
            this.mContext = mContext;
            this.list = list;
            this.totalNum = totalNum;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            // At the cap the add tile is left out: 6 photos give 6 cells, and 5 photos also give 6
            // cells (5 photos plus the add tile).
            if (totalNum == list.size()) {
                return list.size();
            }
            return (list.size() + 1);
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
            ViewHolder holder = null;
            // Reuses a recycled cell and its ViewHolder, so findViewById runs only when a new cell
            // is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (View) inflater.inflate(R.layout.item_grid_photo,
                        null);
                holder.iv_pic = (ImageView) convertView
                        .findViewById(R.id.iv_item_grid_photo_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell one past the last photo shows the add icon instead of a picture.
            if (position == list.size()) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is handled as the camera's return. The captured path is read from
            // PhotoUtil.photoCameraPath and appended to the list.
            case 100:
                if (resultCode == RESULT_OK) {
                    String photoPath = PhotoUtil.photoCameraPath;
                    Log.i("ldd", "========" + photoPath);
                    listPath.add(photoPath);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_EDIT_PHOTO:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> list = data
                            .getStringArrayListExtra("listPath");
                    // With the "delete" flag set, the returned list replaces the current one.
                    // Without it, the returned paths are appended after the existing ones.
                    if (data.getBooleanExtra("delete", false)) {
                        listPath.clear();
                    }
                    listPath.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

}
