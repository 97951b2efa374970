/* Part of the stand-in for Xiaomi's game SDK: the payment answer. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayListener {
    void onPay(boolean paid);
}
