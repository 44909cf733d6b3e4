/*
 * Callbacks for the three outcomes of a sign-in: success with the ids, gender and nickname, an
 * error with its message, or cancellation.
 */
package com.tortenex.share.listener

/**
 * The answer of a WeChat or QQ sign-in.
 */
interface OnLoginListener {
    fun onSuccess(openId: String, unionId: String, gender: String, nickName: String)

    fun onError(msg: String)

    fun onCancel()
}
