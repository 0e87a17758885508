package cn.com.prinofen.android.ui.view.dialogs;

import android.content.Context;

import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.core.engine.model.VerifyCode;

/**
 * The picture source of a screen's verify code: as VerifyCodeHolder it feeds a VerifyCodeDialog;
 * a screen that shows the picture in its own layout sets itself as listener and hears of each
 * picture (or failure) that comes, whoever asked for it.
 */
public class DialogAdapter extends VerifyCodeHolder {

	private VerifyCodeDialogListener mListener;

	public DialogAdapter() {
	}

	/** The screen of the dialog; the pictures go to the dialog and the listener only. */
	public DialogAdapter(Context context) {
	}

	public void setListener(VerifyCodeDialogListener listener) {
		mListener = listener;
		listen();
	}

	@Override
	void onCodeLoaded(VerifyCode code) {
		super.onCodeLoaded(code);
		if (mListener != null) {
			mListener.onVerifyCodeLoaded(code);
		}
	}

	@Override
	void onCodeFailed(int error) {
		super.onCodeFailed(error);
		if (mListener != null) {
			mListener.onVerifyCodeLoadFailed(error);
		}
	}
}
