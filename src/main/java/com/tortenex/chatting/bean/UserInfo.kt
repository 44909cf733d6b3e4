package com.tortenex.chatting.bean

/**
 * A chat-room user as a room message carries it.
 */
class UserInfo
