/*
 * Holds two strings, a member uri under ProtoMember(1) and a group uri under ProtoMember(2), with
 * getters, setters and a toString that prints both.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAsynPGFEOQuitGroupReqArgs extends ProtoEntity{
	
	/**
	 * 扩列项成员uri
	 */
	@ProtoMember(1)
	private String FEOgroupMemberUri;
	
	/**
	 * 扩列项群uri
	 */
	@ProtoMember(2)
	private String FEOgroupUri;

	public String getFEOgroupMemberUri() {
		return FEOgroupMemberUri;
	}

	public void setFEOgroupMemberUri(String fEOgroupMemberUri) {
		this.FEOgroupMemberUri = fEOgroupMemberUri;
	}

	public String getFEOgroupUri() {
		return FEOgroupUri;
	}

	public void setFEOgroupUri(String fEOgroupUri) {
		this.FEOgroupUri = fEOgroupUri;
	}

	@Override
	public String toString() {
		// Unset fields print as null, e.g. FEOgroupUri=null when only the member uri was given.
		return "BNAsynPGFEOQuitGroupReqArgs [FEOgroupMemberUri="
				+ FEOgroupMemberUri + ", FEOgroupUri=" + FEOgroupUri + "]";
	}
}
