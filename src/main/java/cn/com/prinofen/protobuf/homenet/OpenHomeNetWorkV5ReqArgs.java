package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 50120; the server answers with OpenHomeNetWorkV5RspArgs.
 */
public class OpenHomeNetWorkV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int flag;

	@ProtoMember(2)
	private String mobile;

	@Override
	public String toString() {
		return "OpenHomeNetWorkV5ReqArgs [flag=" + flag + ", mobile=" + mobile + "]";
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
