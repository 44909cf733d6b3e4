/*
 * getVersionName returns AppVersion's stored name without using the context it is given.
 */
package com.quararen.ut

import android.content.Context
import com.tortenex.common.util.AppVersion

object DeviceUtils {
    /** The installed app's version name, as AppVersion read it at start. */
    @Suppress("UNUSED_PARAMETER")
    fun getVersionName(context: Context): String = AppVersion.versionName
}
