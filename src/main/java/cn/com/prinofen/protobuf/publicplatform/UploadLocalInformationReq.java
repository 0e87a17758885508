package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request entry of UploadLocalInformation.
 */
public class UploadLocalInformationReq extends ProtoEntity {

	@ProtoMember(1)
	private int contactSid;

	@ProtoMember(2)
	private int ownerSid;

	@ProtoMember(3)
	private String latitude;

	@ProtoMember(4)
	private String longitude;

	@ProtoMember(5)
	private String precision;

	@Override
	public String toString() {
		return "UploadLocalInformationReq [contactSid=" + contactSid + ", ownerSid=" + ownerSid
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", precision=" + precision + "]";
	}

	public int getContactSid() {
		return contactSid;
	}

	public void setContactSid(int contactSid) {
		this.contactSid = contactSid;
	}

	public int getOwnerSid() {
		return ownerSid;
	}

	public void setOwnerSid(int ownerSid) {
		this.ownerSid = ownerSid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}
}
