package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Honor} from the parcel that its writeToParcel wrote.
 */
public class HonorCreator implements Parcelable.Creator {

	@Override
	public Honor createFromParcel(Parcel parcel) {
		return new Honor(parcel);
	}

	@Override
	public Honor[] newArray(int size) {
		return new Honor[size];
	}
}
