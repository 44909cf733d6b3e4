package com.tortenex.common.util

import android.content.Context

/**
 * The version code and name of the installed app, read once when the app starts.
 */
object AppVersion {
    @JvmField
    val instance: AppVersion = this

    var versionCode: Int = 0
        private set
    var versionName: String = ""
        private set

    @JvmStatic
    fun init(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        versionCode = info.versionCode
        versionName = info.versionName
    }
}
