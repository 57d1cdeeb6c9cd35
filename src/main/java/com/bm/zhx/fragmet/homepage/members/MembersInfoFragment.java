/*
 * Shows one member's profile inside MembersDetailsActivity and handles the actions on it. The host
 * calls setData with a MembersInfoBean; that fills the views, keeps the group, account and uid for
 * later clicks, and makes the main layout visible. Click handlers open case records, group
 * selection, the pre-visit description, the lung report or health assessment pages, and remark or
 * relationship dialogs. Most actions read "membersAccount" from the host activity's intent rather
 * than from the bean. Editing the remark and ending the relationship each post to the server, then
 * update the host title or close the host.
 */
package com.bm.zhx.fragmet.homepage.members;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.inquiries.CaseRecordsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersSelectGroupActivity;
import com.bm.zhx.activity.homepage.members.members_details.ZhenQianMiaoShuActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.GroupBean;
import com.bm.zhx.bean.homepage.members.MembersInfoBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.HintDialog;

/**
 * 会员信息
 */

public class MembersInfoFragment extends BaseFragment implements View.OnClickListener {


    /**
     * 会员详情页的  会员信息
     */
    private GroupBean groupBean = new GroupBean();
    /**
     * uid comes from the member's breath data in setData. It stays empty until then, and the
     * health assessment click only opens a page when it is non-empty.
     */
    private String uid = "";
    /**
     * Member account from setData, used as a path segment in the lung report URL. It stays empty
     * until setData runs.
     */
    private String account = "";

