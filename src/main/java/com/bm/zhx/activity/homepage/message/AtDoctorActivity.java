/*
 * Lets the user pick one team member and sends an "@" request for that member to the server, then
 * returns the chosen entry to the caller. getList fetches members grouped under the keys A–Z and
 * #, flattens them into list, and setData sorts them by charter, builds the side letter index and
 * binds the main ListView. Typing in the search box filters that same list by name into
 * listSearch, which is shown in a separate ListView that replaces the main list while searching.
 * Tapping a row in either list calls atDoctor, which picks one of two request URLs from the
 * launching intent's extras and, on code 0, finishes with RESULT_OK carrying the chosen
 * AtDoctorData.
 */
package com.bm.zhx.activity.homepage.message;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.AtDoctorAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.AtDoctorData;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.WordsNavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 艾特医生
 */
public class AtDoctorActivity extends BaseActivity {

    private RelativeLayout rlSearchBox;//搜索框父布局
    private LinearLayout llSearchBoxCentre;//搜索框中间加号，icon，hint父布局
    private EditText etSearch;//搜索框
    private TextView tvCancel;//取消搜索

    private RelativeLayout rlSearchResult;//搜索结果父布局
    private TextView tvSearchEmpty;//搜索结果为空时显示
    private ListView lvSearchResult;
    private RelativeLayout rlListLayout;//列表父布局
    private ListView lvList;
    private TextView tvEmptyHint2;//没有列表数据时显示
    private WordsNavigationView wordsNavigationView;//字母列表
    private TextView tvWords;//中间提示显示的字母


    /**
     * adapterSearch is created in initData before any data exists; adapter is only created once
     * the list has loaded, in setData.
     */
    private AtDoctorAdapter adapterSearch, adapter;
    /**
     * Holds the name matches taken from list and backs adapterSearch, so every change to it must
     * be followed by notifyDataSetChanged.
     */
    private ArrayList<AtDoctorData> listSearch = new ArrayList<>();
    /**
     * Filled only by getList and sorted in place by setData; the search filter, the scroll sync
     * and the letter jump all index into it.
     */
    private List<AtDoctorData> list = new ArrayList<>();

