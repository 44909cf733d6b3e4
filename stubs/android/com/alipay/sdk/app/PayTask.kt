// Stand-in for the Alipay SDK's PayTask (billing): no payment service is reached and nothing is paid.
// A payment answers unpaid (resultStatus 6001, cancelled), unless a test's own call has set another
// answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {

    /** Blocks until the payment flow ends, as the SDK's does; answers its result map. */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        // Ignores showLoading and the activity, which the SDK uses for its pay screen.
        val status = answer?.invoke(orderInfo) ?: "6001"
        return mapOf("resultStatus" to status, "result" to "", "memo" to "")
    }

    companion object {
        /** The next payments' resultStatus for the order info handed over; null answers 6001. Only a test sets it. */
        @JvmStatic
        var answer: ((String) -> String)? = null
    }
}
