/*
 * Binds friend rows: signature, nickname, avatar, a status tag, a sex marker and a wealth level.
 * Each optional view is set in both cases of its condition, so a recycled row never keeps values
 * from the item it showed before.
 */
package com.quararen.user.friend

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.FriendsBean
import com.quararen.base.util.ImageLoader
import com.quararen.base.weigdt.CircleImage
import com.quararen.base.weigdt.LevelView
import com.quararen.base.weigdt.SexView
import com.quararen.user.R

class FriendAdapter :
    BaseQuickAdapter<FriendsBean, BaseViewHolder>(R.layout.user_item_friend, ArrayList<FriendsBean>()) {

    /**
     * Views are found with findViewById on every bind rather than cached in the holder.
     */
    override fun convert(helper: BaseViewHolder, item: FriendsBean) {

        helper.itemView.findViewById<TextView>(R.id.tv_content).text = item.signature
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname

        // With an empty face, the avatar view is cleared, so a recycled row shows no old avatar.
        if (!TextUtils.isEmpty(item.face)) {
            ImageLoader.loadImage(
                helper.itemView.context, item.face,
                helper.itemView.findViewById<CircleImage>(R.id.iv_avter)
            )
        } else {
            helper.itemView.findViewById<CircleImage>(R.id.iv_avter).setImageDrawable(null)
        }

        // Only state 1 shows the fixed label; any other value sets GONE, so the tag takes no
        // space.
        if (item.state == 1) {
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_status).text = "房间"
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE

        }

        helper.itemView.setOnClickListener {
        }


        // gender 1 marks the view selected; every other value, 0 included, leaves it unselected.
        helper.itemView.findViewById<SexView>(R.id.tv_sex).setSeleted(item.gender == 1)

        // A null wealth_level skips the call and hides the level view, so it shows no prior grade.
        helper.itemView.findViewById<LevelView>(R.id.iv_gongxian).visibility =
            if (item.wealth_level == null) View.GONE else View.VISIBLE
        if (item.wealth_level != null)
        // Runs only for a non-null wealth_level, passing its grade straight to setWealthLevel.
        helper.itemView.findViewById<LevelView>(R.id.iv_gongxian).setWealthLevel(item.wealth_level!!.grade);
    }



}
