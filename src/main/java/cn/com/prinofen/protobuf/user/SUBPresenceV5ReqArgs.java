/*
 * Describes a presence subscription as a ProtoEntity with the string fields self, buddy, version
 * and presenceVersion plus two group contact objects, tagged ProtoMember 1 to 6. A set of static
 * string constants holds parameter names, and the static formatParam joins several strings with
 * semicolons into one String value. The class is marked Deprecated, and its getters and setters
 * only store and return the fields.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

@Deprecated
public class SUBPresenceV5ReqArgs extends ProtoEntity
{

	/**
	 * The BUDDY_PARAM and SELF_PARAM constants are static strings with no ProtoMember tag, so none
	 * of them is among the tagged fields.
	 */
	public static final String	BUDDY_PARAM_BASIC_PRESENCE	= "basic-presence";

	public static final String	BUDDY_PARAM_BASIC_ONLINE	= "basic-online";

	public static final String	BUDDY_PARAM_SID				= "sid";

	public static final String	BUDDY_PARAM_SERVICES		= "services";

	public static final String	BUDDY_PARAM_IMPRESA			= "impresa";

	public static final String	BUDDY_PARAM_MOBILENUMBER	= "mobile-no";

    public static final String BUDDY_PARAM_SMS_ONLINE_STATUS = "sms-online-status";

	public static final String	BUDDY_PARAM_PORTRRAIT_CRC	= "portrait-crc";
	
	public static final String	BUDDY_PARAM_NICKNAME		= "nick-name";

	public static final String	BUDDY_PARAM_CARRIER			= "carrier";

	public static final String	BUDDY_PARAM_HOME_PHONE		= "home-phone";

	public static final String	BUDDY_PARAM_DECEIVE_ID		= "device-id";

	public static final String	SELF_PARAM_DEFAULT			= "v4default";

	public static final String	SELF_PARAM_MAIL_COUNT		= "mail-count";

	public static final String	SELF_PARAM_MAIL_INFO		= "mail-info";

	@ProtoMember(1)
	private String				self;
	@ProtoMember(2)
	private String				buddy;
	@ProtoMember(3)
	private String				version;
	/**
	 * DGGroupContent at ProtoMember 4 and GGroupContact at ProtoMember 5 are separate types; their
	 * setters store the given objects as passed.
	 */
	@ProtoMember(4)
	private DGGroupContent		dgGroupContact;
	@ProtoMember(5)
	private GGroupContact		pgGroupContact;

	@ProtoMember(6)
	private String				presenceVersion;

	@Override
	public String toString()
	{
		return "SUBPresenceV5ReqArgs [self=" + self + ", buddy=" + buddy + ", version=" + version + ", dgGroupContact="
				+ dgGroupContact + ", pgGroupContact=" + pgGroupContact + "]";
	}

	public String getPresenceVersion()
	{
		return presenceVersion;
	}

	public void setPresenceVersion(String presenceVersion)
	{
		this.presenceVersion = presenceVersion;
	}

	public void setDgGroupContact(DGGroupContent dgGCC)
	{
		dgGroupContact = dgGCC;
	}


	public DGGroupContent getDgGroupContact()
	{
		return dgGroupContact;
	}

	public GGroupContact getPgGroupContact()
	{
		return pgGroupContact;
	}

	public void setPgGroupContact(GGroupContact pgGCC)
	{
		pgGroupContact = pgGCC;
	}

	public String getSelf()
	{
		return self;
	}

	public void setSelf(String info)
	{
		self = info;
	}

	public String getBuddy()
	{
		return buddy;
	}

	public void setBuddy(String info)
	{
		buddy = info;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String v)
	{
		version = v;
	}

	/**
	 * Returns null for a null or empty array, the sole element unchanged when there is one item,
	 * and otherwise the items joined with ';' between them; for example, formatParam("sid",
	 * "nick-name") gives "sid;nick-name".
	 */
	public static String formatParam(String... params)
	{
		if (params == null || params.length <= 0)
		{
			return null;
		}
		else if (params.length == 1)
		{
			// A single null element comes back as null here, while inside the loop below a null
			// element is appended as the text null.
			return params[0];
		}
		StringBuffer sb = new StringBuffer();
		int count = params.length;
		for (int i = 0; i < count; i++)
		{
			sb.append(params[i]);
			// Leaves out the separator after the last item, so three items give two semicolons.
			if (i != count - 1)
			{
				sb.append(';');
			}
		}
		return sb.toString();
	}

}
