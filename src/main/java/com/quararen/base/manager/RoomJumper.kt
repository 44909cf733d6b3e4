/*
 * Passes the room id to the shared ChatServiceManager, which records it and marks ChatService
 * running. The empty callback object only fills the parameter.
 */
package com.quararen.base.manager

import android.content.Context
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.manager.ChatServiceManager

/** Enters a chat room through the app's one room session. */
object RoomJumper {
    fun joinRoom(context: Context, roomId: String) {
        ChatServiceManager.ChatServiceHolder.getInstance().enterRoom(context, roomId, object : ChatService.EnterRoomCallback {})
    }
}
