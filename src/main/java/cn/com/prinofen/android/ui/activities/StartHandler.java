package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * Runs the start screen's steps on the main thread: 1 puts the shortcut on the home screen, 2 goes
 * on to the main screen when the client is signed in already, 3 starts the client and, with the
 * automatic sign-in set, goes on at once, and 4 (without it) goes on to the main screen or the
 * sign-in screen.
 */
class StartHandler extends Handler
{
	final StartActivity activity;

	StartHandler(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.isFinishing())
		{
			return;
		}
		switch (msg.what)
		{
			case 1:
				addShortcut();
				break;
			case 2:
				if (PortraitManager.getLogic().isSuccess())
				{
					moveOn(MainActivityGroup.class);
				}
				break;
			case 3:
				((PrinofenApplication) activity.getApplication()).initializeApp();
				if (PortraitManager.getConfig().isAutoLogin())
				{
					// With an account kept the main screen shows the sign-in's progress; without
					// one there is nothing to sign in with.
					moveOn(hasAccount() ? MainActivityGroup.class : LoginActivity.class);
				}
				break;
			case 4:
				moveOn(PortraitManager.getLogic().isSuccess() ? MainActivityGroup.class : LoginActivity.class);
				break;
			default:
				break;
		}
	}

	private static boolean hasAccount()
	{
		return !TextUtils.isEmpty(PreferenceHelper.getLoginAccount()) && PreferenceHelper.getPassword() != null;
	}

	private void addShortcut()
	{
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Utility.getMainIntent(activity));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		activity.sendBroadcast(shortcut);
	}

	/** Opens the screen and closes the start screen; the steps still pending are dropped. */
	private void moveOn(Class<?> screen)
	{
		removeCallbacksAndMessages(null);
		activity.startActivity(new Intent(activity, screen));
		activity.finish();
	}
}
