package com.tortenex.user.bean

/**
 * The newest version of the app and where to download it.
 */
data class VersionBean(var version: Int = 0, var version_name: String = "", var url: String = "")
