/*
 * Describes one expression package: its id, name, type, colour and grey icons, state and large
 * thumbnail, all set by the constructor as strings. It also carries list state that the
 * constructor does not set: loading, action-down, current type and size. These start as false or 0
 * until their setters are called. The class is Serializable and no field is transient, so the
 * state flags are written together with the descriptive fields. Every field has a getter and
 * setter, and the public string fields and size can also be changed directly.
 */
package cn.com.prinofen.expression.shop;

import java.io.Serializable;

/**
 * 表情包对象
 */
public class EmPackage implements Serializable {

	/**
	 * A fixed serialVersionUID keeps data written earlier readable after compatible changes to the
	 * class, as long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 表情包Id */
	public String mId;

	/** 表情包名 */
	public String mName;

	/** 表情包类型 */
	public String mType;

	/** 图标（彩色） */
	public String mIconColor;

	/** 图标 (灰色) */
	public String mIconGray;

	/** 状态信息 */
	public String mState;

	/** 表情大图 */
	public String mLargethumb;

	/**
	 * Starts false and changes only through setLoading.
	 */
	private boolean isLoading;
	private boolean isActionDown;
	private int currentType;

	public EmPackage(String id, String name, String type, String iconColor,
			String iconGray, String state, String largethumb) {
		this.mId = id;
		this.mName = name;
		this.mType = type;
		this.mIconColor = iconColor;
		this.mIconGray = iconGray;
		this.mState = state;
		this.mLargethumb = largethumb;
	}

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	public boolean isActionDown() {
		return isActionDown;
	}

	public void setActionDown(boolean isActionDown) {
		this.isActionDown = isActionDown;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmIconColor() {
		return mIconColor;
	}

	public void setmIconColor(String mIconColor) {
		this.mIconColor = mIconColor;
	}

	public String getmIconGray() {
		return mIconGray;
	}

	public void setmIconGray(String mIconGray) {
		this.mIconGray = mIconGray;
	}

	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	public String getmLargethumb() {
		return mLargethumb;
	}

	public void setmLargethumb(String mLargethumb) {
		this.mLargethumb = mLargethumb;
	}

	/**
	 * Public and also reachable through getSize and setSize; it defaults to 0 because the
	 * constructor does not set it.
	 */
	public int size;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
