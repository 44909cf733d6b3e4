/*
 * Maps each IM conversation to a new ConversationBean holding peer, last message, time and unread
 * count. Profile fields such as nickname are left at their defaults. getSystemUserId returns the
 * fixed id of the system conversation.
 */
package com.quararen.base.manager.conversation

import com.quararen.base.been.ConversationBean
import imsdk.ImSdk

/**
 * The conversations that the IM keeps for the user logged in, one bean each (peer, last message,
 * time, unread count); the official assistant's is the system conversation.
 */
object ConversationRepository {
    private const val SYSTEM_USER_ID = "10000"

    fun getSystemUserId() = SYSTEM_USER_ID

    fun getConversations(): List<ConversationBean> = ImSdk.conversations.map {
        ConversationBean().apply {
            user_id = it.peer
            content = it.lastMessage
            time = it.time
            unReadNum = it.unread
        }
    }
}
