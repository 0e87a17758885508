/*
 * Highlight marker with start and end offsets, a tag and a color string, where only the
 * constructors set fields. Its Parcel form is start, end, tag, color.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class HighLightFlag implements Parcelable {

	public static final Parcelable.Creator CREATOR = new HighLightFlagCreator();
	private int start;
	private int end;
	private String tag;
	private String color;

	public HighLightFlag() {
	}

	/**
	 * There is no check that start is at most end, or that the offsets fall inside any text.
	 */
	public HighLightFlag(int start, int end, String tag, String color) {
		this.start = start;
		this.end = end;
		this.tag = tag;
		this.color = color;
	}

	public HighLightFlag(Parcel parcel) {
		// Offsets are read before the strings, in the same order writeToParcel writes them.
		start = parcel.readInt();
		end = parcel.readInt();
		tag = ParcelStrings.readString(parcel);
		color = ParcelStrings.readString(parcel);
	}

	public final String getColor() {
		return color;
	}

	public final int getStart() {
		return start;
	}

	public final int getEnd() {
		return end;
	}

	public final String getTag() {
		return tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(start);
		parcel.writeInt(end);
		ParcelStrings.writeString(parcel, tag);
		ParcelStrings.writeString(parcel, color);
	}
}
