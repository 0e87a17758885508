package cn.com.prinofen.core.model;

import cn.com.prinofen.core.data.Serialized;

public class ServerResponse {

	/** A contact of the phone's address list. */
	public static class Contact implements java.io.Serializable {
		private String localName;
		private String mobileNumber;

		/** The contact as bytes, the form the contact-info screen reads back. */
		public byte[] getId() throws java.io.IOException {
			return Serialized.toBytes(this);
		}

		public String getLocalName() {
			return localName;
		}

		public String getMobileNumber() {
			return mobileNumber;
		}
	}
}
