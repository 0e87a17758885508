/*
 * Protobuf request body with one repeated field, the session list at tag 1; nothing is validated
 * here, and the list stays null until it is set.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNHistoryContactsV5ReqArgs extends ProtoEntity{
	@ProtoMember(1)
	private List<BNSessionListArgs> sessionList;

	public List<BNSessionListArgs> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<BNSessionListArgs> sessionList) {
		this.sessionList = sessionList;
	}

	
	
}
