// Plain stand-in for the customer-service SDK (not served): its chat screen is not here; it keeps
// the visitor it was last started for. Called members only.
package com.qizhou.customerservicemodule

import android.app.Activity

class CustomerService private constructor() {
    var visitorId: String? = null
        private set

    fun start(activity: Activity?, userId: String, nickname: String, face: String, vararg extras: String) {
        visitorId = userId
    }

    companion object {
        private val instance = CustomerService()

        @JvmStatic
        fun getInstance() = instance
    }
}
