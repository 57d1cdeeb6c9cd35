/*
 * Lets the user tick members drawn from custom groups and returns the ticks to the screen that
 * opened it. On start it reads the already-picked list from the intent and requests the group
 * list, and when that request finishes it requests all members. setGroup then drops five built-in
 * service groups, flattens the rest into one member list and binds it with the incoming picks set
 * as checked. A search box swaps the full list for a filtered one, whose adapter is given the main
 * adapter's mapChecked, so both adapters work on the same map object. The title-bar button returns
 * the checked list with result code 1000.
 */
package com.bm.zhx.activity.homepage.members;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.MembersChooseAdapter;
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.AllPatientsListBean;
import com.bm.zhx.bean.homepage.members.GroupBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.bean.user.GroupListBean;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：添加成员
 */
public class MembersChooseActivity extends BaseActivity implements View.OnClickListener {
    //搜索框
    private RelativeLayout rlSearchBox;
    //搜索框
    private LinearLayout llSearchBoxCentre;
    //搜索输入框
    private EditText etSearch;
    //取消搜索
    private TextView tvCancel;
    //搜索结果
    private RelativeLayout rlSearchResult;
    //结果为空
    private TextView tvSearchEmpty;
    //搜索结果列表
    private ListView lvSearchResult;
    //选择成员界面的成员列表
    private ListView lvList;
    //适配器
    private MembersChooseAdapter adapterMembers;
    /**
     * Built on the first search after the member list has loaded, then reused for every later
     * search.
     */
    private MembersChooseAdapter adapterSearch;
    //分组信息
    private List<GroupBean> groupBeans;
    //分组信息加会员信息
    private List<AllPatientsBean> customGrouplist;
    /**
     * Null until the member request succeeds. getSearchList returns early while it is null.
     */
    private List<PatientsBean> allPatientslist;
    //搜索的列表
    private ArrayList<PatientsBean> listSearch = new ArrayList<>();
    /**
     * The members passed in by the caller. This is null when the caller sent no PATIENTSLIST
     * extra, and it is handed unchanged to setCheckedList.
     */
    private ArrayList<PatientsBean> checkedList;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_members_choose);
        setTitle("选择会员");
        rlSearchBox = (RelativeLayout) findViewById(R.id.rl_members_choose_search_box);
        rlSearchBox.setOnClickListener(this);
        llSearchBoxCentre = (LinearLayout) findViewById(R.id.ll_members_choose_search_box_centre);
        etSearch = (EditText) findViewById(R.id.et_members_choose_search);
        tvCancel = (TextView) findViewById(R.id.tv_members_choose_search_cancel);
        tvCancel.setOnClickListener(this);
        rlSearchResult = (RelativeLayout) findViewById(R.id.rl_members_choose_search_result);
        tvSearchEmpty = (TextView) findViewById(R.id.tv_empty_hint);
        lvSearchResult = (ListView) findViewById(R.id.lv_members_choose_search_result_list);
        lvList = (ListView) findViewById(R.id.lv_members_choose_list);
        //设置标题栏右侧按钮
        tv_public_titleBar_right.setText("完成");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        checkedList = (ArrayList<PatientsBean>) getIntent().getSerializableExtra("PATIENTSLIST");
        // Only the group request starts here. The member request is chained from the group
        // request's onFinished.
        reqGetGroupList();
        initSearch();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_members_choose_search_box:
                // Opening search acts only while the input is hidden, so tapping the box again
                // during a search does nothing.
                if (etSearch.getVisibility() == View.GONE) {
                    etSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llSearchBoxCentre.setVisibility(View.GONE);
                    // 设置可获取焦点
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    // 请求获取焦点
                    etSearch.requestFocus();
                    // 返回获取焦点的控件
                    etSearch.findFocus();
                    //打开软键盘
                    KeyboardUtil.openKeyboard(etSearch, mContext);
                    rlSearchResult.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);//全部成员不显示
                }
                break;
            case R.id.tv_members_choose_search_cancel:
                etSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged, which runs getSearchList with an empty
                // string and so also empties listSearch.
                etSearch.setText("");
                llSearchBoxCentre.setVisibility(View.VISIBLE);
                //关闭软键盘
                KeyboardUtil.closeKeyboard(etSearch, mContext);
                //清除搜索结果
                listSearch.clear();
                if (adapterSearch != null) {
                    adapterSearch.notifyDataSetChanged();
                }
                // The main list is redrawn so that it reflects the shared checked map after any
                // ticks made in the search list.
                if (adapterMembers != null) {
                    adapterMembers.notifyDataSetChanged();
                }
                rlSearchResult.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);//全部成员显示
                break;
            case R.id.tv_public_titleBar_right:
                // At least one member must be checked. adapterMembers is null if the member list
                // never loaded, and that case also shows the prompt.
                if (adapterMembers != null && adapterMembers.getCheckedList().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("PatientsBean", adapterMembers.getCheckedList());
                    // Result code 1000 is the value both group screens check in onActivityResult,
                    // and PatientsBean is the key they read.
                    setResult(1000, intent);
                    finish();
                } else {
                    showToast("选择用户");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void initSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //开始搜索
                getSearchList(etSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getSearchList(String str) {
        listSearch.clear();
        // setGroup assigns allPatientslist just before it creates adapterMembers. Passing this
        // guard therefore means adapterMembers exists for the constructor below.
        if (allPatientslist == null) return;
        // An empty query leaves listSearch empty rather than listing every member.
        if (!TextUtils.isEmpty(str)) {
            for (PatientsBean patientsBean : allPatientslist) {
                // A plain case-sensitive substring match on the name. For example, query "an"
                // matches "Zhang" but not "AN".
                if (patientsBean.getName().contains(str)) {
                    listSearch.add(patientsBean);
                }
            }
        }
        if (adapterSearch == null) {
            // Receives adapterMembers.mapChecked, so the search adapter and the main adapter work
            // on one map object.
            adapterSearch = new MembersChooseAdapter(mContext, listSearch, adapterMembers.mapChecked);
            adapterSearch.setGroupInfo(groupBeans);
            lvSearchResult.setAdapter(adapterSearch);
        } else {
            adapterSearch.notifyDataSetChanged();
        }

        // The empty hint shows only for a non-empty query with no matches, such as "xyz" matching
        // nobody. An empty query hides it.
        if (!TextUtils.isEmpty(str) && listSearch.size() > 0) {
            tvSearchEmpty.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(str)) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 请求获取分组信息
     */
    private void reqGetGroupList() {
        networkRequest.setURL(RequestUrl.GROUP_LIST);
        networkRequest.request(1, "所有分组", null, true, new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                GroupListBean groupListBean = gson.fromJson(result, GroupListBean.class);

                if (groupListBean.getCode() == 0) {
                    // On a non-zero code, groupBeans keeps its earlier value, which is null on
                    // first load, and that value is still passed to the adapters.
                    groupBeans = groupListBean.getGroups();
                } else {
                    showToast(groupListBean.getErrMsg());
                }
            }

            @Override
            public void onFinished() {
                // Starts the member request once the group request has finished, so the two
                // requests run one after the other.
                super.onFinished();
                reqAllPatientsList();
            }

        });
    }

    /**
     * 获取所有的会员
     */
    private void reqAllPatientsList() {
        networkRequest.setURL(RequestUrl.ALL_PATIENTS_LIST);
        networkRequest.request(1, "所有分组的会员", null, true, new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                AllPatientsListBean allPatientsListBean = gson.fromJson(result, AllPatientsListBean.class);

                if (allPatientsListBean.getCode() == 0) {
                    List<AllPatientsBean> list = allPatientsListBean.getAll();
                    setGroup(list);
                } else {
                    showToast(allPatientsListBean.getErrMsg());
                }
            }
        });
    }

    private void setGroup(List<AllPatientsBean> list) {
        // Both lists are rebuilt from scratch on every successful load.
        customGrouplist = new ArrayList<>();
        allPatientslist = new ArrayList<>();
        for (AllPatientsBean allPatientsBean : list) {
            // These five fixed service group names are skipped, so only the remaining groups
            // supply selectable members.
            if (allPatientsBean.getGroup_name().equals("device_patients") || allPatientsBean.getGroup_name().equals("inquiry_service") || allPatientsBean.getGroup_name().equals("family_service") || allPatientsBean.getGroup_name().equals("phone_service") || allPatientsBean.getGroup_name().equals("no_service")) {
                continue;
            }
            customGrouplist.add(allPatientsBean);
        }
        for (AllPatientsBean allPatientsBean : customGrouplist) {
            // A member who belongs to two kept groups is added twice.
            allPatientslist.addAll(allPatientsBean.getPatients());
        }
        // Created only once the list exists. getSearchList and the title-bar button both rely on
        // this field being set.
        adapterMembers = new MembersChooseAdapter(this, allPatientslist);
        lvList.setAdapter(adapterMembers);
        // checkedList is null here when the caller sent no picks.
        adapterMembers.setCheckedList(checkedList);
        adapterMembers.setGroupInfo(groupBeans);
    }

    /**
     * 退出
     */
    @Override
    public void onFinishActivity(View view) {
        //关闭软键盘
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        finishActivity();
    }
}
