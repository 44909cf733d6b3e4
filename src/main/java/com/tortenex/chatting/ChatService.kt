/*
 * isRunning is volatile, so a write on one thread is seen by the others. Only setRunning changes
 * it, and ChatServiceManager.enterRoom calls it with true.
 */
package com.tortenex.chatting

/**
 * The chat room's service state: whether a room session is running, and the callbacks that its
 * users hand to it.
 */
object ChatService {
    @Volatile
    var isRunning: Boolean = false
        private set

    @JvmStatic
    fun setRunning(running: Boolean) {
        isRunning = running
    }

    interface Listener {
        fun onFinished()

        fun onFinishedWithMessage(msg: String)
    }

    interface EnterRoomCallback
}
