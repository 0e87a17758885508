package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 50124, answering InviteHomeNetworkMemberV5ReqArgs.
 */
public class InviteHomeNetworkMemberV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String mobileorsid;

	@Override
	public String toString() {
		return "InviteHomeNetworkMemberV5RspArgs [statusCode=" + statusCode
				+ ", mobileorsid=" + mobileorsid + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMobileorsid() {
		return mobileorsid;
	}

	public void setMobileorsid(String mobileorsid) {
		this.mobileorsid = mobileorsid;
	}
}
