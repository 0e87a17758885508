package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link ConnectResource} from the parcel that its writeToParcel wrote.
 */
public class ConnectResourceCreator implements Parcelable.Creator {

	@Override
	public ConnectResource createFromParcel(Parcel parcel) {
		return new ConnectResource(parcel);
	}

	@Override
	public ConnectResource[] newArray(int size) {
		return new ConnectResource[size];
	}
}
