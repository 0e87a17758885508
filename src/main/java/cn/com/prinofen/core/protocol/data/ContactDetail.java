package cn.com.prinofen.core.protocol.data;

/**
 * The details of a contact, as the client core keeps them (the core's
 * cn.com.prinofen.javacore.v11.models.ContactInfo); what the core doesn't keep reads as null or 0.
 */
public interface ContactDetail {

	String getUserId();

	String getPrinofenId();

	String getMobileNumber();

	byte getGender();

	String getProvinceCode();

	String getCityCode();

	String getBirthday();

	boolean isBirthdayPublic();

	default String getPortraitPath() {
		return null;
	}

	default int getOpenStatus() {
		return 0;
	}
}
