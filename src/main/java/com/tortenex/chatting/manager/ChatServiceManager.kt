/*
 * A single instance lives in ChatServiceHolder, behind a private constructor. enterRoom records
 * the room id, which only it can set, and marks ChatService running.
 */
package com.tortenex.chatting.manager

import android.content.Context
import com.tortenex.chatting.ChatService

/**
 * The one chat-room session of the app: the room it is in.
 */
class ChatServiceManager private constructor() {
    var roomId: String? = null
        private set

    fun enterRoom(context: Context, roomId: String, callback: ChatService.EnterRoomCallback) {
        this.roomId = roomId
        ChatService.setRunning(true)
    }

    object ChatServiceHolder {
        private val instance = ChatServiceManager()

        fun getInstance(): ChatServiceManager = instance
    }
}
