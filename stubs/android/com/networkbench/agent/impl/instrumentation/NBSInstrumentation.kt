// Plain stand-in for the networkbench monitoring hooks (not served): the calls do nothing.
package com.networkbench.agent.impl.instrumentation

import android.view.View

@Retention(AnnotationRetention.BINARY)
annotation class NBSInstrumented

object NBSTraceEngine {
    fun startTracing(name: String) {}
}

object NBSActionInstrumentation {
    fun onClickEventEnter(view: View?, listener: Any) {}

    fun onClickEventExit() {}

    fun onKeyDownAction(keyCode: Int, name: String) {}
}

object NBSAppInstrumentation {
    fun activityCreateEndIns() {}

    fun activityRestartBeginIns(name: String) {}

    fun activityRestartEndIns() {}

    fun activityResumeBeginIns(name: String) {}

    fun activityResumeEndIns() {}

    fun activityStartEndIns() {}
}
