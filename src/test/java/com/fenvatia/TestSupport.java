package com.fenvatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the host's next screen, the engine's messages and a trapped System.exit. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Creates and resumes the activity that {@code from} started last, as Android would. */
    public static Activity launchNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The JSON messages that the engine stand-in received in this test. */
    public static List<JSONObject> engineMessages() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(new JSONObject(item.msg.substring(item.msg.indexOf(": ") + 2)));
        }
        return messages;
    }

    /** Runs the action and returns the status it passed to System.exit; fails if it didn't exit. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(old);
        }
        throw new AssertionError("System.exit was not called");
    }

    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
