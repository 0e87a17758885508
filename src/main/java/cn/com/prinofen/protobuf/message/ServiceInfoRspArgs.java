/*
 * Carries the same five fields as a ProtoEntity subclass, numbered 1 to 5 with @ProtoMember: three
 * strings and two int ids, each stored and returned unchanged by its setter and getter. No field
 * has a default other than Java's own (null or 0).
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ServiceInfoRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private String extCategory;
	@ProtoMember(2)
	private String usableAmount;
	@ProtoMember(3)
	private String subExpireTime;
	@ProtoMember(4)
	private int userid;
	@ProtoMember(5)
	private int sid;

	/**
	 * Concatenation turns a null string field into the text "null" and leaves the ints as digits,
	 * so a freshly built instance prints extCategory=null through sid=0.
	 */
	public String toString() {
		return "ServiceInfoRspArgs [extCategory=" + this.extCategory
				+ ", usableAmount=" + this.usableAmount + ", subExpireTime="
				+ this.subExpireTime + ", userid=" + this.userid + ", sid="
				+ this.sid + "]";
	}

	public String getExtCategory() {
		return this.extCategory;
	}

	public void setExtCategory(String extCategory) {
		this.extCategory = extCategory;
	}

	public String getUsableAmount() {
		return this.usableAmount;
	}

	public void setUsableAmount(String usableAmount) {
		this.usableAmount = usableAmount;
	}

	public String getSubExpireTime() {
		return this.subExpireTime;
	}

	public void setSubExpireTime(String subExpireTime) {
		this.subExpireTime = subExpireTime;
	}

	public int getUserid() {
		return this.userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getSid() {
		return this.sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}
}
