/*
 * Finds which of the named runtime permissions are not yet granted and asks for them;
 * verifyPermissions is true only when that list is empty.
 */
package com.fenvatia.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.fenvatia.game.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions that the consent prompt names: storage and phone state.
 */
public class PermissionUtil {
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static boolean verifyPermissions(Activity activity, String[] permissions) {
        // An empty input array yields true.
        return getDenyPermissions(activity, permissions).length == 0;
    }

    /**
     * Keeps the input order and any repeats: {A, B} with only B granted gives {A}.
     */
    public static String[] getDenyPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionsRequest.hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * The answer arrives later in the activity's onRequestPermissionsResult, tagged with this
     * requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
