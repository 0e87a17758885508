/*
 * Host activity that opens a title-less window, sets up the shared helpers as BaseFragment does,
 * registers with DataMonitor and adds a FindNavigationFragment to the centre container. A static
 * field holds the latest created instance for getMainFragment and is cleared in onDestroy. The
 * back key sends the whole task to the background instead of finishing the activity.
 */
package com.obvalin.beside.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

public class MainFragment extends FragmentActivity implements DataListener{

	/**
	 * Static reference to the most recently created instance; it is null before onCreate and after
	 * onDestroy.
	 */
	private static MainFragment mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogSystem.e("MainFragment", "onCreate");
		mContext = this;
		// requestWindowFeature has to come before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.beside_fragment_main);
		//初始化beside代码
		BesideInitUtil.getBesideInitUtilInstance().initBeside(getApplication(), true);
		Config.initBaseUrl(this, "" + Account.getUserId());
		DataMonitor.getInstance().registerDataListener(this);

		// The fragment is added between begin and commit, so it appears only once commit runs.
		FragmentMgr.beginTransaction();
		FragmentMgr.add(R.id.beside_fragment_center, new FindNavigationFragment());		
		FragmentMgr.commit();
	}

	public static MainFragment getMainFragment() {
		return mContext;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(this);
			// Returning true consumes the back key, so the default back behaviour of finishing the
			// activity does not run.
			isFinished = true;
			break;
		default:
			isFinished = super.onKeyDown(keyCode, event);
			break;
		}
		return isFinished;
	}

	public void moveTaskToBack(Activity activity) {
		Activity activityWorking = activity;
		// Climbs from an embedded child activity up to its outermost parent, and moveTaskToBack is
		// called on that one.
		while (activityWorking.isChild()) {
			activityWorking = activityWorking.getParent();
		}

		// true moves the task back even when this activity is not the task's root.
		activityWorking.moveTaskToBack(true);
	}


	@Override
	protected void onResume() {
		BesideInitUtil.getBesideInitUtilInstance().resumeActivity(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference first, so getMainFragment gives null for a destroyed
		// instance.
		mContext = null;
		super.onDestroy();
		BesideInitUtil.getBesideInitUtilInstance().destroyActivity(this);
		DataMonitor.getInstance().unregisterListener(this);
	}    

	@Override
	public void onUpdateData(int dataType, int operType, Object data) {
	}

	@Override
	public void onReleaseListener() {
	}


}
