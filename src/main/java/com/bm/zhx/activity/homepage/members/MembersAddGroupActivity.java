/*
 * Creates a new member group. The user types a name and picks members on MembersChooseActivity,
 * and the picks come back through onActivityResult, which replaces patientsBeanList and rebuilds
 * the RecyclerView adapter. The title-bar button needs a non-empty name and at least one picked
 * member. It then posts the name and the members' ids to SAVE_GROUP, and on code 0 it hands result
 * 10001 back to the caller and closes.
 */
package com.bm.zhx.activity.homepage.members;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.MembersAddGroupAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;

/**
 * 类描述：新增分组页面
 */
public class MembersAddGroupActivity extends BaseActivity implements View.OnClickListener {
    //分组名称
    private EditText etGroupName;
    //添加成员
    private RelativeLayout rlAddMembers;
    //列出分组成员
    private RecyclerView rvUser;

    /**
     * Created fresh by initAdapter each time a selection returns. It stays null until then, so the
     * member list is empty when the screen first opens.
     */
    private MembersAddGroupAdapter membersAdapter;
    //添加用户信息
    private ArrayList<PatientsBean> patientsBeanList;
    /**
     * Read from the name field only when the title-bar button is pressed, then sent by
     * reqAllPatientsList.
     */
    private String groupName;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_members_add_group);
        setTitle("添加分组");
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        rlAddMembers = (RelativeLayout) findViewById(R.id.rl_add_members);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        //设置标题栏右侧按钮
        tv_public_titleBar_right.setText("完成");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);
        rlAddMembers.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Starts empty so that the size check on the button and the extra sent to the chooser
        // never see null.
        patientsBeanList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_members:
                Intent intent = new Intent(this, MembersChooseActivity.class);
                // The current picks go to the chooser so it can show them as already checked.
                intent.putExtra("PATIENTSLIST", patientsBeanList);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_public_titleBar_right:
                groupName = etGroupName.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    showToast("请输入分组名称");
                    return;
                }

                if (patientsBeanList.size() == 0) {
                    showToast("请选择添加成员");
                    return;
                }

                reqAllPatientsList();
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvUser.setLayoutManager(layoutManager);
        membersAdapter = new MembersAddGroupAdapter(this, patientsBeanList);
        rvUser.setAdapter(membersAdapter);
    }

    /**
     * 选择用户信息加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, against the 1000 that MembersChooseActivity sets with
        // its PatientsBean extra; the request code is not checked. Any other result, such as a
        // cancelled chooser, leaves the earlier selection in place.
        if (resultCode == 1000) {
            // The returned list replaces the old one rather than being merged with it, since the
            // chooser was given the old picks to check.
            patientsBeanList = (ArrayList<PatientsBean>) data.getSerializableExtra("PatientsBean");
            initAdapter();
        }
    }

    /**
     * 新增分组接口
     */
    private void reqAllPatientsList() {
        networkRequest.setURL(RequestUrl.SAVE_GROUP);

        networkRequest.putParams("group_name", groupName);
        // Members are sent as a JSON array of their ids. For example, two picks with ids 12 and 35
        // give ["12","35"].
        ArrayList<String> list = new ArrayList<>();
        for (PatientsBean bean : patientsBeanList) {
            list.add(bean.getPatients_id());
        }
        networkRequest.putParams("patients", gson.toJson(list));
        networkRequest.request(2, "新建分组", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                // Code 0 means the group was saved, and result 10001 is handed back to the caller.
                // Any other code only shows the server's message and keeps the screen open.
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getErrMsg());
                    setResult(10001);
                    finish();
                } else {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }
}
