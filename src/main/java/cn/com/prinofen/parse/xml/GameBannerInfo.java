package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The banners of the game platform, as GameBannerParser reads them: version, sign, home page and the banner items in document order.
 */
public class GameBannerInfo implements Serializable {

	private String version;
	private String sign;
	private String home;

	private final ArrayList<GameBannerItem> items = new ArrayList<GameBannerItem>();

	public ArrayList<GameBannerItem> getItems() {
		return items;
	}

	public void addItem(GameBannerItem item) {
		items.add(item);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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
}
