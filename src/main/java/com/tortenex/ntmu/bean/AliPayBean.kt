package com.tortenex.ntmu.bean

/**
 * The server's Alipay order: the signed order string handed to PayTask.payV2.
 */
data class AliPayBean(val order_info: String = "")
