package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.ui.view.GuideDialog;

/**
 * Once the guide of the one to one chat is closed, it isn't shown again.
 */
class GuideDismissHandler implements GuideDialog.OnGuideDismissListener {

	final ConversationActivity activity;

	GuideDismissHandler(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideDismiss() {
		AppSettings.setBoolean("show_guide_session_1v1", false);
	}
}
