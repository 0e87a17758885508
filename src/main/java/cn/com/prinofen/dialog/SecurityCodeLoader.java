/*
 * Requests a picture verification code and hands back the result. requestCode sends an action
 * through the hosting BaseActivity, and a broadcast receiver registered in the constructor turns
 * the matching reply into a SecurityCode or a failure for the listener given to setCallback. The
 * callback has to be set before a reply arrives, and release unregisters the receiver once the
 * dialog is finished. The no-argument constructor registers nothing and leaves the context unset.
 */
package cn.com.prinofen.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.SecurityCode;
import cn.com.prinofen.protobuf.account.CertificationReqArgs;
import cn.com.prinofen.util.AppReceivers;

import it.sauronsoftware.base64.Base64;

import java.util.Observable;
import java.util.Observer;

/**
 * @category 登陆界面验证码调用类
 */
public class SecurityCodeLoader implements VerifyCodeDialog.VerifyCodeAdapter, Observer {
	private String securityAlgorithm;
	private VerifyCodeLoadListener callback;
	private Context context;
	private BroadcastReceiver codeReceiver;

	public SecurityCodeLoader(Context context, String securityAlgorithm) {
		this.context = context;
		this.securityAlgorithm = securityAlgorithm;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_VERIFYCODE");
		
		codeReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_VERIFYCODE".equals(intent.getAction())) {
					boolean responseCode = intent.getBooleanExtra(
							"responseCode", false);
					VerifyCodeLoadListener tmpCallback = callback;
					String id = intent.getStringExtra("id");
					String pic = intent.getStringExtra("pic");
					// A reply counts as loaded only when responseCode is true and both id and pic
					// are present; pic carries the image as Base64 text, which is decoded here
					// into raw image bytes. Any other reply reports error code -1.
					if (responseCode && id != null && pic != null) {
						SecurityCode securityCode = new SecurityCode();
						securityCode.setCodeID(id);
						final byte[] ba = pic.getBytes();
						final byte[] decode = Base64.decode(ba);
						securityCode.setValue(decode);
						tmpCallback.onVerifyCodeLoaded(securityCode);
					} else {
						int errorCode = -1;
						tmpCallback.onVerifyCodeLoadFailed(errorCode);
					}
				}
			}
			
		};
		// On API 33 and up the receiver is marked not exported, and before it it takes only senders
		// with the app's signature permission, so other apps' broadcasts don't reach it.
		AppReceivers.register(this.context, codeReceiver, intentFilter);

	}

	public SecurityCodeLoader() {

	}

	public void setCallback(VerifyCodeLoadListener callback) {
		this.callback = callback;
	}

	@Override
	public void requestCode() {
		Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_VERIFYCODE");
		// A null or empty algorithm falls back to the default, and the default is stored in the
		// field so later requests reuse it.
		if (TextUtils.isEmpty(securityAlgorithm)) {
			securityAlgorithm = CertificationReqArgs.DEFAULT_SECURITY_ALGORITHM; 
		}
		intent.putExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM", securityAlgorithm);
		((BaseActivity) context).sendAction(intent);
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void release() {
		// Unregistering a receiver that is not registered throws, so the failure is logged and
		// ignored.
		if (null != codeReceiver){
			try {
				context.unregisterReceiver(codeReceiver);
			} catch (Exception e) {				
				PrinofenLog.error("ContactListActivity", e.toString());
			}
        }
	}
}
