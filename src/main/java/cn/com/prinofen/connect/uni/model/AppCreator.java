package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedApp} from the parcel that its writeToParcel wrote.
 */
public class AppCreator implements Parcelable.Creator {

	@Override
	public FeedApp createFromParcel(Parcel parcel) {
		return new FeedApp(parcel);
	}

	@Override
	public FeedApp[] newArray(int size) {
		return new FeedApp[size];
	}
}
