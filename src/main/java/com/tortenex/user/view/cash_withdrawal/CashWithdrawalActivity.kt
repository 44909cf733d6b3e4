/*
 * Adds only newIntent to TitleActivity. newIntent is an explicit intent for this class, and the
 * caller starts it.
 */
package com.tortenex.user.view.cash_withdrawal

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.TitleActivity

/**
 * Withdrawal: a screen that the user centre opens.
 */
class CashWithdrawalActivity : TitleActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, CashWithdrawalActivity::class.java)
    }
}
