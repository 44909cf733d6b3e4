package com.tortenex.common.bean

/**
 * The profile of the user who is logged in.
 */
open class LocalUserBean(
        var user_id: Int = 0,
        var nickname: String = "",
        var good_number: Int = 0,//鱼丸ID
        var phone: String = "",
        var effects: Int = 0) // the seat frame (dress id) the user shows on the mic
