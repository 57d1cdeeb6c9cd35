/*
 * Describes one team through separate public parts: reject-message settings, the team itself, a
 * chat setting, the member list, the owner, a notice and an inquiry count. Each part is a static
 * nested class of plain public string fields, and any part stays null when unset.
 */
package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamDetailBean extends BaseBean{

    public TeamSet team_set;

    public static class TeamSet{
        public String is_reject_msg;
    }

    public Team team;
        public static class Team {
            public String skill;
            public String headimg;
            public String title;
            public String id;
            public String review;
            public String created;
            public String note;
            public String doctors_id;
        }

    public TeamChatSet teamChatSet;
        public static class TeamChatSet {
            /**
             * Gson maps the JSON key switch, a Java keyword, onto switchX.
             */
            @SerializedName("switch")
            public String switchX;
            public String num;
            public String price;
            public String id;
            public String team_id;

        }

    public List<Members> members;
        public static class Members {

            /**
             * Keeps a no-argument constructor available, which Gson uses when one exists,
             * alongside the six-argument one for building entries by hand.
             */
            public Members(){}
            /**
             * Parameters come in the order name, doctors_id, technical, hospital, department,
             * face, not the field declaration order, so swapped string arguments compile silently.
             */
            public Members(String name, String doctors_id, String technical, String hospital, String department ,String face) {
                this.name = name;
                this.doctors_id = doctors_id;
                this.technical = technical;
                this.hospital = hospital;
                this.department = department;
                this.face = face;
            }

            public String name;
            public String department;
            public String face;
            public String doctors_id;
            public String hospital;
            public String technical;
        }

    public Owner owner;
        public static class Owner {
            public String department;
            public String doctors_id;
            public String hospital;
            public String account;
            public String face;
            public String technical;
            public String name;

        }

    public Notice notice;
        public static class Notice {
            public String read_member;
            public String content;
            public String created;
            public String id;
            public String is_read;
            public String read_count;
            public String title;

        }

    /**
     * Kept as a String, not a number.
     */
    public String  inquiry_count;
}
