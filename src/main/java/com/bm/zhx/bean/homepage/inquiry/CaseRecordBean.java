/*
 * Response with a notes list whose entries each hold an id, the note text and a created string.
 */
package com.bm.zhx.bean.homepage.inquiry;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class CaseRecordBean extends BaseBean {

    public List<Notes> notes;

    public static class Notes {
        public String id;
        public String note;
        public String created;
    }
}
