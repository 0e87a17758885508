package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.interfaces.IXmlPullParser;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Portrait;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Hashtable;
import java.util.Vector;

class ServerMsgParser {

	private final CoreModule m_cm;

	private final ServerMsgHandler m_smh;
	
	private IXmlPullParser m_kxp;
	
	private IAlgorithm m_algorithm;
	
	/**
	 * Only cm is checked; the handler, parser and algorithm may be null here.
	 */
	public ServerMsgParser(CoreModule cm, ServerMsgHandler smh, IXmlPullParser kxp,IAlgorithm algorithm) throws ApplicationException {
		if (cm == null) {
			throw new ApplicationException("ServerMsgParser init failure.");
		}
		m_cm = cm;
		m_smh = smh;
		m_kxp = kxp;
		m_algorithm = algorithm;
	}
	
	
	protected void doEventRequest(int method, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			
			// The event header is read once for every method; the cases below reassign the same
			// value, and method 11 reads it again.
			int event = Utility.getEvent(headers);
			// Methods 3 and 7 are dispatched on the event; unknown methods and events are ignored.
			switch (method) {
			case 3:
			case 7: {
				switch (event) {
				case 49:
					event = 49;
					parseNTFSubscribeService(headers, body, bodyIndex, method, event);
					break;
				case 50:
					event = 50;
					parseNTFUnsubscribeService(headers, body, bodyIndex, method, event);
					break;
				case 51:
					event = 51;
					parseNTFRegistration(headers, body, bodyIndex, method, event);
					break;
				case 53:
					event = 53;
					parseNTFPersonalInfo(headers, body, bodyIndex, method, event);
					break;
				case 115:
					event = 115;
					parseNTFPersonalScore(headers, body, bodyIndex, method, event);
					break;
				case 59:
					System.out.println("recevied contacts list -------------------------------->>>>>>>>>>>>>>>>>>>>>>> line 148");
					event = 59;
					parseNTFContactList(headers, body, bodyIndex, method, event);
					break;
				case 78:
					event = 78;
					parseNTFPresense(headers, body, bodyIndex, method, event);
					break;
				case 91:
					event = 91;
					parseNTFGroup(headers, body, bodyIndex, method, event);
					break;
				case 75:
					int event1 = 75;	
					parseNTFContact(headers,body,bodyIndex,method,event1);
					break;
				case 113:
					// 指示用户有关飞信群的相关信息更新（包括心情、公告等）
					event = 113;
					parseNTFPGGroup(headers, body, bodyIndex, method, event);
					break;
				case 114:
					// 用户加入群或者退出群，通知群的相关变化信息
					event = bodyIndex;
					parseNTFPGGroupList(headers, body, method, 115, event);
					break;
				case 123:
					// 通知一个用户被邀请到某群
					event = 123;
					parseNTFPGInviteJoinGroup(headers, body, bodyIndex, method, event);
					break;
				default:
					break;
				}
				break;
			}
			case 5: {
				// Voice clips are offered only when AMR is supported and
				// Utility.canSendVoiceclip(null) also agrees.
				parseInviteImUas(headers, body, bodyIndex, method, event, SysConstants.supportAMR 
						&& Utility.canSendVoiceclip(null));
				
				break;
			}
			case 1: {
				parseAckImUas(headers);
				break;
			}
			case 4: {
				parseCancelRspIvrUas(headers,method);
				break;
			}
			case 6: {
				parseMsgImUas(headers, body, bodyIndex, method, event);
				break;
			}
			case 11: {
				switch (Utility.getEvent(headers)) {
				case 54:
					McpNode mcpNode = new McpNode(body, bodyIndex);
					parseMcpBody(body, bodyIndex, method, event, mcpNode);
					break;

				default:
					break;
				}
				break;
			}
			case 13: {
				parseHeaderO(headers, body, bodyIndex, method, event);
				break;
			}
			case 2: {
				parseByeImUas(headers, method);
				break;
			}
			case 14:
				parseHeaderIN(headers, body, bodyIndex, method, event);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			m_cm.log(getClass(), ex);
		} catch (Error er) {
			// Errors are caught as well and only their text is logged, so no failure in a handler
			// leaves this method.
			m_cm.log(getClass(), er.toString());
		}
	}

