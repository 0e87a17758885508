package cn.com.prinofen.core.client.data;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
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

	public String getProperty(String arg0) {
		return null;
	}

	public boolean isMobileVerified() {
		return mobileVerified;
	}

	public boolean isMobileBindable() {
		return mobileBindable;
	}
}
