/* Part of the stand-in for Xiaomi's game SDK: the exit prompt's answer. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
