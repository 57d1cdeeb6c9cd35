/*
 * Hosts a two-page message screen: team messages on page 0 and member messages on page 1. A radio
 * group acts as the tab bar, and each tab has an underline view. A pager listener and a
 * radio-group listener keep the checked tab and the shown page in step in both directions. The
 * pager, buttons, fragments and the activity itself are stored in static fields so other classes
 * can reach them. refreshData reloads whichever page is showing.
 */
package com.bm.zhx.activity.homepage.message;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.MyFragmentPagerAdapter;
import com.bm.zhx.fragmet.homepage.message.MemberMessageFragment;
import com.bm.zhx.fragmet.homepage.message.TeamMessageFragment;
import com.bm.zhx.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    private MyFragmentPagerAdapter adapter = null;
    /**
     * Static, so these references point at the most recently created instance and outlive it until
     * replaced.
     */
    public static NoScrollViewPager viewPager;
    private RadioGroup radioGroup = null;
    public static RadioButton rb0,rb1;
    public static TeamMessageFragment fragment1;
    public static MemberMessageFragment fragment2;
    private View view0,view1;

    public static MessageListActivity activity;

    private void assignViews() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_message_list_group);
        rb0 = (RadioButton) findViewById(R.id.rb_message_list_0);
        rb1 = (RadioButton) findViewById(R.id.rb_message_list_1);
        view0 = findViewById(R.id.view_message_list_0);
        view1 = findViewById(R.id.view_message_list_1);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_message_list_content);
        // With only two pages, a limit of 1 keeps the other page's fragment alive while either
        // page is shown.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void initViews() {
        activity = this;
        setContentLayout(R.layout.ac_message_list);
        setTitle("消息");
        assignViews();
        widgetListener();
    }

    @Override
    public void initData() {
        List<Fragment> list = new ArrayList<>();
        fragment1 = new TeamMessageFragment();
        fragment2 = new MemberMessageFragment();
        list.add(fragment1);
        list.add(fragment2);
        adapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager(), list) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter can return a fragment instance other than the ones created just
                // above, for example one restored by the FragmentManager. Reassigning the static
                // fields here ensures refreshData calls getList on the fragment that is actually
                // attached.
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    fragment1 = (TeamMessageFragment) fragment;
                } else if (position == 1) {
                    fragment2 = (MemberMessageFragment) fragment;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);

        // Only the extra value "team" opens the team page. Missing extras, a missing tag or any
        // other value opens the member page.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("messageUnreadTag") != null
                && getIntent().getExtras().getString("messageUnreadTag").equals("team")) {
            viewPager.setCurrentItem(0,false);
        } else {
            viewPager.setCurrentItem(1,false);
        }
    }

    /**
     * Reloads only the visible page's list. Page 0 maps to the team fragment and any other index
     * maps to the member fragment.
     */
    public void refreshData() {
        if (viewPager.getCurrentItem() == 0) {
            fragment1.getList();
        } else {
            fragment2.getList();
        }
    }

    private void widgetListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checking a radio button here fires the group listener, which calls
                // setCurrentItem for the page that is already current. The two listeners therefore
                // settle instead of looping.
                switch (position) {
                    case 0:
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

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Switches pages without animation. The page listener then updates the underline
                // views.
                switch (id) {
                    case R.id.rb_message_list_0:
                        viewPager.setCurrentItem(0,false);
                        break;
                    case R.id.rb_message_list_1:
                        viewPager.setCurrentItem(1,false);
                        break;

                    default:
                        break;
                }
            }
        });
    }

}
