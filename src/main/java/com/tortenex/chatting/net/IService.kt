package com.tortenex.chatting.net

import c.b.d
import c.b.e
import c.b.o
import c.b_2

import com.tortenex.chatting.bean.ApplyInfoList
import com.tortenex.chatting.bean.BanUserStatusBean
import com.tortenex.chatting.bean.ChatListBean
import com.tortenex.chatting.bean.ChatRoomInfo
import com.tortenex.chatting.bean.CreateChatBean
import com.tortenex.chatting.bean.EmojiBean
import com.tortenex.chatting.bean.FollowResultBean
import com.tortenex.chatting.bean.FollowUserBean
import com.tortenex.chatting.bean.HostInfoBean
import com.tortenex.chatting.bean.IsBlackBean
import com.tortenex.chatting.bean.JoinChatBean
import com.tortenex.chatting.bean.LockedBean
import com.tortenex.chatting.bean.ManagerInfoBean
import com.tortenex.chatting.bean.MicStatusBean
import com.tortenex.chatting.bean.PopularityBean
import com.tortenex.chatting.bean.ReconnectionBean
import com.tortenex.chatting.bean.RoleSetBean
import com.tortenex.chatting.bean.RoomlabelBean
import com.tortenex.chatting.bean.TextStatusBean
import com.tortenex.chatting.bean.UniqueIdBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.bean.UserInfoList
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.net.Data

import java.util.ArrayList

/**
 * Every call takes its arguments only as a String-to-String map and returns its result inside
 * Data, so callers turn ids and numbers into strings before calling and unwrap Data afterwards.
 */
interface IService {

    //拉取动态房间列表
    @e
    @o(a = "chat1008/new_list")
    fun getNewRoomList(@d params: Map<String, String>): b_2<Data<ArrayList<ChatListBean>>>

    /**
     * Returns the same list type as getNewRoomList and getFollowChats, so one list view can show
     * all three; only the path differs.
     */
    @e
    @o(a = "chat/chat_list")
    fun getHotChats(@d params: Map<String, String>): b_2<Data<ArrayList<ChatListBean>>>

    @e
    @o(a = "chat/chat_collect")
    fun followChat(@d params: Map<String, String>): b_2<Data<FollowResultBean>>

    @e
    @o(a = "chat1003/chat_info")
    fun getChatInfo(@d params: Map<String, String>): b_2<Data<HostInfoBean>>

    @e
    @o(a = "chat1003/list_info")
    fun getUserList(@d params: Map<String, String>): b_2<Data<UserInfoList>>

    @e
    @o(a = "chat/chat_apply_list")
    fun getApplyList(@d params: Map<String, String>): b_2<Data<ApplyInfoList>>

    @e
    @o(a = "chat1003/chat_set")
    fun updateChatInfo(@d params: Map<String, String>): b_2<Data<BaseBean>>

    @e
    @o(a = "chat1003/chat_forbid")
    fun banUser4Host(@d params: Map<String, String>): b_2<Data<BanUserStatusBean>>

    @e
    @o(a = "chat/chat_verify")
    fun sendText(@d params: Map<String, String>): b_2<Data<TextStatusBean>>

    @e
    @o(a = "chat1003/black_list")
    fun getBlackList(@d params: Map<String, String>): b_2<Data<ArrayList<UserInfo>>>

    @e
    @o(a = "chat1003/black_remove")
    fun blackRemove(@d params: Map<String, String>): b_2<Data<BaseBean>>

    /**
     * lockMic, micCtrl4Host, micCtrl, applyMicOpt and chatDown all return MicStatusBean, so one
     * handler can apply a mic state change from any of them.
     */
    @e
    @o(a = "chat1003/chat_lock")
    fun lockMic(@d params: Map<String, String>): b_2<Data<MicStatusBean>>

    @e
    @o(a = "chat1003/chat_invite")
    fun micCtrl4Host(@d params: Map<String, String>): b_2<Data<MicStatusBean>>

    @e
    @o(a = "chat1003/chat_change")
    fun micCtrl(@d params: Map<String, String>): b_2<Data<MicStatusBean>>

