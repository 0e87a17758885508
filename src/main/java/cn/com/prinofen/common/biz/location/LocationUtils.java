/*
 * Runs a one-shot location lookup: a fresh BaiduLocator is started, and its wrapped callback stops
 * the locator on the first fix before passing that fix to the caller. A null callback does
 * nothing.
 */
package cn.com.prinofen.common.biz.location;

import cn.com.prinofen.App;

import com.baidu.location.BDLocation;

public class LocationUtils {
	
	public static void fetchLocation(final BaiduLocator.LocationCallback callback) {
		if (callback != null) {
			final BaiduLocator locator = new BaiduLocator(App.getInstance().getApplicationContext());
			locator.setCallback(new BaiduLocator.LocationCallback() {
				
				@Override
				public void onNotify(BDLocation locatoin) {
					locator.stopLocation();
					callback.onNotify(locatoin);
				}
			});
			locator.startLocation();
		}
	}
	
}
