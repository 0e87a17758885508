/*
 * Holds one chat group's data: its URI and derived Id, name, member counts, notice, policies,
 * ranks, portrait data and an optional chat session. Setting the URI, either in the constructor or
 * through setGroupUriValue, also derives m_clusterId from the text after "PG" in the part before
 * "@". getId returns the URI, not the derived Id. Unread counts come from the attached IMSession
 * and are 0 when no session is set, and copySelf pushes this object's fields onto another Cluster.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Utility;

import java.util.Hashtable;

/**
 * 群对象，负责处理群的相关数据.
 */
public class Cluster extends BaseDataElement {
	/**
	 * 标识获取各种合法性类型.
	 */

	public static final String VALID_TYPE_ALLOW_ALL = "1";// 允许任何用户参加本组
	/**
	 * The VALID_TYPE_* codes are strings, and isValidAllowAll and isValidDenyAll compare them
	 * against m_validType with equals.
	 */
	public static final String VALID_TYPE_DENY_ALL = "2";// 不允许任何用户加入本组
	public static final String VALID_TYPE_NEED_VERIFICATION = "3";// 需要身份识别

	/**
	 * 第一组定义
	 */
	public static final byte IDENTITY_SUPER_MANAGER = 1;// 群主 “1”--群主
	public static final byte IDENTITY_MANAGER = 2;// 管理员　　“2”--管理员
	public static final byte IDENTITY_MEMBER = 3;// 　普通成员　“3”--普通成员
	public static final byte IDENTITY_APPLY = 4;// 申请者　　“4”--申请者
	public static final byte IDENTITY_REJECTED = 5;// 　拒绝者　“5”--拒绝者

	/**
	 * 第二组定义
	 */
	/**
	 * 群成员身份
	 */
	public final static byte CLUSTER_IDENTITY_SUPER_ADMINISTRATOR = 1;// 超级管理员(群管理员)
	/**
	 * These CLUSTER_IDENTITY_* codes repeat the values 1 to 5 of the IDENTITY_* codes above, under
	 * different names.
	 */
	public final static byte CLUSTER_IDENTITY_ADMINISTRATOR = 2;// 管理员
	public final static byte CLUSTER_IDENTITY_MEMBER = 3;// 普通成员
	public final static byte CLUSTER_IDENTITY_APPLICANT = 4;// 申请者
	public final static byte CLUSTER_IDENTITY_REJECTEE = 5;// 拒绝者
	/**
	 * 群类型
	 */
	public static final byte CLUSTER_TYPE_NORMAL = 1;
	/**
	 * Type codes 1 and 2; m_clusterType starts at CLUSTER_TYPE_NORMAL.
	 */
	public static final byte CLUSTER_TYPE_ADVANCE = 2;

	/**
	 * 消息接收策略
	 */
	public static final byte MSG_RECV_POLICY_DEFAULT = 1;// 按好友设置
	/**
	 * Codes for m_smsRecvPolicy and m_msgRecvPolicy; both fields start at 1.
	 */
	public static final byte MSG_RECV_POLICY_NOT_INDICATE = 2;// 接收但不提示

	// 群Uri
	private String m_groupUriValue = null;
	private String m_clusterId = null;// 群Id
	private String m_clusterName = null;// 群名字
	/**
	 * The version starts as "0" and the member counts start at 0, until the setters or copySelf
	 * change them.
	 */
	private String m_version = "0";// 群版本号
	private int m_allMembers = 0;// 群总人数
	private int m_onlineMember = 0;// 在线人数
	/**
	 * These text fields start as "" rather than null, so a new Cluster returns empty text from
	 * them.
	 */
	private String m_clusterCallBoard = "";// 群公告
	private String m_clusterHeaderImageUrl = "";// 群头像地址
	private String m_nickname = "";// 群内昵称

	private String m_clusterImpresa = "";// 群签名

	/**
	 * Left at 0 until setIdentity is called, and 0 is none of the identity codes 1 to 5.
	 */
	private byte m_identity;// 对群的操作身份“1”,"2","3","4","5"
	
	
	private byte m_smsRecvPolicy = MSG_RECV_POLICY_DEFAULT;// 群短信接收策略
	private byte m_msgRecvPolicy = MSG_RECV_POLICY_DEFAULT;

