/*
 * Holds a status code and a list of ints as the reply to a send-finish request, numbered 1 and 2
 * with @ProtoMember in a ProtoEntity subclass.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class MMSendFinishRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	/**
	 * Stays null until set; toString prints the list, for example "[2, 5]".
	 */
	@ProtoMember(2)
	private List<Integer> lacks;

	public String toString() {
		return "MMSendFinishResult [statusCode=" + this.statusCode + ", lacks="
				+ this.lacks + "]";
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this reply too.
	 */
	public List<Integer> getLacks() {
		return this.lacks;
	}

	public void setLacks(List<Integer> lacks) {
		this.lacks = lacks;
	}
}
