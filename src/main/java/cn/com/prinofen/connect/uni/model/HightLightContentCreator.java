package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link HightLightContent} from the parcel that its writeToParcel wrote.
 */
public class HightLightContentCreator implements Parcelable.Creator {

	@Override
	public HightLightContent createFromParcel(Parcel parcel) {
		return new HightLightContent(parcel);
	}

	@Override
	public HightLightContent[] newArray(int size) {
		return new HightLightContent[size];
	}
}
