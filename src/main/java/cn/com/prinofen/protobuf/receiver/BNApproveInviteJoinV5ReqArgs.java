package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 移动：1.简易聊天室与群的群主、管理员审批用户的加入 
 * 2.简易聊天室用户可选择加入某简易聊天室 
 *
 */
public class BNApproveInviteJoinV5ReqArgs extends ProtoEntity {

    /**
     * type starts as "ApproveInviteJoin" on every new instance. It is never null unless
     * setType(null) is called.
     */
    private String type = "ApproveInviteJoin";
    @ProtoMember(1)
    private String groupUri;
    /**
     * 邀请加入的简易群的名字。
     */
    @ProtoMember(2)
    private String groupName;
    /**
     * 邀请人的URI
     */
    @ProtoMember(3)
    private String inviterUri;
    /**
     * 使用邀请人的企业短号
     */
    @ProtoMember(4)
    private String inviterNickname;

    @ProtoMember(5)
    private String inviterRemark;
    private List<BNApproveInviteJoinV5Req> users;
    

    /**
	 * @return the type
	 */
	public String getType() {
		// Returns "ApproveInviteJoin" unless setType has changed it.
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		// Overwrites the default value. Passing null removes it for this instance.
		this.type = type;
	}

	/**
	 * @return the groupUri
	 */
	public String getGroupUri() {
		return groupUri;
	}

	/**
	 * @param groupUri the groupUri to set
	 */
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	/**
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the inviterUri
     */
    public String getInviterUri() {
        return inviterUri;
    }

    /**
     * @param inviterUri the inviterUri to set
     */
    public void setInviterUri(String inviterUri) {
        this.inviterUri = inviterUri;
    }

    /**
     * @return the inviterNickname
     */
    public String getInviterNickname() {
        return inviterNickname;
    }

    /**
     * @param inviterNickname the inviterNickname to set
     */
    public void setInviterNickname(String inviterNickname) {
        this.inviterNickname = inviterNickname;
    }


    /**
     * @return the inviterRemark
     */
    public String getInviterRemark() {
        return inviterRemark;
    }

    /**
     * @param inviterRemark
     *            the inviterRemark to set
     */
    public void setInviterRemark(String inviterRemark) {
        this.inviterRemark = inviterRemark;
    }

    /**
     * @return the users
     */
    public List<BNApproveInviteJoinV5Req> getUsers() {
        // Returns the stored list itself, so changes made through it show up in this entity. It is
        // null until set.
        return users;
    }

    /**
     * @param users the users to set
     */
    public void setUsers(List<BNApproveInviteJoinV5Req> users) {
        this.users = users;
    }

}
