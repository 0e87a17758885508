package cn.com.prinofen.android.ui.activities;

import android.app.Activity;

import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.ui.view.GuideDialog;

/**
 * Once the guide of a contact screen is closed, it isn't shown again: the address book's guide on
 * the address book, the friend info guide on the others.
 */
class GuideListener implements GuideDialog.OnGuideDismissListener {

	final Activity activity;

	GuideListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideDismiss() {
		AppSettings.setBoolean(activity instanceof ContactForSystemActivity ? "show_guide_address_book"
				: "show_guide_friend_info", false);
	}
}
