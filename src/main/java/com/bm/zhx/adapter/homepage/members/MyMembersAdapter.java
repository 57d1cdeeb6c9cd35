/*
 * Binds patients to list rows showing the avatar, name, sex and age, report time and four service
 * badges. A flag set through setShowLine decides whether the last row draws its divider; no other
 * row shows one.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.List;

public class MyMembersAdapter extends CommonBaseAdapter<PatientsBean> {

    /**
     * Defaults to true. setShowLine does not redraw, so set it before the list binds or notify
     * afterwards.
     */
    private boolean isShowLine = true;
    public MyMembersAdapter(Context mContext, List<PatientsBean> mDatas) {
        super(mContext, mDatas, R.layout.item_my_members_user);
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    @Override
    public void convert(CommonViewHolder helper, int position, PatientsBean patientsBean) {
        CircleImageView ivAvatar = (CircleImageView) helper.getView(R.id.iv_avatar);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvSexAge = (TextView) helper.getView(R.id.tv_sex_age);
        ImageView ivTypeFei = (ImageView) helper.getView(R.id.iv_type_fei);
        ImageView ivTypeCi = (ImageView) helper.getView(R.id.iv_type_ci);
        ImageView ivTypeQi = (ImageView) helper.getView(R.id.iv_type_qi);
        ImageView ivTypeTell = (ImageView) helper.getView(R.id.iv_type_tell);
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        LinearLayout llLine = (LinearLayout) helper.getView(R.id.ll_line);


        tvName.setText(patientsBean.getName());
        tvSexAge.setText(patientsBean.getSex() + " | " + patientsBean.getAge() + "岁");

        // Dashes in the report time become slashes, as in the grouped list.
        tvTime.setText("报到时间：" + patientsBean.getReport_time().replaceAll("-", "/"));

        // Uses the loadingTX variant of the image loader, unlike the other member adapters.
        ImageLoadUtil.loadingTX(mContext, patientsBean.getHeadimg(), ivAvatar);
        // Badges show only for the exact string "1"; rows are recycled, so each badge is set both
        // ways.
        if (patientsBean.getIs_device_exist().equals("1")) {
            ivTypeFei.setVisibility(View.VISIBLE);
        } else {
            ivTypeFei.setVisibility(View.GONE);
        }
        if (patientsBean.getIs_inquiry_service().equals("1")) {
            ivTypeCi.setVisibility(View.VISIBLE);
        } else {
            ivTypeCi.setVisibility(View.GONE);
        }
        if (patientsBean.getIs_family_service().equals("1")) {
            ivTypeQi.setVisibility(View.VISIBLE);
        } else {
            ivTypeQi.setVisibility(View.GONE);
        }
        if (patientsBean.getIs_phone_service().equals("1")) {
            ivTypeTell.setVisibility(View.VISIBLE);
        } else {
            ivTypeTell.setVisibility(View.GONE);
        }

        // With the flag on, only the final row shows the divider: in a list of 4, position 3 gives
        // 4 == 3 + 1 and shows it, while positions 0 to 2 hide it. With the flag off, every row
        // hides it.
        if(isShowLine){
            if (mDatas.size() == position + 1) {
                llLine.setVisibility(View.VISIBLE);
            } else {
                llLine.setVisibility(View.GONE);
            }
        }else {
            llLine.setVisibility(View.GONE);
        }
    }
}
