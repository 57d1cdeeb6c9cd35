/*
 * Renders a single-choice list of groups and remembers the choice by group id rather than by
 * position. Tapping a row's check image writes that group's name into an optional external
 * TextView, then calls setSelectId, which redraws so the rows whose id matches show as selected.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.GroupBean;

import java.util.List;

public class MembersSelectGroupAdapter extends CommonBaseAdapter {


    /**
     * Starts empty; getSelectId returns it unchanged until a group is picked or set.
     */
    private String selectId = "";

    public MembersSelectGroupAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas, R.layout.item_members_select_group);
    }

    private TextView tvGroupName;
    /**
     * Optional; when it is not set, taps change only the selection.
     */
    public void setTvGroupName(TextView tvGroupName){
        this.tvGroupName = tvGroupName;
    }
    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public String getSelectId() {
        return selectId;
    }

    @Override
    public void convert(CommonViewHolder helper, int position, Object o) {

        // The list is a raw type, so every item must be a GroupBean or this cast throws.
        final GroupBean groupBean = (GroupBean) o;
        final TextView tvItemGroupName = (TextView) helper.getView(R.id.tv_item_members_select_group_groupName);
        final ImageView ivItemGroupChecked = (ImageView) helper.getView(R.id.iv_item_members_select_group_checked);
        tvItemGroupName.setText(groupBean.getGroup_name());

        // setSelectId must not be given null, because equals is called on it here for every row.
        if(selectId.equals(groupBean.getId())){
            ivItemGroupChecked.setSelected(true);
        }else{
            ivItemGroupChecked.setSelected(false);
        }

        ivItemGroupChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvGroupName != null){
                    tvGroupName.setText(groupBean.getGroup_name());
                }
                setSelectId(groupBean.getId());
            }
        });

    }


}
