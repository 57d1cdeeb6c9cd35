/*
 * Binds a list of patients to rows that show the avatar, name, sex and age, a group label and a
 * check toggle. The check state is kept in a map from patient id to Boolean, not on the row views.
 * setCheckedList seeds that map from a pre-chosen list. Tapping a row's check image flips its map
 * entry and redraws. getCheckedList walks the full data list to rebuild the chosen patients in
 * data order. setGroupInfo supplies the group id-to-name table that convert uses to label each
 * row.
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
import com.bm.zhx.bean.homepage.members.GroupBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MembersChooseAdapter extends CommonBaseAdapter<PatientsBean> {

    /**
     * Caller-supplied list that getCheckedList clears and refills in place, so any other holder of
     * this reference sees the result.
     */
    private ArrayList<PatientsBean> checkedList;
    /**
     * Public and keyed by patient id; a missing key counts as unchecked. The three-argument
     * constructor replaces this map with the caller's, so both sides share one state.
     */
    public Map<String, Boolean> mapChecked = new HashMap<>();
    private List<GroupBean> groupBeanList = new ArrayList<>();
    /**
     * Holds the same reference that is passed to the base class as row data, so the check scan
     * covers exactly the rows being shown.
     */
    private List<PatientsBean> allList;

    public MembersChooseAdapter(Context mContext, List<PatientsBean> mDatas) {
        super(mContext, mDatas, R.layout.item_members_choose_user);
        allList = mDatas;
    }

    public MembersChooseAdapter(Context mContext, List<PatientsBean> mDatas, Map<String, Boolean> mapChecked) {
        super(mContext, mDatas, R.layout.item_members_choose_user);
        this.mapChecked = mapChecked;
        allList = mDatas;

    }

    /**
     * Marks each given patient as checked but never removes earlier entries, so patients already
     * checked stay checked.
     */
    public void setCheckedList(ArrayList<PatientsBean> checkedList) {
        this.checkedList = checkedList;
        for (PatientsBean pb : checkedList) {
            mapChecked.put(pb.getPatients_id(), true);
        }
        notifyDataSetChanged();
    }

    /**
     * setCheckedList must have been called first, since this empties and refills that list. The
     * scan follows allList order, not click order: with data A,B,C and map {C:true, A:true} it
     * returns A,C.
     */
    public ArrayList<PatientsBean> getCheckedList() {
        checkedList.clear();
        for (int i = 0; i < allList.size(); i++) {

            PatientsBean pb = allList.get(i);
            // The null test is needed because unboxing the Boolean of a missing key would throw.
            if (mapChecked.get(pb.getPatients_id()) != null && mapChecked.get(pb.getPatients_id())) {
                checkedList.add(pb);
            }
        }
        return checkedList;
    }

    public void setGroupInfo(List<GroupBean> groupBeanList) {
        this.groupBeanList = groupBeanList;
        notifyDataSetChanged();

    }

    @Override
    public void convert(CommonViewHolder helper, int position, final PatientsBean patient) {
        final CircleImageView ivAvatar = (CircleImageView) helper.getView(R.id.iv_avatar);
        final TextView tvName = (TextView) helper.getView(R.id.tv_name);
        final TextView tvSexAge = (TextView) helper.getView(R.id.tv_sex_age);
        final ImageView ivChoose = (ImageView) helper.getView(R.id.iv_choose);
        LinearLayout llLine = (LinearLayout) helper.getView(R.id.ll_line);
        TextView tvGroup = (TextView) helper.getView(R.id.tv_group);
        tvSexAge.setText(patient.getSex() + " | " + patient.getAge() + "岁");
        tvName.setText(patient.getName());

        // Default label for ungrouped patients. It is overwritten when the patient's first group
        // id matches a known group, and a later match in the list wins over an earlier one.
        tvGroup.setText("未分组");
        for (GroupBean gb : groupBeanList) {
            // Assumes group_names holds at least one entry; only its first element is compared
            // with each group's id.
            if (patient.getGroup_names().get(0).equals(gb.getId())) {
                tvGroup.setText(gb.getGroup_name());

            }
        }

        ImageLoadUtil.loading(mContext, patient.getHeadimg(), ivAvatar);
        // Rows are reused, so the selection is reset from the map on every bind; an absent id
        // shows as unselected.
        ivChoose.setSelected(mapChecked.get(patient.getPatients_id()) != null ? mapChecked.get(patient.getPatients_id()) : false);

        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the inverse of what is shown, then redraws so the image picks up the new
                // map value.
                mapChecked.put(patient.getPatients_id(), !ivChoose.isSelected());
                notifyDataSetChanged();
            }
        });

    }

}
