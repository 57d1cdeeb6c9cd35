/*
 * Lets the user pick phone contacts, then either sends them an SMS invitation or hands them back
 * to the calling screen. initData first checks the READ_CONTACTS permission through
 * PermissionUtil, requesting it under code 111 if needed. Only after it is granted does
 * requestPermissionSucceed read the phone rows, sort them by their pinyin initial and attach the
 * list adapter. The adapter reports each new selection through its callback into listChecked, and
 * the submit button acts on that list.
 */
package com.bm.zhx.activity.homepage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.ContactsAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.ContactsInfo;
import com.bm.zhx.util.PermissionUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.WordsNavigationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseActivity {

    private LinearLayout llMain;
    private ListView lvList;
    private LinearLayout llCheckedNum;
    private TextView tvCheckedNum;
    private Button btnSubmit;

    private ContactsAdapter adapter;

    /**
     * Filled in place by requestPermissionSucceed and shared with the adapter, which is built over
     * this same list.
     */
    private List<ContactsInfo> list = new ArrayList<>();
    /**
     * Stays null until the adapter first reports a selection, so the submit handler checks for
     * null as well as for empty.
     */
    private List<ContactsInfo> listChecked;

    private final String[] PERMISSIONS = new String[]{"android.permission.READ_CONTACTS"};

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_contacts);
        setTitle("通讯录");
        assignViews();
    }

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_contacts_main);
        lvList = (ListView) findViewById(R.id.lv_contacts_list);
        llCheckedNum = (LinearLayout) findViewById(R.id.ll_contacts_checkedNum);
        tvCheckedNum = (TextView) findViewById(R.id.tv_contacts_checkedNum);
        btnSubmit = (Button) findViewById(R.id.btn_contacts_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listChecked != null && listChecked.size() > 0) {
                    String activityName = getIntent().getStringExtra("activityName");
                    // Only a caller that passes "HomePageActivity" as activityName gets the SMS
                    // invite; any other caller gets the checked contacts back as a result.
                    if (!TextUtils.isEmpty(activityName) && "HomePageActivity".equals(activityName)) {//短信邀请
                        // The numbers go as one JSON array string: selecting two contacts with
                        // numbers 111 and 222 sends ["111","222"].
                        JSONArray arr = new JSONArray();
                        for (int i = 0; i < listChecked.size(); i++) {
                            arr.put(listChecked.get(i).getNumber());
                        }
                        smsInvite(arr.toString());
                    } else { //返回选中的联系人
                        Intent i = new Intent();
                        // The caller reads the selection under the key "ContactsActivity" with
                        // result code 1001.
                        i.putExtra("ContactsActivity", (Serializable) listChecked);
                        setResult(1001, i);
                        finish();
                    }
                } else {
                    showToast("请选择邀请的联系人");
                }
            }
        });

    }

    private void smsInvite(String numbers) {
        networkRequest.setURL(RequestUrl.INVITE_DOCTOR_SMS);
        networkRequest.putParams("numbers", numbers);
        networkRequest.request(2, "app短信邀请医生", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BaseBean bean = gson.fromJson(response, BaseBean.class);
                // A code of 0 shows the server message and closes the screen; any other code shows
                // the error message and stays open so the user can submit again.
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    finish();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    @Override
    public void initData() {
        requestPermission();
    }

    //权限获取成功后读取联系人并显示列表
    private void requestPermissionSucceed() {
        try {
            Uri uri = Phone.CONTENT_URI;   //联系人的Uri
            String[] projection = {
                    Phone.DISPLAY_NAME,
                    Phone.SORT_KEY_PRIMARY,
                    Phone.CONTACT_ID,
                    Phone.NUMBER
            };
            // Rows come back ordered by the system sort key, and that order survives the later
            // sort within each initial.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, Phone.SORT_KEY_PRIMARY);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
                // The header word is the first character of the name's pinyin, which groups the
                // list and drives the sort below.
                String headerWord = WordsNavigationView.getPinyin(name).substring(0, 1);
                ContactsInfo bean = new ContactsInfo(name, number, headerWord);
                // Rows without a display name are not added to the list.
                if (name != null) {
                    list.add(bean);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collections.sort is stable, so contacts with the same initial keep their cursor order;
        // "L".compareTo("Z") is negative, so L entries come before Z entries.
        Collections.sort(list, new Comparator<ContactsInfo>() {
            @Override
            public int compare(ContactsInfo lhs, ContactsInfo rhs) {
                return lhs.getHeaderWord().compareTo(rhs.getHeaderWord());
            }
        });

        adapter = new ContactsAdapter(mContext, list);
        lvList.setAdapter(adapter);
        adapter.setOnCallback(new ContactsAdapter.OnCallback() {
            @Override
            public void onGetCheckList(List<ContactsInfo> list) {
                super.onGetCheckList(list);
                // Each callback replaces the selection with the adapter's list, and the label
                // shows its size.
                listChecked = list;
                tvCheckedNum.setText("" + listChecked.size());
            }
        });
        llMain.setVisibility(View.VISIBLE);

    }

    //申请运行权限
    private void requestPermission() {
        // If the permission is already held, contacts load at once; both rejection paths ask for
        // it under request code 111, which onRequestPermissionsResult handles.
        PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onSucceed() {
                Log.i("ldd", "==检测权限==成功===");
                requestPermissionSucceed();
            }

            @Override
            public void onReject(String... permission) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, permission
                        , 111);
            }

            @Override
            public void onRejectAndNoAsk(String... permission) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, permission
                        , 111);
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the code-111 request are handled here; a grant loads the contacts, and a
        // denial passes the permissions to judgeNameShowToSettingDialog.
        if (requestCode == 111) {
            PermissionUtil.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtil.PermissionCheckCallBack() {
                @Override
                public void onSucceed() { //申请成功
                    Log.i("ldd", "==申请返回==成功===");
                    requestPermissionSucceed();
                }

                @Override
                public void onReject(String... permission) {
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, permission, true);
                }

                @Override
                public void onRejectAndNoAsk(String... permission) {
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, permission, true);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen returns with request code 222, the permission check runs again, so
        // contacts can load if access was granted there.
        if (requestCode == 222) {
            requestPermission();
        }
    }

}
