/*
 * Holds one team notice in two parts: a TeamNoticeBean with its title, creation time, read count
 * and content, and a separate list of TeamNoticeImgsBean entries, each holding only an image path.
 * The two parts are independent fields, so the text can be present with no images, and a notice
 * with no images leaves the list empty.
 */
package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One team notice with its images (paths relative to the server address).
 */
public class NoticeDetailsBean extends BaseBean {

    /**
     * Has no default, so it is null until set, and callers must check it before reading its
     * fields.
     */
    private TeamNoticeBean teamNotice;
    private List<TeamNoticeImgsBean> teamNoticeImgs = new ArrayList<TeamNoticeImgsBean>();

    public TeamNoticeBean getTeamNotice() {
        return teamNotice;
    }

    public void setTeamNotice(TeamNoticeBean teamNotice) {
        this.teamNotice = teamNotice;
    }

    public List<TeamNoticeImgsBean> getTeamNoticeImgs() {
        return teamNoticeImgs;
    }

    public void setTeamNoticeImgs(List<TeamNoticeImgsBean> teamNoticeImgs) {
        this.teamNoticeImgs = teamNoticeImgs;
    }

    public static class TeamNoticeBean {
        private String title;
        private String created;
        private String read_count;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

    public static class TeamNoticeImgsBean {
        /**
         * Stored as given, with no prefix added here.
         */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
