/*
 * Receives replies that the WeChat SDK delivers by intent, hands each intent to the SDK for
 * dispatch, and closes itself in every outcome.
 */
package com.bm.zhx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bm.zhx.util.AppConfig;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调。A granted login stores the auth code and the login flag; LoginActivity.onResume then
 * sends the code to the server.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        // handleIntent parses the intent and calls onReq or onResp on this object; a false return
        // means there was nothing to dispatch, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that first
        // started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login response is saved; cancelled or denied logins and share
        // responses just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UserSharedUtil.setWXCode(((SendAuth.Resp) resp).code);
            UserSharedUtil.setWXLogin(true);
        }
        finish();
    }
}
