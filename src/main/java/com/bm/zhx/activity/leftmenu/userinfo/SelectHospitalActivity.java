/*
 * Lets the user pick a hospital either by server keyword search or by drilling down through
 * province, city and hospital, and returns the choice as a result. dataType holds the current
 * drill level and decides what a list tap does. idProvince and idCity collect the chosen ids, feed
 * the next request URL and go into the result. The header tabs jump back to a level, clearing the
 * deeper ids and reloading that level into the one shared listAll. Search mode swaps in a separate
 * results list whose rows carry all three ids, and every path ends in selectSucceed, which returns
 * result code 1100.
 */
package com.bm.zhx.activity.leftmenu.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.address.HospitalAddressEditActivity;
import com.bm.zhx.adapter.leftmenu.SelectHospitalAdapter;
import com.bm.zhx.bean.user.AddressBean;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
public class SelectHospitalActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlSearch;// 搜索框点击

    private LinearLayout llSearch;// 正常搜索栏
    private EditText etSearch;// 输入搜索关键字
    private TextView tvCancel;// 取消搜索


    private RelativeLayout rlSearchLayout;// 搜索结果
    private TextView tvSearchEmpty;// 暂无搜索结果
    private ListView lvSearchList;// 搜索结果列表
    private SelectHospitalAdapter adapterSearch;// 搜索结果数据


    private LinearLayout llSelectLayout;// 正常选择医院
    //选择状态标题
    private LinearLayout llProvince;// 省
    private TextView tvProvince;
    private LinearLayout llCity;// 市
    private TextView tvCity;
    private LinearLayout llHospital;// 医院
    private TextView tvHospital;
    //省/市/医院列表
    private ListView lvList;
    private SelectHospitalAdapter adapter;
    /**
     * Holds whichever level is showing: provinces, cities, or hospitals with a placeholder row at
     * index 0. Each load clears and refills it.
     */
    private List listAll = new ArrayList();//保存当前列表数据


    InputMethodManager mInputMethodManager;


    /**
     * Backs adapterSearch; it is emptied when search is cancelled.
     */
    private List listSearch = new ArrayList();
    private int dataType = 1;// 1-省   2-市    3-医院
    /**
     * Empty means not yet chosen. The city and hospital tabs test for that before loading.
     */
    private String idProvince = "";// 省id
    private String idCity = "";// 市id
    /**
     * Filled only from a hospital row, either a search hit or a row in the hospital list.
     */
    private String hospitals_code = "";// 医院编号
    /**
     * Colour of the header tab for the level now shown; colorNoChecked is used for the other tabs.
     */
    private String colorChecked = "#3d80ee";
    private String colorNoChecked = "#303030";

    /**
     * Only read by the search-box click handler, which acts only while it is false.
     */
    private boolean isShowSearch = false;// 显示搜索状态栏


    private void assignViews() {
        this.rlSearch = (RelativeLayout) this.findViewById(R.id.rl_user_select_hospital_search);
        this.llSearch = (LinearLayout) this.findViewById(R.id.ll_user_select_hospital_search);
        this.etSearch = (EditText) this.findViewById(R.id.et_user_select_hospital_search);
        this.tvCancel = (TextView) this.findViewById(R.id.tv_user_select_hospital_cancel);
        this.rlSearchLayout = (RelativeLayout) this.findViewById(R.id.rl_user_select_hospital_search_layout);
        this.tvSearchEmpty = (TextView) this.findViewById(R.id.tv_empty_hint);
        this.lvSearchList = (ListView) this.findViewById(R.id.lv_user_select_hospital_search_list);
        this.llSelectLayout = (LinearLayout) this.findViewById(R.id.ll_user_select_hospital_select_layout);
        this.llProvince = (LinearLayout) this.findViewById(R.id.ll_user_select_hospital_province);
        llProvince.setOnClickListener(this);
        this.tvProvince = (TextView) this.findViewById(R.id.tv_user_select_hospital_province);
        this.llCity = (LinearLayout) this.findViewById(R.id.ll_user_select_hospital_city);
        llCity.setOnClickListener(this);
        this.tvCity = (TextView) this.findViewById(R.id.tv_user_select_hospital_city);
        this.llHospital = (LinearLayout) this.findViewById(R.id.ll_user_select_hospital_hospital);
        llHospital.setOnClickListener(this);
        this.tvHospital = (TextView) this.findViewById(R.id.tv_user_select_hospital_hospital);
        this.lvList = (ListView) this.findViewById(R.id.lv_user_select_hospital_list);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_select_hospital);
        assignViews();
        setTitle("选择医院");
    }

    @Override
    public void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 点击开启搜索状态
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering search mode shows the text field and cancel button in place of the
                // static bar. It then focuses the field, forces the soft keyboard open and swaps
                // the select layout for the results layout.
                if(!isShowSearch){
                    etSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.GONE);
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.requestFocus();
                    etSearch.findFocus();
                    mInputMethodManager.showSoftInput(etSearch,
                            InputMethodManager.SHOW_FORCED);
                    rlSearchLayout.setVisibility(View.VISIBLE);
                    llSelectLayout.setVisibility(View.GONE);
                }
            }
        });
        // 点击取消搜索
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling undoes search mode and also empties the text and the result list, so
                // a reopened search starts blank. adapterSearch is created further down in
                // initData, before any tap can reach here.
                etSearch.setVisibility(View.GONE);
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                //隐藏软键盘
                if(mInputMethodManager.isActive()){
                    mInputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                rlSearchLayout.setVisibility(View.GONE);
                listSearch.clear();
                adapterSearch.notifyDataSetChanged();
                llSelectLayout.setVisibility(View.VISIBLE);
            }
        });
        // 搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and it is consumed by returning
                // true; any other action returns false and gets the default handling. A blank or
                // all-space keyword gives a toast and sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(mInputMethodManager.isActive()){
                        mInputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    }
                    String keywords = etSearch.getText().toString().trim();
                    if(!TextUtils.isEmpty(keywords)){
                        search(keywords);
                    }else {
                        showToast("请输入搜索内容");
                    }
                    return true;
                }
                return false;
            }
        });
        adapterSearch = new SelectHospitalAdapter(mContext,listSearch);
        lvSearchList.setAdapter(adapterSearch);
        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBean.AddressData bean = (AddressBean.AddressData) parent.getItemAtPosition(position);
                // A search hit carries province, city and hospital code, so it overrides whatever
                // the drill-down had chosen before the screen closes.
                idProvince = bean.getProvinces_area_id();
                idCity = bean.getCities_area_id();
                hospitals_code = bean.getHospitals_code();
                selectSucceed(bean.getName());
            }
        });

        // One adapter serves all three drill levels; only the contents of listAll change between
        // them.
        adapter = new SelectHospitalAdapter(mContext,listAll);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBean.AddressData bean = (AddressBean.AddressData) parent.getItemAtPosition(position);
                // dataType is advanced before the request is sent, so the next tap is read at the
                // new level. Tapping a province, for example, stores its area_id as idProvince,
                // sets level 2 and loads that province's cities.
                if (1 == dataType) {// 省
                    idProvince = bean.getArea_id();
                    dataType = 2;
                    // getCityList builds its URL from the idProvince set just above.
                    getCityList();
                } else if (2 == dataType) {// 市
                    idCity = bean.getArea_id();
                    dataType = 3;
                    getHospitalList();
                } else if (3 == dataType) {// 医院
                    // Row 0 at hospital level is the "没有匹配医院？" row that getHospitalList adds. It
                    // opens a dialog for a typed hospital name, which is returned with the
                    // province and city ids already chosen. Confirming with empty text keeps the
                    // dialog open and toasts the hint.
                    if (0 == position) {
                        final HintDialog hintDialog = new HintDialog(mContext);
                        hintDialog.setTitle("添加医院");
                        hintDialog.etMessage.setHint("输入医院名");
                        hintDialog.showMessageEditView();
                        hintDialog.setConfirmDismiss(false);
                        hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                            @Override
                            public void onConfirm() {
                                String input = hintDialog.etMessage.getText().toString().trim();
                                if (TextUtils.isEmpty(input)) {
                                    showToast(hintDialog.etMessage.getHint().toString());
                                } else {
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
                    } else {
                        hospitals_code = bean.getHospitals_code();
                        selectSucceed(bean.getName());
                    }
                    // Leaving here skips the header update below, because a hospital tap either
                    // ends the screen or opens the dialog.
                    return;
                }
                // Header labels are capped at four characters plus "...", so a six-character name
                // such as "内蒙古自治区" shows as "内蒙古自...". Since dataType was already advanced,
                // checkedColor writes the province label when it is 2 and the city label when it
                // is 3.
                String checkedName = bean.getName();
                if (bean.getName().length() > 4) {
                    checkedName = bean.getName().substring(0,4) + "...";
                }
                checkedColor(checkedName);
            }
        });
        // The drill-down starts at the province level, matching the initial dataType of 1.
        getProvincesList();
    }

    /**
     * Result extras are provinces_area_id, area_id (the city id), hospitals_code and hospital (the
     * name). When activityName matches none of the three known screens, the intent keeps its
     * current class. The caller tells this answer apart by code 1100.
     */
    private void selectSucceed(String hospitalName) {
        MessageUtil.log_i("ldd", "省ID：" + idProvince);
        MessageUtil.log_i("ldd", "城市ID：" + idCity);
        MessageUtil.log_i("ldd", "医院编号：" + hospitals_code);
        MessageUtil.log_i("ldd", "医院名称：" + hospitalName);

        mIntent.putExtra("provinces_area_id",idProvince);
        mIntent.putExtra("area_id",idCity);
        mIntent.putExtra("hospitals_code",hospitals_code);
        mIntent.putExtra("hospital",hospitalName);

        String activityName = getIntent().getStringExtra("activityName");
        if ("UpdateInfoActivity".equals(activityName)) {
            mIntent.setClass(mContext, UpdateInfoActivity.class);
        }else if ("IdRenZhengActivity".equals(activityName)) {
            mIntent.setClass(mContext, IdRenZhengActivity.class);
        }else if("HospitalAddressEditActivity".equals(activityName)){
            mIntent.setClass(mContext, HospitalAddressEditActivity.class);
        }
        setResult(1100,mIntent);
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        // Each tab returns to its level: it clears the ids of deeper levels, resets the deeper
        // labels to their defaults, highlights itself and reloads that level's list.
        switch (v.getId()) {
            case R.id.ll_user_select_hospital_province:// 省
                idProvince = "";
                idCity = "";
                dataType = 1;
                tvProvince.setText("省份");
                tvProvince.setTextColor(Color.parseColor(colorChecked));
                tvCity.setText("城市");
                tvCity.setTextColor(Color.parseColor(colorNoChecked));
                tvHospital.setText("医院");
                tvHospital.setTextColor(Color.parseColor(colorNoChecked));
                getProvincesList();
                break;
            case R.id.ll_user_select_hospital_city:// 市
                // The city tab needs a province already chosen, and the hospital tab needs a city,
                // because their request URLs are built from those ids.
                if(TextUtils.isEmpty(idProvince)){
                    showToast("你选择省份");
                    return;
                }
                idCity = "";
                dataType = 2;
                tvProvince.setTextColor(Color.parseColor(colorNoChecked));
                tvCity.setText("城市");
                tvCity.setTextColor(Color.parseColor(colorChecked));
                tvHospital.setText("医院");
                tvHospital.setTextColor(Color.parseColor(colorNoChecked));
                getCityList();
                break;
            case R.id.ll_user_select_hospital_hospital:// 医院
                if(TextUtils.isEmpty(idCity)){
                    showToast("你选择城市");
                    return;
                }
                // idCity is kept here, so the hospital list reloads for the city already chosen.
                dataType = 3;
                tvProvince.setTextColor(Color.parseColor(colorNoChecked));
                tvCity.setTextColor(Color.parseColor(colorNoChecked));
                tvHospital.setText("医院");
                tvHospital.setTextColor(Color.parseColor(colorChecked));
                getHospitalList();
                break;
            default:
                break;
        }
    }

    /**
     * Called after dataType has moved to the next level: 2 means a province was just picked, 3
     * means a city. Any other value leaves the header unchanged.
     */
    private void checkedColor(String name) {
        switch (dataType){
            case 2:
                tvProvince.setText(name);
                tvProvince.setTextColor(Color.parseColor(colorNoChecked));
                tvCity.setText("城市");
                tvCity.setTextColor(Color.parseColor(colorChecked));
                tvHospital.setText("医院");
                tvHospital.setTextColor(Color.parseColor(colorNoChecked));
                break;
            case 3:
                tvProvince.setTextColor(Color.parseColor(colorNoChecked));
                tvCity.setText(name);
                tvCity.setTextColor(Color.parseColor(colorNoChecked));
                tvHospital.setText("医院");
                tvHospital.setTextColor(Color.parseColor(colorChecked));
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有省
     */
    private void getProvincesList() {
        // On code 0 each loader replaces listAll with the response list and scrolls to the top.
        // Any other code shows the server's errMsg and leaves the current list in place, while
        // dataType has already moved on.
        networkRequest.setURL(RequestUrl.GET_PROVINCES);
        networkRequest.request(1, "获取省", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                AddressBean bean = gson.fromJson(ret, AddressBean.class);
                if (0 == bean.getCode()) {
                    listAll.clear();
                    listAll.addAll(bean.getProvinces());
                    adapter.notifyDataSetChanged();
                    lvList.setSelection(0);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取指定省下所有市
     */
    private void getCityList() {
        // The province id sits between the two URL parts, so idProvince must be set before this
        // call.
        networkRequest.setURL(RequestUrl.GET_AREAS_1 + idProvince + RequestUrl.GET_AREAS_2);
        networkRequest.request(1, "获取市/区域", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                AddressBean bean = gson.fromJson(ret, AddressBean.class);
                if (0 == bean.getCode()) {
                    listAll.clear();
                    listAll.addAll(bean.getAreas());
                    adapter.notifyDataSetChanged();
                    lvList.setSelection(0);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 指定区域内所有医院
     */
    private void getHospitalList() {
        // Both ids go into the path in the order province/city, so both must be set before this
        // call.
        networkRequest.setURL(RequestUrl.GET_HOSPITALS_1 + idProvince + "/" + idCity + RequestUrl.GET_HOSPITALS_2);
        networkRequest.request(1, "获取区域内所有医院", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                AddressBean bean = gson.fromJson(ret, AddressBean.class);
                if (0 == bean.getCode()) {
                    listAll.clear();
                    // The placeholder has only a name, with no ids or code. It is always placed
                    // first, so position 0 in the click handler is the add-hospital row.
                    AddressBean.AddressData data = new AddressBean.AddressData();
                    data.setName("没有匹配医院？");
                    listAll.add(data);
                    listAll.addAll(bean.getHospitals());
                    adapter.notifyDataSetChanged();
                    lvList.setSelection(0);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 搜索医院
     */
    private void search(String keywords){
        networkRequest.setURL(RequestUrl.SEARCH_HOSPITALS);
        // The keyword goes as a request parameter, unlike the list loaders, which put their ids
        // into the URL.
        networkRequest.putParams("keyword",keywords);
        networkRequest.request(2, "搜索医院", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                AddressBean bean = gson.fromJson(ret, AddressBean.class);
                if (0 == bean.getCode()) {
                    // With no hits, the empty hint replaces the list. With hits, the hint is
                    // hidden and the list is refilled and shown.
                    if(0 < bean.getHospitals().size()){
                        listSearch.clear();
                        listSearch.addAll(bean.getHospitals());
                        adapterSearch.notifyDataSetChanged();
                        lvSearchList.setSelection(0);
                        tvSearchEmpty.setVisibility(View.GONE);
                        lvSearchList.setVisibility(View.VISIBLE);
                    }else {// 搜索无结果
                        tvSearchEmpty.setVisibility(View.VISIBLE);
                        lvSearchList.setVisibility(View.GONE);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }


    @Override
    public void onFinishActivity(View v) {
        // The soft keyboard may still be open from search mode, so it is closed before leaving.
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        finishActivity();
    }

}
