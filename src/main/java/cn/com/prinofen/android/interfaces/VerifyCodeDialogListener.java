package cn.com.prinofen.android.interfaces;

import cn.com.prinofen.core.engine.model.VerifyCode;

/**
 * Buttons of the verify code dialog: OK gives the key of the picture and the code typed for it.
 * The screens that ask for a new picture also hear whether it came (ResourceLogic.loadVerifyCode);
 * a screen implements only what it uses.
 */
public interface VerifyCodeDialogListener {

	default void onVerifyCodeDialogOK(int dialogId, String key, String code) {
	}

	default void onVerifyCodeDialogCancel(int dialogId) {
	}

	default void onVerifyCodeLoaded(VerifyCode code) {
	}

	default void onVerifyCodeLoadFailed(int code) {
	}
}
