/*
 * Shows the signed-in user's members sorted into fixed service groups plus user-defined groups,
 * and lets the user search them by name and open a member's details. Each time the screen resumes
 * it fetches the grouped member list and the pending report count, and setGroup rebuilds every
 * list and adapter from the response. Clicks on group headers fold or unfold their lists, and item
 * clicks from the flat lists, the search results and the expandable custom-group list all pass the
 * chosen member's nick, account, name and avatar to the details screen through the shared mBundle.
 * Search filters an in-memory list that setGroup fills, so it finds nothing until the first
 * successful load.
 */
package com.bm.zhx.activity.homepage.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendRecordActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.adapter.homepage.members.MembersCustGroupAdapter;
import com.bm.zhx.adapter.homepage.members.MyMembersAdapter;
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.AllPatientsListBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.bean.homepage.members.TodoNumBean;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.CustomerExpandableListView;
import com.bm.zhx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员
 */
public class MyMembersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText etSearch;
    private RelativeLayout rlSearchBox;
    private RelativeLayout rlSearchResult;
    private ListView lvSearchResult;
    private LinearLayout llBaoDao;
    private TextView tvBaoDaoNum;
    private LinearLayout llGroupSend;
    private LinearLayout llFeiGroup;
    private LinearLayout llVipGroup;
    private LinearLayout llVipGroupTwo;
    private LinearLayout llVipTwCi;
    private LinearLayout llVipTwQi;
    private LinearLayout llVipPhone;
    private LinearLayout llCommonGroup;
    private LinearLayout llAddGroup;
    private MyListView lvFeiGroup;
    private MyListView lvVipPhone;
    private MyListView lvVipTwCi;
    private MyListView lvVipTwQi;
    private MyListView lvCommonGroup;
    /**
     * Expandable list for the custom groups; its group and child positions map directly onto
     * listCustomGroup and each group's patients.
     */
    private CustomerExpandableListView lvCustomGroup;
    private TextView tvCancel;
    private TextView tvFeiGroupTitle;
    private TextView tvVipGroupTitle;
    private TextView tvCommonGroupTitle;

    private TextView tvEmptyHint;
    private ImageView ivFeiGroupJt;
    private ImageView ivVipGroupJt;
    private ImageView ivCommonGroupJt;
    private LinearLayout llSearchBoxCentre;

    /**
     * One adapter per fixed group, each wrapping the matching list below; all are replaced by new
     * instances on every setGroup call.
     */
    private MyMembersAdapter adapterFeiGroup;
    private MyMembersAdapter adapterVipPhone;
    private MyMembersAdapter adapterVipTwCi;
    private MyMembersAdapter adapterVipTwQi;
    private MyMembersAdapter adapterCommonGroup;
    /**
     * Created lazily on the first search keystroke after data has loaded, then kept for the life
     * of the screen and refreshed through notifyDataSetChanged.
     */
    private MyMembersAdapter adapterSearch;
    private MembersCustGroupAdapter adapterCustomGroup;

    private List<PatientsBean> listFeiGroup;
    private List<PatientsBean> listVipTwCi;
    private List<PatientsBean> listVipTwQi;
    private List<PatientsBean> listVipPhone;
    private List<PatientsBean> listCommonGroup;
    /**
     * Holds whole group beans rather than flattened patients, so the custom-group adapter can show
     * one header per group with its members beneath.
     */
    private List<AllPatientsBean> listCustomGroup;
    /**
     * Pool the search filters over; setGroup fills it only from the custom groups' patients, so
     * members found only in the fixed groups do not appear in search results.
     */
    private List<PatientsBean> allPatientslist;
    /**
     * Raw list that is shared by reference with adapterSearch, so it has to be cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List listSearch = new ArrayList();

    private LinearLayout llMain;
    private ScrollView scrollView;
    private TextView tvVipTwCiNum;
    private TextView tvVipTwQiNum;
    private TextView tvVipPhoneNum;

    @Override
    public void initViews() {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentLayout(R.layout.ac_my_members);

        setTitle("我的会员");

        llMain = (LinearLayout) findViewById(R.id.ll_my_members_main);
        rlSearchBox = (RelativeLayout) findViewById(R.id.rl_my_members_search_box);
        // The whole search box row opens search mode, not just the text field, which stays GONE
        // until this row is tapped.
        rlSearchBox.setOnClickListener(this);
        llSearchBoxCentre = (LinearLayout) findViewById(R.id.ll_my_members_search_box_centre);
        etSearch = (EditText) findViewById(R.id.et_my_members_search);
        tvCancel = (TextView) findViewById(R.id.tv_my_members_search_cancel);
        rlSearchResult = (RelativeLayout) findViewById(R.id.rl_my_members_search_result);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        lvSearchResult = (ListView) findViewById(R.id.lv_my_members_search_result_list);
        scrollView = (ScrollView) findViewById(R.id.sv_my_members);
        llBaoDao = (LinearLayout) findViewById(R.id.ll_members_dao);
        tvBaoDaoNum = (TextView) findViewById(R.id.tv_members_dao_msg_num);
        llGroupSend = (LinearLayout) findViewById(R.id.ll_group_send);
        llFeiGroup = (LinearLayout) findViewById(R.id.ll_fei_group);
        tvFeiGroupTitle = (TextView) findViewById(R.id.tv_fei_group_title);
        lvFeiGroup = (MyListView) findViewById(R.id.lv_fei_group);
        llVipGroup = (LinearLayout) findViewById(R.id.ll_vip_group);
        tvVipGroupTitle = (TextView) findViewById(R.id.tv_vip_group_title);
        llVipGroupTwo = (LinearLayout) findViewById(R.id.ll_vip_group_two);
        llVipTwCi = (LinearLayout) findViewById(R.id.ll_vip_group_tw_ci);
        tvVipTwCiNum = (TextView) findViewById(R.id.tv_tuwen_ci_num);
        lvVipTwCi = (MyListView) findViewById(R.id.lv_tw_ci);
        llVipTwQi = (LinearLayout) findViewById(R.id.ll_vip_group_tw_qi);
        tvVipTwQiNum = (TextView) findViewById(R.id.tv_tuwen_qi_num);
        lvVipTwQi = (MyListView) findViewById(R.id.lv_tw_qi);
        llVipPhone = (LinearLayout) findViewById(R.id.ll_vip_group_phone);
        tvVipPhoneNum = (TextView) findViewById(R.id.tv_tell_num);
        lvVipPhone = (MyListView) findViewById(R.id.lv_tell_zx);
        llCommonGroup = (LinearLayout) findViewById(R.id.ll_comm_members_group);
        tvCommonGroupTitle = (TextView) findViewById(R.id.tv_comm_members_group_title);
        lvCommonGroup = (MyListView) findViewById(R.id.lv_common_members_group);
        lvCustomGroup = (CustomerExpandableListView) findViewById(R.id.lv_custom_group);
        llAddGroup = (LinearLayout) findViewById(R.id.ll_new_group);
        ivFeiGroupJt = (ImageView) findViewById(R.id.iv_fei_group_jt);
        ivVipGroupJt = (ImageView) findViewById(R.id.iv_vip_group_jt);
        ivCommonGroupJt = (ImageView) findViewById(R.id.iv_comm_members_group_jt);

        tvCancel.setOnClickListener(this);
        llBaoDao.setOnClickListener(this);
        llGroupSend.setOnClickListener(this);
        llFeiGroup.setOnClickListener(this);
        llVipGroup.setOnClickListener(this);
        llVipTwCi.setOnClickListener(this);
        llVipTwQi.setOnClickListener(this);
        llVipPhone.setOnClickListener(this);
        llCommonGroup.setOnClickListener(this);
        llAddGroup.setOnClickListener(this);
        // All flat lists and the search results share one item handler, which works because every
        // one of them is backed by a list of PatientsBean.
        lvSearchResult.setOnItemClickListener(this);
        lvFeiGroup.setOnItemClickListener(this);
        lvVipTwCi.setOnItemClickListener(this);
        lvVipTwQi.setOnItemClickListener(this);
        lvVipPhone.setOnItemClickListener(this);
        lvCommonGroup.setOnItemClickListener(this);

        // Making the title bar focusable and giving it focus keeps the search field from taking
        // focus when the screen opens.
        tv_public_titleBar_title.setFocusable(true);
        tv_public_titleBar_title.setFocusableInTouchMode(true);
        tv_public_titleBar_title.requestFocus();
    }

    @Override
    public void initData() {
        // Custom groups use a child-click listener because the expandable list reports group and
        // child positions instead of a flat item position.
        lvCustomGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the member through listCustomGroup, which relies on the adapter having
                // been built from this same list in setGroup; a later reload swaps both together.
                PatientsBean patientsBean = listCustomGroup.get(groupPosition).getPatients().get(childPosition);
                mBundle.putString("membersNick", patientsBean.getNick());
                mBundle.putString("membersAccount", patientsBean.getAccount());
                mBundle.putString("membersName", patientsBean.getName());
                mBundle.putString("membersHeadimg", patientsBean.getHeadimg());
                startActivity(MembersDetailsActivity.class, mBundle);
                // Returning true tells the expandable list that the click was handled.
                return true;
            }
        });
        // Registers the search text watcher once; filtering then runs on each edit.
        initSousuo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume rather than once, so coming back from the add-group,
        // edit-group, report or details screens shows fresh groups and counts.
        reqAllPatientsList();
        reqTodoNum();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is closed first because a tap may come from the search results while the
        // field is still in focus.
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        // The cast holds for every list wired to this handler, since each adapter is a
        // MyMembersAdapter over PatientsBean items.
        PatientsBean itemAtPosition = (PatientsBean) parent.getItemAtPosition(position);
        // mBundle is reused across clicks; the same four keys are overwritten each time, so stale
        // values from an earlier member never leak into these fields.
        mBundle.putString("membersNick", itemAtPosition.getNick());
        mBundle.putString("membersAccount", itemAtPosition.getAccount());
        mBundle.putString("membersName", itemAtPosition.getName());
        mBundle.putString("membersHeadimg", itemAtPosition.getHeadimg());
        startActivity(MembersDetailsActivity.class, mBundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_members_search_box://搜索框
                // Opening only when the field is GONE makes repeat taps on the row do nothing
                // while search is already open.
                if (etSearch.getVisibility() == View.GONE) {
                    etSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llSearchBoxCentre.setVisibility(View.GONE);
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.requestFocus();
                    // Enables focus on the field before requesting it so the keyboard opened next
                    // has a target.
                    etSearch.findFocus();
                    KeyboardUtil.openKeyboard(etSearch, mContext);

                    // The search panel and the grouped scroll view replace each other; only one is
                    // visible at a time.
                    rlSearchResult.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_my_members_search_cancel://取消
                // Cancel undoes each step of opening search: hides the field, clears the text,
                // restores the hint row, closes the keyboard and empties the results.
                etSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // Clearing the text also fires the watcher, which runs getSearchList with an empty
                // query and hides the empty hint.
                etSearch.setText("");
                llSearchBoxCentre.setVisibility(View.VISIBLE);
                KeyboardUtil.closeKeyboard(etSearch, mContext);
                listSearch.clear();
                // the search adapter only exists once member data has been loaded
                if (adapterSearch != null) {
                    adapterSearch.notifyDataSetChanged();
                }
                rlSearchResult.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_members_dao://报到
                startActivity(MembersReportActivity.class);
                break;
            case R.id.ll_group_send://群发
                startActivity(GroupSendRecordActivity.class);
                break;
            case R.id.ll_fei_group:
                // Each top-level header flips its list and swaps its arrow icon to match; the icon
                // chosen follows the state before the flip.
                boolean isShowFei = lvFeiGroup.getVisibility() == View.VISIBLE;
                lvFeiGroup.setVisibility(isShowFei ? View.GONE : View.VISIBLE);
                ivFeiGroupJt.setImageResource(isShowFei ? R.mipmap.ic_my_members_jinru : R.mipmap.ic_my_members_xiala);
                break;
            case R.id.ll_vip_group:
                // The VIP header folds the container of its three subsections as a whole, leaving
                // each sub-list in whatever state it was.
                boolean isShowVip = llVipGroupTwo.getVisibility() == View.VISIBLE;
                llVipGroupTwo.setVisibility(isShowVip ? View.GONE : View.VISIBLE);
                ivVipGroupJt.setImageResource(isShowVip ? R.mipmap.ic_my_members_jinru : R.mipmap.ic_my_members_xiala);
                break;
            case R.id.ll_vip_group_tw_ci:
                // VIP subsections flip only their own list and have no arrow icon to update.
                boolean isHideTwCi = lvVipTwCi.getVisibility() != View.VISIBLE;
                lvVipTwCi.setVisibility(isHideTwCi ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_vip_group_tw_qi:
                boolean isHideTwQi = lvVipTwQi.getVisibility() != View.VISIBLE;
                lvVipTwQi.setVisibility(isHideTwQi ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_vip_group_phone:
                boolean isHidePhone = lvVipPhone.getVisibility() != View.VISIBLE;
                lvVipPhone.setVisibility(isHidePhone ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_comm_members_group:
                boolean isShowComm = lvCommonGroup.getVisibility() == View.VISIBLE;
                lvCommonGroup.setVisibility(isShowComm ? View.GONE : View.VISIBLE);
                ivCommonGroupJt.setImageResource(isShowComm ? R.mipmap.ic_my_members_jinru : R.mipmap.ic_my_members_xiala);
                break;
            case R.id.ll_new_group:
                // Add and edit both use request code 10001, but no result is read here; the reload
                // in onResume brings in any change.
                startActivityForResult(MembersAddGroupActivity.class, null, 10001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 搜索
     */
    private void initSousuo() {
        // Only onTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text, which holds the same content as the callback's
                // sequence, and refilters on every change.
                getSearchList(etSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void getSearchList(String str) {
        // Results are cleared before the null check, so a search typed before the first load
        // leaves an empty list and never creates the adapter.
        listSearch.clear();
        if (allPatientslist == null) return;
        if (!TextUtils.isEmpty(str)) {
            for (PatientsBean data : allPatientslist) {
                // Case-sensitive substring match on the name only; for example the query "张"
                // matches a member named "张三" and the query "三" matches too.
                if (data.getName().contains(str)) {
                    listSearch.add(data);
                }
            }
        }
        // The adapter is built once around listSearch and only notified afterwards; hiding
        // separator lines sets the search list apart from the grouped lists.
        if (adapterSearch == null) {
            adapterSearch = new MyMembersAdapter(mContext, listSearch);
            lvSearchResult.setAdapter(adapterSearch);
            adapterSearch.setShowLine(false);
        } else {
            adapterSearch.notifyDataSetChanged();
        }
        // The empty hint appears only for a non-empty query with no matches; an empty query shows
        // neither results nor the hint.
        if (!TextUtils.isEmpty(str) && listSearch.size() > 0) {
            tvEmptyHint.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(str)) {
            tvEmptyHint.setVisibility(View.VISIBLE);
        } else {
            tvEmptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * 查询所有分组患者
     */
    private void reqAllPatientsList() {
        networkRequest.setURL(RequestUrl.ALL_PATIENTS_LIST);
        networkRequest.request(1, "所有分组的会员", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                AllPatientsListBean requestBean = gson.fromJson(result, AllPatientsListBean.class);
                // A code of 0 means success and the groups are rebuilt; any other code shows the
                // server's error message and leaves the current lists on screen.
                if (requestBean.getCode() == 0) {
                    setGroup(requestBean.getAll());
                } else {
                    showToast(requestBean.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取待办数目
     */
    private void reqTodoNum() {
        networkRequest.setURL(RequestUrl.TO_DO_NUM);
        networkRequest.request(1, "报到数", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                TodoNumBean requestBean = gson.fromJson(result, TodoNumBean.class);
                if (requestBean.getCode() == 0) {
                    // The report badge shows the count only when it is above zero, for example 3
                    // shows "3"; zero hides the badge entirely.
                    if (requestBean.getReport_num() > 0) {
                        tvBaoDaoNum.setText(requestBean.getReport_num() + "");
                        tvBaoDaoNum.setVisibility(View.VISIBLE);
                    } else {
                        tvBaoDaoNum.setVisibility(View.GONE);
                    }
                } else {
                    showToast(requestBean.getErrMsg());
                }
            }
        });
    }

    /**
     * Starts from new lists on every call, so a reload fully replaces the previous grouping
     * instead of adding to it.
     */
    private void setGroup(List<AllPatientsBean> all) {
        listFeiGroup = new ArrayList<>();
        listVipTwCi = new ArrayList<>();
        listVipTwQi = new ArrayList<>();
        listVipPhone = new ArrayList<>();
        listCommonGroup = new ArrayList<>();
        listCustomGroup = new ArrayList<>();
        allPatientslist = new ArrayList<>();
        // Each reserved group name maps to one fixed list, and if the response holds two groups
        // with the same reserved name their patients are merged; any other name is kept whole as a
        // custom group.
        for (AllPatientsBean data : all) {
            if (data.getGroup_name().equals("device_patients")) {//肺功能管理组
                listFeiGroup.addAll(data.getPatients());
            } else if (data.getGroup_name().equals("inquiry_service")) {//VIP组（图文）
                listVipTwCi.addAll(data.getPatients());
            } else if (data.getGroup_name().equals("family_service")) {//图文问诊-其他专家
                listVipTwQi.addAll(data.getPatients());
            } else if (data.getGroup_name().equals("phone_service")) {//电话咨询组
                listVipPhone.addAll(data.getPatients());
            } else if (data.getGroup_name().equals("no_service")) {//普通会员组
                listCommonGroup.addAll(data.getPatients());
            } else {//自定义
                listCustomGroup.add(data);
            }
        }

        // New adapters are created for the fresh lists instead of notifying the old ones, since
        // the old adapters still hold the replaced list objects.
        adapterFeiGroup = new MyMembersAdapter(mContext, listFeiGroup);
        lvFeiGroup.setAdapter(adapterFeiGroup);
        // Header counts are taken after sorting, so they reflect the patients actually placed in
        // each list.
        tvFeiGroupTitle.setText("肺功能管理组（" + listFeiGroup.size() + "）");

        adapterVipTwCi = new MyMembersAdapter(mContext, listVipTwCi);
        lvVipTwCi.setAdapter(adapterVipTwCi);
        tvVipTwCiNum.setText(listVipTwCi.size() + "");

        adapterVipTwQi = new MyMembersAdapter(mContext, listVipTwQi);
        lvVipTwQi.setAdapter(adapterVipTwQi);
        tvVipTwQiNum.setText(listVipTwQi.size() + "");

        adapterVipPhone = new MyMembersAdapter(mContext, listVipPhone);
        lvVipPhone.setAdapter(adapterVipPhone);
        tvVipPhoneNum.setText(listVipPhone.size() + "");

        adapterCommonGroup = new MyMembersAdapter(mContext, listCommonGroup);
        lvCommonGroup.setAdapter(adapterCommonGroup);
        tvCommonGroupTitle.setText("普通会员（" + listCommonGroup.size() + "）");

        // The manage callback opens the group editor with the full group bean under the key
        // "GROUP".
        adapterCustomGroup = new MembersCustGroupAdapter(mContext, listCustomGroup, new MembersCustGroupAdapter.ManageGroup() {
            @Override
            public void click(AllPatientsBean bean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("GROUP", bean);
                startActivityForResult(MembersEditGroupActivity.class, bundle, 10001);
            }
        });
        lvCustomGroup.setAdapter(adapterCustomGroup);

        // The VIP header totals its three subsections; for example 2 text-consult, 1 other-expert
        // and 3 phone members show "VIP会员（6）".
        tvVipGroupTitle.setText("VIP会员（" + (listVipTwCi.size() + listVipTwQi.size() + listVipPhone.size()) + "）");

        // Only custom-group patients go into the search pool; a member listed in more than one
        // custom group is added once per group.
        for (AllPatientsBean data : listCustomGroup) {
            allPatientslist.addAll(data.getPatients());
        }
        // The main content starts hidden and is shown only after the first successful load, so no
        // empty groups appear while the request runs.
        llMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishActivity(View view) {
        // Closes the keyboard before finishing so it does not stay open over the previous screen.
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        finishActivity();
    }

}
