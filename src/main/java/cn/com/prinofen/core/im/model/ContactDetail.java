package cn.com.prinofen.core.im.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactDetail implements java.io.Serializable {
	private String nickname;
	private int gender;
	private String province;
	private String city;

	public String getNickname() {
		return nickname;
	}

	public int getGender() {
		return gender;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
