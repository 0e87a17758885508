/*
 * Tells a member they have left or been removed from a group. It carries the group's URI and name
 * and the member's role code, numbered 1 to 3 by @ProtoMember and read through plain getters and
 * setters.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---被踢出群组
 */

public class BNPGNewDeleteReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;             //群uri
	@ProtoMember(2)
	private String groupName;            //群名称
	/**
	 * An unset int also reads 0, the same value the comment gives for removal.
	 */
	@ProtoMember(3)
	private int groupIdentity;           //成员身份(被踢出群退出群，此字段为０)
	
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

	public int getGroupIdentity() {
		return groupIdentity;
	}

	public void setGroupIdentity(int groupIdentity) {
		this.groupIdentity = groupIdentity;
	}	
}
