package com.tortenex.user.view.phone_bind

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * Binding a phone number: a screen that the user centre opens.
 */
class PhoneBindActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, PhoneBindActivity::class.java)
    }
}
