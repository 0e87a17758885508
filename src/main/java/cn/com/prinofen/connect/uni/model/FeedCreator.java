package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Feed} from the parcel that its writeToParcel wrote.
 */
public class FeedCreator implements Parcelable.Creator {

	@Override
	public Feed createFromParcel(Parcel parcel) {
		return new Feed(parcel);
	}

	@Override
	public Feed[] newArray(int size) {
		return new Feed[size];
	}
}
