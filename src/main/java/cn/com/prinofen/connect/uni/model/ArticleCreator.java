package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a {@link FeedArticle} from the parcel that its writeToParcel wrote.
 */
public class ArticleCreator implements Parcelable.Creator {

	@Override
	public FeedArticle createFromParcel(Parcel parcel) {
		return new FeedArticle(parcel);
	}

	@Override
	public FeedArticle[] newArray(int size) {
		return new FeedArticle[size];
	}
}
