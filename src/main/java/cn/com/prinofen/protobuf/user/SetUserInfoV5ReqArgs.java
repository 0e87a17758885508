package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20119; the server answers with SetUserInfoV5RspArgs.
 */
public class SetUserInfoV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String nickname;

	@ProtoMember(2)
	private String impresa;

	@ProtoMember(3)
	private String gender;

	@ProtoMember(4)
	private String birthDate;

	@ProtoMember(5)
	private String userRegion;

	@Override
	public String toString() {
		return "SetUserInfoV5ReqArgs [nickname=" + nickname + ", impresa=" + impresa
				+ ", gender=" + gender + ", birthDate=" + birthDate + ", userRegion=" + userRegion + "]";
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}
}
