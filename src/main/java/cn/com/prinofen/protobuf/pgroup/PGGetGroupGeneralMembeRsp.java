/*
 * One ordinary member record in a member-list response, its five fields bound to @ProtoMember tags
 * 1 to 5 for the ProtoEntity serializer. It adds nickName to the fields of
 * PGFEOGetGroupMembersGroupRsp but is not Parcelable.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupGeneralMembeRsp extends ProtoEntity {
	@ProtoMember(1)
	private int userId;
	@ProtoMember(2)
	private String nickName;
	/**
	 * Plain int with no check behind it. This class overrides no equals, so two records with the
	 * same uri still compare by identity, unlike PGFEOGetGroupMembersGroupRsp.
	 */
	@ProtoMember(3)
	private int crc;
	@ProtoMember(4)
	private String uri;
	@ProtoMember(5)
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
		return "PGGetGroupGeneralMembeRsp [userId=" + userId + ", nickName="
				+ nickName + ", crc=" + crc + ", uri=" + uri + ", iicnickname="
				+ iicnickname + "]";
	}
}
