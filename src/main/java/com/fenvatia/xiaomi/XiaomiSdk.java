/*
 * Starts the game-center SDK's sign-in and payment flows and turns each callback into one JSON
 * message for the engine through send.
 */
package com.fenvatia.xiaomi;

import android.app.Activity;
import android.util.Log;

import com.fenvatia.game.CommonTools;
import com.fenvatia.game.PlatformConf;
import com.fenvatia.wf.WfSdk;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginListener;
import com.xiaomi.gamecenter.sdk.OnPayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in and payment through Xiaomi's game SDK; each outcome is sent to the engine.
 */
public class XiaomiSdk {

    public static void doLogin(Activity activity) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginListener() {
            @Override
            public void onLogin(boolean success, String uid) {
                Log.d(PlatformConf.TAG, "XiaomiSdk login " + success + " uid=" + uid);
                // The uid is stored even when success is false.
                WfSdk.setUid(uid);
                send("login", success, "uid", uid);
            }
        });
    }

    public static void payRequest(final String order, String extInfo, int price) {
        // Runs on the engine's current activity rather than on an activity passed in.
        MiCommplatform.getInstance().miPay(UnityPlayer.currentActivity, order, extInfo, price, new OnPayListener() {
            @Override
            public void onPay(boolean paid) {
                Log.d(PlatformConf.TAG, "XiaomiSdk pay " + paid + " order=" + order);
                send("pay", paid, "order", order);
            }
        });
    }

    /**
     * Builds {eventName, code, key: value}; a failed payment of order A1 becomes
     * {"eventName":"pay","code":"fail","order":"A1"}.
     */
    private static void send(String eventName, boolean success, String key, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("eventName", eventName);
            object.put("code", success ? "success" : "fail");
            object.put(key, value);
        } catch (JSONException e) {
            // On a JSON error the keys put so far are still sent.
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(object.toString());
    }
}
