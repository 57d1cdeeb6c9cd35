/*
 * Parses a share response. The code inherited from BaseBean tells whether it succeeded, and the
 * nested data object gives the link, title and description of the page to share.
 */
package com.bm.zhx.bean.homepage;

import com.bm.zhx.bean.BaseBean;

/**
 * A WeChat share: the link, title and description of the page to share.
 */
public class WxShareBean extends BaseBean {

    /**
     * Null when the response has no data object, so check the code and null before reading the
     * link or title.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All three fields are strings as sent and stay null when absent.
     */
    public static class DataBean {
        private String link;
        private String title;
        private String desc;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
