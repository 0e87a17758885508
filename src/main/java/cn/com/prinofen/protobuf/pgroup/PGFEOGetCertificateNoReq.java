package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40215; the server answers with PGFEOGetCertificateNoRsp.
 */
public class PGFEOGetCertificateNoReq extends ProtoEntity {

	@ProtoMember(1)
	private String groupuri;

	@ProtoMember(2)
	private String location;

	@Override
	public String toString() {
		return "PGFEOGetCertificateNoReq [groupuri=" + groupuri + ", location=" + location + "]";
	}

	public String getGroupuri() {
		return groupuri;
	}

	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
