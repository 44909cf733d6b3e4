/*
 * Holds IM settings in one mutable value type, each field defaulting to an empty string or zero.
 */
package com.quararen.base.been

/**
 * Defaults on every parameter give a no-argument constructor, and equality compares all eight
 * fields.
 */
data class IMDevelopBean(
        var main: String = "",
        var imSdkAppId: Int = 0,
        var imAccountType: Int = 0,
        var imBigGroupID: String = "",
        var prefix: String = "",
        var headline_cost: String = "",
        var upload: String = "",
        var new_main: String = "")
