/*
 * Gives screens a fixed start-up order. onCreate sets the content: the subclass layout alone, or
 * that layout inflated into base_content of the toolbar frame when isToolBarEnable. It then fills
 * @vm fields through createVmFields, with the activity as both holder and store owner, and calls
 * initViewData, then observeLiveData. Overrides of initViewData keep the toolbar title only if
 * they call super, and they can already use their view models.
 */
package com.quararen.base

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * A screen with its layout from getLayoutId, under a toolbar with its title when
 * isToolBarEnable; its @vm fields are made before initViewData and observeLiveData run.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun observeLiveData()

    open fun isToolBarEnable() = false

    open fun isTitleCenter() = false

    open fun getToolBarTitle() = ""

    open fun initViewData() {
        if (isToolBarEnable()) {
            val title = findViewById<TextView>(R.id.base_toolbar_title)
            // The title's params are cast to Toolbar.LayoutParams, so base_toolbar_title must stay
            // a direct child of the Toolbar in base_activity_toolbar.
            title.text = getToolBarTitle()
            (title.layoutParams as Toolbar.LayoutParams).gravity =
                if (isTitleCenter()) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isToolBarEnable()) {
            setContentView(R.layout.base_activity_toolbar)
            layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        } else {
            setContentView(getLayoutId())
        }
        createVmFields(this, this, application, intent.extras)
        initViewData()
        observeLiveData()
    }
}
