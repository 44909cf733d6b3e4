/*
 * Shows a paged list of message items in a recycler view, reachable through the route
 * "/c2cmsg/system". The overrides give the CommonRecyclerActivity base its adapter, linear layout
 * manager and load callback. The callback keeps a page counter and asks the view model for that
 * page, passing along the refresh view. Each lifecycle override wraps its superclass call in
 * instrumentation calls made before and after it.
 */
package com.quararen.c2cmsg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hapi.vmannotation.vm
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.base.CommonRecyclerActivity
import com.quararen.base.been.MessageBean

/**
 * 描述: 系统消息
 */
@Route(path = "/c2cmsg/system")
@NBSInstrumented
class SystemMessageActivity : CommonRecyclerActivity<MessageBean.ListBean>() {

    /**
     * Next page to request, starting at 1. Only pageCallback changes it, and requestPage gets a
     * copy of it.
     */
    private var page = 1
    // 0 restarts from the first page, anything else loads the next one
    private val pageCallback: (Int) -> Unit = {
        if (it == 0) {
            // Example: after pages 1 to 3 have loaded, an argument of 0 sets page back to 1 and
            // requests page 1 again.
            page = 1
        } else {
            // Any nonzero argument moves ahead by one page. For example, page 3 becomes 4 and
            // requestPage(4) runs.
            page++
        }
        requestPage(page)
    }

    /**
     * Starts as null. requestPage dereferences it with !!, so it must be assigned before any page
     * is requested, or a NullPointerException is thrown.
     */
    @vm
    var viewModel: C2CMsgVm? = null

    override fun isToolBarEnable() = true

    override fun getToolBarTitle() = "官方小助手"

    private fun requestPage(page: Int) {
        // Gives the view model's loader both the page number and the view returned by
        // getRefreshView.
        viewModel!!.loadMessages(page, getRefreshView())
    }

    override fun observeLiveData() {

    }

    override fun getAdapter(): BaseQuickAdapter<MessageBean.ListBean, *> {
        return MessageAdapter()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    /**
     * Returns the same lambda on every call, so the page counter carries over between loads.
     */
    override fun getLoadMoreCallback(): (Int) -> Unit {
        return pageCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base class setup falls inside the
        // trace. The end marker follows it.
        NBSTraceEngine.startTracing(SystemMessageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SystemMessageActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SystemMessageActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SystemMessageActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SystemMessageActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SystemMessageActivity::class.java.name)
        super.onStop()
    }

    companion object {
        /**
         * Lets Java callers use SystemMessageActivity.newIntent(context) without going through the
         * companion.
         */
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, SystemMessageActivity::class.java)
    }
}
