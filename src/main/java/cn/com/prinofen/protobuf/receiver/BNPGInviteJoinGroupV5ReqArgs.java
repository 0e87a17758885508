/*
 * Describes an invitation to join a group as the group service sends it: the group's URI, name,
 * category, introduction, member counts, member display type, server-made portrait address, and
 * the inviter. Ten fields numbered 1 to 10 by @ProtoMember are exposed through plain getters and
 * setters, with toString placed ahead of them. None of the methods checks or combines values.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---被邀请加入群
 */

public class BNPGInviteJoinGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String inviteGroupUri;             //群uri
	@ProtoMember(2)
	private String inviteGroupName;            //群名称
	@ProtoMember(3)
	private String inviteGroupCategory;        //群分类
	@ProtoMember(4)
	private String inviteGroupIntroduce;       //群介绍
	/**
	 * The two counts are independent ints, and nothing here keeps the current count at or below
	 * the limit, so a message with 52 current members and a limit of 50 is held unchanged.
	 */
	@ProtoMember(5)
	private int inviteGroupCurrentMemberCount; //群目前已有成员数
	@ProtoMember(6)
	private int inviteGroupLimitMemberCount;   //群人数上限
	/**
	 * An int code whose values aren't defined in this class; it reads 0 when unset.
	 */
	@ProtoMember(7)
	private int inviteGroupValidType;          //群显示成员类型
	@ProtoMember(8)
	private String inviteGroupGetPortraitHds;  //群头像hds地址--此群头像是由server端生成
	@ProtoMember(9)
	private String inviteInviterUri;           //邀请人URI
	@ProtoMember(10)
	private String inviteInviterNickname;      //邀请人名称

	/**
	 * Lists all ten fields; unset strings print as "null" and unset ints as 0.
	 */
	@Override
	public String toString() {
		return "BNPGInviteJoinGroupV5ReqArgs [inviteGroupUri=" + inviteGroupUri
				+ ", inviteGroupName=" + inviteGroupName
				+ ", inviteGroupCategory=" + inviteGroupCategory
				+ ", inviteGroupIntroduce=" + inviteGroupIntroduce
				+ ", inviteGroupCurrentMemberCount="
				+ inviteGroupCurrentMemberCount
				+ ", inviteGroupLimitMemberCount="
				+ inviteGroupLimitMemberCount + ", inviteGroupValidType="
				+ inviteGroupValidType + ", inviteGroupGetPortraitHds="
				+ inviteGroupGetPortraitHds + ", inviteInviterUri="
				+ inviteInviterUri + ", inviteInviterNickname="
				+ inviteInviterNickname + "]";
	}

	public String getInviteGroupUri() {
		return inviteGroupUri;
	}
	
	public void setInviteGroupUri(String inviteGroupUri) {
		this.inviteGroupUri = inviteGroupUri;
	}
	
	public String getInviteGroupName() {
		return inviteGroupName;
	}
	
	public void setInviteGroupName(String inviteGroupName) {
		this.inviteGroupName = inviteGroupName;
	}
	
	public String getInviteGroupCategory() {
		return inviteGroupCategory;
	}
	
	public void setInviteGroupCategory(String inviteGroupCategory) {
		this.inviteGroupCategory = inviteGroupCategory;
	}
	
	public String getInviteGroupIntroduce() {
		return inviteGroupIntroduce;
	}
	
	public void setInviteGroupIntroduce(String inviteGroupIntroduce) {
		this.inviteGroupIntroduce = inviteGroupIntroduce;
	}
	
	public int getInviteGroupCurrentMemberCount() {
		return inviteGroupCurrentMemberCount;
	}
	
	/**
	 * Accepts any int, negatives included, with no comparison against the limit.
	 */
	public void setInviteGroupCurrentMemberCount(int inviteGroupCurrentMemberCount) {
		this.inviteGroupCurrentMemberCount = inviteGroupCurrentMemberCount;
	}
	
	public int getInviteGroupLimitMemberCount() {
		return inviteGroupLimitMemberCount;
	}
	
	/**
	 * Likewise stores the limit as given, so a limit of 0 reads the same as one never set.
	 */
	public void setInviteGroupLimitMemberCount(int inviteGroupLimitMemberCount) {
		this.inviteGroupLimitMemberCount = inviteGroupLimitMemberCount;
	}
	
	public int getInviteGroupValidType() {
		return inviteGroupValidType;
	}
	
	public void setInviteGroupValidType(int inviteGroupValidType) {
		this.inviteGroupValidType = inviteGroupValidType;
	}
	
	public String getInviteGroupGetPortraitHds() {
		return inviteGroupGetPortraitHds;
	}
	
	/**
	 * Keeps the address string as given, with no format or presence check.
	 */
	public void setInviteGroupGetPortraitHds(String inviteGroupGetPortraitHds) {
		this.inviteGroupGetPortraitHds = inviteGroupGetPortraitHds;
	}
	
	/**
	 * The inviter is identified only by URI and nickname.
	 */
	public String getInviteInviterUri() {
		return inviteInviterUri;
	}
	
	public void setInviteInviterUri(String inviteInviterUri) {
		this.inviteInviterUri = inviteInviterUri;
	}
	
	public String getInviteInviterNickname() {
		return inviteInviterNickname;
	}
	
	public void setInviteInviterNickname(String inviteInviterNickname) {
		this.inviteInviterNickname = inviteInviterNickname;
	}
}
