/*
 * Edits one outpatient slot in one of two modes, chosen by the "activityName" extra. When it comes
 * from PublishMenZhenActivity, it edits a dated temporary clinic (menZhenDateData), hides the
 * on/off row and saves through publishMenZhen. Otherwise it edits a weekly slot (menZhenWeekData)
 * sent by MenZhenActivity and saves through submitAppoint. In both modes a non-empty id marks an
 * existing record: it is loaded first and sent back as "id". An empty id shows the form at once
 * with the switch on. hospitals_id and count are shared form state, filled by the hospital result,
 * the count picker or the loaded record, and are checked before saving.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.address.HospitalAddressActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.service_setting.MenZhenDateBean;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateWeekBean;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateWeekDetailsBean;
import com.bm.zhx.bean.leftmenu.HospitalsAddressBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

//服务设置 -> 门诊预约设置 -> 编辑时间
public class MenZhenSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the request code and as the result code expected back from
	 * HospitalAddressActivity.
	 */
	public static final int REQUEST_CODE_SELECT_ADDRESS = 12110; // 选择医院
	/**
	 * Set only in weekly mode; menZhenDateData is set only in temporary-clinic mode.
	 */
	MenZhenDateBean.MenZhenDateData menZhenWeekData;// 从门诊预约设置进入
	MenZhenDateWeekBean.TemporariesBean menZhenDateData;// 发布临时门诊时使用
	private LinearLayout llMain;
	private LinearLayout llCheckBox;
	private LinearLayout llSwitch;
	private TextView tvTime;
	private CheckBox cbSwitch;
	private LinearLayout llOn;
	private LinearLayout llHospital;
	private TextView tvHospital;
	private LinearLayout llCount;
	private TextView tvCount;
	private EditText etNote;
	private Button btnSubmit;
	/**
	 * "0" when the picker's first option is chosen, otherwise "1" to "20", or the value loaded
	 * from the server.
	 */
	private String count = "";// 支持人数,0为不接受
	private String hospitals_id = "";// 所属医院id 从医院地址列表中选择
	OptionsPickerView pvOptions;
	/**
	 * Picker labels: index 0 is the "no online booking" text and index i is the number i.
	 */
	List<String> listCount = new ArrayList<String>();
	String activityName;

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_service_men_zhen_setting);
		setTitle("预约设置");
		assignViews();
	}

	private void assignViews() {
		llMain = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_main);
		llCheckBox = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_checkBox);
		llSwitch = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_switch);
		tvTime = (TextView) findViewById(R.id.tv_service_men_zhen_setting_time);
		cbSwitch = (CheckBox) findViewById(R.id.cb_service_men_zhen_setting_switch);
		llOn = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_on);
		llHospital = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_hospital);
		llHospital.setOnClickListener(this);
		tvHospital = (TextView) findViewById(R.id.tv_service_men_zhen_setting_hospital);
		llCount = (LinearLayout) findViewById(R.id.ll_service_men_zhen_setting_count);
		llCount.setOnClickListener(this);
		tvCount = (TextView) findViewById(R.id.tv_service_men_zhen_setting_count);
		etNote = (EditText) findViewById(R.id.et_service_men_zhen_setting_note);
		btnSubmit = (Button) findViewById(R.id.btn_service_men_zhen_setting_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		initPickerView();
		activityName = getIntent().getStringExtra("activityName");
		// Temporary-clinic mode; in this mode cbSwitch gets no listener and is ignored on submit.
		if (! TextUtils.isEmpty(activityName) && activityName.equals("PublishMenZhenActivity")) {
			llCheckBox.setVisibility(View.INVISIBLE);
			menZhenDateData = getIntent().getParcelableExtra("menZhenDateBean");
			if (! TextUtils.isEmpty(menZhenDateData.getId())) {
				getMenZhenDetailData(menZhenDateData.getId());
			} else {
				cbSwitch.setChecked(true);
				llMain.setVisibility(View.VISIBLE);
			}
			// Shows the date followed by the day and period label; appoint_day and appoint_time
			// must be numeric strings for parseInt.
			tvTime.setText(menZhenDateData.getAppoint_date() + " " + Tools.stateToWeekTime(Integer.parseInt(menZhenDateData.getAppoint_day()), Integer.parseInt(menZhenDateData.getAppoint_time())));
		} else {
			menZhenWeekData = getIntent().getParcelableExtra("menZhenWeekBean");
			if (! TextUtils.isEmpty(menZhenWeekData.getId())) {
				getAppointData();
			} else {
				cbSwitch.setChecked(true);
				llMain.setVisibility(View.VISIBLE);
			}
			tvTime.setText(Tools.stateToWeekTime(Integer.parseInt(menZhenWeekData.getWeek_day()), Integer.parseInt(menZhenWeekData.getWeek_time())));
			// Same listener-swapping pattern as the service switch, but here a tap only shows or
			// hides the llOn panel; nothing is sent until submit.
			cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton b, final boolean checked) {
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (checked) {
								llOn.setVisibility(View.VISIBLE);
							} else {
								llOn.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_service_men_zhen_setting_hospital:
				mBundle.putString("activityName", "MenZhenSettingActivity");
				startActivityForResult(HospitalAddressActivity.class, mBundle, REQUEST_CODE_SELECT_ADDRESS);
				break;
			case R.id.ll_service_men_zhen_setting_count:
				((InputMethodManager) mContext.getSystemService("input_method")).hideSoftInputFromWindow(etNote.getWindowToken(), 0);
				pvOptions.show();
				break;
			case R.id.btn_service_men_zhen_setting_submit:
				// Temporary clinics always need a hospital and a count; the field's hint text is
				// reused as the error toast.
				if (! TextUtils.isEmpty(activityName) && activityName.equals("PublishMenZhenActivity")) {// 医生发布临时门诊
					if (TextUtils.isEmpty(hospitals_id)) {
						showToast(tvHospital.getHint().toString());
						return;
					}
					if (TextUtils.isEmpty(count)) {
						showToast(tvCount.getHint().toString());
						return;
					}
					publishMenZhen();
				} else {// 门诊预约单次设置
					// A weekly slot switched on (status "1") needs a hospital and a count;
					// switched off, it is sent as status "2" with whatever the fields hold.
					if (cbSwitch.isChecked()) {
						if (TextUtils.isEmpty(hospitals_id)) {
							showToast(tvHospital.getHint().toString());
							return;
						}
						if (TextUtils.isEmpty(count)) {
							showToast(tvCount.getHint().toString());
							return;
						}
						submitAppoint("1");
					} else {
						submitAppoint("2");
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_CODE_SELECT_ADDRESS:// 医院地址
				// The hospital is only taken when the address screen returns this same code as its
				// result.
				if (REQUEST_CODE_SELECT_ADDRESS == resultCode) {
					HospitalsAddressBean.HospitalsBean hospitalBean = data.getParcelableExtra("hospitalAddress");
					hospitals_id = hospitalBean.getId();
					tvHospital.setText(hospitalBean.getHospital());
				}
				break;
		}
	}

	private void initPickerView() {
		pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View view) {
				// The first label maps to "0", and the others are the number itself; e.g. index 5
				// gives count "5" and shows "5人".
				count = (listCount.get(options1)).equals("不接受网上预约") ? "0" : listCount.get(options1);
				tvCount.setText(count + "人");
			}
		})
				.setTitleText("")
				.setTitleBgColor(getResources().getColor(R.color.white))
				.setBgColor(0XFFFFFFFF)
				.setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
				.setTextColorCenter(0XFF000000)
				.setContentTextSize(20)
				.setLineSpacingMultiplier(5f)
				.build();
		// Builds 21 options, so count ranges from 0 to 20.
		for (int i = 0; i < 21; i++) {
			if (i == 0) {
				listCount.add("不接受网上预约");
			} else {
				listCount.add("" + i);
			}
		}
		pvOptions.setPicker(listCount);
	}

	// 获取单条预约详情
	private void getAppointData() {
		// The slot id is appended to the URL path; the request sends no parameters.
		networkRequest.setURL(RequestUrl.GET_MEN_ZHEN_DATE_ONE + "/" + menZhenWeekData.getId());
		networkRequest.request(1, "获取单条预约设置", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				MenZhenDateBean _MenZhenDateBean = gson.fromJson(response, MenZhenDateBean.class);
				if (_MenZhenDateBean.getCode() == 0) {
					// Only the first returned record is used; with an empty set the form stays as
					// it is but is still shown.
					if (_MenZhenDateBean.getSet().size() > 0) {
						MenZhenDateBean.MenZhenDateData data = (MenZhenDateBean.MenZhenDateData) _MenZhenDateBean.getSet().get(0);
						// Status "1" is on, matching the status that submitAppoint sends for a
						// switched-on slot.
						if ("1".equals(data.getAppoint_set_status())) {
							cbSwitch.setChecked(true);
							llOn.setVisibility(View.VISIBLE);
						} else {
							cbSwitch.setChecked(false);
							llOn.setVisibility(View.INVISIBLE);
						}
						tvHospital.setText(data.getHospital());
						etNote.setText(data.getNote());
						hospitals_id = data.getHospitals_id();
						count = data.getCount();
						tvCount.setText(count + "人");
					}
					llMain.setVisibility(View.VISIBLE);
				} else {
					showToast(_MenZhenDateBean.getErrMsg());
				}
			}
		});
	}

	// 设置单条预约设置
	private void submitAppoint(final String status) {
		String note = etNote.getText().toString().trim();
		networkRequest.setURL(RequestUrl.SET_MEN_ZHEN_DATE_ONE);
		// The id is sent only for an existing record; week_day and week_time always identify the
		// slot, so an empty id creates a new one.
		if (! TextUtils.isEmpty(menZhenWeekData.getId())) {
			networkRequest.putParams("id", menZhenWeekData.getId());
		}
		networkRequest.putParams("status", status);
		networkRequest.putParams("count", count);
		networkRequest.putParams("hospital", hospitals_id);
		networkRequest.putParams("note", note);
		networkRequest.putParams("week_day", menZhenWeekData.getWeek_day());
		networkRequest.putParams("week_time", menZhenWeekData.getWeek_time());
		networkRequest.request(2, "设置单条预约设置", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				BaseBean _BaseBean = gson.fromJson(response, BaseBean.class);
				if (_BaseBean.getCode() == 0) {
					showToast("设置成功");
					// Closing returns to MenZhenActivity, whose onResume refetch shows the saved
					// slot.
					finishActivity();
				} else {
					showToast(_BaseBean.getErrMsg());
				}
			}
		});
	}

	// 查看临时出诊详情
	private void getMenZhenDetailData(final String id) {
		// Loads an existing temporary clinic by id and fills the same shared form state as
		// getAppointData.
		networkRequest.setURL(RequestUrl.GET_MEN_ZHEN_DETAILS + "/" + id);
		networkRequest.request(1, "临时出诊详情", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				MenZhenDateWeekDetailsBean _MenZhenDateWeekDetailsBean = gson.fromJson(response, MenZhenDateWeekDetailsBean.class);
				if (_MenZhenDateWeekDetailsBean.getCode() == 0) {
					tvHospital.setText(_MenZhenDateWeekDetailsBean.getTemporary().getHospital());
					etNote.setText(_MenZhenDateWeekDetailsBean.getTemporary().getAppoint_note());
					hospitals_id = _MenZhenDateWeekDetailsBean.getTemporary().getHospitals_id();
					count = _MenZhenDateWeekDetailsBean.getTemporary().getAppoint_count();
					tvCount.setText(count + "人");
					llMain.setVisibility(View.VISIBLE);
				} else {
					showToast(_MenZhenDateWeekDetailsBean.getErrMsg());
				}
			}
		});
	}

	// 医生发布临时门诊(单次)
	private void publishMenZhen() {
		String note = etNote.getText().toString().trim();
		networkRequest.setURL(RequestUrl.PUBLISH_MEN_ZHEN);
		// The id is sent only when editing an existing temporary clinic.
		if (! TextUtils.isEmpty(menZhenDateData.getId())) {
			networkRequest.putParams("id", menZhenDateData.getId());
		}
		// The date and time period come unchanged from the clinic passed in; only count, note and
		// hospital are edited here.
		networkRequest.putParams("appoint_date", menZhenDateData.getAppoint_date());
		networkRequest.putParams("appoint_time", menZhenDateData.getAppoint_time());
		networkRequest.putParams("appoint_count", count);
		networkRequest.putParams("appoint_note", note);
		networkRequest.putParams("hospitals_id", hospitals_id);
		networkRequest.request(2, "医生发布临时出诊", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(final String response) {
				super.onSuccess(response);
				BaseBean _BaseBean = gson.fromJson(response, BaseBean.class);
				if (_BaseBean.getCode() == 0) {
					showToast("发布成功");
					finishActivity();
				} else {
					showToast(_BaseBean.getErrMsg());
				}
			}
		});
	}
}
