package com.tortenex.login.net;

import android.content.Context;

import com.tortenex.common.bean.BaseBean;
import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.net.Callback;
import com.tortenex.common.net.Data;
import com.tortenex.login.bean.LoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.tortenex.common.net.NetService.enqueue;
import static com.tortenex.common.net.NetService.params;

/**
 * Login requests: the code sent by SMS, the login itself and the profile.
 */
public class NetService {
    private static NetService instance;

    private final Api api;

    interface Api {
        @FormUrlEncoded
        @POST("login/send_code")
        Call<Data<BaseBean>> sendCode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("login/login")
        Call<Data<LoginBean>> login(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/mine_info")
        Call<Data<LocalUserBean>> getMineInfo(@FieldMap Map<String, String> params);
    }

    private NetService(Context context) {
        api = com.tortenex.common.net.NetService.getInstance(context).create(Api.class);
    }

    public static synchronized NetService getInstance(Context context) {
        if (instance == null) {
            instance = new NetService(context);
        }
        return instance;
    }

    public void sendCode(int type, String phone, Callback<BaseBean> callback) {
        Map<String, String> params = params();
        params.put("type", String.valueOf(type));
        params.put("phone", phone);
        enqueue(api.sendCode(params), callback);
    }

    public void login(String pwd, String phone, String vcode, int type, String openId, String unionId,
                      String gender, String nickName, Callback<LoginBean> callback) {
        Map<String, String> params = params();
        params.put("pwd", pwd);
        params.put("phone", phone);
        params.put("vcode", vcode);
        params.put("type", String.valueOf(type));
        params.put("openid", openId);
        params.put("unionid", unionId);
        params.put("gender", gender);
        params.put("nickname", nickName);
        enqueue(api.login(params), callback);
    }

    public void getMineInfo(Callback<LocalUserBean> callback) {
        enqueue(api.getMineInfo(params()), callback);
    }
}
