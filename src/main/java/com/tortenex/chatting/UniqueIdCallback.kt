/*
 * Network callback that casts successful data to UniqueIdBean and passes it to onUniqueIdReceived,
 * shows error messages as a toast, and always reports itself alive.
 */
package com.tortenex.chatting

import android.content.Context
import com.tortenex.chatting.bean.UniqueIdBean
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.net.Callback

class UniqueIdCallback(private val context: Context) : Callback<Any?> {
    override fun onSuccess(code: Int, data: Any?, flag: Int) {
        onUniqueIdReceived(code, data as UniqueIdBean, flag)
    }

    override fun onError(msg: String, throwable: Throwable, flag: Int) {
        // Only the message is shown; the throwable and flag are ignored.
        ToastUtil.show(context, msg)
    }

    fun onUniqueIdReceived(code: Int, data: UniqueIdBean, flag: Int) {

    }

    override fun isAlive(): Boolean {
        return true
    }

}
