package com.tortenex.chatting.bean

/**
 * Only chat_label has a default; every other field must be given when constructing.
 */
data class ChatListBean(
        val chat_host_nick: String, //群主昵称
        val chat_host_uid: Int,//群主UID
        val chat_online_num :Int,//热度
        val chat_room_icon:String,//群聊头像
        val chat_room_id:String,//房间号
        val chat_room_name: String,//房间名称
        val chat_status: Int,//房间状态
        val locked:Int,//是否需要输入密码
        val chat_label:String =""//标签
)
