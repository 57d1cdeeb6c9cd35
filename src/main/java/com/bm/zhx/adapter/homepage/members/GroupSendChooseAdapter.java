/*
 * Drives the expandable list for choosing message recipients: patient groups are headers and
 * patients are children, each with a selection icon. The chosen patients live in selectData and
 * are matched by account, so a patient listed in several groups is chosen in all of them at once.
 * Changes go through addChangeSelect or minusChangeSelect, which rebuild every flag and count from
 * selectData, report the new size through IsAllSelect and refresh the list. The context must be a
 * GroupSendChooseActivity, since header layout reads its custom group list.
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
import com.bm.zhx.activity.homepage.members.group_send.GroupSendChooseActivity;
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupSendChooseAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<AllPatientsBean> mDatas;
    /**
     * Entries are added only after those whose accounts are already present are dropped;
     * getSelectData returns this live list, not a copy.
     */
    private List<PatientsBean> selectData;

    public List<PatientsBean> getSelectData() {
        return selectData;
    }

    /**
     * The IsAllSelect listener is required, since addChangeSelect calls it without a null check.
     */
    public GroupSendChooseAdapter(Context context, List<AllPatientsBean> datas, IsAllSelect isAllSelect) {
        this.mContext = context;
        this.mDatas = datas;
        selectData = new ArrayList<>();
        this.isAllSelect = isAllSelect;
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
    public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_group_send_choose_one, null);
        }

        final ImageView ivGroupSelet = convertView.findViewById(R.id.iv_group_selet);
        TextView tvGroupTitle = convertView.findViewById(R.id.tv_group_title);
        TextView tvGroupNum = convertView.findViewById(R.id.tv_group_num);
        View vTop = convertView.findViewById(R.id.v_top);
        View vBottom = convertView.findViewById(R.id.v_bottom);
        LinearLayout llLine = convertView.findViewById(R.id.ll_line);
        final AllPatientsBean allPatientsBean = mDatas.get(i);

        // The count reads selected over total, so 2 of 5 chosen shows "2/5"; an empty group shows
        // "0".
        tvGroupNum.setText(allPatientsBean.getPatients().size() > 0 ? (allPatientsBean.getSelected_num() + "/" + allPatientsBean.getPatients().size()) : "0");
        // Defaults for most groups are no top or bottom spacer and a visible divider line; the
        // branches below override these per group.
        vTop.setVisibility(View.GONE);
        vBottom.setVisibility(View.GONE);
        llLine.setVisibility(View.VISIBLE);

        if (allPatientsBean.getGroup_name().equals("device_patients")) {
            tvGroupTitle.setText("肺功能管理组");
            vTop.setVisibility(View.VISIBLE);

            // The device_patients group shows a top spacer; when it is empty or collapsed it ends
            // with the bottom spacer and no line, and when expanded the line appears instead while
            // its last child draws the closing spacer.
            if (allPatientsBean.getPatients().size() == 0) {
                llLine.setVisibility(View.GONE);
                vBottom.setVisibility(View.VISIBLE);
            } else {
                if (isExpanded) {
                    vBottom.setVisibility(View.GONE);
                    llLine.setVisibility(View.VISIBLE);
                } else {
                    vBottom.setVisibility(View.VISIBLE);
                    llLine.setVisibility(View.GONE);
                }
            }

        } else if (allPatientsBean.getGroup_name().equals("inquiry_service")) {
            tvGroupTitle.setText("图文咨询（次）");
        } else if (allPatientsBean.getGroup_name().equals("family_service")) {
            tvGroupTitle.setText("图文咨询（期）");
        } else if (allPatientsBean.getGroup_name().equals("phone_service")) {
            tvGroupTitle.setText("电话咨询");
        } else if (allPatientsBean.getGroup_name().equals("no_service")) {
            tvGroupTitle.setText("普通会员");

            if (isExpanded)
                llLine.setVisibility(View.VISIBLE);
            else
                llLine.setVisibility(View.GONE);
        } else if (allPatientsBean.getGroup_name().equals("no_group")) {
            tvGroupTitle.setText("未分组");

            // The ungrouped header toggles its line with expansion only when there are no custom
            // groups; otherwise it keeps the default visible line.
            if (((GroupSendChooseActivity) mContext).getCustomGrouplist().size() == 0) {
                if (isExpanded)
                    llLine.setVisibility(View.VISIBLE);
                else
                    llLine.setVisibility(View.GONE);
            }

        } else {
            tvGroupTitle.setText(allPatientsBean.getGroup_name());

            // Only the last entry of the activity's custom group list, matched by group_id,
            // toggles its line with expansion; other custom groups always show it, and with no
            // custom groups the default stays.
            int groupLen = ((GroupSendChooseActivity) mContext).getCustomGrouplist().size();
            if (groupLen > 0) {
                AllPatientsBean bean = (AllPatientsBean) ((GroupSendChooseActivity) mContext).getCustomGrouplist().get(groupLen - 1);
                if (allPatientsBean.getGroup_id().equals(bean.getGroup_id())) {
                    if (isExpanded)
                        llLine.setVisibility(View.VISIBLE);
                    else
                        llLine.setVisibility(View.GONE);
                } else {
                    llLine.setVisibility(View.VISIBLE);
                }
            }
        }

        ivGroupSelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //所有病友的选中取消状态一致
                if (ivGroupSelet.isSelected()) {
                    minusChangeSelect(allPatientsBean.getPatients());
                } else {
                    addChangeSelect(allPatientsBean.getPatients());
                }
            }
        });

        if (allPatientsBean.getIs_selected().equals("1"))
            ivGroupSelet.setSelected(true);
        else
            ivGroupSelet.setSelected(false);

        return convertView;

    }

    @Override
    public View getChildView(final int i, final int i1, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_group_send_choose_two, null);
        }

        CircleImageView ivAvatar = convertView.findViewById(R.id.iv_avatar);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvSexAge = convertView.findViewById(R.id.tv_sex_age);
        final ImageView ivGroupSelet = convertView.findViewById(R.id.iv_group_selet);
        View vBottom = convertView.findViewById(R.id.v_bottom);
        LinearLayout llLine = convertView.findViewById(R.id.ll_line);

        final PatientsBean patient = mDatas.get(i).getPatients().get(i1);

        tvName.setText(patient.getName());
        tvSexAge.setText(patient.getSex() + " | " + patient.getAge() + "岁");
        ImageLoadUtil.loading(mContext, patient.getHeadimg(), ivAvatar);

        vBottom.setVisibility(View.GONE);
        if (mDatas.get(i).getGroup_name().equals("device_patients")) {
            // Only the last child of the device_patients group gets the bottom spacer, closing
            // that section.
            if (mDatas.get(i).getPatients().size() == (i1 + 1)) {
                vBottom.setVisibility(View.VISIBLE);
            }
        }

        // The last child of every group shows the divider line, found when i1 + 1 equals the
        // patient count, e.g. the third of three patients.
        if (mDatas.get(i).getPatients().size() == (i1 + 1))
            llLine.setVisibility(View.VISIBLE);
        else
            llLine.setVisibility(View.GONE);

        ivGroupSelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One patient is wrapped in a single-item list so the same add and remove paths
                // used for whole groups handle it.
                if (ivGroupSelet.isSelected()) {
                    List<PatientsBean> list_remove = new ArrayList<>();
                    list_remove.add(patient);
                    minusChangeSelect(list_remove);
                } else {
                    List<PatientsBean> list_add = new ArrayList<>();
                    list_add.add(patient);
                    addChangeSelect(list_add);

                }
            }
        });

        if (patient.getIs_selected().equals("1"))
            ivGroupSelet.setSelected(true);
        else
            ivGroupSelet.setSelected(false);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // The list itself never selects children; selection happens only through the icon's click
        // listener.
        return false;
    }

    //----------------------------选中/取消-----------------------------------------------------

    private IsAllSelect isAllSelect;

    public interface IsAllSelect {
        void isAll(int size);
    }

    //所有全选
    public void allSelect(List<PatientsBean> list) {
        addChangeSelect(list);
    }

    //所有反选
    public void unAllSelect() {
        // Clearing selectData and then running the add path with an empty list resets every flag
        // to "0" and every count to 0, and reports 0.
        ArrayList<PatientsBean> list_rm = new ArrayList<>();
        selectData.clear();
        addChangeSelect(list_rm);
    }

    //追加选中改变选中状态
    private void addChangeSelect(List<PatientsBean> list) {
        // Entries whose account is already chosen are collected here; the nested loop costs the
        // input size times the selection size.
        List<PatientsBean> list_rm = new ArrayList<>();
        for (PatientsBean sBean : list) {
            for (PatientsBean pB : selectData) {
                if (pB.getAccount().equals(sBean.getAccount())) {
                    list_rm.add(sBean);
                }
            }
        }

        //复制一份，避免修改分组里的病友列表
        List<PatientsBean> list_add = new ArrayList<>(list);
        // Removing the collected entries means re-selecting a group with 2 of its 5 patients
        // already chosen adds only the other 3.
        list_add.removeAll(list_rm);
        selectData.addAll(list_add);

        // Flags are rebuilt from scratch: all are cleared, then each patient whose account is in
        // selectData is marked, which also marks its group and raises that group's selected_num by
        // one.
        for (AllPatientsBean allBean : mDatas) {
            allBean.setSelected_num(0);
            allBean.setIs_selected("0");
            for (PatientsBean bean : allBean.getPatients()) {
                bean.setIs_selected("0");
                for (PatientsBean sBean : selectData) {
                    if (bean.getAccount().equals(sBean.getAccount())) {
                        bean.setIs_selected("1");
                        allBean.setIs_selected("1");
                        allBean.setSelected_num(allBean.getSelected_num() + 1);
                    }
                }
            }
        }

        isAllSelect.isAll(selectData.size());

        notifyDataSetChanged();
    }

    //删除选中改变选中状态
    public void minusChangeSelect(List<PatientsBean> list) {

        List<PatientsBean> list_remove = new ArrayList<>();
        for (PatientsBean sBean : selectData) {
            for (PatientsBean pB : list) {
                if (sBean.getAccount().equals(pB.getAccount())) {
                    list_remove.add(sBean);
                }
            }
        }

        // Matching is by account, so the passed beans need not be the same objects as those held
        // in selectData.
        selectData.removeAll(list_remove);

        // The cleared list makes the following add call add nothing; it serves only to rebuild
        // flags and report the new count.
        list_remove.clear();
        addChangeSelect(list_remove);

        notifyDataSetChanged();
    }
}
