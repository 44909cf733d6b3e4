/*
 * Shows a list of friend entries in a RecyclerView. Each row has an avatar, nickname, message
 * text, wealth level and a gender-styled age badge. All rows come from one mutable list:
 * setFriends and replaceMessages overwrite it, and addMessages appends to it. Each of the three
 * refreshes the whole list after changing it, and message beans are wrapped as friend entries on
 * the way in. Tapping a row opens that entry's room.
 */
package com.quararen.making_friends

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quararen.base.been.MakeFriendBean
import com.quararen.base.been.im.MsgBean
import com.quararen.base.route.RoomJumper
import com.quararen.base.image.ImageLoader
import com.quararen.base.weigdt.CircleImage
import com.quararen.base.weigdt.LevelView

class MakingFriendsAdapter(private var activity: Activity) : RecyclerView.Adapter<MakingFriendsAdapter.ViewHolder>() {
    /**
     * Backing list read by getItemCount and bind; the three methods below change it and then call
     * notifyDataSetChanged.
     */
    val friends = ArrayList<MakeFriendBean>()
    fun setFriends(list: List<MakeFriendBean>) {
        friends.clear()
        friends.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceMessages(list: ArrayList<MsgBean>) {
        friends.clear()
        list.forEach {
            friends.add(MakeFriendBean(it))
        }
        notifyDataSetChanged()
    }

    /**
     * Appends without clearing, so passing the same messages twice shows them twice.
     */
    fun addMessages(list: ArrayList<MsgBean>) {
        list.forEach {
            friends.add(MakeFriendBean(it))
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.chatting_item_full_service_msg, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            ImageLoader.display(activity, friends[position].face, itemView.findViewById<CircleImage>(R.id.user_header_iv))
            itemView.findViewById<TextView>(R.id.user_nick_tv).text = friends[position].nickname
            itemView.findViewById<TextView>(R.id.msg_content_tv).text = friends[position].content
            itemView.findViewById<LevelView>(R.id.wealth_level_iv).setWealthLevel(friends[position].wealth_level)
            // A gender of 1 picks the male background; any other value falls back to the female
            // style, and the icon below follows the same rule.
            itemView.findViewById<TextView>(R.id.user_age).setBackgroundResource(if (friends[position].gender == 1) R.drawable.base_sex_man_bg else R.drawable.base_sex_women_bg)
            itemView.findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(
                if (friends[position].gender == 1) R.drawable.base_sex_man else R.drawable.base_sex_women, 0,
                0, 0
            )
            itemView.setOnClickListener {
                // The room id is turned into a string before the emptiness check and is passed to
                // RoomJumper in that same string form.
                if (!TextUtils.isEmpty(friends[position].room_id.toString())) {
                    RoomJumper.jump(activity, "${friends[position].room_id}", true)
                }
            }
        }
    }
}
