/*
 * Shows a member's pre-consultation record: an illness description with images and a medication
 * description with images, fetched by the member account from the intent. Each list backs its own
 * grid adapter and is also handed whole to PhotoShowBigActivity, together with the tapped
 * position, when an image is tapped. The grids stay empty until the request succeeds and fills the
 * lists.
 */
package com.bm.zhx.activity.homepage.members.members_details;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.adapter.homepage.members.BingQingMiaoShuAdapter;
import com.bm.zhx.bean.homepage.members.ZhenQianMiaoShuBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyGridView;

import java.util.ArrayList;

/*诊前描述*/
public class ZhenQianMiaoShuActivity extends BaseActivity
{
	private TextView tvBingQing;
	private MyGridView gvBingQing;
	private TextView tvYaoWu;
	private MyGridView gvYaoWu;

	private BingQingMiaoShuAdapter adapterBingQing;
	private BingQingMiaoShuAdapter adapterYaoWu;

	/**
	 * These lists belong to the activity and are shared by reference with the adapters, so getData
	 * fills them in place and then notifies.
	 */
	private ArrayList<String> listBingQing=new ArrayList<>();
	private ArrayList<String> listYaoWu=new ArrayList<>();

	private void assignViews() {
		tvBingQing=(TextView)findViewById(R.id.tv_zhen_qing_miao_shu_bingQing);
		gvBingQing=(MyGridView)findViewById(R.id.gv_zhen_qing_miao_shu_bingQing);
		tvYaoWu=(TextView)findViewById(R.id.tv_zhen_qing_miao_shu_yaoWu);
		gvYaoWu=(MyGridView)findViewById(R.id.gv_zhen_qing_miao_shu_yaoWu);
	}

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_zhen_qing_mian_shu);
		setTitle("诊前描述");
		assignViews();
	}

	@Override
	public void initData() {
		adapterBingQing=new BingQingMiaoShuAdapter(mContext,listBingQing);
		gvBingQing.setAdapter(adapterBingQing);
		adapterYaoWu=new BingQingMiaoShuAdapter(mContext,listYaoWu);
		gvYaoWu.setAdapter(adapterYaoWu);
		// The request is asynchronous: the listeners below are attached before any data arrives,
		// and a tap is only possible once images are shown.
		getData();

		gvBingQing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mBundle is reused across taps, and both keys are overwritten each time, so only
				// the tapped grid's list and position reach the viewer.
				mBundle.putStringArrayList("listPath",listBingQing);
				mBundle.putInt("position",position);
				startActivity(PhotoShowBigActivity.class,mBundle);
			}
		});
		gvYaoWu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBundle.putStringArrayList("listPath",listYaoWu);
				mBundle.putInt("position", position);
				startActivity(PhotoShowBigActivity.class,mBundle);
			}
		});
	}

	/*获取数据*/
	private void getData()
	{
		String membersAccount = getIntent().getStringExtra("membersAccount");
		// The member account sits between two fixed URL parts.
		networkRequest.setURL(RequestUrl.GET_MEMBERS_ZHEN_QIAN_MIAO_SHU_1+membersAccount+ RequestUrl.GET_MEMBERS_ZHEN_QIAN_MIAO_SHU_2);
		networkRequest.request(1, "用药及病情诊前描述", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ZhenQianMiaoShuBean bean=gson.fromJson(result,ZhenQianMiaoShuBean.class);
				if(bean.getCode()==0)
				{
					tvBingQing.setText(bean.getInquiryData().getIll_desc());
					tvYaoWu.setText(bean.getInquiryData().getDrug_desc());
					// Images are appended and the grid refreshed only when the list is non-empty.
					// An empty list leaves the grid blank, while the description text is set
					// either way.
					if(bean.getInquiryData().getIll_imgs().size()>0)
					{
						listBingQing.addAll(bean.getInquiryData().getIll_imgs());
						adapterBingQing.notifyDataSetChanged();
					}
					if(bean.getInquiryData().getDrug_imgs().size()>0)
					{
						listYaoWu.addAll(bean.getInquiryData().getDrug_imgs());
						adapterYaoWu.notifyDataSetChanged();
					}
				}
				else
				{
					// On a non-zero code only errMsg is shown; the texts and grids keep their
					// empty starting state.
					showToast(bean.getErrMsg());
				}
			}
		});
	}
}
