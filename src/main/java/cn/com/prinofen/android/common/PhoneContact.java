package cn.com.prinofen.android.common;

import android.graphics.Bitmap;

/**
 * A number of the phone's address book, as a row of the list that picks numbers: the name, the
 * number, its icon, and whether the row is picked.
 */
public class PhoneContact {

	private final String mName;

	private final String mNumber;

	private final Bitmap mIcon;

	private boolean mSelected;

	public PhoneContact(String name, String number, Bitmap icon) {
		mName = name;
		mNumber = number;
		mIcon = icon;
	}

	public String getName() {
		return mName;
	}

	public String getNumber() {
		return mNumber;
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public boolean getSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
