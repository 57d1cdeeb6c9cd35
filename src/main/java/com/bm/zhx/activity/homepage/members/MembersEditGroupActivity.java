/*
 * Edits an existing member group passed in the intent under GROUP. The name field and member list
 * start from that group, and picks from MembersChooseActivity replace the list. The title-bar
 * button saves the name and member ids to SAVE_GROUP together with the group's id. A confirm
 * dialog deletes the whole group, and the adapter's delete callback removes a single member on the
 * server. Each successful server call sets result 10001 before the screen ends.
 */
package com.bm.zhx.activity.homepage.members;

import android.content.Intent;
import android.os.Bundle;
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
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;

/**
 * 类描述：管理分组页面
 */
public class MembersEditGroupActivity extends BaseActivity implements View.OnClickListener {
    //分组名称
    private EditText etGroupName;
    //添加成员
    private RelativeLayout rlAddMembers;
    //列出分组成员
    private RecyclerView rvUser;
    //删除分组
    private RelativeLayout rlDeleteMembers;
    /**
     * Rebuilt by initAdapter on start and after each selection, each time with a new delete
     * listener.
     */
    private MembersAddGroupAdapter membersAdapter;

    /**
     * The group as received. This class never alters its patient list, and the delete listener
     * checks against that list.
     */
    private AllPatientsBean allPatientsBean;
    /**
     * A separate list holding the group's members, so replacing or editing it leaves
     * allPatientsBean's list as loaded.
     */
    private ArrayList<PatientsBean> patientsBeanList;
    private String groupName;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_members_edit_group);
        setTitle("管理分组");
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        rlAddMembers = (RelativeLayout) findViewById(R.id.rl_add_members);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        rlDeleteMembers = (RelativeLayout) findViewById(R.id.rl_delete_members);
        //设置标题栏右侧按钮
        tv_public_titleBar_right.setText("完成");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);
        rlAddMembers.setOnClickListener(this);
        rlDeleteMembers.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //获取分组信息
        Bundle bundle = getIntent().getExtras();
        // The caller must put GROUP in the extras. The name field starts with the group's stored
        // name.
        allPatientsBean = (AllPatientsBean) bundle.getSerializable("GROUP");
        etGroupName.setText(allPatientsBean.getGroup_name());

        patientsBeanList = new ArrayList<>();
        patientsBeanList.addAll(allPatientsBean.getPatients());
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_members:
                Intent intent = new Intent(this, MembersChooseActivity.class);
                // The current members go to the chooser to be shown as already checked.
                intent.putExtra("PATIENTSLIST", patientsBeanList);
                startActivityForResult(intent, 1000);
                break;
            case R.id.rl_delete_members:
                // Deleting the group goes through a confirm dialog first.
                showClearCacheDialog();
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

                reqEditGroup();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvUser.setLayoutManager(layoutManager);
        membersAdapter = new MembersAddGroupAdapter(this, patientsBeanList);
        rvUser.setAdapter(membersAdapter);
        membersAdapter.setDetelePatients(new MembersAddGroupAdapter.DetelePatients() {
            @Override
            public void click(PatientsBean bean) {
                // Only members present in the group as loaded get a server delete. A member added
                // during this visit matches nothing, so no request is sent from here.
                for (PatientsBean patientsBean : allPatientsBean.getPatients()) {
                    if (patientsBean.getPatients_id().equals(bean.getPatients_id())) {
                        reqDetelePatientGroup(bean.getPatients_id());
                        break;
                    }
                }
            }
        });
    }

    /**
     * 选择用户信息加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the add screen, only result code 1000 is checked. The returned list replaces the
        // current one, including the group's original members.
        if (resultCode == 1000) {
            patientsBeanList = (ArrayList<PatientsBean>) data.getSerializableExtra("PatientsBean");
            initAdapter();
        }
    }

    /**
     * 编辑分组
     */
    private void reqEditGroup() {
        networkRequest.setURL(RequestUrl.SAVE_GROUP);
        // group_id is what sets this call apart from the add screen's request to the same
        // SAVE_GROUP address. Members again go as a JSON array of their ids.
        networkRequest.putParams("group_id", allPatientsBean.getGroup_id());
        networkRequest.putParams("group_name", groupName);
        ArrayList<String> list = new ArrayList<>();
        for (PatientsBean bean : patientsBeanList) {
            list.add(bean.getPatients_id());
        }
        networkRequest.putParams("patients", gson.toJson(list));
        networkRequest.request(2, "编辑分组", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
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

    /**
     * 删除分组确认对话框
     */
    private void showClearCacheDialog() {
        final HintDialog dialog = new HintDialog(this);
        dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // Only the confirm callback starts the delete request.
                reqDeteleGroup();
            }
        });
        dialog.showMessageTextView();
        dialog.setMessage("确定删除分组？");
        dialog.show();
    }

    /**
     * 删除分组
     */
    private void reqDeteleGroup() {
        // The group id is appended directly to DETELE_GROUP to form the address.
        networkRequest.setURL(RequestUrl.DETELE_GROUP + allPatientsBean.getGroup_id());
        networkRequest.request(3, "删除分组", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    // On success this shows getMsg, while a failure shows getErrMsg.
                    showToast(baseBean.getMsg());
                    setResult(10001);
                    finish();
                } else {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }

    /**
     * 删除分组成员
     */
    private void reqDetelePatientGroup(String patientsId) {
        // The address is DETELE_GROUP_PATIENT, then the group id, "/" and the patient id. For
        // example, group 7 and patient 35 give DETELE_GROUP_PATIENT followed by 7/35.
        networkRequest.setURL(RequestUrl.DETELE_GROUP_PATIENT + allPatientsBean.getGroup_id() + "/" + patientsId);
        networkRequest.request(3, "删除分组成员", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                    setResult(10001);
                    // Sets 10001 and then calls finishActivity. Unsaved name or member edits are
                    // not sent on this path.
                    finishActivity();
                } else {
                    // A failure here shows getMsg, unlike the other requests, which show
                    // getErrMsg.
                    showToast(baseBean.getMsg());
                }
            }
        });
    }
}
