package com.tortenex.common.core.manager

import imsdk.ImSdk

/**
 * The unread message counts of the conversations that the IM keeps.
 */
object UnreadManager {
    /** All conversations' unread messages together. */
    val unreadCount: Int
        get() = ImSdk.conversations.sumOf { it.unread }

    /** Every conversation is read. */
    fun clearUnread() {
        ImSdk.markAllRead()
    }
}
