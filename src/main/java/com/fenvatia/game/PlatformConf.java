/*
 * Holds shared constants: the log tag and the request codes that link startActivityForResult and
 * requestPermissions calls to their handlers. PHOTOZOOM marks the album picker result and
 * PHOTOIMAGE the storage permission request, so each value must stay distinct among codes used for
 * the same kind of request.
 */
package com.fenvatia.game;

public class PlatformConf {
    public static final String TAG = "ceaponFire3D";

    public static final int SIGN_IN_INTENT = 3000;
    public static final int REQ_CODE_LOGIN = 2001;
    public static final int REQ_CODE_BUY = 4002;

    //photomedia
    public static final int PHOTOZOOM = 101;
    public static final int PHOTOIMAGE = 110;
    //audio 
    public static final int RECORD_SUCCESS = 103;
    public static final int RECORD_FAIL = 104;
    public static final int RECORD_TOO_SHORT = 105;
    public static final int PLAY_COMPLETION = 106;
    public static final int PLAY_ERROR = 107;
}
