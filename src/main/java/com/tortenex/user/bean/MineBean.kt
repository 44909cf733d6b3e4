/*
 * Every field has a default, so a new MineBean reads as unverified, with version "0", no unread
 * messages and empty strings for the rest.
 */
package com.tortenex.user.bean

import com.tortenex.common.bean.LocalUserBean

/**
 * The user centre's profile: the user held in DataHelper, with its avatar, identity status, bound
 * mobile, the newest app version and the service QQ numbers.
 */
class MineBean : LocalUserBean() {
    var face: String = ""
    var mobile: String = ""
    var identify_status: Int = 0 // 0 unverified, 1 in review, 2 verified
    var version: String = "0" // the newest version code
    /**
     * Gives the getter the Java name isSystem_message instead of getSystem_message.
     */
    @get:JvmName("isSystem_message")
    var system_message: Boolean = false // unread system messages
    var custom_service_qq: String = ""
    var family_entry_qq: String = ""
}
