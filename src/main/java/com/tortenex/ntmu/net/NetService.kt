package com.tortenex.ntmu.net

import android.content.Context

/**
 * The app's own requests (ranks, goods and payment), on the common plumbing of
 * [com.tortenex.common.net.NetService].
 */
class NetService private constructor(context: Context) {
    private val api = com.tortenex.common.net.NetService.getInstance(context).create(Api::class.java)

    internal interface Api

    companion object {
        private var instance: NetService? = null

        @Synchronized
        fun getInstance(context: Context): NetService =
            instance ?: NetService(context.applicationContext).also { instance = it }
    }
}
