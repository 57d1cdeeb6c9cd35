package com.bm.zhx.bean.homepage.members;

/**
 * A group message sent earlier. content is plain text, or a JSON string for voice, img and
 * popularArticle; accounts is a JSON string {account: name, ...} of the receivers.
 */
public class PatientsNotifyBean {

    private String id;
    private String type;
    private String content;
    private String created;
    private String accounts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }
}
