/*
 * Holds a create-group reply with the same first six fields as PGCreateGroupRspArgs: status code,
 * group list version, uri, attributes version, and the member-list major and minor versions. It
 * adds a certificate number at ProtoMember 7. Here memberListMinorVersion is a String, so an unset
 * value is null rather than 0, and a value has to be converted before moving it between the two
 * classes.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGFEOCreateGroupRsp extends ProtoEntity{
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String groupListVersion;
	@ProtoMember(3)
	private String uri;
	@ProtoMember(4)
	private String attributesVersion;
	@ProtoMember(5)
	private String memberListMajorVersion;
	@ProtoMember(6)
	private String memberListMinorVersion;
	/**
	 * Only this create-group reply type has a ProtoMember 7 field.
	 */
	@ProtoMember(7)
	private String certificateNo;
	/**statusCode*/
	public int getStatusCode() {
		return statusCode;
	}
	/**setstatusCode*/
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**groupListVersion*/
	public String getGroupListVersion() {
		return groupListVersion;
	}
	/**set groupListVersion*/
	public void setGroupListVersion(String groupListVersion) {
		this.groupListVersion = groupListVersion;
	}
	/** uri*/
	public String getUri() {
		return uri;
	}
	/** set uri*/
	public void setUri(String uri) {
		this.uri = uri;
	}
	/** attributesVersion*/
	public String getAttributesVersion() {
		return attributesVersion;
	}
	/** set attributesVersion*/
	public void setAttributesVersion(String attributesVersion) {
		this.attributesVersion = attributesVersion;
	}
	/** memberListMajorVersion*/
	public String getMemberListMajorVersion() {
		return memberListMajorVersion;
	}
	/** set memberListMajorVersion*/
	public void setMemberListMajorVersion(String memberListMajorVersion) {
		this.memberListMajorVersion = memberListMajorVersion;
	}
	/** memberListMinorVersion*/
	public String getMemberListMinorVersion() {
		return memberListMinorVersion;
	}
	/** set memberListMinorVersion*/
	public void setMemberListMinorVersion(String memberListMinorVersion) {
		this.memberListMinorVersion = memberListMinorVersion;
	}
	/** 返回证书号*/
	public String getCertificateNo() {
		return certificateNo;
	}
	/** 设置证书号*/
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	@Override
	public String toString() {
		// Prints all seven fields in declaration order. Null strings show as null, and an unset
		// statusCode shows as 0.
		return "PGFEOCreateGroupRsp [statusCode=" + statusCode
				+ ", groupListVersion=" + groupListVersion + ", uri=" + uri
				+ ", attributesVersion=" + attributesVersion
				+ ", memberListMajorVersion=" + memberListMajorVersion
				+ ", memberListMinorVersion=" + memberListMinorVersion
				+ ", certificateNo=" + certificateNo + "]";
	}
	
	
}
