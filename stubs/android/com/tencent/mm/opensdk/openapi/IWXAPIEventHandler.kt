// Stand-in for the WeChat SDK's IWXAPIEventHandler (billing): gets WeChat's answer from
// IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * The SDK's also has onReq.
 */
interface IWXAPIEventHandler {
    fun onResp(resp: BaseResp)
}
