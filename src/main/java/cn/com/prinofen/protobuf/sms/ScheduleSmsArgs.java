/*
 * Protobuf pair of a scheduled SMS id and its version, both strings at tags 1 and 2, with no logic
 * beyond getters and setters; each stays null until it is set.
 */
package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ScheduleSmsArgs extends ProtoEntity {
	@ProtoMember(1)
	private String  scheduleSmsId;
	@ProtoMember(2)
    private String scheduleSmsVersion;
	public String getScheduleSmsId() {
		return scheduleSmsId;
	}
	public void setScheduleSmsId(String scheduleSmsId) {
		this.scheduleSmsId = scheduleSmsId;
	}
	public String getScheduleSmsVersion() {
		return scheduleSmsVersion;
	}
	public void setScheduleSmsVersion(String scheduleSmsVersion) {
		this.scheduleSmsVersion = scheduleSmsVersion;
	}
	
}
