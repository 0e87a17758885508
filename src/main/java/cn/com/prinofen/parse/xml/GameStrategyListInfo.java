/*
 * Serializable record of one strategy guide, filled by GameStrategyListParser. Each field holds
 * the text of one child tag of a <guide>, and a field stays null when its tag is absent.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class's shape and
 * changes when its members change.
 */
public class GameStrategyListInfo implements Serializable {
	/**
	 * The three icon fields come from the <icon>, <middleIcon> and <hightIcon> tags.
	 */
	private String mStrategyIcon;
	private String mStrategyMiddleIcon;
	private String mStrategyHighIcon;
	private String mStrategyId;
	private String mTitle;
	private String mSecondTitle;
	private String mSummary;
	private String statisticsid;
	/**
	 * Taken as is from the text of the <detailsurl> tag.
	 */
	private String detailsurl;
	
	public GameStrategyListInfo() {
		
	}
	public String getmStrategyIcon() {
		return mStrategyIcon;
	}
	public void setmStrategyIcon(String strategyIcon) {
		mStrategyIcon = strategyIcon;
	}
	public String getmStrategyMiddleIcon() {
		return mStrategyMiddleIcon;
	}
	public void setmStrategyMiddleIcon(String strategyMiddleIcon) {
		mStrategyMiddleIcon = strategyMiddleIcon;
	}
	public String getmStrategyHighIcon() {
		return mStrategyHighIcon;
	}
	public void setmStrategyHighIcon(String strategyHighIcon) {
		mStrategyHighIcon = strategyHighIcon;
	}
	public String getmStrategyId() {
		return mStrategyId;
	}
	public void setmStrategyId(String strategyId) {
		mStrategyId = strategyId;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmSummary() {
		return mSummary;
	}
	/**
	 * Stores the text of the <summary> tag.
	 */
	public void setmSummary(String msecondTitle) {
		this.mSummary = msecondTitle;
	}
	public String getStatisticsid() {
		return statisticsid;
	}
	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}
	public String getDetailsurl() {
		return detailsurl;
	}
	public void setDetailsurl(String detailsurl) {
		this.detailsurl = detailsurl;
	}
	
}
