package cn.com.prinofen.client.core.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactPhoto extends BaseSession {
	private byte[] imageData;
	private String userId;

	public byte[] getImageData() {
		return imageData;
	}

	public String getUserId() {
		return userId;
	}
}
