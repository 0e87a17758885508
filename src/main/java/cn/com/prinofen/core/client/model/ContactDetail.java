package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactDetail implements java.io.Serializable {
	private String uri;
	private String nickName;
	private String impresa;
	private int gender;
	private String birthday;
	private String province;
	private String city;
	private int age;
	private String nation;
	private int state;

	public String getUri() {
		return uri;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImpresa() {
		return impresa;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public int getAge() {
		return age;
	}

	public String getNation() {
		return nation;
	}

	public int getState() {
		return state;
	}
}
