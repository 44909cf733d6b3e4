/*
 * Uses BaseActivity's toolbar frame, with the title from the TITLE extra. The URL extra is loaded
 * into the WebView in initViewData, after super has set the title. start is the way to build the
 * intent, because the extra keys are private. A missing extra falls back to an empty string.
 */
package com.quararen.base.web

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.quararen.base.BaseActivity
import com.quararen.base.R

/** A web page under a toolbar with its title. */
class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.base_activity_web

    override fun isToolBarEnable() = true

    override fun getToolBarTitle() = intent.getStringExtra(TITLE) ?: ""

    override fun initViewData() {
        super.initViewData()
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra(URL) ?: "")
    }

    override fun observeLiveData() {}

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(URL, url).putExtra(TITLE, title))
        }
    }
}
