// Stand-in for the WeChat SDK's WXAPIFactory (billing): no WeChat client is reached and nothing is
// paid. A sent payment request gets no answer (it stays unpaid), unless a test's own call has set
// the answer, which is handed the request.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq

object WXAPIFactory {
    /** Gets each payment request sent; null leaves it unanswered. Only a test sets it. */
    @JvmStatic
    var answer: ((PayReq) -> Unit)? = null

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?): IWXAPI = object : IWXAPI {
        private var registered: String? = appId

        override fun registerApp(appId: String): Boolean {
            registered = appId
            return true
        }

        override fun sendReq(req: PayReq): Boolean {
            if (registered == null) return false
            answer?.invoke(req)
            return true
        }
    }
}
