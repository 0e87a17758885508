package cn.com.prinofen.android.ui.activities;

import android.widget.TabHost;

import cn.com.prinofen.android.common.PreferenceHelper;

/**
 * Keeps the tag of the contact tab that was chosen last, so that the contact screen opens on it
 * next time.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

	final ContactActivityGroup activity;

	TabChangeListener(ContactActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		PreferenceHelper.putString("contact_tab_show_tag", tabId);
	}
}
