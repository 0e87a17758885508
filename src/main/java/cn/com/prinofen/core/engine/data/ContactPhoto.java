package cn.com.prinofen.core.engine.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactPhoto implements java.io.Serializable {
	private String photoData;
	private String userId;

	public String getPhotoData() {
		return photoData;
	}

	public String getUserId() {
		return userId;
	}
}
