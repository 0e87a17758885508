package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedStatus} from the parcel that its writeToParcel wrote.
 */
public class FeedStatusCreator implements Parcelable.Creator {

	@Override
	public FeedStatus createFromParcel(Parcel parcel) {
		return new FeedStatus(parcel);
	}

	@Override
	public FeedStatus[] newArray(int size) {
		return new FeedStatus[size];
	}
}
