package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;
import cn.com.prinofen.javacore.v11.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The Class Cluster.
 */
public class Cluster extends BaseDataElement implements cn.com.prinofen.core.client.model.Cluster,
        cn.com.prinofen.core.data.model.Cluster, cn.com.prinofen.engine.data.model.Cluster,
        cn.com.prinofen.engine.protocol.model.Cluster
{
	
	/** 正常. */
	public static final byte CLUSTER_TYPE_NORMAL = 1;
	
	/** 高级. */
	public static final byte CLUSTER_TYPE_HIGH  = 2;

	/**
	 * User identity values within a cluster, stored in m_identity and persisted as one byte.
	 */
	public static final byte IDENTITY_SUPER_MANAGER 	= 0x01;
	public static final byte IDENTITY_MANAGER 			= 0x02;
	public static final byte IDENTITY_MEMBER 			= 0x03;
	
	public static final byte IDENTITY_INVTER 			= 0x04;
	public static final byte IDENTITY_DENIED 			= 0x05;
	
	/** 1:允许任何人通过自由加入方式加入群;. */
	public static final String VALID_TYPE_ALLOW_ALL = "1";
	
	/**  2:方式禁止任何人通过自由加入方式加入群. */
	public static final String VALID_TYPE_DENY_ALL = "2";
	
	/**  3:需要群管理验证才可加入群. */
	public static final String VALID_TYPE_NEED_VERIFICATION = "3";
	
	/**  1:已经接收到的消息创建的时间小于该用户加入群的入群时间则为有效. */
	public static final byte MSG_RECV_POLICY_DEFAULT 	= 0x01;
	
	/**  2:消息, 用户不接收消息推送, 但是对消息状态变化收到提示，
	  * 例如，群设置页面的红点， 群页面的红点，消息列表页面的对象状态变化.*/
	public static final byte MSG_RECV_POLICY_NOT_NOTIFY 		= 0x02;
	
	/**  3:消息, 接收消息推送, 但是用户对收到消息不敏感， 不会对各种消息状态提示.*/
	public static final byte MSG_RECV_POLICY_NOT_INDICATE 		= 0x03;
	
	/** The Constant CLUSTER_REQUEST_ACCEPTED. 同意加组*/
	public static final String CLUSTER_REQUEST_ACCEPTED = "1";
	
	/** The Constant CLUSTER_REQUEST_DENIED. 拒绝加组*/
	public static final String CLUSTER_REQUEST_DENIED = "2";
	
	static Class	contactClass;
	
	/** The m uri. */
	private String	m_uri;

	/** The m cluster id. */
	private String	m_clusterId								= null;

	/** The m cluster name. */
	private String	m_clusterName							= null;

	/** The m version. */
	private String	m_version								= "0";

	/** The m member count. */
	private int		m_memberCount							= 0;
	
	/** The online member. */
	private int		m_onlineMember				= 0;

	/** The m cluster call board. */
	private String	m_clusterCallBoard						= "";

	/** The m cluster info. */
	private String	m_clusterInfo							= "";

	/** The m cluster header image url. */
	private String	m_clusterHeaderImageUrl					= "";
	
	/** The category. */
	private String m_category;
	
	/** The max member count. */
	private int		m_maxMemberCount						= 0;
	
	/** The valid type. */
	private String	m_validType;
	
	/** The allow get cluster message. */
	private boolean m_allowGetClusterMessage 				= true;
	
	/** The m nickname. */
	private String 	m_nickname 								= "";
	
	/** The m msg recv policy. */
	private byte m_msgRecvPolicy 							= MSG_RECV_POLICY_DEFAULT;
	
	/**
	 * Zero until set, which matches none of the IDENTITY_ constants.
	 */
	private byte m_identity;
	
	private byte m_clusterType 			= CLUSTER_TYPE_NORMAL;
	
	private byte m_maxActiveRank;
	
	private byte m_activeRank;
	
	/**
	 * Instantiates a new cluster.
	 * 
	 * @param uri
	 *            the uri
	 */
	public Cluster(String uri)
	{
		// The cluster id is the first "@" token with everything up to and including "PG" dropped.
		// For example, "sip:PG123@host" gives first token "sip:PG123"; "PG" is at 4, so the id is
		// "123". Without "PG", indexOf gives -1, so index is 1 and only the first character is
		// dropped. A URI without "@" leaves the cluster id null.
		m_uri = uri;
		if(m_uri != null && m_uri.indexOf("@")!=-1)
		{
			String[] tempString = Utility.tokenize(m_uri, "@");
			if (tempString != null && tempString.length > 0 && tempString[0] != null)
			{
				int index = (tempString[0].indexOf("PG") + 2);
				m_clusterId = tempString[0].substring(index);
			}
		}
	}
	
	/**
	 * get user cluster identiy.
	 * 
	 */
	public byte getIdentity()
	{
		return m_identity;
	}
	
	/**
	 * set user cluster identiy.
	 * 
	 */
	public void setIdentity(byte identity)
	{
		m_identity = identity;
	}
	

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId()
	{
		// The URI is the identity used by equals and hashCode, so two clusters with the same URI
		// compare equal whatever their other fields hold.
		return m_uri;
	}

	/**
	 * Gets the cluster id.
	 * 
	 * @return the cluster id
	 */
	public String getClusterId()
	{
		return m_clusterId;
	}
	
	/**
	 * Gets the cluster name.
	 * 
	 * @return the cluster name
	 */
	public String getClusterName()
	{
		// Falls back to the id parsed from the URI until a name is set.
		return m_clusterName == null ? m_clusterId : m_clusterName;
	}

	/**
	 * Sets the cluster name.
	 * 
	 * @param clusterName
	 *            the new cluster name
	 */
	public void setClusterName(String clusterName)
	{
		m_clusterName = clusterName;
	}

	/**
	 * Gets the member count.
	 * 
	 * @return the member count
	 */
	public int getMemberCount()
	{
		return m_memberCount;
	}

	/**
	 * Sets the member count.
	 * 
	 * @param count
	 *            the new member count
	 */
	public void setMemberCount(int count)
	{
		m_memberCount = count;
	}
	
	/**
	 * Gets the onLineMember count.
	 * 
	 * @return the onLineMember count
	 */
	public int getOnlineMemberCount()
	{
		return m_onlineMember;
	}

	/**
	 * Sets the onLineMember count.
	 * 
	 * @param onlineMember
	 *            the new onLineMember count
	 */
	public void setOnlineMemberCount(int onlineMember)
	{
		m_onlineMember = onlineMember;
	}

	/**
	 * Gets the cluster call board.
	 * 
	 * @return the cluster call board
	 */
	public String getClusterCallBoard()
	{
		return m_clusterCallBoard;
	}
	
	public void setClusterCallBoard(String clusterCallBoard)
	{
		m_clusterCallBoard = clusterCallBoard;
	}
	
	/**
	 * Gets the cluster header image url.
	 * 
	 * @return the cluster header image url
	 */
	public String getClusterHeaderImageUrl()
	{
		return m_clusterHeaderImageUrl;
	}
	
	/**
	 * Sets the cluster header image url.
	 * 
	 * @param clusterHeaderImageUrl
	 *            the cluster header image url
	 */
	public void setClusterHeaderImageUrl(String clusterHeaderImageUrl)
	{
		m_clusterHeaderImageUrl = clusterHeaderImageUrl;
	}
	
	/**
	 * Gets the category.
	 * 
	 * @return the category
	 */
	public String getCategory()
	{
		return m_category;
	}
  
	/**
	 * Sets the category.
	 * 
	 * @param category
	 *            the new category
	 */
	public void setCategory(String category)
	{
		m_category = category;
	}
	
	/**
	 * Gets the max member count.
	 * 
	 * @return the max member count
	 */
	public int getMaxMemberCount()
	{
		return m_maxMemberCount;
	}
	
	/**
	 * Sets the max member count.
	 * 
	 * @param maxCount
	 *            the new max member count
	 */
	public void setMaxMemberCount(int maxCount)
	{
		m_maxMemberCount = maxCount;
	}
	
	/**
	 * Gets the valid type.
	 * 
	 * @return the String
	 */
	public String getValidType()
	{
		return m_validType;
	}
	
	/**
	 * Sets the valid type.
	 * 
	 * @param valid_type the new valid type
	 */
	public void setValidType(String valid_type)
	{
		m_validType = valid_type;
	}

	
	/**
	 * Checks if allow get cluster message.
	 * 
	 * @return true, if allow get cluster message
	 */
	public boolean isAllowGetClusterMessage()
	{
		return m_allowGetClusterMessage;
	}
	
	/**
	 * Sets the allow get cluster message.
	 * 
	 * @param value
	 *            the new allow get cluster message
	 */
	public void setAllowGetClusterMessage(boolean value)
	{
		m_allowGetClusterMessage = value;
	}
	
	/**
	 * Gets the nickname.
	 * 
	 * @return the nickname
	 */
	public String getNickname()
	{
		return m_nickname;
	}
	
	/**
	 * Sets the nickname.
	 * 
	 * @param nickname
	 *            the new nickname
	 */
	public void setNickname(String nickname)
	{
		m_nickname = nickname;
	}
	
	/**
	 * Gets the msg recv policy.
	 * 
	 * @return the msg recv policy
	 */
	public byte getMsgRecvPolicy()
	{
		return m_msgRecvPolicy;
	}
	
	/**
	 * Sets the msg recv policy.
	 * 
	 * @param msgRecvPolicy
	 *            the new msg recv policy
	 */
	public void setMsgRecvPolicy(byte msgRecvPolicy)
	{
		m_msgRecvPolicy = msgRecvPolicy;
	}
	
	/**
	 * Gets the cluster intro.
	 * 
	 * @return the cluster intro
	 */
	public String getClusterIntro()
	{
		return m_clusterInfo;
	}
	
	/**
	 * Sets the cluster intro.
	 * 
	 * @param clusterIntro
	 *            the new cluster intro
	 */
	public void setClusterIntro(String clusterIntro)
	{
		m_clusterInfo = clusterIntro;
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public String getVersion()
	{
		return m_version;
	}

	/**
	 * Sets the version.
	 * 
	 * @param version
	 *            the new version
	 */
	public void setVersion(String version)
	{
		m_version = version;
	}
	
	/**
	 * Gets the cluster type.
	 * 
	 * @return the cluster type
	 */
	public byte getClusterType()
	{
		return m_clusterType;
	}
	
	/**
	 * Sets the cluster type.
	 * 
	 * @param clusterType
	 *            the new cluster type
	 */
	public void setClusterType(byte clusterType)
	{
		m_clusterType = clusterType;
	}
	
	public byte getMaxActiveRank() 
	{
		return this.m_maxActiveRank;
	}

	public void setMaxActiveRank(byte maxRank) 
	{
		this.m_maxActiveRank = maxRank;
	}

	public byte getActiveRank() 
	{
		return this.m_activeRank;
	}

	public void setActiveRank(byte rank) 
	{
		this.m_activeRank = rank;
	}
	
	/**
	 * Externalize.
	 * 
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public byte[] externalize() throws IOException
	{
		// The write order here is the stored record format, and internalize reads exactly this
		// sequence: URI, name, version, two ints, four strings, an int, two strings, five bytes, a
		// boolean. Adding, removing or reordering a field on one side only breaks every record
		// already stored. The cluster id and portrait CRC are not written. The cluster id is
		// rebuilt from the URI, and the portrait CRC comes back unset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RmsOutputStream out = new RmsOutputStream(baos);
		out.writeUTF(m_uri);
		out.writeUTF(m_clusterName);
		out.writeUTF(m_version);
		out.writeInt(m_memberCount);
		out.writeInt(m_onlineMember);
		out.writeUTF(m_clusterCallBoard);
		out.writeUTF(m_clusterInfo);
		out.writeUTF(m_clusterHeaderImageUrl);
		out.writeUTF(m_category);
		out.writeInt(m_maxMemberCount);
		out.writeUTF(m_validType);
		out.writeUTF(m_nickname);
		out.writeByte(m_identity);
		out.writeByte(m_msgRecvPolicy);
		out.writeByte(m_clusterType);
		out.writeByte(m_maxActiveRank);
		out.writeByte(m_activeRank);
		out.writeBoolean(m_allowGetClusterMessage);

		return baos.toByteArray();
	}

	/**
	 * Internalize.
	 * 
	 * @param rawData
	 *            the raw data
	 * @return the cluster
	 */
	public static Cluster internalize(byte[] rawData)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			RmsInputStream in = new RmsInputStream(bais);
			// The constructor derives the cluster id again from the stored URI, because the id
			// itself is not in the record.
			Cluster cluster = new Cluster(in.readUTF());
			cluster.setClusterName(in.readUTF());
			cluster.setVersion(in.readUTF());

			cluster.setMemberCount(in.readInt());
			cluster.setOnlineMemberCount(in.readInt());
			cluster.setClusterCallBoard(in.readUTF());
			cluster.setClusterIntro(in.readUTF());
			cluster.setClusterHeaderImageUrl(in.readUTF());
			cluster.setCategory(in.readUTF());
			cluster.setMaxMemberCount(in.readInt());
			cluster.setValidType(in.readUTF());
			
			cluster.setNickname(in.readUTF());
			cluster.setIdentity(in.readByte());
			cluster.setMsgRecvPolicy(in.readByte());
			cluster.setClusterType(in.readByte());
			cluster.setMaxActiveRank(in.readByte());
			cluster.setActiveRank(in.readByte());
			// Read last because it is written last.
			cluster.setAllowGetClusterMessage(in.readBoolean());
			
			return cluster;
		}
		catch (IOException ex)
		{
			// Any read failure, including a truncated older record, gives null rather than a
			// partly filled cluster.
			Logger.addLog(contactClass == null ? (contactClass = classForName("cn.com.prinofen.javacore.v11.models.Contact")) : contactClass, ex);
			return null;
		}
	}
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}

	/** 头像CRC码. */
	private String m_portraitCrc;
    public String getPortraitCrc()
    {
        return m_portraitCrc;
    }
    public void setPortraitCrc(String crc)
    {
        m_portraitCrc = crc;
    }

    // The names the ui version's screens read the cluster by (cn.com.prinofen.core.client.model.Cluster,
    // core.data.model.Cluster, engine.data.model.Cluster,
    // engine.protocol.model.Cluster).

    public String getName()
    {
        return getClusterName();
    }

    public String getBulletin()
    {
        return getClusterCallBoard();
    }

    public String getNotice()
    {
        return getClusterCallBoard();
    }

    public String getUri()
    {
        return getId();
    }

    public String getNumber()
    {
        return getClusterId();
    }

    public String getDisplayId()
    {
        return getClusterId();
    }

    public String getIntroduction()
    {
        return getClusterIntro();
    }

    public int getType()
    {
        return getClusterType();
    }

    public int getCapacity()
    {
        return getMaxMemberCount();
    }

    public int getMessageSetting()
    {
        return getMsgRecvPolicy();
    }

    public byte getMemberRole()
    {
        return getIdentity();
    }

    public String getJoinMode()
    {
        return getValidType();
    }

    public String getVerifyType()
    {
        return getValidType();
    }

    public byte[] toBytes() throws IOException
    {
        return externalize();
    }
}
