package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import java.util.Hashtable;

class ServerMsgParser {
	private final ServerMsgHandler m_smh;
	private final CoreModule m_cm;

	// Section: Handle NTF_Contact messages.
	protected void parseNTFContact(Hashtable heanders, byte[] body, int bodyIndex, int method, int event){
		// The body is parsed once into a node tree, and each child node is one contact event.
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event ,mcpNode);

		// Update contacts, groups
		McpNode[] eventNode = mcpNode.getChildNodes();
		// With no child nodes nothing is changed; event types not listed below are skipped.
		if (eventNode != null) {
			for (int i = 0, len = eventNode.length; i < len; i++) {
				String eventType = eventNode[i].getProperty(215936);

				if ("AddChatFriend".equals(eventType)||"DeleteChatFriend".equals(eventType)) {
					// update contact record
					boolean contactIsExist = true;

					// Each event must carry the nodes it reads, since findNode results are used
					// without a null check.
					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);

					McpNode chatFriend = eventNode[i].findNode(216010);
					String uri = chatFriend.getProperty(215938);
					if("AddChatFriend".equals(eventType)){
						Logger.log(getClass(), "---------add buddy uri:"+uri);
						// An existing contact with this URI is updated in place and announced as
						// an update; otherwise a new one is stored and announced as an add.
						Contact contact = (Contact)m_smh.handlegetBaseDataElement(uri,0);
						if(contact == null){
							contactIsExist = false;
							contact = new Contact();
						}
						contact.setVersion(version);
						contact.setUri(uri);
						
						contact.setRelation_Status(String.valueOf(1));
						contact.setGroupIds("陌生人");
						contact.setFlag(2);
						if(!contactIsExist){
							m_smh.handleAddDataElement(contact, 0);
							m_cm.notifyUpperPlatformContactAdd(new Contact[] { contact });
						}else{
							m_smh.handleUpdateDataElement(contact, 0);
							m_cm.notifyUpperPlatformContactUpdate(new Contact[] { contact });
						}
						// Open chat sessions whose target matches the contact id get the updated
						// contact details.
						BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(7);
						if(bdes!=null){
							for(int k = 0;k<bdes.length;k++){
								IMSession ims = (IMSession)bdes[k];
								if(ims.getImType()==1){
									String targetUri = ims.getTargetUri();
									if(targetUri.equals(contact.getId())){
										ims.updateChatBuddyMessage(contact);
									}
								}
							}
						}
					}else{
						Logger.log(getClass(), "---------del chat  buddy uri:"+uri);
						Contact tempContact = (Contact)m_smh.handlegetBaseDataElement(uri,0);
						// Only a contact stored as a chat buddy is removed; a regular buddy with
						// the same URI is left alone.
						if(tempContact!=null && tempContact.isChatBuddy()){
							m_smh.handleDeleteDataElement(tempContact.getId(), 0);
							m_cm.notifyUpperPlatformContactDelete(new Contact[] { tempContact });
							m_smh.handleDeleteDataElement(uri,0);
							m_cm.notifyUpperPlatform(null, 0, 212, new Contact[] {tempContact} );
						}
					}

					m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> version =" + version + " uri="+uri);
				} else if ("DeleteMobileBuddy".equals(eventType)) { // delete mobilecontact

					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);

					McpNode mobilebuddyNode = eventNode[i].findNode(216008);
					String uri = mobilebuddyNode.getProperty(215938);
					
					String nextUri = mobilebuddyNode.getProperty(215944);
					// A non-empty next URI marks the first half of an upgrade; the contact is kept
					// and the AddBuddy carrying a prev URI finishes it through handleUpgradeBuddy.
					if(nextUri!=null&&nextUri.length()>0){
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" (UpgradeBuddy one step)-> version =" + version + " uri="+uri);
					}else{
						//Handle the Data.
						m_smh.handleDeleteDataElement(uri, 0);
						Contact mobileContact=(Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
						m_cm.notifyUpperPlatformContactDelete(new Contact[]{mobileContact});
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> version =" + version + " uri="+uri);
					}

				} else if ("AddBuddy".equals(eventType)) { // add buddy
					Contact contact = new Contact();

					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);

