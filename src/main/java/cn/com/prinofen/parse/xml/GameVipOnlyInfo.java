/*
 * Plain serializable bean for one VIP-exclusive list entry, holding its id, two titles, icons in
 * three sizes and two int codes, with no logic beyond getters and setters.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * VIP专属的内容信息
 *
 */
public class GameVipOnlyInfo implements Serializable{
	
	private String mExclusivityid;
	private String mTitle;
	private String mSecondTitle;
	/**
	 * Kept as an int here, whereas GameVipOnlyDetailInfo keeps its statistics id as a string.
	 */
	private int mStatisticsid;
	private String mIcon;
	private String mMiddleIcon;
	private String mHighIcon;
	private int mType;
	
	/**
	 * No serialVersionUID is declared, so the serialization id is derived from the class's shape
	 * and changes whenever its members change.
	 */
	public GameVipOnlyInfo() {
		
	}
	
	public void setmType(int mType) {
		this.mType = mType;
	}
	
	public int getmType() {
		return mType;
	}

	public void setmHighIcon(String mHighIcon) {
		this.mHighIcon = mHighIcon;
	}

	public String getmHighIcon() {
		return mHighIcon;
	}

	public void setmMiddleIcon(String mMiddleIcon) {
		this.mMiddleIcon = mMiddleIcon;
	}

	public String getmMiddleIcon() {
		return mMiddleIcon;
	}

	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getmIcon() {
		return mIcon;
	}

	public String getmSecondTitle() {
		return mSecondTitle;
	}

	public void setmSecondTitle(String mSecondTitle) {
		this.mSecondTitle = mSecondTitle;
	}

	public void setmStatisticsid(int mStatisticsid) {
		this.mStatisticsid = mStatisticsid;
	}

	public int getmStatisticsid() {
		return mStatisticsid;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setExclusivityId(String mExclusivityid) {
		this.mExclusivityid = mExclusivityid;
	}

	public String getmExclusivityid() {
		return mExclusivityid;
	}
}
