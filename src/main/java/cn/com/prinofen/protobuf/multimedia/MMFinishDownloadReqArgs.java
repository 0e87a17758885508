/*
 * Carries only a conversation id string, @ProtoMember 1, in a ProtoEntity subclass; toString shows
 * it, or "null" when unset.
 */
package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMFinishDownloadReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String convId;

	public String toString() {
		return "MMFinishDownloadArgs [convId=" + this.convId + "]";
	}

	public String getConvId() {
		return this.convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}
}
