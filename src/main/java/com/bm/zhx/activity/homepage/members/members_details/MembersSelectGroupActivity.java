/*
 * Moves one member into a chosen group. The member's current GroupBean arrives in the
 * "membersGroupBean" extra and the member account in "membersAccount". initData shows the current
 * group name, gives the list adapter the name view and then loads every group. Once groups arrive,
 * the adapter preselects the current group's id and the list and save button are revealed. Save
 * posts the account to the endpoint built from the adapter's selected id.
 */
package com.bm.zhx.activity.homepage.members.members_details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.MembersSelectGroupAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.GroupBean;
import com.bm.zhx.bean.user.GroupListBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

public class MembersSelectGroupActivity extends BaseActivity
{
	private LinearLayout llMain;
	private LinearLayout llList;
	private ListView lvList;
	private TextView tvGroupName;
	private MembersSelectGroupAdapter adapter;

	private GroupBean groupBean;

	/**
	 * This raw list is shared with the adapter and filled only once, by getGroupList.
	 */
	private List list = new ArrayList();

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_members_select_group);
		setTitle("会员分组");
		tv_public_titleBar_right.setText("保存");
		tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMembersToGroup();
			}
		});

		llMain = (LinearLayout) findViewById(R.id.ll_members_select_group_main);
		llList = (LinearLayout) findViewById(R.id.ll_members_select_group_list);
		lvList = (ListView) findViewById(R.id.lv_members_select_group_list);
		tvGroupName = (TextView) findViewById(R.id.tv_members_select_group_groupName);
	}

	@Override
	public void initData() {
		groupBean = (GroupBean) getIntent().getSerializableExtra("membersGroupBean");
		tvGroupName.setText(groupBean.getGroup_name());
		adapter = new MembersSelectGroupAdapter(mContext, list);
		// The adapter receives the name view that was first filled from the incoming group.
		adapter.setTvGroupName(tvGroupName);
		lvList.setAdapter(adapter);

		getGroupList();
	}

	/*获取分组列表*/
	private void getGroupList() {
		networkRequest.setURL(RequestUrl.GROUP_LIST);
		networkRequest.request(1, "所有分组", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				GroupListBean bean = gson.fromJson(result, GroupListBean.class);
				if(bean.getCode() == 0)
				{
					// The list and the save button are shown only when at least one group exists.
					// The main area appears on any code-0 response, so an empty result shows the
					// main area with no way to save.
					if(bean.getGroups().size() > 0)
					{
						list.addAll(bean.getGroups());
						// The selection is seeded with the member's current group id, so saving
						// without a change posts to that same group.
						adapter.setSelectId(groupBean.getId());
						llList.setVisibility(View.VISIBLE);
						tv_public_titleBar_right.setVisibility(View.VISIBLE);
					}
					llMain.setVisibility(View.VISIBLE);
				}
				else
				{
					showToast(bean.getErrMsg());
				}
			}
		});
	}

	/*把成员添加到分组*/
	private void setMembersToGroup()
	{
		// The adapter's selected id sits between two fixed URL parts; the member account is sent
		// as "patients_accounts".
		networkRequest.setURL(RequestUrl.ADD_MEMBERS_TO_GROUP_1 + adapter.getSelectId() + RequestUrl.ADD_MEMBERS_TO_GROUP_2);
		String membersAccount = mContext.getIntent().getStringExtra("membersAccount");
		networkRequest.putParams("patients_accounts",membersAccount);
		networkRequest.request(2, "添加成员到分组", null, true,
				new NetworkRequestUtil.OnCallback() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						BaseBean bean = gson.fromJson(result, BaseBean.class);
						if (bean.getCode() == 0)
						{
							// On success the screen closes without a message; failures show errMsg
							// and the screen stays open.
							finishActivity();
						} else {
							showToast(bean.getErrMsg());
						}
					}
				});
	}
}
