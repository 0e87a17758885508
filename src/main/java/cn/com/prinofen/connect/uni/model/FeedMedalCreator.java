package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedMedal} from the parcel that its writeToParcel wrote.
 */
public class FeedMedalCreator implements Parcelable.Creator {

	@Override
	public FeedMedal createFromParcel(Parcel parcel) {
		return new FeedMedal(parcel);
	}

	@Override
	public FeedMedal[] newArray(int size) {
		return new FeedMedal[size];
	}
}
