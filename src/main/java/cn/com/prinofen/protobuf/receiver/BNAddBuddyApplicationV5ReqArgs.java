package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90106, which the server pushes and the client does not answer.
 */
public class BNAddBuddyApplicationV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String time;

	@ProtoMember(3)
	private String uri;

	@ProtoMember(4)
	private String addBuddyPhrase;

	@ProtoMember(5)
	private String desc;

	@ProtoMember(6)
	private int type;

	@Override
	public String toString() {
		return "BNAddBuddyApplicationV5ReqArgs [userId=" + userId + ", time=" + time + ", uri=" + uri
				+ ", addBuddyPhrase=" + addBuddyPhrase + ", desc=" + desc + ", type=" + type + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAddBuddyPhrase() {
		return addBuddyPhrase;
	}

	public void setAddBuddyPhrase(String addBuddyPhrase) {
		this.addBuddyPhrase = addBuddyPhrase;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
