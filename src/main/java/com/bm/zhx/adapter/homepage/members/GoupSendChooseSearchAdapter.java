/*
 * Lists patient search results with a selection icon per row, keeping the choice in each
 * PatientsBean's is_selected flag ("1" means chosen). A tap flips the flag and redraws the list so
 * the icon follows the bean. It then splits the whole list into the public listChecked and
 * listNoChecked lists, which callers read to learn the current choice.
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
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索成员adapter
 */
public class GoupSendChooseSearchAdapter extends CommonBaseAdapter {
	/**
	 * The same list object handed to the base class, kept so getCheckList can scan every item, not
	 * only the visible rows.
	 */
	private List<PatientsBean> list;
	/**
	 * Rebuilt only by getCheckList, so both lists stay empty until the first toggle tap.
	 */
	public List<PatientsBean> listChecked = new ArrayList<>();//选中的用户
	public List<PatientsBean> listNoChecked = new ArrayList<>();//未选中的用户

	public GoupSendChooseSearchAdapter(Context context, List list) {
		super(context, list, R.layout.item_group_send_choose_two);
		this.list = list;
	}

	@Override
	public void convert(CommonViewHolder holder, int position, Object item) {
		final PatientsBean bean = (PatientsBean) item;
		TextView tvContent = holder.getView(R.id.tv_item_test_content);
		CircleImageView ivAvatar = holder.getView(R.id.iv_avatar);
		TextView tvName = holder.getView(R.id.tv_name);
		TextView tvSexAge = holder.getView(R.id.tv_sex_age);
		ImageView ivGroupSelet = holder.getView(R.id.iv_group_selet);
		View vBottom = holder.getView(R.id.v_bottom);
		LinearLayout llLine = holder.getView(R.id.ll_line);

		tvName.setText(bean.getName());
		tvSexAge.setText(bean.getSex() + " | " + bean.getAge() + "岁");
		ImageLoadUtil.loading(mContext, bean.getHeadimg(), ivAvatar);

		// Search rows always hide the group divider and bottom spacer that the shared item layout
		// provides.
		vBottom.setVisibility(View.GONE);
		llLine.setVisibility(View.GONE);

		if ("1".equals(bean.getIs_selected()))
			ivGroupSelet.setSelected(true);
		else
			ivGroupSelet.setSelected(false);

		ivGroupSelet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The icon's selected state was just set from this bean, so writing its opposite
				// flips the flag: "1" becomes "0" and anything else becomes "1".
				bean.setIs_selected((ivGroupSelet.isSelected() ? "0" : "1"));//选中
				notifyDataSetChanged();
				getCheckList();
			}
		});

	}

	private void getCheckList() {
		listChecked.clear();
		listNoChecked.clear();
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).getIs_selected())) {
				listChecked.add(list.get(i));
			} else {
				listNoChecked.add(list.get(i));
			}
		}
	}
}
