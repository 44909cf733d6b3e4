package com.tortenex.chatting.bean

/**
 * 消息中礼物的格式
 */
data class MsgGiftBean(
        val giftId: Int,//礼物id
        val giftNum: Int = 1,//礼物数量
        val giftUrl: String,//礼物图像
        val giftIcon:String,
        val giftPrice :Int = 0
)
