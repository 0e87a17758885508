package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Photo} from the parcel that its writeToParcel wrote.
 */
public class PhotoCreator implements Parcelable.Creator {

	@Override
	public Photo createFromParcel(Parcel parcel) {
		return new Photo(parcel);
	}

	@Override
	public Photo[] newArray(int size) {
		return new Photo[size];
	}
}
