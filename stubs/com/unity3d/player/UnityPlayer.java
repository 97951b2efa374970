/*
 * Stand-in for Unity's engine, which is not rebuilt here: a plain view for the game activity, the
 * activity it runs in, and UnitySendMessage, which only logs (tag "UnityPlayer") what the game's
 * scripts would receive, so that a run or a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
