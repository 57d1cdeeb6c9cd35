/*
 * Lets the user pick patients as recipients of a group message, then either posts an article to
 * them directly or hands them to the message screen. initData installs the search watcher and
 * requests every group. When the response arrives, setGroup sorts the groups into fixed buckets by
 * group_name, builds one adapter over all of them, and gathers allPatientslist from the custom
 * groups only. Search mode hides the group list and shows name matches from allPatientslist; on
 * cancel, ticks and unticks made there are merged back into the group adapter. The next button
 * turns the adapter's selection into an account-to-name map and routes it by the "activityName"
 * extra.
 */
package com.bm.zhx.activity.homepage.members.group_send;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.GoupSendChooseSearchAdapter;
import com.bm.zhx.adapter.homepage.members.GroupSendChooseAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.AllPatientsBean;
import com.bm.zhx.bean.homepage.members.AllPatientsListBean;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.CustomerExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发消息--创建-选择需要发送的会员
 * 患者、分组、指定人员、全选，动态加载
 */
public class GroupSendChooseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llAllSelectMain, llAllSelect, llSearchBoxCentre;
    private CustomerExpandableListView lvCustomGroup;
    private RelativeLayout rlSearchBox, rlSearchResult;
    private TextView tvNext, tvCancel, tvSearchEmpty;
    private ImageView ivAllSelect;
    private EditText etSearch;
    private GoupSendChooseSearchAdapter adapterSearch;
    private ListView lvSearchResult;

    private GroupSendChooseAdapter customGroupAdapter;
    /**
     * Handed to the search adapter when it is created, and afterwards only cleared and refilled,
     * never replaced, so that adapter keeps reading this same list object.
     */
    private List listSearch = new ArrayList<>();
    /**
     * These six buckets are recreated and filled by setGroup and are null until the first group
     * response arrives.
     */
    public List<AllPatientsBean> customGrouplist;//自定义组
    public List<AllPatientsBean> feiGroupList;//device_patients 组
    public List<AllPatientsBean> twCiGroupList;//图文组
    public List<AllPatientsBean> twQiGroupList;//包年组
    public List<AllPatientsBean> tellGroupList;//电话服务组
    public List<AllPatientsBean> commMembersList;//未加入服务的成员组
    /**
     * Holds patients of custom groups only, meaning any group whose name is not one of the five
     * fixed names. It is null until setGroup runs, and it feeds search, select-all and the
     * all-selected check.
     */
    private List<PatientsBean> allPatientslist;//自定义组中的所有会员

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_group_send_choose);
        setTitle("群发消息");

        rlSearchBox = (RelativeLayout) findViewById(R.id.rl_group_send_choose_search_box);
        rlSearchBox.setOnClickListener(this);
        llSearchBoxCentre = (LinearLayout) findViewById(R.id.ll_group_send_choose_search_box_centre);
        etSearch = (EditText) findViewById(R.id.et_group_send_choose_search);
        tvCancel = (TextView) findViewById(R.id.tv_group_send_choose_search_cancel);
        tvCancel.setOnClickListener(this);

        rlSearchResult = (RelativeLayout) findViewById(R.id.rl_group_send_choose_search_result);
        tvSearchEmpty = (TextView) findViewById(R.id.tv_empty_hint);
        lvSearchResult = (ListView) findViewById(R.id.lv_group_send_choose_search_result_list);

        lvCustomGroup = (CustomerExpandableListView) findViewById(R.id.lv_custom_group);

        llAllSelectMain = (LinearLayout) findViewById(R.id.ll_all_select_main);
        llAllSelect = (LinearLayout) findViewById(R.id.ll_all_select);
        llAllSelect.setOnClickListener(this);
        ivAllSelect = (ImageView) findViewById(R.id.iv_all_select);//选中状态 - true or false
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initSousuo();
        //获取所有的分组
        reqAllPatientsList();
    }

    @Override
    public void onFinishActivity(View v) {
        // Closes the keyboard before finishing, since the search field may still have focus.
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_group_send_choose_search_box:
                // Enters search mode only when the field is hidden, so tapping the box again while
                // searching does nothing.
                if (etSearch.getVisibility() == View.GONE) {
                    etSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llSearchBoxCentre.setVisibility(View.GONE);
                    // The field is made focusable and given focus before the keyboard opens, so
                    // typed text goes into it.
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.requestFocus();
                    etSearch.findFocus();
                    KeyboardUtil.openKeyboard(etSearch, mContext);

                    // Swaps the panels: the search results replace the group list and the
                    // select-all bar.
                    rlSearchResult.setVisibility(View.VISIBLE);
                    lvCustomGroup.setVisibility(View.GONE);
                    llAllSelectMain.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_group_send_choose_search_cancel:
                etSearch.setVisibility(View.GONE);
                // Clearing the text also passes through the TextWatcher, which runs getSearchList
                // with an empty key.
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
                llSearchBoxCentre.setVisibility(View.VISIBLE);
                KeyboardUtil.closeKeyboard(etSearch, mContext);

                listSearch.clear();
                rlSearchResult.setVisibility(View.GONE);
                // adapterSearch is created on the first search after data has loaded, so it may
                // still be null here. It exists only once allPatientslist is set, and setGroup
                // sets that together with customGroupAdapter.
                if (adapterSearch != null) {
                    adapterSearch.notifyDataSetChanged();

                    //搜索结果中被选中的，依然选中
                    if (adapterSearch.listChecked.size() > 0) {
                        customGroupAdapter.allSelect(adapterSearch.listChecked);
                    }
                    //搜索结果中被取消的，则反选
                    if (adapterSearch.listNoChecked.size() > 0) {
                        customGroupAdapter.minusChangeSelect(adapterSearch.listNoChecked);
                    }
                    adapterSearch.listChecked.clear();
                    adapterSearch.listNoChecked.clear();
                }

                lvCustomGroup.setVisibility(View.VISIBLE);
                llAllSelectMain.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_all_select:
                //已全选则取消全选，否则全选
                if (ivAllSelect.isSelected()) {
                    if (customGroupAdapter != null) {
                        customGroupAdapter.unAllSelect();
                    }
                } else {
                    if (customGroupAdapter != null) {
                        // Passes a new list holding allPatientslist, so select-all covers only
                        // patients of custom groups.
                        List<PatientsBean> listAif = new ArrayList<>();
                        listAif.addAll(allPatientslist);
                        customGroupAdapter.allSelect(listAif);
                    }
                }
                break;

            case R.id.tv_next:
                List<PatientsBean> list = new ArrayList<>();
                //收集所有选中的患者
                if (customGroupAdapter != null) {
                    for (PatientsBean patientsBean : customGroupAdapter.getSelectData()) {
                        list.add(patientsBean);
                    }
                }

                if (list.size() == 0) {
                    this.showToast("请选择发送人");
                    return;
                }

                // Keys the map by account, so two selected entries with the same account end up as
                // one, and the name added last wins.
                Map<String, String> memberMap = new HashMap<>();
                for (PatientsBean memberBean : list) {
                    memberMap.put(memberBean.getAccount(), memberBean.getName());
                }

                String activity = getIntent().getStringExtra("activityName");
                //根据不同来源activity处理数据
                    if (!TextUtils.isEmpty(activity) && "ArticlesWebActivity".equals(activity)) {//文章链接
                        //直接请求接口群发科普文章
                        Map<String, String> map = new HashMap<>();
                        map.put("id", getIntent().getStringExtra("articleId"));
                        map.put("link", getIntent().getStringExtra("requestUrl"));
                        map.put("title", getIntent().getStringExtra("Title"));
                        reqGroupSendMsgArticles(gson.toJson(map),gson.toJson(memberMap));
                    } else {
                        //其他来源：跳转至群发消息页面
                        mBundle.putString("memberJson", gson.toJson(memberMap));
                        startActivity(GroupSendMsgActivity.class, mBundle);
                        finishActivity();
                    }
                break;
        }
    }

    /**
     * 群发科普文章
     *
     * @param content 文章信息（json）
     * @param map     会员信息（json）
     */
    private void reqGroupSendMsgArticles(String content,String map) {
        // Both content and accounts are sent as JSON strings. Code 0 shows the server message and
        // closes the screen; any other code only shows the error.
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        //popularArticle 科普文章
        networkRequest.putParams("type", "popularArticle");
        networkRequest.putParams("content", content);
        networkRequest.putParams("accounts", map);

        networkRequest.request(2, "群发消息-科普文章", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                BaseBean baseBean = gson.fromJson(json, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                    finishActivity();
                } else {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }

    private void initSousuo() {
        // Only onTextChanged is used: each edit re-runs the search over the full current text, not
        // just the changed part.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getSearchList(etSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getSearchList(String key) {
        // Clears first, so an empty key leaves no results.
        listSearch.clear();
        // Before the group data arrives, nothing is filtered and the search adapter is not created
        // yet.
        if (allPatientslist == null) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            for (PatientsBean allPatientsBean : allPatientslist) {
                // A plain, case-sensitive substring match on the name. For example, the key "王"
                // matches any name that contains "王" anywhere.
                if (allPatientsBean.getName().contains(key)) {
                    listSearch.add(allPatientsBean);
                }
            }
        }

        if (adapterSearch == null) {
            adapterSearch = new GoupSendChooseSearchAdapter(mContext, listSearch);
            lvSearchResult.setAdapter(adapterSearch);
        } else {
            adapterSearch.notifyDataSetChanged();
        }
        // The empty hint shows only when a key is typed and nothing matches. If "王" matches
        // nobody, it is visible; an empty key always hides it.
        if (!TextUtils.isEmpty(key) && listSearch.size() > 0) {
            tvSearchEmpty.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(key)) {
                tvSearchEmpty.setVisibility(View.VISIBLE);
            } else {
                tvSearchEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**********************************************************************************************
     * 所有患者组
     *********************************************************************************************/
    private void reqAllPatientsList() {
        networkRequest.setURL(RequestUrl.ALL_PATIENTS_LIST);
        // On code 0 the group list from the response goes to setGroup; any other code only shows
        // the error.
        networkRequest.request(1, "所有分组的会员", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                AllPatientsListBean bean = gson.fromJson(json, AllPatientsListBean.class);
                if (bean.getCode() == 0) {
                    //成功返回数据
                    setGroup(bean.getAll());
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 按组名把分组归类，并设置到列表中
     *
     * @param list
     */
    private void setGroup(List<AllPatientsBean> list) {
        // All buckets are replaced on each response, not appended to, so a second load does not
        // duplicate entries.
        feiGroupList = new ArrayList<>();
        twCiGroupList = new ArrayList<>();
        twQiGroupList = new ArrayList<>();
        tellGroupList = new ArrayList<>();
        commMembersList = new ArrayList<>();
        customGrouplist = new ArrayList<>();
        allPatientslist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Group names are compared exactly in this order. Any name not listed, including a
            // differently cased one, lands in customGrouplist.
            if (list.get(i).getGroup_name().equals("device_patients")) {
                feiGroupList.add(list.get(i));
                //图文的组
            } else if (list.get(i).getGroup_name().equals("inquiry_service")) {
                twCiGroupList.add(list.get(i));
                //包年的组    家庭医生
            } else if (list.get(i).getGroup_name().equals("family_service")) {
                twQiGroupList.add(list.get(i));
                //电话服务
            } else if (list.get(i).getGroup_name().equals("phone_service")) {
                tellGroupList.add(list.get(i));
                //未加入服务
            } else if (list.get(i).getGroup_name().equals("no_service")) {
                commMembersList.add(list.get(i));
                //其他患者组
            } else {
                customGrouplist.add(list.get(i));
            }
        }

        // Fixes the display order: custom groups first, then device, inquiry, family, phone and
        // no-service groups.
        List<AllPatientsBean> allList = new ArrayList<>();
        allList.addAll(customGrouplist);
        allList.addAll(feiGroupList);
        allList.addAll(twCiGroupList);
        allList.addAll(twQiGroupList);
        allList.addAll(tellGroupList);
        allList.addAll(commMembersList);

        customGroupAdapter = new GroupSendChooseAdapter(this, allList, new GroupSendChooseAdapter.IsAllSelect() {
            @Override
            public void isAll(int count) {
                // The icon turns on only when the list is non-empty and the count equals its size.
                // With 12 custom-group patients, a count of 12 selects it; 11 clears it, and so
                // does an empty list.
                if (allPatientslist.size() > 0 && allPatientslist.size() == count) {
                    ivAllSelect.setSelected(true);
                } else {
                    ivAllSelect.setSelected(false);
                }
            }
        });
        lvCustomGroup.setAdapter(customGroupAdapter);

        // Filled after the adapter is built; the callback above reads this field only when it
        // runs.
        for (AllPatientsBean allPatientsBean : customGrouplist) {
            allPatientslist.addAll(allPatientsBean.getPatients());
        }

    }

    /**
     * Returns the field itself, which is null before the first successful load.
     */
    public List<AllPatientsBean> getCustomGrouplist() {
        return customGrouplist;
    }
}
