package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link HighLightFlag} from the parcel that its writeToParcel wrote.
 */
public class HighLightFlagCreator implements Parcelable.Creator {

	@Override
	public HighLightFlag createFromParcel(Parcel parcel) {
		return new HighLightFlag(parcel);
	}

	@Override
	public HighLightFlag[] newArray(int size) {
		return new HighLightFlag[size];
	}
}
