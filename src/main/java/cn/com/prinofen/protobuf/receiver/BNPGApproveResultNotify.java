/*
 * Holds the result of a group join application as the group service reports it: which group, the
 * numeric outcome, who decided it, who applied, and an optional note. Seven fields, numbered 1 to
 * 7 in order by @ProtoMember, are reached only through plain getters and setters, and nothing here
 * checks or derives a value.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---群审批结果通知
 */

public class BNPGApproveResultNotify extends ProtoEntity {

	@ProtoMember(1)
	private String authorizeGroupUri;          //群的URI
	/**
	 * An int with no range check here; if never set it reads as 0, which a reader can't tell apart
	 * from an explicit 0.
	 */
	@ProtoMember(2)
	private int authorizeApproveResult;        //审批结果
	@ProtoMember(3)
	private String authorizeApproverUri;       //审批人客户端号码
	@ProtoMember(4)
	private String authorizeApproverNickname;  //审批人昵称
	@ProtoMember(5)
	private String authorizeApplicantUri;      //申请加入人的手机号
	@ProtoMember(6)
	private String authorizeApplicantNickname; //申请加入人的昵称
	@ProtoMember(7)
	private String authorizeApproveNote;       //审批说明

	public String getAuthorizeGroupUri() {
		return authorizeGroupUri;
	}

	public void setAuthorizeGroupUri(String authorizeGroupUri) {
		this.authorizeGroupUri = authorizeGroupUri;
	}

	/**
	 * Returns the raw int; this class maps no result values to names.
	 */
	public int getAuthorizeApproveResult() {
		return authorizeApproveResult;
	}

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

	/**
	 * The note is null when never set, since no default fills it.
	 */
	public String getAuthorizeApproveNote() {
		return authorizeApproveNote;
	}

	public void setAuthorizeApproveNote(String authorizeApproveNote) {
		this.authorizeApproveNote = authorizeApproveNote;
	}

	/**
	 * Prints every field in declaration order; unset strings show as "null" and an unset result as
	 * 0.
	 */
	@Override
	public String toString() {
		return "PGApproveResultNotifyRspArgs [authorizeGroupUri="
				+ authorizeGroupUri + ", authorizeApproveResult="
				+ authorizeApproveResult + ", authorizeApproverUri="
				+ authorizeApproverUri + ", authorizeApproverNickname="
				+ authorizeApproverNickname + ", authorizeApplicantUri="
				+ authorizeApplicantUri + ", authorizeApplicantNickname="
				+ authorizeApplicantNickname + ", authorizeApproveNote="
				+ authorizeApproveNote + "]";
	}
}
