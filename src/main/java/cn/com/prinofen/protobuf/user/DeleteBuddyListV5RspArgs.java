/*
 * Returns an int status code together with two int versions, one for contact groups and one for
 * the contact list, tagged ProtoMember 1 to 3 of a ProtoEntity.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DeleteBuddyListV5RspArgs extends ProtoEntity
{
	@ProtoMember(1)
	private int	statusCode;
	/**
	 * Both version fields are ints that read 0 until their setters run, while
	 * GetContactGroupReqArgs and GetContactListInfoReqArgs hold their versions as long.
	 */
	@ProtoMember(2)
	private int	contactGroupVersion;
	@ProtoMember(3)
	private int	contactListVersion;
	
	public int getStatusCode()
	{
		return statusCode;
	}
	
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
	
	public int getContactGroupVersion()
	{
		return contactGroupVersion;
	}
	
	public void setContactGroupVersion(int contactGroupVersion)
	{
		this.contactGroupVersion = contactGroupVersion;
	}
	
	public int getContactListVersion()
	{
		return contactListVersion;
	}
	
	public void setContactListVersion(int contactListVersion)
	{
		this.contactListVersion = contactListVersion;
	}

	@Override
	public String toString()
	{
		// Prints all three fields in ProtoMember order.
		return "DeleteBuddyListV5RspArgs [statusCode=" + statusCode + ", contactGroupVersion=" + contactGroupVersion + ", contactListVersion=" + contactListVersion + "]";
	}
	
}
