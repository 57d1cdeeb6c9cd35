/*
 * Shows one paged list of appointments, fetched from the "complete" path of the appointments
 * endpoint inside a pull-to-refresh container, and opens a detail screen when a row is tapped.
 * initView finds the views before initData attaches the adapter, and every load runs through
 * getList using pageNO and isShowLoading. Becoming visible or pulling down loads page 1, pulling
 * up loads the next page, and each successful reply also rewrites the tab labels and unread badge
 * on the hosting MyAppointmentsActivity. The public static isRefresh flag, when true on resume,
 * forces a reload from page 1.
 */
package com.bm.zhx.fragmet.homepage.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.AppointmentDetailActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenActivity;
import com.bm.zhx.adapter.homepage.appointment.AppointmentAdapter;
import com.bm.zhx.bean.homepage.appointment.AppointmentBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约管理-已结束
 */
public class FinishedFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

	/**
	 * Handed to the adapter in initData and only cleared or appended to afterwards, each change
	 * followed by notifyDataSetChanged.
	 */
	private List list = new ArrayList();
	private AppointmentAdapter adapter;
	private ListView lvList;
	private LinearLayout llEmptyHint;
	private PullToRefreshView pullToRefreshView = null;
	/**
	 * False only while a pull-style request runs; onFinished restores it so visibility loads pass
	 * true to the request.
	 */
	private boolean isShowLoading = true;
	/**
	 * One-based page to request next. Refresh resets it to 1, load-more raises it, and an empty
	 * or failed later page rolls it back.
	 */
	private int pageNO = 1;
	private int pageSize = 10;
	/**
	 * Static, so one value is shared by every instance of this fragment; it is read in onResume
	 * and cleared in onSuccess.
	 */
	public static boolean isRefresh;
	private TextView tvEmptyHint;
	private TextView tvQkt;

	@Override
	public void setLayout() {
		setLayoutView(R.layout.ac_my_appointments_list);
	}

	@Override
	public void initView() {
		initPull();
	}

	@Override
	public void initData() {
		adapter = new AppointmentAdapter(mContext, list, 3);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Rows are cast to AppointmentBean.AppointList; the row's id reaches the detail
				// screen as "appoint_id".
				bundle.putString("appoint_id", ((AppointmentBean.AppointList)list.get(position)).id);
				startActivity(AppointmentDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * Reloads from page 1 each time this tab becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			pageNO = 1;
			getList();
		}
	}

	private void initPull() {
		// Needs the fragment's view to exist already; every view field used later is assigned
		// here.
		lvList = (ListView) getView().findViewById(R.id.lv_list);
		pullToRefreshView = (PullToRefreshView) getView().findViewById(
				R.id.pullToRefreshView);
		llEmptyHint = (LinearLayout) getView().findViewById(R.id.ll_empty_hint);
		tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
		tvQkt = (TextView) getView().findViewById(R.id.tv_qkt);

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterLoadListener(this);

		pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		pullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
		pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
		pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
		pullToRefreshView.getFooterView().setHintLoadMore("加载更多");

		tvQkt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MenZhenActivity.class);
			}
		});
	}

	/**
	 * tvQkt and tvEmptyHint come from initPull, so this must be called after it; true hides the
	 * button and shows the no-orders hint.
	 */
	public void setIsKt(boolean isKt){
		if (isKt){
			tvQkt.setVisibility(View.GONE);
			tvEmptyHint.setText("您还没有已结束订单！");
		} else {
			tvQkt.setVisibility(View.VISIBLE);
			tvEmptyHint.setText("暂时还没有开通该功能");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isShowLoading = false;
		pageNO = 1;
		getList();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh){
			// onHeaderRefresh ignores its view argument, so null is passed; this also turns off
			// isShowLoading exactly as a real pull does.
			onHeaderRefresh(null);
		}
	}

	@Override
	public void onFooterLoad(PullToRefreshView view) {
		isShowLoading = false;
		// Raised before the request; e.g. page 2 shown, pull up asks for 3, and an empty or failed
		// reply lowers it back to 2.
		pageNO++;
		getList();
	}

	private void getList() {
		// With pageNO 2 this requests MY_APPOINTMENTS + "complete?page=2".
		networkRequest.setURL(RequestUrl.MY_APPOINTMENTS + "complete" + "?page=" + pageNO);
		networkRequest.request(1, "我的预约-已结束",
				null, isShowLoading, new NetworkRequestUtil.OnCallback() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						AppointmentBean bean = gson.fromJson(result,
								AppointmentBean.class);
						if (bean.getCode() == 0) {
							// count1 is parsed as an integer: above zero it fills the visible
							// unread badge and the label stays bare; otherwise the badge hides and
							// the label reads e.g. "待审核(0)".
							if (Integer.valueOf(bean.count1) > 0){
								((MyAppointmentsActivity)getActivity()).setBtnWaitReply("待审核");
								((MyAppointmentsActivity)getActivity()).tv_wait_reply_unread.setVisibility(View.VISIBLE);
								((MyAppointmentsActivity)getActivity()).tv_wait_reply_unread.setText(bean.count1);
							} else {
								((MyAppointmentsActivity)getActivity()).setBtnWaitReply("待审核(" + bean.count1 + ")");
								((MyAppointmentsActivity)getActivity()).tv_wait_reply_unread.setVisibility(View.GONE);
							}
							((MyAppointmentsActivity)getActivity()).setBtnReplied("预约中(" + bean.count2 + ")");
							((MyAppointmentsActivity)getActivity()).setBtnComplete("已结束(" + bean.count3 + ")");
							// Only a page-1 reply replaces the rows, so later pages append after
							// them.
							if (1 == pageNO)
								list.clear();
							if (bean.list.size() > 0) {
								list.addAll(bean.list);
								lvList.setVisibility(View.VISIBLE);
								llEmptyHint.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								// Notifies even with no rows so a list just cleared for page 1 is
								// redrawn empty.
								adapter.notifyDataSetChanged();
								if (1 == pageNO) {
									lvList.setVisibility(View.GONE);
									llEmptyHint.setVisibility(View.VISIBLE);
								} else {
									showToast("没有更多数据了！");
									pageNO--;
								}
							}
						} else {
							showToast(bean.getErrMsg());
							if (pageNO > 1) {
								pageNO--;
							}
						}
						// Cleared whatever the reply code, so an error reply also ends a pending
						// resume refresh; onError leaves the flag set.
						isRefresh = false;
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// Page 1 is never lowered, keeping pageNO at least 1.
						if (pageNO > 1) {
							pageNO--;
						}
					}

					@Override
					public void onFinished() {
						// Both gestures share this callback, so both indicators are stopped.
						pullToRefreshView.onHeaderRefreshFinish();
						pullToRefreshView.onFooterLoadFinish();
						isShowLoading = true;
					}
				});
	}
}
