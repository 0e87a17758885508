package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the args list of SendORGSmsResArgs.
 */
public class SendORGSMSRespArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private long mobileNo;

	@ProtoMember(3)
	private int deptid;

	@ProtoMember(4)
	private String nickName;

	@Override
	public String toString() {
		return "SendORGSMSRespArgs [statusCode=" + statusCode + ", mobileNo=" + mobileNo
				+ ", deptid=" + deptid + ", nickName=" + nickName + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
