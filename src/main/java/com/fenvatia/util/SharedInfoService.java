/*
 * Keeps two boolean flags in a private preferences file that outlives the process; every instance
 * from getInstance reads and writes that same file.
 */
package com.fenvatia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The flags the app keeps between launches: the stored agreement and the first phone-info request.
 */
public class SharedInfoService {
    private static final String PREFS = "shared_info";
    private static final String KEY_AGREE_PROTOCOL = "is_agree_protocol";
    private static final String KEY_FIRST_PHONE_INFO = "first_phone_info";

    private final SharedPreferences mPrefs;

    private SharedInfoService(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        // False on a fresh install, until setIsAgreeProtocl stores true.
        return mPrefs.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocl(boolean agree) {
        // apply() writes to disk in the background, but the new value is readable through the
        // preferences at once.
        mPrefs.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }

    public void SetFirstPhoneInfo() {
        mPrefs.edit().putBoolean(KEY_FIRST_PHONE_INFO, true).apply();
    }
}
