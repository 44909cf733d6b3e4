/*
 * Posts, in one coroutine kept as the view model's enter job, the messages a user sees on entering
 * an audio room: their own join message, the room history, the host's notice, and finally the join
 * message on the public screen. The join message is built once and stored in the caller's shared
 * reference. Unless the room is reopened from minimized, each history or notice message is
 * followed by a 400 ms pause.
 */
package com.quararen.living

import android.text.TextUtils
import com.hapi.asbroom.audiolive.AudioRoomManager
import com.quararen.base.been.ChatRoomInfo
import com.quararen.base.been.UserInfo
import com.quararen.base.been.im.MsgBean
import com.quararen.base.been.im.MsgType
import com.quararen.base.ext.getService
import com.quararen.base.manager.UserSession
import com.quararen.base.manager.msg.MsgFactory
import com.quararen.base.service.room.RoomService
import com.quararen.im.msg.BaseMsg
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * When isFromMin is true, every 400 ms pause and the final public-screen join message are skipped.
 */
class EnterRoomBlock(private val vm: RoomVm, private val joinMsg: Ref.ObjectRef<BaseMsg?>, private val isFromMin: Boolean) {

    fun CoroutineScope.start() {
        vm.enterJob = launch {
            //将自己的加入消息首先放到列表里
            if ((AudioRoomManager.roomSession as ChatRoomInfo).ownInfo.super_manager != 1) {
                // Only users whose super_manager is not 1 get a join message, and its text uses
                // noble_name when that is non-empty.
                joinMsg.element = MsgFactory.createMsg(
                    MsgType.JOIN_CHAT, AudioRoomManager.roomSession?.roomId!!, if (TextUtils.isEmpty(UserSession.getUserInfo()?.noble_name)) "加入了房间" else "${UserSession.getUserInfo()?.noble_name}闪亮登场", (AudioRoomManager.roomSession as ChatRoomInfo).ownInfo, UserInfo()
                )
                // On a rejoin the message is still built but is not posted to the join live data.
                if (!AudioRoomManager.isReJoin) vm.joinMsgLiveData().setValue(joinMsg.element)
            }

            //进房请求历史消息
            val list = vm.getService(RoomService::class.java).getHistoryMsg(AudioRoomManager.roomSession?.roomId!!)
            // History is posted in reverse of the returned order, so [a, b, c] is shown as c, b,
            // a.
            list.reversed().forEach {
                vm.publicMsgLiveData().setValue(RoomVm.toMsgBean(vm, it))
                if (!isFromMin) delay(400)
            }

            //显示房间公告，房主例外
            if (!AudioRoomManager.isRoomHost) {
                val note = (AudioRoomManager.roomSession as ChatRoomInfo).joinChatBean.host_info.note
                // An empty note posts nothing and adds no pause.
                if (note.isNotEmpty()) {
                    val roomNoticeMsg = MsgBean()
                    roomNoticeMsg.opt = MsgType.NOTICE
                    roomNoticeMsg.roomId = AudioRoomManager.roomSession!!.roomId
                    roomNoticeMsg.content = (AudioRoomManager.roomSession as ChatRoomInfo).joinChatBean.host_info.note
                    vm.publicMsgLiveData().setValue(roomNoticeMsg)
                    if (!isFromMin) delay(400)
                }
            }

            //最后在公屏显示自己的加入消息
            if ((AudioRoomManager.roomSession as ChatRoomInfo).ownInfo.super_manager != 1 && !isFromMin) vm.publicMsgLiveData().setValue(joinMsg.element)
        }
    }
}
