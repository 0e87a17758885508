/*
 * Medal feed item that holds a medal name, address, optional photo and highlighted text. It builds
 * summary and detail text from them and round-trips through a Parcel. Reading and writing share
 * one fixed layout: name, flagged photo, flagged highlight content, then the medal URL.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedMedal extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedMedalCreator();
	private HightLightContent highLightContent;
	private String medalName;
	private Photo photo;
	private String medalUrl;

	public FeedMedal() {
	}

	public FeedMedal(Parcel parcel) {
		medalName = ParcelStrings.readString(parcel);
		// Only a flag of 1 means a Photo follows. With 0 nothing is read, so the stream stays
		// aligned for the next field.
		if (parcel.readInt() == 1) {
			photo = parcel.readParcelable(Photo.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			highLightContent = parcel.readParcelable(HightLightContent.class
					.getClassLoader());
		}
		medalUrl = ParcelStrings.readString(parcel);
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// The highlight text gets the medal name appended. The label is inserted at index 0
		// afterwards so that it leads the result.
		SpannableStringBuilder builder = SpanUtil.highlightSummary(highLightContent);
		builder = SpanUtil.append(builder, medalName);
		return builder.insert(0, "获得了勋章:\n");
	}

	public final void setHighLightContent(HightLightContent highLightContent) {
		this.highLightContent = highLightContent;
	}

	public final void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public final void setMedalName(String medalName) {
		this.medalName = medalName;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		// Detail text adds medalUrl alongside the name through SpanUtil.appendDetail, unlike the
		// summary.
		SpannableStringBuilder builder = SpanUtil.highlightDetail(highLightContent);
		builder = SpanUtil.appendDetail(builder, medalName, medalUrl);
		return builder.insert(0, "获得勋章:\n");
	}

	public final void setMedalUrl(String medalUrl) {
		this.medalUrl = medalUrl;
	}

	@Override
	public final Photo getPhoto() {
		return photo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Keep this sequence identical to the constructor above; a mismatch shifts every later
		// read.
		ParcelStrings.writeString(parcel, medalName);
		if (photo != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(photo, i);
		} else {
			parcel.writeInt(0);
		}
		if (highLightContent != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(highLightContent, i);
		} else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, medalUrl);
	}
}
