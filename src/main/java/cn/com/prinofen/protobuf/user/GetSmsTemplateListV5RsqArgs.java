/*
 * Returns an int status code, an int end template id, an int unPullFlag and a list of SmsTemplate
 * entries, tagged ProtoMember 1 to 4, with getters, setters and toString.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetSmsTemplateListV5RsqArgs extends ProtoEntity
{


	
	@ProtoMember(1)
	private int					statusCode;
	@ProtoMember(2)
	private int	endTemplateId;
	/**
	 * Set to 0 explicitly, the same value an int field gets by default, so a flag that was never
	 * set reads 0.
	 */
	@ProtoMember(3)
	private int unPullFlag = 0;
	@ProtoMember(4)
	private List<SmsTemplate> template;

	@Override
	public String toString()
	{
		return "GetSmsTemplateListV5RsqArgs [statusCode=" + statusCode + ", endTemplateId=" + endTemplateId
				+ ", unPullFlag=" + unPullFlag + ", template=" + template + "]";
	}

	public int getStatusCode(){
		return statusCode;
	}
	
	public void setStatusCode(int sc){
		statusCode = sc;
	}
	
	public int getEndTemplateId(){
		return endTemplateId;
	}
	
	public void setEndTemplateId(int eTId){
		endTemplateId = eTId;
	}
	
	public int getUnPullFlag(){
		return unPullFlag;
	}

	public void setUnPullFlag(int upf){
        unPullFlag = upf;
    }
	
	public List<SmsTemplate> getTemplate(){
		return template;
	}
	
	/**
	 * Keeps the list reference as passed; template stays null until this runs, in which case
	 * toString prints null for it.
	 */
	public void setTemplate(List<SmsTemplate> template){
		this.template = template;
	}
}
