/*
 * Reads and writes the private user_prefs file. Every accessor uses the lateinit prefs, so a call
 * before init throws. Writes use apply, which returns at once and saves in the background. Both
 * dialog times read 0 until they are first set, and young_pwd is written here but never read
 * through this object.
 */
package com.quararen.base.config

import android.content.Context
import android.content.SharedPreferences

/**
 * What the profile page keeps on the device: the youth-mode password state and when its prompt and
 * the sign-in were last shown. The app hands over its context when it starts (init).
 */
object UserPrefs {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
    }

    fun setYoungPwd(youngPwd: Int) = prefs.edit().putInt("young_pwd", youngPwd).apply()

    /** True once the user has turned the profile page's prompts off. */
    fun isPromptDisabled() = prefs.getBoolean("prompt_disabled", false)

    fun getYoungDialogTime() = prefs.getLong("young_dialog_time", 0)

    fun setYoungDialogTime(time: Long) = prefs.edit().putLong("young_dialog_time", time).apply()

    fun getSignDialogTime() = prefs.getLong("sign_dialog_time", 0)

    fun setSignDialogTime(time: Long) = prefs.edit().putLong("sign_dialog_time", time).apply()
}
