package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link StatusMessage} from the parcel that its writeToParcel wrote.
 */
public class StatusMessageCreator implements Parcelable.Creator {

	@Override
	public StatusMessage createFromParcel(Parcel parcel) {
		return new StatusMessage(parcel);
	}

	@Override
	public StatusMessage[] newArray(int size) {
		return new StatusMessage[size];
	}
}
