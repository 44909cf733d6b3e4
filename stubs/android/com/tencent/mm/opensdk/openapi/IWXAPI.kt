// Stand-in for the WeChat SDK's IWXAPI (billing): see WXAPIFactory.
package com.tencent.mm.opensdk.openapi

import com.tencent.mm.opensdk.modelpay.PayReq

interface IWXAPI {
    fun registerApp(appId: String): Boolean

    fun sendReq(req: PayReq): Boolean
}
