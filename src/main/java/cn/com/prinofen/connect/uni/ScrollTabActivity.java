package cn.com.prinofen.connect.uni;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.TabWidget;

/**
 * The tab host of the connect screens. A tap on the tab that is already shown is passed to its
 * page (a TabItemBaseActivity) through onCurrentTabButtonClick; a tap on another tab shows it.
 */
public class ScrollTabActivity extends TabActivity {

	@Override
	protected void onResume() {
		super.onResume();
		TabWidget tabs = getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			final int index = i;
			tabs.getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getTabHost().getCurrentTab() == index) {
						Activity page = getLocalActivityManager().getCurrentActivity();
						if (page instanceof TabItemBaseActivity) {
							((TabItemBaseActivity) page).onCurrentTabButtonClick();
						}
					} else {
						getTabHost().setCurrentTab(index);
					}
				}
			});
		}
	}
}
