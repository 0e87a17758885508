/*
 * Holds the list-level data of the game list response and the app items under it. GameListParser
 * sets version, home and listtotalnum and adds each app; the other fields change only through
 * their setters.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器下行为xml，写入内存后结构
 * 
 */

public class GameListInfo implements Serializable {

	private String sign;

	private String home;

	private String version;

	/**
	 * Paging values are kept as the strings the response carries; no numeric conversion happens
	 * here.
	 */
	private String listtotalpage;

	private String curlistpage;

	private String listtotalnum;

	private String curlistnum;

	/**
	 * A boolean flag, unlike the string statisticsid each app item holds.
	 */
	private boolean statisticsid;


	public boolean isStatisticsid() {
		return statisticsid;
	}

	public void setStatisticsid(boolean statisticsid) {
		this.statisticsid = statisticsid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList<GameAppItem> getApps() {
		return apps;
	}

	public void addAppItem(GameAppItem app) {
		if (apps != null) {
			apps.add(app);
		}
	}

	/**
	 * Final and created in the constructor, so addAppItem always appends.
	 */
	private final ArrayList<GameAppItem> apps;

	public GameListInfo() {
		apps = new ArrayList<GameAppItem>();
	}

	/** 网络状态标志位 */
	private boolean isNetStatus = false;

	public String getListtotalpage() {
		return listtotalpage;
	}

	public String getCurlistpage() {
		return curlistpage;
	}

	public String getListtotalnum() {
		return listtotalnum;
	}

	public String getCurlistnum() {
		return curlistnum;
	}

	public void setListtotalpage(String listtotalpage) {
		this.listtotalpage = listtotalpage;
	}

	public void setCurlistpage(String curlistpage) {
		this.curlistpage = curlistpage;
	}

	public void setListtotalnum(String listtotalnum) {
		this.listtotalnum = listtotalnum;
	}

	public void setCurlistnum(String curlistnum) {
		this.curlistnum = curlistnum;
	}

	/**
	 * Starts false and changes only through setNetStatus.
	 */
	public boolean isNetStatus() {
		return isNetStatus;
	}

	public void setNetStatus(boolean isNetStatus) {
		this.isNetStatus = isNetStatus;
	}

}
