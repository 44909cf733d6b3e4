/*
 * Retrofit's description of the chat endpoints. Each method is a form POST whose answer
 * DataConverterFactory unwraps into the returned bean. The token defaults to the session token,
 * read at call time, except in getMessages, where the caller passes both page and token.
 */
package com.quararen.base.service.chat

import com.quararen.base.been.BlackBean
import com.quararen.base.been.ConversationBean
import com.quararen.base.been.MessageBean
import com.quararen.base.manager.UserSession
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Chat requests: official messages, the profiles of conversation users and the black list.
 */
interface ChatService {
    @FormUrlEncoded
    @POST("chat/system_messages")
    suspend fun getMessages(@Field("page") page: String, @Field("token") token: String): MessageBean

    /** ids: the user ids as a list's text, e.g. "[10002, 10003]". */
    @FormUrlEncoded
    @POST("chat/user_infos")
    suspend fun getConversations(
        @Field("user_ids") ids: String,
        @Field("token") token: String = UserSession.getToken()
    ): List<ConversationBean>

    @FormUrlEncoded
    @POST("chat/is_black")
    suspend fun isBlack(@Field("user_id") id: String, @Field("token") token: String = UserSession.getToken()): BlackBean
}
