/*
 * Notice whose only state is a Friend. Its ResourceHolder methods read and write that friend's
 * resource, and its Parcel form is the friend behind a presence flag.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable, ResourceHolder, RequestResult{

	/**
	 * Set here before any constructor body runs, so the Parcel constructor keeps this empty Friend
	 * when the flag is 0.
	 */
	private Friend friend = new Friend();

	public Notice() {
	}

	protected Notice(Parcel in) {
		if (in.readInt() == 1) {
			friend = in.readParcelable(Friend.class.getClassLoader());
		}
	}

	/**
	 * Rebuilds a Notice through the protected Parcel constructor, and newArray returns a typed
	 * Notice array.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Notice createFromParcel(Parcel in) {
			return new Notice(in);
		}

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};

	/**
	 * Both resource methods delegate to friend, which every notice is made with.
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
		if (friend != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(friend, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
