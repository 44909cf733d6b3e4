/*
 * Gson fills it from the is_black answer; black stays 0 when the answer lacks it.
 */
package com.quararen.base.been

/**
 * Whether the user logged in has put a user in the black list: 1 if so.
 */
class BlackBean {
    var black: Int = 0
}
