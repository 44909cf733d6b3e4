package com.tortenex.ntmu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.NetworkUtil;
import com.tortenex.login.bean.LoginBean;
import com.tortenex.login.net.NetService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubs.server.ApiServer;

/** The stand-in API server that the tests' app talks to, started once on a free port. */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ntmu.api", server.url());
        }
        return server;
    }

    /** Logs the user in with the app's own requests and keeps the login, as LoginActivity does. */
    public static void login(String phone) {
        login(phone, "abc12345");
    }

    public static void login(String phone, String pwd) {
        get();
        NetService service = NetService.getInstance(RuntimeEnvironment.getApplication());
        Object[] result = new Object[2];
        service.login(pwd, phone, "", 4, "", "", "", "", new Answer<>(result, 0));
        await(() -> result[0] != null);
        LoginBean login = (LoginBean) result[0];
        NetworkUtil.INSTANCE.saveLoginInfo(login.getUser_id(), login.getToken(), login.getSig(), new LocalUserBean());
        service.getMineInfo(new Answer<>(result, 1));
        await(() -> result[1] != null);
        NetworkUtil.INSTANCE.saveLoginInfo(login.getUser_id(), login.getToken(), login.getSig(), (LocalUserBean) result[1]);
    }

    private static final class Answer<T> implements Callback<T> {
        private final Object[] results;
        private final int index;

        Answer(Object[] results, int index) {
            this.results = results;
            this.index = index;
        }

        @Override
        public void onSuccess(int code, T data, int flag) {
            results[index] = data;
        }

        @Override
        public void onError(String msg, Throwable throwable, int flag) {
            throw new AssertionError(msg);
        }

        @Override
        public boolean isAlive() {
            return true;
        }
    }

    /** Runs the main looper until the condition holds, as the app waits on the network. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request of the app is answered and its answer handled on the main thread. */
    public static void awaitAnswers() {
        try {
            Field field = com.tortenex.common.net.NetService.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(com.tortenex.common.net.NetService.getInstance(RuntimeEnvironment.getApplication()));
            Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            await(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
