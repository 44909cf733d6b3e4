package com.tortenex.common.util

import android.content.Context
import android.widget.Toast

/**
 * Short toasts. Java callers reach the one object as ToastUtil.instance or ToastUtil.toast.
 */
object ToastUtil {
    @JvmField
    val instance: ToastUtil = this

    @JvmField
    val toast: ToastUtil = this

    fun show(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context, msg: String) = show(context, msg)

    fun showSuccess(context: Context, msg: String) = show(context, msg)

    fun showWarning(context: Context, msg: String) = show(context, msg)

    fun showError(context: Context, msg: String) = show(context, msg)
}
