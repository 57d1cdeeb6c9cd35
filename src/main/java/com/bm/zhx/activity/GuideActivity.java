package com.bm.zhx.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.util.DensityUtils;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable first-run guide. initData builds one full-screen image page and one dot indicator for
 * each entry in the image list, then attaches both to a ViewPager. Its page listener moves the
 * highlighted dot and shows the enter button only on the last page. Both buttons lead to enter(),
 * which records the current version code. It then opens login or the home page depending on
 * whether a token is stored. The version is also saved in onStop, so leaving the screen in any way
 * counts as having seen the guide.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSkip = null;// 跳过
    private Button btnEnter = null;// 进入APP

    private ViewPager mViewPager = null;
    private List<View> mListView = new ArrayList<View>();

    private GuidePagerAdapter adapter = null;

    /**
     * The number of entries sets both the page count and the dot count.
     */
    private Integer[] mGuideImage = new Integer[]{R.mipmap.ic_guide1, R.mipmap.ic_guide2, R.mipmap.ic_guide3, R.mipmap.ic_guide4};

    /**
     * onPageSelected keeps these two in step: lastPosition is the dot to clear and currentPosition
     * is the dot to highlight.
     */
    private int currentPosition = 0;// 当前页面位置
    private int lastPosition = 0;// 上次页面位置

    private LinearLayout llPointer = null;
    private List<ImageView> mListPointer = new ArrayList<>();

    public void initViews() {
        setContentLayout(R.layout.ac_guide);
        rl_public_titleBar.setVisibility(View.GONE);

        btnSkip = (Button) findViewById(R.id.btn_guide_skip);
        btnEnter = (Button) findViewById(R.id.btn_guide_enter);

        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        llPointer = (LinearLayout) findViewById(R.id.ll_guide_pointer);

        btnSkip.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
    }

    public void initData() {
        for (int i = 0; i < mGuideImage.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The index is always below the array length, so the modulo leaves it unchanged.
            Glide.with(mContext).load(mGuideImage[i % mGuideImage.length]).into(imageView);
            mListView.add(imageView);

            ImageView pointerView = new ImageView(this);
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0)
                pointerView.setImageResource(R.mipmap.ic_pointer_checked);
            else
                pointerView.setImageResource(R.mipmap.ic_pointer_no_checked);

            mListPointer.add(pointerView);

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The right margin spaces the dots apart; the value is converted from 5 dp to pixels.
            mLayoutParams.rightMargin = DensityUtils.dip2px(5);
            pointerView.setLayoutParams(mLayoutParams);

            llPointer.addView(pointerView);
        }

        adapter = new GuidePagerAdapter(this, mListView);
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving from page 1 to page 2 clears dot 1, highlights dot 2 and
                // then sets lastPosition to 2 for the next change.
                currentPosition = position;

                onPointerSelect();

                lastPosition = currentPosition;

                // With four images the enter button is visible only at position 3 and hidden on
                // every other page.
                if (position != mListView.size() - 1) {
                    btnEnter.setVisibility(View.GONE);
                } else {
                    btnEnter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 指示灯的点击变换
     */
    private void onPointerSelect() {
        // The old dot is cleared before the new one is set, so when both positions are equal the
        // dot still ends up highlighted.
        mListPointer.get(lastPosition % mListPointer.size()).setImageResource(R.mipmap.ic_pointer_no_checked);
        mListPointer.get(currentPosition % mListPointer.size()).setImageResource(R.mipmap.ic_pointer_checked);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The version is saved here as well as in enter(). That way StartupPageActivity skips the
        // guide next time even if the user leaves without tapping a button.
        UserSharedUtil.setLastVersion(Tools.getVersionCode(mContext));
    }

    @Override
    public void onClick(View v) {
        enter();
    }

    private void enter() {
        UserSharedUtil.setLastVersion(Tools.getVersionCode(mContext));
        // An empty stored token means the user is not logged in, so login opens instead of the
        // home page.
        if (TextUtils.isEmpty(UserSharedUtil.getToken())) {
            startActivity(LoginActivity.class);
        } else {
            startActivity(HomePageActivity.class);
        }
        finishActivity();
    }

    // ************************** 内部适配器**************************************************

    public class GuidePagerAdapter extends PagerAdapter {

        Context mContext = null;
        List<View> mListView = null;

        public GuidePagerAdapter(Context mContext, List<View> mListView) {
            this.mContext = mContext;
            this.mListView = mListView;
        }

        @Override
        public int getCount() {
            return mListView.size();
        }

        /**
         * Removes the page view that instantiateItem added, so each view has at most one parent
         * when it is added again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Reuses the prebuilt view for this position and returns it as the key that
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListView.get(position));
            return mListView.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
