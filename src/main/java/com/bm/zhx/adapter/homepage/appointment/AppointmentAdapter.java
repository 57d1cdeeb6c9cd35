package com.bm.zhx.adapter.homepage.appointment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.AppointmentAddDescActivity;
import com.bm.zhx.activity.homepage.appointment.AppointmentCaseActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.appointment.AppointmentBean;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one appointment row. The index passed in sets the mode for the whole list: 1 shows
 * agree/reject, 2 shows temporary cancel, and 3 shows finished or broken appointments. Any other
 * index leaves the buttons as the layout defines them. mContext must be a MyAppointmentsActivity,
 * because every request callback casts it to refresh a fragment.
 */
public class AppointmentAdapter extends CommonBaseAdapter {
    private int index = 1;
    OptionsPickerView pvOptions;
    /**
     * Both pickers share this list. Each picker refills it before showing, and the select
     * callbacks look up the chosen row here by position.
     */
    List<String> listCount = new ArrayList<>();
    /**
     * Holds the last reason picked or typed. It is written just before each request that sends it.
     */
    String reason;

    public AppointmentAdapter(Context context, List datas, int index) {
        super(context, datas, R.layout.item_appointment);
        this.index = index;
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        final AppointmentBean.AppointList orders = (AppointmentBean.AppointList) item;
        final ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_info = holder.getView(R.id.tv_info);
        TextView tv_region = holder.getView(R.id.tv_region);
        TextView tv_service = holder.getView(R.id.tv_service);
        final View line = holder.getView(R.id.line);
        final TextView tv_yes = holder.getView(R.id.tv_yes);
        final TextView tv_no = holder.getView(R.id.tv_no);
        // Rows are recycled, but index is fixed per adapter, so cases 1 and 2 set the same state
        // on every row. Case 3 mixes two kinds of row, so each of its branches sets the visibility
        // of line, tv_no and tv_yes explicitly.
        switch (index) {
            case 1:
                tv_status.setVisibility(View.GONE);
                tv_yes.setText("同意");
                tv_no.setText("拒绝");
                tv_yes.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_theme_bg));
                tv_no.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_theme_bg));
                // Rejecting goes through the reason picker, while agreeing sends an empty reason
                // straight away.
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPickerView(orders.id, "no", orders);
                    }
                });
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqReview(orders.id, "yes", "", orders);
                    }
                });

                iv_icon.setImageResource(R.mipmap.ic_calendar_on);
                break;
            case 2:
                tv_status.setText("预约中");
                tv_no.setVisibility(View.GONE);
                tv_yes.setText("临时取消");
                tv_yes.setTextColor(mContext.getResources().getColor(R.color.blue));
                tv_yes.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_theme_bg));
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPickerView2(orders);
                    }
                });

                iv_icon.setImageResource(R.mipmap.ic_calendar_on);
                break;
            case 3:
                // appoint_break "0" marks a completed appointment. Any other value shows
                // appoint_break_reason as the status instead.
                if ("0".equals(orders.appoint_break)) {
                    //预约完成
                    tv_status.setText("预约完成");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.blue));

                    // appoint_status "6" opens the existing case description. Any other status
                    // offers to add one.
                    if ("6".equals(orders.appoint_status)) {
                        tv_no.setVisibility(View.VISIBLE);
                        line.setVisibility(View.GONE);
                        tv_no.setText("查看病历描述");
                        tv_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, AppointmentCaseActivity.class).putExtra("appoint_id", orders.id));
                            }
                        });
                    } else {
                        line.setVisibility(View.VISIBLE);
                        tv_no.setVisibility(View.VISIBLE);
                        tv_no.setText("添加病历描述");
                        tv_no.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_theme_bg));
                        tv_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, AppointmentAddDescActivity.class).putExtra("appoint_id", orders.id));
                            }
                        });
                    }

                    // Only status "4" gets the no-show button, and the request is sent only after
                    // the dialog is confirmed.
                    if ("4".equals(orders.appoint_status)) {
                        tv_yes.setVisibility(View.VISIBLE);
                        tv_yes.setText("没来就诊");
                        tv_yes.setTextColor(mContext.getResources().getColor(R.color.orange));
                        tv_yes.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_orange_bg));
                        tv_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final HintDialog dialog = new HintDialog(mContext);
                                dialog.showMessageTextView();
                                dialog.setMessage("确认该会员没来？");
                                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();
                                        reqNoArrive(orders);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        tv_yes.setVisibility(View.GONE);
                    }
                    iv_icon.setImageResource(R.mipmap.ic_calendar_on);
                } else {
                    //遗约
                    tv_status.setText(orders.appoint_break_reason);
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
                    line.setVisibility(View.GONE);
                    tv_no.setVisibility(View.GONE);
                    tv_yes.setVisibility(View.GONE);
                    iv_icon.setImageResource(R.mipmap.ic_calendar);
                }
                break;
        }
        // member_info is read for every row, so a null member_info throws here.
        tv_name.setText(orders.member_info.name);
        tv_info.setText(orders.member_info.sex + " | " + orders.member_info.age);
        tv_time.setText(orders.appoint_time);
        tv_region.setText(orders.member_info.city);
        tv_service.setText(orders.ill_desc);
    }

    /**
     * 预约审核
     */
    private void reqReview(String id, String review, String reason, final AppointmentBean.AppointList orders) {
        NetworkRequestUtil mNetwork = new NetworkRequestUtil(mContext);
        mNetwork.setURL(RequestUrl.MY_APPOINTMENTS_REVIEW);
        mNetwork.putParams("id", id);
        mNetwork.putParams("review", review);
        mNetwork.putParams("reason", reason);
        // The toast shows the server message whether or not the code is 0. Only code 0 refreshes
        // the waiting-review list.
        mNetwork.request(2, "审核预约", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    ((MyAppointmentsActivity) mContext).waitCheckFragment.onHeaderRefresh(null);
                }
                MessageUtil.showToast(bean.getMsg());
            }
        });
    }

    /**
     * 取消预约
     */
    private void reqCancelReview(final AppointmentBean.AppointList orders, String reason) {
        NetworkRequestUtil mNetwork = new NetworkRequestUtil(mContext);
        // The appointment id goes into the URL path here, not into the params.
        mNetwork.setURL(RequestUrl.MY_APPOINTMENTS_CANCEL + orders.id);
        mNetwork.putParams("reason", reason);
        mNetwork.request(2, "临时取消", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                // Code 0 reloads the in-progress list. The message is shown in either case.
                if (bean.getCode() == 0) {
                    ((MyAppointmentsActivity) mContext).appointmentFragment.onHeaderRefresh(null);
                }
                MessageUtil.showToast(bean.getMsg());
            }
        });
    }

    /**
     * 预约会员未到
     */
    private void reqNoArrive(final AppointmentBean.AppointList orders) {
        NetworkRequestUtil mNetwork = new NetworkRequestUtil(mContext);
        mNetwork.setURL(RequestUrl.MY_APPOINTMENTS_NOARRIVE);
        mNetwork.putParams("appoint_id", orders.id);
        mNetwork.putParams("status", "no");
        mNetwork.request(2, "预约会员未到", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                // Code 0 reloads the finished list. The message is shown in either case.
                if (bean.getCode() == 0) {
                    ((MyAppointmentsActivity) mContext).finishedFragment.onHeaderRefresh(null);
                }
                MessageUtil.showToast(bean.getMsg());
            }
        });
    }

    HintDialog hintDialog;

    /**
     * Builds a fresh picker on every open. Choosing the last entry, "自定义", opens a text dialog
     * instead of sending at once.
     */
    private void initPickerView(final String id, final String review, final AppointmentBean.AppointList orders) {
        pvOptions = new OptionsPickerView.Builder(mContext,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes listCount as it is filled below. setPicker runs before
                        // show, so the list is always populated before a pick.
                        String tx = listCount.get(options1);
                        if (tx.equals("自定义")) {
                            showInput(id, review, orders);
                        } else {
                            reason = tx;
                            reqReview(id, review, reason, orders);
                        }
                    }
                })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(0xffffffff)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setLineSpacingMultiplier((float) 5)
                .build();
        // The list is cleared first so repeated opens do not stack duplicate entries. "自定义" must
        // match the string tested in the callback exactly.
        listCount.clear();
        listCount.add("门诊数量过多");
        listCount.add("门诊时间需要调整");
        listCount.add("工作时间冲突");
        listCount.add("自定义");
        pvOptions.setPicker(listCount);
        pvOptions.show();
    }

    private void showInput(final String id, final String review, final AppointmentBean.AppointList orders) {
        // Confirm keeps HintDialog's default dismissal, then sends the typed text as the reject
        // reason.
        hintDialog = new HintDialog(mContext);
        hintDialog.showMessageEditView();
        hintDialog.tvTitle.setText("请输入拒绝原因");
        hintDialog.setEditViewMessage("输入拒绝原因");
        hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                reason = hintDialog.etMessage.getText().toString();
                reqReview(id, review, reason, orders);
            }
        });
        hintDialog.show();
    }

    /**
     * Same picker as initPickerView, but the choice cancels an in-progress appointment through
     * reqCancelReview.
     */
    private void initPickerView2(final AppointmentBean.AppointList orders) {
        pvOptions = new OptionsPickerView.Builder(mContext,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = listCount.get(options1);
                        if (tx.equals("自定义")) {
                            showInput2(orders);
                        } else {
                            reason = tx;
                            reqCancelReview(orders, reason);
                        }
                    }
                })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(0xffffffff)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setLineSpacingMultiplier((float) 5)
                .build();
        listCount.clear();
        listCount.add("门诊数量过多");
        listCount.add("门诊时间需要调整");
        listCount.add("工作时间冲突");
        listCount.add("自定义");
        pvOptions.setPicker(listCount);
        pvOptions.show();
    }

    private void showInput2(final AppointmentBean.AppointList orders) {
        hintDialog = new HintDialog(mContext);
        hintDialog.showMessageEditView();
        hintDialog.tvTitle.setText("请输入取消原因");
        hintDialog.setEditViewMessage("输入取消原因");
        // The dialog stays open on confirm so an empty reason can be answered with a toast. It is
        // dismissed by hand only once text is present.
        hintDialog.setConfirmDismiss(false);
        hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {
                reason = hintDialog.etMessage.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    MessageUtil.showToast("请输入取消原因");
                    return;
                }
                // super.onConfirm and the cancel request run only after the empty check passes.
                hintDialog.dismiss();
                super.onConfirm();
                reqCancelReview(orders, reason);
            }
        });
        hintDialog.show();
    }

}
