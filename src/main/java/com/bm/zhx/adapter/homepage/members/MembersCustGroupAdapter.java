/*
 * Feeds an expandable list in which each group is an AllPatientsBean and its children are that
 * group's patients. Group headers show the title with a member count and an icon. The "no_group"
 * entry gets the ungrouped icon; a named group gets its first character and a manage button, shown
 * only while expanded, that passes the group to the ManageGroup callback. Child rows show a
 * patient's details and service badges. Both header and child views decide whether to show the
 * divider row from their position, with the last group handled apart from the rest.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.List;

public class MembersCustGroupAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Read live on every call: the caller's list is kept as given, not copied, so changes to it
     * need a notifyDataSetChanged to show.
     */
    private List<AllPatientsBean> mDatas;
    private ManageGroup manageGroup;
    public MembersCustGroupAdapter(Context context, List<AllPatientsBean> datas, ManageGroup manageGroup) {
        this.mContext = context;
        this.mDatas = datas;
        this.manageGroup = manageGroup;

    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return mDatas.get(i).getPatients().size();
    }

    @Override
    public Object getGroup(int i) {
        return mDatas.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mDatas.get(i).getPatients().get(i1);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false: an id changes whenever
     * entries shift.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. Otherwise the view still holds the
        // previous group's state, which is why every field below is set again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_my_members_custom_group, null);
        }
        LinearLayout llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
        TextView ivGroupIc = (TextView) convertView.findViewById(R.id.iv_group_ic);
        TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
        TextView tvManageGroup = (TextView) convertView.findViewById(R.id.tv_manage_group);
        final ImageView ivGroupJt = (ImageView) convertView.findViewById(R.id.iv_group_jt);
        LinearLayout llLine = (LinearLayout) convertView.findViewById(R.id.ll_line);
        // Visible by default; the branches below may hide it.
        llLine.setVisibility(View.VISIBLE);
        final AllPatientsBean allPatientsBean = mDatas.get(groupPosition);
        // The literal "no_group" name marks the ungrouped bucket. It gets no manage button and a
        // fixed icon, with the text cleared because a recycled header may still carry a letter
        // from a named group.
        if (allPatientsBean.getGroup_name().equals("no_group")) {
            tvManageGroup.setVisibility(View.GONE);


            tvGroupTitle.setText("未分组（" + allPatientsBean.getPatients().size() + "）");
            ivGroupIc.setBackgroundResource(R.mipmap.ic_my_members_weifen);
            ivGroupIc.setText("");
            // Collapsing hides the divider only when the ungrouped bucket is the sole group;
            // alongside other groups its divider stays visible.
            if (mDatas.size() == 1) {
                if (isExpanded) {
                    llLine.setVisibility(View.VISIBLE);
                } else {
                    llLine.setVisibility(View.GONE);
                }
            }

        } else {
            tvGroupTitle.setText(allPatientsBean.getGroup_name() + "（" + allPatientsBean.getPatients().size() + "）");

            if (isExpanded) {
                tvManageGroup.setVisibility(View.VISIBLE);
            } else {
                tvManageGroup.setVisibility(View.GONE);
            }
            ivGroupIc.setBackgroundResource(R.drawable.shape_my_members_group_ico_bg);
            // An empty group name would throw here, since substring(0, 1) needs at least one
            // character.
            ivGroupIc.setText(allPatientsBean.getGroup_name().substring(0, 1));

            // A new listener on each bind captures this header's bean, so a recycled view reports
            // the group it now shows.
            tvManageGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageGroup.click(allPatientsBean);
                }
            });

            int size = mDatas.size();


            // A group whose id matches the last entry's id is treated as the last group, and its
            // divider shows only while expanded. With groups X,Y,Z, collapsing Z hides its line
            // while X and Y always keep theirs.
            if (size > 0) {
                if (allPatientsBean.getGroup_id().equals(mDatas.get(size - 1).getGroup_id())) {
                    if(isExpanded){
                        llLine.setVisibility(View.VISIBLE);
                    }else{
                        llLine.setVisibility(View.GONE);
                    }

                } else {
                    llLine.setVisibility(View.VISIBLE);
                }
            }

        }
        // The arrow image follows the expansion state for every kind of group.
        if (isExpanded) {
            ivGroupJt.setImageResource(R.mipmap.ic_my_members_xiala);

        } else {
            ivGroupJt.setImageResource(R.mipmap.ic_my_members_jinru);
        }



        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_my_members_user, null);
        }

        final CircleImageView ivAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        final TextView tvSexAge = (TextView) convertView.findViewById(R.id.tv_sex_age);
        final ImageView ivTypeFei = (ImageView) convertView.findViewById(R.id.iv_type_fei);
        final ImageView ivTypeCi = (ImageView) convertView.findViewById(R.id.iv_type_ci);
        final ImageView ivTypeQi = (ImageView) convertView.findViewById(R.id.iv_type_qi);
        final ImageView ivTypeTell = (ImageView) convertView.findViewById(R.id.iv_type_tell);
        final TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        LinearLayout llLine = (LinearLayout) convertView.findViewById(R.id.ll_line);

        // Reads from the same per-group patient list that getChildrenCount sizes.
        PatientsBean patientsBean = mDatas.get(groupPosition).getPatients().get(childPosition);
        tvName.setText(patientsBean.getName());
        tvSexAge.setText(patientsBean.getSex() + " | " + patientsBean.getAge() + "岁");

        // Dashes in the report time become slashes, so "a-b-c" shows as "a/b/c".
        tvTime.setText("报到时间：" + patientsBean.getReport_time().replaceAll("-", "/"));

        ImageLoadUtil.loading(mContext, patientsBean.getHeadimg(), ivAvatar);
        // Each badge shows only for the exact string "1"; any other value hides it. Recycled rows
        // are set both ways.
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

        if (mDatas.get(groupPosition).getPatients().size() == childPosition + 1) {

            llLine.setVisibility(View.VISIBLE);
        } else {

            llLine.setVisibility(View.GONE);
        }
        // Final divider rule: in the last group the last child hides its line and the others show
        // one; in every other group each child shows one. In a last group of three patients, rows
        // 0 and 1 show the line and row 2 does not. Matching compares the patient's own group id
        // with the last group's id.
        int size = mDatas.size();
        if(size > 0){
            if (patientsBean.getGroup_id().equals(mDatas.get(size - 1).getGroup_id())) {
                if (mDatas.get(groupPosition).getPatients().size() == childPosition + 1) {
                    llLine.setVisibility(View.GONE);
                } else {
                    llLine.setVisibility(View.VISIBLE);
                }
            }else{
                llLine.setVisibility(View.VISIBLE);
            }
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Implemented by the host to handle the manage button; it receives the whole group bean.
     */
    public interface ManageGroup {
        void click(AllPatientsBean allPatientsBean);
    }
}
