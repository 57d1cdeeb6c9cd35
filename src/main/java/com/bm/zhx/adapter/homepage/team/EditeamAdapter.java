/*
 * Binds team members for editing. The row at index last is treated as an add button, not as a
 * member. Member rows show an avatar built from the server address plus the face path, the
 * member's name, and a badge: a leader mark on row 0 and a removal mark on the other rows. Tapping
 * a removal mark opens a confirmation dialog that requests deletion of that member from teamId,
 * then asks the hosting TeamEditActivity to show a toast and reload. mContext is cast to that
 * activity, so the adapter works only when hosted there.
 */
package com.bm.zhx.adapter.homepage.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.team.TeamEditActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.List;

public class EditeamAdapter extends CommonBaseAdapter {
    String teamId;
    /**
     * Starts at 1 and is updated to mDatas.size() - 1 only when a member row binds. With 4 items,
     * binding row 0 sets last to 3, so row 3 then shows the add icon. The add entry must therefore
     * be the final element of mDatas.
     */
    int last = 1;

    public EditeamAdapter(Context context, List datas, String teamId) {
        super(context, datas, R.layout.item_edit_team);
        this.teamId = teamId;
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, Object item) {
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_ling = holder.getView(R.id.tv_ling);
        // The add row hides the badge and returns before the cast, so the final element need not
        // be a Members bean.
        if (position == last) {
            tv_ling.setVisibility(View.GONE);
            iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.add));
            return;
        }
        final TeamDetailBean.Members members = (TeamDetailBean.Members) item;
        ImageLoadUtil.loadingTX(mContext, RequestUrl.MAIN_URL_ADDRESS + members.face, iv_icon);
        last = mDatas.size() - 1;
        tv_ling.setVisibility(View.VISIBLE);

        if (position == 0 && position != last) {
            tv_ling.setText("领");
            tv_ling.setBackgroundResource(R.drawable.shape_oval_orange_bg);
        }
        if (position != 0 && position != last) {
            tv_ling.setText("━");
            tv_ling.setBackgroundResource(R.drawable.shape_oval_red_bg);
        }

        tv_name.setText(members.name);
        tv_ling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the leader's badge does nothing. Only member rows other than row 0 lead
                // to removal.
                if (position == 0 && position != last) {
                    return;
                }
                if (position != 0 && position != last) {
                    doRemove(members.doctors_id);
                }
            }
        });
    }

    /**
     * Removal asks for confirmation first. Nothing changes in the list locally: after a successful
     * request, the activity's initData reloads the team, and that reload removes the row.
     */
    private void doRemove(final String doctors_id) {
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setTitle("提示");
        dialog.showMessageTextView();
        dialog.setMessage("是否移除成员？");
        dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // Casting mContext here throws if the adapter is hosted by any activity other than
                // TeamEditActivity.
                NetworkRequestUtil util = new NetworkRequestUtil(((TeamEditActivity) (mContext)));
                util.setURL(RequestUrl.MAIN_URL_ADDRESS + "team/delMember/" + teamId + "/" + doctors_id);
                util.request(3, "移除成员", null, true, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        ((TeamEditActivity) (mContext)).showToast("移除成功");
                        ((TeamEditActivity) (mContext)).initData();
                    }
                });
            }
        });
        dialog.show();
    }
}
