/*
 * Abstract Application base for hosting apps. On create it reads the package's declared content
 * providers and passes each recognized provider's authority to the matching provider class. It
 * then initializes login with the installed version name, logging, and screen-status checking.
 * setProviderAuth runs first, so the authorities are set before the init calls that follow, and
 * onTerminate stops the screen checking again.
 */
package com.huawei.rcs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.huawei.rcs.call.RichAddressBookProvider;
import com.huawei.rcs.contact.CABContactProvider;
import com.huawei.rcs.contact.CapabilityProvider;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.ScreenActionUtil;

public abstract class RCSApplicationEx extends Application {

	private static final String DEFAULT_CUR_VERSION = "V1.2.88.5-02230000";

	@Override
	public void onCreate() {
		super.onCreate();

		setProviderAuth();

		String curVersion = getCurrentVersion(getApplicationContext());

		LoginApi.init(getApplicationContext(), curVersion);

		LogApi.init(getApplicationContext());

		ScreenActionUtil.startChkScreenStatus(getApplicationContext());
		
	}


	/**
	 * Matches each declared provider by class name, ignoring case, against four provider classes,
	 * and calls that class's setAuth with the authority from the manifest. Providers with other
	 * names are ignored. If the package lookup fails, only a stack trace is printed and no
	 * authority is set.
	 */
	private void setProviderAuth() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS);
			ProviderInfo[] pis = pi.providers;
			if (pis != null) {
				for (ProviderInfo providerInfo : pis) {
					Log.d("tag", "provider: " + providerInfo.name + " auth:" + providerInfo.authority);
					if (CapabilityProvider.class.getName().equalsIgnoreCase(providerInfo.name)) {
						CapabilityProvider.setAuth(providerInfo.authority);
					} else if (CABContactProvider.class.getName().equalsIgnoreCase(providerInfo.name)) {
						CABContactProvider.setAuth(providerInfo.authority);
					} else if (RichAddressBookProvider.class.getName().equalsIgnoreCase(providerInfo.name)) {
						RichAddressBookProvider.setAuth(providerInfo.authority);
					} else if (MessageProvider.class.getName().equalsIgnoreCase(
							providerInfo.name)) {
						MessageProvider.setAuth(providerInfo.authority);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		ScreenActionUtil.stopChkScreenStatus();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}


	/**
	 * Returns the installed versionName, falling back to DEFAULT_CUR_VERSION when the package is
	 * not found, and this value is what LoginApi.init receives.
	 */
	private static String getCurrentVersion(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		String appVersion = DEFAULT_CUR_VERSION;
		try {
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}

}
