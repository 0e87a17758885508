/*
 * Holds five strings tagged ProtoMember 1 to 5: a uri and a name, the inviter's uri and nickname,
 * and the invitee's uri. toString joins all five for logging, and each field sits right above its
 * own getter and setter.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 超过了加入的群组最大数
 *
 */
public class BNAsynOverJoinDGGroupLimitRequest extends ProtoEntity {


	/**
	 * All five fields are Strings with no default, so each getter returns null until its setter
	 * runs.
	 */
	@ProtoMember(1)
	private String uri; 
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@ProtoMember(2)
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 群邀请人的uri
	 */
	@ProtoMember(3)
	private String inviterUri;  

	public String getInviterUri() {
		return inviterUri;
	}

	public void setInviterUri(String inviterUri) {
		this.inviterUri = inviterUri;
	}

	/**
	 * 群邀请人的简易群内呢称
	 */
	@ProtoMember(4)
	private String invterNickname; 
	
	public String getInvterNickname() {
		return invterNickname;
	}

	public void setInvterNickname(String invterNickname) {
		this.invterNickname = invterNickname;
	}

	/**
	 * 被邀请人的uri
	 */
	@ProtoMember(5)
	private String inviteeUri;

	public String getInviteeUri() {
		return inviteeUri;
	}

	public void setInviteeUri(String inviteeUri) {
		this.inviteeUri = inviteeUri;
	}

	@Override
	public String toString() {
		// Fields print in tag order, and an unset one shows as the text null, e.g. name=null.
		return "BNAsynOverJoinDGGroupLimitRequest [uri=" + uri + ", name="
				+ name + ", inviterUri=" + inviterUri + ", invterNickname="
				+ invterNickname + ", inviteeUri=" + inviteeUri + "]";
	}
}
