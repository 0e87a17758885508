package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedVideo} from the parcel that its writeToParcel wrote.
 */
public class FeedVideoCreator implements Parcelable.Creator {

	@Override
	public FeedVideo createFromParcel(Parcel parcel) {
		return new FeedVideo(parcel);
	}

	@Override
	public FeedVideo[] newArray(int size) {
		return new FeedVideo[size];
	}
}
