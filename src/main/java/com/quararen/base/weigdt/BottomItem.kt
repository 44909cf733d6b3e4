package com.quararen.base.weigdt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.quararen.base.R
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/**
 * Tab item that swaps between a normal and a checked icon and title colour; the checked flag is
 * kept so the drawable setters know which icon is showing.
 */
class BottomItem : BaseTabItem {
    private var normalDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    private var checked = false
    private var normalTextColor= Color.parseColor("#2E2D2D")
    private var checkedTextColor = Color.parseColor("#56BFEB")

    private var iconView: ImageView
    private var nameView: TextView
    private var unReadView: TextView

    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, mAttributeSet: AttributeSet?) : this(
        mContext,
        mAttributeSet,
        0
    )

    constructor(
        mContext: Context,
        mAttributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(mContext, mAttributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.base_item_bottom, this, true)
        iconView = findViewById(R.id.icon)
        nameView = findViewById(R.id.name)
        unReadView = findViewById(R.id.tv_unread)
    }

    /**
     * Only stores the drawables and sets the title; no icon is shown until setChecked runs.
     */
    fun setDrawablesAndTitle(
        @DrawableRes drawableRes: Int,
        @DrawableRes checkedDrawableRes: Int,
        title: String
    ) {
        normalDrawable = ContextCompat.getDrawable(context, drawableRes)
        checkedDrawable = ContextCompat.getDrawable(context, checkedDrawableRes)
        nameView.text = title
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            iconView.setImageDrawable(checkedDrawable)
            nameView.setTextColor(checkedTextColor)
        } else {
            iconView.setImageDrawable(normalDrawable)
            nameView.setTextColor(normalTextColor)
        }
        // Recorded after the views change; setDefaultDrawable and setSelectedDrawable read it to
        // decide whether to repaint now.
        this.checked = checked
    }

    override fun setSelectedDrawable(drawable: Drawable?) {
        checkedDrawable = drawable
        if (checked) {
            iconView.setImageDrawable(drawable)
        }
    }

    override fun getTitle(): String {
        return nameView.text.toString()
    }

    override fun setHasMessage(hasMessage: Boolean) {

    }

    /**
     * 0 hides the badge, 1 to 99 shows the number, and any other value shows "99+", e.g. 150 and
     * -3 both give "99+".
     */
    fun setUnReadNum(num: Int) {
        if (num == 0) {
            unReadView.visibility = View.GONE
        } else {
            if (1 <= num && 99 >= num) {
                unReadView.visibility = View.VISIBLE
                unReadView.text = num.toString()
            } else {
                unReadView.visibility = View.VISIBLE
                unReadView.text = "99+"
            }
        }
    }

    override fun setMessageNumber(number: Int) {}


    /**
     * Repaints only while unchecked; otherwise the drawable waits for the next setChecked(false).
     */
    override fun setDefaultDrawable(drawable: Drawable?) {
        this.normalDrawable = drawable
        if (!checked) {
            iconView.setImageDrawable(drawable)
        }
    }

    override fun setTitle(title: String?) {
        nameView.text = title
    }
}
