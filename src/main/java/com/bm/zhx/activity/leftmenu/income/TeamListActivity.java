/*
 * Lists the user's teams and opens the income screen of a team whose review value is "1",
 * reloading the list from the server on every resume.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.TeamListAdapter;
import com.bm.zhx.bean.homepage.team.MyTeamBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

public class TeamListActivity extends BaseActivity {

    /**
     * A raw list shared by reference with TeamListAdapter, so it is changed in place and the
     * adapter is notified rather than replaced.
     */
    private List list = new ArrayList<> ( );
    private ListView lvList;
    private TeamListAdapter adapter;

    private TextView tvEmptyHint;

    private void assignViews ( ) {
        lvList = ( ListView ) findViewById ( R.id.lv_team_list );
        tvEmptyHint = ( TextView ) findViewById ( R.id.tv_team_empty_hint );
        tvEmptyHint.setText ( "您还没有团队哦！" );
    }

    @Override
    public void initViews ( ) {
        setContentLayout ( R.layout.ac_team_list );
        setTitle ( "团队收入" );
        assignViews ( );
    }

    @Override
    public void initData ( ) {
        adapter = new TeamListAdapter ( mContext, list );
        lvList.setAdapter ( adapter );
        lvList.setOnItemClickListener ( new AdapterView.OnItemClickListener ( ) {
            @Override
            public void onItemClick ( AdapterView< ? > parent, View view, int position, long id ) {
                // Items are read back through the adapter as MyTeamBean.Data.MyTeam, the type
                // added from the server reply.
                MyTeamBean.Data.MyTeam item = (MyTeamBean.Data.MyTeam) parent.getItemAtPosition ( position );
                // A team whose review is anything but "1" only gets a toast; the id and title of a
                // reviewed team go to TeamIncomeActivity as teamId and teamName.
                if ( item.review.equals ( "1" ) ) {
                    mBundle.putString ( "teamId", item.team_id );
                    mBundle.putString ( "teamName", item.title );
                    startActivity ( TeamIncomeActivity.class, mBundle );
                } else {
                    showToast ( "团队正在审核，请耐心等待！" );
                }
            }
        } );
    }

    @Override
    protected void onResume ( ) {
        super.onResume ( );
        // Calling getList from onResume refreshes review states after returning from another
        // screen.
        getList ( );
    }

    private void getList ( ) {
        networkRequest.setURL ( RequestUrl.MY_TEAM );
        networkRequest.request ( 1, "团队列表", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String s ) {
                super.onSuccess ( s );
                MyTeamBean bean = gson.fromJson ( s, MyTeamBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    // The list is cleared and refilled only when the reply holds teams; an empty
                    // reply shows the hint but leaves any previously shown teams in the list.
                    if ( bean.data.myTeam.size ( ) > 0 ) {
                        list.clear ( );
                        tvEmptyHint.setVisibility ( View.GONE );
                        list.addAll ( bean.data.myTeam );
                        adapter.notifyDataSetChanged ( );
                    } else {
                        tvEmptyHint.setVisibility ( View.VISIBLE );
                    }
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

}
