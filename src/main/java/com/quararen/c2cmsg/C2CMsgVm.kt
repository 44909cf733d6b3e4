package com.quararen.c2cmsg

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hapi.base_mvvm.mvvm.SmartRefreshCall
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.been.ConversationBean
import com.quararen.base.been.MessageBean
import com.quararen.base.cache.UserInfoCache
import com.quararen.base.ext.createService
import com.quararen.base.ext.launch
import com.quararen.base.manager.conversation.ConversationRepository
import com.quararen.base.manager.UserSession
import com.quararen.base.service.chat.ChatService

/**
 * Feeds the conversation list and posts the system conversation and one combined stranger entry
 * through separate LiveData.
 */
class C2CMsgVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val conversationList by lazy { MutableLiveData<List<ConversationBean>>() }

    val systemConversation by lazy { MutableLiveData<ConversationBean>() }

    val strangerConversation by lazy { MutableLiveData<ConversationBean>() }

    fun checkBlack(id: String, lifeCircleCallBack: LifeCircleCallBack<Boolean>) {
        launch {
            val blackResult = createService(ChatService::class.java).isBlack(id)
            // Only black == 1 counts as blocked; any other value gives false.
            lifeCircleCallBack.onSuccess(blackResult.black == 1)
        }
    }

    /**
     * 获取会话bean
     */
    fun loadConversation(id: String, lifeCircleCallBack: LifeCircleCallBack<ConversationBean>) {
        val userIds = ArrayList<String>()
        userIds.add(id)
        launch {
            // The id list goes as its toString form, e.g. "[42]".
            val res = createService(ChatService::class.java).getConversations(userIds.toString())
            // Expects at least one entry back; the first is cached and returned.
            val conversationBean = res[0]
            UserInfoCache.updateUserInfo(conversationBean, conversationBean.wealth_level.grade)
            lifeCircleCallBack.onSuccess(res[0])
        }
    }


    fun loadFriends(
        lifeCircleCallBack: SmartRefreshCall<ConversationBean>
    ) {
        resolveConversations(ConversationRepository.getConversations(), lifeCircleCallBack)
    }


    private fun resolveConversations(
        conversations: List<ConversationBean>,
        lifeCircleCallBack: SmartRefreshCall<ConversationBean>
    ) {
        // Builds display copies and skips the signed-in user's own id. Until the cache has the
        // user, a copy shows the user id as nickname, an empty face, gender 1 and relation 1.
        val limitConversations = ArrayList<ConversationBean>()
        conversations.forEach { conversationBean ->
            if (conversationBean.user_id != UserSession.getUserId()) {
                val limitConversation = ConversationBean()
                val userInfoCache = UserInfoCache.getUserInfo(conversationBean.user_id)
                limitConversation.user_id = conversationBean.user_id
                limitConversation.content = conversationBean.content
                limitConversation.unReadNum = conversationBean.unReadNum
                limitConversation.time = conversationBean.time
                limitConversation.nickname = conversationBean.user_id
                limitConversation.face = ""
                limitConversation.gender = 1
                limitConversation.relation = 1
                if (userInfoCache == null) {//如果为空 则加入要更新的用户id数组
                    val requestUserIds = ArrayList<String>()
                    requestUserIds.add(conversationBean.user_id)
                    // This fetch only fills the cache; the copy already added keeps its defaults,
                    // so names show on a later load.
                    launch {
                        val infos =
                            createService(ChatService::class.java).getConversations(requestUserIds.toString())
                        if (!infos.isEmpty())
                            UserInfoCache.saveUserInfo(infos[0], infos[0].wealth_level.grade)
                    }
                } else {
                    limitConversation.nickname = userInfoCache.nickname
                    limitConversation.face = userInfoCache.face
                    limitConversation.gender = userInfoCache.gender
                    limitConversation.relation = userInfoCache.relation
                }
                limitConversations.add(limitConversation)
            }
        }
        // Relation 1 entries form the friends list.
        lifeCircleCallBack.onSuccess(filterConversations(1, limitConversations))
    }

    fun loadStrangers(
        lifeCircleCallBack: SmartRefreshCall<ConversationBean>
    ) {
        val limitConversations = ArrayList<ConversationBean>()
        ConversationRepository.getConversations().forEach { conversationBean ->
            if (conversationBean.user_id != UserSession.getUserId()) {
                val limitConversation = ConversationBean()
                val userInfoCache = UserInfoCache.getUserInfo(conversationBean.user_id)
                limitConversation.user_id = conversationBean.user_id
                limitConversation.content = conversationBean.content
                limitConversation.unReadNum = conversationBean.unReadNum
                limitConversation.time = conversationBean.time
                limitConversation.nickname = conversationBean.user_id
                limitConversation.face = ""
                limitConversation.gender = 1
                limitConversation.relation = 1
                if (userInfoCache == null) {//如果为空 则加入要更新的用户id数组
                    val requestUserIds = ArrayList<String>()
                    requestUserIds.add(conversationBean.user_id)
                    launch {
                        val infos =
                            createService(ChatService::class.java).getConversations(requestUserIds.toString())
                        if (!infos.isEmpty())
                            UserInfoCache.saveUserInfo(infos[0], infos[0].wealth_level.grade)
                    }
                } else {
                    limitConversation.nickname = userInfoCache.nickname
                    limitConversation.face = userInfoCache.face
                    limitConversation.gender = userInfoCache.gender
                    limitConversation.relation = userInfoCache.relation
                }
                limitConversations.add(limitConversation)
            }
        }
        // Relation 0 entries form the strangers list.
        lifeCircleCallBack.onSuccess(filterConversations(0, limitConversations))
    }

    /**
     * The system user goes only to systemConversation and is never returned. Other entries are
     * kept when relation equals type. Every relation 0 entry is folded into one stranger summary:
     * time and content come from the first such entry in list order, and unread counts add up,
     * e.g. 2 and 3 give 5.
     */
    private fun filterConversations(
        type: Int,
        infos: List<ConversationBean>
    ): List<ConversationBean> {
        val newInfos = ArrayList<ConversationBean>()
        var strangerInfo = ConversationBean()
        var isGetFirstUser = false
        infos.forEach { info ->
            when {
                info.user_id == ConversationRepository.getSystemUserId() -> systemConversation.postValue(
                    info
                )
                else -> {
                    if (info.relation == type) newInfos.add(info)
                    if (info.relation == 0) {
                        if (!isGetFirstUser) {
                            isGetFirstUser = true
                            strangerInfo.time = info.time
                            strangerInfo.content = info.content
                        }
                        strangerInfo.unReadNum += info.unReadNum
                    }
                }
            }
        }
        // Posted on every call, even with no strangers, so observers then get an empty bean.
        // postValue allows calling off the main thread.
        strangerConversation.postValue(strangerInfo)
        return newInfos
    }


    fun loadMessages(page: Int, smartRefreshCall: SmartRefreshCall<MessageBean.ListBean>) {
        this.launch({
            val messageBean = createService(ChatService::class.java).getMessages(
                page.toString(),
                UserSession.getToken()
            )
            // An empty page goes to onError, the same path as a failed request.
            if (messageBean.list.size > 0) {
                smartRefreshCall.onSuccess(messageBean.list)
            } else {
                smartRefreshCall.onError(Exception())
            }
        }, {
            smartRefreshCall.onError(it)
        })
    }


}
