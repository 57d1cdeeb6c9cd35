/*
 * Hosts three article lists (use most, read most, newest) in a NoScrollViewPager under a row of
 * tab labels, each with an indicator image below it. The selected tab is styled black with the
 * theme line and the others grey with the white line; the same styling block appears in initViews,
 * onPageSelected and onClick, so a change to one must be repeated in the others. initViews stores
 * this instance in a static field, from which enterDetails and the setBtn methods can be reached.
 * Article details and search are both started with request code 1004, and an OK result under that
 * code is passed on to this screen's own caller before it finishes.
 */
package com.bm.zhx.activity.homepage.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.bm.zhx.bean.homepage.articles.ArticlesBean;
import com.bm.zhx.fragmet.homepage.articles.NewestFragment;
import com.bm.zhx.fragmet.homepage.articles.ReadMostFragment;
import com.bm.zhx.fragmet.homepage.articles.UseMostFragment;
import com.bm.zhx.view.NoScrollViewPager;

public class LibraryArticlesActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlSousuo;
    private LinearLayout mainBottom;
    private RelativeLayout rlUse;
    private TextView btnUseMost;
    private ImageView ivWaitReply;
    private RelativeLayout rlRead;
    private TextView btnReadMost;
    private ImageView ivReplied;
    private RelativeLayout rlNewest;
    private TextView btnNewest;
    private ImageView ivComplete;
    private NoScrollViewPager viewpager;

    private UseMostFragment useMostFragment;
    private ReadMostFragment readMostFragment;
    private NewestFragment newestFragment;
    private Fragment[] fragments;
    /**
     * Holds the most recently created instance, assigned in initViews before the layout is set.
     */
    public static LibraryArticlesActivity activity;

    @Override
    public void initViews() {
        activity = this;
        setContentLayout(R.layout.ac_library_articles);
        setTitle("科普文库");

        // Must run before the styling below, because it binds the tab views.
        initView();

        //默认选中第一个标签
        btnUseMost.setSelected(true);
        btnReadMost.setSelected(false);
        btnNewest.setSelected(false);
        btnUseMost.setTextColor(getResources().getColor(R.color.black));
        btnReadMost.setTextColor(getResources().getColor(R.color.grey));
        btnNewest.setTextColor(getResources().getColor(R.color.grey));
        // Index 0 pairs btnUseMost with ivWaitReply, 1 pairs btnReadMost with ivReplied, and 2
        // pairs btnNewest with ivComplete.
        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
        ivReplied.setImageResource(R.drawable.shape_line_white);
        ivComplete.setImageResource(R.drawable.shape_line_white);
    }

    @Override
    public void initData() {
        useMostFragment = new UseMostFragment();
        readMostFragment = new ReadMostFragment();
        newestFragment = new NewestFragment();
        // The order of this array fixes the page index used by onPageSelected and onClick: 0 use
        // most, 1 read most, 2 newest.
        fragments = new Fragment[]{useMostFragment, readMostFragment, newestFragment};
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                // Always three pages.
                return fragments.length;
            }
        };
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        btnUseMost.setSelected(true);
                        btnReadMost.setSelected(false);
                        btnNewest.setSelected(false);
                        btnUseMost.setTextColor(getResources().getColor(R.color.black));
                        btnReadMost.setTextColor(getResources().getColor(R.color.grey));
                        btnNewest.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 1:
                        btnUseMost.setSelected(false);
                        btnReadMost.setSelected(true);
                        btnNewest.setSelected(false);
                        btnUseMost.setTextColor(getResources().getColor(R.color.grey));
                        btnReadMost.setTextColor(getResources().getColor(R.color.black));
                        btnNewest.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_theme);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 2:
                        btnUseMost.setSelected(false);
                        btnReadMost.setSelected(false);
                        btnNewest.setSelected(true);
                        btnUseMost.setTextColor(getResources().getColor(R.color.grey));
                        btnReadMost.setTextColor(getResources().getColor(R.color.grey));
                        btnNewest.setTextColor(getResources().getColor(R.color.black));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivReplied.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_theme);
                        break;
                    // Only indexes 0 to 2 exist, so default does nothing.
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the code used by both enterDetails and the search launch. Example:
        // ArticlesWebActivity sets RESULT_OK only when its activityName extra is
        // MembersDetailsActivity; enterDetails forwards this screen's own activityName, so this
        // branch runs only when this screen was opened with that name, and then title, URL and id
        // travel back one more level.
        if (1004 == requestCode && resultCode == Activity.RESULT_OK) {
            mIntent.putExtra("Title", data.getStringExtra("Title"));
            mIntent.putExtra("requestUrl", data.getStringExtra("requestUrl"));
            mIntent.putExtra("articleId",data.getStringExtra("articleId"));
            setResult(Activity.RESULT_OK, mIntent);
            finishActivity();
        }
    }

    /**
     * Builds the extras ArticlesWebActivity reads: activityName decides what its send button does
     * and articleId is what it fetches details with; title, content and link are passed along as
     * well.
     */
    public void enterDetails(ArticlesBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("activityName", getIntent().getStringExtra("activityName"));
        bundle.putString("Title", bean.title);
        bundle.putString("htmlData", bean.content);
        bundle.putString("requestUrl", bean.link);
        bundle.putString("articleId", bean.id);
        startActivityForResult(ArticlesWebActivity.class, bundle, 1004);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sousuo:
                // Search gets this screen's own extras, so it receives the same activityName, and
                // its result comes back under 1004 too.
                startActivityForResult(SearchArticlesActivity.class, getIntent().getExtras(), 1004);
                break;
            case R.id.btn_use_most:
                btnUseMost.setSelected(true);
                btnReadMost.setSelected(false);
                btnNewest.setSelected(false);
                btnUseMost.setTextColor(getResources().getColor(R.color.black));
                btnReadMost.setTextColor(getResources().getColor(R.color.grey));
                btnNewest.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                // If the page actually changes, onPageSelected also fires and reapplies the same
                // styling.
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_read_most:
                btnUseMost.setSelected(false);
                btnReadMost.setSelected(true);
                btnNewest.setSelected(false);
                btnUseMost.setTextColor(getResources().getColor(R.color.grey));
                btnReadMost.setTextColor(getResources().getColor(R.color.black));
                btnNewest.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_theme);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.btn_newest:
                btnUseMost.setSelected(false);
                btnReadMost.setSelected(false);
                btnNewest.setSelected(true);
                btnUseMost.setTextColor(getResources().getColor(R.color.grey));
                btnReadMost.setTextColor(getResources().getColor(R.color.grey));
                btnNewest.setTextColor(getResources().getColor(R.color.black));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivReplied.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_theme);
                viewpager.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * Clicks are taken on the search bar and the three tab labels, not on their surrounding
     * layouts.
     */
    private void initView() {
        rlSousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
        mainBottom = (LinearLayout) findViewById(R.id.main_bottom);
        rlUse = (RelativeLayout) findViewById(R.id.rl_use);
        btnUseMost = (TextView) findViewById(R.id.btn_use_most);
        ivWaitReply = (ImageView) findViewById(R.id.iv_wait_reply);
        rlRead = (RelativeLayout) findViewById(R.id.rl_read);
        btnReadMost = (TextView) findViewById(R.id.btn_read_most);
        ivReplied = (ImageView) findViewById(R.id.iv_replied);
        rlNewest = (RelativeLayout) findViewById(R.id.rl_newest);
        btnNewest = (TextView) findViewById(R.id.btn_newest);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);

        rlSousuo.setOnClickListener(this);
        btnUseMost.setOnClickListener(this);
        btnReadMost.setOnClickListener(this);
        btnNewest.setOnClickListener(this);
    }

    /**
     * Relabels the first tab, btnUseMost.
     */
    public void setBtnWaitReply(String text){
        btnUseMost.setText(text);
    }

    /**
     * Relabels the second tab, btnReadMost.
     */
    public void setBtnReplied(String text){
        btnReadMost.setText(text);
    }

    /**
     * Relabels the third tab, btnNewest.
     */
    public void setBtnComplete(String text){
        btnNewest.setText(text);
    }
}
