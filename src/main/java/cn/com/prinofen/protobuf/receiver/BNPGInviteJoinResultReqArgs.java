/*
 * Reports whether an invitee joined a group, naming the group, the outcome code, the invitee and
 * the inviter. Six fields numbered 1 to 6 by @ProtoMember are set and read through plain
 * accessors, and toString is the only other method.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---加入群结果通知
 */

public class BNPGInviteJoinResultReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;                // 群uri
	/**
	 * Values other than 1 and 2 are stored as given, and 0 appears when the field was never set,
	 * which is neither success nor failure.
	 */
	@ProtoMember(2)
	private int groupJoinResult;            // 加群结果(1表示被邀请人加入成功；2表示被邀请人加入失败)
	@ProtoMember(3)
	private String groupInviteeUri;         //  被邀请人URI
	@ProtoMember(4)
	private String groupInviteeNickname;    // 被邀请人昵称
	@ProtoMember(5)
	private String groupInviterUri;         // 邀请人URI
	@ProtoMember(6)
	private String groupInviterNickname;    // 邀请人名称
	
	/**
	 * Concatenates the six fields in declaration order; null strings print as "null".
	 */
	@Override
  	public String toString() {
  		return "BNPGInviteJoinResultV5ReqArgs [groupUri=" + groupUri
  				+ ", groupJoinResult=" + groupJoinResult + ", groupInviteeUri="
  				+ groupInviteeUri + ", groupInviteeNickname="
  				+ groupInviteeNickname + ", groupInviterUri=" + groupInviterUri
  				+ ", groupInviterNickname=" + groupInviterNickname + "]";
  	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public int getGroupJoinResult() {
		return groupJoinResult;
	}

	/**
	 * Makes no check against the 1 and 2 described on the field.
	 */
	public void setGroupJoinResult(int groupJoinResult) {
		this.groupJoinResult = groupJoinResult;
	}

	public String getGroupInviteeUri() {
		return groupInviteeUri;
	}

	public void setGroupInviteeUri(String groupInviteeUri) {
		this.groupInviteeUri = groupInviteeUri;
	}

	public String getGroupInviteeNickname() {
		return groupInviteeNickname;
	}

	public void setGroupInviteeNickname(String groupInviteeNickname) {
		this.groupInviteeNickname = groupInviteeNickname;
	}

	public String getGroupInviterUri() {
		return groupInviterUri;
	}

	public void setGroupInviterUri(String groupInviterUri) {
		this.groupInviterUri = groupInviterUri;
	}

	public String getGroupInviterNickname() {
		return groupInviterNickname;
	}

	public void setGroupInviterNickname(String groupInviterNickname) {
		this.groupInviterNickname = groupInviterNickname;
	}
}
