/*
 * A bottom-sheet dialog offers two room-creation choices and a close button; each choice notifies
 * the registered listener and then dismisses. Views are found lazily through a per-id cache that
 * is emptied when the view is destroyed.
 */
package com.quararen.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quararen.base.BaseBottomDialog

class CreateRoomDialog : BaseBottomDialog() {

    override fun getLayoutId(): Int = R.layout.user_dialog_create_room

    override fun setupClickListeners() {
        (getCachedView(R.id.iv_close_dialog) as ImageView).setOnClickListener { dismiss() }
        
        // 电台创建
        (getCachedView(R.id.tv_create_radio) as TextView).setOnClickListener {
            // The listener is null until setListener runs, so a tap before that only dismisses.
            listener?.onRadioCreate()
            dismiss()
        }
        
        // 组局创建
        (getCachedView(R.id.tv_create_party) as TextView).setOnClickListener {
            listener?.onPartyCreate()
            dismiss()
        }
    }

    private var listener: CreateRoomListener? = null

    fun setListener(listener: CreateRoomListener) {
        this.listener = listener
    }

    interface CreateRoomListener {
        fun onRadioCreate()
        fun onPartyCreate()
    }

    // View缓存机制
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * A null lookup is stored but still misses the null check, so the next call searches again.
     */
    fun getCachedView(viewId: Int): View? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            // With no view yet, it returns null without caching anything.
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(viewId)
            viewCache[viewId] = cachedView
        }
        return cachedView
    }

    // 清理缓存
    override fun clearViewCache() {
        viewCache.clear()
    }

    // 在Dialog销毁时清理缓存
    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed hierarchy from being returned after the
        // view is rebuilt.
        clearViewCache()
    }
}
