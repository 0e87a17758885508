/*
 * Request body for leaving a group, carrying a certificate number in tag 1 and the group's uri in
 * tag 2 for the ProtoEntity serializer; only accessors and a logging toString are defined.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGFEOQuitGroupReq extends ProtoEntity {
	@ProtoMember(1)
	private String certificateNo;
	@ProtoMember(2)
	private String groupUri;
	public String getCertificateNo() {
		return certificateNo;
	}
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	public String getGroupUri() {
		return groupUri;
	}
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
	@Override
	public String toString() {
		return "PGFEOQuitGroupReq [certificateNo=" + certificateNo
				+ ", groupUri=" + groupUri + "]";
	}
}
