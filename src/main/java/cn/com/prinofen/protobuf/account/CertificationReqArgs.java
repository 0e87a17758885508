package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The verification part of AddBuddyV5ReqArgs.
 */
public class CertificationReqArgs extends ProtoEntity {

	/** Algorithm of the picture code asked for when the caller names none. */
	public static final String DEFAULT_SECURITY_ALGORITHM = "picc";
	
	/** Type of the picture code asked for when the caller names none. */
	public static final String DEFAULT_SECURITY_TYPE = "pic";

	@ProtoMember(1)
	private String algorithm;

	@ProtoMember(2)
	private String type;

	@ProtoMember(3)
	private String chid;

	@ProtoMember(4)
	private String response;

	@Override
	public String toString() {
		return "CertificationReqArgs [algorithm=" + algorithm + ", type=" + type + ", chid=" + chid
				+ ", response=" + response + "]";
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
