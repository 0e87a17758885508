package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the dgGetGroupMembers list of DGGetGroupAllMembersRspArgs.
 */
public class DGGetGroupAllMembersRsp extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String uri;

	@ProtoMember(3)
	private int crc;

	@ProtoMember(4)
	private String nickName;

	@Override
	public String toString() {
		return "DGGetGroupAllMembersRsp [userId=" + userId + ", uri=" + uri + ", crc=" + crc
				+ ", nickName=" + nickName + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
