/*
 * Response describing one enterprise: status code, contact and structure versions, then name,
 * notice, abstract, address and phone, and finally orgId and objectId at tags 9 and 10. The values
 * overlap OrgInfo but use different tag numbers (orgName is tag 4 here and tag 1 there). The bytes
 * of one message therefore cannot be decoded as the other, and copying between the two goes field
 * by field through the accessors.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetOrgInfoRspArgs extends ProtoEntity
{
	/** 执行结果 **/
	@ProtoMember(1)
	private int statusCode;
	
	/** 企业联系人版本号**/
	@ProtoMember(2)
	private long orgAddressVersion;
	
	/** 组织架构版本号**/
	@ProtoMember(3)
	private long orgStructureVersion;
	
	/** 企业名称**/
	@ProtoMember(4)
	private String orgName;
	
	/** 企业公告 **/
	@ProtoMember(5)
	private String orgNotice;
	
	/** 企业简介 **/
	@ProtoMember(6)
	private String orgAbstract;
	
	/** 企业地址 **/
	@ProtoMember(7)
	private String orgAddress;
	
	/** 企业电话 **/
	@ProtoMember(8)
	private String orgTel;
	
	/**
	 * This is the numeric enterprise id, the same kind of value that OrgInfo carries at its tag 6.
	 */
	@ProtoMember(9)
	private long orgId;
	
	/**
	 * Held here as a long, while OrgInfo keeps a field of the same name as a String at tag 17.
	 * Moving the value between the two needs a conversion.
	 */
	@ProtoMember(10)
	private long objectId;

	public String getOrgAbstract() {
		return orgAbstract;
	}

	public void setOrgAbstract(String orgAbstract) {
		this.orgAbstract = orgAbstract;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getOrgStructureVersion() {
		return orgStructureVersion;
	}

	public void setOrgStructureVersion(long orgStructureVersion) {
		this.orgStructureVersion = orgStructureVersion;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgNotice() {
		return orgNotice;
	}

	public void setOrgNotice(String orgNotice) {
		this.orgNotice = orgNotice;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public String getOrgTel() {
		return orgTel;
	}

	public void setOrgTel(String orgTel) {
		this.orgTel = orgTel;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public long getOrgAddressVersion() {
		return orgAddressVersion;
	}

	public void setOrgAddressVersion(long orgAddressVersion) {
		this.orgAddressVersion = orgAddressVersion;
	}
	
	
	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	@Override
	public String toString() {
		// Every field is printed in tag order. Strings are concatenated directly, so a null one
		// appears as null.
		return "GetOrgInfoRspArgs[statusCode="+statusCode+
				", orgAddressVersion="+ orgAddressVersion +
				", orgStructureVersion="+orgStructureVersion + 
				", orgName="+ orgName +
				", orgNotice="+ orgNotice +
				", orgAbstract="+ orgAbstract +
				", orgAddress=" + orgAddress  +
				", orgTel='"+ orgTel  +
				", orgId=" + orgId  +
				", objectId=" + objectId  +
				"]";
	}
}
