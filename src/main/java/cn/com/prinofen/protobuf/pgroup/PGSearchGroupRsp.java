package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the groupList list of PGSearchGroupV5RspArgs.
 */
public class PGSearchGroupRsp extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String name;

	@ProtoMember(3)
	private String introduce;

	@ProtoMember(4)
	private String currentMemberCount;

	@ProtoMember(5)
	private String category;

	@ProtoMember(6)
	private String getGroupPortraitHds;

	@ProtoMember(7)
	private int validType;

	@Override
	public String toString() {
		return "PGSearchGroupRsp [uri=" + uri + ", name=" + name + ", introduce=" + introduce
				+ ", currentMemberCount=" + currentMemberCount + ", category=" + category
				+ ", getGroupPortraitHds=" + getGroupPortraitHds + ", validType=" + validType + "]";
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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCurrentMemberCount() {
		return currentMemberCount;
	}

	public void setCurrentMemberCount(String currentMemberCount) {
		this.currentMemberCount = currentMemberCount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getGetGroupPortraitHds() {
		return getGroupPortraitHds;
	}

	public void setGetGroupPortraitHds(String getGroupPortraitHds) {
		this.getGroupPortraitHds = getGroupPortraitHds;
	}

	public int getValidType() {
		return validType;
	}

	public void setValidType(int validType) {
		this.validType = validType;
	}
}
