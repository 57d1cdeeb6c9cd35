package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;

/**
 * 登录、注册、刷新Token和获取聊天Token的返回数据
 */
public class LoginBean extends BaseBean {

    private String token;
    private String refresh_token;
    private String chat_token;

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

    public String getChat_token() {
        return chat_token;
    }

    public void setChat_token(String chat_token) {
        this.chat_token = chat_token;
    }
}
