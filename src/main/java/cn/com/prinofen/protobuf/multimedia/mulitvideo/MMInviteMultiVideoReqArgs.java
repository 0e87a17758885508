package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Invites multi-video请求参数
 * 
 */
public class MMInviteMultiVideoReqArgs extends ProtoEntity{
	/**
	 * Tags 1 to 5 are the protobuf field numbers for this request. Renumbering or reusing one
	 * breaks decoding by peers that use the old layout.
	 */
	@ProtoMember(1)
	private String sessionId;
	@ProtoMember(2)
	private String invitor;
	@ProtoMember(3)
	private String mvType;
	@ProtoMember(4)
	private String inviteCallId;
	@ProtoMember(5)
	private String inviteCseq;
	
	/**
	 * Public and argument-free so an empty instance can be built and filled field by field. Every
	 * field stays null until set.
	 */
	public MMInviteMultiVideoReqArgs() {
		
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the invitor
	 */
	public String getInvitor() {
		return invitor;
	}

	/**
	 * @param invitor the invitor to set
	 */
	public void setInvitor(String invitor) {
		this.invitor = invitor;
	}

	/**
	 * @return the mvType
	 */
	public String getMvType() {
		return mvType;
	}

	/**
	 * @param mvType the mvType to set
	 */
	public void setMvType(String mvType) {
		this.mvType = mvType;
	}

	/**
	 * @return the inviteCallId
	 */
	public String getInviteCallId() {
		return inviteCallId;
	}

	/**
	 * @param inviteCallId the inviteCallId to set
	 */
	public void setInviteCallId(String inviteCallId) {
		this.inviteCallId = inviteCallId;
	}

	/**
	 * @return the inviteCseq
	 */
	public String getInviteCseq() {
		return inviteCseq;
	}

	/**
	 * @param inviteCseq the inviteCseq to set
	 */
	public void setInviteCseq(String inviteCseq) {
		this.inviteCseq = inviteCseq;
	}
	
}
