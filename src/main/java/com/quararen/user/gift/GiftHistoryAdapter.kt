/*
 * Binds each gift history record to one row of the user_item_gift_history layout, filling in text
 * fields and two images and attaching an avatar click handler tied to that record.
 */
package com.quararen.user.gift

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.GiftHistoryBean
import com.quararen.base.utils.ImageLoader
import com.quararen.base.weigdt.CircleImage
import com.quararen.user.R
import java.util.ArrayList

/**
 * Starts with an empty list, so rows appear only once data is supplied through the base adapter.
 */
class GiftHistoryAdapter() :
    BaseQuickAdapter<GiftHistoryBean.ListBean, BaseViewHolder>(
        R.layout.user_item_gift_history,
        ArrayList<GiftHistoryBean.ListBean>()
    ) {

    override fun convert(helper: BaseViewHolder, item: GiftHistoryBean.ListBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = item.create_time
        // A price of 10 shows as （10钻）, with the number and unit wrapped in full-width
        // parentheses.
        helper.itemView.findViewById<TextView>(R.id.tv_price).text =
            "（" + item.price.toString() + "钻）"
        helper.itemView.findViewById<TextView>(R.id.tv_number).text = item.num.toString() + "个"
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname
        ImageLoader.load(helper.itemView.context, item.icon, helper.itemView.findViewById<ImageView>(R.id.iv_gift_icon))
        ImageLoader.load(
            helper.itemView.context,
            item.face,
            helper.itemView.findViewById<CircleImage>(R.id.iv_avter)
        )
        // A new listener is built on every bind, so a recycled row always answers with its current
        // item.
        helper.itemView.findViewById<CircleImage>(R.id.iv_avter)
            .setOnClickListener(GiftHistoryClickListener(item))
    }
}
