/*
 * Wraps the app's rank, goods and payment endpoints as form-encoded POST calls. Each public method
 * starts from the map that the common `params()` returns and adds its own fields. It then hands
 * the Retrofit `Call` and the caller's callback to the common `enqueue`. The `Api` proxy is built
 * once per instance from the object that the common service's `getInstance` returns. `getInstance`
 * keeps a single instance for the process.
 */
package com.tortenex.ntmu.net

import android.content.Context
import com.tortenex.common.bean.DiamondsBean
import com.tortenex.common.net.Callback
import com.tortenex.common.net.Data
import com.tortenex.common.net.NetService.enqueue
import com.tortenex.common.net.NetService.params
import com.tortenex.ntmu.bean.AliPayBean
import com.tortenex.ntmu.bean.GoodsBean
import com.tortenex.ntmu.bean.RankBean
import com.tortenex.ntmu.bean.RoomRankBean
import com.tortenex.ntmu.bean.WechatPayBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's own requests (ranks, goods and payment), on the common plumbing of
 * [com.tortenex.common.net.NetService].
 */
class NetService private constructor(context: Context) {
    /**
     * Built once, when the constructor runs. `getInstance` passes the application context, so this
     * creation sees that context rather than an Activity's.
     */
    private val api = com.tortenex.common.net.NetService.getInstance(context).create(Api::class.java)

    internal interface Api {
        @FormUrlEncoded
        @POST("rank/list")
        fun rankList(@FieldMap params: Map<String, String>): Call<Data<List<RankBean>>>

        @FormUrlEncoded
        @POST("rank/room")
        fun roomRankList(@FieldMap params: Map<String, String>): Call<Data<RoomRankBean>>

        @FormUrlEncoded
        @POST("pay/goods_list")
        fun getGoodsList(@FieldMap params: Map<String, String>): Call<Data<List<GoodsBean>>>

        @FormUrlEncoded
        @POST("pay/diamonds")
        fun getDiamonds(@FieldMap params: Map<String, String>): Call<Data<DiamondsBean>>

        @FormUrlEncoded
        @POST("pay/alipay")
        fun aliPay(@FieldMap params: Map<String, String>): Call<Data<AliPayBean>>

        @FormUrlEncoded
        @POST("pay/wechat_pay")
        fun wechatPay(@FieldMap params: Map<String, String>): Call<Data<WechatPayBean>>
    }

    /** A global list by its request code: charm 4/1/0 and contribution 5/3/2 for day/week/all. */
    fun getRankList(type: Int, callback: Callback<@JvmSuppressWildcards List<RankBean>>) {
        // Starts from the common form fields; only the list code is added here.
        val params = params()
        // Sent as decimal text. For example, the week's charm list, code 1, goes out as `type=1`.
        params["type"] = type.toString()
        enqueue(api.rankList(params), callback)
    }

    /** A room's contribution list and total; time type 0 is the day, 1 the week. */
    fun getRoomRankList(roomId: String?, timeType: Int, callback: Callback<RoomRankBean>) {
        val params = params()
        // A null room is sent as an empty field rather than left as null, because Retrofit's
        // `@FieldMap` rejects null values.
        params["room_id"] = roomId ?: ""
        params["time_type"] = timeType.toString()
        enqueue(api.roomRankList(params), callback)
    }

    /**
     * No fields beyond the common ones.
     */
    fun getGoodsList(callback: Callback<List<GoodsBean>>) = enqueue(api.getGoodsList(params()), callback)

    fun getDiamonds(callback: Callback<DiamondsBean>) = enqueue(api.getDiamonds(params()), callback)

    /**
     * The price goes out as text, while the money and the trade name are sent unchanged.
     */
    fun aliPay(price: Int, payMoney: String, tradeName: String, callback: Callback<AliPayBean>) =
        enqueue(api.aliPay(goods(price, payMoney, tradeName)), callback)

    /**
     * The same form as Alipay, plus `appid`. `apply` puts it into the map before the call is
     * built.
     */
    fun wechatPay(appId: String, price: Int, payMoney: String, tradeName: String, callback: Callback<WechatPayBean>) =
        enqueue(api.wechatPay(goods(price, payMoney, tradeName).apply { put("appid", appId) }), callback)

    /**
     * Shared payment form. For example, price 600 gives `"price"="600"`, next to `pay_money` and
     * `trade_name`.
     */
    private fun goods(price: Int, payMoney: String, tradeName: String) = params().apply {
        put("price", price.toString())
        put("pay_money", payMoney)
        put("trade_name", tradeName)
    }

    companion object {
        /**
         * Null until the first `getInstance`. Nothing shown here resets it.
         */
        private var instance: NetService? = null

        @Synchronized
        fun getInstance(context: Context): NetService =
            instance ?: NetService(context.applicationContext).also { instance = it }
    }
}
