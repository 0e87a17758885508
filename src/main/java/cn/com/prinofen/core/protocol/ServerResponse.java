package cn.com.prinofen.core.protocol;

public class ServerResponse {

	/** A contact the user adds: by mobile or Prinofen number, with a local name and groups. */
	public static class Contact implements java.io.Serializable {
		private String mobileNumber;
		private String prinofenNumber;
		private String localName;
		private String groupIds;

		public void setMobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}

		public void setPrinofenNumber(String prinofenNumber) {
			this.prinofenNumber = prinofenNumber;
		}

		public void setLocalName(String localName) {
			this.localName = localName;
		}

		/** The ids of the groups the contact goes in, joined by ';'. */
		public void setGroupIds(String groupIds) {
			this.groupIds = groupIds;
		}
	}

	/** A group of the user's contacts. */
	public static class ContactGroup implements java.io.Serializable {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public static class UserProperties {
	}
}
