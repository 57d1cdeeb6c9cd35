/*
 * Member detail screen with three pages (info, chat, service) in a ViewPager, kept in sync with a
 * radio group both ways. Each time the screen resumes, getData fetches the member record and hands
 * parts of it to all three fragments, including the chat page's avatar, no-reply state and order
 * banner. While the screen exists, SendMessageUtils is pointed at "patient_" plus the member
 * account, and onDestroy resets it to an empty target. Static fields expose the latest instance,
 * the pager and the radio buttons to other classes.
 */
package com.bm.zhx.activity.homepage.members.members_details;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.MyFragmentPagerAdapter;
import com.bm.zhx.bean.homepage.members.MembersInfoBean;
import com.bm.zhx.fragmet.homepage.chat.ChatMemberFragment;
import com.bm.zhx.fragmet.homepage.members.MembersInfoFragment;
import com.bm.zhx.fragmet.homepage.members.MembersServiceFragment;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.socket.SendMessageUtils;

import java.util.ArrayList;
import java.util.List;

/*会员详情*/
public class MembersDetailsActivity extends BaseActivity
{
	/**
	 * Set in initViews, so it always refers to the most recently created instance, even after that
	 * instance is destroyed.
	 */
	public static MembersDetailsActivity activity;

	MembersInfoFragment membersInfo;
	public ChatMemberFragment chat;
	MembersServiceFragment membersService;
	public static ViewPager viewPager;

	private MyFragmentPagerAdapter adapter=null;

	private RadioGroup radioGroup=null;
	public static RadioButton rb0;
	public static RadioButton rb1;
	public static RadioButton rb2;
	private View view0;
	private View view1;
	private View view2;

	public String patient_account;
	public String patient_name;

