/*
 * check fetches the version record and compares its number with the installed version code. The
 * callback reports itself as always alive, so the reply is handled even after the screen that
 * started the check has gone, and it still uses that screen's context for the toast and the
 * download page.
 */
package com.tortenex.user.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tortenex.common.net.Callback
import com.tortenex.common.util.AppVersion
import com.tortenex.common.util.ToastUtil
import com.tortenex.user.bean.VersionBean
import com.tortenex.user.net.NetService

/**
 * Asks the server for the newest version: a newer one opens its download page, else the user is
 * told the app is up to date.
 */
object UpdateChecker {
    @JvmField
    val instance: UpdateChecker = this

    fun check(context: Context) {
        NetService.getInstance(context).getVersion(object : Callback<VersionBean> {
            override fun onSuccess(code: Int, data: VersionBean, flag: Int) {
                // Only a strictly greater number counts. A version equal to or below the installed
                // one, including the default 0, reports that the app is up to date.
                if (data.version > AppVersion.versionCode) {
                    ToastUtil.showMessage(context, "发现新版本" + data.version_name)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.url)))
                } else {
                    ToastUtil.showMessage(context, "已是最新版本")
                }
            }

            override fun onError(msg: String, throwable: Throwable, flag: Int) {
                ToastUtil.showError(context, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }
}
