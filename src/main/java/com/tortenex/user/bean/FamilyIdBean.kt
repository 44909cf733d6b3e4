package com.tortenex.user.bean

/**
 * The family of the user: empty when the user has none.
 */
data class FamilyIdBean(var family_id: String? = null)
