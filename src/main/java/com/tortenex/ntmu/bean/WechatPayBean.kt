package com.tortenex.ntmu.bean

/**
 * The server's WeChat order, the fields that go into a PayReq.
 */
data class WechatPayBean(val order_info: OrderInfo = OrderInfo()) {
    data class OrderInfo(
            val partnerid: String = "",
            val prepayid: String = "",
            val noncestr: String = "",
            val timestamp: Long = 0,
            val sign: String = "")
}