	// 群分类Id
	private String m_category;// 群分类
	private byte m_clusterType = CLUSTER_TYPE_NORMAL;
	// 群成员身份
	private byte m_clusterRank;

	// 群验证模式
	private String m_validType; // 群验证模式

	// 群最大等级
	private byte m_clusterMaxRank;
	// 群聊天会话，不为null表示建立了会话
	private IMSession m_session;

	private transient byte[] imageData;

	private String m_portrait_crc;
	
	
	public Cluster() {
		super();
	}

	/**
	 * Sets the URI through setGroupUriValue, so the Id is derived at construction.
	 */
	public Cluster(String uri) {
		super();
		this.setGroupUriValue(uri);
	}

	public void udpateBy(Hashtable bde) {

	}

	/**
	 * Returns false when m_validType is null instead of throwing.
	 */
	public boolean isValidAllowAll() {

		return m_validType != null ? m_validType.equals(VALID_TYPE_ALLOW_ALL)
				: false;
	}

	/**
	 * Same null handling as isValidAllowAll.
	 */
	public boolean isValidDenyAll() {

		return m_validType != null ? m_validType.equals(VALID_TYPE_DENY_ALL)
				: false;
	}

	public byte getIdentity() {

		return m_identity;
	}

	public void setIdentity(byte identity) {
		this.m_identity = identity;
	}

	/**
	 * Returns the full group URI, not the shorter m_clusterId.
	 */
	public String getId() {
		return m_groupUriValue;
	}

	/**
	 * Replaces the Id derived from the URI until a URI containing "@" is set again.
	 */
	public void setClusterId(String clusterId) {
		this.m_clusterId = clusterId;
	}

	public String getClusterId() {
		return m_clusterId;
	}

	public String getClusterName() {
		// A null name is reported as empty text.
		return (m_clusterName == null) ? "": m_clusterName;
	}

	public void setClusterName(String clusterName) {
		this.m_clusterName = clusterName;
	}

	public int getAllMembers() {
		return m_allMembers;
	}

	public void setAllMembers(int allMembers) {
		this.m_allMembers = allMembers;
	}

	public int getOnlineMember() {
		return m_onlineMember;
	}

	public void setOnlineMember(int onlineMember) {
		this.m_onlineMember = onlineMember;
	}

	public String getClusterCallBoard() {
		return m_clusterCallBoard;
	}

	public void setClusterCallBoard(String clusterCallBoard) {
		this.m_clusterCallBoard = clusterCallBoard;
	}

	public String getClusterHeaderImageUrl() {
		return m_clusterHeaderImageUrl;
	}

	public void setClusterHeaderImageUrl(String clusterHeaderImageUrl) {
		this.m_clusterHeaderImageUrl = clusterHeaderImageUrl;
	}

	public String getGroupUriValue() {
		return m_groupUriValue;
	}

	/**
	 * A null input changes nothing. A URI without "@" is stored but leaves m_clusterId as it was.
	 */
	public void setGroupUriValue(String group_uri_value) {
		if (group_uri_value != null) {
			this.m_groupUriValue = group_uri_value;
			if (group_uri_value.indexOf("@") != -1) {
				// 群Id取自"@"前部分中"PG"之后的内容
				String[] tempString = Utility.split(m_groupUriValue, "@");
				// Checks that the split result is not null or empty before reading its first
				// piece.
				if (tempString != null && tempString.length > 0
						&& tempString[0] != null) {
					// Starts just past "PG": for a first piece "aPG42", "PG" is at index 1, so the
					// Id starts at index 3 and is "42".
					int index = tempString[0].indexOf("PG") + 2;
					m_clusterId = tempString[0].substring(index);
				}
			}
		}
	}

	public String getCategoryId() {
		return m_category;
	}

	public void setCategoryId(String categoryId) {

		m_category = categoryId;
	}

	private int m_limitMemberCount = 150;

