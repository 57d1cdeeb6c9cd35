/*
 * Holds a Data object with two lists of MyTeam entries, joinTeam and myTeam, sharing one entry
 * type; each entry carries team, member and message fields as public strings.
 */
package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MyTeamBean extends BaseBean{

    public Data data;
    public static class Data {

        public List<MyTeam> joinTeam;
        public List<MyTeam> myTeam;
        public static class MyTeam {
            /**
             * Unlike the other fields this one is private and an int behind a getter and setter,
             * so it reads 0 when never set.
             */
            private int is_at_me;// 是否被@(0：没有被@，1被@)
            public String skill;
            public String msg_timestamp;
            public String created;
            public String team_id;
            public String id;
            public String headimg;
            public String face;
            public String note;
            public String doctors_id;
            public String name;
            public String title;
            public String text;
            public String review;
            public String unread_num;

            public int getIs_at_me() {
                return is_at_me;
            }

            public void setIs_at_me(int is_at_me) {
                this.is_at_me = is_at_me;
            }
        }
    }

}
