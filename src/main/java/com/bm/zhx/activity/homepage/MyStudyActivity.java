/*
 * Shows the "我的研究" screen, whose single text item opens a YZXZDialog when tapped; initData loads
 * nothing.
 */
package com.bm.zhx.activity.homepage;

import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.view.YZXZDialog;

/**
 * 我的研究
 */
public class MyStudyActivity extends BaseActivity {

    private TextView tvYzxz;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_my_study);
        setTitle("我的研究");
        tvYzxz = (TextView) findViewById(R.id.tv_yzxz);
        tvYzxz.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Dispatches on the clicked view's id; only tv_yzxz is handled, and each tap builds and shows
     * a new dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_yzxz:
                    YZXZDialog yzxzDialog = new YZXZDialog(mContext);
                    yzxzDialog.show();
                    break;
            }
        }
    };
}
