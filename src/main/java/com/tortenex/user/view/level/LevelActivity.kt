/*
 * Unlike the sibling screens, this one adds start, which launches it directly from the given
 * context instead of returning an intent.
 */
package com.tortenex.user.view.level

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * The user's level: a screen that the user centre opens.
 */
class LevelActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LevelActivity::class.java))
        }
    }
}
