/*
 * Edits a team's title, skill and note, shows its consultation price and member grid, and lets the
 * user invite doctors. teamDetail fills the screen from the team-detail request keyed by the
 * teamId intent extra. It runs from initData and again on every onResume, and it rebuilds the grid
 * each time, while the text fields are filled only by the first successful load. The last grid
 * cell is an add placeholder that opens a dialog offering either a WeChat share link (wechatShare)
 * or an SMS invite built from numbers picked in ContactsActivity and handled in onActivityResult.
 * Saving posts the three edited fields through teamUpdate and closes the screen on success.
 */
package com.bm.zhx.activity.homepage.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.ContactsActivity;
import com.bm.zhx.adapter.homepage.team.EditeamAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.ContactsInfo;
import com.bm.zhx.bean.homepage.WxShareBean;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.MyGridView;
import com.bm.zhx.view.SelectYQDialog;
import com.bm.zhx.wxapi.WXUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TeamEditActivity extends BaseActivity {

    private TextView tvNum;
    private MyGridView gv;
    private TextView tvName;
    private TextView tvService;
    private EditText tvGood;
    private EditText tvDescription;
    /**
     * Phone numbers from the latest contacts selection; emptied at the start of every
     * onActivityResult, so each SMS invite sends only that selection's numbers.
     */
    private ArrayList<String> contacts = new ArrayList<>();
    /**
     * Created on the first add-cell tap and reused afterwards, so its labels and callbacks are set
     * only once.
     */
    SelectYQDialog selectYQDialog;
    /**
     * Grid items as given to the adapter: owner first, then members, then one blank placeholder;
     * the click handler relies on the placeholder being last.
     */
    List list;
    /**
     * Team title from the most recent detail load, used to prefill the name dialog.
     */
    String teamName;
    /**
     * Set after the first successful detail load so that later reloads from onResume don't
     * overwrite what the user has typed into the name, skill and note fields.
     */
    private boolean detailLoaded;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_edit_team);
        setTitle("编辑团队");
        tvNum = (TextView) findViewById(R.id.tv_num);
        gv = (MyGridView) findViewById(R.id.gv);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvGood = (EditText) findViewById(R.id.tv_good);
        tvDescription = (EditText) findViewById(R.id.tv_description);
        tv_public_titleBar_right.setText("保存");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        // The inherited title-bar right text acts as the save button and sends whatever the fields
        // currently hold.
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamUpdate();
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HintDialog dialog = new HintDialog(TeamEditActivity.this);
                dialog.setTitle("请输入团队名称");
                dialog.etMessage.setHint("请输入团队名称");
                dialog.etMessage.setText(teamName);
                dialog.setConfirmDismiss(false);
                dialog.showMessageEditView();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        // dismiss is called only on the valid branch, so an empty name or one over
                        // 20 characters (e.g. 21) shows a toast and leaves the input open; a valid
                        // name changes tvName only locally until save.
                        if (TextUtils.isEmpty(dialog.etMessage.getText().toString())) {
                            showToast("团队名称不能为空");
                        } else if (dialog.etMessage.getText().toString().length() > 20) {
                            showToast("团队名称不超过20字");
                        } else {
                            dialog.dismiss();
                            tvName.setText(dialog.etMessage.getText().toString());
                        }
                    }
                });
                dialog.show();
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the same teamId on; the price text shown here is refreshed when onResume
                // reloads details after returning.
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(TeamServiceSetActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        teamDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up price or member changes made on other screens, while the
        // detailLoaded guard keeps typed edits.
        teamDetail();
    }

    private void teamDetail() {
        // Reuses the inherited networkRequest, replacing its URL before each call; getExtras()
        // must be non-null, so the screen must be started with a teamId extra.
        networkRequest.setURL(RequestUrl.TEAM_DETAIL + getIntent().getExtras().getString("teamId"));
        networkRequest.request(1, "团队编辑-团队详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                TeamDetailBean bean = gson.fromJson(result, TeamDetailBean.class);
                if (bean.getCode() == 0) {
                    // The page title and teamName follow the server title on every load, unlike
                    // the editable fields below.
                    setTitle(bean.team.title);
                    teamName = bean.team.title;
                    if (!detailLoaded) {
                        tvName.setText(bean.team.title);
                        tvGood.setText(bean.team.skill);
                        tvDescription.setText(bean.team.note);
                        detailLoaded = true;
                    }
                    // Switch value "2" means the consultation service is on and shows its price
                    // per consultation; any other value shows the prompt to enable it.
                    if ("2".equals(bean.teamChatSet.switchX)) {
                        tvService.setText(bean.teamChatSet.price + "元/次");
                    } else {
                        tvService.setText("去开通");
                    }
                    // Adds one for the owner, who is not in members, and leaves out the
                    // placeholder; e.g. 3 members show 4.
                    tvNum.setText("团队成员(" + (bean.members.size() + 1) + ")");
                    list = new ArrayList();
                    list.add(new TeamDetailBean.Members(bean.owner.name, bean.owner.doctors_id, bean.owner.technical, bean.owner.hospital, bean.owner.department, bean.owner.face));
                    list.addAll(bean.members);
                    // Blank item rendered as the add cell; it must stay last for the position
                    // check below.
                    list.add(new TeamDetailBean.Members("", "", "", "", "", ""));
                    // A new adapter is set on each load, so the grid mirrors the latest response.
                    gv.setAdapter(new EditeamAdapter(TeamEditActivity.this, list,getIntent().getStringExtra("teamId")));
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only the placeholder reacts: with 3 members the list has 5 items and
                            // position 4 opens doAdd, while member cells do nothing here.
                            if (position == list.size()-1){
                                doAdd();
                            }
                        }
                    });
                }
            }
        });
    }

    //    添加成员
    private void doAdd() {
        if (selectYQDialog == null) {
            selectYQDialog = new SelectYQDialog((TeamEditActivity) mContext);
            // The dialog's camera and album slots are relabelled as WeChat and SMS invites;
            // onSkipCamera and onSkipAlbum below map to them in that order.
            selectYQDialog.tvCamera.setText("微信发送邀请");
            selectYQDialog.tvAlbum.setText("短信发送邀请");
            selectYQDialog.setOnCallback(new SelectYQDialog.OnCallback() {
                /*微信邀请专家*/
                @Override
                public void onSkipCamera() {
                    super.onSkipCamera();
                    wechatShare();
                }

                @Override
                public void onSkipAlbum() {
                    super.onSkipAlbum();
                    Intent intent = new Intent(mContext, ContactsActivity.class);
                    // Request code 1001 opens contact picking; the chosen list comes back through
                    // onActivityResult.
                    startActivityForResult(intent, 1001);
                }
            });
        }
        selectYQDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contacts.clear();
        if (data != null) {
            // Reads the selection from the "ContactsActivity" extra; a missing or empty list sends
            // no request.
            ArrayList<ContactsInfo> selectList = (ArrayList<ContactsInfo>) data.getSerializableExtra("ContactsActivity");
            if (selectList != null && selectList.size() > 0) {
                for (ContactsInfo contactsinfo : selectList) {
                    contacts.add(contactsinfo.getNumber());
                }
                // Uses its own NetworkRequestUtil rather than the shared one, and sends the
                // numbers as one JSON string array, e.g. two picked contacts give a two-element
                // array in "phones".
                NetworkRequestUtil request = new NetworkRequestUtil(mContext);
                request.setURL(RequestUrl.MAIN_URL_ADDRESS + "team/inviteByPhone" + "/" + getIntent().getStringExtra("teamId"));
                request.putParams("phones", gson.toJson(contacts));
                request.request(2, "通过手机号邀请医生", null, true, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode()==0) {
                            showToast("短信邀请成功");
                        }else showToast(baseBean.getMsg().toString());
                    }
                });
            }
        }
    }

    /**
     * 获取微信分享的文章并进行分享
     */
    private void wechatShare() {
        // The share URL combines the stored account and teamId; on code 0 the returned link, title
        // and description are shared as a WeChat web page, otherwise the server's error message is
        // shown.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "share/teamInviteDoctor" + "/" + UserSharedUtil.getAccount() + "/" + getIntent().getStringExtra("teamId"));
        networkRequest.request(1, "微信邀请医生", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                WxShareBean bean = new Gson().fromJson(result, WxShareBean.class);
                if (bean.getCode() == 0) {
                    WXUtils.shareWebPage(bean.getData().getLink(), bean.getData().getTitle(), bean.getData().getDesc());
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void teamUpdate() {
        // Sends the text currently in the three fields, including a name changed only through the
        // dialog; on code 0 the screen closes, otherwise the error is shown and the edits stay.
        networkRequest.setURL(RequestUrl.TEAM_UPDATE + getIntent().getStringExtra("teamId"));
        networkRequest.putParams("title", tvName.getText().toString());
        networkRequest.putParams("skill", tvGood.getText().toString());
        networkRequest.putParams("note", tvDescription.getText().toString());
        networkRequest.request(2, "团队编辑", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast("团队信息修改成功");
                    finishActivity();
                } else showToast(baseBean.getErrMsg());
            }
        });
    }
}
