/*
 * Shows the details of one team notice, fetched by the id passed in the "teamNoticeId" intent
 * extra. initViews binds the layout and views, and initData wires the image-grid click and then
 * starts the fetch. On a response with code 0, the text views are filled and a list of full image
 * URLs is built. That list is the grid's data and is also handed to the full-screen photo viewer
 * together with the tapped position. Any other code shows the server's error message as a toast.
 */
package com.bm.zhx.activity.homepage.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.adapter.homepage.members.BingQingMiaoShuAdapter;
import com.bm.zhx.bean.homepage.team.NoticeDetailsBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyGridView;

import java.util.ArrayList;

public class ChatTeamNoticeDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvTechnical;
    private TextView tvName;
    private TextView tvCreated;
    private TextView tvReadCount;
    private TextView tvContent;
    private MyGridView gvPhotoList;

    /**
     * Full image URLs, in the order the server returns them. The grid adapter and the photo viewer
     * both read this same list. It is only appended to, so it assumes one successful fetch per
     * activity instance.
     */
    private ArrayList<String> listPath = new ArrayList<>();

    private void assignViews() {
        tvTitle = (TextView) findViewById(R.id.tv_chat_team_notice_details_title);
        tvTechnical = (TextView) findViewById(R.id.tv_chat_team_notice_details_technical);
        tvName = (TextView) findViewById(R.id.tv_chat_team_notice_details_name);
        tvCreated = (TextView) findViewById(R.id.tv_chat_team_notice_details_created);
        tvReadCount = (TextView) findViewById(R.id.tv_chat_team_notice_details_read_count);
        tvContent = (TextView) findViewById(R.id.tv_chat_team_notice_details_content);
        gvPhotoList = (MyGridView) findViewById(R.id.gv_chat_team_notice_details_photo_list);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_chat_team_notice_details);
        setTitle("公告详情");
        assignViews();
    }

    @Override
    public void initData() {
        gvPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the whole URL list and the tapped index so the viewer opens on the image
                // that was tapped. The keys are overwritten in mBundle on every tap.
                mBundle.putStringArrayList("listPath", listPath);
                mBundle.putInt("position", position);
                startActivity(PhotoShowBigActivity.class, mBundle);
            }
        });

        getData();
    }

    private void getData() {
        // The notice id is appended directly to the base URL rather than sent as a request
        // parameter.
        networkRequest.setURL(RequestUrl.TEAM_NOTICE_DETAILS + getIntent().getStringExtra("teamNoticeId"));
        networkRequest.request(1, "团队公告详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                NoticeDetailsBean bean = gson.fromJson(result, NoticeDetailsBean.class);
                if (bean.getCode() == 0) {
                    tvTitle.setText(bean.getTeamNotice().getTitle());
                    tvCreated.setText(bean.getTeamNotice().getCreated());
                    // The count is concatenated with the suffix, so a read count of 12 is shown as
                    // "12人阅读".
                    tvReadCount.setText(bean.getTeamNotice().getRead_count() + "人阅读");
                    tvContent.setText(bean.getTeamNotice().getContent());

                    for (int i = 0; i < bean.getTeamNoticeImgs().size(); i++) {
                        // Each image path from the response is prefixed with the server base
                        // address to form a loadable URL. An empty image list leaves the grid with
                        // no items.
                        listPath.add(RequestUrl.MAIN_URL_ADDRESS + bean.getTeamNoticeImgs().get(i).getPath());
                    }
                    BingQingMiaoShuAdapter adapter = new BingQingMiaoShuAdapter(mContext, listPath);
                    gvPhotoList.setAdapter(adapter);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

}
