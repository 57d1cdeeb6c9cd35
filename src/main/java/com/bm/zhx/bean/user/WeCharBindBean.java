package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;

/**
 * 微信绑定手机号的返回数据
 */
public class WeCharBindBean extends BaseBean {

    /**
     * "1" means the phone already has an account, so no password needs to be set.
     */
    private String is_register;
    private String token;
    private String refresh_token;

    public String getIs_register() {
        return is_register;
    }

    public void setIs_register(String is_register) {
        this.is_register = is_register;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
