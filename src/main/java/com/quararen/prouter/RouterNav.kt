/*
 * openPath builds the Postcard for the path and hands it to openPostcard, so both entry points
 * navigate in the same way.
 */
package com.quararen.prouter

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** Opens ARouter routes from a screen (or, without one, from ARouter's context). */
object RouterNav {
    fun openPath(context: Context?, path: String) = openPostcard(context, ARouter.getInstance().build(path))

    fun openPostcard(context: Context?, postcard: Postcard) {
        postcard.navigation(context)
    }
}
