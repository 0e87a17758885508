package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 40221, answering PGGetCertificateReq.
 */
public class PGGetCertificateRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String groupuri;

	@ProtoMember(3)
	private String certificate;

	@Override
	public String toString() {
		return "PGGetCertificateRsp [statusCode=" + statusCode + ", groupuri=" + groupuri
				+ ", certificate=" + certificate + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getGroupuri() {
		return groupuri;
	}

	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
}
