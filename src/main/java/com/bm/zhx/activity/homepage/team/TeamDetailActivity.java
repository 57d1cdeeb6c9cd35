/*
 * Shows one team, chosen by the "teamId" intent extra: a header, skill and description panels that
 * expand and collapse, the consultation price, the inquiry count, and a member list with the owner
 * first. initViews finds the views and sets up the screen according to the "from" extra. onResume
 * calls teamDetail each time the screen comes back, so edits made on other screens show up after
 * returning. teamDetail fetches the team and stores the parsed TeamDetailBean in the bean field.
 * Only when its code is 0 does it fill the views and attach the click handlers, which read from
 * that field.
 */
package com.bm.zhx.activity.homepage.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.income.TeamIncomeActivity;
import com.bm.zhx.adapter.homepage.team.TeamDetailAdapter;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队详情
 */
public class TeamDetailActivity extends BaseActivity {

    private LinearLayout llBottomSc;
    private TextView tvFlagSc;
    private ImageView ivFlagSc;
    private LinearLayout llBottomJj;
    private TextView tvFlagJj;
    private ImageView ivFlagJj;
    private CircleImageView ivIcon;
    private TextView tvNameTitle;
    private TextView tvInfoTitle;
    private TextView tvInfo;
    private TextView tvGood;
    private TextView tvDescription;
    private TextView tvZixun;
    private TextView tvMoney;
    private TextView zxhys;
    private TextView tvInquiryNum;
    private TextView tvIncome;
    private TextView tvNum;
    private MyListView lvMembers;
    private RelativeLayout rl_zxhy;
    private RelativeLayout rl_income;
    private ImageView iv_erweima;



    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_team_detail);
        setTitle("团队详情");
        llBottomSc = (LinearLayout) findViewById(R.id.ll_bottom_sc);
        tvFlagSc = (TextView) findViewById(R.id.tv_flag_sc);
        ivFlagSc = (ImageView) findViewById(R.id.iv_flag_sc);
        llBottomJj = (LinearLayout) findViewById(R.id.ll_bottom_jj);
        tvFlagJj = (TextView) findViewById(R.id.tv_flag_jj);
        ivFlagJj = (ImageView) findViewById(R.id.iv_flag_jj);
        ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        tvNameTitle = (TextView) findViewById(R.id.tv_name_title);
        tvInfoTitle = (TextView) findViewById(R.id.tv_info_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvGood = (TextView) findViewById(R.id.tv_good);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvZixun = (TextView) findViewById(R.id.tv_zixun);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        zxhys = (TextView) findViewById(R.id.zxhys);
        tvInquiryNum = (TextView) findViewById(R.id.tv_inquiry_num);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        rl_income = (RelativeLayout) findViewById(R.id.rl_income);
        tvNum = (TextView) findViewById(R.id.tv_num);
        rl_zxhy = (RelativeLayout) findViewById(R.id.rl_zxhy);
        lvMembers = (MyListView) findViewById(R.id.lv_members);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);


        // Only the exact value "join" hides the consultation and income rows; a missing or any
        // other "from" value is treated as the user's own team and gets the edit button.
        if ("join".equals(getIntent().getStringExtra("from"))){//加入的团队
            rl_zxhy.setVisibility(View.GONE);
            rl_income.setVisibility(View.GONE);

        }else {//我新建的，显示"编辑"按钮
            tv_public_titleBar_right.setText("编辑");
            tv_public_titleBar_right.setVisibility(View.VISIBLE);
            tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();
                    // Forwards this screen's teamId so the edit screen works on the same team.
                    bundle.putString("teamId",getIntent().getExtras().getString("teamId"));
                    startActivity(TeamEditActivity .class,bundle);
                }
            });
        }

        // The QR image opens TeamErweimaActivity for the same team id, whether the team was joined
        // or created.
        iv_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                bundle.putString("teamId",getIntent().getStringExtra("teamId"));
                startActivity(TeamErweimaActivity.class,bundle);
            }
        });

    }


    /**
     * Holds the latest response; the click handlers created in teamDetail read this field when
     * clicked, so after a reload they use the new data.
     */
    TeamDetailBean bean;
    private void teamDetail() {
        // The team id is appended straight to the TEAM_DETAIL address; no separator is added here.
        networkRequest.setURL(RequestUrl.TEAM_DETAIL+getIntent().getStringExtra("teamId"));
        networkRequest.request(1, "团队详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                bean = gson.fromJson(response, TeamDetailBean.class);
                // A non-zero code leaves every view as it was and attaches no handlers.
                if (bean.getCode() == 0) {
                    tvNameTitle.setText(bean.team.title);
                    tvInfoTitle.setText(bean.owner.name);
                    // The avatar path from the response is joined to MAIN_URL_ADDRESS before
                    // loading.
                    ImageLoadUtil.loadingAnewTX(mContext, RequestUrl.MAIN_URL_ADDRESS+bean.team.headimg, ivIcon);
                    // Handlers are set again on every successful load; setOnClickListener replaces
                    // the earlier one, so each panel has one active listener.
                    llBottomSc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label text itself holds the toggle state. "展开" means collapsed,
                            // so a click shows up to 100 lines and switches the label to "收起"; any
                            // other label collapses the panel back to 2 lines with an end
                            // ellipsis.
                            if ("展开".equals(tvFlagSc.getText().toString())) {
                                tvFlagSc.setText("收起");
                                tvGood.setText(bean.team.skill);
                                tvGood.setMaxLines(100);
                                tvGood.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                ivFlagSc.setImageResource(R.mipmap.xiala);
                            } else {
                                tvFlagSc.setText("展开");
                                tvGood.setText(bean.team.skill);
                                tvGood.setMaxLines(2);
                                tvGood.setEllipsize(TextUtils.TruncateAt.END);
                                tvGood.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                ivFlagSc.setImageResource(R.mipmap.you);
                            }
                        }
                    });
                    llBottomJj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("展开".equals(tvFlagJj.getText().toString())) {
                                tvFlagJj.setText("收起");
                                tvDescription.setText(bean.team.note);
                                tvDescription.setMaxLines(100);
                                tvDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                ivFlagJj.setImageResource(R.mipmap.xiala);
                            } else {
                                tvFlagJj.setText("展开");
                                tvDescription.setText(bean.team.note);
                                tvDescription.setMaxLines(2);
                                tvDescription.setEllipsize(TextUtils.TruncateAt.END);
                                tvDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                ivFlagJj.setImageResource(R.mipmap.you);
                            }
                        }
                    });
                    // Empty skill text means the panels have not been filled yet, as on the first
                    // load, so both start collapsed at 2 lines. On later loads from onResume only
                    // the texts are replaced, and each panel keeps its expanded or collapsed
                    // state. If skill itself comes back empty, this branch runs again on every
                    // load.
                    if (TextUtils.isEmpty(tvGood.getText().toString())) {
                        tvFlagSc.setText("展开");
                        tvGood.setText(bean.team.skill);
                        tvGood.setMaxLines(2);
                        tvGood.setEllipsize(TextUtils.TruncateAt.END);
                        tvGood.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ivFlagSc.setImageResource(R.mipmap.you);


                        tvFlagJj.setText("展开");
                        tvDescription.setText(bean.team.note);
                        tvDescription.setMaxLines(2);
                        tvDescription.setEllipsize(TextUtils.TruncateAt.END);
                        tvDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ivFlagJj.setImageResource(R.mipmap.you);

                    } else {
                        tvGood.setText(bean.team.skill);
                        tvDescription.setText(bean.team.note);
                    }

                    //团队的咨询价格
                    if("2".equals(bean.teamChatSet.switchX)){
                        tvMoney.setText(bean.teamChatSet.price);
                        tvZixun.setVisibility(View.VISIBLE);
                    }else {
                        tvMoney.setText("未设置");
                        tvZixun.setVisibility(View.GONE);
                    }

                    //团队的总的咨询人数
                    tvInquiryNum.setText(bean.inquiry_count);

                    // The owner is counted on top of the members: with 3 members the heading reads
                    // 团队成员(4).
                    tvNum.setText("团队成员("+(bean.members.size()+1)+")");//把创建者也算上
                    List<TeamDetailBean.Members> list =new ArrayList<>();
                    // The owner row is built from the owner fields and placed first, followed by
                    // the members in response order.
                    list.add(new TeamDetailBean.Members(bean.owner.name,bean.owner.doctors_id,bean.owner.technical,bean.owner.hospital,bean.owner.department,bean.owner.face));
                    list.addAll(bean.members);
                    lvMembers.setAdapter(new TeamDetailAdapter(mContext,list));

                    rl_income.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The income screen opens only when review is "1", with the team id
                            // and title in the bundle; any other value shows the pending-review
                            // toast instead.
                            if (bean.team.review.equals("1")) {
                                mBundle.putString("teamId", bean.team.id);
                                mBundle.putString("teamName", bean.team.title);
                                startActivity(TeamIncomeActivity.class,mBundle);
                            } else {
                                showToast("团队正在审核，请耐心等待！");
                            }
                        }
                    });
                }


            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first time the screen is shown, which is why
        // initData loads nothing itself.
        teamDetail();
    }

    @Override
    public void initData() {

    }
}
