package com.tortenex.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararen.base.been.IMDevelopBean;
import com.tortenex.common.R;
import com.tortenex.common.util.DataHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's common requests, and the plumbing that every NetService shares: the API server's base
 * URL comes from the setting {@code ntmu.api} (a system property), else from {@code api_base_url}.
 */
public class NetService {
    private static NetService instance;

    private final Retrofit retrofit;
    private final Api api;

    interface Api {
        @FormUrlEncoded
        @POST("common/im_develop")
        Call<Data<IMDevelopBean>> imDevelop(@FieldMap Map<String, String> params);
    }

    private NetService(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(context))
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    /** The API server's base URL: the setting {@code ntmu.api}, else {@code api_base_url}. */
    public static String baseUrl(Context context) {
        return System.getProperty("ntmu.api", context.getString(R.string.api_base_url));
    }

    public static synchronized NetService getInstance(Context context) {
        if (instance == null) {
            instance = new NetService(context.getApplicationContext());
        }
        return instance;
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

    /** The fields that every request sends: the token of the user who is logged in. */
    public static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        String token = DataHelper.INSTANCE.getToken();
        if (!token.isEmpty()) {
            params.put("token", token);
        }
        return params;
    }

    /** Runs the request and hands its result to the callback while it is alive. */
    public static <T> void enqueue(Call<Data<T>> call, final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<Data<T>>() {
            @Override
            public void onResponse(Call<Data<T>> call, Response<Data<T>> response) {
                if (!callback.isAlive()) {
                    return;
                }
                Data<T> body = response.body();
                if (body == null) {
                    callback.onError("网络错误(" + response.code() + ")", new IOException(response.message()), response.code());
                } else if (body.getCode() != Data.SUCCESS) {
                    callback.onError(body.getMsg(), new IOException(body.getMsg()), body.getCode());
                } else {
                    callback.onSuccess(body.getCode(), body.getData(), 0);
                }
            }

            @Override
            public void onFailure(Call<Data<T>> call, Throwable t) {
                if (callback.isAlive()) {
                    callback.onError("网络连接失败", t, 0);
                }
            }
        });
    }

    public void imDevelop(Callback<IMDevelopBean> callback) {
        enqueue(api.imDevelop(params()), callback);
    }
}
