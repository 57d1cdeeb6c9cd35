/*
 * Binds a menu grid from MenuData items, giving each row the item's drawable resource as its icon
 * and the item's name as its label, using the item_chat_input_menu layout.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.MenuData;

import java.util.List;

/**
 * 底部菜单
 */
public class ChatInputMenuAdapter extends CommonBaseAdapter {

	public ChatInputMenuAdapter(Context context, List list) {
		super(context, list, R.layout.item_chat_input_menu);
	}

	@Override
	public void convert(CommonViewHolder holder, int position, Object item) {
		MenuData data = (MenuData) item;
		ImageView ivPic = holder.getView(R.id.iv_item_chat_input_menu_pic);
		TextView tvName = holder.getView(R.id.tv_item_chat_input_menu_name);

		// getPicResource must return a drawable resource id, because it is passed straight to
		// setImageResource.
		ivPic.setImageResource(data.getPicResource());
		tvName.setText(data.getName());
	}

}
