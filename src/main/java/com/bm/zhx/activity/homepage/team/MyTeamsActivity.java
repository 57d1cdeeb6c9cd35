/*
 * Shows two team lists in a pager, with MyBuildTeamsFragment on page 0 and MyJoinTeamsFragment on
 * page 1, under two tab labels that each have an underline image. initViews looks up the views and
 * draws tab 0 as selected; initData then creates the fragments, binds the adapter and listens for
 * page changes. Each tab change sets the same four things: the selected flag, the text colour and
 * the underline drawable of both tabs. That update is written out in three places (initial setup,
 * onPageSelected and the tab click handler), so a change to the look must be made in all three.
 */
package com.bm.zhx.activity.homepage.team;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.fragmet.homepage.team.MyBuildTeamsFragment;
import com.bm.zhx.fragmet.homepage.team.MyJoinTeamsFragment;
import com.bm.zhx.view.NoScrollViewPager;

/**
 * 我的专家团队界面
 */
public class MyTeamsActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mainBottom;
    private RelativeLayout rlBuildTeam;
    private TextView btnBuildTeam;
    private ImageView ivWaitReply;
    private RelativeLayout rlJoinTeam;
    private TextView btnJoinTeam;
    private ImageView ivComplete;
    private NoScrollViewPager viewpager;
    private MyBuildTeamsFragment waitReplyFragment;
    private MyJoinTeamsFragment completeFragment;
    /**
     * Array order is page order: the adapter returns fragments[position] and reports
     * fragments.length pages, so index 0 and 1 must stay matched to the cases in onPageSelected.
     */
    private Fragment[] fragments;


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_my_teams);
        setTitle("我的专家团队");
        //设置底部滑动条的默认位置和颜色
        initView();
        // The page listener is only added in initData, after the adapter is bound, so the first
        // page's tab look has to be set here by hand; it matches case 0 of onPageSelected.
        btnBuildTeam.setSelected(true);
        btnJoinTeam.setSelected(false);
        btnBuildTeam.setTextColor(getResources().getColor(R.color.black));
        btnJoinTeam.setTextColor(getResources().getColor(R.color.grey));
        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
        ivComplete.setImageResource(R.drawable.shape_line_white);
    }

    @Override
    public void initData() {


        // Uses the viewpager found by initView, so this must run after initViews.
        waitReplyFragment = new MyBuildTeamsFragment();
        completeFragment = new MyJoinTeamsFragment();
        fragments = new Fragment[]{waitReplyFragment, completeFragment};
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };


        //绑定适配器
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step whenever the page changes, including changes made by
                // setCurrentItem in onClick; a position other than 0 or 1 leaves the tabs as they
                // are.
                switch (position) {
                    case 0:
                        btnBuildTeam.setSelected(true);
                        btnJoinTeam.setSelected(false);
                        btnBuildTeam.setTextColor(getResources().getColor(R.color.black));
                        btnJoinTeam.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 1:
                        btnBuildTeam.setSelected(false);
                        btnJoinTeam.setSelected(true);
                        btnBuildTeam.setTextColor(getResources().getColor(R.color.grey));
                        btnJoinTeam.setTextColor(getResources().getColor(R.color.black));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_theme);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_build_team:
                // The tab look is updated at once here instead of waiting for onPageSelected; when
                // that callback also fires, it applies the same state again.
                btnBuildTeam.setSelected(true);
                btnJoinTeam.setSelected(false);
                btnBuildTeam.setTextColor(getResources().getColor(R.color.black));
                btnJoinTeam.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_join_team:
                btnBuildTeam.setSelected(false);
                btnJoinTeam.setSelected(true);
                btnBuildTeam.setTextColor(getResources().getColor(R.color.grey));
                btnJoinTeam.setTextColor(getResources().getColor(R.color.black));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_theme);
                viewpager.setCurrentItem(2, true);
                break;
        }
    }


    /**
     * Both tab texts send their clicks to this activity's onClick, which tells them apart by view
     * id.
     */
    private void initView() {
        mainBottom = (LinearLayout) findViewById(R.id.main_bottom);
        rlBuildTeam = (RelativeLayout) findViewById(R.id.rl_build_team);
        btnBuildTeam = (TextView) findViewById(R.id.btn_build_team);
        ivWaitReply = (ImageView) findViewById(R.id.iv_wait_reply);
        rlJoinTeam = (RelativeLayout) findViewById(R.id.rl_join_team);
        btnJoinTeam = (TextView) findViewById(R.id.btn_join_team);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        btnBuildTeam.setOnClickListener(this);
        btnJoinTeam.setOnClickListener(this);
    }


    /**
     * Public setters let other code replace the tab label text; the selected state and colours set
     * elsewhere are not touched.
     */
    public void setBtnWaitReply(String text) {
        btnBuildTeam.setText(text);
    }

    public void setBtnComplete(String text) {
        btnJoinTeam.setText(text);
    }
}
