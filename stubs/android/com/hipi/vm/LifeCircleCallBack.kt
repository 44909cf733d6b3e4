// Stand-in for the hapi view-model library's LifeCircleCallBack (not served): a result handed on
// only while its lifecycle is at least started. Called members only.
package com.hipi.vm

import androidx.lifecycle.Lifecycle

open class LifeCircleCallBack<T>(private val lifecycle: Lifecycle, private val onResult: (T) -> Unit) {
    fun onSuccess(t: T) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) onResult(t)
    }
}
