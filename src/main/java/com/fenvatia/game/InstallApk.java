package com.fenvatia.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class InstallApk {
    UnityPlayerActivity unityActivity;
    static String sPackageName = "";
        public InstallApk(UnityPlayerActivity mainActivity) {
            unityActivity = mainActivity;
            sPackageName = unityActivity.getPackageName();
        }
    
    public void OnInstallApk(String apkPath) {

        File file = new File(apkPath);
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri dataUri;
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {

            // The authority must match a provider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            dataUri = FileProvider.getUriForFile(unityActivity, sPackageName + ".fileprovider", file);//通过FileProvider创建一个content类型的Uri
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {

            dataUri = Uri.fromFile(file);
        }
        install.setDataAndType(dataUri, "application/vnd.android.package-archive");
        unityActivity.startActivity(install);
    }

}
