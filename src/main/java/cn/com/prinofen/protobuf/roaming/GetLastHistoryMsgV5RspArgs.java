/*
 * Protobuf response to the latest-history request, returning a status code and a session list in
 * the same GetSessionListArgs shape that the request uses.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetLastHistoryMsgV5RspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	
	@ProtoMember(2)
	private List<GetSessionListArgs> sessionList;
	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public List<GetSessionListArgs> getSessionList() {
		return sessionList;
	}
	public void setSessionList(List<GetSessionListArgs> sessionList) {
		this.sessionList = sessionList;
	}
	
	
	/**
	 * Prints only the status code, so log lines built from it never show the returned sessions.
	 */
	@Override
	public String toString() {
		return "GetLastHistoryMsgV5RspArgs[statusCode=" + statusCode + "]";
	}
}
