/*
 * Lists phone consultations that are waiting for a call (status "1" from CALL_LIST), with
 * pull-to-refresh paging and per-row actions. Row actions come back through the CallInquiryAdapter
 * callback set in initData. Dial and reschedule open other activities with order data in a Bundle.
 * Cancel runs a reason picker and then cancelInquiry, and end asks for confirmation before calling
 * endInquiry. A successful cancel or end reloads page 1 through getList, which also updates the
 * tab counts on the host; its casts require that host to be CallInquiriesActivity.
 */
package com.bm.zhx.fragmet.homepage.inquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.CallPhoneActivity;
import com.bm.zhx.activity.homepage.inquiries.ModifyTimeActivity;
import com.bm.zhx.activity.homepage.service_setting.PhoneActivity;
import com.bm.zhx.adapter.homepage.inquiry.CallInquiryAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.inquiry.InquiryBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class WaitCallFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private ListView lvList;
    private LinearLayout llEmptyHint;
    private TextView tvEmptyHint, tvQkt;

    /**
     * Rows from every page loaded so far. It is cleared only when a non-empty page 1 arrives.
     */
    private List list = new ArrayList<>();

    // 取消订单
    private OptionsPickerView pvOptionsReason;
    /**
     * Holds the preset the user picked, or the typed text once the custom option has been chosen
     * and confirmed.
     */
    private String reason;
    private ArrayList<String> options1ItemsReason = new ArrayList<>();
    /**
     * Preset cancel reasons. The last entry is the custom option, which initReasonsDialog matches
     * by its exact text.
     */
    private String[] arrayReason = {"门诊太忙", "临时有事", "自定义"};


    private PullToRefreshView pullToRefreshView = null;
    private boolean isShowLoading = true;

    /**
     * The 1-based page that getList asks for. Full reloads set it to 1 and onFooterLoad advances
     * it.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.ac_call_inquiries_list);
    }

    @Override
    public void initView() {
        initPull();
    }

    @Override
    public void initData() {
        // The adapter reports taps on row buttons through this callback, and each handler calls
        // the base implementation first.
        adapter = new CallInquiryAdapter(mContext, list);
        lvList.setAdapter(adapter);
        adapter.setOnCallback(new CallInquiryAdapter.OnCallback() {
            @Override
            public void onDial(InquiryBean.Orders orders) {
                super.onDial(orders);
                // CallPhoneActivity receives name, phone and pat_face along with order_no, all
                // taken from the tapped row.
                Bundle bundle = new Bundle();
                bundle.putString("order_no", orders.order_no);
                bundle.putString("name", orders.name);
                bundle.putString("phone", orders.phone);
                bundle.putString("pat_face", orders.pat_face);
                startActivity(CallPhoneActivity.class, bundle);
            }

            @Override
            public void onUpdateDate(InquiryBean.Orders orders) {
                super.onUpdateDate(orders);
                Bundle bundle = new Bundle();
                bundle.putString("order_no", orders.order_no);
                startActivity(ModifyTimeActivity.class, bundle);
            }

            @Override
            public void onCancelOrder(InquiryBean.Orders orders, int type) {
                super.onCancelOrder(orders, type);
                // Cancelling always goes through the reason picker; the type argument is not used
                // here.
                initReasonsDialog(orders);
            }

            @Override
            public void onOverOrder(final InquiryBean.Orders orders) {
                super.onOverOrder(orders);
                // A confirmation dialog guards ending the consultation, and endInquiry is called
                // only from onConfirm.
                HintDialog dialog = new HintDialog(mContext);
                dialog.setMessage("是否结束咨询？");
                dialog.showMessageTextView();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        endInquiry(orders.order_no);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds and shows a one-column reason picker for the given order. A preset choice cancels
     * right away, while the custom choice first opens an input dialog.
     */
    private void initReasonsDialog(final InquiryBean.Orders orders) {
        // The options are rebuilt from arrayReason on every call, and clearing first stops entries
        // from piling up across calls.
        options1ItemsReason.clear();
        for (int i = 0; i < arrayReason.length; i++) {
            options1ItemsReason.add(arrayReason[i]);
        }
        pvOptionsReason = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                // options1 is an index into options1ItemsReason; for example, 1 selects the second
                // preset.
                reason = options1ItemsReason.get(options1);
                if ("自定义".equals(reason)) {
                    final HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setText("自定义");
                    hintDialog.etMessage.setHint("请输入原因");
                    hintDialog.showMessageEditView();
                    // setConfirmDismiss(false) keeps the input dialog open on confirm so that
                    // empty text can be rejected with a toast. The dialog is dismissed by hand
                    // only after cancelInquiry has been sent.
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            reason = hintDialog.etMessage.getText().toString();
                            if (TextUtils.isEmpty(reason)) {
                                showToast("请输入原因");
                                return;
                            }
                            cancelInquiry(orders.order_no, reason);
                            hintDialog.dismiss();
                        }
                    });
                    hintDialog.show();
                } else {
                    cancelInquiry(orders.order_no, reason);
                }
            }
        }).setTitleText("")
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(0xFFFFFFFF).setDividerColor(getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xFF000000)
                .setLineSpacingMultiplier((float) 5.0)
                .setContentTextSize(20).build();
        pvOptionsReason.setPicker(options1ItemsReason);
        pvOptionsReason.show();
    }


    private CallInquiryAdapter adapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The lvList check skips any load before initPull has bound the views. setUserVisibleHint
        // can be called before the fragment's view exists.
        if (isVisibleToUser && lvList != null) {
            pageNO = 1;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so the list is fetched again after returning from the dial
        // or reschedule screens.
        pageNO = 1;
        getList();
    }

    private void initPull() {
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        llEmptyHint = (LinearLayout) getView().findViewById(R.id.ll_empty_hint);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvQkt = (TextView) getView().findViewById(R.id.tv_qkt);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");

        // The link in the empty hint opens PhoneActivity.
        tvQkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PhoneActivity.class);
            }
        });
    }

    /**
     * Switches the empty hint between two states. In the not-enabled state the link is visible; in
     * the enabled-but-empty state the link is hidden. tvQkt and tvEmptyHint must already be bound
     * by initPull.
     */
    public void setIsKt(boolean isKt) {
        if (isKt) {
            tvQkt.setVisibility(View.GONE);
            tvEmptyHint.setText("您还没有电话咨询哦！");
        } else {
            tvQkt.setVisibility(View.VISIBLE);
            tvEmptyHint.setText("暂时还没有开通该功能");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reload from page 1. The header shows the progress, so the request's own
        // loading indicator is turned off.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // Pull-up asks for the next page. getList steps pageNO back if that page is empty or the
        // request fails.
        isShowLoading = false;
        pageNO = pageNO + 1;
        getList();
    }

    /**
     * Fetches page pageNO of status-1 orders. Page 1 replaces the list and later pages append to
     * it.
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.CALL_LIST);
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.putParams("status", "1");
        networkRequest.request(2, "电话咨询-待通话页面",
                null, isShowLoading, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        InquiryBean bean = gson.fromJson(response, InquiryBean.class);
                        if (bean.getCode() == 0) {
                            // A non-zero count1 puts the number on the unread badge and keeps the
                            // label plain; zero hides the badge and puts the count in the label.
                            // For example, "2" shows badge "2", while "0" gives "进行中(0)". count2
                            // is handed over unchanged to setBtnComplete.
                            if (!bean.count1.equals("0")) {
                                ((CallInquiriesActivity) getActivity()).setBtnWaitReply("进行中");
                                ((CallInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.VISIBLE);
                                ((CallInquiriesActivity) getActivity()).tv_wait_reply_unread.setText(bean.count1);
                            } else {
                                ((CallInquiriesActivity) getActivity()).setBtnWaitReply("进行中(" + bean.count1 + ")");
                                ((CallInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.GONE);
                            }

                            ((CallInquiriesActivity) getActivity()).setBtnComplete(bean.count2);

                            // Clearing waits until a non-empty page arrives. An empty page 1 only
                            // hides the list behind the empty hint and leaves the old rows in
                            // list.
                            if (bean.orders.size() > 0) {
                                if (1 == pageNO) {
                                    list.clear();
                                }
                                list.addAll(bean.orders);
                                adapter.notifyDataSetChanged();
                                lvList.setVisibility(View.VISIBLE);
                                llEmptyHint.setVisibility(View.GONE);
                            } else {
                                if (1 == pageNO) {
                                    lvList.setVisibility(View.GONE);
                                    llEmptyHint.setVisibility(View.VISIBLE);
                                } else {
                                    showToast("没有更多数据了！");
                                    // An empty later page steps pageNO back, as does a failed
                                    // request, so the next footer pull asks for the same page
                                    // again.
                                    pageNO--;
                                }
                            }
                        } else {
                            showToast(bean.getErrMsg());
                            // A server error on a later page undoes the increment from
                            // onFooterLoad; page 1 is never lowered.
                            if (pageNO > 1) {
                                pageNO--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // A failed request for a later page rolls pageNO back, and page 1 is left
                        // as it is.
                        if (pageNO > 1) {
                            pageNO--;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Both finish calls run for every request, whichever gesture started it.
                        // The loading flag then goes back to true for lifecycle-driven loads.
                        pullToRefreshView.onHeaderRefreshFinish();
                        pullToRefreshView.onFooterLoadFinish();
                        isShowLoading = true;
                    }
                });
    }

    /**
     * 取消该订单
     */
    private void cancelInquiry(String orderNo, String cancelReason) {
        // The order number is appended to the cancel URL and the reason goes as a parameter. The
        // request shows the loading indicator.
        networkRequest.setURL(RequestUrl.CANCEL_ORDER + orderNo);
        networkRequest.putParams("reason", cancelReason);
        networkRequest.request(2, "电话咨询--取消订单", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BaseBean bean = gson.fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    // On success the list reloads from page 1 so that it matches the server after
                    // the cancel.
                    pageNO = 1;
                    getList();
                    showToast("取消订单成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * Ends the consultation for orderNo, sending only the number in the URL, and reloads page 1 on
     * success. A server error is shown as a toast instead.
     */
    private void endInquiry(String orderNo) {
        networkRequest.setURL(RequestUrl.CALL_FINISH + orderNo);
        networkRequest.request(2, "电话咨询--结束咨询", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BaseBean bean = gson.fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    pageNO = 1;
                    getList();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

}
