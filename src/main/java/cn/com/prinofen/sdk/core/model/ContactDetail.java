package cn.com.prinofen.sdk.core.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactDetail implements java.io.Serializable {
	private String impresa;
	private String province;
	private String city;
	private int gender;
	private String age;
	private String birthday;

	public String getImpresa() {
		return impresa;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public int getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}
}
