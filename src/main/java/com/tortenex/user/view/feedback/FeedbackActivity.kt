/*
 * Adds only newIntent to TitleActivity. newIntent is an explicit intent for this class, and
 * callers start it themselves.
 */
package com.tortenex.user.view.feedback

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * Feedback: a screen that the user centre opens.
 */
class FeedbackActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, FeedbackActivity::class.java)
    }
}
