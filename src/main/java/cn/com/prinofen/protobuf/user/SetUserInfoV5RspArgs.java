package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20119, answering SetUserInfoV5ReqArgs.
 */
public class SetUserInfoV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String name;

	@ProtoMember(3)
	private String nickname;

	@ProtoMember(4)
	private String impresa;

	@ProtoMember(5)
	private String birthDate;

	@ProtoMember(6)
	private String userRegion;

	@ProtoMember(7)
	private String gender;

	@Override
	public String toString() {
		return "SetUserInfoV5RspArgs [statusCode=" + statusCode + ", name=" + name
				+ ", nickname=" + nickname + ", impresa=" + impresa + ", birthDate=" + birthDate
				+ ", userRegion=" + userRegion + ", gender=" + gender + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
