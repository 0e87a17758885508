package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90176, which the server pushes and the client does not answer.
 */
public class BNPGDeleteMemberV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<BNPGDeleteMemberV5Member> memberList;

	@Override
	public String toString() {
		return "BNPGDeleteMemberV5ReqArgs [memberList=" + memberList + "]";
	}

	public List<BNPGDeleteMemberV5Member> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<BNPGDeleteMemberV5Member> memberList) {
		this.memberList = memberList;
	}
}
