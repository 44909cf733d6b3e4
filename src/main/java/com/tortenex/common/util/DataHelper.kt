package com.tortenex.common.util

import com.quararen.base.been.IMDevelopBean
import com.tortenex.common.bean.LocalUserBean

/**
 * What the app keeps about the user who is logged in. Java callers reach the one object as
 * DataHelper.instance or DataHelper.INSTANCE.
 */
object DataHelper {
    @JvmField
    val instance: DataHelper = this

    var imDevelop: IMDevelopBean? = null
        private set
    var token: String = ""
        private set
    var userId: Int = 0
        private set
    var sig: String? = null
    var user: LocalUserBean? = null
        private set

    fun saveImDevelop(bean: IMDevelopBean) {
        imDevelop = bean
    }

    fun saveToken(token: String) {
        this.token = token
    }

    fun saveUserId(userId: Int) {
        this.userId = userId
    }

    fun saveMineInfo(user: LocalUserBean) {
        this.user = user
    }

    /** The profile of the user who is logged in; null while nobody is. */
    fun getUserInfo(): LocalUserBean? = user

    fun clear() {
        token = ""
        userId = 0
        sig = null
        user = null
    }
}
