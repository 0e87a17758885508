package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedPortrait} from the parcel that its writeToParcel wrote.
 */
public class FeedPortraitCreator implements Parcelable.Creator {

	@Override
	public FeedPortrait createFromParcel(Parcel parcel) {
		return new FeedPortrait(parcel);
	}

	@Override
	public FeedPortrait[] newArray(int size) {
		return new FeedPortrait[size];
	}
}
