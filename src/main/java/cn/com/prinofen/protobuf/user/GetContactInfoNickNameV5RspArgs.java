/*
 * Returns an int status code, a list of UserInfoForCircle entries and an int requestflag as
 * ProtoMember 1 to 3; the list sits between the two ints in member order.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetContactInfoNickNameV5RspArgs extends ProtoEntity
{

	@ProtoMember(1)
	private int statusCode;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly as
	 * well as through getUserinfo.
	 */
	@ProtoMember(2)
	List<UserInfoForCircle> userinfo;
	@ProtoMember(3)
	private int requestflag;
	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}



	public int getRequestflag()
	{
		return requestflag;
	}





	public void setRequestflag(int requestflag)
	{
		this.requestflag = requestflag;
	}


	public List<UserInfoForCircle> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfoForCircle> userinfo) {
		this.userinfo = userinfo;
	}

	@Override
	public String toString() {
		// Prints the fields in the order statusCode, requestflag, userinfo, which differs from
		// their ProtoMember order.
		return "GetContactInfoNickNameV5RspArgs{" +
				"statusCode=" + statusCode +
				", requestflag=" + requestflag +
				", userinfo=" + userinfo +
				'}';
	}


}
