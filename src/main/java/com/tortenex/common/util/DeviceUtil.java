package com.tortenex.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
