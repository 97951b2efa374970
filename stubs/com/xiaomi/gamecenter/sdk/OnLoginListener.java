/* Part of the stand-in for Xiaomi's game SDK: the sign-in answer. */
package com.xiaomi.gamecenter.sdk;

public interface OnLoginListener {
    void onLogin(boolean success, String uid);
}
