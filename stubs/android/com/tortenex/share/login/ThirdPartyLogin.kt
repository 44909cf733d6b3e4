// Stand-in for the WeChat and QQ sign-in SDKs: no sign-in service is reached. A sign-in answers
// cancel, unless a test's own call has set another answer.
package com.tortenex.share.login

import com.tortenex.share.listener.OnLoginListener

object ThirdPartyLogin {
    /** The next sign-ins' answer; null cancels. Only a test sets it. */
    @JvmStatic
    var answer: ((OnLoginListener) -> Unit)? = null

    fun wxLogin(listener: OnLoginListener) = signIn(listener)

    fun qqLogin(listener: OnLoginListener) = signIn(listener)

    private fun signIn(listener: OnLoginListener) {
        answer?.invoke(listener) ?: listener.onCancel()
    }
}
