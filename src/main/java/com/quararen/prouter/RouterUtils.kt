/*
 * Navigates a prepared ARouter postcard from the given non-null context.
 */
package com.quararen.prouter

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard

object RouterUtils {
    fun navigate(context: Context, postcard: Postcard) {
        postcard.navigation(context)
    }
}