	private void assignViews() {
		radioGroup=(RadioGroup)findViewById(R.id.rg_members_details_group);
		rb0=(RadioButton)findViewById(R.id.rb_members_details_0);
		rb1=(RadioButton)findViewById(R.id.rb_members_details_1);
		rb2=(RadioButton)findViewById(R.id.rb_members_details_2);
		view0=(View)findViewById(R.id.view_members_details_0);
		view1=(View)findViewById(R.id.view_members_details_1);
		view2=(View)findViewById(R.id.view_members_details_2);
		viewPager=(ViewPager)findViewById(R.id.vp_members_details_content);
		// A limit of 2 with three pages keeps every fragment alive, so getData can call into all
		// three whichever page is showing.
		viewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void initViews() {
		activity=this;
		setContentLayout(R.layout.ac_members_details);
		// This account drives the info URL, the message target and the request parameters, so it
		// is read before assignViews and initData run.
		patient_account=getIntent().getStringExtra("membersAccount");
		patient_name=getIntent().getStringExtra("membersName");
		setTitle(patient_name);
		assignViews();
		widgetListener();
	}

	@Override
	public void initData() {
		// The insertion order fixes the page indices: 0 is info, 1 is chat and 2 is service.
		// instantiateItem, onPageSelected and the radio listener all rely on these numbers.
		List<Fragment> list=new ArrayList<>();
		membersInfo=new MembersInfoFragment();
		chat=new ChatMemberFragment();
		membersService=new MembersServiceFragment();
		list.add(membersInfo);
		list.add(chat);
		list.add(membersService);
		adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),list){
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment=super.instantiateItem(container,position);
				if(position==0){
					membersInfo=(MembersInfoFragment)fragment;
				}else if(position==1){
					chat=(ChatMemberFragment)fragment;
				}else if(position==2){
					membersService=(MembersServiceFragment)fragment;
				}
				return fragment;
			}
		};
		viewPager.setAdapter(adapter);
		// Outgoing messages are addressed to "patient_" plus the account; onDestroy clears this
		// again.
		SendMessageUtils.getInstance().setTo("patient_"+patient_account);

		// When the screen is opened from "MessageListActivity", it jumps straight to the chat page
		// without animation.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("activityName"))&&"MessageListActivity".equals(getIntent().getStringExtra("activityName")))
		{
			viewPager.setCurrentItem(1, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the chat fragment regardless of the request code.
		chat.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Member data is refetched each time the screen returns to the foreground, not only on
		// first creation.
		getData();
	}

	/*获取数据*/
	public void getData()
	{
		String memberName =  getIntent().getStringExtra("membersNick");
		// The account sits between two fixed URL parts, and the nick comes from the separate
		// "membersNick" extra.
		networkRequest.setURL(RequestUrl.MEMBERS_INFO_1+patient_account+RequestUrl.MEMBERS_INFO_2);
		networkRequest.putParams("nick", memberName);
		networkRequest.putParams("account", patient_account);
		networkRequest.request(1, "会员信息", null, true, new NetworkRequestUtil.OnCallback() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				MembersInfoBean membersInfoBean = gson.fromJson(result,MembersInfoBean.class);
				if(membersInfoBean.getCode()==0)
				{
					// A non-empty remark name replaces the title that was taken from the
					// "membersName" extra.
					if(!TextUtils.isEmpty(membersInfoBean.getInfo().getRemark_name())){
						setTitle(membersInfoBean.getInfo().getRemark_name());
					}
					// The avatar is pushed to chat only while the chat adapter is missing or has
					// no left icon path yet, so later refreshes leave an avatar already set.
					if(chat.adapterChat==null||TextUtils.isEmpty(chat.adapterChat.leftIconPath)){
						chat.refHeading(membersInfoBean.getInfo().getHeadimg());
					}

					membersInfo.setData(membersInfoBean);
					membersService.setData(membersInfoBean.getOrder());
					// Only status "2" calls initIsNoReply, with true; no other status resets it
					// here.
					if(membersInfoBean.getOrder().getReplay_status().equals("2")){
						chat.initIsNoReply(true);
					}
					// Order statuses "3" and "4" hide the banner. Status "2" shows it with a label
					// chosen by order type, for example type "9" gives the phone consultation
					// label. Any other status, or an unlisted type, leaves the banner's visibility
					// or text as it was.
					if(!"3".equals(membersInfoBean.getOrder().getOrder_status())&&!"4".equals(membersInfoBean.getOrder().getOrder_status()))
					{
						if("2".equals(membersInfoBean.getOrder().getOrder_status()))
						{
							chat.llOrderName.setVisibility(View.VISIBLE);
							/*2：图文咨询（按次）3：图文咨询（按期）4 免费随访9：电话咨询*/
							switch (membersInfoBean.getOrder().getOrder_type()) {
								case "2":
									chat.tvOrderName.setText("图文咨询（按次）服务");
									break;
								case "3":
									chat.tvOrderName.setText("图文咨询（按期）服务");
									break;
								case "4":
									chat.tvOrderName.setText("免费随访服务");
									break;
								case "9":
									chat.tvOrderName.setText("电话咨询服务");
									break;
								default:
									break;
							}
						}
					}
					else
					{
						chat.llOrderName.setVisibility(View.GONE);
					}
				}
				else
				{
					showToast(membersInfoBean.getErrMsg());
				}
			}
		});
	}

	/*控件监听*/
	private void widgetListener()
	{
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The page index picks the checked radio button and which one of the three views
				// is visible. Checking the button fires the radio listener, which selects the page
				// that is already current.
				switch (position) {
					case 0:
						rb0.setChecked(true);
						view0.setVisibility(View.VISIBLE);
						view1.setVisibility(View.INVISIBLE);
						view2.setVisibility(View.INVISIBLE);
						break;
					case 1:
						rb1.setChecked(true);
						view0.setVisibility(View.INVISIBLE);
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.INVISIBLE);
						break;
					case 2:
						rb2.setChecked(true);
						view0.setVisibility(View.INVISIBLE);
						view1.setVisibility(View.INVISIBLE);
						view2.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tapping a tab jumps to its page without animation, and that jump then runs
				// onPageSelected above.
				switch (checkedId) {
					case R.id.rb_members_details_0:
						viewPager.setCurrentItem(0, false);
						break;
					case R.id.rb_members_details_1:
						viewPager.setCurrentItem(1, false);
						break;
					case R.id.rb_members_details_2:
						viewPager.setCurrentItem(2, false);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onFinishActivity(View v) {
		// The keyboard is closed through the chat input field before the screen finishes.
		KeyboardUtil.closeKeyboard(chat.etText,mContext);
		finishActivity();
	}

	@Override
	protected void onDestroy() {
		// The message target is cleared before the superclass teardown runs.
		SendMessageUtils.getInstance().setTo("");
		super.onDestroy();
	}
}
