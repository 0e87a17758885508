/*
 * Tag feed item with a name, URL, photo, description, region and author, used here for its photo
 * and its Parcel form. It has no setters, so its fields are filled only through the Parcel
 * constructor. Layout: name, URL, flagged photo, description, flagged region, flagged author.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class FeedTag extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedTagCreator();
	private Photo tagPhoto;
	private String tagDescription;
	private String tagName;
	private String tagUrl;
	private Region region;

	private Author author;

	public FeedTag() {
	}

	public FeedTag(Parcel parcel) {
		tagName = ParcelStrings.readString(parcel);
		tagUrl = ParcelStrings.readString(parcel);
		// Each nullable parcelable is preceded by an int flag, and only 1 means the object
		// follows. This keeps the stream aligned when the object is absent.
		if (parcel.readInt() == 1) {
			tagPhoto = parcel.readParcelable(Photo.class.getClassLoader());
		}
		tagDescription = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1) {
			region = parcel.readParcelable(Region.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			author = parcel.readParcelable(Author.class.getClassLoader());
		}
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		return null;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		return null;
	}

	@Override
	public final Photo getPhoto() {
		return tagPhoto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Strings and flagged objects interleave here; keep this sequence identical to the
		// constructor.
		ParcelStrings.writeString(parcel, tagName);
		ParcelStrings.writeString(parcel, tagUrl);
		if (this.tagPhoto != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(this.tagPhoto, i);
		} else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, tagDescription);
		if (region != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(region, i);
		} else {
			parcel.writeInt(0);
		}
		if (author != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(author, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
