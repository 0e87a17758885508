package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link Topic} from the parcel that its writeToParcel wrote.
 */
public class TopicCreator implements Parcelable.Creator {

	@Override
	public Topic createFromParcel(Parcel parcel) {
		return new Topic(parcel);
	}

	@Override
	public Topic[] newArray(int size) {
		return new Topic[size];
	}
}
