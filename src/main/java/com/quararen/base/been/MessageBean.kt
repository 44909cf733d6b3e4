/*
 * Gson fills it from chat/system_messages; MessageAdapter shows each ListBean and hides the link
 * when url is empty.
 */
package com.quararen.base.been

/**
 * One page of official messages.
 */
class MessageBean {
    var list: ArrayList<ListBean> = ArrayList()

    class ListBean {
        var id: Int = 0
        var content: String = ""
        var create_time: String = ""
        /** The link the message leads to; empty when it has none. */
        var url: String = ""
    }
}
