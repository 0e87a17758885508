package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40213; the server answers with PGFEOGetGroupInfoRsp.
 */
public class PGFEOGetGroupInfoReq extends ProtoEntity {

	@ProtoMember(1)
	private String certificateNo;

	@ProtoMember(2)
	private String location;

	@Override
	public String toString() {
		return "PGFEOGetGroupInfoReq [certificateNo=" + certificateNo + ", location=" + location + "]";
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
