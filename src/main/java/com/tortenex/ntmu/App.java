package com.tortenex.ntmu;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.base.config.UserPrefs;
import com.tortenex.common.util.AppVersion;

import java.lang.reflect.Method;

/**
 * Starts ARouter. Its own start finds the route tables by scanning dex files; where there are none
 * (under Robolectric) they are handed over first, as ARouter's auto-register plugin would.
 */
public class App extends Application {
    private static final String[] MODULES = {"arouterapi", "ntmu"};
    private static final String[] TABLES = {"Root", "Providers", "Interceptors"};

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String module : MODULES) {
                for (String table : TABLES) {
                    String name = "com.alibaba.android.arouter.routes.ARouter$$" + table + "$$" + module;
                    try {
                        Class.forName(name);
                    } catch (ClassNotFoundException e) {
                        continue; // a module without routes, providers or interceptors
                    }
                    register.invoke(null, name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        AppVersion.init(this);
        UserPrefs.init(this);
    }
}
