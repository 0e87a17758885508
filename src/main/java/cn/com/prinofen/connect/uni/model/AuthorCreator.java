package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Author} from the parcel that its writeToParcel wrote.
 */
public class AuthorCreator implements Parcelable.Creator {

	@Override
	public Author createFromParcel(Parcel parcel) {
		return new Author(parcel);
	}

	@Override
	public Author[] newArray(int size) {
		return new Author[size];
	}
}
