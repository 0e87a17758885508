/*
 * Holds the fields of a group-info update request: the group uri, four text attributes and three
 * int settings. Each is stored by its setter and read by its getter under its @ProtoMember tag.
 * toString prints every field on one line for logging.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdateGroupInfoReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String name;

	@ProtoMember(3)
	private String category;

	@ProtoMember(4)
	private String introduce;

	@ProtoMember(5)
	private String bulletin;
	
	/**
	 * [0， 不被搜索];[1, 被搜索]
	 */
	@ProtoMember(6)
	private int enableSearched;
	
	/**
	 * 加入群方式 0，1，2  access's type
	 */
	@ProtoMember(7)
	private int validType;
	
	/**
	 * [0 不许邀请]， [1 允许邀请]
	 */
	@ProtoMember(8)
	private int enableMemberInvited;

	/**
	 * The explicit no-argument constructor leaves every String null and every int 0 until setters
	 * or decoding fill them.
	 */
	public PGUpdateGroupInfoReqArgs() {
	}

	@Override
	public String toString() {
		// Strings print without quotes, so a null name and the text "null" both appear as
		// name=null here.
		return "PGUpdateGroupInfoReqArgs [uri=" + uri + ", name=" + name + ", category=" + category + ", introduce="
				+ introduce + ", bulletin=" + bulletin + ", enableSearched=" + enableSearched + ", validType="
				+ validType + ", enableMemberInvited=" + enableMemberInvited + "]";
	}
	

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}


	public int getEnableSearched() {
		return enableSearched;
	}

	/**
	 * Stores any int; values other than the documented 0 and 1 are passed through unchanged.
	 */
	public void setEnableSearched(int enableSearched) {
		this.enableSearched = enableSearched;
	}

	public int getValidType() {
		return validType;
	}

	public void setValidType(int validType) {
		// No range check is made, so a value outside the documented 0, 1 and 2 is kept as given.
		this.validType = validType;
	}

	public int getEnableMemberInvited() {
		return enableMemberInvited;
	}

	public void setEnableMemberInvited(int enableMemberInvited) {
		this.enableMemberInvited = enableMemberInvited;
	}
	
	

}
