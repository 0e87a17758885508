package cn.com.prinofen.connect.uni.util;

import android.os.Parcel;

/**
 * Writes strings into parcels so that null comes back as null: a flag (1 present, 0 null) and then
 * the string.
 */
public class ParcelStrings {

	public static void writeString(Parcel parcel, String value) {
		if (value == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(1);
			parcel.writeString(value);
		}
	}

	public static String readString(Parcel parcel) {
		return parcel.readInt() == 0 ? null : parcel.readString();
	}
}
