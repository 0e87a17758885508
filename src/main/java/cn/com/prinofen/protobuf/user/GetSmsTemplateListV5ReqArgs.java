package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20142; the server answers with GetSmsTemplateListV5RsqArgs.
 */
public class GetSmsTemplateListV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int templateId;

	@ProtoMember(2)
	private int count;

	@Override
	public String toString() {
		return "GetSmsTemplateListV5ReqArgs [templateId=" + templateId + ", count=" + count + "]";
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