    /**
     * Used only by updateWord to hide the letter bubble after a delay.
     */
    private Handler handler = new Handler();
    /**
     * These are the only keys read from the response's "patients" object, and in this order, so
     * groups are appended A to Z and then #.
     */
    private String[] words = new String[]{//A-Z 26个字母和#号
            "A", "B", "C", "D", "E", "F", "G",//0-6
            "H", "I", "J", "K", "L", "M", "N",//7-13
            "O", "P", "Q", "R", "S", "T", "U",//14-20
            "V", "W", "X", "Y", "Z", "#"//21-26
    };

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_at_doctor);
        setTitle("选择@的成员");
        assignViews();
    }

    private void assignViews() {
        rlSearchBox = findViewById(R.id.rl_at_doctor_search_box);
        llSearchBoxCentre = findViewById(R.id.ll_at_doctor_search_box_centre);
        etSearch = findViewById(R.id.et_at_doctor_search);
        tvCancel = findViewById(R.id.tv_at_doctor_search_cancel);
        rlSearchResult = findViewById(R.id.rl_at_doctor_search_result);
        tvSearchEmpty = findViewById(R.id.tv_empty_hint);
        lvSearchResult = findViewById(R.id.lv_at_doctor_search_result_list);
        rlListLayout = findViewById(R.id.rl_at_doctor_list_layout);
        lvList = findViewById(R.id.lv_at_doctor_list);
        tvEmptyHint2 = findViewById(R.id.tv_empty_hint2);
        wordsNavigationView = findViewById(R.id.WordsNavigationView);
        tvWords = findViewById(R.id.tv_at_doctor_words);
    }

    @Override
    public void initData() {
        // Bound up front so the text watcher can notify it from the first keystroke.
        adapterSearch = new AtDoctorAdapter(mContext, listSearch);
        lvSearchResult.setAdapter(adapterSearch);

        rlSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the field is hidden, so taps on the box during a search do
                // nothing; it swaps the placeholder for the live field, opens the keyboard and
                // shows the results panel in place of the main list.
                if (etSearch.getVisibility() == View.GONE) {
                    etSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llSearchBoxCentre.setVisibility(View.GONE);
                    // The field is made focusable before requestFocus so that the keyboard opened
                    // below has a focused target.
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.requestFocus();
                    etSearch.findFocus();
                    KeyboardUtil.openKeyboard(etSearch, mContext);
                    rlSearchResult.setVisibility(View.VISIBLE);
                    rlListLayout.setVisibility(View.GONE);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the search tap; setText("") also fires onTextChanged with empty text,
                // which already clears listSearch before the explicit clear below.
                etSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                etSearch.setText("");
                llSearchBoxCentre.setVisibility(View.VISIBLE);
                KeyboardUtil.closeKeyboard(etSearch, mContext);
                listSearch.clear();
                adapterSearch.notifyDataSetChanged();
                rlSearchResult.setVisibility(View.GONE);
                rlListLayout.setVisibility(View.VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                if (!TextUtils.isEmpty(searchText)) {
                    listSearch.clear();
                    for (AtDoctorData data : list) {
                        if (data.getName().contains(searchText))
                            listSearch.add(data);
                    }
                    // The empty hint shows only when a non-empty query matches nothing.
                    if (listSearch.size() > 0)
                        tvSearchEmpty.setVisibility(View.GONE);
                    else {
                        listSearch.clear();
                        tvSearchEmpty.setVisibility(View.VISIBLE);
                    }
                    adapterSearch.notifyDataSetChanged();
                } else {
                    // An empty query hides the hint and empties the results rather than showing
                    // every member.
                    tvSearchEmpty.setVisibility(View.GONE);
                    listSearch.clear();
                    adapterSearch.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //加载列表数据
        getList();
        // Shows the tapped letter in the centre bubble and scrolls the main list to that letter's
        // first row.
        wordsNavigationView.setOnWordsChangeListener(new WordsNavigationView.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                updateWord(words);
                updateListView(words);
            }
        });
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the side index highlight in step with the group of the top visible row;
                // the size check avoids indexing into list before data arrives, and the lookup
                // assumes adapter rows match list positions one to one.
                if (list.size() > 0)
                    wordsNavigationView.setTouchIndex(list.get(firstVisibleItem).getCharter());
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Main-list rows resolve to AtDoctorData held in list.
                final AtDoctorData data = (AtDoctorData) parent.getItemAtPosition(position);
                atDoctor(data);
            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search rows come from listSearch, which holds the same objects as list, so both
                // paths send the same data to atDoctor.
                final AtDoctorData data = (AtDoctorData) parent.getItemAtPosition(position);
                atDoctor(data);
            }
        });
    }

    /**
     * 在咨询中@医生
     *
     * @param data
     */
    private void atDoctor(final AtDoctorData data) {
        // The caller's name chooses the endpoint: from "ChatTeamPatientActivity" the path is
        // teamId/patientAccount/doctorAccount under TEAM_PATIENT_AT_DOCTOR, otherwise
        // teamId/doctorAccount under TEAM_AT_DOCTOR.
        String activityName = getIntent().getStringExtra("activityName");//从那个activity跳转过来
        String teamId = getIntent().getStringExtra("teamId");//团队id
        String patientAccount = getIntent().getStringExtra("patient_account");//患者账号
        String doctorAccount = data.getAccount();//@某个医生账号
        String requestUrl = "";
        String what = "";
        if (!TextUtils.isEmpty(activityName) && "ChatTeamPatientActivity".equals(activityName)) {
            //患者的团队咨询
            requestUrl = RequestUrl.TEAM_PATIENT_AT_DOCTOR + teamId + "/" + patientAccount + "/" + doctorAccount;
            what = "患者的团队咨询@医生";
        } else {
            //团队内部@医生
            requestUrl = RequestUrl.TEAM_AT_DOCTOR + teamId + "/" + doctorAccount;
            what = "团队内部@医生";
        }
        networkRequest.setURL(requestUrl);
        networkRequest.request(2, what, null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                // On code 0 the chosen AtDoctorData goes back under "atDoctorData" with RESULT_OK;
                // ChatTeamActivity forwards that result to its fragment. Any other code shows the
                // error message and the screen stays open.
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                    mIntent.putExtra("atDoctorData", data);
                    setResult(Activity.RESULT_OK, mIntent);
                    finishActivity();
                } else showToast(baseBean.getErrMsg());
            }
        });
    }

    /**
     * Sorts by charter with String.compareTo, so "#" (code point 35) sorts ahead of "A" (65),
     * moving the # group from last as fetched to first. Collections.sort is stable, so rows within
     * a letter keep their fetch order.
     */
    private void setData() {
        //按字母排序
        Collections.sort(list, new Comparator<AtDoctorData>() {
            @Override
            public int compare(AtDoctorData lhs, AtDoctorData rhs) {
                return lhs.getCharter().compareTo(rhs.getCharter());
            }
        });
        //排序完成后，重新添加字母
        List<String> listWord = new ArrayList<>();
        String[] str;
        for (int i = 0; i < list.size(); i++) {
            //排重
            if (!listWord.contains(list.get(i).getCharter()))
                listWord.add(list.get(i).getCharter());
        }
        str = new String[listWord.size()];
        for (int i = 0; i < listWord.size(); i++) {
            str[i] = listWord.get(i);
        }

        wordsNavigationView.setWords(str);
        // A new adapter is created on every call instead of notifying an existing one.
        adapter = new AtDoctorAdapter(mContext, list);
        lvList.setAdapter(adapter);
        // The empty hint shows when the fetch produced no rows, including when parsing failed on
        // the first entry.
        if (list.size() == 0)
            tvEmptyHint2.setVisibility(View.VISIBLE);
        else
            tvEmptyHint2.setVisibility(View.GONE);
    }

    //点击字母列表listview滚动到指定字母的位置
    private void updateListView(String words) {
        // Because list is sorted, the first row whose charter equals the tapped letter is the
        // start of that group. If no row matches, the list does not move.
        for (int i = 0; i < list.size(); i++) {
            if (words.equals(list.get(i).getCharter())) {
                lvList.setSelection(i);
                return;
            }
        }
    }

    //点击字母列表字母改变效果
    private void updateWord(String word) {
        tvWords.setText(word);
        tvWords.setVisibility(View.VISIBLE);
        // Removing pending callbacks before posting restarts the 500 ms timer, so the bubble stays
        // up while the finger moves across letters and hides 500 ms after the last change.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvWords.setVisibility(View.GONE);
            }
        }, 500);
    }

    //字母排序的医生列表
    private void getList() {
        // The teamId extra from the launching screen selects which team's members are listed.
        String requestUrl = RequestUrl.GET_AT_DOCTOR_LIST + getIntent().getStringExtra("teamId");
        networkRequest.setURL(requestUrl);
        networkRequest.request(1, "字母排序的医生列表", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                // BaseBean only gives the status; the raw result is parsed again with org.json
                // because "patients" is an object keyed by letter.
                if (baseBean.getCode() == 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        JSONObject jo = jsonObject.getJSONObject("patients");
                        for (int i = 0; i < words.length; i++) {
                            // isNull is true both for absent keys and for JSON null, so letters
                            // with no group are skipped.
                            if (!jo.isNull(words[i])) {
                                JSONArray jsonArray = jo.getJSONArray(words[i]);
                                if (jsonArray != null && jsonArray.length() > 0)
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        AtDoctorData data = new AtDoctorData();
                                        // getString throws JSONException if a field is missing;
                                        // the catch stops parsing but keeps the rows already
                                        // added, and setData still runs.
                                        data.setAccount(object.getString("account"));
                                        data.setHx_account(object.getString("hx_account"));
                                        data.setFace(object.getString("face"));
                                        data.setName(object.getString("name"));
                                        data.setCharter(object.getString("charter"));
                                        list.add(data);
                                    }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // list is only appended to here, never cleared, and getList is called once,
                    // from initData.
                    setData();
                } else
                    showToast(baseBean.getErrMsg());
            }
        });
    }

    @Override
    public void onFinishActivity(View view) {
        // Closes the keyboard before leaving, in case the search field still has it open.
        KeyboardUtil.closeKeyboard(etSearch, mContext);
        finishActivity();
    }

}
