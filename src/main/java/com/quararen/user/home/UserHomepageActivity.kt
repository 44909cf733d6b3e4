/*
 * newIntent puts the id under the user_id extra and only builds the intent; starting it is left to
 * the caller. A null context is passed on to the Intent constructor.
 */
package com.quararen.user.home

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * A user's homepage (user_id in the extras): a screen that both user centres open.
 */
class UserHomepageActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context?, userId: String): Intent =
            Intent(context, UserHomepageActivity::class.java).putExtra("user_id", userId)
    }
}
