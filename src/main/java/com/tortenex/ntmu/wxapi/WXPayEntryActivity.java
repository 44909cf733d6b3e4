/*
 * onCreate passes the launching intent to the WeChat API with this activity as the handler. onResp
 * turns the response into a broadcast and closes the activity, so this screen never stays open.
 */
package com.tortenex.ntmu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay-result entry: the WeChat SDK opens it with the result of a payment, which goes on to
 * PayActivity as the broadcast &lt;package&gt;.WeChatPay with the error code as "result".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER").handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(getPackageName() + ".WeChatPay");
        intent.putExtra("result", resp.errCode);
        // The broadcast is sent before finish, so the result goes out even though this activity
        // ends at once. Receivers match the action built from the package name.
        sendBroadcast(intent);
        finish();
    }
}
