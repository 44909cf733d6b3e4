/*
 * Binds each MessageBean.ListBean to msgc2c_item_system_message. Time and content are always set,
 * and tv_link shows only when url is not empty. The click listener is set or cleared on every
 * bind, so a recycled row that last held a linked item does not keep its listener.
 */
package com.quararen.c2cmsg

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.MessageBean

/**
 * Official message rows; a row with a link opens it when tapped.
 */
class MessageAdapter :
    BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder>(R.layout.msgc2c_item_system_message, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: MessageBean.ListBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.create_time
        helper.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
        val hasLink = item.url.isNotEmpty()
        helper.itemView.findViewById<TextView>(R.id.tv_link).visibility = if (hasLink) View.VISIBLE else View.GONE
        helper.itemView.setOnClickListener(if (hasLink) UrlClickListener(item) else null)
    }
}
