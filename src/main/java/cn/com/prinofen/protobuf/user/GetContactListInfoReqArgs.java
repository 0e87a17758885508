/*
 * Requests contact list info with a long version, an int count and a String loginId, tagged
 * ProtoMember 1 to 3.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactListInfoReqArgs extends ProtoEntity
{

	/**
	 * A static constant with no ProtoMember tag, so it is not among the tagged fields;
	 * GetContactGroupReqArgs has its own VERSION constant.
	 */
	public static final String	VERSION	= "contact_list_info_version";
	@ProtoMember(1)
	private long contactListInfoVersion;
	@ProtoMember(2)
	private int count;
	@ProtoMember(3)
	private String loginId;

	@Override
	public String toString()
	{
		// Prints all three tagged fields; a loginId that was never set prints as null.
		return "GetContactListInfoReqArgs [contactListInfoVersion=" + contactListInfoVersion + ", count=" + count
				+ ", loginId=" + loginId + "]";
	}

	public void setContactListInfoVersion(long lCIVersion){
		this.contactListInfoVersion = lCIVersion;
	}
	
	public long getContactListInfoVersion(){
		return contactListInfoVersion;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public int getCount(){
		return count;
	}
	
	public void setLoginId(String loginId){
		this.loginId = loginId;
	}
	
	public String getLoginId(){
		return loginId;
	}
}
