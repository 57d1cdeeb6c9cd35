/*
 * Binds each hospital-choice row from AddressBean.AddressData, showing its name and colouring
 * three fixed prompt entries blue and all other entries black.
 */
package com.bm.zhx.adapter.leftmenu;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.user.AddressBean;

import java.util.List;

/**
 * 选择医院Adapter
 */
public class SelectHospitalAdapter extends CommonBaseAdapter {

    public SelectHospitalAdapter(Context context, List list) {
        super(context, list, R.layout.item_select_hospital);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        final AddressBean.AddressData data = (AddressBean.AddressData) item;
        TextView tvContent = holder.getView(R.id.tv_item_select_hospital_content);
        tvContent.setText(data.getName());
        // The match is exact string equality against the three prompt names. The black branch is
        // needed because a recycled row last shown as a prompt would otherwise stay blue.
        if("没有匹配医院？".equals(data.getName())||"其他科室？".equals(data.getName())||"其他职称？".equals(data.getName())){
            tvContent.setTextColor(Color.parseColor("#3d80ee"));
        }else {
            tvContent.setTextColor(Color.BLACK);
        }
    }

}
