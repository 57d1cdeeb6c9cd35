package com.bm.zhx.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * 接口返回的公共字段：code 为 0 表示成功，否则显示 errMsg。
 * Every response is first parsed as this class, and some responses send msg as an object (the
 * switch states) rather than a string. msg is therefore kept as a JsonElement, which Gson fills
 * from any JSON value. Subclasses must not declare their own msg field: Gson rejects a class
 * whose hierarchy declares the same JSON name twice.
 */
public class BaseBean {

    private int code;
    private JsonElement msg;
    private String errMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A string msg is returned as it is; an object or array msg comes back as its JSON text.
     */
    public String getMsg() {
        if (msg == null || msg.isJsonNull()) {
            return null;
        }
        return msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
    }

    public void setMsg(String msg) {
        this.msg = msg == null ? null : new JsonPrimitive(msg);
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
