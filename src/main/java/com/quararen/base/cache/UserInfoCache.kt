/*
 * A thread-safe map from user id to a ConversationBean's display fields, plus a wealth grade
 * passed in separately. Saving the same id again replaces the entry, updateUserInfo does exactly
 * what saveUserInfo does, and an id never saved reads as null.
 */
package com.quararen.base.cache

import com.quararen.base.been.ConversationBean
import java.util.concurrent.ConcurrentHashMap

/**
 * The profiles of conversation users fetched so far, by user id.
 */
object UserInfoCache {
    class CachedUser(val nickname: String, val face: String, val gender: Int, val relation: Int, val grade: Int)

    private val users = ConcurrentHashMap<String, CachedUser>()

    fun getUserInfo(userId: String): CachedUser? = users[userId]

    fun saveUserInfo(bean: ConversationBean, grade: Int) {
        users[bean.user_id] = CachedUser(bean.nickname, bean.face, bean.gender, bean.relation, grade)
    }

    fun updateUserInfo(bean: ConversationBean, grade: Int) = saveUserInfo(bean, grade)
}
