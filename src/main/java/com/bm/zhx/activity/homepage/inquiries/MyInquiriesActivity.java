/*
 * Shows the consultation list as four pages (awaiting reply, replied, completed, team) in a
 * NoScrollViewPager, with a tab bar where each tab is a text label over an underline image.
 * initViews binds the views and styles tab 0 as selected. initData then builds the fragments and
 * adapter, keeps tab styling in step with the pager, and posts a delayed message that can jump to
 * the team tab. Tab clicks restyle the bar and move the pager. On every resume the server switch
 * states are fetched, and one boolean is pushed to all four fragments through setIsKt.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.fragmet.homepage.inquiry.CompleteFragment;
import com.bm.zhx.fragmet.homepage.inquiry.RepliedFragment;
import com.bm.zhx.fragmet.homepage.inquiry.TeamFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitReplyFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.NoScrollViewPager;

/**
 * @className MyInquiriesActivity
 * @classUse 我的咨询界面
 */
public class MyInquiriesActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mainBottom;
    private RelativeLayout rlWaitReply, rlReplied, rlComplete;
    private TextView btnWaitReply, btnReplied, btnComplete;
    private ImageView ivWaitReply, ivReplied, ivComplete;

    /**
     * Holds the four pages in tab order, so an index here is both the pager position and the tab
     * number used in onClick and onPageSelected.
     */
    private Fragment[] fragments;
    private NoScrollViewPager viewpager;
    /**
     * These four fields start as the instances built in initData. instantiateItem overwrites them
     * with whatever fragment the pager actually attaches, so getSettingState reaches the live
     * pages.
     */
    private WaitReplyFragment waitReplyFragment;
    private RepliedFragment repliedFragment;
    private CompleteFragment completeFragment;
    private RelativeLayout rlTeam;
    private TextView btnTeam;
    private ImageView ivTeam;
    private TeamFragment teamFragment;

    /**
     * Public unread badges for the team and awaiting-reply tabs. They are looked up in initView,
     * but this class never sets their text or visibility.
     */
    public TextView tv_team_unread;
    public TextView tv_wait_reply_unread;

    @Override
    public void initViews() {

        // The layout must be set before initView, because every findViewById there needs it.
        setContentLayout(R.layout.ac_my_inquiries);
        setTitle("我的咨询");
        tv_public_titleBar_right.setText("设置");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);

        // initView must run before initData, since initData uses viewpager and the tab views found
        // here.
        initView();

        // Styles tab 0 as selected (black text, theme underline) and the rest as unselected (grey
        // text, white underline), to match the pager's starting page 0.
        btnWaitReply.setSelected(true);
        btnReplied.setSelected(false);
        btnComplete.setSelected(false);
        btnTeam.setSelected(false);
        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
        btnReplied.setTextColor(getResources().getColor(R.color.grey));
        btnComplete.setTextColor(getResources().getColor(R.color.grey));
        btnTeam.setTextColor(getResources().getColor(R.color.grey));
        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
        ivReplied.setImageResource(R.drawable.shape_line_white);
        ivComplete.setImageResource(R.drawable.shape_line_white);
        ivTeam.setImageResource(R.drawable.shape_line_white);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so switch changes made on the settings screen
        // opened from the title bar are applied on return. It needs the fragment fields already
        // set by initData.
        getSettingState();
    }

    @Override
    public void initData() {

        waitReplyFragment = new WaitReplyFragment();
        repliedFragment = new RepliedFragment();
        completeFragment = new CompleteFragment();
        teamFragment = new TeamFragment();

        // The order of this array fixes the page index of each fragment: 0 awaiting reply, 1
        // replied, 2 completed, 3 team.
        fragments = new Fragment[]{waitReplyFragment, repliedFragment, completeFragment, teamFragment};

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                // The adapter calls this only when the fragment manager has no fragment stored for
                // the position, so it hands out the pre-built instance.
                return fragments[arg0];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int arg0) {
                // FragmentPagerAdapter may return a fragment the fragment manager already holds,
                // such as one restored after the activity is recreated, instead of calling
                // getItem. Writing that instance back into the array and the typed fields stops
                // later setIsKt calls from going to detached copies.
                Fragment fragment = (Fragment) super.instantiateItem(container, arg0);
                fragments[arg0] = fragment;
                // The casts rely on the array order above. For example, position 3 must be a
                // TeamFragment, or the cast throws.
                if (arg0 == 0) {
                    waitReplyFragment = (WaitReplyFragment) fragment;
                } else if (arg0 == 1) {
                    repliedFragment = (RepliedFragment) fragment;
                } else if (arg0 == 2) {
                    completeFragment = (CompleteFragment) fragment;
                } else if (arg0 == 3) {
                    teamFragment = (TeamFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Always 4, since the array is never resized.
                return fragments.length;
            }
        };
        viewpager.setAdapter(adapter);
        // Restyles the tab bar whenever the selected page changes. That includes changes made by
        // setCurrentItem in onClick, so styling is applied twice on a tab click, with the same
        // result.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Each case does the same thing for a different index: the selected tab gets
                // setSelected(true), black text and the theme underline, and the other three get
                // grey text and a white underline. Any index outside 0..3 changes nothing.
                switch (arg0) {
                    case 0://待回复
                        btnWaitReply.setSelected(true);
                        btnReplied.setSelected(false);
                        btnComplete.setSelected(false);
                        btnTeam.setSelected(false);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                        btnReplied.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));
                        btnTeam.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        ivTeam.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 1://已回复
                        btnWaitReply.setSelected(false);
                        btnReplied.setSelected(true);
                        btnComplete.setSelected(false);
                        btnTeam.setSelected(false);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnReplied.setTextColor(getResources().getColor(R.color.black));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));
                        btnTeam.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_theme);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        ivTeam.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 2://已完成
                        btnWaitReply.setSelected(false);
                        btnReplied.setSelected(false);
                        btnComplete.setSelected(true);
                        btnTeam.setSelected(false);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnReplied.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.black));
                        btnTeam.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_theme);
                        ivTeam.setImageResource(R.drawable.shape_line_white);
                        break;

                    case 3://我的团队
                        btnWaitReply.setSelected(false);
                        btnReplied.setSelected(false);
                        btnComplete.setSelected(false);
                        btnTeam.setSelected(true);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnReplied.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));
                        btnTeam.setTextColor(getResources().getColor(R.color.black));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        ivTeam.setImageResource(R.drawable.shape_line_theme);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Waits 500 ms before checking the intent, so the pager and adapter set up just above are
        // in place before the team tab may be clicked.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created with no Looper argument while the activity is being built, so it binds to that
     * thread's looper and handleMessage runs there. It only reacts to the single message posted
     * from initData, and it ignores msg.what.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // getExtras() is null when the activity is started with no extras, so this check comes
            // before reading the key.
            if (getIntent().getExtras() != null) {
                // TextUtils.isEmpty is true for both null and "". So any non-empty "TEAM" value,
                // for example "1", leads to performClick on the team tab, which goes through
                // onClick case btn_team and moves to page 3.
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("TEAM"))) {
                    btnTeam.performClick();
                }
            }

        }

    };


    @Override
    public void onClick(View v) {
        // Each tab case sets the bar's styling first, then calls setCurrentItem(index, true) for a
        // smooth move, and onPageSelected then repeats the styling.
        switch (v.getId()) {
            case R.id.btn_wait_reply://待回复
                btnWaitReply.setSelected(true);
                btnReplied.setSelected(false);
                btnComplete.setSelected(false);
                btnTeam.setSelected(false);
                btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                btnReplied.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));
                btnTeam.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                ivTeam.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_replied://已回复
                btnWaitReply.setSelected(false);
                btnReplied.setSelected(true);
                btnComplete.setSelected(false);
                btnTeam.setSelected(false);
                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnReplied.setTextColor(getResources().getColor(R.color.black));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));
                btnTeam.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_theme);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                ivTeam.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.btn_complete://已完成
                btnWaitReply.setSelected(false);
                btnReplied.setSelected(false);
                btnComplete.setSelected(true);
                btnTeam.setSelected(false);
                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnReplied.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.black));
                btnTeam.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_theme);
                ivTeam.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(2, true);
                break;
            case R.id.btn_team://我的团队
                btnWaitReply.setSelected(false);
                btnReplied.setSelected(false);
                btnComplete.setSelected(false);
                btnTeam.setSelected(true);
                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnReplied.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));
                btnTeam.setTextColor(getResources().getColor(R.color.black));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                ivTeam.setImageResource(R.drawable.shape_line_theme);
                viewpager.setCurrentItem(3, true);
                break;
            case R.id.tv_public_titleBar_right://设置
                // Puts the caller name into the inherited mBundle under "activityName" before
                // opening ServiceSettingActivity with that bundle.
                mBundle.putString("activityName", "MyInquiriesActivity");
                startActivity(ServiceSettingActivity.class, mBundle);
                break;
            default:
                break;
        }
    }

    /**
     * Only the four TextView labels get click listeners, so taps are handled by onClick through
     * their ids. mainBottom and the RelativeLayout tab containers are looked up but get no
     * listener here.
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
        rlTeam = (RelativeLayout) findViewById(R.id.rl_team);
        btnTeam = (TextView) findViewById(R.id.btn_team);
        ivTeam = (ImageView) findViewById(R.id.iv_team);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // With four pages and a limit of 3, every page stays attached once it has been created.
        // All fragments therefore stay alive for setIsKt, and none are destroyed when the user
        // moves between tabs.
        viewpager.setOffscreenPageLimit(3);
        btnWaitReply.setOnClickListener(this);
        btnReplied.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnTeam.setOnClickListener(this);

        // Both badge views must exist in ac_my_inquiries, or these fields stay null for outside
        // callers.
        tv_team_unread = (TextView) findViewById(R.id.tv_team_unread);
        tv_wait_reply_unread = (TextView) findViewById(R.id.tv_wait_reply_unread);

    }

    /**
     * Replaces only the label text; selection state, colour and underline are left as they are.
     * The same holds for the three setters below.
     */
    public void setBtnWaitReply(String waitReply) {
        this.btnWaitReply.setText(waitReply);
    }

    public void setBtnReplied(String replied) {
        this.btnReplied.setText(replied);
    }

    public void setBtnComplete(String complete) {
        this.btnComplete.setText(complete);
    }

    public void setBtnTeam(String team) {
        this.btnTeam.setText(team);
    }

    // 服务器同步开关状态
    private void getSettingState() {
        // Sets the URL on the shared networkRequest right before request, because the request uses
        // whatever URL was set last.
        networkRequest.setURL(RequestUrl.GET_SWITCH);
        networkRequest.request(1, "获取所有设置状态", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Parses the whole response into SwitchStateBean. The code field decides between
                // applying the switch states and showing the server's error message.
                SwitchStateBean bean = gson.fromJson(response, SwitchStateBean.class);
                if (bean.getCode() == 0) {

                    // The flag is true if chat_switch is "2" or either of M6 or M12 is "on". For
                    // example, chat_switch "1", M6 "off" and M12 "on" give true. Putting the
                    // literal first makes a null value count as off instead of throwing.
                    if ("2".equals(bean.getMsg().getChat_switch()) || "on".equals(bean.getMsg().getM6()) || "on".equals(bean.getMsg().getM12())) {
                        // All four fragments always get the same value, so they agree on this
                        // state whichever tab is showing.
                        waitReplyFragment.setIsKt(true);
                        repliedFragment.setIsKt(true);
                        completeFragment.setIsKt(true);
                        teamFragment.setIsKt(true);
                    } else {
                        waitReplyFragment.setIsKt(false);
                        repliedFragment.setIsKt(false);
                        completeFragment.setIsKt(false);
                        teamFragment.setIsKt(false);
                    }

                    if ("2".equals(bean.getMsg().getCall_switch())) {
                        // 咨询订单(电话)开关
                    }
                    if ("2".equals(bean.getMsg().getAppoint_switch())) {
                        // 预约订单开关
                    }

                } else {
                    // On any non-zero code the fragments' flags stay as they were, and only the
                    // server's errMsg is shown as a toast.
                    showToast(bean.getErrMsg());
                }
            }

        });
    }

}
