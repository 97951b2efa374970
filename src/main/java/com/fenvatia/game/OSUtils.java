package com.fenvatia.game;

import android.os.Build;

/**
 * Tells the vendor's system by the device manufacturer.
 */
public class OSUtils {
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