	/**
	 * 获取群列表。
	 */
	private void parseNTFPGGroupList(Hashtable headers, byte[] body, int method, int event, int bodyIndex) {
		try {
			// Maps each stored group id to its version.
			Hashtable infoVersion = new Hashtable();
			
			
			// Elements of type 3 are cast to Cluster throughout this class.
			BaseDataElement[] temp = m_smh.handlegetBaseDataElements(3);
			Cluster[] clusterList = null;
			if(temp != null && temp.length > 0){
				clusterList = new Cluster[temp.length];
				for (int i = 0; i < clusterList.length; i++) {
					clusterList[i] = (Cluster) temp[i];
					infoVersion.put(clusterList[i].getId(), clusterList[i].getVersion());
				}
			}
			Vector clusterVList = null;
			if(clusterList != null && clusterList.length > 0){
				clusterVList = new Vector(clusterList.length);
				for (int k = 0; k < clusterList.length; k++) {
					clusterVList.addElement(clusterList[k]);
				}
			}
			
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility
					.getEvent(headers), mcpNode);
			McpNode groupsNode = mcpNode
					.findNode(225988);
			Cluster[] clusters = null;
			if (groupsNode != null) {
				McpNode[] groupNodes = groupsNode.getChildNodes();
				if (groupNodes != null && groupNodes.length > 0) {
					
					// The list version is saved only when the reply lists at least one group.
					String version = groupsNode
							.getProperty(225921);
					
					// 群组列表版本号
					LogicSet.getLogicSet().getProperties().setString(
							Properties.CLUSTER_LIST_VERSION, version);
					clusters = new Cluster[groupNodes.length];
					for (int i = 0; i < groupNodes.length; i++) {
						String uri = groupNodes[i]
								.getProperty(225922).trim();
					
						// Each listed group is removed from clusterVList when found, so after the
						// loop it holds only stored groups absent from the reply, whose type-32
						// data is deleted below.
						if(clusterVList != null && clusterVList.size() > 0){
							for (int j = 0; j < clusterVList.size(); j++) {
								if(((Cluster)clusterVList.elementAt(j)).getId() != null  && ((Cluster)clusterVList.elementAt(j)).getId().trim().equals(uri)){
									clusterVList.removeElementAt(j);
									break;
								}
							}
						}
						clusters[i] = new Cluster(uri);
						clusters[i].setIdentity(Byte// '1' 超级管理员 '2'
													// 管理员 '3' 普通群成员；
								.parseByte(groupNodes[i]
										.getProperty(225923)));
						
						if(infoVersion.get(uri) != null   && temp != null && temp.length > 0){
							for (int k = 0; k < temp.length; k++) {
								if (temp[i] != null && infoVersion.get(uri).equals(((Cluster) temp[i]).getId())) {
									((Cluster) temp[i]).copySelf(clusters[i]);
								}
							}
						}
						
					}
					 // Every listed group has been parsed before this point, so a parse failure
					 // above, such as a non-numeric identity, leaves the stored type-3 list
					 // untouched. From here the stored list is replaced wholesale by the groups in
					 // this reply.
					 m_smh.handleDeleteAllElementsByType(3);
					m_smh.handleAddDataElements(clusters, 3);
					
					//同步规定时间产生的群组不存在时，需要删除数据
					if(clusterVList != null && clusterVList.size() > 0){
						for (int j = 0; j < clusterVList.size(); j++) {
							m_smh.handleDeleteDataElement(((Cluster)clusterVList.elementAt(j)).getId(),32);
						}
					}
					
				}
			}
			if(clusters != null && clusters.length > 0){
			m_smh.handleNTFPGGroupList(clusters, false);
			}else{
				// With no group children in the reply, the stored list is announced again
				// unchanged and the list version is not updated.
				m_smh.handleNTFPGGroupList(clusterList, false);
			}
			
				// Group sessions (IM type 7) whose target group is no longer stored are reported
				// upward with code 212.
				BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(7);
				if(bdes != null){
					for (int i = 0; i < bdes.length; i++) {
						IMSession ims =(IMSession)bdes[i];
						if(ims.getImType() == 7 &&(Cluster)m_smh.handlegetBaseDataElement(ims.getTargetUri(), 3) == null){
							m_cm.notifyUpperPlatform(null, 7, 212, ims);
						}
					}
				}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}
	
	
	/**
	 * 获取群列表。
	 */
	private void parseSVCGetClusterList(int statusCode, Hashtable headers, byte[] body, int bodyIndex) {
		// Only a 200 reply changes anything; other status codes are ignored.
		if (statusCode == 200) {
			try {
				BaseDataElement[] temp = m_smh.handlegetBaseDataElements(3);
				Cluster[] clusterList = null;
				if(temp != null && temp.length > 0){
					clusterList = new Cluster[temp.length];
					for (int i = 0; i < clusterList.length; i++) {
						clusterList[i] = (Cluster) temp[i];
					}
				}
				Vector clusterVList = null;
				if(clusterList != null && clusterList.length > 0){
					clusterVList = new Vector(clusterList.length);
					for (int k = 0; k < clusterList.length; k++) {
						clusterVList.addElement(clusterList[k]);
					}
				}
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode); 
				McpNode groupsNode = mcpNode.findNode(746178);
				Cluster[] clusters = null;
				if (groupsNode != null) {
					McpNode[] groupNodes = groupsNode.getChildNodes(); 
					if (groupNodes != null && groupNodes.length > 0) {
						clusters = new Cluster[groupNodes.length]; 
						for (int i = 0; i < groupNodes.length; i++) {
							String uri = groupNodes[i] .getProperty(746113).trim();
							if(clusterVList != null && clusterVList.size() > 0){
								for (int j = 0; j < clusterVList.size(); j++) {
									if(((Cluster)clusterVList.elementAt(j)).getId() != null  && ((Cluster)clusterVList.elementAt(j)).getId().trim().equals(uri)){
										clusters[i] = clusterList[j];
										clusters[i].setIdentity(Byte.parseByte(groupNodes[i].getProperty(746114)));
										clusterVList.removeElementAt(j);
										break;
									}
								}
							}
							// A group not matched in the stored list starts as a new Cluster with
							// only its URI and identity.
							if(clusters[i] == null){
								clusters[i] = new Cluster(uri);
								clusters[i].setIdentity(Byte// '1' 超级管理员 '2' 管理员 '3' 普通群成员；
										.parseByte(groupNodes[i].getProperty(746114)));
							}
						}
						m_smh.handleDeleteAllElementsByType(3);
						m_smh.handleAddDataElements(clusters, 3);
						
						//同步规定时间产生的群组不存在时，需要删除数据
						if(clusterVList != null && clusterVList.size() > 0){
							for (int j = 0; j < clusterVList.size(); j++) {
								m_smh.handleDeleteDataElement(((Cluster)clusterVList.elementAt(j)).getId(),32);
							}
						}
						
					}
				}
				
				if(clusters != null && clusters.length > 0){
					m_smh.handleNTFPGGroupList(clusters, false);
				}else{
					m_smh.handleNTFPGGroupList(clusterList, false);
				}
				
					BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(7);
					if(bdes != null){
						for (int i = 0; i < bdes.length; i++) {
							IMSession ims =(IMSession)bdes[i];
							if(ims.getImType() == 7 &&(Cluster)m_smh.handlegetBaseDataElement(ims.getTargetUri(), 3) == null){
								m_cm.notifyUpperPlatform(null, 7, 212, ims);
							}
						}
					}
			} catch (Exception e) {
				m_cm.log(getClass(), e);
			}
		}
	}

	/**
	 * There is no catch here: an exception on one event ends the loop, skipping any later events,
	 * and is logged by doEventRequest.
	 */
	private void parseNTFPGGroup(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		
		McpNode eventsNode = mcpNode.findNode(225730);
		McpNode[] eventNode;
		// Without an events container the body holds a single event node, wrapped here in a
		// one-element array so both shapes share the loop below.
		if(eventsNode == null){
			
			eventNode = new McpNode[1];
			eventNode[0] = mcpNode.findNode(225731);
		}else{
			eventNode = eventsNode.getChildNodes();
		}
		
		if(eventNode != null){
			for(int i = 0; i < eventNode.length; i++){
				
				if ("PGGetGroupInfo"
						.equals(eventNode[i].getProperty(225664))) {
					parseGroupInfo(eventNode[i].findNode(747457));
					// 获取群名片
				} else if ("PGUpdatePersonalInfo".equals(eventNode[i]
						.getProperty(225664))
						|| "PGGetPersonalInfo"
								.equals(eventNode[i]
										.getProperty(225664))) {
					// 群名片信息在此不做处理
				}
				// 审批请求
				else if ("ApproveResult".equals(eventNode[i].getProperty(225664))) {
					// Only the first child is read. Result "1" sets the identity to 3 and "2" sets
					// it to 5; other values leave it as is.
					McpNode authorizeNode = eventNode[i].getChildNodes()[0];
					Cluster cluster = (Cluster) m_smh
							.handlegetBaseDataElement(authorizeNode.getProperty(225668)
									, 3);
					Contact manager = new Contact();
					if("1".equals(authorizeNode.getProperty(225669))){
						cluster.setIdentity((byte)3);
					}else if("2".equals(authorizeNode.getProperty(225669))){
						cluster.setIdentity((byte)5);
					}
					manager.setUri(authorizeNode.getProperty(225670));
					manager.setNickName(authorizeNode
							.getProperty(225671));
					String approveNote = authorizeNode
					.getProperty(225674);
				    m_smh.handleApproveResult(cluster, manager, approveNote);
				}// 邀请通知 	
				else if ("InviteJoinGroup".equals(eventNode[i].getProperty(225664))) {
					McpNode inviteNode = eventNode[i]
							.findNode(225736);
					Cluster cluster = new Cluster(inviteNode
							.getProperty(225668));
					Contact inviter = new Contact();

					cluster.setClusterName(inviteNode
							.getProperty(225697));
					cluster
							.setCategoryId(inviteNode
									.getProperty(225698));
					cluster
							.setClusterImpresa(inviteNode
									.getProperty(225699));
					cluster
							.setAllMembers(Integer
									.parseInt(inviteNode
											.getProperty(225700)));
					cluster
							.setLimitMemberCount(Integer
									.parseInt(inviteNode
											.getProperty(225701)));
					cluster.setValidType(inviteNode
							.getProperty(225702));

					inviter
							.setUri(inviteNode
									.getProperty(225704));
					inviter
							.setNickName(inviteNode
									.getProperty(225677));
					m_smh.handleNTFInviteJoinGroup(cluster, inviter);
				}// 改变规定类型的群信息
				else if ("PresenceChanged".equals(eventNode[i].getProperty(225664))) {
					McpNode[] groupNodes = eventNode[i].getChildNodes();
					if (groupNodes == null || groupNodes.length == 0) {
						continue;
					}
					Cluster[] clusters = new Cluster[groupNodes.length];
					for (int j = 0; j < clusters.length; j++) {
						
						// Reset for each group so one group's CRC change does not trigger a fetch
						// for the next.
						boolean needGetPortrait = false;
						
						clusters[j] = (Cluster) m_smh.handlegetBaseDataElement(
								groupNodes[j].getProperty(225665)
								, 3);
						
						// Only fields present in the node overwrite the stored cluster, so a
						// partial update keeps the rest. The cluster must already be stored under
						// this URI.
						if (groupNodes[j]
								.getProperty(225686) != null) {
							
							clusters[j]
									.setClusterName(groupNodes[j]
											.getProperty(225686));
						}
						if (groupNodes[j]
								.getProperty(225687) != null) {
							
							clusters[j]
									.setCategoryId(groupNodes[j]
											.getProperty(225687));
						}
						if (groupNodes[j]
								.getProperty(225688) != null) {
							
							clusters[j]
									.setClusterImpresa(groupNodes[j]
											.getProperty(225688));
						}
						if (groupNodes[j]
								.getProperty(225689) != null) {
							String str = groupNodes[j]
									.getProperty(225689);
							// A changed callboard is announced with code 213 and, when the group
							// session is visible, also added to it as a type-15 message stamped
							// with the current time.
							if(!clusters[j].getClusterCallBoard().equals(str)){
								clusters[j]
								             .setClusterCallBoard(str);
								m_cm.notifyUpperPlatform(null, 3,
		        						213, new Cluster[] {clusters[j]});
									if(clusters[j].getSession() != null && clusters[j].getSession().getIsHide() == false){
	            						String time = Utility.getTimeinView();
										clusters[j].getSession().addMessage(time,
												null,
												str,
												15);
	            						   m_cm.notifyUpperPlatform(null, 7,
	        	       								213, clusters[j].getSession());
									}
							}
						}
						
						if (groupNodes[j]
								.getProperty(225681) != null) {
							
							clusters[j]
									.setIdentity((byte) Byte
											.parseByte(groupNodes[j]
													.getProperty(225681)));
						}
						if (groupNodes[j]
								.getProperty(225696) != null) {
							
							clusters[j]
									.setOnlineMember(Integer
											.parseInt((groupNodes[j]
													.getProperty(225696))));
						}
						if (groupNodes[j]
								.getProperty(225690) != null) {
							//先判断是否一样，再setcrc
							if(clusters[j].getPortrait_crc() == null
									|| !clusters[j].getPortrait_crc().equals(groupNodes[j]
									                          				.getProperty(225690))){
								needGetPortrait = true;
							}
							
							clusters[j]
									.setPortrait_crc(groupNodes[j]
											.getProperty(225690));
						}
						// A CRC of "0" never triggers a fetch, even when it differs from the
						// stored one.
						if(clusters[j].getPortrait_crc() != null && clusters[j].getPortrait_crc().equals("0")){
							
							needGetPortrait = false;
						}
						if(needGetPortrait){
							//send action of getPortraitpg
							Action action = new Action(6);
							action.setServerMsgType(202);
							action.addParameter("object", clusters[j]);
							String portraitSize = LogicSet.getLogicSet().getProperties().getString(Properties.CLUSTER_PORTRAIT_SIZE);
							if (portraitSize == null || portraitSize.length() < 1) {
								
								portraitSize = "32";
							}
							// Only the sizes 24, 32, 48, 64 and 96 are requested; an unset or
							// other value falls back to 32.
							if (!"24".equals(portraitSize) && !"32".equals(portraitSize)
									&& !"64".equals(portraitSize)
									&& !"96".equals(portraitSize)
									&& !"48".equals(portraitSize)) {
								
								portraitSize = "32";
							}
							action.addParameter("fileSize", portraitSize);
							
							action.addParameter("fileType", "image/jpeg");
							m_cm.executeAction(action);
						}else{
							Portrait clusterPortrait =(Portrait) m_smh.handlegetBaseDataElement(clusters[j].getId(),32);
							if(clusterPortrait != null){
								clusters[j].setImageData(clusterPortrait.getImgData());
							}
						}
						if (groupNodes[j]
								.getProperty(225695) != null) {
							
							clusters[j]
									.setAllMembers(Integer
											.parseInt((groupNodes[j]
													.getProperty(225695))));
						}
						if (groupNodes[j]
								.getProperty(225708) != null) {
							
							clusters[j]
									.setClusterRank(Byte.parseByte(groupNodes[j]
											.getProperty(225708)));
						}
						if (groupNodes[j]
								.getProperty(225710) != null) {
							
							clusters[j]
									.setClusterType(Byte.parseByte(groupNodes[j]
											.getProperty(225710)));
						}
					}
				
					m_smh.handlePGPresenceChanged(clusters);
					m_cm.notifyUpperPlatform(null, 3,
      						213, clusters);


				}// 删除成员
				else if ("DeleteMember".equals(eventNode[i].getProperty(225664))) {
					McpNode memberNode = eventNode[i].findNode(225734);
					String memberUri = memberNode.getProperty(225665);
					String clusterUri = memberNode.getProperty(225668);

					Properties properties = LogicSet.getLogicSet().getProperties();
					LogicSet.getLogicSet().getProperties();
					// Only removal of the current user leads to an expel; removal of other members
					// is ignored.
					if (properties.getString(Properties.USER_URI).equals(memberUri)) {
						m_smh.handleExpelCluster(clusterUri);
						
					}
				}// 删除群
				else if ("GroupDeleted".equals(eventNode[i].getProperty(225664))) {
					McpNode groupNode = eventNode[i].findNode(225732);
					String groupUri = groupNode.getProperty(225665);
					String groupName = groupNode.getProperty(225686);
					m_smh.handleManagerDeleteGroup(groupUri,groupName,"群{0}已经被管理员删除!");
				}// 管理员离开群或关闭服务
				else if ("MemberDestroyed".equals(eventNode[i].getProperty(225664))) {
					McpNode groupNode = eventNode[i]
							.findNode(225732);
					String groupUri = groupNode
							.getProperty(225665);
					String nickname = groupNode
							.getProperty(225677);
					// The name comes from the stored cluster, so the group must still be stored
					// when this event arrives.
					String groupName = ((Cluster) m_smh.handlegetBaseDataElement(
							groupUri, 3)).getClusterName();

					String identity = groupNode
							.getProperty(225681);
					String reason = groupNode
							.getProperty(225684);
					// Identity "1" (super administrator) shows a dialog only for reasons "1" and
					// "2"; identity "2" is handed on as an administrator leaving.
					if (identity.equals("1")) {
						
						String destroyTime = groupNode
								.getProperty(225683);
						if (reason.equals("1")) {
							m_cm.showSimpleDialog(Utility.replaceString(
									"群{0}的超级管理员{0}已经关闭服务，该群组将于{0}自动删除!",
									new String[] { groupName, nickname, destroyTime }));
							
							
						} else if (reason.equals("2")) {
							m_cm.showSimpleDialog(Utility.replaceString(
									"群{0}的超级管理员{0}已经注销手机号，该群组将于{0}自动删除!",
									new String[] { groupName, nickname, destroyTime }));
						}

					} else if (identity.equals("2")) {
						
						m_smh.handleManagerQuitGroup(groupName, nickname);
					}
				}
				else if("JoinGroup".equals(eventNode[i].getProperty(225664))){
					McpNode groupNode =eventNode[i].findNode(225732);
					String nickName = groupNode.getProperty(225680);
					String groupUri = groupNode.getProperty(225665);
					m_smh.handlePGJoinGroup(groupUri,nickName);
				}
			}
		}
	}

	
}
