/*
 * Phone consultation screen with two tabs, pending and completed calls, held in a pager whose
 * header styling is kept in step by both header clicks and page changes. Every onResume reloads
 * the switch settings to tell both fragments whether call service is on. If the app-wide
 * MyApp.isCallSuccess flag is set, it also shows a dialog that either ends the consultation on the
 * server or starts CallPhoneActivity to redial. The fragments update the header labels through
 * setBtnWaitReply and setBtnComplete.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.service_setting.PhoneActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.fragmet.homepage.inquiry.CompleteCallFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitCallFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.NoScrollViewPager;

/**
 * 电话咨询
 */
public class CallInquiriesActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnWaitReply;
    /**
     * Public so other classes can reach the unread badge. It is looked up at the end of initViews,
     * after initView has bound the other headers.
     */
    public TextView tv_wait_reply_unread;
    private ImageView ivWaitReply;
    private TextView btnComplete;
    private ImageView ivComplete;
    private RelativeLayout rlWaitReply;
    private RelativeLayout rlComplete;

    private LinearLayout mainBottom;
    private NoScrollViewPager viewpager;
    private WaitCallFragment waitCallFragment;
    private CompleteCallFragment completeCallFragment;
    /**
     * The two tab fragments in page order, 0 pending and 1 completed. instantiateItem overwrites
     * each entry with the instance the fragment manager actually attaches.
     */
    private Fragment[] fragments;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_call_inquiries);
        setTitle("电话咨询");
        tv_public_titleBar_right.setText("设置");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);
        initView();
        // The starting header style matches page 0. The same styling is repeated in onPageSelected
        // and onClick.
        btnWaitReply.setSelected(true);
        btnComplete.setSelected(false);
        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
        btnComplete.setTextColor(getResources().getColor(R.color.grey));
        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
        ivComplete.setImageResource(R.drawable.shape_line_white);
        tv_wait_reply_unread = (TextView) findViewById(R.id.tv_wait_reply_unread);

    }

    @Override
    public void initData() {
        waitCallFragment = new WaitCallFragment();
        completeCallFragment = new CompleteCallFragment();
        fragments = new Fragment[]{waitCallFragment, completeCallFragment};
        // A FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, super.instantiateItem can return a restored
                // fragment instead of the one built in initData. Storing it back keeps
                // waitCallFragment and completeCallFragment pointing at the attached instances
                // that getSettingState calls into.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                if (position == 0) {
                    waitCallFragment = (WaitCallFragment) fragment;
                } else if (position == 1) {
                    completeCallFragment = (CompleteCallFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Always 2, the length of the array built above.
                return fragments.length;
            }
        };
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the headers however the page changed, including after setCurrentItem
                // calls made from onClick.
                switch (position) {
                    case 0:
                        btnWaitReply.setSelected(true);
                        btnComplete.setSelected(false);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                        btnComplete.setTextColor(getResources().getColor(R.color.grey));
                        ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                        ivComplete.setImageResource(R.drawable.shape_line_white);
                        break;
                    case 1:
                        btnWaitReply.setSelected(false);
                        btnComplete.setSelected(true);
                        btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                        btnComplete.setTextColor(getResources().getColor(R.color.black));
                        ivWaitReply.setImageResource(R.drawable.shape_line_white);
                        ivComplete.setImageResource(R.drawable.shape_line_theme);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the settings screen (PhoneActivity) refreshes
        // the switch state.
        getSettingState();
        // isCallSuccess and the order_no and pat_* fields are static MyApp state. The dialog below
        // reads them and then resets them.
        if(MyApp.isCallSuccess){
            HintDialog hintDialog = new HintDialog(mContext);
            hintDialog.tvTitle.setText("与患者通话成功");
            hintDialog.tvTitle.setCompoundDrawablePadding(10);
            hintDialog.tvMessage.setText("若通话未完成，请重拨");
            hintDialog.butCancel.setText("重拨");
            hintDialog.butConfirm.setText("结束咨询");
            hintDialog.showMessageTextView();
            hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // The finish URL ends with the stored order number. A zero code in the reply
                    // shows a success toast; any other code shows the server's message.
                    networkRequest.setURL(RequestUrl.CALL_FINISH + MyApp.order_no);
                    networkRequest.request(2, "电话咨询--结束咨询", null, true, new NetworkRequestUtil.OnCallback() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            BaseBean bean = gson.fromJson(response, BaseBean.class);
                            if(bean.getCode()==0){
                                showToast("结束咨询成功");
                            }else {
                                showToast(bean.getErrMsg());
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // The patient details are copied into the bundle before the static fields are
                    // blanked, so CallPhoneActivity still receives them for the redial.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", MyApp.pat_name);
                    bundle.putString("phone", MyApp.pat_phone);
                    bundle.putString("pat_face", MyApp.pat_icon);
                    bundle.putString("order_no", MyApp.order_no);
                    MyApp.isCallSuccess=false;
                    MyApp.order_no="";
                    MyApp.pat_name="";
                    MyApp.pat_phone="";
                    MyApp.pat_icon="";
                    startActivity(CallPhoneActivity.class, bundle);
                }
            });
            // Any dismissal blanks the same call state and clears isCallSuccess, so the next
            // onResume does not show the dialog again.
            hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyApp.isCallSuccess=false;
                    MyApp.order_no="";
                    MyApp.pat_name="";
                    MyApp.pat_phone="";
                    MyApp.pat_icon="";
                }
            });
            hintDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Header clicks set the selected and text styles directly and also move the pager, which
        // fires onPageSelected and applies the same styles again.
        switch (view.getId()) {
            case R.id.btn_wait_reply:
                btnWaitReply.setSelected(true);
                btnComplete.setSelected(false);
                btnWaitReply.setTextColor(getResources().getColor(R.color.black));
                btnComplete.setTextColor(getResources().getColor(R.color.grey));
                ivWaitReply.setImageResource(R.drawable.shape_line_theme);
                ivComplete.setImageResource(R.drawable.shape_line_white);
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.btn_complete:
                btnWaitReply.setSelected(false);
                btnComplete.setSelected(true);
                btnWaitReply.setTextColor(getResources().getColor(R.color.grey));
                btnComplete.setTextColor(getResources().getColor(R.color.black));
                ivWaitReply.setImageResource(R.drawable.shape_line_white);
                ivComplete.setImageResource(R.drawable.shape_line_theme);
                viewpager.setCurrentItem(2, true);
                break;
            case R.id.tv_public_titleBar_right:
                // The title-bar "设置" button opens the phone service settings screen.
                startActivity(PhoneActivity.class);
                break;
        }
    }

    private void initView() {
        mainBottom = (LinearLayout) findViewById(R.id.main_bottom);
        rlWaitReply = (RelativeLayout) findViewById(R.id.rl_wait_reply);
        btnWaitReply = (TextView) findViewById(R.id.btn_wait_reply);
        ivWaitReply = (ImageView) findViewById(R.id.iv_wait_reply);
        rlComplete = (RelativeLayout) findViewById(R.id.rl_complete);
        btnComplete = (TextView) findViewById(R.id.btn_complete);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side alive, so with only two pages both fragments stay created
        // while either is shown.
        viewpager.setOffscreenPageLimit(1);
        btnWaitReply.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    /**
     * Takes the full label text as given. setBtnComplete instead wraps a count, so "5" becomes
     * "已完成(5)".
     */
    public void setBtnWaitReply(String unreadCount){
        btnWaitReply.setText(unreadCount);
    }

    public void setBtnComplete(String completeCount) {
        btnComplete.setText("已完成("+completeCount+")");
    }

    // 获取所有设置状态
    private void getSettingState(){
        // Fetched with the loading indicator off (false). A call_switch of "2" passes true to
        // setIsKt on both fragments; any other value, including null, passes false.
        networkRequest.setURL(RequestUrl.GET_SWITCH);
        networkRequest.request(1, "获取所有设置状态", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                SwitchStateBean bean = gson.fromJson(response, SwitchStateBean.class);
                if(bean.getCode()==0){
                    if("2".equals(bean.getMsg().getCall_switch())){
                        waitCallFragment.setIsKt(true);
                        completeCallFragment.setIsKt(true);
                    }else {
                        waitCallFragment.setIsKt(false);
                        completeCallFragment.setIsKt(false);
                    }

                    "2".equals(bean.getMsg().getAppoint_switch());
                }else {
                    // On a non-zero code the fragments' setIsKt state is left unchanged.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