					McpNode buddyNode = eventNode[i].findNode(216006);
					String uri = buddyNode.getProperty(215938);
					String localName = buddyNode.getProperty(215939);
					String buddyLists = buddyNode.getProperty(215940);
					String relationStatus = buddyNode.getProperty(215941);
					String prevUri = buddyNode.getProperty(215943);

					contact.setVersion(version);
					contact.setUri(uri);
					contact.setLocalName(localName);
					
					// A buddy with no lists goes into the "未分组" group. That group is announced to
					// the upper platform only once, guarded by the LogicSet flag, at index 0 and
					// with name editing and contact copy turned off.
					if(buddyLists==null||buddyLists.length()==0){
						if(!LogicSet.getLogicSet().isHasNoGroupBuddy()){
							Group unGroup = new Group("未分组","未分组");
							unGroup.setIndex(0);
							unGroup.setNameEditable(false);
							unGroup.setCanContactCopy(false);
							m_cm.notifyUpperPlatformGroupAdd(new Group[] {unGroup});	
							LogicSet.getLogicSet().setHasNoGroupBuddy(true);
						}
						buddyLists = "未分组";	
					}
					
					contact.setGroupIds(buddyLists);
					contact.setRelation_Status(relationStatus);


					if (prevUri != null&&prevUri.length()>0) {
						m_smh.handleUpgradeBuddy(prevUri, uri);
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" (UpgradeBuddy two step)-> version =" + version + " uri="+uri );	
					}else{
						m_smh.handleAddBuddy(200, contact, null);
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> version =" + version + " uri="+uri );	
					}

				} else if ("DeleteBuddy".equals(eventType)) { // delete buddy

					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);

					McpNode buddyNode = eventNode[i].findNode(216006);
					String uri = buddyNode.getProperty(215938);
					String nextUri = buddyNode.getProperty(215944);
					
					// A non-empty next URI marks the first half of a move between buddy kinds;
					// stored data stays as is and the matching AddMobileBuddy with a prev URI
					// finishes the move.
					if(nextUri!=null&&nextUri.length()>0){
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" (DegradeBuddy one step)-> version =" + version + " uri="+uri);
					}else{
						//Handle the Data.
						Contact deletedContact=(Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
						m_smh.handleDeleteDataElement(uri, 0);
						m_cm.notifyUpperPlatformContactDelete(new Contact[]{deletedContact});
					}

				} else if ("AddMobileBuddy".equals(eventType)) { // add mobilecontact
					Contact contact = new Contact();

					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);

					McpNode mobilebuddyNode = eventNode[i].findNode(216008);
					String uri = mobilebuddyNode.getProperty(215938);
					String localName = mobilebuddyNode.getProperty(215939);
					String buddyLists = mobilebuddyNode.getProperty(215940);
					String relationStatus = mobilebuddyNode.getProperty(215941);
					String prevUri = mobilebuddyNode.getProperty(215943);

					contact.setVersion(version);
					contact.setUri(uri);
					contact.setLocalName(localName);
					
					// Empty lists leave the group ids at the Contact default, and unlike AddBuddy
					// no ungrouped group is created.
					if(buddyLists!=null&&buddyLists.length()>0)
						contact.setGroupIds(buddyLists);

					contact.setRelation_Status(relationStatus);

					if (prevUri != null&&prevUri.length()>0) {
						m_smh.handleDegradeBuddy(prevUri, uri);
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" (DegradeBuddy two step)-> version =" + version + " uri="+uri);
					}else{
						//Handle the Data.
						m_smh.handleAddDataElement(contact, 0);
						Contact addedContact=(Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
						m_cm.notifyUpperPlatformContactAdd(new Contact[]{addedContact});
						m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> version =" + version + " uri="+uri);
					}

				} else if ("UpdateMobileBuddy".equals(eventType)||"UpdateBuddy".equals(eventType)) { // update buddy
					// update contact record
					boolean isNewFlag = false;

					McpNode contactsNode = eventNode[i].findNode(216004);
					String version = contactsNode.getProperty(215937);
					
					McpNode xbuddyNode;
					if ("UpdateMobileBuddy".equals(eventType)){
						xbuddyNode = eventNode[i].findNode(216008);
					}else{
						xbuddyNode = eventNode[i].findNode(216006);
					}
	
					String uri = xbuddyNode.getProperty(215938);
					// A null URI returns from the whole method, so any events after this one in
					// the same notification are not processed.
					if (uri == null)
						return;
					String localName = xbuddyNode.getProperty(215939);
					String buddyLists = xbuddyNode.getProperty(215940);
					String relationStatus = xbuddyNode.getProperty(215941);

					Contact tempContact = (Contact)m_smh.handlegetBaseDataElement(uri,0);
					// A URI with no stored contact also ends the whole method, not just this
					// event.
					if(tempContact==null){
						return;
					}

					tempContact.setVersion(version);

					// An empty local name or list keeps the stored value, but the relation status
					// is always overwritten, even with null.
					if (localName != null && localName.length() != 0)
						tempContact.setLocalName(localName);

					if (buddyLists != null&&buddyLists.length()>0)
						tempContact.setGroupIds(buddyLists);

					tempContact.setRelation_Status(relationStatus);
					tempContact.setFlag("UpdateMobileBuddy".equals(eventType)?1:0);

					if (!isNewFlag) {
						// The upper platform always gets a delete for this contact before the
						// update, so it sees the entry removed and then re-sent with the new
						// values.
						m_cm.notifyUpperPlatformContactDelete(new Contact[] { tempContact });
						m_smh.handleUpdateDataElement(tempContact, 0);
						m_cm.notifyUpperPlatformContactUpdate(new Contact[] { tempContact });
					} else {
						m_smh.handleAddDataElement(tempContact, 0);
						m_cm.notifyUpperPlatformContactAdd(new Contact[] { tempContact });
					}
					
					// On relation status "1", open sessions with this contact whose type is 12 and
					// state is 2 are switched to type 1 and state 0, then stored and announced.
					if ("1".equals(relationStatus)) {
						try {
							BaseDataElement[] sessions = m_cm.getDataContainer().getBaseDataElements(null, 7);
							if(sessions!=null){
								for(int j = 0;j<sessions.length;j++){
									IMSession ims = (IMSession)sessions[j];
									String targetUri = ims.getTargetUri();
									if(targetUri!=null&&targetUri.equals(tempContact.getUri())){
										if(ims.getImType()==12&&ims.getSessionState()==2){
											ims.setImType((byte)1);
											ims.setSessionState((byte)0);
											m_smh.handleUpdateDataElement(ims, 7);
											m_cm.notifyUpperPlatform(null, 7, 213, ims);
										}
									}
								}
							}
						} catch (ApplicationException e) {
							e.printStackTrace();
						}	
						m_cm.showSimpleDialog("添加好友成功.");
				
					}
					else if ("2".equals(relationStatus)) {
						m_cm.showSimpleDialog(Utility.replaceString("{0}拒绝了您的好友邀请。", new String[]{tempContact.getShowName()}));
					}

					m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> version =" + version + " uri="+uri);
				} else if ("AddBuddyApplication".equals(eventType)){ // add buddy Application
					McpNode applicationNode = eventNode[i].findNode(216013);
					String uri = applicationNode.getProperty(215938);
					String desc = applicationNode.getProperty(215945);
					String type = applicationNode.getProperty(215936);
					String time = applicationNode.getProperty(215946);
					
					m_smh.handleAddBuddyApplication(uri, desc, type, time);
					
					m_cm.log(getClass(), "NTF_Contact -> "+eventType+" -> uri="+uri);
				} else if ("SmsInviteSucceeded".equals(eventType)){ //SmsInviteSucceeded
					McpNode contactNode = eventNode[i].findNode(216014);
					contactNode.getProperty(215947);
					contactNode.getProperty(215948);
					
				}else if ("ServiceResult".equals(eventType)){ //NTF - ServiceResult
					McpNode resultsNode = eventNode[i].findNode(736705);
					// Service results go through the shared contacts-info parser.
					parseContactsInfoNode(resultsNode, false, true, null);
				}
			}
		}
	}
}
