/*
 * Entry screen that either shows the protocol dialog or goes straight to the Unity activity. If
 * the stored agreement flag is not set, it registers itself through MyApplication as the dialog's
 * callback and opens Dialog_tips. Agreeing starts Unity; disagreeing ends the process. Extras from
 * the launching intent are copied to the Unity activity.
 */
package com.fenvatia.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvatia.protocol.Dialog_tips;
import com.fenvatia.util.DialogTipsBack;
import com.fenvatia.util.SharedInfoService;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

public class StartActivity extends Activity implements DialogTipsBack {
    private SharedInfoService shareInfoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.start_activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onShowSplash();
    }

    @Override
    public void TipsAgree() {
        startUnityActivity();
    }

    @Override
    public void TipsDisagree() {
        finish();
        // System.exit after finish ends the whole process, not only this screen.
        System.exit(0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 0 a grant starts Unity and returns. A denial falls through to default,
        // which starts Unity too, so every path ends in the Unity activity. SetFirstPhoneInfo runs
        // only for code 0, and shareInfoService was already set in OpenRequirePermission during
        // onCreate.
        switch (requestCode) {
            case 0:
                shareInfoService.SetFirstPhoneInfo();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //跳转主页
                    startUnityActivity();
                    finish();
                    return;
                }
            default:
                startUnityActivity();
                break;
        }
        finish();
    }

    private void startUnityActivity() {
        // finish only schedules this screen to close, so the startActivity below still runs, and
        // the screen leaves the back stack.
        finish();
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void onShowSplash() {

        //未同意协议时弹出协议提示，否则进入游戏
        OpenRequirePermission();
    }

    public void OpenRequirePermission() {
        
        shareInfoService = SharedInfoService.getInstance(this);
        if (!shareInfoService.getIsAgreeProtocol()){
            
            MyApplication mMyApplication = (MyApplication)getApplication();
            mMyApplication.GetDialogTipsUtil().setCallBack(this);
            Intent intent = new Intent(this, Dialog_tips.class);
            startActivity(intent);
            
        }else{
            
            startUnityActivity();
            
        }
    }

}
