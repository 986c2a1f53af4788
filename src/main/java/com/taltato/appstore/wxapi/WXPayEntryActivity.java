/*
 * Receives WeChat Pay results. WeChat starts this activity with an intent; the SDK's handleIntent
 * parses it and calls onResp, which posts the outcome as an event and closes the screen.
 * onNewIntent repeats the same handling when an existing instance is reused.
 */
package com.taltato.appstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付回调
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent afterwards returns this newest intent rather
        // than the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp res) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The transaction id is put in the map first, so every outcome posted below carries it.
        params.put("transactionId", res.transaction);

        // 5: 微信支付
        if(res.getType() == 5){
            // errCode 0 means success, -2 means the user cancelled, and any other code counts as
            // failure; each case posts event 1 with isSuccess and its own localized message.
            if (res.errCode == 0) {//支付成功
                params.put("isSuccess", true);
                EventMessage.post(1, params,getString(R.string.pay_success));
            } else if (-2 == res.errCode) {//取消支付
                params.put("isSuccess", false);
                EventMessage.post(1, params,getString(R.string.pay_cancel));
            } else {//支付失败
                params.put("isSuccess", false);
                EventMessage.post(1, params,getString(R.string.pay_failure));
            }
        }
        // Finishing here, after every response, means the activity never stays open once WeChat
        // has answered.
        this.finish();
    }
}
