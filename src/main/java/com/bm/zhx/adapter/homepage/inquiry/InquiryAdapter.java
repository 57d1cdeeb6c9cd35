/*
 * Shows one inquiry order per list row using the item_inquiry layout, and wires the row and its
 * action button to the screens for that order. The status given to the constructor picks one
 * display mode for every row: 1 awaiting reply, 2 replied, 3 finished, 4 team. convert first sets
 * the status label, time and button text for that mode from the order's order_status and
 * replay_status. It then fills in the name, patient info, city and service label. Last, it sets
 * click listeners that read the same mode to choose which activity to start.
 */
package com.bm.zhx.adapter.homepage.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.CaseRecordsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.inquiry.InquiryBean;
import com.bm.zhx.util.DateUtil;

import java.util.List;

public class InquiryAdapter extends CommonBaseAdapter {

    /**
     * Set once by the constructor and read both in convert and later inside the click listeners,
     * so a click acts in the same mode the row was drawn with; a value outside 1–4 falls to the
     * default branch and leaves the status views and the button's action unset.
     */
    private int status = 1;

    public InquiryAdapter(Context context, List list, int status) {
        super(context, list, R.layout.item_inquiry);
        this.status = status;
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {
        // Every list element must be an InquiryBean.Orders, otherwise this cast throws
        // ClassCastException.
        final InquiryBean.Orders orders = (InquiryBean.Orders) object;
        LinearLayout llMain = (LinearLayout) holder.getView(R.id.ll_item_inquiry_main);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvInfo = (TextView) holder.getView(R.id.tv_info);
        TextView tvTimeTitle = (TextView) holder.getView(R.id.tv_time_title);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
        TextView tvRegion = (TextView) holder.getView(R.id.tv_region);
        TextView tvService = (TextView) holder.getView(R.id.tv_service);
        TextView tvReply = (TextView) holder.getView(R.id.tv_reply);
        RelativeLayout rlTeam = (RelativeLayout) holder.getView(R.id.rl_team);
        TextView tvTeamTitle = (TextView) holder.getView(R.id.tv_team_title);
        LinearLayout llChatRecords = (LinearLayout) holder.getView(R.id.ll_item_inquiry_chat_records);
        TextView tvChatRecords = (TextView) holder.getView(R.id.tv_item_inquiry_chat_records);

        // The team header is hidden before the mode switch so that only mode 4, which turns it
        // back on below, shows it.
        rlTeam.setVisibility(View.GONE);

        switch (status) {
            case 1: //待回复
                tvStatus.setText("待回复");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                tvReply.setText("去回复");
                // Mode 1 leaves the time title as it already is and shows the inquiry time.
                tvTime.setText(DateUtil.formatDate2(orders.inquiry_time));
                break;

            case 2: //已回复
                tvStatus.setText("已回复");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                tvReply.setText("去交流");
                tvTimeTitle.setText("回复时间：");
                tvTime.setText(DateUtil.formatDate2(orders.replay_time));
                break;

            case 3: //已完成
                // In mode 3 the label follows order_status: 3 is cancelled, with the cancel time
                // and no button; 4 is completed, with the case-description button and the inquiry
                // time; any other value leaves these views as they were.
                if (orders.order_status == 3) {
                    tvStatus.setText("已取消");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                    tvReply.setVisibility(View.GONE);
                    tvTimeTitle.setText("取消时间：");
                    tvTime.setText(DateUtil.formatDate(orders.cancel_time));
                } else if (orders.order_status == 4) {
                    tvStatus.setText("已完成");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                    tvReply.setVisibility(View.VISIBLE);
                    tvReply.setText("添加病历描述");
                    tvTimeTitle.setText("咨询时间：");
                    tvTime.setText(DateUtil.formatDate2(orders.inquiry_time));
                }
                // Runs after the order_status branch and overrides only the label and button. For
                // example, order_status 3 with replay_status "2" shows 待回复 and a visible 去回复
                // button but keeps the cancellation time title and time set above.
                if ("2".equals(orders.replay_status)) {
                    tvReply.setVisibility(View.VISIBLE);
                    tvStatus.setText("待回复");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                    tvReply.setText("去回复");
                }
                break;

            case 4: //团队
                // The chat preview shows "暂无" when text is null or empty, since TextUtils.isEmpty
                // is true for both.
                rlTeam.setVisibility(View.VISIBLE);
                tvTeamTitle.setText(orders.title);
                llChatRecords.setVisibility(View.VISIBLE);
                tvChatRecords.setText(TextUtils.isEmpty(orders.text) ? "暂无" : orders.text);
                tvTime.setText(DateUtil.formatDate2(orders.inquiry_time));
                // Only order_status 2 splits on replay_status ("2" awaiting reply, "3" replied); 3
                // and 4 use the same cancelled and completed views as mode 3, with no reply
                // override.
                if (orders.order_status == 2) {
                    tvReply.setVisibility(View.VISIBLE);
                    tvTimeTitle.setText("咨询时间：");
                    if ("2".equals(orders.replay_status)) {
                        tvStatus.setText("待回复");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                        tvReply.setText("去回复");
                    } else if ("3".equals(orders.replay_status)) {
                        tvStatus.setText("已回复");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                        tvReply.setText("去交流");
                    }
                } else if (orders.order_status == 3) {
                    tvStatus.setText("已取消");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                    tvReply.setVisibility(View.GONE);
                    tvTimeTitle.setText("取消时间：");
                    tvTime.setText(DateUtil.formatDate(orders.cancel_time));
                } else if (orders.order_status == 4) {
                    tvStatus.setText("已完成");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                    tvReply.setVisibility(View.VISIBLE);
                    tvReply.setText("添加病历描述");
                    tvTimeTitle.setText("咨询时间：");
                }
                break;

            default:
                break;
        }

        tvName.setText(orders.name);
        // For example, sex "M" and age 30 give "M | 30岁".
        tvInfo.setText(orders.sex + " | " + orders.age + "岁");
        tvRegion.setText(orders.city);
        // 服务类型 1门诊预约，2图文按次，3图文按期，4免费随访，8团队咨询，9电话咨询
        int serviceType = 0;
        // The label is found in two steps, order_type code to an index 0–5 and then index to text.
        // For example, "8" gives 4, which gives 团队咨询, and an unlisted code such as "5" gives -1,
        // which matches no case and leaves the empty string. A null order_type throws
        // NullPointerException in this String switch.
        switch (orders.order_type) {
            case "1":
                serviceType = 0;
                break;
            case "2":
                serviceType = 1;
                break;
            case "3":
                serviceType = 2;
                break;
            case "4":
                serviceType = 3;
                break;
            case "8":
                serviceType = 4;
                break;
            case "9":
                serviceType = 5;
                break;
            default:
                serviceType = -1;
                break;
        }
        String strService = "";
        switch (serviceType) {
            case 0: strService="门诊预约";break;
            case 1: strService="图文咨询（按次）";break;
            case 2: strService="图文咨询（按期）";break;
            case 3: strService="免费随访";break;
            case 4: strService="团队咨询";break;
            case 5: strService="电话咨询";break;
        }
        tvService.setText(strService);

        // The listener is set again on every bind and captures this row's orders, so a click
        // always uses the order last bound to the view.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders whose order_type is "4" (free follow-up in the service list above) open
                // nothing on a row click.
                if ("4".equals(orders.order_type)) {
                    return;
                }
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_no", orders.order_no);
                intent.putExtra("membersHeadimg", orders.headimg);
                // The "team" extra is added only in mode 4 and is left out otherwise.
                if (4 == status) {
                    intent.putExtra("order_type", "team");
                }
                mContext.startActivity(intent);
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case 1 has only an empty statement and no break, so mode 1 falls through into
                // the mode 2 block. Both open member details, but isNoReply is put only in mode 1
                // and is absent in mode 2.
                switch (status) {
                    case 1: ;
                    case 2: {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if (1 == status) {
                            bundle.putBoolean("isNoReply", true);
                        }
                        bundle.putString("membersAccount", orders.account);
                        bundle.putString("membersName", orders.name);
                        bundle.putString("membersHeadimg", orders.headimg);
                        bundle.putString("activityName", "MessageListActivity");
                        intent.putExtras(bundle);
                        intent.setClass(mContext, MembersDetailsActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }

                    case 3: {
                        if (orders.replay_status.equals("2")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();

                            bundle.putBoolean("isNoReply", false);
                            bundle.putString("membersAccount", orders.account);
                            bundle.putString("membersName", orders.name);
                            bundle.putString("membersHeadimg", orders.headimg);
                            bundle.putString("activityName", "MessageListActivity");
                            intent.putExtras(bundle);
                            intent.setClass(mContext, MembersDetailsActivity.class);
                            mContext.startActivity(intent);

                        } else
                            mContext.startActivity(new Intent(mContext, CaseRecordsActivity.class).putExtra("patients_id",
                                    orders.patients_id).putExtra("account", orders.account));
                        break;
                    }
                    case 4: {
                        // order_status 2 opens the team chat with team id, title, unread count and
                        // patient account, and marks isNoReply when replay_status is "1" or "2".
                        // order_status 4 opens case records. Any other status, such as 3 whose
                        // button is hidden, starts nothing.
                        if (orders.order_status == 2) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            if ("1".equals(orders.replay_status) || "2".equals(orders.replay_status)) {
                                bundle.putBoolean("isNoReply", true);
                            }
                            bundle.putString("teamId", orders.team_id);
                            bundle.putString("teamName", orders.title);
                            bundle.putInt("unRead", orders.unread_num);
                            bundle.putString("patient_account", orders.account);
                            intent.putExtras(bundle);
                            intent.setClass(mContext, ChatTeamPatientActivity.class);
                            mContext.startActivity(intent);
                        } else if (orders.order_status == 4) {
                            mContext.startActivity(new Intent(mContext, CaseRecordsActivity.class).putExtra("patients_id",
                                    orders.patients_id).putExtra("account", orders.account));
                        }
                        break;
                    }
                }
            }
        });

    }
}
