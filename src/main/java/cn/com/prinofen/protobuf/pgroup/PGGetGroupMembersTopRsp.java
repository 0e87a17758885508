/*
 * One member entry for PGGetGroupMembersTopRspArgs.members, with uri at tag 1, nickName 2, userId
 * 3, crc 4 and iicnickname 5.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Same five fields as PGGetGroupGeneralMembeRsp but with different tag numbers, so the two types
 * are not interchangeable on the wire. Unlike PGFEOGetGroupMembersGroupRsp, it is not Parcelable
 * and defines no equals.
 */
public class PGGetGroupMembersTopRsp extends ProtoEntity {
	@ProtoMember(1)
	private String uri;
	@ProtoMember(2)
	private String nickName;
	@ProtoMember(3)
	private int userId;
	@ProtoMember(4)
	private int crc;
	@ProtoMember(5)
	private String iicnickname;
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getCrc() {
		return crc;
	}
	public void setCrc(int crc) {
		this.crc = crc;
	}
	
	public String getIicnickname() {
		return iicnickname;
	}
	public void setIicnickname(String iicnickname) {
		this.iicnickname = iicnickname;
	}
	@Override
	public String toString() {
		return "PGGetGroupMembersTopRsp [uri=" + uri + ", nickName="
				+ nickName + ", userId=" + userId + ", crc=" + crc
				+ ", iicnickname=" + iicnickname + "]";
	}
	
}
