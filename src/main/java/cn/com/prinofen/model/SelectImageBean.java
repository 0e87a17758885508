/*
 * Parcelable image entry: a path, an int selection flag and a position. They are written and read
 * in that same order: string, int, int.
 */
package cn.com.prinofen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectImageBean implements Parcelable {

	private String bigImagePath;
	private int isSelected;
	private int position;

	public String getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	public int getIsSelected() {
		return isSelected;
	}

	/**
	 * Writes isSelected; the matching getter is getIsSelected, not isSelected.
	 */
	public void setSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel must read string, int, int in this same order.
		dest.writeString(bigImagePath);
		dest.writeInt(isSelected);
		dest.writeInt(position);
	}

	// 反序列化对象
	public static final Creator<SelectImageBean> CREATOR = new Creator<SelectImageBean>() {
		@Override
		public SelectImageBean createFromParcel(Parcel in) {
			SelectImageBean hib = new SelectImageBean();
			// Assigns fields straight from the parcel; the default constructor is enough here.
			hib.bigImagePath = in.readString();
			hib.isSelected = in.readInt();
			hib.position = in.readInt();
			return hib;
		}

		@Override
		public SelectImageBean[] newArray(int size) {
			return new SelectImageBean[size];
		}
	};

}
