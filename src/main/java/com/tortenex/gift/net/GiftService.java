/*
 * Retrofit declarations of four gift POST endpoints. Each method sends its parameters as URL query
 * entries through @QueryMap and returns a Call whose body is parsed into a Data wrapper around the
 * given bean type.
 */
package com.tortenex.gift.net;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.net.Data;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.bean.SVGUrlBean;

import java.util.List;
import java.util.Map;

public interface GiftService {
    @POST("gift/gift_info")
    Call<Data<GiftInfoBean>> getGiftInfo(@QueryMap Map<String, String> params);

    @POST("info/svga")
    Call<Data<List<SVGUrlBean>>> getSVGAInfo(@QueryMap Map<String, String> params);

    @POST("chat1008/gift_list")
    Call<Data<GiftBean>> getGiftList(@QueryMap Map<String, String> params);

    @POST("chat1003/gift_send")
    Call<Data<DiamondsBean>> give(@QueryMap Map<String, String> params);
}
