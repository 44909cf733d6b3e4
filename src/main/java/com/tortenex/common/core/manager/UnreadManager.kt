package com.tortenex.common.core.manager

/**
 * The unread message counts of the conversations, by the peer's id.
 */
object UnreadManager {
    private val counts = LinkedHashMap<String, Int>()

    /** All conversations' unread messages together. */
    val unreadCount: Int
        get() = counts.values.sum()

    /** A message from the peer arrived unread. */
    fun addUnread(peer: String) {
        counts[peer] = (counts[peer] ?: 0) + 1
    }

    /** Every conversation is read. */
    fun clearUnread() {
        counts.clear()
    }
}
