/*
 * Carries one long contactGroupVersion as ProtoMember 1 of a ProtoEntity.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactGroupReqArgs extends ProtoEntity
{
	/**
	 * A static constant with no ProtoMember tag, so it is shared by all instances and is not among
	 * the tagged fields.
	 */
	public static final String	VERSION									= "contact_group_info_version";
	@ProtoMember(1)
	private long				contactGroupVersion;

	@Override
	public String toString()
	{
		return "GetContactGroupReqArgs [contactGroupVersion=" + contactGroupVersion + "]";
	}

	public void setContactGroupVersion(long contactGroupVersion){
		this.contactGroupVersion = contactGroupVersion;
	}
	
	public long getContactGroupVersion(){
		return contactGroupVersion;
	}
}
