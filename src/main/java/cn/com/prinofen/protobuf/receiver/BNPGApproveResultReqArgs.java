/*
 * Holds the same seven approval-result fields as the notify class above, numbered 1 to 7 by
 * @ProtoMember. It adds two constants that name the accept and refuse values of the result code.
 * Callers fill or read it through plain getters and setters, and no method validates or changes a
 * value.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---群审批结果通知
 */

public class BNPGApproveResultReqArgs  extends ProtoEntity {

	@ProtoMember(1)
	private String authorizeGroupUri;          //群的URI
	/**
	 * By its comment only 1 and 2 have meaning; an unset int reads as 0, which matches neither
	 * constant below.
	 */
	@ProtoMember(2)
	private int authorizeApproveResult;        //审批结果(1表示被邀请人同意；2表示拒绝被邀请人，邀请人会收到被拒绝通知)
	@ProtoMember(3)
	private String authorizeApproverUri;       //审批人客户端号码
	@ProtoMember(4)
	private String authorizeApproverNickname;  //审批人昵称
	@ProtoMember(5)
	private String authorizeApplicantUri;      //申请人客户端号码
	@ProtoMember(6)
	private String authorizeApplicantNickname; //申请人昵称
	@ProtoMember(7)
	private String authorizeApproveNote;       //审批说明
	
	public static final int APPROVE_RESULT_ACCEPT  = 1;  //审批通过
	public static final int APPROVE_RESULT_REFUSED = 2;  //审批拒绝
	
	public String getAuthorizeGroupUri() {
		return authorizeGroupUri;
	}
	
	public void setAuthorizeGroupUri(String authorizeGroupUri) {
		this.authorizeGroupUri = authorizeGroupUri;
	}
	
	public int getAuthorizeApproveResult() {
		return authorizeApproveResult;
	}
	
	/**
	 * Stores any int without checking it against APPROVE_RESULT_ACCEPT or APPROVE_RESULT_REFUSED,
	 * so a value such as 3 is kept as is.
	 */
	public void setAuthorizeApproveResult(int authorizeApproveResult) {
		this.authorizeApproveResult = authorizeApproveResult;
	}
	
	public String getAuthorizeApproverUri() {
		return authorizeApproverUri;
	}
	
	public void setAuthorizeApproverUri(String authorizeApproverUri) {
		this.authorizeApproverUri = authorizeApproverUri;
	}
	
	public String getAuthorizeApproverNickname() {
		return authorizeApproverNickname;
	}
	
	public void setAuthorizeApproverNickname(String authorizeApproverNickname) {
		this.authorizeApproverNickname = authorizeApproverNickname;
	}
	
	public String getAuthorizeApplicantUri() {
		return authorizeApplicantUri;
	}
	
	public void setAuthorizeApplicantUri(String authorizeApplicantUri) {
		this.authorizeApplicantUri = authorizeApplicantUri;
	}
	
	public String getAuthorizeApplicantNickname() {
		return authorizeApplicantNickname;
	}
	
	public void setAuthorizeApplicantNickname(String authorizeApplicantNickname) {
		this.authorizeApplicantNickname = authorizeApplicantNickname;
	}
	
	public String getAuthorizeApproveNote() {
		return authorizeApproveNote;
	}
	
	public void setAuthorizeApproveNote(String authorizeApproveNote) {
		this.authorizeApproveNote = authorizeApproveNote;
	}

	/**
	 * Unset strings print as "null"; the result prints as its number, for example 2 for a refusal,
	 * not as the constant's name.
	 */
	@Override
	public String toString() {
		return "BNPGApproveResultReqArgs [authorizeGroupUri=" + authorizeGroupUri
				+ ", authorizeApproveResult=" + authorizeApproveResult
				+ ", authorizeApproverUri=" + authorizeApproverUri
				+ ", authorizeApproverNickname=" + authorizeApproverNickname
				+ ", authorizeApplicantUri=" + authorizeApplicantUri
				+ ", authorizeApplicantNickname=" + authorizeApplicantNickname
				+ ", authorizeApproveNote=" + authorizeApproveNote + "]";
	}
}
