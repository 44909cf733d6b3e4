/*
 * Binds each party room item to a list row: room name, host nickname, online count with a suffix,
 * an optional label, a fixed online icon, the room icon and a lock indicator. Tapping the row
 * enters that room through RoomJumper. The type string given at construction is fixed for the
 * adapter and is passed to every room entry, where it also sets a boolean argument.
 */
package com.quararen.roomlist

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.PartyRoomItemBean
import com.quararen.base.route.RoomJumper
import com.quararen.base.utils.ImageLoader
import com.quararen.base.weigdt.SquareImageView
import java.util.ArrayList

class PartyRoomAdapter(private val type: String) :
    BaseQuickAdapter<PartyRoomItemBean, BaseViewHolder>(
        R.layout.roomlist_item_party_room,
        ArrayList()
    ) {
    override fun convert(helper: BaseViewHolder, item: PartyRoomItemBean) {
        helper.itemView.findViewById<TextView>(R.id.chat_name).text = item.chat_room_name
        helper.itemView.findViewById<TextView>(R.id.chat_host_nick).text = item.chat_host_nick
        helper.itemView.findViewById<TextView>(R.id.online_num).text = item.chat_online_num.toString() + "人在线"
        // A non-empty label makes the view visible. Otherwise it is set to GONE, so a recycled row
        // never shows the previous item's label.
        if (!TextUtils.isEmpty(item.label)) {
            helper.itemView.findViewById<TextView>(R.id.tv_label).visibility=View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_label).text = item.label
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_label).visibility=View.GONE
        }
        ImageLoader.load(helper.itemView.context,R.drawable.base_icon_room_online,helper.itemView.findViewById<ImageView>(R.id.iv_online))
        ImageLoader.loadImage(helper.itemView.context,item.chat_room_icon,helper.itemView.findViewById<SquareImageView>(R.id.chat_icon))
        // Only a locked value of 0 hides the lock icon; any other value shows it.
        if(item.locked==0){
            helper.itemView.findViewById<ImageView>(R.id.room_locked).visibility=View.GONE
        }else{
            helper.itemView.findViewById<ImageView>(R.id.room_locked).visibility=View.VISIBLE
        }
        // The listener is replaced on every bind and captures the current item, so a recycled row
        // opens the room it now shows.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The third argument is true for every type except "-2".
                RoomJumper.enterRoom(helper.itemView.context,item.chat_room_id,type!="-2",type = type)
            }
        })
    }

}
