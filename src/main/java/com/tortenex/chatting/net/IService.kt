/*
 * Declares the chat module's HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation at runtime, and each method sends the caller's map as form fields in a POST body
 * to its path. Every method returns a Call that has not run yet, so no request goes out until the
 * caller runs execute() or enqueue(). The reply is then parsed into Data wrapping the declared
 * type by whatever converter the Retrofit instance was built with. All methods take the same
 * untyped map, so the compiler does not check which fields a request needs.
 */
package com.tortenex.chatting.net

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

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

interface IService {

    //拉取动态房间列表
    @FormUrlEncoded
    @POST("chat1008/new_list")
    fun getNewRoomList(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>

    /**
     * Returns the same ArrayList<ChatListBean> as getNewRoomList and getFollowChats. Only the path
     * differs, so the server decides which rooms come back.
     */
    @FormUrlEncoded
    @POST("chat/chat_list")
    fun getHotChats(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>

    @FormUrlEncoded
    @POST("chat/chat_collect")
    fun followChat(@FieldMap params: Map<String, String>): Call<Data<FollowResultBean>>

    /**
     * The paths have no leading slash, so they resolve against the base URL's own path. A leading
     * slash would drop any path segment of the base URL.
     */
    @FormUrlEncoded
    @POST("chat1003/chat_info")
    fun getChatInfo(@FieldMap params: Map<String, String>): Call<Data<HostInfoBean>>

    @FormUrlEncoded
    @POST("chat1003/list_info")
    fun getUserList(@FieldMap params: Map<String, String>): Call<Data<UserInfoList>>

    @FormUrlEncoded
    @POST("chat/chat_apply_list")
    fun getApplyList(@FieldMap params: Map<String, String>): Call<Data<ApplyInfoList>>

    /**
     * updateChatInfo, blackRemove, report, applyMic, createChatRoomCallback and openMic all decode
     * into BaseBean, with no endpoint-specific payload.
     */
    @FormUrlEncoded
    @POST("chat1003/chat_set")
    fun updateChatInfo(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_forbid")
    fun banUser4Host(@FieldMap params: Map<String, String>): Call<Data<BanUserStatusBean>>

    /**
     * The method is sendText but the path is chat_verify. The caller gets back a TextStatusBean,
     * not the sent text.
     */
    @FormUrlEncoded
    @POST("chat/chat_verify")
    fun sendText(@FieldMap params: Map<String, String>): Call<Data<TextStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/black_list")
    fun getBlackList(@FieldMap params: Map<String, String>): Call<Data<ArrayList<UserInfo>>>

    @FormUrlEncoded
    @POST("chat1003/black_remove")
    fun blackRemove(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * lockMic, micCtrl4Host, micCtrl, applyMicOpt and chatDown all decode into MicStatusBean, so
     * changing that class affects all five replies.
     */
    @FormUrlEncoded
    @POST("chat1003/chat_lock")
    fun lockMic(@FieldMap params: Map<String, String>): Call<Data<MicStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_invite")
    fun micCtrl4Host(@FieldMap params: Map<String, String>): Call<Data<MicStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_change")
    fun micCtrl(@FieldMap params: Map<String, String>): Call<Data<MicStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/manager_operate")
    fun setUserRole(@FieldMap params: Map<String, String>): Call<Data<RoleSetBean>>

    /**
     * Declared as List rather than ArrayList, unlike getBlackList, so the converter chooses the
     * concrete list class.
     */
    @FormUrlEncoded
    @POST("chat1003/manager_search")
    fun searchRoomUser(@FieldMap params: Map<String, String>): Call<Data<List<UserInfo>>>

    /**
     * kickOut and levelChat both decode into UniqueIdBean.
     */
    @FormUrlEncoded
    @POST("chat1003/chat_kick")
    fun kickOut(@FieldMap params: Map<String, String>): Call<Data<UniqueIdBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_join")
    fun joinChatRoom(@FieldMap params: Map<String, String>): Call<Data<JoinChatBean>>

    @FormUrlEncoded
    @POST("chat1008/collect_list")
    fun getFollowChats(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>

    @FormUrlEncoded
    @POST("chat1002/chat_report")
    fun report(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat/chat_close")
    fun levelChat(@FieldMap params: Map<String, String>): Call<Data<UniqueIdBean>>

    @FormUrlEncoded
    @POST("emoji/emoji_list")
    fun getEmojiList(@FieldMap params: Map<String, String>): Call<Data<EmojiBean>>

    @FormUrlEncoded
    @POST("friends1002/follower_operate")
    fun followSomeBodyAction(@FieldMap params: Map<String, String>): Call<Data<FollowUserBean>>

    @FormUrlEncoded
    @POST("chat1008/single_info")
    fun getUserInfo(@FieldMap params: Map<String, String>): Call<Data<UserInfo>>

    @FormUrlEncoded
    @POST("chat1002/chat_locked")
    fun checkRoomLock(@FieldMap params: Map<String, String>): Call<Data<LockedBean>>

    @FormUrlEncoded
    @POST("chat1008/get_room_label")
    fun getRoomLabel(@FieldMap params: Map<String, String>): Call<Data<List<RoomlabelBean>>>

    @FormUrlEncoded
    @POST("chat/chat_popularity")
    fun getPopularity(@FieldMap params: Map<String, String>): Call<Data<PopularityBean>>

    /**
     * createChatRoomCallback is a separate request with its own Call, and it returns only BaseBean
     * rather than CreateChatBean.
     */
    @FormUrlEncoded
    @POST("chat/chat_create")
    fun createChatRoom(@FieldMap params: Map<String, String>): Call<Data<CreateChatBean>>

    @FormUrlEncoded
    @POST("chat1008/chat_detail")
    fun getChatRoomInfo(@FieldMap params: Map<String, String>): Call<Data<ChatRoomInfo>>

    @FormUrlEncoded
    @POST("chat/chat_apply")
    fun applyMic(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat/chat_audit_apply")
    fun applyMicOpt(@FieldMap params: Map<String, String>): Call<Data<MicStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/room_user_list")
    fun getManagerInfo(@FieldMap params: Map<String, String>): Call<Data<ManagerInfoBean>>

    @FormUrlEncoded
    @POST("chat1005/if_black")
    fun isBlack(@FieldMap params: Map<String, String>): Call<Data<IsBlackBean>>

    @FormUrlEncoded
    @POST("chat1005/create_room_callback")
    fun createChatRoomCallback(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat/chat_switch")
    fun openMic(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat1006/chat_down")
    fun chatDown(@FieldMap params: Map<String, String>): Call<Data<MicStatusBean>>

    /**
     * A failure shows up in the Call's onFailure callback or as an exception from execute(), never
     * from this method itself.
     */
    @FormUrlEncoded
    @POST("chat1006/chat_reconnection")
    fun reconnection(@FieldMap params: Map<String, String>): Call<Data<ReconnectionBean>>
}
