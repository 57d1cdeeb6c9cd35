/*
 * Holds a list of closure periods. Each ClosuresBean holds an id, start and end dates, a note, a
 * creation time and a cancel flag. Dates are kept as Strings, so ordering or range checks need
 * parsing; the outer list starts empty.
 */
package com.bm.zhx.bean.homepage.ting_chu_zhen;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The published stop-clinic notices.
 */
public class TingZhenBean extends BaseBean {

    private List<ClosuresBean> closures = new ArrayList<ClosuresBean>();

    public List<ClosuresBean> getClosures() {
        return closures;
    }

    public void setClosures(List<ClosuresBean> closures) {
        this.closures = closures;
    }

    /**
     * One stop-clinic period; is_cancel is 1 once cancelled.
     */
    public static class ClosuresBean {
        private String id;
        /**
         * date_start and date_end are separate Strings, and nothing here checks that the start
         * comes before the end.
         */
        private String date_start;
        private String date_end;
        private String note;
        private String created;
        /**
         * An int, not a String like the other fields, so a never-set value is 0 and is compared
         * numerically, as in getIs_cancel() == 1, rather than by string equality.
         */
        private int is_cancel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate_start() {
            return date_start;
        }

        public void setDate_start(String date_start) {
            this.date_start = date_start;
        }

        public String getDate_end() {
            return date_end;
        }

        public void setDate_end(String date_end) {
            this.date_end = date_end;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getIs_cancel() {
            return is_cancel;
        }

        public void setIs_cancel(int is_cancel) {
            this.is_cancel = is_cancel;
        }
    }
}
