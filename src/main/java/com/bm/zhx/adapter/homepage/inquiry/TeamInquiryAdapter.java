/*
 * Shows one inquiry order per row in the item_inquiry layout and wires the row and its action
 * button to the screens for that order. The mode passed to the constructor (1 awaiting reply, 2
 * replied, 3 finished, 4 team) applies to every row. convert sets the status label, time and
 * button from order_status and replay_status, then the patient fields and service label. It then
 * sets listeners whose targets depend on the same mode and fields. In team mode a completed order
 * still waiting for a reply is both drawn and handled as awaiting reply.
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

public class TeamInquiryAdapter extends CommonBaseAdapter {

    /**
     * Fixed by the constructor and read both while binding and inside the click listeners; a value
     * outside 1–4 hits the default branch, so the status views and the button's action stay unset.
     */
    private int status = 1;

    public TeamInquiryAdapter(Context context, List list, int status) {
        super(context, list, R.layout.item_inquiry);
        this.status = status;
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {
        // Every list element must be an InquiryBean.Orders, or this cast throws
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
        //必须在case4前面修改
        rlTeam.setVisibility(View.GONE);
        switch (status) {
            case 1: //待回复
                tvStatus.setText("待回复");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                tvReply.setText("去回复");
                // Mode 1 keeps whatever time title the row already has and shows the inquiry time.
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
                // Mode 3 uses order_status alone: 3 hides the button and shows the cancel time,
                // and 4 shows the case-description button with the inquiry time. replay_status is
                // not read here, and other statuses leave the views untouched.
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
                break;

            case 4: //团队
                rlTeam.setVisibility(View.VISIBLE);

                tvTeamTitle.setText(orders.title);
                llChatRecords.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty treats null and "" alike, so either shows "暂无".
                tvChatRecords.setText(TextUtils.isEmpty(orders.text) ? "暂无" : orders.text);
                tvTime.setText(DateUtil.formatDate2(orders.inquiry_time));
                // A recycled row may come from a cancelled order, so the reply button and the time
                // title are reset here; the cancelled branch below changes them again.
                tvReply.setVisibility(View.VISIBLE);
                tvTimeTitle.setText("咨询时间：");
                // For order_status 2, replay_status "2" gives awaiting reply and "3" gives
                // replied; any other value keeps the button shown by the reset above but leaves
                // the label text as it was.
                if (orders.order_status == 2) {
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
                    // A completed order can still be waiting for a reply. For example,
                    // order_status 4 with replay_status "2" shows 待回复 and 去回复, while "3" shows 已完成
                    // with the case-description button.
                    if ("2".equals(orders.replay_status)) {
                        tvStatus.setText("待回复");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                        tvReply.setText("去回复");
                    } else if ("3".equals(orders.replay_status)) {
                        tvStatus.setText("已完成");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvReply.setVisibility(View.VISIBLE);
                        tvReply.setText("添加病历描述");
                        tvTimeTitle.setText("咨询时间：");
                    }

                }
                break;

            default:
                break;
        }

        tvName.setText(orders.name);
        // For example, sex "F" and age 42 give "F | 42岁".
        tvInfo.setText(orders.sex + " | " + orders.age + "岁");
        tvRegion.setText(orders.city);
        // 服务类型 1门诊预约，2图片按次，3图片按期，4免费随访，8团队咨询，9电话咨询
        int serviceType = 0;
        // Two-step lookup from order_type code to index to label. For example, "3" gives 2, which
        // gives 图片咨询（按期）, while an unlisted code gives -1, no label matches, and the text stays
        // empty. A null order_type throws NullPointerException in this String switch.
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
            case 1: strService="图片咨询（按次）";break;
            case 2: strService="图片咨询（按期）";break;
            case 3: strService="免费随访";break;
            case 4: strService="团队咨询";break;
            case 5: strService="电话咨询";break;
        }
        tvService.setText(strService);
        // Re-set on each bind with this row's orders captured, so a click acts on the order
        // currently shown.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose order_type is "4" opens nothing when clicked.
                if ("4".equals(orders.order_type)) {
                    return;
                }
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_no", orders.order_no);
                intent.putExtra("membersHeadimg", orders.headimg);
                // Only team mode tags the detail screen with order_type "team".
                if (4 == status) {
                    intent.putExtra("order_type", "team");
                }
                mContext.startActivity(intent);
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty statement under case 1 falls through into case 2, so both modes open
                // member details; isNoReply is put only when status is 1.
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
                        // Mode 3 always opens case records with patients_id and account, whatever
                        // the order's state.
                        Intent intent = new Intent(mContext, CaseRecordsActivity.class).putExtra("patients_id", orders.patients_id)
                                .putExtra("account", orders.account);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 4: {
                        if (orders.order_status == 2 || orders.replay_status.equals("2")) {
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
