package com.fenvatia.game;

import com.unity3d.player.UnityPlayer;

/**
 * Messages to the game's scripts: every JSON event goes to one game object and method.
 */
public class CommonTools {
    public static final String UNITY_OBJECT = "SdkManager";
    public static final String UNITY_METHOD = "OnSdkMessage";

    public static void onSendMsgToUnity(String json) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json);
    }

    /** The current time in milliseconds, used as the stamp of a file name. */
    public static String getTimeMap() {
        return String.valueOf(System.currentTimeMillis());
    }
}
