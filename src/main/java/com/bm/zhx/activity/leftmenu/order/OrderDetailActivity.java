/*
 * Shows the details of one consultation order and offers the actions its state allows. initPage
 * picks a detail endpoint from the intent's "order_type" extra, requests it with the "order_no"
 * extra, parses the reply into the shared field bean and fills every section from it, with
 * order_status and order_type deciding which texts, sections and buttons appear. Click handlers
 * registered in initViews and initData read bean and the labels that initPage wrote, so a button's
 * action follows whatever text it currently shows. Ending or cancelling an order posts to the
 * server and then calls initPage again, and onResume reloads the page on every return and may show
 * a follow-up dialog driven by static fields on MyApp.
 */
package com.bm.zhx.activity.leftmenu.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.inquiries.CallAppointmentProgressActivity;
import com.bm.zhx.activity.homepage.inquiries.CallPhoneActivity;
import com.bm.zhx.activity.homepage.inquiries.ModifyTimeActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.adapter.homepage.members.BingQingMiaoShuAdapter;
import com.bm.zhx.adapter.leftmenu.order.OrderDetailJieSuanAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.order.OrderDetailBean;
import com.bm.zhx.util.DateUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.MyGridView;
import com.bm.zhx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited members such as mContext, mBundle, networkRequest, gson, showToast and the
 * startActivity(Class, Bundle) helper, none of which are declared here.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * The views left and right act as two action buttons whose label text is written by initPage
     * and read back by their click handlers to decide what to do.
     */
    private TextView tvTitle, tvStatusTitle, tvStatus, tvOrderTypeTitle, tvOrderType,
            tvOrderNumTitle, tvOrderNum, tvCreateTimeTitle, tvCreateTime, tvPayTimeTitle,
            tvPayTime, tvCancelTimeTitle, tvCancelTime, tvCancelReasonTitle, tvCancelReason,
            tvJiesuanTitle, tvJiesuan, tvSwitch, tvNameTitle, tvName, tvInfoTitle,
            tvInfo, tvLinkTitle, tvLink, tvRegionTitle, tvRegion, tvIllDescription, tvDrugsDescription,
            left, right, tvReply, tv_call_time_title, tv_call_time, tvEndTime;
    private TextView tvUserInfoTitle, tvYuyueStatus;
    private LinearLayout llCancel, ll_jiesuan_all, llIllDescription, llDrugsDescription, llYuyueStatus;
    private RelativeLayout rl_call_time, rlEndTime;

    private MyListView lvOrderDetail;
    private MyGridView gvBingQing, gvYaoWu;
    private LinearLayout llTuWenCi;
    private RelativeLayout rlJiesuan, rlLookProgress;
    private BingQingMiaoShuAdapter adapterBingQing, adapterYaoWu;
    /**
     * Image paths for the illness and drug grids; both lists are cleared and refilled on each
     * load, then their adapters are notified.
     */
    private ArrayList<String> listBingQing = new ArrayList<>();
    private ArrayList<String> listYaoWu = new ArrayList<>();
    /**
     * Settlement rows for the expandable list under the settlement line; only the monthly order
     * type 3 branch fills it.
     */
    List<OrderDetailBean.Data.Cell> list = new ArrayList<>();
    OrderDetailJieSuanAdapter adapterJieSuan;
    private OptionsPickerView pvOptionsReason;
    private ArrayList<String> options1ItemsReason = new ArrayList<>();
    /**
     * Cancellation choices shown in the picker; picking the last entry opens a free-text dialog
     * instead of cancelling at once.
     */
    private String[] arrayReason = {"门诊太忙", "临时有事", "自定义"};
    /**
     * Reason last picked or typed, passed on to cancelInquiry.
     */
    private String reason;

    boolean isRefresh = false;
    /**
     * Latest parsed detail response; null until the first load succeeds and replaced on each
     * reload, and the click handlers read their order data from it.
     */
    OrderDetailBean bean = null;

    @Override
    public void initViews() {
        // The layout has to be set first, since every findViewById below looks up views inside it.
        setContentLayout(R.layout.ac_order_detail);
        setTitle("订单详情");

        rl_call_time = (RelativeLayout) findViewById(R.id.rl_call_time);
        tv_call_time_title = (TextView) findViewById(R.id.tv_call_time_title);
        tv_call_time = (TextView) findViewById(R.id.tv_call_time);
        right = (TextView) findViewById(R.id.tv_right);
        left = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvStatusTitle = (TextView) findViewById(R.id.tv_status_title);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvReply = (TextView) findViewById(R.id.tv_reply);
        tvOrderTypeTitle = (TextView) findViewById(R.id.tv_order_type_title);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvOrderNumTitle = (TextView) findViewById(R.id.tv_order_num_title);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvCreateTimeTitle = (TextView) findViewById(R.id.tv_create_time_title);
        rlEndTime = (RelativeLayout) findViewById(R.id.rl_order_detail_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_order_detail_end_time);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvPayTimeTitle = (TextView) findViewById(R.id.tv_pay_time_title);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvCancelTimeTitle = (TextView) findViewById(R.id.tv_cancel_time_title);
        tvCancelTime = (TextView) findViewById(R.id.tv_cancel_time);
        tvCancelReasonTitle = (TextView) findViewById(R.id.tv_cancel_reason_title);
        tvCancelReason = (TextView) findViewById(R.id.tv_cancel_reason);
        rlJiesuan = (RelativeLayout) findViewById(R.id.rl_jiesuan);
        tvJiesuanTitle = (TextView) findViewById(R.id.tv_jiesuan_title);
        tvJiesuan = (TextView) findViewById(R.id.tv_jiesuan);
        tvSwitch = (TextView) findViewById(R.id.tv_switch);
        lvOrderDetail = (MyListView) findViewById(R.id.lv_order_detail);

        tvNameTitle = (TextView) findViewById(R.id.tv_name_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfoTitle = (TextView) findViewById(R.id.tv_info_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvLinkTitle = (TextView) findViewById(R.id.tv_link_title);
        tvLink = (TextView) findViewById(R.id.tv_link);
        tvRegionTitle = (TextView) findViewById(R.id.tv_region_title);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        llTuWenCi = (LinearLayout) findViewById(R.id.ll_order_details_tuwen_ci);
        tvIllDescription = (TextView) findViewById(R.id.tv_ill_description);
        tvDrugsDescription = (TextView) findViewById(R.id.tv_drugs_description);
        ll_jiesuan_all = (LinearLayout) findViewById(R.id.ll_jiesuan_all);

        llIllDescription = (LinearLayout) findViewById(R.id.ll_ill_description);
        llDrugsDescription = (LinearLayout) findViewById(R.id.ll_drugs_description);

        tvUserInfoTitle = (TextView) findViewById(R.id.tv_user_info_title);
        gvBingQing = (MyGridView) findViewById(R.id.gv_order_detail_bingQing);
        gvYaoWu = (MyGridView) findViewById(R.id.gv_order_detail_yaoWu);
        llYuyueStatus = (LinearLayout) findViewById(R.id.ll_yuyue_status);
        rlLookProgress = (RelativeLayout) findViewById(R.id.rl_look_progress);
        tvYuyueStatus = (TextView) findViewById(R.id.tv_yuyue_status);

        // The toggle's own label is its state: while it reads "展开" a click shows the settlement
        // list and changes the label to "收起", and any other label hides the list and sets "展开"
        // again.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("展开".equals(tvSwitch.getText().toString())) {
                    tvSwitch.setText("收起");
                    lvOrderDetail.setVisibility(View.VISIBLE);
                } else {
                    tvSwitch.setText("展开");
                    lvOrderDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {

        // Adapters are created once here over the same list fields that initPage later clears,
        // refills and notifies.
        adapterBingQing = new BingQingMiaoShuAdapter(mContext, listBingQing);
        gvBingQing.setAdapter(adapterBingQing);
        adapterYaoWu = new BingQingMiaoShuAdapter(mContext, listYaoWu);
        gvYaoWu.setAdapter(adapterYaoWu);
        // Tapping an image opens the viewer with the whole path list and the tapped index; the
        // shared mBundle is reused, so both keys are simply overwritten on each tap.
        gvBingQing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBundle.putStringArrayList("listPath", listBingQing);
                mBundle.putInt("position", position);
                startActivity(PhotoShowBigActivity.class, mBundle);
            }
        });
        gvYaoWu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBundle.putStringArrayList("listPath", listYaoWu);
                mBundle.putInt("position", position);
                startActivity(PhotoShowBigActivity.class, mBundle);
            }
        });

        // Only in-progress (2) or finished (4) orders react to this button; any other status, or
        // no loaded bean, does nothing.
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null || bean.data == null) {
                    return;
                }
                int order_status = bean.data.order_status;
                if (order_status == 2 || order_status == 4) {
                    Bundle bundle = new Bundle();
                    // isNoReply is set only while the order is in progress and replay_status is 1
                    // or 2, the same two values that initPage labels as new or awaiting reply.
                    if (2 == bean.data.order_status) {
                        if (1 == bean.data.replay_status || 2 == bean.data.replay_status) {
                            bundle.putBoolean("isNoReply", true);
                        }
                    }
                    // An empty team_id means a single-doctor order, which opens the patient's
                    // member details; otherwise the team chat opens with the team and patient ids.
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward
                    // and closes the activities stacked above it.
                    if (TextUtils.isEmpty(bean.data.team_id)) {
                        bundle.putString("membersAccount", bean.data.patient_account);
                        bundle.putString("membersName", bean.data.name);
                        bundle.putString("membersHeadimg", bean.data.patient_face);
                        bundle.putString("activityName", "MessageListActivity");
                        Intent intent = new Intent(OrderDetailActivity.this, MembersDetailsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        bundle.putString("teamId", bean.data.team_id);
                        bundle.putString("teamName", bean.data.team_title);
                        bundle.putString("patient_account", bean.data.patient_account);
                        bundle.putString("ORDER_STUAS", "" + bean.data.order_status);
                        Intent intent = new Intent(OrderDetailActivity.this, ChatTeamPatientActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // The action is chosen by the label that the phone-order branch of initPage wrote; a label
        // that matches none of the three checks does nothing.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("修改时间".equals(left.getText().toString())) {
                    isRefresh = true;
                    mContext.startActivity(new Intent(mContext, ModifyTimeActivity.class).putExtra("order_no", bean.data.order_no));
                }
                if ("取消订单".equals(left.getText().toString())) {
                    // Cancelling always goes through the reason picker first, which calls
                    // cancelInquiry once a reason is chosen or typed.
                    initReasonsDialog(bean);
                }
                if ("重拨".equals(left.getText().toString())) {
                    mContext.startActivity(new Intent(mContext, CallPhoneActivity.class)
                            .putExtra("order_no", bean.data.order_no)
                            .putExtra("name", bean.data.name)
                            .putExtra("phone", bean.data.phone)
                            .putExtra("pat_face", bean.data.pat_face));
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "重拨" and "拨打电话" both open the call screen with the order number and the
                // patient's name, phone and face image.
                if ("重拨".equals(right.getText().toString()) || "拨打电话".equals(right.getText().toString())) {
                    mContext.startActivity(new Intent(mContext, CallPhoneActivity.class)
                            .putExtra("order_no", bean.data.order_no)
                            .putExtra("name", bean.data.name)
                            .putExtra("phone", bean.data.phone)
                            .putExtra("pat_face", bean.data.pat_face));

                }
                // Ending the consultation asks for confirmation first; endInquiry runs only from
                // onConfirm.
                if ("结束咨询".equals(right.getText().toString())) {
                    final HintDialog dialog = new HintDialog(mContext);
                    dialog.tvTitle.setVisibility(View.GONE);
                    dialog.setMessage("是否结束咨询？");
                    dialog.showMessageTextView();
                    dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            endInquiry(bean.data.order_no);
                        }
                    });
                    dialog.show();
                }
                // Shown for finished phone orders; opens the patient's member details with the
                // same keys the reply button uses.
                if ("查看交流".equals(right.getText().toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("membersAccount", bean.data.patient_account);
                    bundle.putString("membersName", bean.data.name);
                    bundle.putString("membersHeadimg", bean.data.pat_face);
                    bundle.putString("activityName", "MessageListActivity");
                    startActivity(MembersDetailsActivity.class, bundle);
                }

            }
        });

        // The first load happens here; onResume also calls initPage, so the page is fetched again
        // each time the screen comes back.
        initPage();
    }


    /**
     * Builds a new picker on every call; the option list is cleared first so repeated opens keep
     * exactly the three entries instead of appending another three each time.
     */
    private void initReasonsDialog(final OrderDetailBean orders) {
        options1ItemsReason.clear();
        for (int i = 0; i < arrayReason.length; i++) {
            options1ItemsReason.add(arrayReason[i]);
        }
        //条件选择器
        pvOptionsReason = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the selected index into the option list, so index 2 yields "自定义" and
                // leads to the free-text dialog.
                reason = options1ItemsReason.get(options1);

                if ("自定义".equals(reason)) {
                    final HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setText("自定义");
                    hintDialog.etMessage.setHint("请输入原因");
                    hintDialog.showMessageEditView();
                    // Confirming does not close the dialog by itself, so an empty entry only shows
                    // a toast and keeps the dialog open for another try; the dialog is dismissed
                    // by hand only after the cancel request is sent.
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            reason = hintDialog.etMessage.getText().toString();
                            if (TextUtils.isEmpty(reason)) {
                                showToast("请输入原因");
                                return;
                            } else {
                                cancelInquiry(orders.data.order_no, reason);
                                hintDialog.dismiss();
                            }
                        }
                    });
                    hintDialog.show();
                } else {
                    // A preset reason cancels straight away without a second dialog.
                    cancelInquiry(orders.data.order_no, reason);
                }
            }
        })

                .setTitleText("")//标题文字
                .setTitleBgColor(getResources().getColor(R.color.white))//标题栏背景色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDividerColor(getResources().getColor(R.color.gray_line2))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setLineSpacingMultiplier(5)//设置两横线之间的间隔倍数
                .setContentTextSize(20)//设置滚轮文字大小
                .build();

        // Only the first picker column is filled, so only options1 carries meaning in the
        // callback.
        pvOptionsReason.setPicker(options1ItemsReason);
        pvOptionsReason.show();
    }

    /**
     * The endpoint depends on the "order_type" extra: "team" and "call" get their own detail URLs
     * and any other value uses the general one, each with the "order_no" extra appended; for
     * example, "call" with order number A1 requests CALL_ORDER_DETAIL + "A1".
     */
    private void initPage() {
        if ("team".equals(getIntent().getStringExtra("order_type"))) {
            //团队咨询
            networkRequest.setURL(RequestUrl.TEAM_ORDER_DETAIL + getIntent().getStringExtra("order_no"));
        } else if ("call".equals(getIntent().getStringExtra("order_type"))) {
            //电话咨询
            networkRequest.setURL(RequestUrl.CALL_ORDER_DETAIL + getIntent().getStringExtra("order_no"));
        } else {
            networkRequest.setURL(RequestUrl.ORDER_DETAIL + getIntent().getStringExtra("order_no"));
        }
        // Only onSuccess is overridden; a reply whose code is not 0 just shows the server's error
        // message and leaves the page as it was.
        networkRequest.request(1, "订单详情", null,true,  new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                bean = gson.fromJson(result, OrderDetailBean.class);
                if (bean.getCode() == 0) {
                    // The team title row is revealed only when the screen was opened for a team
                    // order.
                    if ("team".equals(getIntent().getStringExtra("order_type"))) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(bean.data.team_title);
                    }
                    tvOrderNum.setText(bean.data.order_no);
                    tvCreateTime.setText(DateUtil.formatDate2(bean.data.created));
                    tvPayTime.setText(DateUtil.formatDate2(bean.data.pay_time));

                    tvName.setText(bean.data.name);
                    // For example sex "男" and age 30 give "男 | 30岁".
                    tvInfo.setText(bean.data.sex + " | " + bean.data.age + "岁");
                    tvLink.setText(Tools.hidePhone(bean.data.phone));
                    tvRegion.setText(bean.data.city);

                    // The description and image section appears only for order types 2, 8 and 9;
                    // every other type hides it.
                    if (bean.data.order_type == 2 || bean.data.order_type == 8 || bean.data.order_type == 9) {
                        if (bean.data.inquiry != null) {
                            tvIllDescription.setText(bean.data.inquiry.ill_desc);
                            tvDrugsDescription.setText(bean.data.inquiry.drug_desc);
                        }
                        // the page is reloaded on every resume, so start from empty lists
                        listBingQing.clear();
                        // Each image entry contributes only its path string, which is what the
                        // grid adapters and the photo viewer receive.
                        if (bean.data.inquiry_ill_imgs.size() > 0) {
                            for (int i = 0; i < bean.data.inquiry_ill_imgs.size(); i++) {
                                listBingQing.add(bean.data.inquiry_ill_imgs.get(i).path);
                            }
                        }
                        adapterBingQing.notifyDataSetChanged();

                        listYaoWu.clear();
                        if (bean.data.inquiry_drug_imgs.size() > 0) {
                            for (int i = 0; i < bean.data.inquiry_drug_imgs.size(); i++) {
                                listYaoWu.add(bean.data.inquiry_drug_imgs.get(i).path);
                            }
                        }
                        adapterYaoWu.notifyDataSetChanged();
                        llTuWenCi.setVisibility(View.VISIBLE);
                    } else {
                        llTuWenCi.setVisibility(View.GONE);
                    }

                    //订单状态
                    switch (bean.data.order_status) {
                        case 2:
                            tvStatus.setText("进行中");//订单状态
                            // replay_status 1 and 2 get the new and awaiting labels; every other
                            // value falls to the default label for this status.
                            if (bean.data.replay_status == 1) {
                                tvReply.setText("新咨询");
                            } else if (bean.data.replay_status == 2) {
                                tvReply.setText("待回复");
                            } else {
                                tvReply.setText("去交流");
                            }
                            break;
                        case 3:
                            tvStatus.setText("已取消");//订单状态
                            tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                            tvReply.setVisibility(View.GONE);
                            // The cancellation time and reason block is made visible only for
                            // cancelled orders.
                            llCancel.setVisibility(View.VISIBLE);
                            tvCancelTime.setText(DateUtil.formatDate2(bean.data.cancel_time));
                            tvCancelReason.setText(bean.data.reason);
                            break;
                        case 4:
                            tvStatus.setText("已完成");//订单状态
                            tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                            if (bean.data.replay_status == 1) {
                                tvReply.setText("新咨询");
                            } else if (bean.data.replay_status == 2) {
                                tvReply.setText("待回复");
                            } else {
                                tvReply.setText("查看咨询内容");
                            }
                            // The end-time row is shown only for finished orders.
                            rlEndTime.setVisibility(View.VISIBLE);
                            tvEndTime.setText(DateUtil.formatDate2(bean.data.order_end));
                            break;
                    }

                    //订单类型
                    switch (bean.data.order_type) {
                        case 1:
                            tvOrderType.setText("门诊预约");
                            break;
                        case 2:
                            tvOrderType.setText("图文咨询(¥" + bean.data.pay_amount + "/次)");
                            tvSwitch.setVisibility(View.GONE);
                            if (bean.data.order_status == 3) {
                                tvJiesuan.setText("订单取消，余款原路退还用户");
                            } else {
                                // An empty statement date is read as not yet settled and shows the
                                // pending total; otherwise the settlement date and amount are
                                // shown together.
                                if (TextUtils.isEmpty(bean.data.statement.date)) {
                                    tvJiesuan.setText("待结算：¥" + bean.data.statement.amount_total + "元");
                                } else {
                                    tvJiesuan.setText("结算时间：" + bean.data.statement.date + "    金额¥" + bean.data.statement.amount_total + "元");
                                }
                            }
                            break;

                        case 3:
                            // Monthly price text, for example pay_amount 100 and count_month 3
                            // give "图文咨询(¥100/3个月)".
                            tvOrderType.setText("图文咨询(¥" + bean.data.pay_amount + "/" + bean.data.count_month + "个月)");
                            if (bean.data.order_status == 3) {
                                tvJiesuan.setText("订单取消，余款原路退还用户");
                            } else {
                                // The row list is cleared before refilling. When both unsettled
                                // and settled rows exist, the settled text is written second and
                                // replaces the pending text, while the list keeps the pending rows
                                // followed by the settled ones.
                                list.clear();
                                if (bean.data.statement.list_unstated != null && bean.data.statement.list_unstated.size() > 0) {
                                    // For example unsettled amounts "30" and "20" with
                                    // amount_total 150 show "待结算：¥50.0/150元".
                                    tvJiesuan.setText("待结算：¥" + calculateMoney(bean.data.statement.list_unstated) + "/" + bean.data.statement.amount_total + "元");
                                    list.addAll(bean.data.statement.list_unstated);
                                }
                                if (bean.data.statement.list_stated != null && bean.data.statement.list_stated.size() > 0) {
                                    tvJiesuan.setText("已结算：¥" + calculateMoney(bean.data.statement.list_stated) + "/" + bean.data.statement.amount_total + "元");
                                    list.addAll(bean.data.statement.list_stated);
                                }
                            }
                            // With no rows to expand, the toggle is hidden.
                            if (list.size() == 0) {
                                tvSwitch.setVisibility(View.GONE);
                            }
                            break;

                        case 8:
                            tvOrderType.setText("团队咨询(¥" + bean.data.pay_amount + "/次)");
                            if (TextUtils.isEmpty(bean.data.statement.date)) {
                                tvJiesuan.setText("待结算：¥" + bean.data.statement.amount_total + "元");
                            } else {
                                tvJiesuan.setText("结算时间：" + bean.data.statement.date + "    金额¥" + bean.data.statement.amount_total + "元");
                            }
                            tvSwitch.setVisibility(View.GONE);
                            break;
                        case 9:
                            // Phone orders reuse the patient info rows as appointment info: the
                            // region row shows the call time span and the link row is relabelled
                            // as the answering phone.
                            tvUserInfoTitle.setText("预约信息");
                            tvRegionTitle.setText("通话时间：");
                            // Appends characters 11 to 15 of the formatted end time after the
                            // dash, so the formatted end string must be at least 16 characters
                            // long or substring throws.
                            tvRegion.setText(DateUtil.formatDate2(bean.data.order_start) + "-" + DateUtil.formatDate2(bean.data.order_end).substring(11, 16));
                            tvLinkTitle.setText("接听电话：");
                            tvReply.setVisibility(View.GONE);

                            tvOrderType.setText("电话咨询(¥" + bean.data.pay_amount + "元/" + bean.data.minute_usage + "分钟)");
                            if (TextUtils.isEmpty(bean.data.statement.date)) {
                                tvJiesuan.setText("待结算：¥" + bean.data.statement.amount_total + "元");
                            } else {
                                tvJiesuan.setText("结算时间：" + bean.data.statement.date + "    金额¥" + bean.data.statement.amount_total + "元");
                            }
                            tvSwitch.setVisibility(View.GONE);
                            // The separate call-time row stays hidden because the time span is
                            // shown in the region row above.
                            rl_call_time.setVisibility(View.GONE);

                            llYuyueStatus.setVisibility(View.VISIBLE);

                            // A non-empty modify_time in the log shows the adjusted time;
                            // otherwise the log's own content text is shown.
                            if (!TextUtils.isEmpty(bean.log.modify_time)) {
                                tvYuyueStatus.setText("医生已将时间调整至" + DateUtil.formatDate2(bean.log.modify_time));
                            } else {
                                tvYuyueStatus.setText(bean.log.content);
                            }
                            // Opens the appointment progress screen for this order number.
                            llYuyueStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("appoint_id", bean.data.order_no);
                                    startActivity(CallAppointmentProgressActivity.class, bundle);
                                }
                            });

                            // For phone orders the status text, colours and both action labels are
                            // set again here, overriding what the general status switch wrote.
                            switch (bean.data.order_status) {
                                case 2:
                                    left.setVisibility(View.VISIBLE);
                                    right.setVisibility(View.VISIBLE);
                                    // replay_status 3 means the call has happened, so the actions
                                    // become redial and end consultation.
                                    if (3 == bean.data.replay_status) { //已通话
                                        tvStatus.setText("已通话");
                                        left.setText("重拨");
                                        right.setText("结束咨询");
                                    } else {
                                        tvStatus.setText("待通话");
                                        if (2 == bean.data.replay_status) {
                                            right.setText("重拨");
                                        } else if (1 == bean.data.replay_status) {
                                            right.setText("拨打电话");
                                        }
                                        // Time can be changed while fewer than two changes were
                                        // made: modify_count 0 or 1 shows "修改时间", and 2 or more
                                        // offers "取消订单" instead.
                                        if (bean.data.modify_count < 2) {
                                            left.setText("修改时间");
                                        } else {
                                            left.setText("取消订单");
                                        }
                                    }
                                    break;
                                case 3:
                                    tvStatus.setText("已取消");
                                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                                    // INVISIBLE keeps the buttons' space in the layout, unlike
                                    // GONE used for the left button on finished orders.
                                    left.setVisibility(View.INVISIBLE);
                                    right.setVisibility(View.INVISIBLE);
                                    break;
                                case 4:
                                    tvStatus.setText("已完成");
                                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                                    left.setVisibility(View.GONE);
                                    right.setVisibility(View.VISIBLE);
                                    right.setText("查看交流");
                                    right.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                                    right.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_theme_bg));
                                    break;
                            }
                            break;
                    }
                    // A new adapter over the shared settlement list is set on every load, so the
                    // list view shows the rows gathered in this pass.
                    adapterJieSuan = new OrderDetailJieSuanAdapter(mContext, list);
                    lvOrderDetail.setAdapter(adapterJieSuan);

                    //点击结算，显示详情
                    tvJiesuanTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final HintDialog dialog = new HintDialog(mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            if (bean.data.order_type == 3) {
                                dialog.tvMessage.setText("我们会在每月服务完成当天中午12点，将当月资费扣除平台分成比例,自动转入我的收入 — 可提现余额");
                            } else if (bean.data.order_type == 2 || bean.data.order_type == 9) {
                                dialog.tvMessage.setText("订单服务完成后，订单金额将扣除平台分成比例，自动转入可提现余额");
                            }
                            dialog.showMessageTextView();
                            dialog.butConfirm.setText("知道了");
                            dialog.butCancel.setVisibility(View.GONE);
                            dialog.viewLine.setVisibility(View.GONE);
                            dialog.show();
                        }
                    });

                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * Sums the rows' amount strings as floats and returns the sum as text; for example "12.5" and
     * "7.5" give "20.0", and an empty list gives "0.0". A row whose amount is not a number makes
     * parseFloat throw.
     */
    private String calculateMoney(List<OrderDetailBean.Data.Cell> list) {
        float money = 0;
        for (int i = 0; i < list.size(); i++) {
            money += Float.parseFloat(list.get(i).amount);
        }
        return "" + money;
    }

    /**
     * 结束咨询
     */
    private void endInquiry(String id) {
        //电话咨询--结束咨询
        networkRequest.setURL(RequestUrl.CALL_FINISH + id);
        // On success the toast shows the server's message and initPage reloads, so status and
        // buttons reflect the ended consultation.
        networkRequest.request(2, "电话咨询--结束咨询", null,true,  new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean msgBean = gson.fromJson(result, BaseBean.class);
                if (msgBean.getCode() == 0) {
                    showToast(msgBean.getMsg());
                    initPage();
                } else {
                    showToast(msgBean.getErrMsg());
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelInquiry(String order_no, String reason) {
        //电话咨询--取消订单
        networkRequest.setURL(RequestUrl.CANCEL_ORDER + order_no);
        // The chosen or typed reason is sent as the "reason" parameter before the request is
        // issued.
        networkRequest.putParams("reason", reason);
        networkRequest.request(2, "电话咨询--取消订单", null,true,  new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean msgBean = gson.fromJson(result, BaseBean.class);
                if (msgBean.getCode() == 0) {
                    showToast(msgBean.getMsg());
                    // Reloading after a successful cancel switches the page to its cancelled
                    // layout.
                    initPage();
                } else {
                    showToast(msgBean.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on the time-change or call screens show up
        // when the user comes back.
        initPage();

        // The follow-up dialog appears only while the shared MyApp.isCallSuccess flag is set, and
        // it uses the order and patient details stored next to that flag.
        if (MyApp.isCallSuccess) {
            final HintDialog dialog = new HintDialog(mContext);
            dialog.tvTitle.setText("与患者通话成功");
            dialog.tvTitle.setCompoundDrawablePadding(10);
            dialog.tvMessage.setText("若通话未完成，请重拨");
            dialog.butCancel.setText("重拨");
            dialog.butConfirm.setText("结束咨询");
            dialog.showMessageTextView();
            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Confirming ends the consultation for the order number stored in MyApp.
                    endInquiry(MyApp.order_no);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // The bundle is filled from the MyApp fields before they are reset below,
                    // since the call screen needs the values they hold now.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", MyApp.pat_name);
                    bundle.putString("phone", MyApp.pat_phone);
                    bundle.putString("pat_face", MyApp.pat_icon);
                    bundle.putString("order_no", MyApp.order_no);
                    MyApp.isCallSuccess = false;
                    MyApp.order_no = "";
                    MyApp.pat_name = "";
                    MyApp.pat_phone = "";
                    MyApp.pat_icon = "";
                    startActivity(CallPhoneActivity.class, bundle);
                }
            });

            // Dismissing the dialog by any route resets the shared call state, so the dialog is
            // not shown again on the next resume.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyApp.isCallSuccess = false;
                    MyApp.order_no = "";
                    MyApp.pat_name = "";
                    MyApp.pat_phone = "";
                    MyApp.pat_icon = "";
                }
            });
            dialog.show();
        }
    }

}
