/*
 * Runs WfSdk's static entry points under Robolectric against a freshly set up UnityPlayerActivity
 * and checks two kinds of effect: the messages it reports to the engine, read back through
 * TestSupport.engineMessages, and the activities it starts. Each test resets the click throttle
 * and builds a new activity, calls one or more entry points, then inspects the single engine
 * message or the next started intent. The login, pay and exit answers come from MiCommplatform: a
 * uid kept in preferences, an unpaid result and exit code 10001.
 */
package com.fenvatia.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.fenvatia.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WfSdkTest {
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // As a static field it is not reset by building a new activity, so clearing it keeps a
        // test's first LoginRequest from counting as a repeat click inside the one-second window.
        WfSdk.lastClickTime = 0;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Fails unless exactly one engine message has been recorded so far in this test, then returns
     * it.
     */
    private static JSONObject onlyMessage() throws Exception {
        List<JSONObject> messages = TestSupport.engineMessages();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    /**
     * Pops the oldest started intent not yet read and returns null when none is left, so null
     * means the preceding call started nothing new.
     */
    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void loginTellsEngineAndIsThrottledWithinASecond() throws Exception {
        WfSdk.LoginRequest();
        JSONObject login = onlyMessage();
        assertEquals("login", login.getString("eventName"));
        assertEquals("success", login.getString("code"));
        assertFalse(login.getString("uid").isEmpty());

        // Moves the main looper clock 500 ms, still inside the one-second throttle, so the second
        // LoginRequest is refused with a toast and adds no message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WfSdk.LoginRequest();
        assertEquals(1, TestSupport.engineMessages().size());
        assertEquals("正在处理中，请耐心等待……", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsAnsweredUnpaid() throws Exception {
        // MiCommplatform.miPay always answers onPay(false), so the code is "fail" while the order
        // number is still formed as "CP" plus 18 digits.
        WfSdk.PayRequest("gem", "sku1", "u1", "desc", 1, "area", 600, "gems", "guid");
        JSONObject pay = onlyMessage();
        assertEquals("pay", pay.getString("eventName"));
        assertEquals("fail", pay.getString("code"));
        assertTrue(pay.getString("order").matches("CP\\d{18}"));
    }

    @Test
    public void logoutAndExitTellEngine() throws Exception {
        WfSdk.LogoutRequest();
        assertEquals("logout", onlyMessage().getString("eventName"));

        // SdkExitRequest is expected to end with status 0 after MiCommplatform answers 10001, and
        // its exit event is the last message recorded.
        assertEquals(0, TestSupport.exitStatus(WfSdk::SdkExitRequest));
        List<JSONObject> messages = TestSupport.engineMessages();
        assertEquals("exit", messages.get(messages.size() - 1).getString("eventName"));
    }

    @Test
    public void deviceAndAppInfo() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Android answers Settings.System's android_id from Settings.Secure; Robolectric keeps them apart.
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", WfSdk.GetDeviceId());
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), WfSdk.getUniqueID(game));
        // After this value the unique id is only checked for UUID shape, not compared with the
        // name-based UUID of the id as above.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertTrue(WfSdk.getUniqueID(game).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("Game", WfSdk.getAppName(game));
        assertEquals(1, WfSdk.getAppVersionCode(game));
        assertTrue(WfSdk.getOrderNo("CP").matches("CP\\d{18}"));
    }

    @Test
    public void reportRoleInfoMarksEnteringAndOpensLinks() {
        // The last argument selects the action: "2" marks the player in game, "6" opens the URL
        // given third, and "8" with a non-URL value starts nothing.
        WfSdk.ReportRoleInfo("aid", "", "1", "1", "area", "r1", "0", "0", "2");
        assertTrue(WfSdk.mIsInGame);
        WfSdk.ReportRoleInfo("", "", "https://example.org/news", "1", "area", "r1", "0", "0", "6");
        assertEquals("https://example.org/news", started().getDataString());
        WfSdk.ReportRoleInfo("", "", "3", "1", "area", "r1", "0", "0", "8");
        assertNull(started());
    }

    @Test
    public void customCommands() throws Exception {
        // Type 12 posts enterGame, 9 opens the url field and 13 opens this package's market page;
        // text that is not JSON neither starts an activity nor posts a message, so the count stays
        // at one.
        WfSdk.CustomCommand("{\"type\":12,\"aid\":\"a1\"}");
        assertEquals("enterGame", onlyMessage().getString("eventName"));
        WfSdk.CustomCommand("{\"type\":9,\"url\":\"https://example.org/group\"}");
        assertEquals("https://example.org/group", started().getDataString());
        WfSdk.CustomCommand("{\"type\":13}");
        assertEquals("market://details?id=" + game.getPackageName(), started().getDataString());
        WfSdk.CustomCommand("not json");
        assertNull(started());
        assertEquals(1, TestSupport.engineMessages().size());
    }

    /** Lets the package manager resolve the intent to an activity of the given package. */
    private void installActivity(Intent intent, String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void updateGameForceOpensStoreAppOrBrowser() {
        // With an empty store package the intent carries no component and just views the download
        // URL.
        WfSdk.UpdateGameForce("https://example.org/apk", "com.unity3d.player", "");
        Intent any = started();
        assertNull(any.getComponent());
        assertEquals("https://example.org/apk", any.getDataString());

        // Only the browser can resolve the URL here, so when com.store cannot show the market page
        // the call falls back to the explicit browser component.
        installActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/apk"))
                .setClassName("com.android.browser", "com.android.browser.BrowserActivity"),
                "com.android.browser", "com.android.browser.BrowserActivity");
        WfSdk.UpdateGameForce("https://example.org/apk", "com.unity3d.player", "com.store");
        Intent fallback = started();
        assertEquals("com.android.browser", fallback.getComponent().getPackageName());
        assertEquals("https://example.org/apk", fallback.getDataString());

        // Once com.store resolves the market details link for the given package, that store-bound
        // intent is opened instead of the browser.
        installActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.unity3d.player"))
                .setPackage("com.store"), "com.store", "com.store.Details");
        WfSdk.UpdateGameForce("https://example.org/apk", "com.unity3d.player", "com.store");
        Intent opened = started();
        assertEquals("com.store", opened.getPackage());
        assertEquals("market://details?id=com.unity3d.player", opened.getDataString());
    }
}
