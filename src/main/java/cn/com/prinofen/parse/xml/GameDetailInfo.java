package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * Details of a game, as GameDetailParser reads them; icons and images hold several urls joined by "##".
 */
public class GameDetailInfo implements Serializable {

	private String id;
	private String appid;
	private String name;
	private String type;
	private String owner;
	private String url;
	private String launch;
	private String icons;
	private String images;
	private String desc;
	private String statisticsid;
	private int isNestSdk;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLaunch() {
		return launch;
	}

	public void setLaunch(String launch) {
		this.launch = launch;
	}

	public String getIcons() {
		return icons;
	}

	public void setIcons(String icons) {
		this.icons = icons;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStatisticsid() {
		return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}

	public int getIsNestSdk() {
		return isNestSdk;
	}

	public void setIsNestSdk(int isNestSdk) {
		this.isNestSdk = isNestSdk;
	}
}
