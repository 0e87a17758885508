package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the result list of QueryOpUseRsp.
 */
public class QueryInfo extends ProtoEntity {

	@ProtoMember(1)
	private String number400;

	@ProtoMember(2)
	private String nickName;

	@ProtoMember(3)
	private String impresa;

	@ProtoMember(4)
	private boolean isFriend;

	@ProtoMember(5)
	private int sid;

	@ProtoMember(6)
	private String uri;

	@ProtoMember(7)
	private int userType;

	@ProtoMember(8)
	private String portraitCrc;

	@Override
	public String toString() {
		return "QueryInfo [number400=" + number400 + ", nickName=" + nickName + ", impresa=" + impresa
				+ ", isFriend=" + isFriend + ", sid=" + sid + ", uri=" + uri + ", userType=" + userType
				+ ", portraitCrc=" + portraitCrc + "]";
	}

	public String getNumber400() {
		return number400;
	}

	public void setNumber400(String number400) {
		this.number400 = number400;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImpresa() {
		return impresa;
	}

	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}
}
