package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the blackList list of ACK_GetBlackListResponse.
 */
public class BlackListInfo extends ProtoEntity {

	@ProtoMember(1)
	private String localName;

	@ProtoMember(2)
	private String uri;

	@ProtoMember(3)
	private String nickname;

	@ProtoMember(4)
	private String impresa;

	@ProtoMember(5)
	private int userId;

	@Override
	public String toString() {
		return "BlackListInfo [localName=" + localName + ", uri=" + uri + ", nickname=" + nickname
				+ ", impresa=" + impresa + ", userId=" + userId + "]";
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImpresa() {
		return impresa;
	}

	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
