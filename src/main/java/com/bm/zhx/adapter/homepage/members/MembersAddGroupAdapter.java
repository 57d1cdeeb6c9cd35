/*
 * Shows the patients about to be added to a group, each with a delete action. A delete tap removes
 * that patient from the adapter's data and redraws the list, then passes the removed patient to
 * the optional DetelePatients listener, so the listener runs after the row is already gone.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonRecyclerAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.List;

public class MembersAddGroupAdapter extends CommonRecyclerAdapter<PatientsBean> {
    private DetelePatients detelePatients;

    public void setDetelePatients(DetelePatients detelePatients) {
        this.detelePatients = detelePatients;
    }

    public MembersAddGroupAdapter(Context context, List<PatientsBean> datas) {
        super(context, datas, R.layout.item_members_add_group_user);
    }

    /**
     * Invoked with the patient removed by a delete tap, after the adapter's list has been updated.
     */
    public interface DetelePatients {
        public void click(PatientsBean patient);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, final PatientsBean bean) {
        CircleImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvSexAge = holder.getView(R.id.tv_sex_age);
        TextView tvDelete = holder.getView(R.id.tv_delete);

        tvName.setText(bean.getName());
        tvSexAge.setText(bean.getSex() + " | " + bean.getAge() + "岁");
        ImageLoadUtil.loading(mContext, bean.getHeadimg(), ivAvatar);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List.remove(Object) drops the first element equal to this row's bean.
                mDatas.remove(bean);
                notifyDataSetChanged();
                // The listener is optional; without it the removal still happens.
                if (detelePatients != null)
                    detelePatients.click(bean);
            }
        });
    }
}