    public LinearLayout llMain;
    public CircleImageView civIcon;
    public TextView tvRemark;
    public ImageView ivRemark;
    public TextView tvInfo;
    public TextView tvBingLiState;
    public TextView tvGroupName;
    public LinearLayout llLungInfo;
    public TextView tvLungInfo1;
    public TextView tvLungInfo2;
    public TextView tvLungInfo3;
    public LinearLayout llPingCe;
    public LinearLayout llDescribe;
    public RelativeLayout llRelieve;


    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_members_info);
    }

    @Override
    public void initView() {

        /**
         * 会员详情页的  会员信息
         */
        llMain = (LinearLayout) getView().findViewById(R.id.ll_members_info_main);
        civIcon = (CircleImageView) getView().findViewById(R.id.civ_members_info_icon);
        tvRemark = (TextView) getView().findViewById(R.id.tv_members_info_remark);
        ivRemark = (ImageView) getView().findViewById(R.id.iv_members_info_edit_remark);
        tvInfo = (TextView) getView().findViewById(R.id.tv_members_info_info);
        tvBingLiState = (TextView) getView().findViewById(R.id.tv_members_info_bing_li_state);
        tvGroupName = (TextView) getView().findViewById(R.id.tv_members_info_group_name);
        llLungInfo = (LinearLayout) getView().findViewById(R.id.ll_members_info_lung_info);
        tvLungInfo1 = (TextView) getView().findViewById(R.id.tv_members_info_lung_info1);
        tvLungInfo2 = (TextView) getView().findViewById(R.id.tv_members_info_lung_info2);
        tvLungInfo3 = (TextView) getView().findViewById(R.id.tv_members_info_lung_info3);
        llPingCe = (LinearLayout) getView().findViewById(R.id.ll_members_info_ping_ce);
        llDescribe = (LinearLayout) getView().findViewById(R.id.ll_members_info_describe);
        llRelieve = (RelativeLayout) getView().findViewById(R.id.ll_members_info_relieve);

        /**
         * 会员详情页的  会员信息
         */
        tvBingLiState.setOnClickListener(this);
        ivRemark.setOnClickListener(this);
        tvGroupName.setOnClickListener(this);
        llLungInfo.setOnClickListener(this);
        llPingCe.setOnClickListener(this);
        llDescribe.setOnClickListener(this);
        llRelieve.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        // Handlers that need the member identity read it from the host activity's intent each
        // time, so they work even before setData.
        switch (view.getId()) {
            case R.id.tv_members_info_bing_li_state:
                //病例记录

                bundle = new Bundle();
                // Case records receive the account under the key "account", while the other
                // screens receive it as "membersAccount".
                bundle.putString("account", mContext.getIntent().getStringExtra("membersAccount"));//会员账号
                startActivity(CaseRecordsActivity.class, bundle);

                break;
            case R.id.iv_members_info_edit_remark:
                //会员备注名

                updateRemarkDialog();
                break;
            case R.id.tv_members_info_group_name:
                //会员组别

                bundle = new Bundle();
                // groupBean holds the id and name copied in setData. Before that it is an empty
                // GroupBean.
                bundle.putSerializable("membersGroupBean", groupBean);
                bundle.putString("membersAccount", mContext.getIntent().getStringExtra("membersAccount"));
                startActivity(MembersSelectGroupActivity.class, bundle);

                break;
            case R.id.ll_members_info_lung_info:

                //肺功能报告

                if (!TextUtils.isEmpty(account)) {

                    // The member account is placed into the page path. An empty account, either
                    // before setData or from the server, shows a toast instead.
                    skipWebPage(RequestUrl.H5_FRONTEND + account + "/0/0/3/readReport?tokenData=", "肺功能报告");

                } else {
                    showToast("该用户未绑定设备！");
                }

                break;
            case R.id.ll_members_info_ping_ce:

                if (!TextUtils.isEmpty(uid)) {

                    bundle = new Bundle();
                    bundle.putString("requestUrl", RequestUrl.H5_HEALTH_ASSESSMENT + uid);
                    bundle.putString("Title", "健康评测");
                    startActivity(WebActivity.class, bundle);

                } else {
                    showToast("该用户未绑定设备！");
                }

                break;
            case R.id.ll_members_info_describe:
                //诊前描述

                bundle = new Bundle();
                bundle.putString("membersAccount", mContext.getIntent().getStringExtra("membersAccount"));
                startActivity(ZhenQianMiaoShuActivity.class, bundle);

                break;
            case R.id.ll_members_info_relieve:

                //解除关系

                HintDialog dialog = new HintDialog(mContext);
                // The confirmation dialog calls removeMembers only from onConfirm.
                dialog.tvTitle.setVisibility(View.GONE);
                dialog.setMessage("解除关系后，该会员将被从我的会员中移除，确定删除？");
                dialog.showMessageTextView();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        removeMembers();
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * Deletes the member by appending the intent's account to the delete URL. On code 0 it shows
     * the server message and closes MembersDetailsActivity, which also ends this fragment. Other
     * codes only show the error message.
     */
    private void removeMembers() {

        String membersAccount = mContext.getIntent().getStringExtra("membersAccount");

        networkRequest.setURL(RequestUrl.DELETE_MEMBERS + membersAccount);
        networkRequest.request(3, "解除关系", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);

                BaseBean bean = gson.fromJson(o, BaseBean.class);

                if (bean.getCode() == 0) {

                    showToast(bean.getMsg());

                    ActivityManagerUtil.getAppManager().finishActivity(MembersDetailsActivity.class);

                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void updateRemarkDialog() {
        final HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.setTitle("请输入备注信息");
        hintDialog.etMessage.setHint("最长输入8个字符");
        // The length filter caps input at 8 characters, matching the hint.
        hintDialog.etMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//限制输入字数
        hintDialog.showMessageEditView();
        // Confirm no longer closes the dialog by itself. The callback dismisses it only after a
        // non-empty remark, so an empty entry leaves it open.
        hintDialog.setConfirmDismiss(false);
        hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {

                String remark = hintDialog.etMessage.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                    // The toast reuses the dialog title text as the prompt.
                    showToast(hintDialog.tvTitle.getText().toString());
                } else {
                    hintDialog.dismiss();
                    updateRemark(remark);
                }

            }

            @Override
            public void onCancel() {
                hintDialog.dismiss();
            }
        });

        hintDialog.show();
    }

    /**
     * Posts the trimmed remark for the intent's member. Only on code 0 does it update the remark
     * text and the host activity's title; on failure both stay as they were.
     */
    private void updateRemark(final String remark) {

        //提交会员备注名
        String membersAccount = mContext.getIntent().getStringExtra("membersAccount");

        networkRequest.setURL(RequestUrl.MEMBERS_INFO_1 + membersAccount + RequestUrl.MEMBERS_INFO_REMARK);
        networkRequest.putParams("remark", remark);//备注
        networkRequest.request(2, "修改备注", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);

                BaseBean bean = gson.fromJson(o, BaseBean.class);

                if (bean.getCode() == 0) {

                    //更新备注名
                    tvRemark.setText(remark);

                    showToast("备注成功");

                    //更新title
                    ((MembersDetailsActivity) getActivity()).setTitle(remark);

                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });

    }


    /**
     * Must run after initView, since it writes to every view. It casts mContext to
     * MembersDetailsActivity for the chat avatar, so the fragment has to be hosted there.
     */
    public void setData(MembersInfoBean bean) {

        /**
         * 会员信息
         */

        ImageLoadUtil.loadingTX(mContext, bean.getInfo().getHeadimg(), civIcon);

        tvRemark.setText(bean.getInfo().getRemark_name());
        // Builds one summary line from name, sex, age and city. A 30-year-old reads as "name sex |
        // 30岁  city".
        tvInfo.setText(bean.getInfo().getName() + " " + bean.getInfo().getSex()
                + " | " + bean.getInfo().getAge() + "岁"
                + "  " + bean.getInfo().getCity()
        );

        // A missing or empty inquiry note shows "未填写" instead.
        if (TextUtils.isEmpty(bean.getInfo().getInquiry_note())) {
            tvBingLiState.setText("未填写");
        } else {
            tvBingLiState.setText(bean.getInfo().getInquiry_note());
        }


        tvGroupName.setText(bean.getInfo().getGroup_name());
        // The group id and name are kept so that the group picker receives the current group.
        groupBean.setId(bean.getInfo().getGroup_id());
        groupBean.setGroup_name(bean.getInfo().getGroup_name());

        //肺功能报告
        account = bean.getInfo().getAccount();

        //健康评测
        uid = bean.getInfo().getBreath().getUid();

        // The last, best and expected PEF values are shown with "L/min" added, in that order
        // across the three text views.
        tvLungInfo1.setText(bean.getInfo().getBreath().getLast_pef() + "L/min");
        tvLungInfo2.setText(bean.getInfo().getBreath().getBest_pef() + "L/min");
        tvLungInfo3.setText(bean.getInfo().getBreath().getExpected_pef() + "L/min");


        // The main layout is made visible here, once its views hold the member's data.
        llMain.setVisibility(View.VISIBLE);//显示数据界面


        ((MembersDetailsActivity) mContext).chat.adapterChat.setLeftIconPath(bean.getInfo().getHeadimg());

    }

}
