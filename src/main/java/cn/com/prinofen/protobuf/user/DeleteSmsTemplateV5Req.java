package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20141; the server answers with DeleteSmsTemplateV5Rsq.
 */
public class DeleteSmsTemplateV5Req extends ProtoEntity {

	@ProtoMember(1)
	private int templateId;

	@Override
	public String toString() {
		return "DeleteSmsTemplateV5Req [templateId=" + templateId + "]";
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}
}