    @e
    @o(a = "chat1003/manager_operate")
    fun setUserRole(@d params: Map<String, String>): b_2<Data<RoleSetBean>>

    /**
     * The result is typed as read-only List, while getBlackList returns ArrayList of the same
     * UserInfo; callers can only rely on List here.
     */
    @e
    @o(a = "chat1003/manager_search")
    fun searchRoomUser(@d params: Map<String, String>): b_2<Data<List<UserInfo>>>

    @e
    @o(a = "chat1003/chat_kick")
    fun kickOut(@d params: Map<String, String>): b_2<Data<UniqueIdBean>>

    /**
     * Returns JoinChatBean; reconnection returns its own ReconnectionBean, so the two results are
     * handled separately.
     */
    @e
    @o(a = "chat1003/chat_join")
    fun joinChatRoom(@d params: Map<String, String>): b_2<Data<JoinChatBean>>

    @e
    @o(a = "chat1008/collect_list")
    fun getFollowChats(@d params: Map<String, String>): b_2<Data<ArrayList<ChatListBean>>>

    @e
    @o(a = "chat1002/chat_report")
    fun report(@d params: Map<String, String>): b_2<Data<BaseBean>>

    /**
     * This calls chat_close and returns the same UniqueIdBean as kickOut.
     */
    @e
    @o(a = "chat/chat_close")
    fun levelChat(@d params: Map<String, String>): b_2<Data<UniqueIdBean>>

    @e
    @o(a = "emoji/emoji_list")
    fun getEmojiList(@d params: Map<String, String>): b_2<Data<EmojiBean>>

    @e
    @o(a = "friends1002/follower_operate")
    fun followSomeBodyAction(@d params: Map<String, String>): b_2<Data<FollowUserBean>>

    @e
    @o(a = "chat1008/single_info")
    fun getUserInfo(@d params: Map<String, String>): b_2<Data<UserInfo>>

    @e
    @o(a = "chat1002/chat_locked")
    fun checkRoomLock(@d params: Map<String, String>): b_2<Data<LockedBean>>

    @e
    @o(a = "chat1008/get_room_label")
    fun getRoomLabel(@d params: Map<String, String>): b_2<Data<List<RoomlabelBean>>>

    @e
    @o(a = "chat/chat_popularity")
    fun getPopularity(@d params: Map<String, String>): b_2<Data<PopularityBean>>

    @e
    @o(a = "chat/chat_create")
    fun createChatRoom(@d params: Map<String, String>): b_2<Data<CreateChatBean>>

    /**
     * Separate from getChatInfo: a different path and result type, ChatRoomInfo here and
     * HostInfoBean there.
     */
    @e
    @o(a = "chat1008/chat_detail")
    fun getChatRoomInfo(@d params: Map<String, String>): b_2<Data<ChatRoomInfo>>

    @e
    @o(a = "chat/chat_apply")
    fun applyMic(@d params: Map<String, String>): b_2<Data<BaseBean>>

    @e
    @o(a = "chat/chat_audit_apply")
    fun applyMicOpt(@d params: Map<String, String>): b_2<Data<MicStatusBean>>

    /**
     * Calls room_user_list and returns ManagerInfoBean.
     */
    @e
    @o(a = "chat1003/room_user_list")
    fun getManagerInfo(@d params: Map<String, String>): b_2<Data<ManagerInfoBean>>

    @e
    @o(a = "chat1005/if_black")
    fun isBlack(@d params: Map<String, String>): b_2<Data<IsBlackBean>>

    /**
     * Separate from createChatRoom, which returns CreateChatBean; this one returns only BaseBean.
     */
    @e
    @o(a = "chat1005/create_room_callback")
    fun createChatRoomCallback(@d params: Map<String, String>): b_2<Data<BaseBean>>

    @e
    @o(a = "chat/chat_switch")
    fun openMic(@d params: Map<String, String>): b_2<Data<BaseBean>>

    @e
    @o(a = "chat1006/chat_down")
    fun chatDown(@d params: Map<String, String>): b_2<Data<MicStatusBean>>

    @e
    @o(a = "chat1006/chat_reconnection")
    fun reconnection(@d params: Map<String, String>): b_2<Data<ReconnectionBean>>
}
