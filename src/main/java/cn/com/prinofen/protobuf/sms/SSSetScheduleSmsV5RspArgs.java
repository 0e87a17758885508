/*
 * Protobuf response to a scheduled SMS request, returning a status code, the schedule list
 * version, the id and version of the scheduled message, an error reason and a verification result.
 * The versions and ids are carried as strings, and all fields are set by setters or by decoding
 * without checks.
 */
package cn.com.prinofen.protobuf.sms;

import cn.com.prinofen.protobuf.account.CertificationRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SSSetScheduleSmsV5RspArgs extends ProtoEntity {
    /**
     * Value 200, which this class names as success for statusCode; an unfilled response reads 0
     * and so does not match it.
     */
    public final static int SEND_SUCESS = 200 ;
    /** 状态码 */ 
	@ProtoMember(1)
    private int statusCode;
	@ProtoMember(2)
    private String scheduleSmsListVersion;
	@ProtoMember(3)
    private String scheduleSmsId;
	@ProtoMember(4)
    private String scheduleSmsVersion;
	@ProtoMember(5)
    private String errorReason;
	/**
	 * Nested CertificationRspArgs message at tag 6; it is null until it is set, so callers should
	 * test it before use.
	 */
	@ProtoMember(6)
    private CertificationRspArgs verificationResult;
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getScheduleSmsListVersion() {
		return scheduleSmsListVersion;
	}
	public void setScheduleSmsListVersion(String scheduleSmsListVersion) {
		this.scheduleSmsListVersion = scheduleSmsListVersion;
	}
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
	public String getErrorReason() {
		return errorReason;
	}
	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}
	public CertificationRspArgs getVerificationResult() {
		return verificationResult;
	}
	public void setVerificationResult(CertificationRspArgs verificationResult) {
		this.verificationResult = verificationResult;
	}
	/**
	 * Prints all six fields in bracket form, with the nested verification result printed through
	 * its own toString.
	 */
	@Override
	public String toString() {
		return "SSSetScheduleSmsV5RspArgs [statusCode=" + statusCode
				+ ", scheduleSmsListVersion=" + scheduleSmsListVersion
				+ ", scheduleSmsId=" + scheduleSmsId + ", scheduleSmsVersion="
				+ scheduleSmsVersion + ", errorReason=" + errorReason
				+ ", verificationResult=" + verificationResult + "]";
	}
    


}
