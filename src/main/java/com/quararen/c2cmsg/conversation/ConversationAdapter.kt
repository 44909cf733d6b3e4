/*
 * Binds conversation records to list rows: the time label, unread badge, avatar, name, content and
 * gender marker. It also attaches click handlers for the row, the delete button and the defriend
 * button. The delete and defriend handlers both pass the item's user_id to the one listener set
 * through setOnDeleteListener. Every bind looks each view up again by id.
 */
package com.quararen.c2cmsg.conversation

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.quararen.base.been.ConversationBean
import com.quararen.base.utils.ImageLoader
import com.quararen.base.utils.TimeFormatter
import com.quararen.base.weigdt.CircleImage
import com.quararen.base.weigdt.SexView
import com.quararen.c2cmsg.R
import com.quararen.c2cmsg.ConversationListener

class ConversationAdapter : BaseQuickAdapter<ConversationBean, BaseViewHolder>(R.layout.msgc2c_item_conversation, ArrayList()) {

    /**
     * Stays null until setOnDeleteListener runs, and until then delete and defriend taps do
     * nothing. One listener serves both actions.
     */
    private var deleteListener: ConversationListener? = null

    fun setOnDeleteListener(onDeleteListener: ConversationListener) {
        deleteListener = onDeleteListener
    }

    override fun convert(helper: BaseViewHolder, item: ConversationBean) {
        // A time of zero or less hides the label. Any positive time is shown through
        // TimeFormatter.
        if (item.time > 0) {
            helper.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_time).text = TimeFormatter.format(item.time)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
        }
        // Counts from 1 to 99 are shown as the number and counts above 99 as "99+", so 150 shows
        // "99+". Zero or a negative count hides the badge. Each branch sets visibility itself so
        // that a reused row does not keep the previous item's state.
        if (item.unReadNum > 0 && item.unReadNum <= 99) {
            helper.itemView.findViewById<TextView>(R.id.tv_unread).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_unread).text = item.unReadNum.toString()
        } else if(item.unReadNum>99)
        {
            helper.itemView.findViewById<TextView>(R.id.tv_unread).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_unread).text = "99+"
        }
         else {
            helper.itemView.findViewById<TextView>(R.id.tv_unread).visibility = View.GONE
        }
        ImageLoader.load(helper.itemView.context, item.face, helper.itemView.findViewById<CircleImage>(R.id.iv_avter))
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tv_content).text = item.content
        // Makes a new listener on every bind, holding the current item and holder.
        helper.itemView.findViewById<LinearLayout>(R.id.rl_root).setOnClickListener(ConversationClickListener(item, helper))
        // Only gender 1 marks the view as selected. Any other value, including 0, leaves it
        // unselected.
        helper.itemView.findViewById<SexView>(R.id.tv_age).setSeleted(if (item.gender == 1) true else false)
        helper.itemView.findViewById<TextView>(R.id.delete_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // The listener is read when the tap happens, so a listener set after binding still
                // receives taps on rows that were already bound.
                deleteListener?.delete(item.user_id)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        helper.itemView.findViewById<TextView>(R.id.defriend_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                deleteListener?.defriend(item.user_id)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }
}
