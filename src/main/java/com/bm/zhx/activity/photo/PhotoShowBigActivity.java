/*
 * Shows a list of image paths full screen in a ViewPager, starting at the passed position, with a
 * counter such as 3/5 that follows swiping. The launch intent supplies listPath, position and,
 * optionally, isShowDel. When deletion is shown, the delete button removes the current picture and
 * returns the remaining list with a "delete" flag. MyAdapter draws the pages with four reusable
 * zoomable image views, each chosen by position modulo four.
 */
package com.bm.zhx.activity.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.PinchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图页面,可切换上页、下页
 */
public class PhotoShowBigActivity extends BaseActivity {

    private TextView tv_num = null;
    private Button btn_delete = null;
    private ViewPager viewPager = null;
    private MyAdapter adapter = null;
    private List<String> listPath = null;//图片路径
    /**
     * Index of the page in view; onPageSelected updates it so the delete button removes the
     * picture on screen.
     */
    private int currentPosition = 0;


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_photo_show_big);
        // The shared title bar is hidden so the pager fills the screen.
        rl_public_titleBar.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewpager_photo_show_big);
        tv_num = (TextView) findViewById(R.id.tv_photo_show_big_num);
        btn_delete = (Button) findViewById(R.id.btn_photo_show_big_delete);
    }


    @Override
    public void initData() {
        //当前点击item的索引位置
        currentPosition = getIntent().getIntExtra("position", -1);
        listPath = getIntent().getStringArrayListExtra("listPath");
        //是否显示删除按钮
        boolean isShowDel = getIntent().getBooleanExtra("isShowDel", false);
        if (isShowDel) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        adapter = new MyAdapter(mContext, listPath);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // For example, opening at index 2 of 5 images shows 3/5.
        tv_num.setText((currentPosition + 1) + "/" + listPath.size());

        initWidgetListener();

    }

    private void initWidgetListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //更新显示索引的值
                tv_num.setText((position + 1) + "/" + listPath.size());
                //更新当前position的值
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is by index, so the path of the page on screen is the one dropped.
                listPath.remove(currentPosition);
                mIntent.putExtra("listPath", (ArrayList<String>) listPath);
                // The "delete" flag tells the caller to replace its list with this one rather than
                // append to it.
                mIntent.putExtra("delete", true);
                setResult(RESULT_OK, mIntent);
                finishActivity();
            }
        });
    }

    /**
     * 通过viewpager显示图片的适配器
     */
    public class MyAdapter extends PagerAdapter {

        private Context mContext = null; //上下文
        private List<String> list_path = null; //图片路径的集合
        /**
         * ViewPager keeps the current page and one neighbour on each side alive by default, so
         * three positions in a row always map to three different slots out of the four.
         */
        private int length = 4; //viewpager默认加载左右各一个，总共3个，设置加载复用4个，预留一个
        private PinchImageView[] imageViews = new PinchImageView[length];//支持双击缩放

        public MyAdapter(Context mContext, List<String> list_path) {
            this.mContext = mContext;
            this.list_path = list_path;
        }

        @Override
        public int getCount() {
            return list_path.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            //更新界面使用。创建一次，缓存一个，更改某个界面若要更改所有界面需要更改此处内容，否则只更改创建时的界面
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //指定要创建的view的下标
            int i = position % length;
            Log.i("ldd", position + "=position---instantiateItem---i=" + i);
            //重复利用view
            if (imageViews[i] == null) {
                imageViews[i] = new PinchImageView(mContext);
                imageViews[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            //加载图片显示在imageViews中
            ImageLoadUtil.loading(mContext, list_path.get(position), imageViews[i]);

            //container就是ViewPager对象
            //将当前要显示的view添加到父控件上
            container.addView(imageViews[i]);
            return imageViews[i];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same modulo as in instantiateItem ensures the view removed is the one added for
            // this position.
            int i = position % length;
            Log.i("ldd", position + "=position---destroyItem---i=" + i);
            //container就是ViewPager对象
            //将当前页面从父控件中移除
            container.removeView(imageViews[i]);
        }
    }
}
