/*
 * getRoomId reads the room from the shared ChatServiceManager. sendMessage packs its arguments,
 * with the current user id, into a map, serializes it with Gson and sends the JSON as a group
 * message to the room id. A null gift or fromUser is left out of the JSON, because Gson skips null
 * values by default.
 */
package com.tortenex.chatting.helper

import com.google.gson.Gson
import com.tortenex.chatting.bean.MsgGiftBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.manager.ChatServiceManager
import com.tortenex.common.util.DataHelper
import imsdk.ImSdk

/**
 * The chat room that the user is in, and the messages sent to a room through the IM. Java callers
 * reach the one object as ChatHelper.instance.
 */
object ChatHelper {
    @JvmField
    val instance: ChatHelper = this

    /** The room of the chat session; null or empty when the user is in none. */
    fun getRoomId(): String? = ChatServiceManager.ChatServiceHolder.getInstance().roomId

    /** Sends a message of the kind [opt] (see MsgType) from the user logged in to the room's group. */
    fun sendMessage(opt: Int, content: String, roomId: String, toUserId: String, gift: MsgGiftBean?,
                    fromUser: UserInfo?, toUser: UserInfo) {
        val msg = mapOf("opt" to opt, "content" to content, "roomId" to roomId, "userId" to DataHelper.userId,
                "toUserId" to toUserId, "gift" to gift, "fromUser" to fromUser, "toUser" to toUser)
        ImSdk.sendGroupMessage(roomId, Gson().toJson(msg))
    }
}
