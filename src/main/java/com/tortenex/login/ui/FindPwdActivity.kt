package com.tortenex.login.ui

import android.content.Context
import android.content.Intent
import com.tortenex.common.core.BaseActivity
import com.tortenex.login.R

/**
 * Forgot password: the screen that the login opens.
 */
class FindPwdActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity_find_pwd

    override fun initView() {}

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FindPwdActivity::class.java))
        }
    }
}
