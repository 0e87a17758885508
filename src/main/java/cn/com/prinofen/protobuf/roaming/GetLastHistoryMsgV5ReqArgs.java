/*
 * Protobuf request asking for the latest history messages of several sessions, each session
 * described by one GetSessionListArgs entry.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetLastHistoryMsgV5ReqArgs extends ProtoEntity {
	/**
	 * Event name offered for the event field; nothing in this class assigns it, so a caller must
	 * pass it to setEvent.
	 */
	public static final String EVENT = "GetLastHistoryMsg";
	
	@ProtoMember(1)
	private String event;
	
	@ProtoMember(2)
	private List<GetSessionListArgs> sessionList;

	public List<GetSessionListArgs> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<GetSessionListArgs> sessionList) {
		this.sessionList = sessionList;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
	
	
	
}
