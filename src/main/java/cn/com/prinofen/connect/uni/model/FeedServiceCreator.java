package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedService} from the parcel that its writeToParcel wrote.
 */
public class FeedServiceCreator implements Parcelable.Creator {

	@Override
	public FeedService createFromParcel(Parcel parcel) {
		return new FeedService(parcel);
	}

	@Override
	public FeedService[] newArray(int size) {
		return new FeedService[size];
	}
}
