package cn.com.prinofen.ftlb.core;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Properties;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Builds outgoing requests for the core module: binary messages built from nested elements and
 * attributes, and HTTP requests sent through m_cm with the Action passed along.
 */
public class ServerMsgWrapper {

	private final CoreModule m_cm;
	
	/**
	 * Builds the reply to a contact request. localName is left out when null. The 739971 attribute
	 * is always written, as an empty string when buddy_lists is null or empty.
	 */
	private byte[] SVC_HandleContactRequest(long callID, int cseqID, 
			String sid, String user_uri, int result, String localName, String buddy_lists, boolean addByMobile)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		// Header key 26 carries sid, 20 the call id and 19 the cseq. Key 24 holds the value that
		// differs between these builders.
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(74));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 740032);
		mcpElementToByte(baos, 740034);
		mcpElementToByte(baos, 740035);
		mcpElementToByte(baos, 740036);
		mcpAttributeToByte(baos, 739968, user_uri);
		if (localName != null)
			mcpAttributeToByte(baos, 739970, localName);
			
		mcpAttributeToByte(baos, 739969, String.valueOf(result));
		
		if (buddy_lists != null && buddy_lists.length() > 0)
		{
			mcpAttributeToByte(baos, 739971, buddy_lists);
		}
		else
		{
			mcpAttributeToByte(baos, 739971, "");
		}
		
		// The two extra attributes are sent only when result is 1 and the contact was added by
		// mobile.
		if (result == 1 && addByMobile)
		{
			mcpAttributeToByte(baos, 739973, "1");
			mcpAttributeToByte(baos, 739974, "1");
		}
			
		// Elements are closed in the reverse order they were opened; the opens and closes must
		// stay paired and nested.
		mcpElementEndToByte(baos, 740036);
		mcpElementEndToByte(baos, 740035);
		mcpElementEndToByte(baos, 740034);
		mcpElementEndToByte(baos, 740032);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private byte[] SVC_GetGlobalPermission(long callID, int cseqID, 
			String sid)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(79));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 741312);
		mcpElementToByte(baos, 741314);
		mcpAttributeToByte(baos, 741249, "all");
		mcpElementEndToByte(baos, 741314);
		mcpElementEndToByte(baos, 741312);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * Uses callid 5, the same value set by createRequest_GetAddressBook.
	 */
	private void createRequest_GetAddressBookConfig(Action action)
	{
		action.addParameter("callid", new Long(5));
		Hashtable headers = new Hashtable();
		headers.put("Accept-Charset", "utf-8");
		String body = "";
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_get_addressbook_config) + "?Platform=" + SysConstants.PLATFORM,
								headers, "GET", body, action, true);
	
	}
	/**
	 * Uploads one page of up to 10 contacts per call. If the address book config is not loaded
	 * yet, this action is handed to a config request and the method returns without sending
	 * anything.
	 */
	private void createRequest_SetAddressBook(Action action)
	{
		action.addParameter("callid", new Long(4));
		if (SysConstants.listConfigHash.size() == 0)
		{
			// the address book config is fetched first; this action is passed along with it
			Action getConfig = new Action(6);
			getConfig.setServerMsgType(196);
			getConfig.addParameter("script", action);
			m_cm.executeAction(getConfig);
			return;
		}
		
		if(action.getParameter("pragma") == null)
			action.addParameter("pragma", Utility.getRandomForAddress());
		
		String sessionString = (String) action
		.getParameter("pragma");
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", "text/xml");
		headers.put("Pragma", "xz4BBcV" + sessionString);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		
		int pageCount;
		String body = null;
		Contact[] contacts = (Contact[]) action.getParameter("object");
		
		// Page numbers start at 1; a missing page means the first page.
		if(action.getParameter("page") == null)
			action.addParameter("page", new Integer(1));
		
		int page = ((Integer)action.getParameter("page")).intValue();
		
		// Nothing is sent for a null or empty contact list, though the callid and page parameters
		// have already been set.
		if(contacts==null || contacts.length == 0)
			return;
		
		int contactCount = contacts.length;
		
		// Rounds the page count up, so 25 contacts give 3 pages and 20 give 2.
		if(contactCount%10 == 0)
			pageCount = contactCount/10;
		else
			pageCount = contactCount/10+1;
		
		body = "<args><contacts source=\"M\" page-count=\"" + pageCount +"\" current-page=\"" + page +"\">";
		StringBuffer sb = new StringBuffer();
		StringBuffer temp = new StringBuffer();
		int tempLength = 0;
		// Page p covers indices (p-1)*10 up to p*10-1, capped at the array end; page 3 of 25
		// contacts covers 20 to 24.
		for(int i = (page-1)*10; (contacts!=null && i < page*10 && i<contacts.length); i++)
		{
			String formattedName = Utility.changeToUploadName(contacts[i].getLocalName());
			
			// Attributes are written only for keys present in the loaded config. FORMATTED_NAME
			// and NAME_FAMILY both carry the same formatted name.
			if(SysConstants.listConfigHash.get("FORMATTED_NAME") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("FORMATTED_NAME"));
				temp.append("=\"");
				temp.append(formattedName);
				temp.append("\" ");
				// tempLength counts only non-null values, so a contact's length stays 0 when every
				// written value is null.
				tempLength = tempLength + (formattedName==null ? 0 : formattedName.length());
			}
			if(SysConstants.listConfigHash.get("NAME_FAMILY") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("NAME_FAMILY"));
				temp.append("=\"");
				temp.append(formattedName);
				temp.append("\" ");
				tempLength = tempLength + (formattedName==null ? 0 : formattedName.length());
			}
			if(SysConstants.listConfigHash.get("ATTR_MOBILE") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_MOBILE"));
				temp.append("=\"");
				temp.append(contacts[i].getMobile_no());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getMobile_no()==null ? 0 : contacts[i].getMobile_no().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_WORK") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_WORK"));
				temp.append("=\"");
				temp.append(contacts[i].getWorkPhone());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getWorkPhone()==null ? 0 : contacts[i].getWorkPhone().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_HOME") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_HOME"));
				temp.append("=\"");
				temp.append(contacts[i].getHomePhone());
				temp.append("\" ");
				tempLength = tempLength + (contacts[i].getHomePhone()==null ? 0 : contacts[i].getHomePhone().length());
			}
			if(SysConstants.listConfigHash.get("ATTR_OTHER") != null)
			{
				temp.append((String)SysConstants.listConfigHash.get("ATTR_OTHER"));
				temp.append("=\"");
				temp.append(contacts[i].getOtherPhone());
				// This is the last attribute, so no trailing space follows the closing quote.
				temp.append("\"");
				tempLength = tempLength + (contacts[i].getOtherPhone()==null ? 0 : contacts[i].getOtherPhone().length());
			}
			// contacts without any value are skipped
			if(tempLength > 0)
			{
				sb.append("<contact ");
				sb.append(temp);
				sb.append("/>");
			}
			// Both buffers are cleared for each contact so values do not carry over into the next
			// one.
			tempLength = 0;
			temp = temp.delete(0, temp.length());
		}
		body = Utility.combinStrings(new String[]{body, sb.toString()});
		body = Utility.combinStrings(new String[]{body, "</contacts></args>"});
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_set_addressbook_info) +
								"/hds/SetAddressBook.aspx?Platform=" + SysConstants.PLATFORM + 
								"&SessionString=" + sessionString,
								headers, "POST", body, action, true);
	}
	/**
	 * Fetches one page of the address book. The page size of 10 matches the paging used when
	 * uploading. The same deferral to a config request applies when the config is not loaded.
	 */
	private void createRequest_GetAddressBook(Action action)
	{
		action.addParameter("callid", new Long(5));
		if (SysConstants.listConfigHash.size() == 0)
		{
			// the address book config is fetched first; this action is passed along with it
			Action getConfig = new Action(6);
			getConfig.setServerMsgType(196);
			getConfig.addParameter("script", action);
			m_cm.executeAction(getConfig);
			return;
		}
		Hashtable headers = new Hashtable();
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		
		if(action.getParameter("page") == null)
			action.addParameter("page", new Integer(1));
		
		int page = ((Integer)action.getParameter("page")).intValue();
		
		String body = "";
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_h_a_get_addressbook_info) +
								"/hds/GetAddressBook.aspx?Platform=" + SysConstants.PLATFORM
								+ "&Page=" + page + "&PageSize=" + 10,
								headers, "GET", body, action, true);
	}
	
	
	/**
	 * Writes one member element per contact, so an empty array sends an invitation with no
	 * members; a null array throws. The inviter's nickname comes from the stored user properties.
	 */
	private byte[] SVC_PGInviteJoinGroup(long callID, int cseqID, 
			String sid, Contact[] contacts, String grpUri)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(123));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 752576);
		mcpElementToByte(baos, 752578);
		mcpAttributeToByte(baos, 752512, grpUri);
		mcpAttributeToByte(baos, 752513, 
				LogicSet.getLogicSet().getProperties().getString(Properties.USER_NICKNAME));
		
		for(int i=0; i<contacts.length; i++)
		{
			mcpElementToByte(baos, 752579);
			mcpAttributeToByte(baos, 752512, contacts[i].getUri());
			mcpAttributeToByte(baos, 752514, contacts[i].getNickName());
			mcpElementEndToByte(baos, 752579);
		}
		
		mcpElementEndToByte(baos, 752578);
		mcpElementEndToByte(baos, 752576);
		
		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	/**
	 * The cluster id and the ssic are URL-encoded into the query; the size value is appended as
	 * given.
	 */
	private void getClusterPortrait(Action action)
	{
		String uri = ((Cluster)action.getParameter("object")).getId();
		String fileType = (String)action.getParameter("fileType");
		String size = (String)action.getParameter("fileSize");
		
		String url = SysConstants.get_group_portrait + 
						"?Uri=" + Utility.URLEncode(uri) +
						"&c=" + Utility.URLEncode(m_cm.m_ssic) +
						"&Size=" + size;
		
		Hashtable headers = new Hashtable();
		headers.put("Accept", fileType);
		m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
		
	}
	
	private void setClusterPortrait(Action action)
	{
		String fileType = (String)action.getParameter("fileType");
		byte[] data = (byte[])action.getParameter("object");
		Cluster cluster = (Cluster)action.getParameter("cluster");
		String clusterUri = cluster.getId();
		String uil = SysConstants.set_group_portrait + "?group-uri=" + clusterUri;
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", fileType);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		m_cm.sendHttpRequestForWap(uil, headers, "POST", data, action, true);
	}
	
	/**
	 * The "is redirected url" parameter must be a non-null Boolean. When true, the stored "get
	 * portrait url" is used unchanged; otherwise the URL is built from get_portrait.
	 */
	private void getPortrait(Action action)
	{
		Object ob = action.getParameter("is redirected url");
		boolean boo = ((Boolean)ob).booleanValue();
		
		String uri = ((Contact)action.getParameter("object")).getUri();
		String fileType = (String)action.getParameter("fileType");
		String size = (String)action.getParameter("fileSize");
		String url = (String)action.getParameter("get portrait url");
		
		if(!boo){
			url = SysConstants.get_portrait + 
			"?Uri=" + Utility.URLEncode(uri) +
			"&c=" + Utility.URLEncode(m_cm.m_ssic) +
			"&Size=" + size;
		}
		
		Hashtable headers = new Hashtable();
		headers.put("Accept", fileType);
		m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
		
	}
	
	private void setPortrait(Action action)
	{
		String fileType = (String)action.getParameter("fileType");
		byte[] data = (byte[])action.getParameter("object");
		
		Hashtable headers = new Hashtable();
		headers.put("Content-Type", fileType);
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		m_cm.sendHttpRequestForWap(SysConstants.set_portrait, headers, "POST", data, action, true);
	}
	
	/**
	 * No request is sent when the delete URL is null or empty.
	 */
	private void delPortrait(Action action)
	{
		Hashtable headers = new Hashtable();
		headers.put("Cookie", "ssic=" + m_cm.m_ssic);
		String url = SysConstants.del_portrait;
		if(url==null || url.length()<1)
			return;
		m_cm.sendHttpRequest(url, headers, "POST", "", action, true);
	}
	
	/**
	 * page_size is sent as its decimal text, for example "20".
	 */
	private byte[] SVC_MatchFriends(long callID, int cseqID, 
			String sid, byte page_size, String nickname, String start_age, String end_age, 
			String gender, String smart_client_online, String province, String city, String birthday,
			String portrait)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(93));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 744896);
		
		mcpElementToByte(baos, 744898);
		mcpAttributeToByte(baos, 744832, String.valueOf(page_size));
		mcpElementEndToByte(baos, 744898);
		
		// only non-blank search conditions are sent; gender "0" means any
		mcpElementToByte(baos, 744899);
		// Conditions are written in this order, with birthday before province and city.
		if (nickname != null && nickname.trim().length() != 0)
			mcpAttributeToByte(baos, 744833, nickname);
		if (start_age != null && start_age.trim().length() != 0)
			mcpAttributeToByte(baos, 744834, start_age);
		if (end_age != null && end_age.trim().length() != 0)
			mcpAttributeToByte(baos, 744835, end_age);
		if (gender != null && gender.trim().length() != 0 && !gender.equals("0"))
			mcpAttributeToByte(baos, 744836, gender);
		if (birthday != null && birthday.trim().length() != 0)
			mcpAttributeToByte(baos, 744839, birthday);
		if (province != null && province.trim().length()!=0)
			mcpAttributeToByte(baos, 744837, province);
		if (city != null && city.trim().length() != 0)
			mcpAttributeToByte(baos, 744838, city);
		if (smart_client_online != null && smart_client_online.trim().length() != 0)
			mcpAttributeToByte(baos, 744840, smart_client_online);
		if (portrait != null && portrait.trim().length() != 0)
			mcpAttributeToByte(baos, 744841, portrait);
		mcpElementEndToByte(baos, 744899);
		
		mcpElementToByte(baos, 744900);
		mcpAttributeToByte(baos, 744832, "all");
		mcpElementEndToByte(baos, 744900);
		
		mcpElementEndToByte(baos, 744896);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private byte[] SVC_PGQuitGroup(long callID, int cseqID, 
			String sid, String uri)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(102));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 747200);
		mcpElementToByte(baos, 747202);
		mcpAttributeToByte(baos, 747136, uri);
			
		mcpElementEndToByte(baos, 747202);
		mcpElementEndToByte(baos, 747200);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private byte[] SVC_PGApplyGroup(long callID, int cseqID, 
			String sid, String uri, String nickname, String desc)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(99));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 746432);
		mcpElementToByte(baos, 746434);
		mcpAttributeToByte(baos, 746368, uri);
		mcpAttributeToByte(baos, 746369, nickname);
		mcpAttributeToByte(baos, 746370, desc);
			
		mcpElementEndToByte(baos, 746434);
		mcpElementEndToByte(baos, 746432);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * Unlike SVC_MatchFriends, these conditions are skipped only when null, so empty strings are
	 * still sent. The 745666 element appears only when gsid is non-null.
	 */
	private byte[] SVC_PGSearchGroup(long callID, int cseqID, 
			String sid, String gsid, String category, String tags, String page_no, String keywords)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);

		htHeader.put(	Utility.getIntegerByValue(24),
						Utility.getIntegerByValue(96));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 745664);
		if(gsid != null)
		{
			mcpElementToByte(baos, 745666);
			mcpAttributeToByte(baos, 745600, gsid);
			mcpElementEndToByte(baos, 745666);	
		}
		mcpElementToByte(baos, 745667);
		if(category != null)
			mcpAttributeToByte(baos, 745601, category);
		if(tags != null)
			mcpAttributeToByte(baos, 745602, tags);
		if(page_no != null)
			mcpAttributeToByte(baos, 745603, page_no);
		if(keywords != null)
			mcpAttributeToByte(baos, 745604, keywords);
		mcpElementEndToByte(baos, 745667);
		mcpElementToByte(baos, 745668);
		mcpAttributeToByte(baos, 745605, "all");
		mcpElementEndToByte(baos, 745668);

		byte[] mcpMessage = createMcpMessage((byte) 0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}
	/**
	 * Sends the stored category version so the request is tied to the version the client already
	 * has; the version is appended to the URL without encoding.
	 */
	private void createGetGroupCategoryRequest(Action action)
	{
		String version = LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_CATEGORY_VERSION);
		Hashtable headers = new Hashtable();
		
		m_cm.sendHttpRequest(	String.valueOf(SysConstants.s_s_group_category) + "/nav/GetGroupCategory.aspx?version=" + version,
								headers, "GET", "", action, true);
	}
	private byte[] SVC_SetContactPermission(long callID, int cseqID, 
			String sid, String to_uri, String values)
	{
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(	Utility.getIntegerByValue(26), 
						sid);
		
		htHeader.put(	Utility.getIntegerByValue(24), 
						Utility.getIntegerByValue(82));
		htHeader.put(	Utility.getIntegerByValue(20),
						String.valueOf(callID));
		htHeader.put(	Utility.getIntegerByValue(19),
						String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos, 742080);
		mcpElementToByte(baos, 742082);
		mcpElementToByte(baos, 742083);
		mcpAttributeToByte(baos, 742016, to_uri);
		mcpAttributeToByte(baos, 742017, values);
		mcpElementEndToByte(baos, 742083);
		mcpElementEndToByte(baos, 742082);
		mcpElementEndToByte(baos, 742080);

		byte[] mcpMessage = createMcpMessage((byte)0, method, 0, htHeader, baos.toByteArray());
		
		return mcpMessage;
	}

	private byte[] SVC_GetImage_From_Url(long callID, int cseqID, 
			String sid, String uil)
	{
		return null;
	}

}
