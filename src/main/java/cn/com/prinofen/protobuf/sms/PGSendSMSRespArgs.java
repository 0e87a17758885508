/*
 * Protobuf response to an SMS send, reporting a status code, the target address, the failure
 * reason and error type, and the send time as a string. All fields are plain values set by setters
 * or by decoding, and toString prints every one of them.
 */
package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSendSMSRespArgs extends ProtoEntity {
	 /**
	  * Value 280, which this class names as a successful send; compare statusCode with this
	  * constant rather than writing the number inline.
	  */
	 public final static int SEND_SUCESS = 280 ;
	    /** 状态码 */ 
	    @ProtoMember(1)
	    private int statusCode;
	    /** 下发地址 */
	    @ProtoMember(2)
	    private String targetUri;
	    /** 失败原因*/
	    @ProtoMember(3)
	    private String reason;
	    /** 错误类型*/
	    @ProtoMember(4)
	    private String errortype;
	    /** 发送时间*/
	    @ProtoMember(5)
	    private String sendDatetime;
		/**
		 * An unfilled statusCode reads 0, which differs from SEND_SUCESS, so a response whose
		 * status was never set does not match success.
		 */
		public int getStatusCode() {
			return statusCode;
		}
		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
		public String getTargetUri() {
			return targetUri;
		}
		public void setTargetUri(String targetUri) {
			this.targetUri = targetUri;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public String getErrortype() {
			return errortype;
		}
		public void setErrortype(String errortype) {
			this.errortype = errortype;
		}
		public String getSendDatetime() {
			return sendDatetime;
		}
		public void setSendDatetime(String sendDatetime) {
			this.sendDatetime = sendDatetime;
		}
		@Override
		public String toString() {
			return "PGSendSMSRespArgs [statusCode=" + statusCode
					+ ", targetUri=" + targetUri + ", reason=" + reason
					+ ", errortype=" + errortype + ", sendDatetime="
					+ sendDatetime + "]";
		}
	    
	    
}
