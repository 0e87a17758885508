/*
 * Asks to add entries to the blacklist through a single @ProtoMember field, a list of
 * AddToBlacklistV5BlackedReq. The getter hands back the stored list itself, not a copy.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class AddToBlacklistV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<AddToBlacklistV5BlackedReq> blacklist;

	@Override
	public String toString() {
		return "AddToBlacklistV5ReqArgs [blacklist=" + blacklist + "]";
	}

	public List<AddToBlacklistV5BlackedReq> getBlacklist() {
		return blacklist;
	}

	public void setBlacklist(List<AddToBlacklistV5BlackedReq> blacklist) {
		this.blacklist = blacklist;
	}

}