	public int getLimitMemberCount() {
		return m_limitMemberCount;
	}

	public void setLimitMemberCount(int m_limit_member_count) {

	}

	public String getValidType() {
		return m_validType;
	}

	public void setValidType(String valid_type) {
		this.m_validType = valid_type;
	}

	public String getNickname() {
		return m_nickname;
	}

	public void setNickname(String nickname) {
		this.m_nickname = nickname;
	}

	public byte getSmsRecvPolicy() {
		return m_smsRecvPolicy;
	}

	/**
	 * @param smsRecvPolicy
	 *            The smsRecvPolicy to set.
	 */
	public void setSmsRecvPolicy(byte smsRecvPolicy) {
		this.m_smsRecvPolicy = smsRecvPolicy;
	}

	/**
	 * @param msgRecvPolicy
	 *            The msgRecvPolicy to set.
	 */
	public void setMsgRecvPolicy(byte msgRecvPolicy) {
		this.m_msgRecvPolicy = msgRecvPolicy;
	}

	/**
	 * @return Returns the msgRecvPolicy.
	 */
	public byte getMsgRecvPolicy() {
		return m_msgRecvPolicy;
	}

	public String getClusterImpresa() {
		return m_clusterImpresa;
	}

	public void setClusterImpresa(String clusterImpresa) {

		this.m_clusterImpresa = clusterImpresa;
	}

	public String getVersion() {
		return m_version;
	}

	public void setVersion(String version) {
		this.m_version = version;
	}

	public byte getClusterType() {
		return m_clusterType;
	}

	public void setClusterType(byte clusterType) {
		this.m_clusterType = clusterType;
	}

	public byte getClusterMaxRank() {
		return m_clusterMaxRank;
	}

	public void setClusterMaxRank(byte clusterMaxRank) {
		this.m_clusterMaxRank = clusterMaxRank;
	}

	public byte getClusterRank() {
		return m_clusterRank;
	}

	public void setClusterRank(byte clusterRank) {
		this.m_clusterRank = clusterRank;
	}

	public void setSession(IMSession mSession) {
		this.m_session = mSession;
	}

	public IMSession getSession() {
		return m_session;
	}

	/**
	 * Returns 0 when no session is attached, otherwise the session's new-message count;
	 * getUnReadMsgNum gives the same result.
	 */
	public int getUnreadMessage() {
		return (m_session == null) ? 0 : m_session.getNewMsgCount();
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public int getUnReadMsgNum() {
		return (m_session != null) ? m_session.getNewMsgCount() : 0;
	}

	public String getPortrait_crc() {
		return m_portrait_crc;
	}

	public void setPortrait_crc(String mPortraitCrc) {
		this.m_portrait_crc = mPortraitCrc;
	}

	/**
	 * Copies this object's fields into freshOne, overwriting its values, but freshOne keeps its
	 * own URI, m_clusterId, session and member limit. imageData is copied by reference, so both
	 * objects then share one array.
	 */
	public void copySelf(Cluster freshOne) {

		freshOne.m_validType = m_validType;
		freshOne.m_identity = m_identity;
		freshOne.m_clusterName = m_clusterName;
		freshOne.m_allMembers = m_allMembers;
		freshOne.m_onlineMember = m_onlineMember;

		freshOne.m_clusterCallBoard = m_clusterCallBoard;
		freshOne.m_clusterHeaderImageUrl = m_clusterHeaderImageUrl;
		freshOne.m_category = m_category;
		freshOne.m_validType = m_validType;
		freshOne.m_nickname = m_nickname;
		freshOne.m_smsRecvPolicy = m_smsRecvPolicy;
		freshOne.m_msgRecvPolicy = m_msgRecvPolicy;

		freshOne.m_clusterImpresa = m_clusterImpresa;

		freshOne.m_version = m_version;

		freshOne.m_clusterType = m_clusterType;
		freshOne.m_clusterMaxRank = m_clusterMaxRank;
		freshOne.m_clusterRank = m_clusterRank;
		freshOne.imageData = imageData;
		freshOne.m_portrait_crc = m_portrait_crc;
	}
}
