/*
 * Carries a notice that someone was invited into a group and the invitation awaits approval: the
 * target group, the inviter's details, and the invitee list held as one nested object. Each field
 * pairs a @ProtoMember number with a plain getter and setter, so the class holds state only and
 * needs no order of calls.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：被邀请加入群，审批通知
 */

public class BNPGApproveInviteJoinNotify  extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;            //被邀请加入的群的群uri
	@ProtoMember(2)
	private String groupName;           //被邀请加入的群的群名称
	@ProtoMember(3)
	private String groupInviterUri;     //邀请人的客户端号码
	@ProtoMember(4)
    private String groupInviterNickname; //邀请人在被邀请加入的群中的昵称
	@ProtoMember(5)
    private String groupInviterRemark;  //邀请人在被邀请加入的群中的备注名
	/**
	 * groupUserList is a single object of its own type, not a Java list, and stays null until set.
	 */
	@ProtoMember(6)
	private BNPGApproveInviteJoinV5UserReq groupUserList; //被邀请的人列表

	
	public String getGroupUri() {
  		return groupUri;
  	}

  	public void setGroupUri(String groupUri) {
  		this.groupUri = groupUri;
  	}

  	public String getGroupName() {
  		return groupName;
  	}

  	public void setGroupName(String groupName) {
  		this.groupName = groupName;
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

    public String getGroupInviterRemark() {
  		return groupInviterRemark;
  	}

  	public void setGroupInviterRemark(String groupInviterRemark) {
  		this.groupInviterRemark = groupInviterRemark;
  	}
  	
  	/**
  	 * Returns the stored reference itself, so changes made through it show in this notify.
  	 */
  	public BNPGApproveInviteJoinV5UserReq getGroupUserList() {
  		return groupUserList;
  	}

  	public void setGroupUserList(BNPGApproveInviteJoinV5UserReq groupUserList) {
  		this.groupUserList = groupUserList;
  	}

	/**
	 * String concatenation prints unset fields as "null" and prints groupUserList through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "BNPGApproveInviteJoinNotify [groupUri=" + groupUri
				+ ", groupName=" + groupName + ", groupInviterUri="
				+ groupInviterUri + ", groupInviterNickname="
				+ groupInviterNickname + ", groupInviterRemark="
				+ groupInviterRemark + ", groupUserList=" + groupUserList
				+ "]";
	}
}
