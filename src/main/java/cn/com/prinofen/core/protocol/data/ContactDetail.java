package cn.com.prinofen.core.protocol.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactDetail implements java.io.Serializable {
	private String prinofenId;
	private int gender;
	private String provinceCode;
	private String cityCode;
	private String birthday;
	private boolean birthdayPublic;
	private String portraitPath;
	private String mobileNumber;
	private String userId;
	private int openStatus;

	public String getPrinofenId() {
		return prinofenId;
	}

	public int getGender() {
		return gender;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getBirthday() {
		return birthday;
	}

	public boolean isBirthdayPublic() {
		return birthdayPublic;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getUserId() {
		return userId;
	}

	public int getOpenStatus() {
		return openStatus;
	}
}
