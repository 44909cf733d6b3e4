package com.tortenex.ntmu.net

import android.content.Context
import com.tortenex.common.net.Callback
import com.tortenex.common.net.Data
import com.tortenex.common.net.NetService.enqueue
import com.tortenex.common.net.NetService.params
import com.tortenex.ntmu.bean.RankBean
import com.tortenex.ntmu.bean.RoomRankBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's own requests (ranks, goods and payment), on the common plumbing of
 * [com.tortenex.common.net.NetService].
 */
class NetService private constructor(context: Context) {
    private val api = com.tortenex.common.net.NetService.getInstance(context).create(Api::class.java)

    internal interface Api {
        @FormUrlEncoded
        @POST("rank/list")
        fun rankList(@FieldMap params: Map<String, String>): Call<Data<List<RankBean>>>

        @FormUrlEncoded
        @POST("rank/room")
        fun roomRankList(@FieldMap params: Map<String, String>): Call<Data<RoomRankBean>>
    }

    /** A global list by its request code: charm 4/1/0 and contribution 5/3/2 for day/week/all. */
    fun getRankList(type: Int, callback: Callback<@JvmSuppressWildcards List<RankBean>>) {
        val params = params()
        params["type"] = type.toString()
        enqueue(api.rankList(params), callback)
    }

    /** A room's contribution list and total; time type 0 is the day, 1 the week. */
    fun getRoomRankList(roomId: String?, timeType: Int, callback: Callback<RoomRankBean>) {
        val params = params()
        params["room_id"] = roomId ?: ""
        params["time_type"] = timeType.toString()
        enqueue(api.roomRankList(params), callback)
    }

    companion object {
        private var instance: NetService? = null

        @Synchronized
        fun getInstance(context: Context): NetService =
            instance ?: NetService(context.applicationContext).also { instance = it }
    }
}
