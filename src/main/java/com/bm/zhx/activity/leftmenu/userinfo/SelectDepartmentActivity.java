/*
 * Shows a fixed pick list and hands the picked name back to the calling screen: departments when
 * the "pageType" extra is 5, professional titles for any other value. initViews fills listAll from
 * one of the two arrays, and initData binds that list to the ListView, so the views and list must
 * be ready before initData runs. Tapping a named row returns it at once. Tapping row 0 opens an
 * input dialog for a name not in the list. selectSucceed puts the name in mIntent, sets a result
 * code for the list kind and closes the screen.
 */
package com.bm.zhx.activity.leftmenu.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.adapter.leftmenu.SelectHospitalAdapter;
import com.bm.zhx.bean.user.AddressBean;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室
 */
public class SelectDepartmentActivity extends BaseActivity {

    private ListView lvList;
    private List listAll = new ArrayList();//保存列表数据
    private SelectHospitalAdapter adapter;

    /**
     * Replaced in initViews by the "pageType" extra. When that extra is missing it becomes -1,
     * which selects the title list.
     */
    private int pageType = 1;// 5-选择科室  其他-选择职称

    /**
     * Entry 0 of each array is a prompt row, not a real choice; the click handler relies on it
     * sitting at position 0.
     */
    private String[] dataKeShi = {"其他科室？","儿科","呼吸科","小儿呼吸科","哮喘中心","急诊科","过敏反应科"};
    private String[] dataZhiCheng = {"其他职称？","教授","主任医师","副主任医师","主治医师","住院医师"};

    private void assignViews() {
        lvList = (ListView) findViewById(R.id.lv_user_select_department_list);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_select_department);
        assignViews();
        pageType = getIntent().getIntExtra("pageType",-1);
        if(5 == pageType){
            setTitle("选择科室");
            for (int i = 0; i <dataKeShi.length ; i++) {
                AddressBean.AddressData data = new AddressBean.AddressData();
                data.setName(dataKeShi[i]);
                listAll.add(data);
            }
        }else {
            setTitle("选择职称");
            for (int i = 0; i <dataZhiCheng.length ; i++) {
                AddressBean.AddressData data = new AddressBean.AddressData();
                data.setName(dataZhiCheng[i]);
                listAll.add(data);
            }
        }
    }

    @Override
    public void initData() {
        adapter = new SelectHospitalAdapter(mContext,listAll);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBean.AddressData bean = (AddressBean.AddressData) parent.getItemAtPosition(position);
                final String name = bean.getName();
                // Position 0 is the prompt row, so its own text is never returned; the user types
                // a value instead.
                if(0 == position){
                    final HintDialog hintDialog = new HintDialog(mContext);
                    if(5 == pageType){
                        hintDialog.setTitle("添加科室");
                        hintDialog.etMessage.setHint("输入科室");
                    }else {
                        hintDialog.setTitle("添加职称");
                        hintDialog.etMessage.setHint("输入职称");
                    }
                    // The confirm handler below decides when to close. An empty or all-space entry
                    // keeps the dialog open and toasts the hint text, such as "输入科室".
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.showMessageEditView();
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            String input = hintDialog.etMessage.getText().toString().trim();
                            if(TextUtils.isEmpty(input)){
                                showToast(hintDialog.etMessage.getHint().toString());
                            }else {
                                hintDialog.dismiss();
                                selectSucceed(input);
                            }
                        }

                        @Override
                        public void onCancel() {
                            hintDialog.dismiss();
                        }
                    });
                    hintDialog.show();
                }else {
                    selectSucceed(name);
                }
            }
        });
    }

    /**
     * Result code 1101 marks a department answer and 1102 a title answer; the name travels in the
     * "name" extra. If "activityName" matches neither known screen, mIntent keeps whatever class
     * it already had.
     */
    private void selectSucceed(String name) {
        mIntent.putExtra("name",name);
        String activityName = getIntent().getStringExtra("activityName");
        if ("UpdateInfoActivity".equals(activityName)) {
            mIntent.setClass(mContext, UpdateInfoActivity.class);
        }else if ("IdRenZhengActivity".equals(activityName)) {
            mIntent.setClass(mContext, IdRenZhengActivity.class);
        }
        if(5 == pageType){
            setResult(1101,mIntent);

        }else {
            setResult(1102,mIntent);

        }
        finishActivity();
    }

}
