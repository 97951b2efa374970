package com.fenvatia.util;

/**
 * Hands the consent prompt's answer on to the callback that StartActivity registers.
 */
public class DialogTipsUtil {
    private DialogTipsBack mCallBack;

    public void setCallBack(DialogTipsBack callBack) {
        mCallBack = callBack;
    }

    public void TipsAgree() {
        mCallBack.TipsAgree();
    }

    public void TipsDisagree() {
        mCallBack.TipsDisagree();
    }
}
