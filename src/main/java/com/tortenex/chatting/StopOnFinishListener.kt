/*
 * Wraps a ChatService.Listener so both finish callbacks clear the service's running flag before
 * forwarding to the wrapped listener.
 */
package com.tortenex.chatting

class StopOnFinishListener(private val listener: ChatService.Listener) : ChatService.Listener {
    override fun onFinished() {
        ChatService.setRunning(false)
        listener.onFinished()
    }

    override fun onFinishedWithMessage(msg: String) {
        ChatService.setRunning(false)
        listener.onFinishedWithMessage(msg)
    }
}
