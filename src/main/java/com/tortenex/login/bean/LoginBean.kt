package com.tortenex.login.bean

/**
 * The server's answer to a login. A nonzero room_id is the room the user is still in.
 */
data class LoginBean(
        val token: String,
        val user_id: Int,
        val sig: String,//IM签名
        val room_id: Int = 0)
