/*
 * Shows the outpatient appointment settings screen: a switch that turns the service on or off on
 * the server, and a grid of 21 weekly slots (7 days × 3 time periods) that each open
 * MenZhenSettingActivity. initData builds placeholder slots, wires the listeners and fetches the
 * switch state. Every onResume refetches the saved slots and swaps them into the matching
 * placeholders. setSwitchState posts the requested state and moves the checkbox and the llOn panel
 * only when the server accepts it. isCloseHint, set by the slot fetch, decides whether turning the
 * service off first asks for confirmation.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.service_setting.MenZhenDateAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.service_setting.FreeBean;
import com.bm.zhx.bean.homepage.service_setting.MenZhenDateBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

//服务设置 -> 门诊预约设置
public class MenZhenActivity extends BaseActivity {

	private LinearLayout llMain;
	private LinearLayout llSwitch;
	private LinearLayout llOn;
	private TextView tvSwitch;
	private CheckBox cbSwitch;
	private GridView gvList;
	private MenZhenDateAdapter adapter;
	/**
	 * Raw list of MenZhenDateData, one per slot, at index (weekDay-1)*3 + (weekTime-1); e.g. day
	 * 2, time 3 sits at index 5.
	 */
	private List list = new ArrayList();
	/**
	 * True when the last slot fetch reported a non-zero count, which makes closing the service
	 * show a confirmation dialog.
	 */
	private boolean isCloseHint = false;

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_service_men_zhen);
		setTitle("预约设置");
		tv_public_titleBar_right.setText("服务介绍");
		tv_public_titleBar_right.setVisibility(View.VISIBLE);
		tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				skipWebPage(RequestUrl.H5_MEN_ZHEN_YU_YUE, "门诊预约服务介绍");
			}
		});
		assignViews();
	}

	@Override
	public void initData() {
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton b, final boolean checked) {
				// The hint text describes what the next tap will do to the current state.
				if (checked) {
					tvSwitch.setText("关闭后将不再为会员提供门诊预约服务");
				} else {
					tvSwitch.setText("开启后将为会员提供门诊预约服务");
				}
				// The click listener is replaced on every state change, so it always holds the
				// latest checked value.
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (checked) {
							// The tap's change is undone at once, so the box only moves after
							// setSwitchState succeeds; "2" asks the server to turn the service on.
							cbSwitch.setChecked(false);
							setSwitchState("2");
						} else {
							// Turning off is undone the same way and sends "1", after a
							// confirmation dialog when isCloseHint is set.
							cbSwitch.setChecked(true);
							if (isCloseHint) {
								HintDialog dialog = new HintDialog(mContext);
								dialog.showMessageTextView();
								dialog.tvTitle.setVisibility(View.GONE);
								dialog.setMessage("关闭后不再为会员提供服务,当前未结束订单仍然有效。");
								dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
									@Override
									public void onConfirm() {
										super.onConfirm();
										setSwitchState("1");
									}
								});
								dialog.show();
							} else {
								setSwitchState("1");
							}
						}
					}
				});
			}
		});

		// Fills the grid with empty placeholders, one for each day 1..7 and time 1..3, all holding
		// only week_day and week_time as strings.
		for (int weekDay = 1; weekDay <= 7; weekDay++) {
			for (int weekTime = 1; weekTime <= 3; weekTime++) {
				MenZhenDateBean.MenZhenDateData data = new MenZhenDateBean.MenZhenDateData("" + weekDay, "" + weekTime);
				list.add(data);
			}
		}

		adapter = new MenZhenDateAdapter(mContext, list);
		gvList.setAdapter(adapter);
		gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
				// The item is either a placeholder or a server record; the editor reads it under
				// the same "menZhenWeekBean" key and uses an empty id to mean a new slot.
				MenZhenDateBean.MenZhenDateData data = (MenZhenDateBean.MenZhenDateData) adapterView.getItemAtPosition(i);
				mBundle.putParcelable("menZhenWeekBean", data);
				startActivity(MenZhenSettingActivity.class, mBundle);
			}
		});
		getData();
	}

	private void assignViews() {
		llMain = (LinearLayout) findViewById(R.id.ll_service_men_zhen_main);
		llSwitch = (LinearLayout) findViewById(R.id.ll_service_men_zhen_switch);
		llOn = (LinearLayout) findViewById(R.id.ll_service_men_zhen_on);
		tvSwitch = (TextView) findViewById(R.id.tv_service_men_zhen_switch);
		cbSwitch = (CheckBox) findViewById(R.id.cb_service_men_zhen_switch);
		gvList = (GridView) findViewById(R.id.gv_service_men_zhen_date_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so slots saved in the editor show up without a manual
		// refresh.
		getMenZhenDate();
	}

	// 获取所有门诊预约时间
	private void getMenZhenDate() {
		networkRequest.setURL(RequestUrl.GET_MEN_ZHEN_DATE);
		networkRequest.request(1, "获取门诊预约时间", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				MenZhenDateBean _MenZhenDateBean = gson.fromJson(response, MenZhenDateBean.class);
				if (_MenZhenDateBean.getCode() == 0) {
					// A non-zero count enables the confirmation on close.
					if (_MenZhenDateBean.getCount() != 0) {
						isCloseHint = true;
					} else {
						isCloseHint = false;
					}
					if (_MenZhenDateBean.getSet().size() > 0) {
						// Each returned record replaces the placeholder with the same week_day and
						// week_time; records matching no slot are dropped, and with duplicates the
						// last one wins.
						for (int i = 0; i < list.size(); i++) {
							MenZhenDateBean.MenZhenDateData data1 = (MenZhenDateBean.MenZhenDateData) list.get(i);
							for (int j = 0; j < _MenZhenDateBean.getSet().size(); j++) {
								MenZhenDateBean.MenZhenDateData data2 = (MenZhenDateBean.MenZhenDateData) _MenZhenDateBean.getSet().get(j);
								if (data1.getWeek_day().equals(data2.getWeek_day())
										&& data1.getWeek_time().equals(data2.getWeek_time())) {
									list.set(i, data2);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
					// The main layout stays hidden until the first successful slot fetch.
					llMain.setVisibility(View.VISIBLE);
				} else {
					showToast(_MenZhenDateBean.getErrMsg());
				}
			}
		});
	}

	// 获取门诊预约开关状态
	private void getData() {
		networkRequest.setURL(RequestUrl.SERVICE_SETTING_SWITCH_MEN_ZHEN);
		networkRequest.request(1, "查看门诊预约开启状态", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				FreeBean _FreeBean = gson.fromJson(response, FreeBean.class);
				if (_FreeBean.getCode() == 0) {
					String isFree = _FreeBean.getSwitchX();// 1为关闭,2为开启
					// "2" means on: the box is checked and the llOn panel is shown; any other
					// value unchecks the box and leaves llOn as it is.
					if ("2".equals(isFree)) {
						cbSwitch.setChecked(true);
						llOn.setVisibility(View.VISIBLE);
					} else {
						cbSwitch.setChecked(false);
					}
				} else {
					showToast(_FreeBean.getErrMsg());
				}
			}
		});
	}

	// 设置门诊预约开关状态
	private void setSwitchState(final String _switch) {
		networkRequest.setURL(RequestUrl.SERVICE_SETTING_SET_SWITCH_MEN_ZHEN);
		networkRequest.putParams("switch", _switch);
		networkRequest.request(2, "设置门诊预约", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				BaseBean _BaseBean = gson.fromJson(response, BaseBean.class);
				if (_BaseBean.getCode() == 0) {
					showToast(_BaseBean.getMsg());
					// On success the box and llOn follow the requested value: "1" hides the panel
					// and unchecks, "2" shows it and checks.
					if ("1".equals(_switch)) {
						llOn.setVisibility(View.GONE);
						cbSwitch.setChecked(false);
					} else {
						llOn.setVisibility(View.VISIBLE);
						cbSwitch.setChecked(true);
					}
				} else {
					showToast(_BaseBean.getErrMsg());
				}
			}
		});
	}
}
