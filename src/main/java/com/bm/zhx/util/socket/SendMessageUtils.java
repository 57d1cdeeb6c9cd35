/*
 * Builds the JSON text frames that WebSocketUtils sends over the chat socket: a heartbeat, a
 * login, and three message envelopes. Each builder creates a fresh JSONObject, fills fixed
 * protocol fields plus the sender "doctor_" followed by the stored account, and returns its string
 * form. Only the heartbeat reads instance state, the to field. Because getInstance returns one
 * shared object, a single setTo call affects every later heartbeat.
 */
package com.bm.zhx.util.socket;

import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

public class SendMessageUtils {

    private static SendMessageUtils sendMessageUtils;
    /**
     * Used as the recipient of heartbeats only, and empty until setTo is called. The message
     * builders take their recipient as a parameter instead.
     */
    private String to = "";

    public static SendMessageUtils getInstance() {
        if (sendMessageUtils == null) {
            sendMessageUtils = new SendMessageUtils();
        }
        return sendMessageUtils;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSendHeartbeatJson() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("version", "1.0");
            mJsonObject.put("origin", "server");
            mJsonObject.put("action", "beat");
            mJsonObject.put("data", "pong");
            mJsonObject.put("to", to);
        } catch (JSONException e) {
            // On a JSONException the trace is printed, and the fields put so far are still
            // serialized and returned. Every builder here does the same.
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    public String getSendLoginJson() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("origin", "chat");
            mJsonObject.put("action", "login");
            mJsonObject.put("chatType", "single");
            mJsonObject.put("loginType", "app");
            // The login frame has no version, timestamp or id; the sender is identified only by
            // from.
            mJsonObject.put("from", "doctor_" + UserSharedUtil.getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    public String getSendMessageJson(JSONObject data, String to) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("version", "1.0");
            mJsonObject.put("origin", "chat");
            mJsonObject.put("action", "sendMsg");
            mJsonObject.put("chatType", "single");
            mJsonObject.put("loginType", "app");
            mJsonObject.put("from", "doctor_" + UserSharedUtil.getAccount());
            // to arrives as a bare id and gains the "patient_" prefix here, so a caller passing an
            // already prefixed id would produce "patient_patient_...".
            mJsonObject.put("to", "patient_" + to);
            // The timestamp and the id each read the clock separately, so they can differ by a
            // millisecond. For account 7 at 12345 ms, the id is the MD5 of "doctor_712345".
            mJsonObject.put("timestamp", System.currentTimeMillis() + "");
            mJsonObject.put("id", MD5.md5("doctor_" + UserSharedUtil.getAccount() + System.currentTimeMillis()));
            // data is put as a nested JSONObject, so it serializes as an object inside the frame,
            // not as a quoted string.
            mJsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageUtil.log_i("ldd", "发送消息：" + mJsonObject.toString());
        return mJsonObject.toString();
    }

    public String getSendMessageJson_sendDocTeam(JSONObject data, String teamId) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("version", "1.0");
            mJsonObject.put("origin", "chat");
            mJsonObject.put("action", "sendDocTeam");
            // Team frames use chatType "multiple" and add team_id. Here the recipient is the team
            // itself ("team_" + teamId). sendPatDocTeam instead addresses "patient_" + to and
            // carries the team only in team_id.
            mJsonObject.put("chatType", "multiple");
            mJsonObject.put("loginType", "app");
            mJsonObject.put("from", "doctor_" + UserSharedUtil.getAccount());
            mJsonObject.put("to", "team_" + teamId);
            mJsonObject.put("team_id", teamId);
            mJsonObject.put("timestamp", System.currentTimeMillis() + "");
            mJsonObject.put("id", MD5.md5("doctor_" + UserSharedUtil.getAccount() + System.currentTimeMillis()));
            mJsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageUtil.log_i("ldd", "发送消息：" + mJsonObject.toString());
        return mJsonObject.toString();
    }

    public String getSendMessageJson_sendPatDocTeam(JSONObject data, String teamId, String to) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("version", "1.0");
            mJsonObject.put("origin", "chat");
            mJsonObject.put("action", "sendPatDocTeam");
            mJsonObject.put("chatType", "multiple");
            mJsonObject.put("loginType", "app");
            mJsonObject.put("from", "doctor_" + UserSharedUtil.getAccount());
            mJsonObject.put("to", "patient_" + to);
            mJsonObject.put("team_id", teamId);
            mJsonObject.put("timestamp", System.currentTimeMillis() + "");
            mJsonObject.put("id", MD5.md5("doctor_" + UserSharedUtil.getAccount() + System.currentTimeMillis()));
            mJsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageUtil.log_i("ldd", "发送消息：" + mJsonObject.toString());
        return mJsonObject.toString();
    }

}
