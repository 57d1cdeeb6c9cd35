/*
 * Minimal BaseFragment subclass: setLayout picks fg_test, and initView fills one TextView through
 * the overridden getView().
 */
package com.bm.zhx.fragmet;

import android.widget.TextView;

import com.bm.zhx.R;

public class TestFragment extends BaseFragment {
    @Override
    public void initView() {
        TextView text = (TextView) getView().findViewById(R.id.tv_fg_copy_test);
        text.setText("测试Fragment页面");
    }

    @Override
    public void initData() {

    }

    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_test);
    }
}
