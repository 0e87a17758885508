/*
 * Friend record with a level, nickname and optional ConnectResource, parcelled as level, nickname,
 * then a flagged resource. Notice wraps one of these and routes its resource calls through it.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class Friend implements Parcelable, RequestResult {

	public static final Parcelable.Creator CREATOR = new FriendCreator();
	private int level;
	private ConnectResource resource;
	private String nickname;

	public Friend() {
	}

	public Friend(Parcel parcel) {
		level = parcel.readInt();
		nickname = ParcelStrings.readString(parcel);
		// A flag of 1 means a resource follows; otherwise resource stays null.
		if (parcel.readInt() == 1) {
			resource = parcel.readParcelable(ConnectResource.class
					.getClassLoader());
		}
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setResource(ConnectResource resource) {
		this.resource = resource;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getNickname() {
		return nickname;
	}

	/**
	 * Replaces any existing resource with a new ConnectResource built from the value and the byte
	 * 1. A null value is not checked here.
	 */
	public final void setResourceValue(String value) {
		resource = new ConnectResource(value, (byte) 1);
	}

	public final ConnectResource getResource() {
		return resource;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Level goes first as a plain int, matching the first read in the constructor.
		parcel.writeInt(level);
		ParcelStrings.writeString(parcel, nickname);
		if (resource != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(resource, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
