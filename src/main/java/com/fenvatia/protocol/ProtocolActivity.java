/*
 * Decides on creation whether consent is still needed, using the agreement flag saved in
 * SharedInfoService. If the flag is not set, it shows a ProtocolDialog and acts as both that
 * dialog's button callback and its close listener. If the flag is set, it reports agreement
 * through ProtocolUtil and finishes. Dialog cancel reports refusal, while the sure and close
 * actions only finish the activity.
 */
package com.fenvatia.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvatia.game.MyApplication;
import com.fenvatia.util.PermissionUtil;
import com.fenvatia.util.ProtocolUtil;
import com.fenvatia.util.SharedInfoService;
import com.unity3d.player.R;

public class ProtocolActivity extends Activity  implements ProtocolDialog.ProtocalDialogCallback,ICloseDlgListener{

	private ProtocolUtil mProUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication mApplication = (MyApplication) getApplication();
		mProUtil = mApplication.getProUtil();
		initProtocol();
	}
	private void initProtocol() {
		// The flag is written by the OK handler in Dialog_tips. While it is false, every launch
		// shows the dialog again.
		if(!SharedInfoService.getInstance(this).getIsAgreeProtocol()){
			showProtocol();
		}else{
			enterSplash();
		}
	}
	//显示协议框
	private void showProtocol() {
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.protocol_dialog_content, null);
		final ProtocolDialog protocolDialog = new ProtocolDialog(this, "", view);
		protocolDialog.setCallback(this);
		protocolDialog.setICloseDlgListener(this);
		// With this off, only the dialog's own buttons can end it, and each of them reaches a
		// callback here.
		protocolDialog.setCanceledOnTouchOutside(false);	//点击外侧无反应
		protocolDialog.show();
	}
	//进入首页面
	private void enterSplash() {
		// Agree is called before finish, so the agreement is reported even though the activity is
		// closing.
		mProUtil.Agree();
		finish();
	}
	@Override
	public void cancelCallback() {
		finish();
		// The same order as in Dialog_tips: finish is scheduled first, then refusal is reported.
		mProUtil.Disagree();
	}

	@Override
	public void onCloseDlg(){
		finish();
	}

	@Override
	public void okCallback(boolean isNet) {

	}

	@Override
	public void SureCallBack() {
		finish();
	}
	/**
	 * 处理系统动态权限问题
	 */
	private void hanldeRuntimePermission(){
		if (PermissionUtil.verifyPermissions(this,
				PermissionUtil.PERMISSIONS)) {
			initProtocol();
		}else{
			String[] deniedPermission = PermissionUtil.getDenyPermissions(this,PermissionUtil.PERMISSIONS);
			if(deniedPermission !=null && deniedPermission.length !=0){
				PermissionUtil.requestPermissions(this, deniedPermission, 0);
			}else{
				finish();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// Request code 0 matches the request made in hanldeRuntimePermission. For that code, Agree
		// runs whatever grantResults hold.
		switch (requestCode) {
			case 0:
				mProUtil.Agree();
				finish();
				break;
		}
		// This runs for every request code, including after the case-0 branch has already called
		// finish.
		finish();
	}
}
