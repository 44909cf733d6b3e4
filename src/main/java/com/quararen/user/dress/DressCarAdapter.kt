/*
 * Binds owned dress items into rows showing a name and grey image, and keeps one selection: a tap
 * clears every item's flag, marks the tapped item, rebinds all rows and sends its img to the
 * listener.
 */
package com.quararen.user.dress

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.OwnAdressBean
import com.tortenex.common.util.ImageLoader
import com.quararen.user.R

class DressCarAdapter :
    BaseQuickAdapter<OwnAdressBean.ListBean, BaseViewHolder>(R.layout.item_dress_car, ArrayList<OwnAdressBean.ListBean>()) {

    /**
     * Null until set; taps still move the selection but report nothing.
     */
    private var onSelectedDressListener: OnDressSelectedListener? = null

    override fun convert(helper: BaseViewHolder, item: OwnAdressBean.ListBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.name

        ImageLoader.loadImage(
            helper.itemView.context, item.img_gray,
            helper.itemView.findViewById<ImageView>(R.id.iv_svg)
        )
        helper.itemView.findViewById<LinearLayout>(R.id.content_ll)
            .setSelected(item.isSelected)

        helper.itemView.setOnClickListener {
            // Clearing all flags first keeps at most one item selected; notifyDataSetChanged then
            // rebinds each row, removing the old highlight.
            for (entry in data) {
                entry.isSelected = false
            }

            item.isSelected = true
            notifyDataSetChanged()
            // Sends img, not the img_gray shown in the row.
            onSelectedDressListener?.onDressSelected(item.img)
        }
    }

    fun setOnSelectedDressListener(onSelectedDressListener: OnDressSelectedListener) {
        this.onSelectedDressListener = onSelectedDressListener
    }

    interface OnDressSelectedListener {
        fun onDressSelected(img: String)
    }
}
