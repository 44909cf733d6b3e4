// Stand-in for the WeChat SDK's IWXAPI (billing): see WXAPIFactory.
package com.tencent.mm.opensdk.openapi

import android.content.Intent
import com.tencent.mm.opensdk.modelpay.PayReq

interface IWXAPI {
    fun registerApp(appId: String): Boolean

    /**
     * Takes only PayReq; the SDK's takes any BaseReq.
     */
    fun sendReq(req: PayReq): Boolean

    /** Hands WeChat's answer that the intent carries to the handler; false when it carries none. */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean
}
