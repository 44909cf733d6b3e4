/*
 * A single shared Runnable that clears ChatService's running flag each time it runs.
 */
package com.tortenex.chatting

object StopTask : Runnable{
    override fun run() {
        com.tortenex.chatting.ChatService.setRunning(false)
    }


}
