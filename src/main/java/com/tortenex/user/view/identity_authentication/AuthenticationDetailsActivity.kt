/*
 * Adds only newIntent to TitleActivity. newIntent is an explicit intent for this class, and the
 * caller starts it.
 */
package com.tortenex.user.view.identity_authentication

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * The verified identity: a screen that the user centre opens.
 */
class AuthenticationDetailsActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, AuthenticationDetailsActivity::class.java)
    }
}
