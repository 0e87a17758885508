/*
 * Carries a long contactId at ProtoMember 1 and a String nickname at ProtoMember 2 as a
 * ProtoEntity.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class NTF_BecomeBuddyNotify extends ProtoEntity
{
	@ProtoMember(1)
	private long	contactId;
	@ProtoMember(2)
	private String	nickname;

	@Override
	public String toString()
	{
		return "NTF_BecomeBuddyNotify [contactId=" + contactId + " nickname=" + nickname + "]";
	}

	/**
	 * Under JavaBeans naming, this getter maps to a property nickName, while setNickname maps to
	 * nickname.
	 */
	public String getNickName()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public long getContactId()
	{
		return contactId;
	}

	public void setContactId(long contactId)
	{
		this.contactId = contactId;
	}
}
