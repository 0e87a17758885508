package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the addressBookRspList list of UploadAddressBookRspArgs.
 */
public class AddressBookRsp extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private long mobile;

	@ProtoMember(3)
	private int sid;

	@ProtoMember(4)
	private int subPrinofen;

	@ProtoMember(5)
	private String carrier;

	@ProtoMember(6)
	private int isCMCC;

	@ProtoMember(7)
	private String region;

	@Override
	public String toString() {
		return "AddressBookRsp [userId=" + userId + ", mobile=" + mobile + ", sid=" + sid
				+ ", subPrinofen=" + subPrinofen + ", carrier=" + carrier + ", isCMCC=" + isCMCC
				+ ", region=" + region + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getSubPrinofen() {
		return subPrinofen;
	}

	public void setSubPrinofen(int subPrinofen) {
		this.subPrinofen = subPrinofen;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public int getIsCMCC() {
		return isCMCC;
	}

	public void setIsCMCC(int isCMCC) {
		this.isCMCC = isCMCC;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
