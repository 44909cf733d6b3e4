/*
 * Gson fills it from user/own_dress_list; list stays empty when the answer has none.
 */
package com.quararen.base.been

/** The dress of one type that the user owns. */
class OwnAdressBean {
    var list: List<ListBean> = emptyList()

    class ListBean {
        var id: Int = 0
        var name: String = ""
        var img: String = ""
        var img_gray: String = ""
        var isSelected: Boolean = false
    }
}
