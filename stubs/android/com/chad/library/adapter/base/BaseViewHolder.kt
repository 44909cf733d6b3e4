// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served): a row's holder.
package com.chad.library.adapter.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * No setText or getView helpers, unlike the library's.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
