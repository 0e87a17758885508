package cn.com.prinofen.android.ui.activities;

import android.os.AsyncTask;

import cn.com.prinofen.android.data.DataStore;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * The start screen's work off the main thread: the logic managers and the client's data store are
 * made ready while the start picture shows, so the screen that follows finds them.
 */
class StartTask extends AsyncTask<Void, Void, Void>
{
	final StartActivity activity;

	StartTask(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		PortraitManager.init();
		DataStore.start();
		return null;
	}
}
