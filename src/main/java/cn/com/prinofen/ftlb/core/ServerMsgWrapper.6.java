package cn.com.prinofen.ftlb.core;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.Properties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

// Builds the outgoing request messages for presence, contact, blacklist, subscription,
// profile and messaging operations.
public class ServerMsgWrapper
{
	// --- Communication Manager ---
	private final CoreModule m_cm;

	// Keep online
	private byte[] REG_KeepOnline(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String XI)
	{
		// Connect type 0 marks a request frame.
		byte connectType = 0;

		byte method = 9;
		byte status = 0;
		// Hashtable throws NullPointerException on a null value, so every value put here, such as
		// the SID and the URIs, must be non-null.
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(52));

		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		// Hashtable rejects null values, so the optional XI header is added only when present.
		if (XI != null)
			htHeader.put(Utility.getIntegerByValue(37), XI);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The body is empty, so keep-online sends headers only.
		byte[] result = createMcpMessage(connectType, method, status, htHeader,
				baos.toByteArray());
		return result;
	}

	// Unregister; pending mobile behaviour trace records are attached to the body
	private byte[] UNREG(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID)
	{
		byte connectType = 0;

		byte method = 9;

		Hashtable htHeader = new Hashtable();
		Enumeration traceTable = TraceLog.getValue();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		// Unregister sends header 25 with "0" where the other requests set header 24.
		htHeader.put(Utility.getIntegerByValue(25), "0");
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		TraceRecord trace = null;
		// Trace records are attached only when at least one exists and commitMobileBehavior is
		// set. Otherwise the body stays empty and the trace log is kept. The hasMoreElements check
		// here is why the do-while below never starts on an empty enumeration.
		if(traceTable!=null&&traceTable.hasMoreElements()&&SysConstants.commitMobileBehavior){
			mcpElementToByte(baos,590016);
			mcpElementToByte(baos,590041);
			mcpAttributeToByte(baos,589966,SysConstants.platformNo);
			do{
				trace = (TraceRecord)traceTable.nextElement();
				// Null entries are skipped but still consumed.
				if(trace!=null){
					mcpElementToByte(baos,590042);
					mcpAttributeToByte(baos,589969,trace.getFid());
					mcpAttributeToByte(baos,589970,trace.getTid());
					mcpAttributeToByte(baos,589955,String.valueOf(trace.getCount()));
					mcpAttributeToByte(baos,589952,String.valueOf(trace.getType()));
					mcpAttributeToByte(baos,589971,Utility.getCalendar());
					mcpElementEndToByte(baos,590042);
				}
			}while(traceTable.hasMoreElements());

			mcpElementEndToByte(baos,590041);
			mcpElementEndToByte(baos,590016);
			// Clearing happens only after all records are written into the body, so records are
			// dropped from the log only on the path that sends them.
			TraceLog.clear();
		}

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	//完善个人信息  设置用户昵称、性别、个人说明、真实姓名、生日、简介、电话、email
	private byte[] SVC_SetPersonalInfo(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String nickname, String gender, String impresa,
			String name, String birth_date, String binary_info, String phone, String email)
	{
		byte connectType = 0;
		byte method = 11;
	
		
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(55));
		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
				
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpElementToByte(output, 735168);
		mcpElementToByte(output, 735170);
		
		// Each null field is left out, and only the fields that are given are sent. Nickname and
		// impresa go out untrimmed, while the others are trimmed.
		if (nickname != null)
		{
			mcpAttributeToByte(output, 735104, nickname);
		}
		if (gender != null)
		{			
			mcpAttributeToByte(output, 735106, gender.trim());		
		}

		if (impresa != null)
		{
			mcpAttributeToByte(output, 735107, impresa);
		}
		if (name != null)
		{
			mcpAttributeToByte(output, 735105, name.trim());
		}
		if (birth_date != null)
		{
			// A birth date is always sent together with attribute 735109 set to "1".
			mcpAttributeToByte(output, 735108, birth_date.trim());
			mcpAttributeToByte(output, 735109, String.valueOf(1));					
		}
		if (binary_info != null)
		{
			mcpAttributeToByte(output, 735113, binary_info.trim());
		}
		if (phone != null)
		{
			// The same phone value fills three attributes. Email below does the same.
			mcpAttributeToByte(output, 735121, phone.trim());
			mcpAttributeToByte(output, 735120, phone.trim());
			mcpAttributeToByte(output, 735122, phone.trim());	
		}
		if (email != null)
		{
			mcpAttributeToByte(output, 735123, email.trim());
			mcpAttributeToByte(output, 735124, email.trim());
			mcpAttributeToByte(output, 735125, email.trim());
		}
		
		mcpElementEndToByte(output, 735170);
		mcpElementEndToByte(output, 735168);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());			
		
		return result;
	}
	
		//设置黑名单
	private byte[] SVC_AddToBlacklist(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String[] user_uris)
	{
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(76));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,740544);
		mcpElementToByte(baos,740546);
		mcpElementToByte(baos,740547);

		// Each URI gets its own wrapped entry. An empty array still sends the empty list wrappers,
		// and a null array throws NullPointerException.
		for(int i=0;i<user_uris.length;i++){
			mcpElementToByte(baos,740548);
			mcpAttributeToByte(baos,740480,user_uris[i]);
			mcpElementEndToByte(baos,740548);
		}

		mcpElementEndToByte(baos,740547);
		mcpElementEndToByte(baos,740546);
		mcpElementEndToByte(baos,740544);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	//从黑名单移除
	private byte[] SVC_RemoveFromBlacklist(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String[] user_uri)
	{
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(77));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,740800);
		mcpElementToByte(baos,740802);
		mcpElementToByte(baos,740803);

		// Same layout as the add request, with one entry per URI.
		for(int i=0;i<user_uri.length;i++){
			mcpElementToByte(baos,740804);
			mcpAttributeToByte(baos,740736,user_uri[i]);
			mcpElementEndToByte(baos,740804);
		}

		mcpElementEndToByte(baos,740803);
		mcpElementEndToByte(baos,740802);
		mcpElementEndToByte(baos,740800);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	private byte[] SVC_UnsubcribeIIC(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(48));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		// This request has no body, and only the headers are sent.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] result = null;

		result = createMcpMessage(connectType, method, 0, htHeader, output
				.toByteArray());
		return result;
	}

	// Create MCPMessage bytes
	public byte[] createMcpMessage(byte p_enmPrinofenConnectType,
			byte p_enmMethodID, int p_numRespCode, Hashtable htHeaders,
			byte[] body)
	{
		byte[] result = null;
		try
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// two bytes reserved for the total length
			output.write(new byte[] { 0, 0 });

			// output the unsigned version
			if (p_enmPrinofenConnectType == 0)
				output.write((byte) (Consts.VERSION_SIPC & Consts.MCP_VERSION_MASK));
			else
				output.write((byte) (Consts.VERSION_SIPC | Consts.MCP_RESPONSE_BIT));

			// The header count is a single byte, so more than 255 headers would wrap.
			output.write((byte) htHeaders.size());

			if (p_enmPrinofenConnectType == 0)
			{
				output.write((byte) (p_enmMethodID));
				// Requests for these method IDs carry the configured user domain as a UTF-8 string
				// ended by a 0 byte. Every other request, such as method 9 or 11, gets the single
				// DOMAIN_PRINOFEN byte instead. The two layouts differ in length, so adding a method
				// here changes the frame.
				if(	p_enmMethodID == 3
				  ||p_enmMethodID == 4
				  ||p_enmMethodID == 14
				  ||p_enmMethodID == 13
				  ||p_enmMethodID == 5
				  ||p_enmMethodID == 2
				  ||p_enmMethodID == 1
				  ||p_enmMethodID == 6)
				{
					output.write(Utility.UTF8GetBytes(LogicSet.getLogicSet().getProperties().getString(Properties.USER_DOMAIN)));
					output.write(0);
				}
				else
					output.write((byte) (Consts.DOMAIN_PRINOFEN));
			}
			else
			{
				// Responses carry the response code in place of the method and domain, high byte
				// first. For example, 200 is written as 0x00 0xC8.
				output.write((byte) ((p_numRespCode >> 8) & 0xff));
				output.write((byte) (p_numRespCode & 0xff));
			}

			byte[] byHeaderList = headerList(p_enmMethodID, htHeaders);
			output.write(byHeaderList);
			// An empty body adds nothing after the header list.
			if (body.length > 0)
			{
				output.write(body);
			}
			result = output.toByteArray();

			// The two-byte big-endian length counts the whole message, including these two bytes,
			// and is filled in only after everything else is written. For example, 300 bytes gives
			// result[0]=1 and result[1]=44. Only the low 16 bits survive, so a message longer than
			// 65535 bytes gets a wrapped length.
			result[1] = (byte) (result.length & 0xff);
			result[0] = (byte) ((result.length >> 8) & 0xff);

			// The log line always shows code 200, whatever p_numRespCode is.
			String str = Utility.toString(htHeaders, p_enmPrinofenConnectType,
					body, p_enmMethodID, 200);
			m_cm.log(getClass(), new StringBuffer(
					"\r\n---------------- Client Send Message ----------------\r\n")
					.append(str).append("\r\n").append("McpMessage is = ")
					.append(Utility.printMcpMessage(result)).toString());
		}
		catch (IOException ex)
		{
			// A write failure is logged, and callers get null instead of a message.
			log(getClass(), ex);
			result = null;
		}

		return result;
	}

	private byte[] SVC_SubscribeService(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String service_id)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(49));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos,733632);
		mcpElementToByte(baos,733634);
		mcpElementToByte(baos,733635);
		mcpAttributeToByte(baos, 733568, service_id);
		mcpElementEndToByte(baos,733635);
		mcpElementEndToByte(baos,733634);
		mcpElementEndToByte(baos,733632);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}

	private byte[] SVC_UnsubscribeService(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String service_id)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(50));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos,733888);
		mcpElementToByte(baos,733890);
		mcpElementToByte(baos,733891);
		mcpAttributeToByte(baos, 733824, service_id);
		mcpElementEndToByte(baos,733891);
		mcpElementEndToByte(baos,733890);
		mcpElementEndToByte(baos,733888);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				baos.toByteArray());
		return result;
	}	
	
	// Requests weather info over HTTP for the city code given in the action
	private void createRequest_WeatherInfo(Action action)
	{
		Object tempObj = action.getParameter("object");
		// Nothing is sent unless the configured URL starts with "http" and a city code is present.
		if (SysConstants.weather_info_url != null
				&& SysConstants.weather_info_url.startsWith("http")
				&& tempObj != null)
		{
			// The callid is set before the cast below. If the cast fails, the action keeps the new
			// callid even though no request is sent.
			action.addParameter("callid", new Long(System.currentTimeMillis()));
			String url;
			Hashtable headers;
			try
			{
				url = new StringBuffer().append(SysConstants.weather_info_url)
						.append("?CityCode=").append((String) tempObj)
						.toString();

				headers = new Hashtable();
				// The session cookie carries the current ssic from the core module.
				headers.put("Cookie", new StringBuffer("ssic=").append(m_cm.m_ssic).toString());
				headers.put("Accept-Charset", "utf-8");
				headers.put("Accept-Language", "en");

				m_cm.sendHttpRequest(url, headers, "GET", "", action, true);
			}
			catch (ClassCastException e)
			{
				m_cm.log(getClass(), e);
			}
		}
	}
	
	//设置个人配置
	private byte[] SVC_SetPersonalConfig(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, byte saveMessage,
			byte experience, String[] phrases)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(56));
		htHeader.put(Utility.getIntegerByValue(20), String
				.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpElementToByte(output,735424);
		mcpElementToByte(output,735426);
		if ((saveMessage < 0 || saveMessage > 1)
				&& (experience < 0 || experience > 1) && phrases == null)
		{

		}
		else
		{
			// Values outside 0..1 mean "leave unchanged" and are omitted. When neither flag is in
			// range and phrases is null, only the two wrapper elements are sent.
			if (saveMessage >= 0 && saveMessage <= 1)
			{
				mcpAttributeToByte(output, 735360, String.valueOf(saveMessage));
			}
			if (experience >= 0 && experience <= 1)
			{
				mcpAttributeToByte(output,735361,String.valueOf(experience));
			}
			// A non-null empty array still sends an empty phrase list.
			if (phrases != null)
			{
				mcpElementToByte(output,735427);
				for (int i = 0; i < phrases.length; i++)
				{
					mcpElementToByte(output,735428);
					mcpAttributeToByte(output,735363,phrases[i]);	
					mcpElementEndToByte(output,735428);
				}
				mcpElementEndToByte(output,735427);
			}
		}
		mcpElementEndToByte(output,735426);
		mcpElementEndToByte(output,735424);
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
				output.toByteArray());
		return result;
	}	
	
	//获取联系人信息
	private byte[] SVC_GetContactsInfo(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String contactUri, String attributes, String version)
			{
		byte connectType = 0;
		byte method = 11;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(61));
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		
		mcpElementToByte(baos,736704);
		mcpElementToByte(baos,736706);		
		mcpAttributeToByte(baos, 736640, attributes);
		// "score-level" is requested on every contact query, alongside the caller's attribute
		// list.
		mcpAttributeToByte(baos, 736683, "score-level");
		mcpElementToByte(baos,736707);
		mcpAttributeToByte(baos, 736642, contactUri);
		mcpAttributeToByte(baos, 736643, version);
		mcpElementEndToByte(baos,736707);
		mcpElementEndToByte(baos,736706);
		mcpElementEndToByte(baos,736704);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			baos.toByteArray());
		return result;
	}

	//设置好友信息
	private byte[] SVC_SetBuddyInfo(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String contSMACT_Uri, String local_name)
	{
		byte connectType = 0;
		byte method = 11;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(24),
			Utility.getIntegerByValue(67));
		htHeader.put(Utility.getIntegerByValue(20), String
			.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mcpElementToByte(baos,738240);
		mcpElementToByte(baos,738242);
		mcpElementToByte(baos,738243);
		mcpElementToByte(baos,738244);
		mcpAttributeToByte(baos, 738176, contSMACT_Uri);
		mcpAttributeToByte(baos, 738177, local_name);
		mcpElementEndToByte(baos,738244);
		mcpElementEndToByte(baos,738243);
		mcpElementEndToByte(baos,738242);
		mcpElementEndToByte(baos,738240);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			baos.toByteArray());
		return result;
	}
	
	//群发消息
	private byte[] MSG_PGSendSMS(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		// Method 6 is in the user-domain list in createMcpMessage, so message requests carry the
		// domain string.
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(124));

		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		mcpTextToByte(output,message);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}	
	private byte[] MSG_SendOfflineMessage(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		// Message to server
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		// The SID header here comes from the stored USER_SID property, not from p_bySIPCSID.
		String s_sid = LogicSet.getLogicSet().getProperties().getString(Properties.USER_SID);
		htHeader.put(Utility.getIntegerByValue(26), s_sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri); // 好友号码
		// Offline and instant messages declare SaveHistory support and a text/plain content type.
		// The SMS variants set header 24 instead.
		addSupportedHeader(htHeader, "SaveHistory", 28);
		htHeader.put(Utility.getIntegerByValue(17), "text/plain");
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// The message body is passed through mcpTextToByteNotTrim, as in MSG_IM_UAC, while the SMS
		// variants use mcpTextToByte.
		mcpTextToByteNotTrim(output,message);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}

	private byte[] MSG_SendSMS(long p_numCallID, int p_numPrinofenCSeqID,
			String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(87));

		htHeader.put(Utility.getIntegerByValue(20),
				String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
				String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		mcpTextToByte(output,message);
		
		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}
	private byte[] MSG_IM_UAC(long p_numCallID,
			int p_numPrinofenCSeqID, String p_bySIPCSID, String to_uri, String message)
	{
		byte connectType = 0;
		byte method = 6;

		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), p_bySIPCSID);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);// 好友号码
		addSupportedHeader(htHeader, "SaveHistory", 28);
		htHeader.put(Utility.getIntegerByValue(17), "text/plain");
		htHeader.put(Utility.getIntegerByValue(20),
			String.valueOf(p_numCallID));
		htHeader.put(Utility.getIntegerByValue(19),
			String.valueOf(p_numPrinofenCSeqID));

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		mcpTextToByteNotTrim(output,message);

		byte[] result = createMcpMessage(connectType, method, 0, htHeader,
			output.toByteArray());
		return result;
	}	
}
