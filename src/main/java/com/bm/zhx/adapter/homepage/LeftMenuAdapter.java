/*
 * Binds each left-menu row from a MenuData item, setting the icon from its drawable resource id
 * and the label from its name. Every list element must be a MenuData, or the cast in convert
 * throws ClassCastException.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.MenuData;

import java.util.List;

public class LeftMenuAdapter extends CommonBaseAdapter {
    public LeftMenuAdapter(Context context, List list) {
        super(context, list, R.layout.item_left_menu);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        final MenuData menuData = (MenuData) item;
        ImageView ivPic = holder.getView(R.id.iv_item_left_menu_pic);
        TextView tvName = holder.getView(R.id.tv_item_left_menu_name);
        ivPic.setImageResource(menuData.getPicResource());
        tvName.setText(menuData.getName());

    }
}
