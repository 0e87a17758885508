/*
 * Carries one long version number for an SMS-template change notice; an unset version reads 0.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class NTFSmsTemplateChange extends ProtoEntity {

	@ProtoMember(1)
	private long SmsTemplateVersion;

	@Override
	public String toString() {
		return "NTFSmsTemplateChange [SmsTemplateVersion=" + SmsTemplateVersion + "]";
	}

	public long getSmsTemplateVersion() {
		return SmsTemplateVersion;
	}

	public void setSmsTemplateVersion(long smsTemplateVersion) {
		// The capitalised field name differs from the parameter, so the assignment needs no this.
		// prefix.
		SmsTemplateVersion = smsTemplateVersion;
	}
	
}
