package com.fenvatia.util;

/**
 * ProtocolActivity's answer, handed on to the consent prompt's DialogTipsUtil, so that refusing
 * the full text ends the app as the prompt's cancel does.
 */
public class ProtocolUtil {
    private final DialogTipsUtil mDialogTipsUtil;

    public ProtocolUtil(DialogTipsUtil dialogTipsUtil) {
        mDialogTipsUtil = dialogTipsUtil;
    }

    public void Agree() {
        mDialogTipsUtil.TipsAgree();
    }

    public void Disagree() {
        mDialogTipsUtil.TipsDisagree();
    }
}
