/*
 * One administrator entry for PGGetGroupMembersAllRspArgs.adminMembers. It has the fields of
 * PGGetGroupGeneralMembeRsp plus identity at tag 3, which moves crc, uri and iicnickname to tags
 * 4, 5 and 6 instead of 3, 4 and 5. The same field names therefore sit under different tag numbers
 * in the two classes, so one cannot be read as the other on the wire.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupMembersAdminRsp extends ProtoEntity {
	@ProtoMember(1)
	private int userId;
	@ProtoMember(2)
	private String nickName;
	/**
	 * The one field that general member entries lack; it is an int with the same name as the field
	 * at tag 12 of PGGetGroupInfoDataRspArgs.
	 */
	@ProtoMember(3)
	private int identity;
	@ProtoMember(4)
	private int crc;
	@ProtoMember(5)
	private String uri;
	@ProtoMember(6)
	private String iicnickname;
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getIicnickname() {
		return iicnickname;
	}

	public void setIicnickname(String iicnickname) {
		this.iicnickname = iicnickname;
	}

	@Override
	public String toString() {
		return "PGGetGroupMembersAdminRsp [userId=" + userId + ", nickName="
				+ nickName + ", identity=" + identity + ", crc=" + crc
				+ ", uri=" + uri + ", iicnickname=" + iicnickname + "]";
	}
}
