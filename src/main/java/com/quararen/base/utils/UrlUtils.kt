package com.quararen.base.utils

/**
 * Links as ARouter takes them: a full link stays, a route path gets its leading '/'.
 */
object UrlUtils {
    fun resolve(url: String): String {
        val link = url.trim()
        return if (link.contains("://") || link.startsWith("/")) link else "/$link"
    }
}
