package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the template list of GetSmsTemplateListV5RsqArgs.
 */
public class SmsTemplate extends ProtoEntity {

	@ProtoMember(1)
	private int templateId;

	@ProtoMember(2)
	private String templateName;

	@ProtoMember(3)
	private String templateContent;

	@ProtoMember(4)
	private String createDate;

	@Override
	public String toString() {
		return "SmsTemplate [templateId=" + templateId + ", templateName=" + templateName
				+ ", templateContent=" + templateContent + ", createDate=" + createDate + "]";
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
