package com.tortenex.ntmu.bean

/**
 * The result map of PayTask.payV2, read by its keys.
 */
class PayResult(raw: Map<String, String>?) {
    val resultStatus: String? = raw?.get("resultStatus")
    val result: String? = raw?.get("result")
}
