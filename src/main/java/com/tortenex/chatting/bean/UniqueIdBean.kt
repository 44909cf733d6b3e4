package com.tortenex.chatting.bean

/**
 * The id that the chat server answers to kickOut and levelChat.
 */
data class UniqueIdBean(val unique_id: String)
