/*
 * Stand-in for Xiaomi's game SDK (sign-in and billing), which no registry here serves. It is not
 * the real SDK: login answers success with a local account kept on this device, pay always answers
 * unpaid, and exit answers 10001, the player confirmed.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiCommplatform {
    public static final int EXIT_CONFIRMED = 10001;
    private static final MiCommplatform sInstance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void miLogin(Activity activity, OnLoginListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("mi_account", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        listener.onLogin(true, uid);
    }

    public void miPay(Activity activity, String order, String extInfo, int price, OnPayListener listener) {
        listener.onPay(false);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }
}
