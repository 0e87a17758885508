/*
 * Entry screen that starts the app's startup work and schedules delayed messages that StartHandler
 * handles on the main thread. If ActivityTracker already reports a current activity, it finishes
 * at once without scheduling any login messages. Otherwise it marks the launch as user-initiated
 * and queues messages that depend on the auto-login setting. Back cancels any login in progress
 * and closes the screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.LaunchMode;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.ActivityTracker;

public class StartActivity extends Activity
{
	/**
	 * Message codes posted to mHandler. Their meaning is whatever StartHandler does with each
	 * code.
	 */
	private final int		fMsgAddShortcut					= 1;
	private final int		fMsgIsOnline					= 2;
	private final int		fMsglogin						= 3;
	private final int		fMsgToContactListOrLoginActivity= 4;

	private Handler	mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ToastUtils.setContext(this);

		// 启动异步任务
		new StartTask(this).execute();

		// 创建UI主线程handler
		mHandler = new StartHandler(this);

		// 添加快捷方式
		if (!PreferenceHelper.isShortcutAdded())
		{
			// Asks for the shortcut only while the preference says it hasn't been added. The 200
			// ms delay runs it after onCreate returns.
			mHandler.sendEmptyMessageDelayed(fMsgAddShortcut, 200);
		}

		// A non-null current activity means a tracked activity already exists, so this screen
		// closes instead of starting a second launch flow.
		if (null == ActivityTracker.getInstance().getCurrentActivity())
		{
			((PrinofenApplication) getApplication()).setLaunchType(LaunchMode.LAUNCH_BY_USER);

			// 自动登录
			if (PortraitManager.getConfig().isAutoLogin())
			{
				// Auto-login posts the online check immediately. Without auto-login, the
				// contact-list-or-login message waits 3000 ms.
				mHandler.sendEmptyMessage(fMsgIsOnline);
			}
			else
			{
				// 非自动登录
				mHandler.sendEmptyMessageDelayed(fMsgToContactListOrLoginActivity,3000);
			}
			
			// Posted in both branches, 1000 ms after creation.
			mHandler.sendEmptyMessageDelayed(fMsglogin, 1000);
		}
		else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Menu is consumed so it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			PortraitManager.getLogic().cancelLogin();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
