/*
 * Shows a doctor's appointments as three pages in a pager: pending review, in progress and
 * finished. A tab row of three text buttons sits above the pager. Each tab is styled both when it
 * is clicked and when the pager reports a page change, so the tab row and the pager stay in step.
 * After setup, a delayed message moves to the page named by the intent's TYPE extra. On every
 * resume, the appointment switch is fetched from the server and pushed into all three pages. This
 * uses the fragment fields that initData fills.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenActivity;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.fragmet.homepage.appointment.AppointmentFragment;
import com.bm.zhx.fragmet.homepage.appointment.FinishedFragment;
import com.bm.zhx.fragmet.homepage.appointment.WaitCheckFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.NoScrollViewPager;

/**
 * 我的预约
 */

public class MyAppointmentsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mainBottom;
    private RelativeLayout rlWaitReply;
    private TextView btnWaitReply;
    private ImageView ivWaitReply;
    private RelativeLayout rlReplied;

    private TextView btnReplied;
    private ImageView ivReplied;
    private RelativeLayout rlComplete;

    private TextView btnComplete;
    private ImageView ivComplete;
    /**
     * Public and looked up in initViews rather than initView, so it can be reached through the
     * activity instance.
     */
    public TextView tv_wait_reply_unread;

    private NoScrollViewPager viewpager;

    /**
     * These three fields are public and may be replaced in instantiateItem, so callers should read
     * them fresh rather than caching them.
     */
    public WaitCheckFragment waitCheckFragment;  //待审核
    public AppointmentFragment appointmentFragment;   //预约中
    public FinishedFragment finishedFragment;    //已完成

    /**
     * The array index is the pager position and the tab order: 0 is pending review, 1 is in
     * progress and 2 is finished. The adapter's getCount is this array's length.
     */
    private Fragment[] fragments;


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_my_appointment);
        setTitle("我的预约");

        // The right-hand title text is handled in onClick and opens MenZhenActivity.
        tv_public_titleBar_right.setText("设置");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);

        // This must come before the styling below, because initView is what assigns the button and
        // line fields.
        initView();
        // The starting look matches case 0 of onPageSelected: the selected tab gets black text and
        // the theme underline, and the other tabs get grey text and a white line.
        btnWaitReply.setSelected(true);
        btnReplied.setSelected(false);
        btnComplete.setSelected(false);

        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
        btnReplied.setTextColor(getResources().getColor(R.color.grey));
        btnComplete.setTextColor(getResources().getColor(R.color.grey));

        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
        ivReplied.setImageResource(R.drawable.shape_line_white);
        ivComplete.setImageResource(R.drawable.shape_line_white);

        tv_wait_reply_unread = (TextView) findViewById(R.id.tv_wait_reply_unread);
    }

    @Override
    public void initData() {
        waitCheckFragment = new WaitCheckFragment();//待审核
        appointmentFragment = new AppointmentFragment();    //预约中

        finishedFragment = new FinishedFragment();  //已完成

        // The order here fixes the page positions, and the tab ids in onClick and the cases in
        // onPageSelected assume this same order.
        fragments = new Fragment[]{waitCheckFragment, appointmentFragment, finishedFragment};
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment manager only calls getItem for a position it holds no fragment for.
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page restored by the fragment manager replaces the held instance, so the
                // fields always refer to the pages actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                // These casts rely on the array order, so putting a different fragment type at a
                // position would throw ClassCastException here.
                if (position == 0) {
                    waitCheckFragment = (WaitCheckFragment) fragment;
                } else if (position == 1) {
                    appointmentFragment = (AppointmentFragment) fragment;
                } else if (position == 2) {
                    finishedFragment = (FinishedFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        // There are three pages and a limit of two on each side, so all pages stay attached
        // whichever one is shown. That lets getSettingState reach live fragments.
        viewpager.setOffscreenPageLimit(2);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs after both tab clicks and setCurrentItem calls, so the styling done in
                // onClick is applied a second time here. Positions outside 0 to 2 match no case
                // and change nothing.
                switch (position) {
                    case 0:
                        btnWaitReply.setSelected(true);
                        btnReplied.setSelected(false);
                        btnComplete.setSelected(false);

                        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                        btnReplied.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));

                        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 1:

                        btnWaitReply.setSelected(false);
                        btnReplied.setSelected(true);
                        btnComplete.setSelected(false);

                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnReplied.setTextColor(getResources().getColor(R.color.black));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));

                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_theme);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 2:
                        btnWaitReply.setSelected(false);
                        btnReplied.setSelected(false);
                        btnComplete.setSelected(true);

                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnReplied.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.black));

                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_theme);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The jump to the TYPE page happens 500 ms after initData returns, so page 0 is selected
        // first. The handler does not look at the message's what value.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    // 根据传入的 TYPE 切换到对应的页面
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, TYPE "1" moves to page 1 and TYPE "2" moves to page 2. No extras, no
            // TYPE, or any other value leaves the pager on page 0.
            if (getIntent().getExtras() != null && "1".equals(getIntent().getExtras().getString("TYPE"))) {
                // This call has no smooth flag, but the page-change listener still fires and
                // updates the tab styling.
                viewpager.setCurrentItem(1);
            } else if (getIntent().getExtras() != null && "2".equals(getIntent().getExtras().getString("TYPE"))) {
                viewpager.setCurrentItem(2);
            }
        }
    };

    /**
     * Each tab case styles the tabs first and then smooth-scrolls the pager to its page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wait_reply:
                // 待审核
                btnWaitReply.setSelected(true);
                btnReplied.setSelected(false);
                btnComplete.setSelected(false);

                btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                btnReplied.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));

                ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_white);

                viewpager.setCurrentItem(0, true);
                break;

            case R.id.btn_replied:
                btnWaitReply.setSelected(false);
                btnReplied.setSelected(true);
                btnComplete.setSelected(false);

                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnReplied.setTextColor(getResources().getColor(R.color.black));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));

                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_theme);
                ivComplete.setImageResource(R.drawable.shape_line_white);

                viewpager.setCurrentItem(1, true);
                break;

            case R.id.btn_complete:
                btnWaitReply.setSelected(false);
                btnReplied.setSelected(false);
                btnComplete.setSelected(true);

                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnReplied.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.black));

                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_theme);

                viewpager.setCurrentItem(2, true);
                break;

            case R.id.tv_public_titleBar_right:
                // This is the same screen the "设置" label in the title bar points to.
                startActivity(MenZhenActivity.class);
                break;
        }
    }

    /**
     * Views are looked up in the ac_my_appointment layout. Click listeners go on the three text
     * buttons, not on their enclosing layouts, so only taps on the text switch pages.
     */
    private void initView() {
        mainBottom = (LinearLayout) findViewById(R.id.main_bottom);
        rlWaitReply = (RelativeLayout) findViewById(R.id.rl_wait_reply);
        btnWaitReply = (TextView) findViewById(R.id.btn_wait_reply);
        ivWaitReply = (ImageView) findViewById(R.id.iv_wait_reply);
        rlReplied = (RelativeLayout) findViewById(R.id.rl_replied);
        btnReplied = (TextView) findViewById(R.id.btn_replied);
        ivReplied = (ImageView) findViewById(R.id.iv_replied);
        rlComplete = (RelativeLayout) findViewById(R.id.rl_complete);
        btnComplete = (TextView) findViewById(R.id.btn_complete);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);

        // Every tab shares this activity's onClick, which tells them apart by view id.
        btnWaitReply.setOnClickListener(this);
        btnReplied.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    /**
     * These setters replace a tab's whole label text and leave its selected state, colour and
     * underline unchanged.
     */
    public void setBtnWaitReply(String status) {
        btnWaitReply.setText(status);
    }

    public void setBtnReplied(String status) {
        btnReplied.setText(status);
    }

    public void setBtnComplete(String status) {
        btnComplete.setText(status);
    }

    @Override
    protected void onResume() {
        // The switch is fetched again on every resume, so a change made in MenZhenActivity shows
        // once the user comes back.
        super.onResume();
        getSettingState();
    }

    //开关
    private void getSettingState() {
        // The URL is set on the shared networkRequest object just before the request is sent.
        networkRequest.setURL(RequestUrl.GET_SWITCH);
        networkRequest.request(1, "获取所有设置状态", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response body is parsed into SwitchStateBean, and code 0 counts as success.
                SwitchStateBean stateBean = gson.fromJson(result, SwitchStateBean.class);
                if (stateBean.getCode() == 0) {
                    // Only an appoint_switch value of "2" turns the flag on. Any other value,
                    // including null, passes false.
                    if ("2".equals(stateBean.getMsg().getAppoint_switch())) {
                        // All three pages always get the same flag value.
                        waitCheckFragment.setIsKt(true);
                        appointmentFragment.setIsKt(true);
                        finishedFragment.setIsKt(true);
                    } else {
                        waitCheckFragment.setIsKt(false);
                        appointmentFragment.setIsKt(false);
                        finishedFragment.setIsKt(false);
                    }
                } else {
                    // A non-zero code leaves the fragments' current flags as they are and shows
                    // the server's error message as a toast.
                    showToast(stateBean.getErrMsg());
                }
            }
        });
    }
}
