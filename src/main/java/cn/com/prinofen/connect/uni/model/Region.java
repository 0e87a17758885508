package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place of a highlighted tag inside a text: its start and end offsets.
 */
public class Region implements Parcelable {

	private int start;
	private int end;

	public Region(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public Region(Parcel parcel) {
		this(parcel.readInt(), parcel.readInt());
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(start);
		parcel.writeInt(end);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Region createFromParcel(Parcel parcel) {
			return new Region(parcel);
		}

		@Override
		public Region[] newArray(int size) {
			return new Region[size];
		}
	};
}
