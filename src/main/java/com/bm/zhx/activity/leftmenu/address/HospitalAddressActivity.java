/*
 * Shows the doctor's practice locations fetched from the server and lets the user add, edit or
 * delete them, or pick one when the screen was opened by MenZhenSettingActivity. The list field is
 * shared with the adapter, so getList refills it in place and then notifies the adapter. onResume
 * calls getList every time the screen returns, so changes made on the edit screen show up here.
 * Adding and editing are gated on the stored rzState: "2" offers to go to IdRenZhengActivity, "3"
 * shows a waiting toast, and any other value opens HospitalAddressEditActivity. Deleting asks for
 * confirmation, sends the request, then reloads the list.
 */
package com.bm.zhx.activity.leftmenu.address;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.adapter.leftmenu.HospitalAddressAdapter;
import com.bm.zhx.bean.leftmenu.HospitalsAddressBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:执业地点列表页面
 */
public class HospitalAddressActivity extends BaseActivity {
    private LinearLayout llMain;
    private ListView lvList;
    private Button btnAdd;
    /**
     * The adapter is given this same list object in initData, so the list must be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old one.
     */
    private List list = new ArrayList();
    private HospitalAddressAdapter adapter;

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_hospital_address_main);
        lvList = (ListView) findViewById(R.id.lv_hospital_address_list);
        btnAdd = (Button) findViewById(R.id.btn_hospital_address_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "2" and "3" are handled specially; any other value, including null, falls
                // through to the edit screen because the equals calls are made on the literals.
                final String rzState = UserSharedUtil.getRzState();
                if ("2".equals(rzState)) {
                    HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setVisibility(View.GONE);
                    hintDialog.tvMessage.setGravity(Gravity.LEFT);
                    hintDialog.setMessage("您还未通过医生认证，是否现在去个人中心提交认证？");
                    hintDialog.showMessageTextView();
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            startActivity(IdRenZhengActivity.class);
                        }
                    });
                    hintDialog.show();
                } else if ("3".equals(rzState)) {
                    showToast("认证中，功能暂不可用，请耐心等待！");
                } else {
                    // Opened without a bundle, so the edit screen gets no "hospitalAddress" extra
                    // and treats the form as a new entry.
                    startActivity(HospitalAddressEditActivity.class);
                }
            }
        });
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_hospital_address_list);
        setTitle("执业地点管理");
        assignViews();
    }

    @Override
    public void initData() {
        // The extra is null when the screen was opened from any other caller; TextUtils.isEmpty
        // covers both null and "".
        final String activityName = getIntent().getStringExtra("activityName");
        adapter = new HospitalAddressAdapter(mContext, list);
        if (!TextUtils.isEmpty(activityName)) {
            if (activityName.equals("MenZhenSettingActivity")) {
                // The flag is set only for the MenZhenSettingActivity caller; the same name check
                // in onClick decides whether tapping a row returns a result.
                adapter.setSelectOperation(true);
            }
        }
        lvList.setAdapter(adapter);
        adapter.setOnCallback(new HospitalAddressAdapter.OnCallback() {
            @Override
            public void onDelete(final String id) {
                HintDialog hintDialog = new HintDialog(mContext);
                hintDialog.showMessageTextView();
                hintDialog.setMessage("确定删除该执业地点吗？");
                hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // The delete request is sent only from the confirm button, so cancelling
                        // the dialog leaves the entry untouched.
                        delete(id);
                    }
                });
                hintDialog.show();
            }

            @Override
            public void onEdit(HospitalsAddressBean.HospitalsBean bean) {
                final String rzState = UserSharedUtil.getRzState();
                if ("2".equals(rzState)) {
                    HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setVisibility(View.GONE);
                    hintDialog.tvMessage.setGravity(Gravity.LEFT);
                    hintDialog.setMessage("您还未通过医生认证，是否现在去个人中心提交认证？");
                    hintDialog.showMessageTextView();
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            startActivity(IdRenZhengActivity.class);
                        }
                    });
                    hintDialog.show();
                } else if ("3".equals(rzState)) {
                    showToast("认证中，功能暂不可用，请耐心等待！");
                } else {
                    super.onEdit(bean);
                    // The row's bean is passed under "hospitalAddress", the key the edit screen
                    // reads to prefill the form and switch to updating instead of creating.
                    mBundle.putParcelable("hospitalAddress", bean);
                    startActivity(HospitalAddressEditActivity.class, mBundle);
                }
            }

            @Override
            public void onClick(HospitalsAddressBean.HospitalsBean bean) {
                super.onClick(bean);
                if (!TextUtils.isEmpty(activityName)) {
                    if (activityName.equals("MenZhenSettingActivity")) {
                        mIntent.putExtra("hospitalAddress", bean);
                        // The picked bean goes back under "hospitalAddress" with result code
                        // 12110, so the caller must match that number; for any other caller a tap
                        // does nothing beyond super.onClick.
                        setResult(12110, mIntent);
                        finishActivity();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also performs the first load after initData, because onResume follows creation.
        getList();
    }

    /**
     * 获取执业地点列表
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.GET_HOSPITALS_ADDRESS);
        networkRequest.request(1, "获取执业地点", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HospitalsAddressBean bean = gson.fromJson(result, HospitalsAddressBean.class);
                if (bean.getCode() == 0) {
                    list.clear();
                    // llMain is made visible only when at least one location arrives; an empty
                    // result clears the list but leaves the container's visibility as it was.
                    if (bean.getHospitals().size() > 0) {
                        list.addAll(bean.getHospitals());
                        llMain.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 删除执业地点
     */
    private void delete(String id) {
        // The id is appended as a path segment to the same base URL that the edit screen uses for
        // updates.
        networkRequest.setURL(RequestUrl.EDIT_HOSPITALS_ADDRESS + "/" + id);
        networkRequest.request(3, "删除执业地点", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HospitalsAddressBean bean = gson.fromJson(result, HospitalsAddressBean.class);
                if (bean.getCode() == 0) {
                    // The list is reloaded from the server rather than the row being removed
                    // locally, so what is shown matches the server's state.
                    getList();
                    showToast("删除执业地点成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
