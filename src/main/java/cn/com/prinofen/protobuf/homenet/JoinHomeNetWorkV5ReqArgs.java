package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 50121; the server answers with JoinHomeNetworkV5RspArgs.
 */
public class JoinHomeNetWorkV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String destMobile;

	@ProtoMember(2)
	private String srcMobile;

	@Override
	public String toString() {
		return "JoinHomeNetWorkV5ReqArgs [destMobile=" + destMobile + ", srcMobile=" + srcMobile + "]";
	}

	public String getDestMobile() {
		return destMobile;
	}

	public void setDestMobile(String destMobile) {
		this.destMobile = destMobile;
	}

	public String getSrcMobile() {
		return srcMobile;
	}

	public void setSrcMobile(String srcMobile) {
		this.srcMobile = srcMobile;
	}
}
