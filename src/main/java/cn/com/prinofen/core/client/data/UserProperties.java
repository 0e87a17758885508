package cn.com.prinofen.core.client.data;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private final java.util.Hashtable values = new java.util.Hashtable();

	private String moodPhrase;
	private String nickname;
	private int sex;
	private String birthday;
	private int vipLevel;
	private String mobile;
	private String prinofenNumber;
	private String levelIconUrl;
	private boolean mobileVerified;
	private boolean mobileBindable;

	public String getMoodPhrase() {
		return moodPhrase;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPrinofenNumber() {
		return prinofenNumber;
	}

	public String getLevelIconUrl() {
		return levelIconUrl;
	}

	public String getProperty(String name) {
		return name == null ? null : (String) values.get(name);
	}

	public boolean isMobileVerified() {
		return mobileVerified;
	}

	public boolean isMobileBindable() {
		return mobileBindable;
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}
