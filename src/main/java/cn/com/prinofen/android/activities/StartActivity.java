/*
 * Starts the app: doInit starts the background service if none is running and, once per process,
 * sets the logger and starts the messaging client with device, platform and version data plus
 * storage, HTTP and socket agents. onStart then switches to the view last recorded in view_id, or
 * to view 71 when it is -1.
 */
package cn.com.prinofen.android.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.controller.DataStorageProxy;
import cn.com.prinofen.android.controller.HttpProxy;
import cn.com.prinofen.android.controller.LoggerProxy;
import cn.com.prinofen.android.controller.RecordProxy;
import cn.com.prinofen.android.controller.SocketProxy;
import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.interfaces.ConnectionAgent;

public class StartActivity extends AbstractBaseActivity{

	/**
	 * Static, so it outlives each instance of this activity and blocks a second client start in
	 * the same process.
	 */
	private static boolean first = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// TabControl.onTabChanged writes view_id, so coming back here reopens the view of the last
		// chosen tab.
		if (view_id != -1) {
			super.switchViews(view_id, null);
		} else {
			super.switchViews(71, null);
		}
		super.onStart();
	}

	public static String getServerAddress() {
		return "nav.messaging.example";
	}

	public void doInit() {
		if (PrinofenService.getInstance() == null) {
			startPrinofenService();
		}
		// 客户端只初始化一次
		if (first) {
			first = false;
			Logger.setLoggerAgent(new LoggerProxy());
			mPrinofenClient.start("",Utility.getComplexMIEI(),getServerAddress(), "Android", Utility.getPlatfrom(),
					Utility.getVersion(), new DataStorageProxy(this.getApplication()), new ConnectionAgent[] { new HttpProxy() }, new ConnectionAgent[] { new SocketProxy() });
			mPrinofenClient.startSSICUpdating();
		}	

		// Set on every doInit, unlike the one-time client start above.
		mPrinofenClient.setFileAgent(new RecordProxy(this.getApplication()));
	}

	public void doInitFindView() {

	}

	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_start;
	}

	public void onUpdateData(int datakey, int dataAction, Object datas) {
	
	}

	@Override
	public void dofinish() {
		finish();
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {

		return null;
	}

	@Override
	public void doSwitchLayout(int id) {
		
	}
}
