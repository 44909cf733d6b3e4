/*
 * Drives a swipe-refresh RecyclerView whose data comes from outside. load calls the subclass
 * callback with 0 or 1, and the answer must come back through the SmartRefreshCall from
 * getRefreshView. The loading flag allows one request at a time, and refreshing decides whether
 * the answer replaces or extends the adapter data. initViewData starts the first refresh itself.
 */
package com.quararen.base

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hapi.base_mvvm.mvvm.SmartRefreshCall

/**
 * A paged list: pull to refresh asks the load-more callback for 0, scrolling to the end asks it
 * for 1. The call of getRefreshView takes the page: a refresh's page replaces the list, a later
 * one is added; an error ends loading more until the next refresh.
 */
abstract class CommonRecyclerActivity<T> : BaseActivity() {

    abstract fun getAdapter(): BaseQuickAdapter<T, *>

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    abstract fun getLoadMoreCallback(): (Int) -> Unit

    private lateinit var adapter: BaseQuickAdapter<T, *>
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Set in load and cleared only in finishLoading, so no further load starts until the callback
     * answers through getRefreshView.
     */
    private var loading = false
    private var refreshing = false
    /**
     * Cleared by onError and set again by any success, so a refresh that succeeds after an error
     * turns paging back on.
     */
    private var hasMore = true

    private val refreshCall = object : SmartRefreshCall<T> {
        override fun onSuccess(list: List<T>) {
            if (refreshing) adapter.setNewData(list) else adapter.addData(list)
            hasMore = true
            finishLoading()
        }

        override fun onError(e: Throwable) {
            hasMore = false
            finishLoading()
        }
    }

    override fun getLayoutId() = R.layout.base_activity_common_recycler

    override fun initViewData() {
        super.initViewData()
        adapter = getAdapter()
        refreshLayout = findViewById(R.id.base_refresh)
        val recyclerView = findViewById<RecyclerView>(R.id.base_recycler)
        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { load(0) }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) false means
                // the last row is showing. A bottom reached during a running refresh returns early
                // in load.
                if (dy > 0 && !view.canScrollVertically(1) && hasMore) load(1)
            }
        })
        refreshLayout.isRefreshing = true
        load(0)
    }

    fun getRefreshView(): SmartRefreshCall<T> = refreshCall

    private fun load(type: Int) {
        if (loading) return
        loading = true
        refreshing = type == 0
        getLoadMoreCallback()(type)
    }

    private fun finishLoading() {
        loading = false
        refreshLayout.isRefreshing = false
    }
}
