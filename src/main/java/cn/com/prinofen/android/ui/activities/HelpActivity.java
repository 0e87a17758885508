/*
 * Shows the help screen: it sets the title and layout and subscribes to no logic events.
 */
package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.R;

public class HelpActivity extends BaseActivity {

	@Override
	protected void addInterestedThing() {
	}

	@Override
	protected void deleteInterestedThing() {
	}

	@Override
	public void doInit() {
	}

	@Override
	public void doInitFindView() {
		// The title is set while the views are found, which leaves doInit with nothing to do.
		setTitle(R.string.title_help);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_help;
	}

	@Override
	protected void onLogicEventUI(Object data1, int eventId, Object[] data2) {
	}

}
