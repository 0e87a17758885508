/*
 * Receives a verify-code dialog's result: OK with the code ID, the typed code and the login
 * values, or cancel, keyed by dialog id.
 */
package cn.com.prinofen.dialog;

public interface VerifyCodeListeners {
	/** 验证码对话框 监听器 */
	public interface VerifyCodeDialogListener {

		public void onVerifyCodeDialogOK(int id, String codeid, String code,
				String mSecurityAlgorithm, String mSecurityType, int mUserId,
				String mPassword, int mApnType, int mLoginType,
				String mPhoneNumber, String mSmsLoginKA);

		public void onVerifyCodeDialogCancel(int id);
	}
}
