/*
 * Response listing closures, each a period from date_start to date_end with a note, a created time
 * and an is_cancel flag, all as strings.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class AppointCloseBean extends BaseBean {

    public List<Closures> closures;

    public static class Closures {
        public String id;
        public String doctors_id;
        public String date_start;
        public String date_end;
        public String note;
        public String created;
        public String is_cancel;
    }
}
