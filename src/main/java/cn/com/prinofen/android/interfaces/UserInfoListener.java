package cn.com.prinofen.android.interfaces;

/**
 * OK of the dialog that edits the user's name and signature (impresa).
 */
public interface UserInfoListener {

	void onUserInfoOK(String name, String impresa);
}
