// Stand-in for the hapi MVVM library's SmartRefreshCall (not served): where one page of a list
// goes, or the error that ends loading. Called members only.
package com.hapi.base_mvvm.mvvm

interface SmartRefreshCall<T> {
    fun onSuccess(list: List<T>)

    fun onError(e: Throwable)
}
