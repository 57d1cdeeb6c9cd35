/*
 * Binds each clinic-address row from HospitalsAddressBean.HospitalsBean and routes taps to an
 * OnCallback: the row body goes to onClick, the edit area to onEdit with the bean, and the delete
 * area to onDelete with the id. Two int fields track swipe-to-delete state across rows. When
 * slidingPosition holds a row index, a body tap closes that state and rebinds the list instead of
 * calling onClick. setSelectOperation switches every row to a pick-only form with no edit or
 * delete areas.
 */
package com.bm.zhx.adapter.leftmenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.HospitalsAddressBean;

import java.util.List;

/**
 * 就诊医院地址Adapter
 */
public class HospitalAddressAdapter extends CommonBaseAdapter {

    //滑动删除：1
    //记录上次的开始删除状态的position
    private int slidingPosition = -1;
    //记录正在开始滑动删除的position
    private int lastSlidingPosition = -1;
    // 判断是否是选择地址操作
    private boolean isSelectOperation = false;
    /**
     * Package-private and read at tap time, so a null callback makes every tap a no-op.
     */
    OnCallback onCallback;

    public HospitalAddressAdapter(Context context, List list) {
        super(context, list, R.layout.item_hospital_address);
    }

    /**
     * Takes effect only on the next bind, so rows already visible change only after
     * notifyDataSetChanged.
     */
    public void setSelectOperation(boolean selectOperation) {
        isSelectOperation = selectOperation;
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, Object item) {
        final HospitalsAddressBean.HospitalsBean bean = (HospitalsAddressBean.HospitalsBean) item;
        TextView tvHospital = holder.getView(R.id.tv_item_hospital_address_hospital);
        LinearLayout llEdit = holder.getView(R.id.ll_item_hospital_address_edit);
        TextView tvDepartment = holder.getView(R.id.tv_item_hospital_address_department);
        TextView tvTechnical = holder.getView(R.id.tv_item_hospital_address_technical);
        TextView tvAddress = holder.getView(R.id.tv_item_hospital_address_address);
        LinearLayout llDet = holder.getView(R.id.ll_item_hospital_address_det);

        if (isSelectOperation) {
            llEdit.setVisibility(View.GONE);
            llDet.setVisibility(View.GONE);
        } else {
            // 是否默认就诊地址 0为否，1为是
            if ("1".equals(bean.getIs_default())) {
                // The default address never shows a delete area, so it cannot be removed from this
                // list.
                llDet.setVisibility(View.GONE);
            } else
                llDet.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
        }

        //滑动删除:1
        LinearLayout ll_Context = holder.getView(R.id.ll_slidingDelete_context);
        ll_Context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主界面内容可点击
                if (slidingPosition != -1) {
                    //记录当前正在滑动删除的position
                    lastSlidingPosition = slidingPosition;
                    // Resetting to -1 before notifyDataSetChanged means every rebound row sees no
                    // open delete state, while the old index stays in lastSlidingPosition.
                    slidingPosition = -1;
                    //刷新
                    notifyDataSetChanged();
                } else {//执行主界面的操作
                    if (onCallback != null)
                        onCallback.onClick(bean);
                }
            }
        });

        llDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //记录当前正在滑动删除的position
                lastSlidingPosition = position;

                // The row index is stored before onDelete runs; the callback itself receives only
                // the id.
                if (onCallback != null)
                    onCallback.onDelete(bean.getId());
            }
        });


        tvHospital.setText(bean.getHospital());
        tvDepartment.setText(bean.getDepartment());
        tvTechnical.setText(bean.getTechnical());
        tvAddress.setText(bean.getAddress());

        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit passes the whole bean, while delete passes only its id.
                if (onCallback != null)
                    onCallback.onEdit(bean);
            }
        });
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    abstract public static class OnCallback {
        public void onEdit(HospitalsAddressBean.HospitalsBean bean) {
        }

        public void onDelete(String id) {
        }

        public void onClick(HospitalsAddressBean.HospitalsBean bean) {
        }
    }

}
