package cn.com.prinofen.android.ui.view.dialogs;

import android.os.Handler;
import android.os.Looper;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.core.engine.model.VerifyCode;

/**
 * Fetches the pictures of a verify code dialog: it asks the resource logic for a picture and hands
 * the picture that comes (event 4 of the resource logic, with the VerifyCode), or the failure
 * (event 5, with the error code), to its dialog on the main thread. It listens from the first
 * request until the dialog is dismissed.
 */
public class VerifyCodeHolder implements DialogCallback {

	/** Resource logic event: the picture of a verify code came (args: VerifyCode) */
	static final int EVENT_CODE_LOADED = 4;
	/** Resource logic event: no picture could be had (args: Integer error code) */
	static final int EVENT_CODE_FAILED = 5;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private VerifyCodeDialog mDialog;

	private boolean mListening;

	public void setDialog(VerifyCodeDialog dialog) {
		mDialog = dialog;
	}

	/** Asks for a new picture; the dialog shows it once it comes. */
	public void requestCode() {
		listen();
		PortraitManager.getResourceLogic().loadVerifyCode();
	}

	/** Stops listening; the dialog is gone. */
	public void release() {
		if (mListening) {
			mListening = false;
			PortraitManager.getResourceLogic().removeListener(this);
		}
	}

	final void listen() {
		if (!mListening) {
			mListening = true;
			PortraitManager.getResourceLogic().addListener(this, EVENT_CODE_LOADED, EVENT_CODE_FAILED);
		}
	}

	@Override
	public void onNotify(Object sender, final int eventType, final Object... data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (eventType == EVENT_CODE_LOADED) {
					onCodeLoaded(data != null && data.length > 0 ? (VerifyCode) data[0] : null);
				} else if (eventType == EVENT_CODE_FAILED) {
					onCodeFailed(data != null && data.length > 0 && data[0] instanceof Integer
							? (Integer) data[0] : 0);
				}
			}
		});
	}

	void onCodeLoaded(VerifyCode code) {
		if (mDialog != null) {
			mDialog.showCode(code);
		}
	}

	void onCodeFailed(int error) {
		if (mDialog != null) {
			mDialog.showLoadFailed(error);
		}
	}
}
