package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedFile} from the parcel that its writeToParcel wrote.
 */
public class FeedFileCreator implements Parcelable.Creator {

	@Override
	public FeedFile createFromParcel(Parcel parcel) {
		return new FeedFile(parcel);
	}

	@Override
	public FeedFile[] newArray(int size) {
		return new FeedFile[size];
	}
}
