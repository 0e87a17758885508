/*
 * Mutable bean for one group, filled from cursor rows and turned back into ContentValues by
 * PGGroupDataStore. Only group id, name, type, identity, owner nickname and config reach the table
 * there. The portrait, receive policy, bulletin, member count, introduce and list version fields
 * are carried only through their accessors.
 */
package com.obvalin.sdk.imps.pgroup;

/**
 * PGroup群信息实体
 * 
 */
public class PGGroupData {
	private String group_name;
	private String group_id;
	private String portrait_crc;
	private int group_type;
	/**
	 * The store reads and writes this through the user_nickname column.
	 */
	private String owner_nickname;
	private int msg_receive_policy;
	/**
	 * Checked against nothing here; the store copies whatever int the identity column holds.
	 */
	private int identity;
	private String bulletin;
	/**
	 * Set only by callers, since nothing here counts member rows into it.
	 */
	private int current_member_count;
	private String introduce;
	/**
	 * Only the getGroupData overload that takes a group id alone fills this from the table. The
	 * other readers leave it at 0.
	 */
	private int config;

	public int getConfig() {
		return config;
	}

	public void setConfig(int config) {
		this.config = config;
	}

	private int groupListVersion;

	public int getGroupListVersion() {
		return groupListVersion;
	}

	public void setGroupListVersion(int groupListVersion) {
		this.groupListVersion = groupListVersion;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getMsg_receive_policy() {
		return msg_receive_policy;
	}

	public void setMsg_receive_policy(int msg_receive_policy) {
		this.msg_receive_policy = msg_receive_policy;
	}

	public String getPortrait_crc() {
		return portrait_crc;
	}

	public void setPortrait_crc(String portrait_crc) {
		this.portrait_crc = portrait_crc;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public int getCurrent_member_count() {
		return current_member_count;
	}

	public void setCurrent_member_count(int current_member_count) {
		this.current_member_count = current_member_count;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
