package com.tortenex.common.util

import com.tortenex.common.bean.LocalUserBean
import imsdk.ImSdk

/**
 * Login state shared by the whole app: the IM login, the saved login and logout.
 */
object NetworkUtil {

    interface LoginCallback {
        fun onSuccess()

        fun onError(msg: String)
    }

    fun imLogin(userId: Int, sig: String, callback: LoginCallback) {
        val appId = DataHelper.imDevelop?.imSdkAppId ?: 0
        ImSdk.login(appId, userId.toString(), sig) { error ->
            if (error == null) callback.onSuccess() else callback.onError(error)
        }
    }

    fun saveLoginInfo(userId: Int, token: String, sig: String, user: LocalUserBean) {
        DataHelper.saveUserId(userId)
        DataHelper.saveToken(token)
        DataHelper.sig = sig
        DataHelper.saveMineInfo(user)
    }

    fun logout() {
        ImSdk.logout()
        DataHelper.clear()
    }
}
