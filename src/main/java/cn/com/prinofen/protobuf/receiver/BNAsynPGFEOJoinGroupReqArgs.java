/*
 * Holds four values tagged ProtoMember 1 to 4: a member uri, a member nickname, a numeric member
 * user id and a group uri. toString prints all four, and each field is declared right above its
 * getter and setter.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAsynPGFEOJoinGroupReqArgs extends ProtoEntity{
	
	@ProtoMember(1)
	private String FEOgroupMemberUri;

	public String getFEOgroupMemberUri() {
		return FEOgroupMemberUri;
	}

	public void setFEOgroupMemberUri(String fEOgroupMemberUri) {
		this.FEOgroupMemberUri = fEOgroupMemberUri;
	}

	@ProtoMember(2)
	private String FEOgroupMemberNickname;

	public String getFEOgroupMemberNickname() {
		return FEOgroupMemberNickname;
	}

	public void setFEOgroupMemberNickname(String fEOgroupMemberNickname) {
		this.FEOgroupMemberNickname = fEOgroupMemberNickname;
	}
	
	/**
	 * This is the only int field, so it reads 0 rather than null until set; the other three are
	 * Strings and read null.
	 */
	@ProtoMember(3)
	  private int FEOgroupMemberUserid;

	public int getFEOgroupMemberUserid() {
		return FEOgroupMemberUserid;
	}

	public void setFEOgroupMemberUserid(int fEOgroupMemberUserid) {
		this.FEOgroupMemberUserid = fEOgroupMemberUserid;
	}

	@ProtoMember(4)
	private String FEOgroupUri;

	public String getFEOgroupUri() {
		return FEOgroupUri;
	}


	public void setFEOgroupUri(String fEOgroupUri) {
		this.FEOgroupUri = fEOgroupUri;
	}

	
	@Override
	public String toString() {
		// Prints in tag order, e.g. FEOgroupMemberUserid=0 when the id was never set.
		return "BNAsynPGFEOJoinGroupReqArgs [FEOgroupMemberUri="
				+ FEOgroupMemberUri + ", FEOgroupMemberNickname="
				+ FEOgroupMemberNickname + ", FEOgroupMemberUserid="
				+ FEOgroupMemberUserid + ", FEOgroupUri=" + FEOgroupUri + "]";
	} 
	
}
