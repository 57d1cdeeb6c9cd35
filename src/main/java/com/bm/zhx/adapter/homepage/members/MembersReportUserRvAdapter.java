/*
 * Lists members for report review, with date, weekday and creation time, avatar and name, and
 * either an approve button or a reviewed marker. Tapping approve sends a request built from the
 * row's account. A zero response code flips that entry's review flag to "1" and redraws, so the
 * row swaps the button for the marker. Any other code shows the server's error message as a toast.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonRecyclerAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.MembersReportUserBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.CircleImageView;
import com.google.gson.Gson;

import java.util.List;

public class MembersReportUserRvAdapter extends CommonRecyclerAdapter<MembersReportUserBean> {


    public MembersReportUserRvAdapter(Context mContext, List<MembersReportUserBean> mDatas) {
        super(mContext, mDatas, R.layout.item_members_report_user);
    }

    @Override
    public void convert(CommonViewHolder helper, final int position, MembersReportUserBean membersReportUserBean) {
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        CircleImageView ivAvatar = (CircleImageView) helper.getView(R.id.iv_avatar);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvReportType = (TextView) helper.getView(R.id.tv_report_type);
        TextView tvAgree = (TextView) helper.getView(R.id.tv_agree);
        TextView tvReview = (TextView) helper.getView(R.id.tv_review);

        // Month and day are joined with a dash exactly as given, with no padding.
        tvDate.setText(membersReportUserBean.getReview_month() + "-" + membersReportUserBean.getReview_day() );
        // Weekday codes "1" through "7" map to Monday through Sunday labels. Any other value
        // leaves the view's previous text, which on a recycled row belongs to an earlier entry.
        if (membersReportUserBean.getReview_weekday().equals("1")) {
            tvTime.setText("周一  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("2")) {
            tvTime.setText("周二  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("3")) {
            tvTime.setText("周三  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("4")) {
            tvTime.setText("周四  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("5")) {
            tvTime.setText("周五  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("6")) {
            tvTime.setText("周六  " + membersReportUserBean.getCreated());
        } else if (membersReportUserBean.getReview_weekday().equals("7")) {
            tvTime.setText("周日  " + membersReportUserBean.getCreated());
        }

        tvName.setText(membersReportUserBean.getName());


        ImageLoadUtil.loading(mContext, membersReportUserBean.getHeadimg(), ivAvatar);
        // Only "1" counts as reviewed; any other value shows the approve button instead.
        if(membersReportUserBean.getIs_review().equals("1")){
            tvReview.setVisibility(View.VISIBLE);
            tvAgree.setVisibility(View.GONE);

        }else{
            tvReview.setVisibility(View.GONE);
            tvAgree.setVisibility(View.VISIBLE);
        }

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position from bind time; reqReviewPass uses the entry at that index
                // both to build the request and to update it on success.
                reqReviewPass(position);
            }
        });

    }
    private void reqReviewPass(final int pos) {

        NetworkRequestUtil network = new NetworkRequestUtil(mContext);
        // The endpoint is the base constant, then the entry's account, then the fixed reviewPass
        // path.
        network.setURL(RequestUrl.REVIEWPASS + mDatas.get(pos).getAccount() + "/reviewPass");
        network.request(2, "会员报到审核通过", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                // JSON解析
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                // Code 0 means success. The flag is updated locally rather than by reloading, so
                // after the redraw the row shows the reviewed marker.
                if (baseBean.getCode() == 0) {

                    mDatas.get(pos).setIs_review("1");

                    notifyDataSetChanged();

                } else {
                    MessageUtil.showToast(mContext, baseBean.getErrMsg());
                }
            }
        });
    }
}
