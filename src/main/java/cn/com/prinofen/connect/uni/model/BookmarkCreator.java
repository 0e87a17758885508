package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedBookmark} from the parcel that its writeToParcel wrote.
 */
public class BookmarkCreator implements Parcelable.Creator {

	@Override
	public FeedBookmark createFromParcel(Parcel parcel) {
		return new FeedBookmark(parcel);
	}

	@Override
	public FeedBookmark[] newArray(int size) {
		return new FeedBookmark[size];
	}
}
