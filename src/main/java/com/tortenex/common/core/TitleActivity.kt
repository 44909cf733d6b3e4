package com.tortenex.common.core

import android.widget.TextView
import com.tortenex.common.R

/**
 * A screen that shows only its title, the label of its manifest entry.
 */
abstract class TitleActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.common_activity_title

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
