package cn.com.prinofen.android.interfaces;

/**
 * Buttons of the verify code dialog: OK gives the code typed and the key of the picture it answers.
 */
public interface VerifyCodeDialogListener {

	void onVerifyCodeDialogOK(int dialogId, String code, String key);

	void onVerifyCodeDialogCancel(int dialogId);
}
