package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Friend} from the parcel that its writeToParcel wrote.
 */
public class FriendCreator implements Parcelable.Creator {

	@Override
	public Friend createFromParcel(Parcel parcel) {
		return new Friend(parcel);
	}

	@Override
	public Friend[] newArray(int size) {
		return new Friend[size];
	}
}
