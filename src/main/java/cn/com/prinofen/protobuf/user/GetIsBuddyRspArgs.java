package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 20129, answering GetIsBuddyReqArgs.
 */
public class GetIsBuddyRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<UserInfo> userInfo;

	@ProtoMember(2)
	private int statusCode;

	@Override
	public String toString() {
		return "GetIsBuddyRspArgs [userInfo=" + userInfo + ", statusCode=" + statusCode + "]";
	}

	public List<UserInfo> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(List<UserInfo> userInfo) {
		this.userInfo = userInfo;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
