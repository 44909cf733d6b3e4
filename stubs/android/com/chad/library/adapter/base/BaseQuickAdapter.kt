// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served): a RecyclerView
// adapter over a list whose rows come from one layout, each bound by convert. Called members only.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>?) :
    RecyclerView.Adapter<K>() {

    val data: MutableList<T> = ArrayList(data ?: emptyList())

    abstract fun convert(helper: K, item: T)

    fun setNewData(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: Collection<T>) {
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST") // the stand-in serves adapters whose holder is BaseViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) = convert(holder, data[position])
}
