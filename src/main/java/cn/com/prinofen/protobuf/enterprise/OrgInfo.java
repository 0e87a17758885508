/*
 * Full enterprise record exchanged as a message with 21 tagged members. They cover descriptive
 * text, orgId, an enabled marker, mail server settings, a web address, list-size limits, SMS
 * counters and a limit, an object id, a department-order setting, a version and a mail account.
 * Two untagged lists hold the enterprise's contacts and departments in memory, and only their
 * setters fill them. Markers such as enabled, isSSL and deptOrder are kept as raw ints or strings
 * with no validation here, so callers interpret their values.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class OrgInfo extends ProtoEntity
{
	/**企业名称**/
	@ProtoMember(1)
	private String orgName;
	
	/**企业公告**/
	@ProtoMember(2)
	private String orgNotice;
	
	/**企业简介**/
	@ProtoMember(3)
	private String orgAbstract;
	
	/**企业地址**/
	@ProtoMember(4)
	private String orgAddress;
	
	/**企业电话**/
	@ProtoMember(5)
	private String orgTel;
	
	/**企业OrgId**/
	@ProtoMember(6)
	private long orgId;
	
	/**企业是否被禁用**/
	@ProtoMember(7)
	private int enabled;
	
	/**邮件协议类型**/
	@ProtoMember(8)
	private int protocolType;
	
	/**邮件服务器**/
	@ProtoMember(9)
	private String emailServer;
	
	/**邮件SSL**/
	@ProtoMember(10)
	private String isSSL;
	
	/**邮件端口**/
	@ProtoMember(11)
	private int port;
	
	/**
	 * The web address is stored as given, and nothing here checks its format.
	 */
	@ProtoMember(12)
	private String webUrl;
	
	/**
	 * The size limits are plain ints that read 0 until set. Nothing in this class compares them
	 * with the size of addressList or downDeptList.
	 */
	@ProtoMember(13)
	private int maxOrgAddressList;
	
	/**
	 * Unlike maxOrgAddressList, this value is not included in toString, so it does not appear in a
	 * printed OrgInfo.
	 */
	@ProtoMember(14)
	private int maxDeptAddressList;
	
	/**
	 * The day and month counters and maxSmsCount at tag 18 are independent ints. Nothing here
	 * checks a count against the limit or resets it.
	 */
	@ProtoMember(15)
	private int daySmsCount;//当日已下发短信费条数
	
	@ProtoMember(16)
	private int mouthSmsCount;//当月已下发短信费条数
	
	/**
	 * This is a String here, while DeptInfo and GetOrgInfoRspArgs hold objectId as a long.
	 */
	@ProtoMember(17)
	private String objectId;//企业标识
	
	@ProtoMember(18)
	private int maxSmsCount;//最大短信条数
	
	/**
	 * This is a String rather than a boolean, so its meaning depends on the text the peer sends.
	 */
	@ProtoMember(19)
	private String deptOrder;//是否启用部门排序
	
	/**
	 * The enterprise record version is kept as a long, and nothing in this class compares or
	 * increments it.
	 */
	@ProtoMember(20)
	private long orgVersion;
	
	@ProtoMember(21)
	private String emailAccount;
	
	/**
	 * This list and downDeptList have no ProtoMember number, so no tag maps to them. They start
	 * null and toString skips them.
	 */
	private List<AddressInfo> addressList;
	
	private List<DeptInfo> downDeptList;
	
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

	public String getOrgAbstract() {
		return orgAbstract;
	}

	public void setOrgAbstract(String orgAbstract) {
		this.orgAbstract = orgAbstract;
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

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public String getEmailServer() {
		return emailServer;
	}

	public void setEmailServer(String emailServer) {
		this.emailServer = emailServer;
	}

	/**
	 * The field is named isSSL, so the bean accessors become getIsSSL and setIsSSL, and they read
	 * and write a String, not a boolean.
	 */
	public String getIsSSL() {
		return isSSL;
	}

	public void setIsSSL(String isSSL) {
		this.isSSL = isSSL;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public int getMaxOrgAddressList() {
		return maxOrgAddressList;
	}

	public void setMaxOrgAddressList(int maxOrgAddressList) {
		this.maxOrgAddressList = maxOrgAddressList;
	}

	public int getMaxDeptAddressList() {
		return maxDeptAddressList;
	}

	public void setMaxDeptAddressList(int maxDeptAddressList) {
		this.maxDeptAddressList = maxDeptAddressList;
	}

	public int getDaySmsCount() {
		return daySmsCount;
	}

	public void setDaySmsCount(int daySmsCount) {
		this.daySmsCount = daySmsCount;
	}

	public int getMouthSmsCount() {
		return mouthSmsCount;
	}

	public void setMouthSmsCount(int mouthSmsCount) {
		this.mouthSmsCount = mouthSmsCount;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getMaxSmsCount() {
		return maxSmsCount;
	}

	public void setMaxSmsCount(int maxSmsCount) {
		this.maxSmsCount = maxSmsCount;
	}

	public String getDeptOrder() {
		return deptOrder;
	}

	public void setDeptOrder(String deptOrder) {
		this.deptOrder = deptOrder;
	}

	public long getOrgVersion() {
		return orgVersion;
	}

	public void setOrgVersion(long orgVersion) {
		this.orgVersion = orgVersion;
	}

	public String getEmailAccount() {
		return emailAccount;
	}

	public void setEmailAccount(String emailAccount) {
		this.emailAccount = emailAccount;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and numbers are not, so a null string prints as
		// 'null'. Leaving out the two lists keeps the output from walking into the DeptInfo and
		// AddressInfo objects.
		return "OrgInfo{" +
				"orgName='" + orgName + '\'' +
				", orgNotice='" + orgNotice + '\'' +
				", orgAbstract='" + orgAbstract + '\'' +
				", orgAddress='" + orgAddress + '\'' +
				", orgTel='" + orgTel + '\'' +
				", orgId=" + orgId +
				", enabled=" + enabled +
				", protocolType=" + protocolType +
				", emailServer='" + emailServer + '\'' +
				", isSSL='" + isSSL + '\'' +
				", port=" + port +
				", webUrl='" + webUrl + '\'' +
				", maxOrgAddressList=" + maxOrgAddressList +
				", daySmsCount=" + daySmsCount +
				", mouthSmsCount=" + mouthSmsCount +
				", objectId='" + objectId + '\'' +
				", maxSmsCount=" + maxSmsCount +
				", deptOrder='" + deptOrder + '\'' +
				", orgVersion=" + orgVersion +
				", emailAccount='" + emailAccount + '\'' +
				'}';
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this OrgInfo.
	 */
	public List<AddressInfo> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<AddressInfo> addressList) {
		this.addressList = addressList;
	}

	public List<DeptInfo> getDownDeptList() {
		return downDeptList;
	}

	public void setDownDeptList(List<DeptInfo> downDeptList) {
		this.downDeptList = downDeptList;
	}
}
