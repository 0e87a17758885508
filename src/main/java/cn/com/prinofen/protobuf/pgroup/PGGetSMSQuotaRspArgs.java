/*
 * Reply to the group SMS quota request: a numeric status, the group URI, and the daily and monthly
 * per-member quotas, tagged @ProtoMember 1 to 4. Both quotas are held as text, so a caller needing
 * arithmetic must parse them and handle null when a field was never set.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 说明：获取群短信配额
 */
public class PGGetSMSQuotaRspArgs extends ProtoEntity{
	/**
	 * 状态码
	 */
	@ProtoMember(1)
	private int statusCode;

	/**
	 * Group the quotas belong to, the same value the request sends as groupUri.
	 */
	@ProtoMember(2)
	private String groupUri;

	/**
	 * 群成员每日发送短信配额
	 */
	@ProtoMember(3)
	private String smsDailyQuota;

	/**
	 *群成员每月发送短信配额
	 */
	@ProtoMember(4)
	private String smsMonthlyQuota;


	/**
	 * Reads 0 when the status was never set, since int fields default to zero.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getSmsDailyQuota() {
		return smsDailyQuota;
	}

	public void setSmsDailyQuota(String smsDailyQuota) {
		this.smsDailyQuota = smsDailyQuota;
	}

	public String getSmsMonthlyQuota() {
		return smsMonthlyQuota;
	}

	public void setSmsMonthlyQuota(String smsMonthlyQuota) {
		this.smsMonthlyQuota = smsMonthlyQuota;
	}

	@Override
	public String toString() {
		return "PGGetSMSQuotaRspArgs{" +
				"statusCode=" + statusCode +
				", groupUri='" + groupUri + '\'' +
				", smsDailyQuota='" + smsDailyQuota + '\'' +
				", smsMonthlyQuota='" + smsMonthlyQuota + '\'' +
				'}';
	}
}
