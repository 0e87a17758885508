package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.ui.view.GuideDialog;

/**
 * Once the guide of the conversation list is closed, it isn't shown again.
 */
class GuideCloseListener implements GuideDialog.OnGuideDismissListener {

	final MainActivityGroup activity;

	GuideCloseListener(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideDismiss() {
		AppSettings.setBoolean("show_guide_sessions_list", false);
	}
}
