/*
 * Carries an int user id at ProtoMember 1 and an int requestflag at ProtoMember 2 as a
 * ProtoEntity.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactInfoNickNameV5ReqArgs extends ProtoEntity
{
	

     @ProtoMember(1)
     private int userid;
     /**
      * GetContactInfoNickNameV5RspArgs also has a requestflag field, at ProtoMember 3 there.
      */
     @ProtoMember(2)
     private int requestflag;
	public int getUserid()
	{
		return userid;
	}
	public void setUserid(int userid)
	{
		this.userid = userid;
	}
	public int getRequestflag()
	{
		return requestflag;
	}
	public void setRequestflag(int requestflag)
	{
		this.requestflag = requestflag;
	}
	@Override
	public String toString()
	{
		// Builds a brace-style string with both fields.
		return "GetContactInfoNickNameV5ReqArgs{" +
				"userid=" + userid +
				", requestflag=" + requestflag +
				'}';
	}
	

	
	


	
	
}
