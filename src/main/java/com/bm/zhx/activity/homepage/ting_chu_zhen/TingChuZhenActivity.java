/*
 * Shows two pager pages, one for stop-clinic notices and one for clinic times. The page shown is
 * kept in step with a radio group, two indicator views and the publish button's label. initData
 * builds both fragments and sets the adapter on viewPager, so assignViews must already have run
 * from initViews. The publish button opens the screen for the current page. A result with
 * REQUEST_CODE_REFRESH refreshes page 0, and each resume refreshes page 1 when it is showing.
 */
package com.bm.zhx.activity.homepage.ting_chu_zhen;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.address.HospitalAddressActivity;
import com.bm.zhx.adapter.homepage.MyFragmentPagerAdapter;
import com.bm.zhx.fragmet.homepage.ting_chu_zhen.MenZhenFragment;
import com.bm.zhx.fragmet.homepage.ting_chu_zhen.TingZhenFragment;
import com.bm.zhx.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TingChuZhenActivity extends BaseActivity {

	private RadioGroup radioGroup = null;
	private View view0, view1;
	public Button btnPublish;

	/**
	 * Static fields are set by assignViews and point at the views of the most recently created
	 * instance.
	 */
	public static RadioButton rb0, rb1;
	public static NoScrollViewPager viewPager;

	/**
	 * Serves both as the request code and as the result code the stop-notice screen must return.
	 */
	final public static int REQUEST_CODE_REFRESH = 12312;

	TingZhenFragment fragment1;
	MenZhenFragment fragment2;

	@Override
	public void initViews() {
		setContentLayout(R.layout.ac_ting_chu_zhen);
		setTitle("停/出诊通知");
		tv_public_titleBar_right.setText("执业地点");
		tv_public_titleBar_right.setVisibility(View.VISIBLE);
		tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(HospitalAddressActivity.class);
			}
		});
		assignViews();
		widgetListener();
	}

	@Override
	public void initData() {
		List<Fragment> data = new ArrayList<>();
		fragment1 = new TingZhenFragment();
		fragment2 = new MenZhenFragment();
		data.add(fragment1);
		data.add(fragment2);
		// The instance that super.instantiateItem returns can differ from the ones created above,
		// for example one restored by the fragment manager. Recapturing it keeps fragment1 and
		// fragment2 pointing at the fragments the pager shows, so refreshData reaches them.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), data) {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment = super.instantiateItem(container, position);
				if (position == 0) {
					fragment1 = (TingZhenFragment) fragment;
				} else if (position == 1) {
					fragment2 = (MenZhenFragment) fragment;
				}
				return fragment;
			}
		};
		viewPager.setAdapter(adapter);
	}

	private MyFragmentPagerAdapter adapter = null;

	/**
	 * 定义View
	 */
	private void assignViews() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_ting_chu_zhen_group);
		rb0 = (RadioButton) findViewById(R.id.rb_ting_chu_zhen_0);
		rb1 = (RadioButton) findViewById(R.id.rb_ting_chu_zhen_1);
		view0 = (View) findViewById(R.id.view_ting_chu_zhen_0);
		view1 = (View) findViewById(R.id.view_ting_chu_zhen_1);
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_ting_chu_zhen_content);
		// With only two pages, a limit of 1 keeps the other page's fragment alive while it is
		// hidden.
		viewPager.setOffscreenPageLimit(1);
		btnPublish = (Button) findViewById(R.id.btn_ting_chu_zhen_publish);
	}

	/**
	 * 设置监听
	 */
	private void widgetListener() {
		// 设置导航条选择事件
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						// Checking the radio button also fires the radio group listener, which
						// updates the publish label for this page.
						rb0.setChecked(true);
						view0.setVisibility(View.VISIBLE);
						view1.setVisibility(View.INVISIBLE);
						break;

					case 1:
						rb1.setChecked(true);
						view0.setVisibility(View.INVISIBLE);
						view1.setVisibility(View.VISIBLE);
						break;

					default:
						break;
				}
			}
		});
		// 设置导航条选择事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// The button text changes only here, so it stays as the layout sets it until
					// the first check change.
					case R.id.rb_ting_chu_zhen_0:
						viewPager.setCurrentItem(0, false);
						btnPublish.setText("发布停诊通知");
						break;
					case R.id.rb_ting_chu_zhen_1:
						viewPager.setCurrentItem(1, false);
						btnPublish.setText("发布门诊时间");
						break;
					default:
						break;
				}
			}
		});
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only page 0 waits for a result. Page 1 relies on the refresh in onResume
				// instead.
				if (viewPager.getCurrentItem() == 0) {
					startActivityForResult(PublishTingZhenActivity.class, null, REQUEST_CODE_REFRESH);
				} else {
					startActivity(PublishMenZhenActivity.class);
				}
			}
		});
	}

	public static void setListSize(int listSize) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 reloads on every return to this screen, including after PublishMenZhenActivity
		// closes, because that screen is started without a result.
		if (1 == viewPager.getCurrentItem()) {
			fragment2.refreshData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal 12312, so the publish screen has to finish with that value as its
		// result code.
		if (REQUEST_CODE_REFRESH == requestCode && REQUEST_CODE_REFRESH == resultCode) {
			if (viewPager.getCurrentItem() == 0) {
				fragment1.refreshData();
			}
		}
	}
}
