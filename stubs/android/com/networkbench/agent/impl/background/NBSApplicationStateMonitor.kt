// Plain stand-in for the networkbench monitoring hooks (not served): the calls do nothing.
package com.networkbench.agent.impl.background

class NBSApplicationStateMonitor private constructor() {
    fun activityStarted(name: String) {}

    fun activityStopped(name: String) {}

    companion object {
        private val instance = NBSApplicationStateMonitor()

        @JvmStatic
        fun getInstance() = instance
    }
}
