package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20140; the server answers with CreateSmsTemplateV5Rsp.
 */
public class CreateSmsTemplateV5Req extends ProtoEntity {

	@ProtoMember(1)
	private int templateId;

	@ProtoMember(2)
	private String templateName;

	@ProtoMember(3)
	private String templateContent;

	@Override
	public String toString() {
		return "CreateSmsTemplateV5Req [templateId=" + templateId + ", templateName=" + templateName
				+ ", templateContent=" + templateContent + "]";
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}
}
