/*
 * Feed source record that holds a name, URL, icon and numeric type. It is not a FeedContent and
 * builds no text. Its Parcel form is three strings in the order name, URL, icon, followed by the
 * type int.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class FeedSource implements Parcelable, RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedSourceCreator();
	private String sourceUrl;
	private String sourceName;
	private String sourceIcon;
	/**
	 * Any int is accepted here; no range is checked on set or read.
	 */
	private int sourceType;

	public FeedSource() {
	}

	public FeedSource(Parcel parcel) {
		// Reads the name before the URL, matching writeToParcel even though the fields are
		// declared URL first.
		sourceName = ParcelStrings.readString(parcel);
		sourceUrl = ParcelStrings.readString(parcel);
		sourceIcon = ParcelStrings.readString(parcel);
		sourceType = parcel.readInt();
	}

	public final String getSourceName() {
		return sourceName;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public final int getSourceType() {
		return sourceType;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public final void setSourceIcon(String sourceIcon) {
		this.sourceIcon = sourceIcon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		ParcelStrings.writeString(parcel, sourceName);
		ParcelStrings.writeString(parcel, sourceUrl);
		ParcelStrings.writeString(parcel, sourceIcon);
		parcel.writeInt(sourceType);
	}
}
