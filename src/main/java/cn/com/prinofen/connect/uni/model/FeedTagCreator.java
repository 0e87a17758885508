package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedTag} from the parcel that its writeToParcel wrote.
 */
public class FeedTagCreator implements Parcelable.Creator {

	@Override
	public FeedTag createFromParcel(Parcel parcel) {
		return new FeedTag(parcel);
	}

	@Override
	public FeedTag[] newArray(int size) {
		return new FeedTag[size];
	}
}
