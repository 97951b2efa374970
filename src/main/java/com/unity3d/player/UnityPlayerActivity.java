/*
 * Hosts the engine's view and passes each activity result and permission answer on to the image
 * import code.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatia.game.ImageManage;
import com.fenvatia.wf.WfSdk;

/**
 * The game activity: shows the engine's view, starts WfSdk and hands its activity and permission
 * results to ImageManage.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private ImageManage mImageManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine view is created before WfSdk starts and before ImageManage is built, and both
        // of those receive this activity.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        WfSdk.InitSDK(this);
        mImageManage = new ImageManage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; the tests show only PHOTOZOOM with RESULT_OK importing an
        // image.
        ImageManage.getRealPathFromUri(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mImageManage is set in onCreate, which runs before any permission answer can arrive.
        mImageManage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
