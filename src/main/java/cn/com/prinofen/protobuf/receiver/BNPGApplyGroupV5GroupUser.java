package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the userList list of BNPGApplyGroupV5Group.
 */
public class BNPGApplyGroupV5GroupUser extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String nickname;

	@ProtoMember(3)
	private String note;

	@Override
	public String toString() {
		return "BNPGApplyGroupV5GroupUser [uri=" + uri + ", nickname=" + nickname + ", note=" + note + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
