package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedSource} from the parcel that its writeToParcel wrote.
 */
public class FeedSourceCreator implements Parcelable.Creator {

	@Override
	public FeedSource createFromParcel(Parcel parcel) {
		return new FeedSource(parcel);
	}

	@Override
	public FeedSource[] newArray(int size) {
		return new FeedSource[size];
	}
}
