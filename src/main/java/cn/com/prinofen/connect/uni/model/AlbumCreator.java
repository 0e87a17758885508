package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedAlbum} from the parcel that its writeToParcel wrote.
 */
public class AlbumCreator implements Parcelable.Creator {

	@Override
	public FeedAlbum createFromParcel(Parcel parcel) {
		return new FeedAlbum(parcel);
	}

	@Override
	public FeedAlbum[] newArray(int size) {
		return new FeedAlbum[size];
	}
}
