package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable, ResourceHolder, RequestResult{

	private Friend friend;

	/**
	 * Both resource methods delegate to friend, which must be non-null.
	 */
	@Override
	public final void setResource(ConnectResource resource) {
		friend.setResource(resource);
	}

	@Override
	public final ConnectResource getResource() {
		return friend.getResource();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// A null friend is written as flag 0 only.
		if (friend != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(friend, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
