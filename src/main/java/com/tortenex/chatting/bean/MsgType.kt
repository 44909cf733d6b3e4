package com.tortenex.chatting.bean

/**
 * The kinds of message sent in a chat room.
 */
object MsgType {
    /** The mic seats of the room are to be drawn again (a user changed what they show there). */
    const val REFRESH_MIC = 16
}
