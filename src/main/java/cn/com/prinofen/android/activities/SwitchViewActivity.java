/*
 * Forwards to another activity: it reads the static m_intent, maps its "viewid" extra to a class
 * through Utility.switchViews, starts that class with the same extras and finishes.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.prinofen.android.common.Utility;

public class SwitchViewActivity extends Activity {

	/**
	 * Must be set before this activity is created; if it is null, the exception is caught and the
	 * activity just finishes.
	 */
	public static Intent m_intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			Bundle bundle = m_intent.getExtras();
			// Both extras default to 0 when missing, and every listed "notid" branch starts the
			// target.
			int viewid = m_intent.getIntExtra("viewid", 0);
			int type = m_intent.getIntExtra("notid", 0);
			Intent intent = null;
			switch (type) {
			case 0:
				intent = new Intent(this, Utility.switchViews(viewid));
				intent.putExtras(bundle);
				break;

			case 1:
				intent = new Intent(this, Utility.switchViews(viewid));
				intent.putExtras(bundle);
				break;

			case 2:
				intent = new Intent(this, Utility.switchViews(viewid));
				intent.putExtras(bundle);
				break;

			case 3:
				intent = new Intent(this, Utility.switchViews(viewid));
				intent.putExtras(bundle);
				break;

			case 5:
				intent = new Intent(this, Utility.switchViews(viewid));
				intent.putExtras(bundle);
				break;
			}
			// A "notid" value outside 0, 1, 2, 3 and 5 leaves intent null, so nothing starts and
			// this activity stays open.
			if (intent != null) {
				startActivity(intent);
				finish();
			}
			this.setIntent(null);
		} catch (Exception e) {
			finish();
		}
	}

	public void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}
}
