/*
 * Holds one gift from the gift list response: id, titles, numeric type, content and statistics id,
 * filled by GameGiftListParser from the elements inside a gift element.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameSingleGiftInfo implements Serializable {
	
	private static final long serialVersionUID = 4889570503619357702L;

	private String mGiftId;

	private String mTitle;

	private String mSecondTitle;

	/**
	 * Left at 0 when the type element is missing or not a number, since the parser ignores that
	 * parse failure.
	 */
	private int mType;

	private String mContent;

	/**
	 * Set from the statisticsid element inside the gift.
	 */
	private String statisticsid;

	public String getmGiftId() {
		return mGiftId;
	}

	public void setmGiftId(String mGiftId) {
		this.mGiftId = mGiftId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmSecondTitle() {
		return mSecondTitle;
	}

	public void setmSecondTitle(String mSecondTitle) {
		this.mSecondTitle = mSecondTitle;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getStatisticsid() {
		return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}

}
