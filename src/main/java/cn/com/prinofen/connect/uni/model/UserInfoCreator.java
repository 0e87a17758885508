package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link UserInfo} from the parcel that its writeToParcel wrote.
 */
public class UserInfoCreator implements Parcelable.Creator {

	@Override
	public UserInfo createFromParcel(Parcel parcel) {
		return new UserInfo(parcel);
	}

	@Override
	public UserInfo[] newArray(int size) {
		return new UserInfo[size];
	}
}
