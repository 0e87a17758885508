/*
 * Title plus a list of HighLightFlag markers, parcelled as the title, a count, then each flag in
 * list order.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HightLightContent implements Parcelable {

	public static final Parcelable.Creator CREATOR = new HightLightContentCreator();
	private String title;
	private List flags;

	public HightLightContent() {
	}

	public HightLightContent(Parcel parcel) {
		title = ParcelStrings.readString(parcel);
		// Holds the count writeToParcel wrote; zero returns early with an empty list.
		int i = parcel.readInt();
		// The list is created before the early return, so an unparcelled instance always has
		// non-null flags even if null was written.
		flags = new ArrayList();
		if (i == 0) {
			return;
		}
		for (int j = 0; j < i; j++) {
			HighLightFlag flag = (HighLightFlag) parcel
					.readParcelable(HighLightFlag.class.getClassLoader());
			flags.add(flag);
		}
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The list is stored by reference and is a raw List. Its elements must be HighLightFlag, or
	 * writeToParcel throws ClassCastException.
	 */
	public final void setFlags(List flags) {
		this.flags = flags;
	}

	public final List getFlags() {
		return flags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		ParcelStrings.writeString(parcel, title);
		// Null flags write a count of 0, which reads back as an empty list.
		if (flags != null) {
			parcel.writeInt(flags.size());
			for (Iterator iter = flags.iterator(); iter.hasNext();) {
				HighLightFlag flag = (HighLightFlag) iter.next();
				parcel.writeParcelable(flag, i);
			}
		} else {
			parcel.writeInt(0);
		}
	}
}
