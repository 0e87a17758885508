/*
 * Request carrying one value, the group URI, under @ProtoMember(1); the reply type
 * PGGetSMSQuotaRspArgs holds the same groupUri field beside the quotas.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 说明：获取群短信配额
 */
public class PGGetSMSQuotaReqArgs extends ProtoEntity{
	
	/**
	 * 群uri
	 */
	@ProtoMember(1)
	private String groupUri;

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	@Override
	public String toString() {
		// A groupUri that was never set prints as groupUri='null'.
		return "PGGetSMSQuota{" +
				"groupUri='" + groupUri + '\'' +
				'}';
	}
}
