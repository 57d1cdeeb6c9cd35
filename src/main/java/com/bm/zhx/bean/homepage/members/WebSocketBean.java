/*
 * Holds two fields read from an incoming frame: an int status code, which is 0 when never set, and
 * a String action, which is null when never set.
 */
package com.bm.zhx.bean.homepage.members;

/**
 * 聊天通道收到的每一帧先按此解析：code 是服务器的状态码，action 是消息类型（"beat" 为心跳）
 */
public class WebSocketBean {

    private int code;
    private String action;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
