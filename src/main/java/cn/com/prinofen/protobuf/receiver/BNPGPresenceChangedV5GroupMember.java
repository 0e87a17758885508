/*
 * Holds one group member as the server describes it: URI, state, nickname, client type, role,
 * invite flag, gender, portraitCrc, svcid and an admin-modified flag. Ten fields numbered 1 to 10
 * by @ProtoMember are read and written through plain accessors, and instances sit in the
 * memberList of BNPGPresenceChangedV5Group.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：服务器下发的V5群成员信息
 */

public class BNPGPresenceChangedV5GroupMember extends ProtoEntity {
	
	@ProtoMember(1)
	private String uri;
	/**
	 * The int codes state, identity, enableMemberInvited, gender, svcid and modifyByAdmin have no
	 * named values here and read 0 when unset, so an unset field can't be told from an explicit 0.
	 */
	@ProtoMember(2)
	private int state;
	@ProtoMember(3)
	private String nickname;
	/**
	 * clientType is a String, unlike the int codes, and is null when unset.
	 */
	@ProtoMember(4)
	private String clientType;
	@ProtoMember(5)
	private int identity;
	@ProtoMember(6)
	private int enableMemberInvited;
	@ProtoMember(7)
	private int gender;
	@ProtoMember(8)
	private String portraitCrc;
	@ProtoMember(9)
	private int svcid;
	@ProtoMember(10)
	private int modifyByAdmin;
	
	/**
	 * Ints print as numbers and unset strings as "null".
	 */
	@Override
	public String toString() {
		return "BNPGPresenceChangedV5GroupMember [uri=" + uri + ", state="
				+ state + ", nickname=" + nickname + ", clientType="
				+ clientType + ", identity=" + identity
				+ ", enableMemberInvited=" + enableMemberInvited + ", gender="
				+ gender + ", portraitCrc=" + portraitCrc + ", svcid=" + svcid
				+ ", modifyByAdmin=" + modifyByAdmin + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getEnableMemberInvited() {
		return enableMemberInvited;
	}

	public void setEnableMemberInvited(int enableMemberInvited) {
		this.enableMemberInvited = enableMemberInvited;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}

	public int getSvcid() {
		return svcid;
	}

	public void setSvcid(int svcid) {
		this.svcid = svcid;
	}

	public int getModifyByAdmin() {
		return modifyByAdmin;
	}

	public void setModifyByAdmin(int modifyByAdmin) {
		this.modifyByAdmin = modifyByAdmin;
	}
}
