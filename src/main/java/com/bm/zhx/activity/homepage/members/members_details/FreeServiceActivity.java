/*
 * Lets the user pick a message count and a day count from two fixed option grids, then submits
 * both for the member whose account arrives in the "membersAccount" intent extra. The fields
 * stripNum and dayNum are shared by the grid click listeners, setHint and setSwitchState. Each tap
 * updates one of them, refreshes the adapter's checked item and rewrites the hint texts. The
 * submit button posts the current pair, where "0" stands for an option that was left unselected.
 */
package com.bm.zhx.activity.homepage.members.members_details;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.service_setting.FreeAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FreeServiceActivity extends BaseActivity
{
	private TextView tvDayNum;
	private TextView tvStripNum;
	private MyGridView gvStrip;
	private MyGridView gvDay;
	private Button btnSubmit;

	private FreeAdapter adapterStrip;
	private FreeAdapter adapterDay;

	/**
	 * "0" marks an unselected grid: setHint shows nothing for it, and submit is refused only when
	 * both values are still "0".
	 */
	private String dayNum="0";
	private String stripNum="0";

	private List listStrip=new ArrayList();
	private List listDay=new ArrayList();

	private void assignViews() {
		tvDayNum=(TextView)findViewById(R.id.tv_members_free_service_dayNum);
		tvStripNum=(TextView)findViewById(R.id.tv_members_free_service_stripNum);
		gvStrip=(MyGridView)findViewById(R.id.gv_members_free_service_strip);
		gvDay=(MyGridView)findViewById(R.id.gv_members_free_service_day);
		btnSubmit=(Button)findViewById(R.id.btn_members_free_service_submit);
	}

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_members_free_service);
		setTitle("设置免费随访");
		assignViews();
	}

	@Override
	public void initData() {
		// Each option must parse as an integer, because setHint runs Integer.valueOf on whichever
		// value is selected.
		String[] strips={"3","5","10","15","20","30"};
		String[] days={"2","3","5","7","15","30"};

		for(int i=0;i<strips.length;i++)
		{
			listStrip.add(strips[i]);
		}
		adapterStrip=new FreeAdapter(mContext,listStrip);
		adapterStrip.setShowType(1);
		gvStrip.setAdapter(adapterStrip);
		gvStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the chosen value again toggles it off. For example, with stripNum "5",
				// tapping "5" resets it to "0" and clears the checked content, while tapping "10"
				// selects "10"; equals matches because the list items are Strings.
				if(stripNum.equals(parent.getItemAtPosition(position)))
				{
					stripNum="0";
					adapterStrip.setCheckedContent("");
				}
				else
				{
					stripNum=(String) parent.getItemAtPosition(position);
					adapterStrip.setCheckedContent(stripNum);
				}
				setHint();
			}
		});


		for(int i=0;i<days.length;i++)
		{
			listDay.add(days[i]);
		}
		adapterDay=new FreeAdapter(mContext,listDay);
		adapterDay.setShowType(2);
		gvDay.setAdapter(adapterDay);
		gvDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same toggle rule as the strip grid, applied to the day options and
				// adapterDay.
				if(dayNum.equals(parent.getItemAtPosition(position)))
				{
					dayNum="0";
					adapterDay.setCheckedContent("");
				}
				else
				{
					dayNum=(String) parent.getItemAtPosition(position);
					adapterDay.setCheckedContent(dayNum);
				}
				setHint();
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSwitchState();
			}
		});
	}


	/*选择结果提示*/
	private void setHint()
	{
		//天
		if(!TextUtils.isEmpty(dayNum)&& Integer.valueOf(dayNum)>0)
		{
			tvDayNum.setText("在"+dayNum+"天内");
		}
		else
		{
			tvDayNum.setText("");
		}
		//条
		if(!TextUtils.isEmpty(stripNum)&&Integer.valueOf(stripNum)>0)
		{
			tvStripNum.setText(stripNum+"条");
		}
		else
		{
			tvStripNum.setText("");
		}
	}


	/*免费随访*/
	private void setSwitchState()
	{
		final String membersAccount=getIntent().getStringExtra("membersAccount");
		networkRequest.setURL(RequestUrl.SERVICE_MIANFEI_SUIFANG+"/"+membersAccount);
		// With nothing chosen in either grid, a toast is shown and no request is sent; the URL set
		// just above is left unused.
		if(stripNum.equals("0")&&dayNum.equals("0"))
		{
			showToast("请至少选择一项");
			return;
		}
		// An unselected grid is still sent, as "0", so the server always receives both num and
		// days.
		networkRequest.putParams("num",stripNum);
		networkRequest.putParams("days",dayNum);
		networkRequest.request(2, "设置免费随访", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				BaseBean baseBean=gson.fromJson(result,BaseBean.class);
				// Code 0 closes the screen and shows the server message; any other code shows the
				// message and keeps the screen open so the user can retry.
				if(baseBean.getCode()==0)
				{
					finishActivity();
					showToast(baseBean.getMsg());
				}
				else
				{
					showToast(baseBean.getMsg());
				}
			}
		});
	}
}
