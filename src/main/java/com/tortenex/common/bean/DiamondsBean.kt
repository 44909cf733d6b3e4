package com.tortenex.common.bean

/**
 * The user's diamond balance.
 */
data class DiamondsBean(val balance: String = "")
