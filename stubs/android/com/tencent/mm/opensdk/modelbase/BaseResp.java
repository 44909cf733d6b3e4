// Stand-in for the WeChat SDK's BaseResp (billing): WeChat's answer to a request, handed to the
// app's IWXAPIEventHandler; errCode 0 is paid, -1 failed, -2 cancelled.
package com.tencent.mm.opensdk.modelbase;

/**
 * Only errCode; the SDK's also has errStr, transaction and openId.
 */
public class BaseResp {
    public int errCode;
}
