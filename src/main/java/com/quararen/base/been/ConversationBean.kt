/*
 * ConversationRepository fills id, last message, time and unread count from the IM, and the
 * chat/user_infos answer carries the profile fields. Any field that no source sets keeps its
 * default.
 */
package com.quararen.base.been

/**
 * A conversation with a user as the lists show it, and the user's profile as the server gives it.
 * relation 1 is a friend, 0 a stranger.
 */
class ConversationBean {
    var user_id: String = ""
    var content: String = ""
    var unReadNum: Int = 0
    var time: Long = 0
    var nickname: String = ""
    var face: String = ""
    var gender: Int = 0
    var relation: Int = 0
    var wealth_level: WealthLevel = WealthLevel()

    class WealthLevel {
        var grade: Int = 0
    }
}
