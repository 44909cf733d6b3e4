/*
 * Reads DataHelper on each call, so the values follow the current login; the user id comes back as
 * text.
 */
package com.quararen.base.manager

import com.tortenex.common.util.DataHelper

/**
 * The user logged in, as the quararen screens read it from the app's login.
 */
object UserSession {
    fun getUserId(): String = DataHelper.userId.toString()

    fun getToken(): String = DataHelper.token
}
