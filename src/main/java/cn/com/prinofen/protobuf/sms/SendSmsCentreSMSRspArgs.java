/*
 * Protobuf response from an SMS centre send, carrying an overall status code, a list of
 * per-receiver SendSMSRespArgs results and the send time as a string.
 */
package cn.com.prinofen.protobuf.sms;

import cn.com.prinofen.protobuf.message.SendSMSRespArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class SendSmsCentreSMSRspArgs extends ProtoEntity {
	/** 状态码*/
	 @ProtoMember(1)
	 private int statusCode;
	 /**
	  * Repeated nested message at tag 2; it stays null until set, so check it for null before
	  * iterating.
	  */
	 @ProtoMember(2)
	    /**  接收方返回的结果 */
	 private List<SendSMSRespArgs> rspResult;
	 @ProtoMember(3)
	 private String sendTime;
	 
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public List<SendSMSRespArgs> getRspResult() {
		return rspResult;
	}
	public void setRspResult(List<SendSMSRespArgs> rspResult) {
		this.rspResult = rspResult;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}  

}
