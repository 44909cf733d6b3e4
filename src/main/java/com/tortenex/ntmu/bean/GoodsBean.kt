package com.tortenex.ntmu.bean

/**
 * Goods on sale: [price] diamonds for [pay_money] yuan. [selected] marks the one picked in the list.
 */
data class GoodsBean(
        val price: Int = 0,
        val pay_money: String = "",
        val trade_name: String = "") {
    var selected: Boolean = false
}
