package cn.com.prinofen.android.ui.view;

/**
 * Told when the user leaves the new user guide.
 */
public interface UserGuideListener {

	void onUserGuideListener();
}
