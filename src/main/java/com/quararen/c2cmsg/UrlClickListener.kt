/*
 * Click listener bound to one message item. On a click it runs the item's url through
 * UrlUtils.resolve, parses the result as a Uri and navigates there with ARouter, with
 * instrumentation enter and exit calls around the work.
 */
package com.quararen.c2cmsg

import android.net.Uri
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.base.been.MessageBean
import com.quararen.base.utils.UrlUtils

@NBSInstrumented
class UrlClickListener(private val item: MessageBean.ListBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val url = UrlUtils.resolve(item.url)
        ARouter.getInstance().build(Uri.parse(url)).navigation()
        NBSActionInstrumentation.onClickEventExit()
    }
}
