/*
 * Shows a grid of photos in which every list item is an image URL string; convert casts the item
 * to String and hands it to ImageLoadUtil, which loads it into the row's photo view.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.util.ImageLoadUtil;

import java.util.List;

public class BingQingMiaoShuAdapter extends CommonBaseAdapter {

	public BingQingMiaoShuAdapter(Context context, List list) {
		super(context, list, R.layout.item_grid_photo);
	}

	@Override
	public void convert(CommonViewHolder holder, int position, Object item) {
		ImageView ivPic = holder.getView(R.id.iv_item_grid_photo_pic);
		// Items must be Strings, or this cast fails.
		String url = (String) item;

		ImageLoadUtil.loading(mContext, url, ivPic);
	}

}
