/*
 * Binds home-page menu tiles with icon, name and an optional state badge, where a pending state
 * takes priority over a not-activated state.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.MenuData;

import java.util.List;

public class MenuAdapter extends CommonBaseAdapter {
    public MenuAdapter(Context context, List list) {
        super(context, list, R.layout.item_homepage_menu);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        final MenuData menuData = (MenuData) item;
        ImageView ivPic = holder.getView(R.id.iv_item_homepage_menu_pic);
        TextView tvName = holder.getView(R.id.tv_item_homepage_menu_name);
        TextView tvState = holder.getView(R.id.tv_item_homepage_menu_state);
        ivPic.setImageResource(menuData.getPicResource());
        tvName.setText(menuData.getName());
        // Any nonzero stateChuLi shows "待处理" whatever stateKaiTong holds. Otherwise a nonzero
        // stateKaiTong shows "未开通", and both zero hides the badge with INVISIBLE, so it still
        // keeps its space. Example: chuLi 0 and kaiTong 1 gives "未开通".
        if(menuData.getStateChuLi() == 0){
            if(menuData.getStateKaiTong() == 0){
                tvState.setVisibility(View.INVISIBLE);
            }else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setBackgroundResource(R.drawable.shape_homepage_menu_state_kaitong_bg);
                tvState.setText("未开通");
            }
        }else {
            tvState.setVisibility(View.VISIBLE);
            tvState.setBackgroundResource(R.drawable.shape_homepage_menu_state_chuli_bg);
            tvState.setText("待处理");
        }
    }
}
