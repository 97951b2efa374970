package com.fenvatia.game;

import android.app.Application;

import com.fenvatia.util.DialogTipsUtil;
import com.fenvatia.util.ProtocolUtil;

/**
 * Holds the consent prompt's answer path (DialogTipsUtil, ProtocolUtil), the index of the link that
 * opened ProtocolActivity, and the user agreement and privacy texts that ProtocolDialog shows.
 */
public class MyApplication extends Application {
    public static String XieYi = "用户服务协议\n"
            + "一、本协议是您与本游戏运营方之间关于使用本游戏服务的约定。\n"
            + "二、请您妥善保管账号，不得转让或出借给他人使用。\n"
            + "三、请您遵守法律法规，文明游戏，不得利用游戏从事违法活动。\n"
            + "四、点击同意即表示您已阅读并接受本协议。";
    public static String YinSi = "隐私政策\n"
            + "一、存储权限：用于账号、图片、游戏资源的缓存和使用。\n"
            + "二、设备信息：读取设备唯一标识，仅用于保护账号安全。\n"
            + "三、我们不会向第三方出售您的个人信息。\n"
            + "四、您可以随时在系统设置中撤回已授予的权限。";

    private static Integer sClickIdx = 1;

    private final DialogTipsUtil mDialogTipsUtil = new DialogTipsUtil();
    private final ProtocolUtil mProUtil = new ProtocolUtil(mDialogTipsUtil);

    public DialogTipsUtil GetDialogTipsUtil() {
        return mDialogTipsUtil;
    }

    public ProtocolUtil getProUtil() {
        return mProUtil;
    }

    public static void SetClickIdx(int idx) {
        sClickIdx = idx;
    }

    public static Integer GetClickIdx() {
        return sClickIdx;
    }
}
