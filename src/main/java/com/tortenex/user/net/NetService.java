/*
 * Wraps the user-centre endpoints of a Retrofit API created by the common NetService. Each public
 * method starts from the common params() map, adds its own fields and hands the call to the common
 * enqueue, which delivers the result to the Callback. The fields go as a URL-encoded POST body.
 * One instance is shared for the whole process and is built on first use.
 */
package com.tortenex.user.net;

import android.content.Context;

import com.tortenex.common.bean.BaseBean;
import com.tortenex.common.net.Callback;
import com.tortenex.common.net.Data;
import com.tortenex.user.bean.FamilyIdBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.bean.OwnAdressBean;
import com.tortenex.user.bean.VersionBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.tortenex.common.net.NetService.enqueue;
import static com.tortenex.common.net.NetService.params;

/**
 * User-centre requests: the profile, the user's family, the password and the dress items.
 */
public class NetService {
    /**
     * Built once, with the Context of the first getInstance call; contexts passed later are
     * ignored.
     */
    private static NetService instance;

    private final Api api;

    /**
     * Retrofit implements this interface. Each method posts its form fields to the given path and
     * parses the reply into Data wrapping the bean.
     */
    interface Api {
        @FormUrlEncoded
        @POST("user/mine_info")
        Call<Data<MineBean>> getMineInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/family_id")
        Call<Data<FamilyIdBean>> getFamilyId(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/set_pwd")
        Call<Data<BaseBean>> setPwd(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("common/version")
        Call<Data<VersionBean>> getVersion(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/own_adress")
        Call<Data<OwnAdressBean>> getOwnAdress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/use_dress")
        Call<Data<Object>> useDress(@FieldMap Map<String, String> params);
    }

    private NetService(Context context) {
        api = com.tortenex.common.net.NetService.getInstance(context).create(Api.class);
    }

    /**
     * synchronized, so two first calls on different threads can't each build an instance.
     */
    public static synchronized NetService getInstance(Context context) {
        if (instance == null) {
            instance = new NetService(context);
        }
        return instance;
    }

    public void getMineInfo(String token, Callback<MineBean> callback) {
        Map<String, String> params = params();
        // Only this request adds the token itself. The others send only what params() supplies
        // plus their own fields.
        params.put("token", token);
        enqueue(api.getMineInfo(params), callback);
    }

    public void getFamilyId(Callback<FamilyIdBean> callback) {
        enqueue(api.getFamilyId(params()), callback);
    }

    public void setPwd(String pwd, Callback<BaseBean> callback) {
        Map<String, String> params = params();
        params.put("pwd", pwd);
        enqueue(api.setPwd(params), callback);
    }

    public void getVersion(Callback<VersionBean> callback) {
        enqueue(api.getVersion(params()), callback);
    }

    /** The user and the dress items of the type: 0 seat frames, 1 entry effects. */
    public void getOwnAdress(int type, Callback<OwnAdressBean> callback) {
        Map<String, String> params = params();
        // Form fields are strings, so the type goes as its decimal text, for example 1 becomes
        // "1".
        params.put("type", String.valueOf(type));
        enqueue(api.getOwnAdress(params), callback);
    }

    /** Puts the owned dress item on. */
    public void useDress(int id, int type, Callback<Object> callback) {
        // type uses the same values as getOwnAdress. Both numbers are sent as decimal text.
        Map<String, String> params = params();
        params.put("dress_id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        enqueue(api.useDress(params), callback);
    }
}
