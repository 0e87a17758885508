package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.interfaces.IXmlPullParser;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.ClusterCategoryList;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ServerMsgParser
{
    private final CoreModule m_cm;
    private final ServerMsgHandler m_smh;
    private IXmlPullParser m_kxp;

    /**
     * 解析GetGeneralInfo回应(ReqServices)
     */
    private void parseGetGeneralInfo(int statusCode, Action action, byte[] body){
	try
	{
		String valueStr = null;
		String feeAttachInfo = null; // second-fee-text
		if (body.length > 0){
		    XmlNode xn = parseXML(new String(body,"UTF-8"));
		    // If parsing fails, the original statusCode is passed on with null texts.
		    if (xn != null){
			// A "fee" node supplies both texts from its attributes. Otherwise the "agreement"
			// node's text content is used and feeAttachInfo stays null. If neither node exists,
			// the handler gets 500.
			XmlNode valueNode = xn.findNode("fee");
			if (valueNode == null){
			    valueNode = xn.findNode("agreement");
	            if (valueNode == null){
	                m_smh.handleGetGeneralInfo(500, action, valueStr, feeAttachInfo);
                    return;
	            }
	            valueStr = valueNode.getText();
			} else {
			    valueStr = valueNode.getProperty("text");
	        feeAttachInfo = valueNode.getProperty("second-fee-text");
			}
		    }
		} else {
		    // An empty body is reported to the handler as 500.
		    statusCode = 500;
		}
		m_smh.handleGetGeneralInfo(statusCode, action, valueStr, feeAttachInfo);
	}
	catch (Exception e)
	{
	    // After an exception the handler is not called.
	    m_cm.log(getClass(), e);
	}
    }

	/**
	 * 解析服务订阅回应(ReqServices)
	 */
	public void parseSVCSubscribeService(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex)
	{
		String serviceID = null;
		try
		{
			// The body is only parsed on 200. The handler is still called for any status, with
			// serviceID null when nothing was found.
			if (statusCode == 200)
			{
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode service = mcpNode.findNode(733635);
				if (service != null)
				{
					serviceID = service.getProperty(733568);
					System.out.println("serviceID = " + serviceID);
				}
			}
			m_cm.log(this.getClass(), "SubscribeService parse OK!");
			m_smh.handleSubscribeService(statusCode, serviceID);
		}
		catch (Exception e)
		{
			m_cm.log(getClass(), e);
		}
	}
	
	/**
	 * 解析服务退定回应(ReqServices)
	 */
	public void parseSVCUnSubscribeService(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex)
	{
		String serviceID = null;
        try
		{
			// This follows the same rule as subscribe: parse only on 200 and always report,
			// possibly with a null serviceID.
			if (statusCode == 200)
			{
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode service = mcpNode.findNode(733891);
				if (service != null)
				{
					serviceID = service.getProperty(733824);
				}
			}
			m_smh.handleUnsubscribeService(statusCode, serviceID);
		}
		catch (Exception e)
		{
			m_cm.log(getClass(), e);
		}
	}
	
	private void parseNTFSubscribeService(Hashtable headers, byte[] body, int bodyIndex,int method, int event)
	{
		try
		{
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);

			McpNode eventsNode = mcpNode.findNode(209346);
			McpNode[] eventNode;
			// Events arrive either under a container node or as one bare event node, which is
			// wrapped in a one-element array so both shapes share the loop.
			if(eventsNode == null)
			{
				eventNode = new McpNode[1];
				eventNode[0] = mcpNode.findNode(209347);
			}
			else
				eventNode = eventsNode.getChildNodes();
			if(eventNode != null)
			{
				for(int i=0; i<eventNode.length; i++)
				{				    
				    String eventType = null;
				    eventType = eventNode[i].getProperty(209280);
					// Only "SubscribeResult" events are forwarded; other event types are ignored.
					if ("SubscribeResult".equals(eventType)){
					    McpNode service = eventNode[i].findNode(209349);
						m_smh.handleNTFSubscribeService(service.getProperty(209282), service.getProperty(209283));
					}
				}
			}
		}
		catch (Exception e)
		{
			m_cm.log(getClass(), e);
		}
	}

	private void parseNTFUnsubscribeService(Hashtable headers, byte[] body, int bodyIndex,int method, int event)
	{
		try
		{
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);
			McpNode eventsNode = mcpNode.findNode(209602);
			McpNode[] eventNode;
			if(eventsNode == null)
			{
				eventNode = new McpNode[1];
				eventNode[0] = mcpNode.findNode(209603);
			}
			else
				eventNode = eventsNode.getChildNodes();
			if(eventNode != null)
			{
			    String eventType = null;
                for (int i = 0; i < eventNode.length; i++){
                    eventType = eventNode[i].getProperty(209536);
                    // Only "UnsubscribeResult" events are forwarded.
                    if ("UnsubscribeResult".equals(eventType)){
                        McpNode service = eventNode[i].findNode(209605);
                        m_smh.handleNTFUnsubscribeService(service.getProperty(209538), service.getProperty(209539));
                    }
                }
			}
		}
		catch (Exception e)
		{
			m_cm.log(getClass(), e);
		}
	}

    /**
     * 解析邀请移动用户回应
     */
    private void parseSVCInviteMobileUser(int statusCode){
	if (statusCode == 200){
        m_cm.showSimpleDialog("邀请已经成功发出！");
	} else if (statusCode == 460){
		m_cm.showSimpleDialog("对方已经开通了服务！");
	} else if (statusCode == 486){
		m_cm.showSimpleDialog("您的请求过于频繁");
	} else {
		m_cm.showSimpleDialog("邀请发送失败！");
	}
    }
    
	/**
	 * 解析添加黑名单回应
	 */
	protected void parseSVCHandleBlacklistOMS(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex){
		int event = Utility.getEvent(headers);
		if (statusCode == 200){
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
	
			McpNode contactsNode = null;
			McpNode blackListNode = null;
            // The body uses one of two node sets; the second set is tried when the first is
            // absent.
            if ((contactsNode = mcpNode.findNode(740546)) != null)
            {
                contactsNode.getProperty(740482);
                blackListNode = contactsNode.findNode(740547);
            }
            else
            {
                contactsNode = mcpNode.findNode(740802);
                contactsNode.getProperty(740737);
                blackListNode = contactsNode.findNode(740803);
            }
	
			McpNode[] blockedNode = blackListNode.getChildNodes();
			if (blockedNode != null && blockedNode.length > 0){
				Vector tmpContactListForUpdateContact;
				Contact[] contactList;
				Contact[] contactListForUpdateContact;
				if (event == 76){
                	// 移动到黑名单
					contactList = new Contact[blockedNode.length];
					tmpContactListForUpdateContact = new Vector(blockedNode.length);
					String uri;
					String localName;
					Contact c;
					for (int i = 0; i < blockedNode.length; i++){
						uri = blockedNode[i].getProperty(740480);
						localName = blockedNode[i].getProperty(740481);
						c = (Contact)m_smh.handlegetBaseDataElement(uri, 0);
						// Known contacts are flagged and collected for the store 0 update. Unknown
						// URIs get a new Contact carrying the server's local name. Every entry,
						// known or new, goes into store 2.
						if (c != null){
							c.setBlocked(true);
							tmpContactListForUpdateContact.addElement(c);
						} else {
							c = new Contact(uri);
							c.setBlocked(true);
							c.setLocalName(localName);
						}
						contactList[i] = c;
					}
	
					contactListForUpdateContact = new Contact[tmpContactListForUpdateContact.size()];
					for (int i = 0; i < contactListForUpdateContact.length; i++){
						contactListForUpdateContact[i] = (Contact)tmpContactListForUpdateContact.elementAt(i);
					}
					// Stores 0 and 2 are updated before the upper platform is notified.
					m_smh.handleUpdateDataElements(contactListForUpdateContact, 0);
					m_smh.handleAddDataElements(contactList, 2);
					m_cm.notifyUpperPlatformContactUpdate(contactListForUpdateContact);
					m_cm.notifyUpperPlatform(null, 2, 211, contactList);
					
					BaseDataElement[] imss = m_smh.handlegetBaseDataElements(null, 7);
					if (imss != null && imss.length > 0){
						for (int i = 0; i < contactList.length; i++){
							uri = contactList[i].getId();
							for (int j = 0; j < imss.length; j++)
							{
								IMSession imse = (IMSession)imss[j];
								// For each blocked URI, sessions of type 2 or 3 with that target
								// are closed and deleted. Type 1 sessions are only re-notified.
								// Type 4 and 8 sessions are checked per attender.
								if (imse.getImType() != 2 && imse.getImType() != 3)
								{
									if (imse.getImType() == 1)
									{
										if (imse.getTargetUri().equals(uri))
										{
											m_smh.handleUpdateDataElement(imse, 7);
											m_cm.notifyUpperPlatform(null, 7, 213, imse);
										}
									} else if (imse.getImType() == 4 || imse.getImType() == 8)
									{
	                                    // 群聊中的联系人移动到黑名单
										boolean needClose = true;
										Enumeration en = imse.getAttenders().keys();
										while (en.hasMoreElements())
										{
											String tmpUri = (String)en.nextElement();
											// This skips the user's own URI and the contact just
											// blocked.
											if (!tmpUri.equals(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI)) && !tmpUri.equals(uri))
											{
												// If any other attender is absent from store 2, the
												// session stays open.
												if (m_smh.handlegetBaseDataElement(tmpUri, 2) == null)
												{
													needClose = false;
													break;
												}
											}
										}
										// A two-attender session is closed even when the loop
										// above found an attender outside store 2.
										if (needClose || imse.getAttenders().size() == 2)
										{
											imse.setSessionState((byte) 2);
											m_smh.handleUpdateDataElement(imse, 7);
	                    					m_cm.notifyUpperPlatform(null, 7, 213, imse);
										}
									}
								} else if (imse.getTargetUri().equals(uri))
								{
                                    // 会话对方被移到黑名单，关闭并删除会话
									imse.setSessionState((byte) 2);
									m_smh.handleDeleteDataElement(imse.getId(), 7);
                					m_cm.notifyUpperPlatform(null, 7, 212, imse);
								}
							}
						}
					}
				} else if (event == 77){
					// 移动到普通联系人
					contactList = new Contact[blockedNode.length];
					String[] uris = new String[blockedNode.length];
					tmpContactListForUpdateContact = new Vector(blockedNode.length);
					Contact c;
					for (int i = 0; i < blockedNode.length; i++){
						String uri = blockedNode[i].getProperty(740736);
						c = (Contact)m_smh.handlegetBaseDataElement(uri, 0);
						// Known contacts are unflagged and updated; unknown URIs get a bare
						// Contact. All of the URIs are removed from store 2.
						if (c != null){
							c.setBlocked(false);
							tmpContactListForUpdateContact.addElement(c);
						} else {
							c = new Contact(uri);
							c.setBlocked(false);
						}
						contactList[i] = c;
						uris[i] = c.getId();
					}
	
					contactListForUpdateContact = new Contact[tmpContactListForUpdateContact.size()];
					for (int i = 0; i < contactListForUpdateContact.length; i++){
						contactListForUpdateContact[i] = (Contact)tmpContactListForUpdateContact.elementAt(i);
					}
					m_smh.handleUpdateDataElements(contactListForUpdateContact, 0);
					m_smh.handleDeleteDataElements(uris, 2);
					m_cm.notifyUpperPlatformContactUpdate(contactListForUpdateContact);
					m_cm.notifyUpperPlatform(null, 2, 212, contactList);
					
					BaseDataElement[] imss = m_smh.handlegetBaseDataElements(null, 7);
					if (imss != null && imss.length > 0){
						for (int i = 0; i < uris.length; i++){
							String uri = uris[i];
							for (int j = 0; j < imss.length; j++){
								IMSession imse = (IMSession)imss[j];
								// Only closed sessions (state 2) are restored. The match is on the
								// target URI or on attender membership, and the state returns to
								// what it was before closing.
								if (imse.getSessionState() == 2){
									if (imse.getTargetUri().equals(uri) || (imse.getAttenders() != null && imse.getAttenders().containsKey(uri))){
										imse.setSessionState(imse.getPreSessionState());
										m_smh.handleUpdateDataElement(imse, 7);
					                    m_cm.notifyUpperPlatform(null, 7, 213, imse);
									}
								}
							}
						}
					}
				}
			}
		} else if (statusCode == 520){
			m_cm.showSimpleDialog("黑名单个数已达最大！");
            m_cm.log(getClass(), "您的黑名单人数达到上限，不能再添加");
		} else {
			m_cm.log(getClass(), "添加黑名单错误");
		}
	}
	

    /**
     * 解析GetGroupCategory回应(ReqServices)
     */
    private void parseGetGroupCategory(int statusCode, byte[] body){
		try {
	    	Logger.log(this.getClass(), "---------------will parse group category list");
	    	Logger
				.log(
					this.getClass(),
					"---------------will parse group category list. body length "
						+ body.length);
	    	if (statusCode == 200 && body.length > 0){
	    		Logger.log(this.getClass(), "---------------parse group category list. 200ok");
	    		XmlNode xn = parseXML(new String(body, "UTF-8"));
	    		if (xn != null){
	    			XmlNode groupCategory = xn.findNode("group-category");
	    			if (groupCategory != null){
	    				Logger
							.log(
								this.getClass(),
								"---------------parse group category list. find nodes");
	    				String version = groupCategory.getProperty("version");
	    
	                    ClusterCategoryList currentClusterCategoryList = ClusterCategoryList.getInstance();
	                    // Once initialised, the same version means nothing to do. A new version is
	                    // stored and the in-memory list is rebuilt from it.
	                    if (currentClusterCategoryList.isHadInit()) {
	                        if (currentClusterCategoryList.getVersion().equals(version)) {
	                            Logger
									.log(
										this.getClass(),
										"---------------parse group category list. version equals to old one");
	                            return;
	                        } else {
	                        	Logger
									.log(
										this.getClass(),
										"---------------parse group category list. version not equals to old one");
	                            updateGroupCategory(groupCategory);
	                            initClusterCategoryList();
	                        }
	                    } else {
	                    	Logger.log(this.getClass(),
								"---------------will init group category list");
	                        // Before first init, the stored version decides whether the cached
	                        // category strings can be used as they are.
	                        if (LogicSet.getLogicSet().getProperties().getString(
	                                Properties.GROUP_CATEGORY_VERSION).equals(version)) {
								Logger
										.log(
												this.getClass(),
												"---------------will init group category list. version is not modified");
	                            initClusterCategoryList();
	                        } else {
								Logger
										.log(
												this.getClass(),
												"---------------will init group category list. version is modified");
	                            LogicSet.getLogicSet().getProperties().setString(
	                                    Properties.GROUP_CATEGORY_VERSION,version);
	                            updateGroupCategory(groupCategory);
	                            initClusterCategoryList();
	                        }
	                    }
	    			}
	                m_cm.log(this.getClass(), "parse get group category OK!");
	    		}
	    	} else {
	    		// A non-200 reply or an empty body falls back to the locally stored categories.
	    		initClusterCategoryList();
	    	}
	    } catch (Exception e) {
            m_cm.log( this.getClass(), e);
        }
	}
    
    private void initClusterCategoryList(){
		String version = LogicSet.getLogicSet().getProperties().getString(
				Properties.GROUP_CATEGORY_VERSION);
		String id = LogicSet.getLogicSet().getProperties().getString(
			Properties.GROUP_CATEGORY_ID);
		String list = LogicSet.getLogicSet().getProperties().getString(
			Properties.GROUP_CATEGORY_LIST);
		Logger.log(this.getClass(), "---------------will init group category list. get data form local");
		// With no stored data, the list stays marked as not initialised.
		if (id == null || list == null || id.length() == 0 || list.length() == 0){
			return;
		}
		// This reverses the updateGroupCategory format: ';' separates top-level groups and ':'
		// separates a group id from its children. The id and list strings are treated as parallel,
		// row for row.
		String[] tagCategoryIds = Utility.split(id, ";");
		String[] tagCategoryLists = Utility.split(list, ";");
		String[][] categoryIds = new String[tagCategoryIds.length][];
		String[][] categoryLists = new String[tagCategoryLists.length][];
		for (byte j = 0; j < tagCategoryIds.length; j++){
			categoryIds[j] = Utility.split(tagCategoryIds[j], ":");
			categoryLists[j] = Utility.split(tagCategoryLists[j], ":");
		}
		Logger
			.log(
				this.getClass(),
				"---------------will init group category list. get data form local success , will construct list.");
		ClusterCategoryList currentClusterCategoryList = ClusterCategoryList.getInstance();
		// hadInit is set last, inside the lock, so it only becomes true after ids, names and
		// version are all in place.
		synchronized (currentClusterCategoryList){
			currentClusterCategoryList.setCategory_Id(categoryIds);
			currentClusterCategoryList.setCategoryList(categoryLists);
			currentClusterCategoryList.setVersion(version);
			Logger
				.log(
					this.getClass(),
					"---------------will init group category list. get data form local success , constructed list.");
			currentClusterCategoryList.setHadInit(true);
		}
	}
	
    private void updateGroupCategory(XmlNode groupCategory){
		if (groupCategory != null){
			XmlNode[] categorys = groupCategory.getChildNodes();
			StringBuffer categoryList = new StringBuffer();
			StringBuffer categoryId = new StringBuffer();
			for(int i = 0; i<categorys.length; i++){
				categoryId.append(categorys[i].getProperty("id"));
				categoryId.append(":");
	
				categoryList.append(categorys[i].getProperty("value"));
				categoryList.append(":");
	
				XmlNode[] childCategorys = categorys[i].getChildNodes();
				for (int j = 0; j < childCategorys.length; j++){
					categoryId.append(childCategorys[j].getProperty("id"));
					categoryId.append(":");
	
					categoryList.append(childCategorys[j].getProperty("value"));
					categoryList.append(":");
				}
	
				// The trailing ':' of each top-level group becomes ';', and the final ';' is then
				// deleted. For example, category 1 with children 2 and 3, followed by category 4,
				// gives "1:2:3;4". The value list is built in the same order.
				categoryId.setCharAt(categoryId.length() - 1, ';');
				categoryList.setCharAt(categoryList.length() - 1, ';');
			}
			categoryId.deleteCharAt(categoryId.length() - 1);
			categoryList.deleteCharAt(categoryList.length() - 1);
	
			// initClusterCategoryList reads back these three properties, so callers must run this
			// first.
			LogicSet.getLogicSet().getProperties().setString(
				Properties.GROUP_CATEGORY_VERSION,
				groupCategory.getProperty("version"));
			LogicSet.getLogicSet().getProperties().setString(
				Properties.GROUP_CATEGORY_ID,
				categoryId.toString());
			LogicSet.getLogicSet().getProperties().setString(
				Properties.GROUP_CATEGORY_LIST,
				categoryList.toString());
		}
	}

    private XmlNode parseXML(String source){
		try
		{
			// 将字节流中的\r\n去掉
			for (int org = 0; true;){
				// Only "\r\n" pairs are removed; a lone "\r" or "\n" stays in the text.
				int index = source.indexOf("\r\n", org);
				if(index != -1){
					source = source.substring(0, index) + source.substring(index + 2);
					// The search resumes at index, not index + 2, because the removal shifted the
					// rest of the text left. For example, "a\r\n\r\nb" finds a pair at 1 twice and
					// ends as "ab".
					org = index;
				}else{	    
					break;
				}		
			}
				
			ByteArrayInputStream bais = new ByteArrayInputStream(source.getBytes("UTF-8"));
			m_kxp.setXmlStream(new InputStreamReader(bais, "UTF-8"));
			// 1: 文档结束, 2: 开始标签, 0: 文档开始
			for (int eventType = m_kxp.getType(); eventType != 1; eventType = m_kxp.next()){
				// The first start tag becomes the returned root. A document with no start tag
				// reaches type 1 and yields null, as does any exception.
				if (m_kxp.getType() == 2){
					return parseNextTag(m_kxp);
				} else if (m_kxp.getType() != 0){
					m_cm.log(this.getClass(), new IllegalArgumentException("Unexpected event type: "
						+ eventType + "\n" + source ));
					return null;
				}
			}
		}catch (Exception e){
			m_cm.log(this.getClass(), e);
		}
		return null;
	}
    
    public String ReadString(ByteArrayInputStream bis, byte skip)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int temp;
		while(true)
		{
			// The skip byte is consumed but not written. Because read() returns 0 to 255, only
			// skip values 0 to 127 can match; other values read to the end of the stream.
			if((temp=bis.read())==skip||temp==-1)
				break;
			else
			{
				bos.write(temp);
			}
				
		}
		
		String s=null;
		try
		{
			s=new String(bos.toByteArray(),"UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
		    m_cm.log( this.getClass(), e1);
		}
		// An empty stream gives "". Null is returned only when UTF-8 is unsupported.
		return s;
	}
    
}
