package com.tortenex.common.bean.event

/**
 * Posted on EventBus when the user logs in (true) or out (false).
 */
data class LoginEvent(val loginStatus: Boolean)
