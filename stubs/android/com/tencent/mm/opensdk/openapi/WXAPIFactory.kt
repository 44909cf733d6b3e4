// Stand-in for the WeChat SDK's WXAPIFactory (billing): no WeChat client is reached and nothing is
// paid. A sent payment request is answered as WeChat answers: it opens the app's pay-result entry
// (<package>.wxapi.WXPayEntryActivity) with the error code, -2 (cancelled, unpaid) unless a test's
// own call has set the answer, which is handed the request.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq

object WXAPIFactory {
    private const val ERR_CODE = "errCode"

    /** Gets each payment request sent and gives the error code of the answer; null answers -2. Only a test sets it. */
    @JvmStatic
    var answer: ((PayReq) -> Int)? = null

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?): IWXAPI = object : IWXAPI {
        private var registered: String? = appId

        override fun registerApp(appId: String): Boolean {
            registered = appId
            return true
        }

        override fun sendReq(req: PayReq): Boolean {
            // Unlike the SDK, neither the request's fields nor an installed WeChat are checked:
            // only an app with no id registered gets false.
            if (registered == null) return false
            val code = answer?.invoke(req) ?: -2
            context.startActivity(Intent().setClassName(context, context.packageName + ".wxapi.WXPayEntryActivity")
                .putExtra(ERR_CODE, code).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        }

        override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
            if (!intent.hasExtra(ERR_CODE)) return false
            handler.onResp(BaseResp().apply { errCode = intent.getIntExtra(ERR_CODE, 0) })
            return true
        }
    }
}
