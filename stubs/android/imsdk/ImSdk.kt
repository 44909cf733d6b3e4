// Stand-in for the IM (instant messaging) SDK behind NetworkUtil.imLogin: no IM server is reached.
// A login succeeds, unless a test's own call has set the error that it answers. The conversations it
// keeps are the ones a test has set, with their unread counts until they are marked read; the room
// (group) messages sent are kept for a test to read.
package imsdk

object ImSdk {
    /** The error that the next logins answer; null answers success. Only a test sets it. */
    @JvmStatic
    var error: String? = null

    /** The IM user who is logged in. */
    var userId: String? = null
        private set

    /** A conversation as the IM keeps it: the peer's user id, last message, its time, unread count. */
    class Conversation(val peer: String, val lastMessage: String, val time: Long, val unread: Int)

    /** The conversations of the user logged in. Only a test sets them. */
    @JvmStatic
    var conversations: List<Conversation> = emptyList()

    /** Marks every conversation read. */
    @JvmStatic
    fun markAllRead() {
        conversations = conversations.map { Conversation(it.peer, it.lastMessage, it.time, 0) }
    }

    fun login(appId: Int, userId: String, sig: String, onResult: (String?) -> Unit) {
        val failure = error
        if (failure == null) this.userId = userId
        onResult(failure)
    }

    /** The messages sent to room groups, as (group id, message) in the order sent. */
    @JvmStatic
    val groupMessages: MutableList<Pair<String, String>> = ArrayList()

    fun sendGroupMessage(groupId: String, message: String) {
        groupMessages.add(groupId to message)
    }

    fun logout() {
        userId = null
    }
}
