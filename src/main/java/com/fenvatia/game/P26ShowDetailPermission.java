/*
 * Shows a full-screen page explaining why a permission is needed, requests that permission at
 * once, and closes when the answer arrives. The starting intent's "premission" and "code" extras
 * supply the permission name and request code. For PHOTOIMAGE the answer goes to ImageManage,
 * which opens the album on grant and shows the denial toast otherwise. Other codes only close the
 * page.
 */
package com.fenvatia.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.R;

public class P26ShowDetailPermission extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p26showdetailpermission);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout fullscreen together with short-edges cutout mode on API 28 and up lets the
        // content draw into the display cutout area.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        

        Intent intent = getIntent();
        
        // Callers must set this exact key. A missing value leaves permission null, and the switch
        // in refreshUI then throws NullPointerException.
        String permission = intent.getStringExtra("premission");
        // The code falls back to 0 when the extra is absent.
        int code = intent.getIntExtra("code", 0);

        refreshUI(permission);
        ActivityCompat.requestPermissions(this, new String[]{permission},code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { 
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(PlatformConf.TAG,"onRequestPermissionsResult: " );
        switch (requestCode) {

            case PlatformConf.PHOTOIMAGE:

                if(grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //打开相册
                        Log.i(PlatformConf.TAG,"onRequestPermissionsResult:已获取  相册权限 ");
                        ImageManage.chooseFromAlbum();
                    } else {
                        
                        // showRationale is only logged and does not change what happens.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0]);
                        Log.i(PlatformConf.TAG,"onRequestPermissionsResult:相册权限 权限拒绝 |  " + showRationale);
                        ImageManage.PhotoImageDenied();
                    }
                }

                break;
        }
        // finish runs for every request code, so the page lasts for exactly one request.
        finish();
    }

    /**
     * Only the storage and phone-state permissions have texts; any other permission leaves both
     * views empty. The null checks cover a layout that lacks these view ids.
     */
    void refreshUI(String permission){
        String content = "";
        String tip = "";
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                tip = "需要申请储存权限：";
                content = "需要申请储存权限，目的为实现账号，图片的缓存和使用，图片保持与分享，拒绝或取消授权不影响使用其他服务。";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                tip = "需要申请设备信息权限：";
                content = "需要申请设备信息权限，读取Android-id、IMEI、IMSI，目的为保护账号安全。拒绝或取消授权不影响使用其他服务。";
                break;
        }

        TextView txt_tip = findViewById(R.id.txt_p26_title);   
        if (txt_tip != null){
            Log.i(PlatformConf.TAG,"refreshUI: ");
            txt_tip.setText(tip);
        }
        
        TextView txt_content = findViewById(R.id.txt_p26_desc);   
        if (txt_content != null){
            txt_content.setText(content);
        }
    }
}
