/*
 * Adds only newIntent to TitleActivity. newIntent is an explicit intent for this class, and the
 * caller starts it.
 */
package com.tortenex.user.view.editinfo

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * The user's own information: a screen that the user centre opens.
 */
class EditinfoActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, EditinfoActivity::class.java)
    }
}
