package com.bm.zhx.bean;

/**
 * App版本信息。The release notes come in msg, inherited from BaseBean.
 */
public class AppUpdataBean extends BaseBean {

    /**
     * "x.y.z" with one digit per part.
     */
    private String version;
    private boolean update_required;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getUpdate_required() {
        return update_required;
    }

    public void setUpdate_required(boolean update_required) {
        this.update_required = update_required;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
