/*
 * Wraps the Baidu location SDK client. startLocation registers this object as the SDK listener,
 * applies the options and starts requests, and each fix the SDK reports is forwarded to the
 * callback given to setCallback. stopLocation stops the client and unregisters the listener. The
 * callback must be set before starting, because every delivered location is passed straight to it.
 */
package cn.com.prinofen.common.biz.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocator implements BDLocationListener {
	
	public interface LocationCallback {
		void onNotify(BDLocation locatoin);
	}
	/** 调用百度Locator的服务 */
	private LocationClient locationClient = null;
	/** 上下文 */
	private Context context;
	/** 位置回调接口 */
	private LocationCallback listener;
	
	public BaiduLocator(Context context) {
		this.context = context;
		this.locationClient = new LocationClient(context.getApplicationContext());
	}
	
	public void setCallback(LocationCallback listener) {
		this.listener = listener;
	}
	
	public boolean isGpsEnabled() {
		LocationManager gpsManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void startLocation() {		
		locationClient.registerLocationListener(this);
		configureOption();
		locationClient.start();
		locationClient.requestLocation();
	}
	
	public void stopLocation() {
		locationClient.stop();
		locationClient.unRegisterLocationListener(this);
	}
	
	/**
	 * Turns GPS on in the request only when the GPS provider is currently enabled. It asks for
	 * bd09ll coordinates with full address data and sets a 1000 ms scan span.
	 */
	private void configureOption() {
		LocationClientOption option = new LocationClientOption();
		boolean isGpsOpened = isGpsEnabled();
		option.setOpenGps(isGpsOpened);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		listener.onNotify(location);
	}
}
