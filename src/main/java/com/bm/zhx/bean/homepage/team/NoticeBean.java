/*
 * Holds a team's notice list. Each NoticesData entry carries id, title, technical, name, creation
 * time, read count and content, all as Strings. The outer list starts empty, and the getter
 * returns that same live list, so callers can add to it or clear it in place.
 */
package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice list of a team.
 */
public class NoticeBean extends BaseBean {

    /**
     * The setter replaces the reference outright, so passing null makes getNotices return null.
     */
    private List<NoticesData> notices = new ArrayList<NoticesData>();

    public List<NoticesData> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticesData> notices) {
        this.notices = notices;
    }

    public static class NoticesData {
        private String id;
        private String title;
        private String technical;
        private String name;
        private String created;
        /**
         * A String, so any arithmetic or comparison on the count needs parsing first, and the
         * value is null if it was never set.
         */
        private String read_count;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTechnical() {
            return technical;
        }

        public void setTechnical(String technical) {
            this.technical = technical;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getRead_count() {
            return read_count;
        }

        public void setRead_count(String read_count) {
            this.read_count = read_count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
