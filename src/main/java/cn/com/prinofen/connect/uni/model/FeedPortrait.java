/*
 * Portrait-update feed item that holds only the new portrait photo. Its summary and detail are
 * fixed labels with no highlight or name, and the photo is parcelled behind a 1 or 0 presence
 * flag.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

public class FeedPortrait extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedPortraitCreator();
	private Photo portraitPhoto;

	public FeedPortrait() {
	}

	public FeedPortrait(Parcel parcel) {
		// A flag of 1 means a photo follows; otherwise the field stays null.
		if (parcel.readInt() == 1) {
			portraitPhoto = parcel.readParcelable(Photo.class.getClassLoader());
		}
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// A new builder is made on each call, so spans a caller adds never carry over to later
		// calls.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		return builder.append("更新了头像:\n");
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		return builder.append("更新头像:\n");
	}

	@Override
	public final Photo getPhoto() {
		return portraitPhoto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		if (portraitPhoto != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(portraitPhoto, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
