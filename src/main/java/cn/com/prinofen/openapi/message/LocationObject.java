/*
 * Location payload of type 8: float coordinates plus a free-text address, written and read under
 * LOCATION.* keys.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.MediaObject;

public class LocationObject extends MediaObject {

	/**
	 * -1 marks coordinates left unset by the no-argument constructor. fromBundle instead gets 0
	 * for a missing key, because Bundle.getFloat defaults to 0.
	 */
	public float latitude = -1;
	public float longitude = -1;
	public String address;


	public LocationObject() {
	}

	public LocationObject(float latitude, float longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putFloat("LOCATION.latitude", latitude);
		bundle.putFloat("LOCATION.longitude", longitude);
		bundle.putString("LOCATION.address", address);
		return bundle;
	}
	
	static LocationObject fromBundle(Bundle bundle) {
		float latitude = bundle.getFloat("LOCATION.latitude");
		float longitude = bundle.getFloat("LOCATION.longitude");
		String address = bundle.getString("LOCATION.address");
		return new LocationObject(latitude, longitude, address);
	}
}
