package com.fenvatia.util;

/**
 * The consent prompt's answer; StartActivity implements it.
 */
public interface DialogTipsBack {
    void TipsAgree();

    void TipsDisagree();
}
