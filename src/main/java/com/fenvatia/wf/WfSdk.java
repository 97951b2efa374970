/*
 * Bridges a game engine to the Android platform and XiaomiSdk through static methods that share
 * one stored Activity, so InitSDK must run before login, pay, logout, exit or any URL launch.
 * Login and pay go to XiaomiSdk. Logout, confirmed exit and the enterGame custom command report
 * back as small JSON event strings through CommonTools.onSendMsgToUnity. Static flags track
 * whether a login was requested and whether a role is in game, and one shared click timestamp
 * throttles repeated requests. Helpers build order numbers and derive device, version and app
 * identifiers.
 */
package com.fenvatia.wf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenvatia.game.CommonTools;
import com.fenvatia.game.PlatformConf;
import com.fenvatia.util.MarketUtils;
import com.fenvatia.xiaomi.XiaomiSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WfSdk {

    /**
     * Starts true and is only set, to false, by LogoutRequest.
     */
    private static boolean mIsAutoLogin = true;
    /**
     * Activity saved by InitSDK and used as the context for toasts, permission checks and
     * startActivity calls; methods that check it return early while it is null.
     */
    private static Activity cpGame;

    private static String mUid = "";
    private static String mAdKey = "";
    private static String mAid = "";
    private static String mOaid = "";
    private static int mPlatId = 1;

    /**
     * Set true when ReportRoleInfo gets event type 2, and cleared by login, logout and a confirmed
     * exit.
     */
    public static boolean mIsInGame = false;

    /**
     * Set true by doLogin and false once the player confirms exit.
     */
    public static boolean mIsReqLogin = true;

    /**
     * Time in milliseconds of the last request accepted by isFastDoubleClick. Login, logout and
     * loadAds all share it, so a logout within a second of a login is dropped.
     */
    public static long lastClickTime;
    private static final int FAST_DOUBLE_CLICK_INTERVAL = 1000;

    public static final void InitSDK(final Activity activity) {
        Log.d(PlatformConf.TAG, "==========initSDK=======BuildConfig.APP_ID ====352");
        cpGame = activity;
    }

    public static void setRegisterWithAccountID() {

    }

    public static void setLoginSuccessBusiness() {
    }

    public static final void LoginRequest() {
        Log.i(PlatformConf.TAG, "LoginRequest");
        if (cpGame == null) {
            return;
        }
        if (isFastDoubleClick()) {
            Toast.makeText(cpGame, "正在处理中，请耐心等待……", Toast.LENGTH_SHORT).show();
            return;
        }
        doLogin();
    }

    public static final void PayRequest(String sku_type, String sku_id, String user_id, String desc, int area_id, String area_name, int price, String product_name, String guid) {
        if (cpGame == null) {
            return;
        }
        // Joins the fields with dashes, so sku_id "s1", sku_type "t", user_id "u9" and area_name
        // "A" give "s1-t-u9-A". Only this string, a fresh order number and the price reach
        // XiaomiSdk.payRequest.
        String tmpExtInfo = String.format("%s-%s-%s-%s", sku_id, sku_type, user_id, area_name);
        String tmpOrder = getOrderNo("CP");
        Log.d(PlatformConf.TAG, "===========PayRequest========succ!!!" + tmpExtInfo + "===" + tmpOrder + "===" + price);
        XiaomiSdk.payRequest(tmpOrder, tmpExtInfo, price);
    }

    public static final void LogoutRequest() {
        if (cpGame == null) {
            return;
        }
        if (isFastDoubleClick()) {
            return;
        }
        // Clears the flags before the event is sent, so they already read logged out when the
        // event arrives.
        mIsAutoLogin = false;
        doLogout();
        JSONObject object = new JSONObject();
        try {
            object.put("eventName", "logout");
            object.put("code", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(object.toString());
    }

    private static void doLogout() {
        mIsInGame = false;
    }

    public static void SdkExitRequest() {
        Log.d(PlatformConf.TAG, "===SdkExitRequest====");
        // Unlike the other requests, this one has no null check on cpGame, so InitSDK must have
        // run first.
        MiCommplatform.getInstance().miAppExit(cpGame, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: the player confirmed leaving the game
                if (code == 10001) {
                    mIsReqLogin = false;
                    mIsInGame = false;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("eventName", "exit");
                        object.put("code", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The exit event is sent before System.exit, because nothing runs after the
                    // process ends.
                    CommonTools.onSendMsgToUnity(object.toString());
                    System.exit(0); // 这里就退出游戏
                }
            }
        });
    }


    public static String GetDeviceId() {
        if (cpGame == null) {
            return null;
        }

        String mDeviceId = "";
        // With READ_PHONE_STATE on Android Q and later, the stored mOaid is preferred and
        // ANDROID_ID is the fallback. Before Q, the telephony device ID is used.
        if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(mOaid.isEmpty()) {
                    mDeviceId = Settings.System.getString(cpGame.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    mDeviceId = mOaid;
                }
            } else {
                mDeviceId = ((TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } else {
            // Without the permission, mOaid is still used on Q and later when it is set. Otherwise
            // ANDROID_ID is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !mOaid.isEmpty()) {
                mDeviceId = mOaid;
            } else {
                mDeviceId = Settings.System.getString(cpGame.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        // Any branch can yield null, so null is turned into an empty string and callers get either
        // null (no Activity yet) or a string.
        if(mDeviceId == null){
            mDeviceId = "";
        }
        Log.i(PlatformConf.TAG, "=========GetDeviceId==mDeviceId=====" +mDeviceId);
        return mDeviceId;
    }

    public static String getOrderNo(String Head){
        // Builds Head, then a 12-digit minute timestamp, then 3 millisecond digits, then 3 random
        // digits. With "CP" that makes a 20-character order number.
        DateFormat simpleFormattr = new SimpleDateFormat("yyyyMMddHHmm");

        String dateString;
        int r = 0;
        String milli = "";
        synchronized (simpleFormattr) {
            Date tmpTime = new Date();
            milli = ""+ Calendar.getInstance().get(Calendar.MILLISECOND);
            // Millisecond values below 100 have fewer than 3 digits, so a random 100 to 999
            // replaces them. For example, 45 becomes a random value, which keeps the total length
            // fixed.
            if(milli.length()<3){
                milli = ""+(new Random().nextInt(900)+100);
            }
            r = new Random().nextInt(900)+100;
            dateString = simpleFormattr.format(tmpTime);
        }
        return  Head + dateString + milli+r;
    }

    private static void doCheckFCM() {
        if(!mAid.isEmpty()) {
        }
    }

    public static void ReportRoleInfo(String aid, String value, String role_level, String area_id, String area_name, String role_id, String money, String esoul, String event_type)
    {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric event_type, and
        // nothing here catches it. Unlisted numbers do nothing.
        switch (Integer.valueOf(event_type)) {
            case 2 :
                {
                    Log.d(PlatformConf.TAG, "ReportRoleInfo 2");
                mIsInGame = true;
                // Entering the game stores aid in mAid, whose emptiness doCheckFCM tests.
                mAid = aid;
                } break;
            case 6 :
                {
                    // Event types 6 and 7 reuse role_level as a URI and start an intent that has
                    // only that data set. A failed launch is swallowed silently.
                    String url = String.valueOf(role_level);
                    Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try {
                    cpGame.startActivity(intent);
                } catch (Exception e) {
                }
                } break;
            case 8: {
                // Type 8 only parses role_level, so a non-numeric value throws
                // NumberFormatException to the caller.
                Integer tmpScene = Integer.valueOf(role_level);
            } break;
            case 7: {
                String url = String.valueOf(role_level);
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try {
                    cpGame.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    public static void LoadingComple() {
        Log.d(PlatformConf.TAG, "LoadingComple");
        // Posts an empty task to the UI thread. A null cpGame, meaning InitSDK has not run, throws
        // NullPointerException here.
        cpGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private static void doLogin() {
        Log.d(PlatformConf.TAG, "doLogin:" + mIsInGame);
        // The flags are reset before XiaomiSdk.doLogin, so any result that sets them later is not
        // overwritten.
        mIsReqLogin = true;
        mIsInGame = false;
        Log.d(PlatformConf.TAG, "doLogin");
        XiaomiSdk.doLogin(cpGame);
    }

    public static boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A request counts as a repeat only if it comes 1 to 999 ms after the last accepted one. A
        // rejected request does not move lastClickTime. With the last one at 10000 ms, 10500
        // returns true and 11100 returns false. A clock that went backwards (timeD ≤ 0) also
        // returns false.
        if (0 < timeD && timeD < FAST_DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

    public static final void loadAds(String paramString) {
        if (isFastDoubleClick()) {
            Toast.makeText(cpGame, "正在处理中，请耐心等待……", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public static String getAppName(Context context){
        // Returns null for a null context or when reading the label throws anything.
        if (context == null) return null;
        String appName = null;
        try {
            appName = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable e) {
            Log.i("sdk", "getAppName >> e:" + e.toString());
        }
        return appName;
    }

    public static void setUid(String uid) {
        mUid = uid;
    }

    public static void setIsReqLogin(Boolean login) {
        mIsReqLogin = login;
    }

    public static void setIsInGame(Boolean inGame) {
        mIsInGame = inGame;
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueId = null;

        // An empty ANDROID_ID, or the one excluded value, skips to the fallbacks. Otherwise
        // nameUUIDFromBytes builds an MD5-based version-3 UUID, so the same ID always maps to the
        // same UUID.
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            try {
                uniqueId = UUID.nameUUIDFromBytes(id.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Fallback order: first the build-derived UUID from getUUID, and if that is still empty, a
        // random UUID that differs on every call.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getUUID();
        }

        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
        }

        return uniqueId;
    }

    public static long getAppVersionCode(Context context) {
        long vn = 0;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // From Android P on, getLongVersionCode returns the full 64-bit code. Earlier versions
            // only have the int versionCode. A missing package leaves the result at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                vn = pi.getLongVersionCode();
            } else {
                vn = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return vn;
    }

    private static String getUUID() {
        // The prefix "35" plus 13 digits, each a Build field's length mod 10, gives a 15-character
        // string. For example, a BRAND of "google" (length 6) adds the digit 6.
        StringBuilder devIdShort = new StringBuilder("35");

        //使用Build信息获取13位编号
        devIdShort.append(Build.BOARD.length() % 10)
            .append(Build.BRAND.length() % 10)
            .append(Build.CPU_ABI.length() % 10)
            .append(Build.DEVICE.length() % 10)
            .append(Build.DISPLAY.length() % 10)
            .append(Build.HOST.length() % 10)
            .append(Build.ID.length() % 10)
            .append(Build.MANUFACTURER.length() % 10)
            .append(Build.MODEL.length() % 10)
            .append(Build.PRODUCT.length() % 10)
            .append(Build.TAGS.length() % 10)
            .append(Build.TYPE.length() % 10)
            .append(Build.USER.length() % 10);

        String serial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, the serial is read only with READ_PHONE_STATE. Otherwise an
                // empty serial is used, and the UUID then rests only on the Build digits.
                if (ActivityCompat.checkSelfPermission(cpGame, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    serial = "";
                } else {
                    serial = Build.getSerial();
                }
            } else {
                serial = Build.SERIAL;
            }
            // The hash of the digit string becomes the UUID's high 64 bits and the serial's hash
            // its low bits. Both are int hashes widened to long, so equal devices give equal
            // UUIDs.
            return new UUID(devIdShort.toString().hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
        }
        // Reached when anything above throws, such as a null serial. The low half is then a fixed
        // constant.
        return new UUID(devIdShort.toString().hashCode(), -905839116).toString();
    }

    public static void CustomCommand(String data) {
        try {
            JSONObject tmpInfo = new JSONObject(data);
            // A missing or non-int "type", malformed JSON, or a missing "aid" or "url" key all
            // land in the outer catch and are only logged.
            int tmpType = tmpInfo.getInt("type");
            switch (tmpType){
                case 12:{
                    String aid = tmpInfo.getString("aid");
                    Log.d(PlatformConf.TAG, "CustomCommand=====aid===" + aid);
                    // An empty aid sends no enterGame event. This type does not store aid in mAid.
                    if(aid.isEmpty()){
                        return;
                    }
                    JSONObject enterObject = new JSONObject();
                    try {
                        enterObject.put("eventName", "enterGame");
                        enterObject.put("code", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonTools.onSendMsgToUnity(enterObject.toString());
                } break;
                case 9: {
                    String url = tmpInfo.getString("url");
                    Log.d(PlatformConf.TAG, "CustomCommand=====url===" + url);
                    Intent resultIntent = new Intent();
                    resultIntent.setData(Uri.parse(url));
                    try {
                        // Starts the URL like ReportRoleInfo does, but shows a toast on failure
                        // instead of failing silently.
                        cpGame.startActivity(resultIntent);
                    } catch (Exception e) {
                        Log.d(PlatformConf.TAG, "openqq " + e.getMessage());
                        Toast.makeText(cpGame, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 13:{
                    try {
                        // Any failure to open the market is ignored.
                        MarketUtils.getTools().startMarket(cpGame);
                    } catch (Exception e) {

                    }
                }break;
            }
        } catch (Exception e) {
            Log.d(PlatformConf.TAG, "loadAd=====errrrrr===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * pm must not be null, since only ActivityNotFoundException is caught. An empty pm opens url
     * in the stock browser, or in any browser where that is missing; otherwise the store page for
     * package back opens in store app pm.
     */
    public static void UpdateGameForce(String url, String back, String pm) {

        try
        {
            if(pm.isEmpty()){
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                // Clearing the component turns the explicit browser intent into an implicit VIEW
                // intent, so any installed handler can take the URL.
                if (cpGame.getPackageManager().resolveActivity(intent, 0) == null) {
                    intent.setComponent(null);
                }
                cpGame.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("market://details?id="+back));

                intent.setPackage(pm);

                // When store app pm cannot handle the market URI, the branch below falls back to
                // opening url in a browser, the same way as the empty-pm case.
                if (intent.resolveActivity(cpGame.getPackageManager()) != null) {
                    cpGame.startActivity(intent);

                } else {

                    Intent jump = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));

                    jump.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    if (cpGame.getPackageManager().resolveActivity(jump, 0) == null) {
                        jump.setComponent(null);
                    }

                    cpGame.startActivity(jump);

                }
            }
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onDestroy(final Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onPause(final Activity activity) {
    }

    public static void onRestart(final Activity activity) {
    }

    public static void onResume(final Activity activity) {
    }

    public static void onStart(final Activity activity) {
    }

    public static void onStop(final Activity activity) {
    }

}
