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
import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.io.UnsupportedEncodingException;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;
import cn.com.prinofen.ftlb.model.Request;
import cn.com.prinofen.ftlb.model.SecurityCode;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import cn.com.prinofen.ftlb.model.IMMessage;
import java.util.Enumeration;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.ServicesList;
import java.math.BigInteger;
import java.security.SecureRandom;
import cn.com.prinofen.ftlb.model.ZWPData;
import java.io.DataInputStream;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.Nav;
import cn.com.prinofen.ftlb.model.CallRecord;
import cn.com.prinofen.ftlb.model.ClusterCategoryList;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import cn.com.prinofen.ftlb.model.AMSData;

class ServerMsgParser {

	/**
	 * 通讯核心对象
	 * Core module used here for logging, upper-platform notifications and sending follow-up
	 * actions.
	 */
	private final CoreModule m_cm;

	/**
	 * 服务器消息处理对象
	 * Handler used for UI updates, local data lookups and login side effects.
	 */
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
						if(infoVersion.get(uri) != null   && temp != null && temp.length > 0){
							for (int k = 0; k < temp.length; k++) {
								if (temp[k] != null && uri.equals(((Cluster) temp[k]).getId())) {
									((Cluster) temp[k]).copySelf(clusters[i]);
								}
							}
						}
						clusters[i].setIdentity(Byte// '1' 超级管理员 '2'
													// 管理员 '3' 普通群成员；
								.parseByte(groupNodes[i]
										.getProperty(225923)));
						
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
										clusters[i] = (Cluster) clusterVList.elementAt(j);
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
									.setIdentity(Byte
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
							Action action = new Action(Action.TYPE_SERVER_MSG);
							action.setServerMsgType(Action.SER_MES_TYPE_GET_CLUSTER_PORTRAIT);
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
									"群{0}的超级管理员{1}已经关闭服务，该群组将于{2}自动删除!",
									new String[] { groupName, nickname, destroyTime }));
							
							
						} else if (reason.equals("2")) {
							m_cm.showSimpleDialog(Utility.replaceString(
									"群{0}的超级管理员{1}已经注销手机号，该群组将于{2}自动删除!",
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

	/**
	   * 解析群组信息，更新版本有变化的群组并通知上层
	   * @param lga 含群组列表的节点
	   */
	private void parseGroupInfo(McpNode lga) {
		McpNode mcpGroupNode = lga.findNode(747458);
		Vector updatedClusterList = new Vector();

		if (mcpGroupNode != null) {
			McpNode[] GroupNodes = mcpGroupNode.getChildNodes();

			if (null !=GroupNodes && 0 !=GroupNodes.length){
				Cluster[] groupArr = new Cluster[GroupNodes.length];
				for (int i = 0; i < groupArr.length; i++) {
					// Only entries with status "200" are processed; other array slots stay null.
					if ("200".equals(GroupNodes[i]
							.getProperty(747395))) {
						groupArr[i] = (Cluster) m_smh
								.handlegetBaseDataElement(GroupNodes[i]
										.getProperty(747393),
										3);
						String version = GroupNodes[i]
								.getProperty(747394);
						// Only clusters already known locally whose stored version differs from
						// the server's are rewritten, so an unchanged version skips the entry.
						if (null != groupArr[i] && !groupArr[i].getVersion().equals(version)) {
							groupArr[i]
									.setClusterName(GroupNodes[i]
											.getProperty(747396));
							groupArr[i]
									.setCategoryId(GroupNodes[i]
											.getProperty(747397));
							// The callboard is left unchanged for identities 4 and 5.
							if (groupArr[i].getIdentity() != 4
									&& groupArr[i].getIdentity() != 5) {
								groupArr[i]
										.setClusterCallBoard(GroupNodes[i]
												.getProperty(747399));
							}

							groupArr[i]
									.setClusterImpresa(GroupNodes[i]
											.getProperty(747398));
							groupArr[i].setValidType(GroupNodes[i]
									.getProperty(747402));
							// A missing or non-numeric count throws NumberFormatException, which
							// ends the whole parse before any notification.
							groupArr[i]
									.setAllMembers(Integer.parseInt(GroupNodes[i]
											.getProperty(747403)));
							groupArr[i]
									.setLimitMemberCount(Integer.parseInt(GroupNodes[i]
											.getProperty(747404)));
							groupArr[i].setClusterHeaderImageUrl(GroupNodes[i]
									.getProperty(747406));
							groupArr[i].setVersion(version);
							// Optional byte fields are set only when present and must fit
							// -128..127.
							if( GroupNodes[i]
									.getProperty(747412)!=null){
								groupArr[i].setClusterMaxRank(Byte
										.parseByte(GroupNodes[i]
												.getProperty(747412)));
							}
							
							if( GroupNodes[i]
									.getProperty(747411)!=null){
								groupArr[i].setClusterRank(Byte.parseByte(GroupNodes[i]
										.getProperty(747411)));
							}
							
							if( GroupNodes[i]
									.getProperty(747413)!=null){
								groupArr[i]
										.setClusterType(Byte.parseByte(GroupNodes[i]
												.getProperty(747413)));
							}
							
							m_smh.handleUpdateDataElement(groupArr[i],
									3);
							updatedClusterList.addElement(groupArr[i]);
						}
					}
				}
			}			
		}
		// The upper layer is notified once with every changed cluster, and not at all when none
		// changed.
		if (null != updatedClusterList && updatedClusterList.size() > 0) {
			Cluster[] updatedClusters = new Cluster[updatedClusterList.size()];
			updatedClusterList.toArray(updatedClusters);
			m_cm.notifyUpperPlatformClusterUpdate(updatedClusters);
		}
	}

    // Routes each server response to the parse method for its message type.

    /**
     * Dispatches one server response to the handler for action.getServerMsgType(). Types without a
     * case fall to default and are ignored. Most branches read body without checking it for null,
     * so callers must pass a body array even when it is empty.
     */
    protected void doEventResponse(Action action, int statusCode,
            long reqCallId, int reqCseqId, Hashtable headers, byte[] body,
            int bodyIndex)
    {
        switch (action.getServerMsgType())
        {
            case Action.SER_MES_TYPE_REG_IIC_EVENT :
                try {
                    // An empty body is treated as a registration failure. Both handleRegFail and
                    // the upper platform are notified with null targets.
                    if (body.length > 0) {
                        String msg = new String(body, "UTF-8");
                        parseRegIIC(action, parseXML(msg));
                    } else {
                        m_smh.handleRegFail(null, null);
                        m_cm.notifyUpperPlatform(null,
                                50,
                                217, "登录失败。");
                    }
                } catch (Exception e) {
                    m_cm.log(getClass(), e);
                }
                break;
            case Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND :
                System.out.println("ServerParse L-547 receviedRequest_getSystemConfig statusCode = --------------->>>>>>>>>>>>> " + statusCode);
                if (statusCode == 200) {
                    try {
                        String msg = new String(body, "UTF-8");
                        XmlNode xn = parseXML(msg);
                        System.out.println("ServerParse L-551 receviedRequest_getSystemConfig ---------------->>>>>>>>>>>>>");
                        parseSystemConfig(xn);
                        // On success, the test page gets a passed message and then the label for
                        // the next step. The second call passes false for both flags, which leaves
                        // the page in progress.
                        if (SysVariable.isTestConnection) {
                            m_smh.handleUpdateTestPage("连接导航服务器成功！",
                                    false, true);
                            m_smh.handleUpdateTestPage("连接手机验证测试...", false,
                                    false);
                        }
                        System.out.println("ServerParse L-558 handleCheckUpdate ---------------->>>>>>>>>>>>>");
                        //版本升级
                        boolean duplicate = (Boolean) action.getParameter("duplicate");
                        if(!duplicate)
                        	m_smh.handleCheckUpdate();
                    } catch (Exception e) {
                        // A 200 response that fails to parse, or any exception from the update
                        // check, is reported the same way as a failed request.
                        m_cm.handleReConnectionFaild("登录失败。", true);
                        SysVariable.nextLoginState = 217;
                        m_cm.notifyUpperPlatform(null,
                                50,
                                217,
                                "登录失败");
                        m_cm.log(getClass(), e);

                    }
                } else {
                    // A status of -1 ends handling with no failure notice and no state change.
                    if (statusCode == -1) {
                        return;
                    }
                    try {
                        // Failure precedence is reconnection first, then connection test, then
                        // normal login. Only one of these flags decides which message is shown.
                        if (SysVariable.isReConnection) {
                            m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试",
                                    false);
                            SysVariable.nextLoginState = 217;
                            m_cm.notifyUpperPlatform(null,
                                    50,
                                    217,
                                    "登录失败。");

                        } else if (SysVariable.isTestConnection) {
                            m_smh.handleUpdateTestPage("连接导航服务器失败！",
                                    true, false);
                            // The connection test reports its own failure and clears the flag. The
                            // early return skips the login-failure notice that the other branches
                            // send.
                            SysVariable.isTestConnection = false;
                            return;
                        } else {
                            if (SysVariable.isCloseConntLogin) {
                                m_cm.handleReConnectionFaild("登录失败。",
                                        true);
                                SysVariable.nextLoginState = 217;
                                m_cm.notifyUpperPlatform(null,
                                        50,
                                        217,
                                        "登录失败。");

                            } else {
                                m_cm.handleReConnectionFaild("登录失败。",
                                        true);
                                SysVariable.nextLoginState = 217;
                                m_cm.notifyUpperPlatform(null,
                                        50,
                                        217,
                                        "登录失败");

                            }
                        }
                    } catch (Exception e) {
                        m_cm.handleReConnectionFaild("登录失败。",
                                true);
                        SysVariable.nextLoginState = 217;
                        m_cm.notifyUpperPlatform(null,
                                50,
                                217,
                                "登录失败");
                        m_cm.log(getClass(), e);

                    }
                }
                break;
            case Action.SER_MES_TYPE_SSIC_SEND :
                try {
                    System.out.println("ServerParser L-609 SSIC recevied statusCode is ------------>>>>>>>>>>>>>>>>>>>" + statusCode);
                    // 420 and 421 are handled exactly like 200 here; all three parse the body as a
                    // successful response.
                    if (statusCode == 200 || statusCode == 421 || statusCode == 420) {
                        boolean isLoginIsCancel = false;
                        if (!isLoginIsCancel) {
                            // A blank distribution string leaves the previous Utility.mobilePrefix
                            // untouched. The table is rebuilt before parseGetSSIC runs, so that
                            // parse already sees the new prefixes.
                            if (SysConstants.s_c_c_mobile_no_dist != null
                                    && SysConstants.s_c_c_mobile_no_dist.trim().length() > 0) {
                                XmlNode distNode = this.parseXML(SysConstants.s_c_c_mobile_no_dist);
                                XmlNode[] dNode = distNode.findNode("c").getChildNodes();
                                // Flattens each child's s/e pair into consecutive slots: index 2j
                                // holds the start and 2j+1 the end. For example, children
                                // (s=1,e=5) and (s=10,e=20) give [1,5,10,20]. A value that is not
                                // a number throws into the outer catch and fails the login.
                                long[] mobileNo = new long[dNode.length * 2];
                                int k = 0;
                                for (int j = 0; j < dNode.length; j++) {
                                    mobileNo[k++] = Long.parseLong(dNode[j].getProperty("s"));
                                    mobileNo[k++] = Long.parseLong(dNode[j].getProperty("e"));
                                }
                                Utility.mobilePrefix = mobileNo;
                            }

                            XmlNode xn = parseXML(new String(body, "UTF-8"));
                            System.out.println("ServerParser L-614 SSIC recevied ------------>>>>>>>>>>>>>>>>>>>");
                            parseGetSSIC(xn, action);
                            // Same two-step test-page update as case 101: report this step, then
                            // show the next one.
                            if (SysVariable.isTestConnection) {
                                m_smh.handleUpdateTestPage("连接手机验证测试成功！",
                                        false, true);
                                m_smh.handleUpdateTestPage("连接通讯服务器测试...",
                                        false, false);
                            }

                        }
                    } else if (statusCode == 401) {
                        // Wrong password uses code 260 and a password prompt rather than the
                        // generic failure code.
                        m_cm.notifyUpperPlatform(null,
                                50,
                                260,
                                "输入的密码错误！请重新输入");
                    } else if (statusCode == 404) {
                        // 尝试登录导航服务器
                        if (!SysConstants.LOGIN_RETRY_NAV) {
                            SysConstants.LOGIN_RETRY_NAV = true;
                            Action LoginAction = new Action(Action.TYPE_SERVER_MSG);// 新建用户登录Action
                            LoginAction.addParameter("c_callid", new Long(1L));
                            // Set explicitly because case 101 unboxes this parameter. False lets
                            // the retried login run the update check after the config arrives.
                            LoginAction.addParameter("duplicate", new Boolean(
                                    false));
                            LoginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
                            m_cm.executeAction(LoginAction);
                        } else {
                            m_cm.notifyUpperPlatform(null,
                                    50,
                                    217,
                                    "登录失败，您可能尚未开通服务。");
                        }
                    } else {
                        // As in case 101, -1 returns silently before any failure branch runs.
                        if (statusCode == -1) {
                            return;
                        }
                        // Reconnection failures use a different message and pass false rather than
                        // true to handleReConnectionFaild.
                        if (SysVariable.isReConnection) {
                            m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试",
                                    false);
                            SysVariable.nextLoginState = 217;
                            m_cm.notifyUpperPlatform(null,
                                    50,
                                    217,
                                    "登录失败。");
                        } else if (SysVariable.isTestConnection) {
                            m_smh.handleUpdateTestPage("连接手机验证测试失败！",
                                    true, false);
                            // The flag is cleared so later responses follow the normal login path.
                            // Unlike case 101, this branch does not return, but nothing follows it
                            // in this case.
                            SysVariable.isTestConnection = false;
                        } else {
                            if (SysVariable.isCloseConntLogin) {
                                m_cm.handleReConnectionFaild("登录失败。",
                                        true);
                                SysVariable.nextLoginState = 217;
                                m_cm.notifyUpperPlatform(null,
                                        50,
                                        217,
                                        "登录失败。");
                            } else {
                                m_cm.handleReConnectionFaild("登录失败。",
                                        true);
                                SysVariable.nextLoginState = 218;
                                m_cm.notifyUpperPlatform(null,
                                        50,
                                        217,
                                        "登录失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    m_cm.handleReConnectionFaild("登录失败。", true);
                    SysVariable.nextLoginState = 217;
                    m_cm.notifyUpperPlatform(null,
                            50,
                            217, "登录失败");
                    m_cm.log(getClass(), e);
                }
                break;
            case Action.SER_MES_TYPE_REG_2 :
                System.out.println("ServerParser L-790 reg-2 recevied ------------>>>>>>>>>>>>>>>>>>>");
                // REG-2 gets the call and sequence ids and the headers but not the body.
                parseREG_2(statusCode, reqCallId, reqCseqId, headers);
                break;
            case Action.SER_MES_TYPE_REG_KEEPONLINE :
                m_cm.log(getClass(), "REG3 statusCode is : " + statusCode);
                break;

            case Action.SER_MES_TYPE_UNREG :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_UNREG_1_REQMESSAGE");
                // The action's "object" parameter is passed on unchanged as the quit indicator.
                Object isQuit = action.getParameter("object");
                parseUnreg1ReqMessage(statusCode, isQuit);
                break;
            case Action.SER_MES_TYPE_SVC_SETPRESENCE :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetPresence");
                parseSVCSetPresence(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;

            case Action.SER_MES_TYPE_SVC_SETPERSONALINFO :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetPersonalInfo");
                parseSVCSetPersonalInfo(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_SVC_SETCONTACTINFO :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_SVC_SETCONTACTINFO");
                parseSVCSetContactsInfo(statusCode, reqCallId, reqCseqId, action);
                break;
            case Action.SER_MES_TYPE_SVC_GETCONTACTSINFO :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_GETCONTACTSINFO");
                // The Hashtable key is a new Long compared by value. When the entry is true, it is
                // reset to false and only this one response is dropped, so the next type-125
                // response is parsed again.
                Object isCanceled = SysVariable.canceledCalls.get(new Long(
                        6L));
                if (isCanceled != null) {
                    boolean canceled = ((Boolean) isCanceled).booleanValue();
                    if (canceled) {
                        SysVariable.canceledCalls.put(new Long(
                                6L), new Boolean(
                                        false));
                        break;
                    }
                }
                parseSVCGetContactsInfo(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex, action);
                break;
            case Action.SER_MES_TYPE_SVC_SUBSCRIBESERVICE :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SUBSCRIBESERVICE");
                parseSVCSubscribeService(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE");
                parseSVCUnSubscribeService(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_ADDBUDDY :
                parseSVCAddBuddy(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;

            case Action.SER_MES_TYPE_SVC_DELETEBUDDY :
                parseSVCDeleteBuddy(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_SETBUDDYINFO :
                parseSVCSetBuddyInfo(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_SETBUDDYLISTS :
                parseSVCSetBuddyLists(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            // Three message types share one parser; it receives no message type, only the response
            // data.
            case Action.SER_MES_TYPE_SVC_CREATEBUDDYLIST :
            case Action.SER_MES_TYPE_SVC_DELETEBUDDYLIST :
            case Action.SER_MES_TYPE_SVC_SETBUDDYLISTINFO :
                parseSVCHandleBuddyList(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_INVITEMOBILEUSER :
                parseSVCInviteMobileUser(statusCode);
                break;
            case Action.SER_MES_TYPE_SVC_HANDLECONTACTREQUEST :
                parseSVCHandleContactRequest(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_GETGLOBALPERMISSION :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_GetGlobalPermission");
                parseSVCGetGlobalPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_GETCONTACTPERMISSION :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_GetContactPermission");
                parseSVCGetContactsPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_SETGLOBALPERMISSION :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetGlobalPermission");
                parseSVCSetGlobalPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_SETCONTACTPERMISSION :
                parseSVCSetContactsPermission(statusCode);
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetContactPermission");
                break;

            case Action.SER_MES_TYPE_SVC_ADDTOBLACKLIST :
            // Both message types share one parser, which receives no message type.
            case Action.SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST :
            	System.out.println("enter 494--------------wrapper SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST---------->>>>>>>>>>>>>>>>>>>> 494");
                parseSVCHandleBlacklist(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_DELETECHATFRIEND :
                parseSVCDeleteChatFriend(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_DELETEMOBILEBUDDY :
                parseSVCDeleteMobileBuddy(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_MATCHFRIENDS :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_MATCHFRIENDS");
                parseSVCMatchFriends(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;
            case Action.SER_MES_TYPE_SVC_SETPERSONALCONFIG :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SETPERSONALCONFIG");
                parseSVCSetPersonalConfig(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_GETCLUSTERLIST_SEND :
            	// 获取群列表
            	System.out.println("recevied get cluster list ----------------------------->>>>>>>>>>>>> line 998");
                parseSVCGetClusterList(statusCode, headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_PGSEARCHGROUP :
                parseSVCPGSearchGroup(action, statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_PGAPPLYGROUP :
                parseSVCPGApplyGroup(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_PGQUITGROUP :
                parseSVCPGQuitGroup(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;

            case Action.SER_MES_TYPE_SVC_PGGETGROUPINFO :
                parseSVCPGGetGroupInfo(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_PGINVITEJOINGROUP :
                parseSVCPGInviteJoinGroup(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_SVC_PGHANDLEINVITEJOINGROUP :
                // Only the status and the originating action are passed; the body is not read for
                // this type.
                parseSVCHandleInviteJoinGroup(statusCode, action);
                break;
            case Action.SER_MES_TYPE_OPT_KEEPALIVE_UAC :
                parseHandleKeepAlive(statusCode, headers);
                break;
            case Action.SER_MES_TYPE_INVITE_IM_UAC :
                parseHandleInviteImUac(statusCode, reqCallId, reqCseqId,
                        headers, action);
                break;
            case Action.SER_MES_TYPE_INVITE_IVR_UAC :
                parseHandleInviteIvrUac(statusCode, reqCallId, headers, body);
                break;
            case Action.SER_MES_TYPE_SVC_STARTVOICECHAT :
                parseHandleStartVoiceChat(statusCode, headers, body, bodyIndex);
                break;
            case Action.SER_MES_TYPE_MSG_SendOfflineMessage :
                parseHandleMsgOfflineMessage(statusCode, reqCallId, reqCseqId,
                        headers, body, action, bodyIndex);
                break;
            case Action.SER_MES_TYPE_MSG_IM_UAC :
                parseHandleMsgImUac(statusCode, action);
                break;
            case Action.SER_MES_TYPE_BYE_IM_UAC :
                parseHandleByeImUac(statusCode, headers, reqCallId);
                break;
            case Action.SER_MES_TYPE_SVC_ADDPARTICIPANT :
                parseHandlerAddparticipant(statusCode);
                break;
            case Action.SER_MES_TYPE_SVC_CREATETEMPORARYGROUP :
                parseHandleCreateTemporaryGroup(statusCode);
                break;
            case Action.SER_MES_TYPE_SVC_UNSUBCRIBEIIC :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_UNSUBCRIBEIIC");
                parseSVCUnsubscribeIIC(statusCode);
                break;

            case Action.SER_MES_TYPE_MSG_SendSMS :
                parseHandleMsgSendSMS(statusCode, reqCallId, reqCseqId, headers,
                        body, action, bodyIndex);
                break;
            case Action.SER_MES_TYPE_MSG_PGSendSMS :
                parseHandlePGSendSMS(statusCode, reqCallId, reqCseqId, headers,
                        body, action, bodyIndex);
                break;
            case Action.SER_MES_TYPE_OPT_VOICECLIP_UAC :
                parseHandleOptVoiceClip(statusCode, headers, body, bodyIndex,
                        action);
                break;
            case Action.SER_MES_TYPE_GET_GETADDRESSBOOK :
                parseGetAddressBook(statusCode, body, action);
                break;
            case Action.SER_MES_TYPE_POST_SETADDRESSBOOK :
                parseSetAddressBook(statusCode, body, action);
                break;
            case Action.SER_MES_TYPE_GETADDRESSBOOKCONFIG :
                parseGetAddressBookConfig(statusCode, body, action);
                break;
            case Action.SER_MES_TYPE_GET_GENERALGETINFO :
                parseGetGeneralInfo(statusCode, action, body);
                break;
            case Action.SER_MES_TYPE_SETPERSONALINFO :
                parseSetPersonalInfo(body);
                break;
            case Action.SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT :
                parseUploadShareContent(statusCode, body, action);
                break;
            case Action.SER_MES_TYPE_POST_BLOCKDOWNLOADSHARECONTENT :
                parseDownloadShareContent(statusCode, body, headers, action);
                break;
            case Action.SER_MES_TYPE_POST_AMS :
                // During a connection test, AMS data responses are ignored entirely.
                if (SysVariable.isTestConnection) {
                    break;
                }
                try {
                    if (statusCode == 200) {
                        if (body != null) {
                            m_cm.log(getClass(),
                                    "----ams data is:"
                                    + new String(body, "UTF-8"));
                        }

                        // The AMS XML is parsed only for 200. Other statuses are logged below and
                        // then use local data.
                        XmlNode xn = parseXML(new String(body, "UTF-8"));
                        parseGetAms(xn);
                    } else if (304 == statusCode) {
                        m_cm.log(getClass(), "get ams status :304");
                    } else if (400 == statusCode) {
                        m_cm.log(getClass(), "get ams status :400");
                    } else if (500 == statusCode) {
                        m_cm.log(getClass(), "get ams status :500");
                    } else {
                        m_cm.log(getClass(), "get ams status :" + statusCode);
                    }
                    // Every non-200 status, including 304, falls back to locally stored elements
                    // of types 5 and 10 and pushes them upward with code 211. Only a 200 response
                    // parses fresh data.
                    if (statusCode != 200) {
                        BaseDataElement[] amsAppList = m_smh.handlegetBaseDataElements(
                                null,
                                5);
                        // An empty or null local list is only logged, and nothing is pushed
                        // upward.
                        if (amsAppList != null && amsAppList.length > 0) {
                            m_cm.notifyUpperPlatform(null,
                                    5,
                                    211,
                                    amsAppList);
                        } else {
                            Logger.log(getClass(), "local apps data null.");
                        }
                        BaseDataElement[] amsNewsList = m_smh.handlegetBaseDataElements(
                                null,
                                10);
                        if (amsNewsList != null && amsNewsList.length > 0) {
                            m_cm.notifyUpperPlatform(null,
                                    10,
                                    211,
                                    amsNewsList);
                        } else {
                            Logger.log(getClass(), "local news data null.");
                        }
                    }
                } catch (Exception e) {
                    m_cm.log(getClass(), e);
                }
                break;
            case Action.SER_MES_TYPE_DOWNLOAD_AMS_CHANNEL_ICON :
                // Icon downloads are also skipped while a connection test is running.
                if (SysVariable.isTestConnection) {
                    break;
                }
                if (statusCode == 200) {
                    m_smh.handleChannelIconDownload(body, action);
                } else {
                    m_cm.log(getClass(), "ams get Image statusCode = "
                            + statusCode);
                }
                break;
            case Action.SER_MES_TYPE_DOWNLOAD_AMS_ICON :
                if (SysVariable.isTestConnection) {
                    break;
                }
                if (statusCode == 200) { // success
                    m_smh.handleAmsIconDownload(body, action);
                } else {
                    m_cm.log(getClass(), "ams get Image statusCode = "
                            + statusCode);
                }
                break;
            case Action.SER_MES_TYPE_WAP :
                parseWAP(statusCode, body, headers, action);
                break;
            case Action.SER_MES_TYPE_WAP_TO_ZWP :
            // All three message types share parseZWP, which gets the action and so can tell them
            // apart if it needs to.
            case Action.SER_MES_TYPE_ZWP :
            case Action.SER_MES_TYPE_ZWP_RES :
                parseZWP(statusCode, body, headers, action);
                break;
            case Action.SER_MES_TYPE_WAP_RES :
                parseWAPRes(statusCode, body, headers, action);
                break;
            case Action.SER_MES_TYPE_WEATHER_INFO :
                try {
                    // Any parse failure of the weather data is logged and otherwise ignored.
                    XmlNode xn = parseXML(new String(body, "UTF-8"));
                    parseWeatherInfo(xn);
                } catch (Exception e) {
                    m_cm.log(getClass(), e);
                }
                break;

            // The braces scope this case's statements to the case.
            case Action.SER_MES_TYPE_GETGROUPCATEGORY_SEND : {

                Logger.log(getClass(),
                        "---------------get response for getting group category list");
                parseGetGroupCategory(statusCode, body);
                break;
            }
            case Action.SER_MES_TYPE_REG_1 :
                // 注册1
                System.out.println("ServerParser L-786 parser REG-1 recevied ---------------->>>>>>>>>>>>>");
                // The cnonce stored on the request action is handed back so REG-1 can be processed
                // with it.
                String cnonce = (String) action.getParameter("cnonce");
                parseREG_1(cnonce, statusCode, reqCallId, reqCseqId, headers);
                break;
            case Action.SER_MES_TYPE_SECURITY_CODE_SEND :
                // 获取安全码
                boolean isLoginIsCancel = false;
                if (!isLoginIsCancel) {
                    try {
                        parseGetSecurityCode(parseXML(new String(body, "UTF-8")), action);
                    } catch (Exception e) {
                        m_cm.log(getClass(), e);
                    }
                }
                break;
            case Action.SER_MSG_TYPE_GET_PERSONAL_INFO :
                try {
                    parseGetPensonalInfo(statusCode, parseXML(new String(body, "UTF-8")), action);
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
                // 获取个人信息
                break;
            case Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT :

                // 获取联系人头像
                Contact contact = (Contact) action.getParameter("object");
                // The action's "object" parameter must be a Contact. The portrait is applied only
                // if the contact is still known as a type-4 element or, failing that, a type-0
                // element. Otherwise the response is dropped.
                BaseDataElement reference = m_smh.handlegetBaseDataElement(
                        contact.getId(),
                        4);
                if (reference == null) {
                    reference = m_smh.handlegetBaseDataElement(contact.getId(),
                            0);
                }
                if (reference != null) {
                    parseGetPortrait(statusCode, body, action, headers);
                }
                break;
            case Action.SER_MES_TYPE_SET_PORTRAIT :
                // 设置联系人头像
                parseSetPortrait(statusCode, body, action, headers);
                break;
            case Action.SER_MES_TYPE_GET_CLUSTER_PORTRAIT :
                // 获取群组头像
                Cluster obj = (Cluster) action.getParameter("object");
                // The "object" parameter must be a Cluster. The portrait is parsed only while the
                // cluster is still stored as a type-3 element.
                BaseDataElement reference2 = m_smh.handlegetBaseDataElement(
                        obj.getId(),
                        3);
                if (reference2 != null) {
                    parseGetClusterPortrait(statusCode, body, action);

                }
                break;
            case Action.SER_MES_TYPE_SET_CLUSTER_PORTRAIT :
                // 修改群组头像
                parseSetClusterPortrait(statusCode, body, action);
                break;
            case Action.SER_MES_TYPE_DEL_PORTRAIT :
                parseDelPortrait(statusCode, body, action);
                break;
            case Action.SER_MSG_TYPE_SVC_DOWNLOAD_VOICE_MESSAGE :

                parseDownloadVoiceMsg(statusCode, body, headers, action);
                break;
            case Action.SER_MSG_TYPE_POST_SEARCHSHARECONTENT :
                parseSearchShareContent(statusCode, headers, body, bodyIndex,
                        action);
                break;
            case Action.SER_MSG_TYPE_CANCEL_SHARE_CONTENT :
                parseCancelShareContent(statusCode, action);
                break;
            case Action.SER_MSG_TYPE_NOTIFI_SEARCHSHARE :
                parseNotifiShareContent(statusCode, action);
                break;
            case Action.SER_MSG_TYPE_MSG_SEARCHSHARE :
                parseMsgShareContent(statusCode, action);
                break;
            default :
                break;
        }
    }

	/**
	 * Turns server replies into model updates, handler calls through m_smh, and dialogs or
	 * notifications through m_cm.
	 */

	protected void parseSVCHandleContactRequest(int statusCode, long reqCallId, int reqCseqId,
            Hashtable headers, byte[] body, int bodyIndex) {

		Contact contact = null;
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
					Utility.getEvent(headers), mcpNode);
			McpNode contactsNode = mcpNode
					.findNode(740034);

			String version = contactsNode.getProperty(739977);
			McpNode buddyNode = contactsNode
					.findNode(740036);
			String uri = buddyNode.getProperty(739968);
			String result = buddyNode.getProperty(739969);
			String localName = buddyNode.getProperty(739970);
			String buddyLists = buddyNode
					.getProperty(739971);
			String relationStatus = buddyNode
					.getProperty(739978);

			// A result other than "1" or a relation status other than "1" returns early. In that
			// case handleAddBuddy is not called at all.
			if (!"1".equals(result)) {
				return;
			}

			if (!"1".equals(relationStatus)) {
				return;
			}
			
			// A contact already stored under type 0 is reused, so only the fields set below
			// change.
			contact = (Contact)m_smh.handlegetBaseDataElement(uri, 0);
			if (null == contact) {
				contact = new Contact();
			}
			contact.setVersion(version);
			contact.setUri(uri);
			contact.setLocalName(localName);
			contact.setGroupIds(buddyLists);
			contact.setRelation_Status(relationStatus);

			m_cm.log(getClass(), "SVC_HandleContactRequest parse OK!");
			m_cm.showSimpleDialog("您已经加为"+contact.getShowName()+"的好友");
		}
		// Any status other than 200 still reaches handleAddBuddy, with a null contact.
		m_smh.handleAddBuddy(statusCode, contact, null);

	}

	// 获取个人通讯录
	private void parseGetAddressBook(int statusCode, byte[] body, Action action) {

		// Statuses 408 and -500 both go to handleAddressBookError without reading the body.
		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}

		try {
			// An empty body produces no handler call.
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");

				boolean isEnd = true;
				if ("200".equals(resultCodeStr)) {
					XmlNode contactsNode = xn
							.findNode("contacts");
					// With no contacts node, action 18 runs and a dialog is shown.
					// handleGetAddressBook is not called on this path.
					if (contactsNode == null) { // 没备份
						m_cm.executeAction(new Action(Action.TYPE_REMOVE_ALL_DIALOGBOX));
						m_cm.showSimpleDialog("您没有备份过通讯录！");
						return;
					}

					// A missing or non-numeric page attribute throws here. The catch logs it, and
					// handleGetAddressBook is not called.
					int pageCount = Integer
							.parseInt(
									contactsNode
											.getProperty("page-count"));
					int pageCurrent = Integer
							.parseInt(
									contactsNode
											.getProperty("current-page"));

					XmlNode[] contactNodes = contactsNode.getChildNodes();
					for (int i = 0; i < contactNodes.length; i++) {
						Contact tempContact = new Contact();
						String name = "";
						String tel = "";
						String tel_business = "";
						String tel_home = "";
						String tel_other = "";
						if (SysConstants.listConfigHash
								.get("FORMATTED_NAME") != null) {
							name = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("FORMATTED_NAME"));
						}
						// If the FORMATTED_NAME field is missing or blank, the name is taken from
						// NAME_FAMILY instead, when that key is configured.
						if (name == null || name.trim().equals("")) { // 如果第一种方式获取通讯录名称为空，则用另一种方式取出通讯录名称
							if (SysConstants.listConfigHash
									.get("NAME_FAMILY") != null) {
								name = contactNodes[i]
										.getProperty((String) SysConstants.listConfigHash
												.get("NAME_FAMILY"));
							}
						}
						if (SysConstants.listConfigHash
								.get("ATTR_MOBILE") != null) {
							tel = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_MOBILE"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_WORK") != null) {
							tel_business = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_WORK"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_HOME") != null) {
							tel_home = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_HOME"));
						}
						if (SysConstants.listConfigHash
								.get("ATTR_OTHER") != null) {
							tel_other = contactNodes[i]
									.getProperty((String) SysConstants.listConfigHash
											.get("ATTR_OTHER"));
						}

						// 截断到第一个制表符
						if (tel != null && tel.indexOf('\t') != -1) {
							// The cut keeps everything up to and including the first tab, so
							// "138\tx" becomes "138\t". The same cut is applied to the three other
							// numbers below.
							tel = tel.substring(0, tel.indexOf('\t') + 1);
						}
						if (tel_business != null
								&& tel_business.indexOf('\t') != -1) {
							tel_business = tel_business.substring(0, tel_business.indexOf('\t') + 1);
						}
						if (tel_home != null && tel_home.indexOf('\t') != -1) {
							tel_home = tel_home.substring(0, tel_home.indexOf('\t') + 1);
						}
						if (tel_other != null && tel_other.indexOf('\t') != -1) {
							tel_other = tel_other.substring(0, tel_other.indexOf('\t') + 1);
						}

						tempContact.setLocalName(Utility
								.changeToDownloadName(name));
						tempContact.setUri(tel);
						tempContact.setMobile_no(tel);
						tempContact.setWorkPhone(tel_business);
						tempContact.setHomePhone(tel_home);
						tempContact.setOtherPhone(tel_other);
						tempContact.setFlag(3);

					}
					// If more pages remain, the same action is re-sent for the next page and isEnd
					// is reported as false. For example, current-page 2 of page-count 5 requests
					// page 3.
					if (pageCurrent != pageCount) { // 下一页
						action.addParameter(
								"page",
								Utility.getIntegerByValue(pageCurrent + 1));

						m_cm.executeAction(action);
						isEnd = false;
					}
				}

				m_smh.handleGetAddressBook(resultCodeStr, isEnd);
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 设置个人通讯录
	private void parseSetAddressBook(int statusCode, byte[] body, Action action) {

		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}
		try {
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");
				m_smh.handleSetAddressBook(resultCodeStr, action);
				m_cm.log(getClass(), "parse SetAddressBook OK!");
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 获取个人通讯录相关配置信息
	private void parseGetAddressBookConfig(int statusCode, byte[] body,
			Action action) {

		if (statusCode == 408 || statusCode == -500) {
			m_smh.handleAddressBookError();
			return;
		}
		try {
			if (body.length > 0) {
				XmlNode xn = parseXML(new String(body, "UTF-8"));

				String resultCodeStr = xn
						.getProperty("status-code");
				if ("200".equals(resultCodeStr)) {
					XmlNode[] fieldNodes = xn.getChildNodes();
					// The map is emptied before refilling. If the reply names none of the six
					// known values, the map stays empty, and parseGetAddressBook then leaves every
					// name and number as "".
					SysConstants.listConfigHash.clear();
					for (int i = 0; i < fieldNodes.length; i++) {
						String name = fieldNodes[i]
								.getProperty("name");
						String value = fieldNodes[i]
								.getProperty("value");
						String key = null;

						// A field without a "value" property throws here. The catch logs it, the
						// map keeps only the entries stored so far, and the "script" action does
						// not run.
						if (value.equals("FORMATTED_NAME")) {
							key = "FORMATTED_NAME";
						} else if (value
								.equals("NAME_FAMILY")) {
							key = "NAME_FAMILY";
						} else if (value
								.equals("ATTR_MOBILE")) {
							key = "ATTR_MOBILE";
						} else if (value
								.equals("ATTR_HOME")) {
							key = "ATTR_HOME";
						} else if (value
								.equals("ATTR_WORK")) {
							key = "ATTR_WORK";
						} else if (value
								.equals("ATTR_OTHER")) {
							key = "ATTR_OTHER";
						}

						if (key != null) {
							// This maps a fixed logical key to the server's field name.
							// parseGetAddressBook later uses that name as the property to read
							// from each contact node.
							SysConstants.listConfigHash.put(key, name);
						}
					}

					// The follow-up action passed as "script" runs only after the field map has
					// been rebuilt.
					Action backAction = (Action) action
							.getParameter("script");
					if (backAction != null) {
						m_cm.executeAction(backAction);
					}
				} else {
					m_smh.handleGetAddressBook(resultCodeStr, false);
				}
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 邀请入会回应
	private void parseSVCPGInviteJoinGroup(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		Hashtable users = null;
		String groupUri = null;

		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);

				McpNode groupNode = mcpNode.findNode(752578);
				groupUri = groupNode.getProperty(752512);

				users = parseInviteJoin(groupNode);

			}
			// The handler is called for every status. On a status other than 200, users and
			// groupUri are null.
			m_smh.handleInviteJoinGroup(statusCode, users, groupUri);
		} catch (Exception e) {
			m_cm.log(getClass(), e);

		}
	}

	/**
	 * This maps each child's URI to its status code string. A child without a status counts as
	 * "200", and no children gives an empty table.
	 */
	private Hashtable parseInviteJoin(McpNode groupNode) {

		Hashtable users = new Hashtable();
		McpNode userNodes[] = groupNode.getChildNodes();
		if (userNodes != null && userNodes.length != 0) {
			users = new Hashtable();
			for (int i = 0; i < userNodes.length; i++) {
				String statusCodeStr = userNodes[i].getProperty(752515);
				if (statusCodeStr == null) {
					statusCodeStr = "200";
				}
				users.put(userNodes[i].getProperty(752512),
						statusCodeStr);
			}
		}
		return users;
	}

	// 设置群头像
	private void parseSetClusterPortrait(int statusCode, byte[] body,
			Action action) {

		// Only 200 gives feedback, and other statuses pass silently.
		switch (statusCode) {
		case 200:
			m_cm.showSimpleDialog("群形象修改成功");
			break;

		}
	}
	// 设置自己头像
	private void parseSetPortrait(int statusCode, byte[] body, Action action,
			Hashtable headers) {
        
		switch (statusCode) {
		case 200:
			Contact self = (Contact)m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),
					4);

			if(self!=null){
				self.setImageData((byte[]) action
						.getParameter("object"));
				m_cm.notifyUpperPlatform(null, 4, 213, self);
			}

            m_cm.showSimpleDialog("头像保存成功！");
			break;
		// The location is stored in SysConstants.set_portrait before the same action is re-sent.
		// Without a location nothing is sent and no dialog appears.
		case 302:
			if ((headers != null) && (headers.get("location") != null)) {
				String loactionUrl = (String) headers.get("location");
				SysConstants.set_portrait = loactionUrl;
				m_cm.executeAction(action);
				break;
			}
			break;
		case 400:
			m_cm.showSimpleDialog("头像文件有误");
			break;
		case 401:
			m_cm.showSimpleDialog("用户授权凭证无效");
			break;
		case 415:
			m_cm.showSimpleDialog("上传了不允许的文件格式");
			break;
		case 500:
			m_cm.showSimpleDialog("服务器内部错误");
			break;
		case 520:
			m_cm.showSimpleDialog("更新头像失败,建议几秒钟后重试");
			break;

		default:
			m_cm.showSimpleDialog("头像上传失败！");
		}

	}

	// 删除头像
	private void parseDelPortrait(int statusCode, byte[] body, Action action) {
		// Only 200 gives feedback, and other statuses pass silently.
		switch (statusCode) {
		case 200:
			m_cm.showSimpleDialog("成功删除头像");
			break;

		}
	}

	// 获得群头像
	private void parseGetClusterPortrait(int statusCode, byte[] body, Action action) {

		switch (statusCode) {
		case 200:
			Cluster cluster = (Cluster) action
					.getParameter("object");
		    cluster.setImageData(body);
			
			Portrait clusterPortrait = new Portrait(cluster.getId(), body);
			// The cluster image is kept as a Portrait under type 32, keyed by cluster id. It is
			// updated if present and added otherwise.
			if (m_smh.handlegetBaseDataElement(cluster.getId(), 32) != null) {
				this.m_smh.handleUpdateDataElement(clusterPortrait,
						32);
			} else {
				this.m_smh.handleAddDataElement(clusterPortrait,
						32);
			}
				
			m_cm.notifyUpperPlatform(null, 3, 213, new Cluster[] {cluster});
			break;

		}
	}

	// 获得联系人头像
	private void parseGetPortrait(int statusCode, byte[] body, Action action,
			Hashtable headers) {

		m_cm.log(getClass(),"###---online contact parseGetPortrait status code:"+statusCode);
		switch (statusCode) {
		case 200:
			Contact contact = (Contact) action
					.getParameter("object");
			contact.setImageData(body);
			
			String crc=(String)action.getParameter("portrait_crc");
			if(null!=crc)
				contact.setPortrait_crc(crc);
			String avatarType = (String) headers.get("Content-Type");
			if (null != avatarType && !avatarType.equals("")) {
				contact.setAvatarImageaType(avatarType);
			}
			// Type 4 is the store that parseSetPortrait looks up with the user's own URI. A
			// contact found there is updated and notified with 213. Otherwise the type 0 copy is
			// updated and a contact-update notification is sent.
			BaseDataElement be = m_smh.handlegetBaseDataElement(contact.getUri(), 4);
	
			if (be!=null){
				m_smh.handleUpdateDataElement(contact, 4);
				m_cm.notifyUpperPlatform(null, 4, 213, contact);
			}else{
				m_smh.handleUpdateDataElement(contact, 0);
				
			m_cm.notifyUpperPlatformContactUpdate(new Contact[] {contact});
			}
			
			// The raw image is also kept as a Portrait under type 31, keyed by contact id. It is
			// added the first time and updated after that.
			Portrait contactPortrait = new Portrait(contact.getId(), body);
			if (m_smh.handlegetBaseDataElement(contact.getId(), 31) != null) {
				
				this.m_smh.handleUpdateDataElement(contactPortrait,	31);
			} else {
				this.m_smh.handleAddDataElement(contactPortrait,	31);
				
			}
			
			
			break;	
		case 302:

			if ((headers != null) && (headers.get("location") != null)) {
				// 重定向最多三次
				int i = 1;

				Object redirectedNum = action
						.getParameter("redirectedNum");
				if (redirectedNum != null) {
					// For an Integer, hashCode() is its int value, so this reads the previous
					// redirect count and adds one. The first redirect stores 1 and the second
					// stores 2.
					i = ((Integer) redirectedNum).hashCode();
					i++;
				}
				// The count is stored before the limit check, so the next 302 answer to this
				// action continues from it.
				action.addParameter("redirectedNum", new Integer(
						i));

				String loactionUrl = (String) headers.get("location");

				// The re-executed action carries the redirect flag and the new URL from the
				// location header.
				action.addParameter("is redirected url",
						true);
				action.addParameter("get portrait url",
						loactionUrl);

				// The action is re-sent only while the count is at most 3. On the fourth 302 the
				// count is stored as 4 and nothing further is sent.
				if (i <= 3) {
					m_cm.executeAction(action);
				}

			}
			break;
		}
	}
	
	// 删除好友
	protected void parseSVCDeleteBuddy(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode buddyNode = mcpNode.findNode(737476);
				// A missing buddy node throws here. The catch logs only its text, and neither
				// handler is called.
				m_smh.handleDeleteBuddy(buddyNode
						.getProperty(737408));
				m_cm.log(getClass(), "SVC_DeleteBuddy parse OK! delete buddy uri ="
						+ buddyNode.getProperty(737408));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(), ex.toString());
		}
	}
	
	/**
	 * 删除好友
	 * @param statusCode
	 */
	protected void parseSVCDeleteChatFriend(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode friendNode = mcpNode.findNode(737732);
				m_smh.handleDeleteBuddy(friendNode.getProperty(737664));
				m_cm.log(getClass(), "SVC_DeleteChatFriend parse OK! delete buddy uri ="
			+ friendNode.getProperty(737664));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(),ex.toString());
		}
	}
	
	/**
	 * 删除手机好友
	 * @param statusCode
	 */
	protected void parseSVCDeleteMobileBuddy(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode mobilebuddyNode = mcpNode.findNode(737988);
				m_smh.handleDeleteBuddy(mobilebuddyNode.getProperty(737920));
				m_cm.log(getClass(), "SVC_DeleteMobileBuddy parse OK! delete buddy uri ="
			+ mobilebuddyNode.getProperty(737920));
			} else {
				m_smh.handleDeleteBuddyError(statusCode);
			}
		} catch (Exception ex) {
			m_cm.log(getClass(), ex.toString());
		}
	}

	// 匹配用户
	public void parseSVCMatchFriends(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex, Action action) {
		
		try {
			Contact cttMatchedArray[] = null;
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode friendsNode = mcpNode.findNode(744901);
				
				if(friendsNode != null){
					McpNode friendNodes[] = friendsNode.getChildNodes();
					if (friendNodes != null && friendNodes.length != 0) {
						
						Hashtable[] friendMatchedInfo = new Hashtable[friendNodes.length];
						cttMatchedArray = new Contact[friendNodes.length];
						for (int i = 0; i < friendNodes.length; i++) {
							String uri = friendNodes[i].getProperty(744842);
							String nickName = friendNodes[i].getProperty(744833);
							String age = friendNodes[i].getProperty(744843);
							String gender = friendNodes[i].getProperty(744836);
							String impresa = friendNodes[i].getProperty(744844);
							
							String nation = friendNodes[i].getProperty(744845);
							String online = friendNodes[i].getProperty(744840);
							String birthday = friendNodes[i].getProperty(744839);
							String province = friendNodes[i].getProperty(744837);
							String city = friendNodes[i].getProperty(744838);
							String hasPortrait = friendNodes[i].getProperty(744841);
							
							cttMatchedArray[i] = new Contact(uri);
							cttMatchedArray[i].setNickName(nickName);
							cttMatchedArray[i].setImpresa(impresa == null?"":impresa);
							cttMatchedArray[i].setGender(gender);
							
							cttMatchedArray[i].setBirth_date(birthday);
							cttMatchedArray[i].setProvince(province);
							cttMatchedArray[i].setCity(city);
							cttMatchedArray[i].setAge(age);
							cttMatchedArray[i].setNation(nation);
							// "1" maps to state 400 and "0" maps to 0. Any other non-null value
							// also gives 0. When online is null, the state is left unset.
							if (null != online){
								int state=0;
								if (online.equals("1")) { // 在线
									state = 400;
								} else if (online.equals("0")) { // 离线
									state = 0;
								}
								cttMatchedArray[i].setState(String.valueOf(state));
							}
							// 如果有头像则获取
							if(hasPortrait != null && hasPortrait.equals("True")){
								Properties properties = LogicSet.getLogicSet()
								.getProperties();

						        String personalSize = properties.getString(
										Properties.CLUSTER_PORTRAIT_SIZE);
								
						        // Sizes outside 24, 32, 48, 64 and 96 fall back to "32". An unset
						        // value or "40" both become "32".
						        if (null == personalSize || personalSize.length() < 1) {
									personalSize = "32";
								}
								if (!personalSize.equals("24")
										&& !personalSize.equals("32")
										&& !personalSize.equals("64")
										&& !personalSize.equals("96")
										&& !personalSize.equals("48")) {
									personalSize = "32";
								}
								getContactPortrait(cttMatchedArray[i], "image/jpeg,image/gif,image/bmp,image/png", personalSize, null);
							}
							friendMatchedInfo[i] = new Hashtable();
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744842), uri);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744833), nickName);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744843), 
									     ((age.equals("0"))?"未定义":age));
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744836), gender);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744844), impresa == null?"":impresa);
							friendMatchedInfo[i].put(Utility.getIntegerByValue(744840), online);
						}
						friendMatchedInfo[0].put("action", action);
					}
				}
			}
			m_cm.log(getClass(),"match friends parse ok!");
			// Called for every status. The array is null on a status other than 200, when the
			// friends node is missing, or when it has no children.
			m_smh.handleMatchFriends(statusCode, cttMatchedArray);
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	// 退出群
	private void parseSVCPGQuitGroup(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		String clusterUri = null;

		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode groupNode = mcpNode.findNode(747202);
				if (groupNode != null) {
					clusterUri = groupNode
							.getProperty(747136);
				}
			}
			// Called for every status. clusterUri is null unless the status is 200 and the group
			// node is present.
			m_smh.handleQuitCluster(statusCode, clusterUri, true);
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	/*
	 *  服务器消息解析器-解析服务器的应答消息
	 */

    /**
	 * 解析ApplyGroup消息
	 * @param statusCode	返回值
	 * @param callId		请求SIPC的CallId
	 * @param cseqId		请求SIPC的Cseq
	 * @param headers		请求SIPC的头
	 * @param body			请求SIPC的包体
	 */
     private void parseSVCPGApplyGroup(int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex){
        Cluster cluster = null;
        boolean bNewCluster = false;
        try {
            // Both 200 and 202 count as success. Any other status skips parsing, and the handler
            // gets a null cluster with bNewCluster false.
            if (statusCode == 200 || statusCode == 202) {
                McpNode mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
                McpNode applyGroup = mcpNode.findNode(746434);
                if(applyGroup != null){
                    String id = applyGroup.getProperty(746368);
                    // An existing cluster is reused, so its stored state is updated in place. Only
                    // when none is found is a new Cluster built and bNewCluster set, which lets
                    // the handler tell a new cluster from a known one.
                    cluster = (Cluster)m_smh.handlegetBaseDataElement(id, 3);
                    if(cluster == null){
                        cluster = new Cluster(applyGroup.getProperty(746368));
                        bNewCluster = true;
                    }
                }
                McpNode status = mcpNode.findNode(746436);
                if(status != null){
                    int type = Integer.parseInt(status.getProperty(746371));
                    // Type 1 becomes identity 3, type 2 becomes 5 and type 3 becomes 4. Any other
                    // type leaves -1, and that is what gets stored.
                    byte cluster_type = -1;
                    switch(type){
                        case 1:
                            cluster_type = 3;
                            break;
                        case 2:
                            cluster_type = 5;
                            break;
                        case 3:
                            cluster_type = 4;
                            break;
                        default:
                    }
                    cluster.setIdentity(cluster_type);
                }
            }
            // This runs for every status code, but not when parsing throws, because the catch
            // below skips it.
            m_smh.handleApplyCluster(statusCode, cluster, bNewCluster);
        } catch (Exception ex) {
            m_cm.log(this.getClass(), ex);
        }
    }
     
    /**
     * 解析SearchGroup消息
     * @param statusCode    返回值
     * @param callId        请求SIPC的CallId
     * @param cseqId        请求SIPC的Cseq
     * @param headers       请求SIPC的头
     * @param body          请求SIPC的包体
     */
     private void parseSVCPGSearchGroup(Action action, int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex) {
        try {
            // Only 200 is parsed. Every other code goes to the one-argument handler, which
            // receives no results.
            if (statusCode == 200) {
                McpNode mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
                McpNode searchresult = mcpNode.findNode(745669);
                // With a 200 but no result node, no handler is called at all.
                if(searchresult != null){
                    int page_size = Integer.parseInt(searchresult.getProperty(745606));
                    int group_count = Integer.parseInt(searchresult.getProperty(745607));
                    Vector searchgroup_list = new Vector();
                    McpNode[] searchgroup_nodes = searchresult.getChildNodes();
                    // A null or empty child list still reports the page size and total count, with
                    // an empty vector.
                    if(searchgroup_nodes != null && searchgroup_nodes.length != 0){
                        for (int i = 0; i < searchgroup_nodes.length; i++) {
                            Cluster cluster = new Cluster(searchgroup_nodes[i].getProperty(745608));
                            cluster.setClusterName(searchgroup_nodes[i].getProperty(745609));
                            cluster.setCategoryId(searchgroup_nodes[i].getProperty(745601));
                            cluster.setClusterImpresa(searchgroup_nodes[i].getProperty(745610));
                            cluster.setOnlineMember(Integer.parseInt(searchgroup_nodes[i].getProperty(745611)));
                            cluster.setAllMembers(Integer.parseInt(searchgroup_nodes[i].getProperty(745611)));
                            cluster.setLimitMemberCount(Integer.parseInt(searchgroup_nodes[i].getProperty(745612)));
                            cluster.setValidType(searchgroup_nodes[i].getProperty(745613));
                            // Every search hit gets identity 4, the value ApplyGroup gives to type
                            // 3.
                            cluster.setIdentity((byte) 4);
                            searchgroup_list.addElement(cluster);
                        }
                    }
                    m_smh.handleSearchGroup(page_size, group_count, searchgroup_list, action);
                }
            }else{
                 m_smh.handleSearchGroup(statusCode);
            }
 
        } catch (Exception ex) {
            m_cm.log(this.getClass(), ex);
        }
    }
    
    
     protected void parseHandleByeImUac(int statusCode, Hashtable headers, long callId){
         String uri = Utility.getTo(headers);
         m_smh.handleByeImUac(statusCode, uri, callId);
     }
     
     
     /**
      * 解析设置好友权限的应答
      * @param statusCode    返回值
      */
     protected void parseSVCSetContactsPermission(int statusCode){
         try {
             if(statusCode == 200){
                 m_cm.showSimpleDialog("设置好友权限成功");
             }
             else m_cm.showSimpleDialog("[iii]设置好友权限错误");
         } catch (Exception ex) {
             m_cm.log(this.getClass(), ex);
         }
     }
     
    /**
	 * 解析SetBuddyLists消息
	 */
     protected void parseSVCSetBuddyLists(int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex){
        // This method has no catch, so a parse failure or a missing node propagates to the caller.
        if(statusCode == 200){
            McpNode client_msg = new McpNode(body, bodyIndex);
            parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
            McpNode modify_contactnode = client_msg.findNode(738754);
            // This falls back to the second child when the first is absent.
            McpNode buddy_node = modify_contactnode.findNode(738756);
            if(buddy_node == null){
                buddy_node = modify_contactnode.findNode(738758);
            }
            String id = buddy_node.getProperty(738688);
            Contact tmp_buddy = (Contact)m_smh.handlegetBaseDataElement(id, 0);
            String buddy_lists = buddy_node.getProperty(738689);
            // Group ids are changed and the platform notified only when the property is present.
            // The log line below runs either way.
            if (buddy_lists != null) {
                tmp_buddy.setGroupIds(buddy_lists);
                m_smh.handleUpdateDataElement(tmp_buddy, 0);
                m_cm.notifyUpperPlatformContactUpdate(new Contact[] {tmp_buddy});
            }
            m_cm.log(this.getClass(), "SVC_SetBuddyLists parse OK!" + tmp_buddy.getShowName());
        }else {
            m_cm.showSimpleDialog("设置好友组发生错误!");
        }
    }
     
    /**
	 * 解析AddBuddy消息
	 */
    protected void parseSVCAddBuddy(int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex, Action action){
        try {
            Contact buddy = null;
            if(statusCode == 200){
                McpNode client_msg = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
                // The Contact passed in the action is filled in place, so the caller's object sees
                // the result. A fresh one is made only when none was given.
                buddy = (Contact)action.getParameter("object");
                if(buddy == null) buddy = new Contact();
                McpNode version_node = client_msg.findNode(737218);
                // This value is replaced by the buddy node's version further down, so the buddy
                // node wins when both are present.
                buddy.setVersion(version_node.getProperty(737161));
                McpNode buddies_node = client_msg.findNode(737219);
                if(buddies_node==null){
                    buddies_node = client_msg.findNode(737221);
                }
                McpNode buddy_node = buddies_node.findNode(737220);
                if(buddy_node == null){
                    buddy_node = buddies_node.findNode(737222);
                    // Flag 1 marks a buddy found under the fallback child and 0 one found under
                    // the first. If neither is found, the flag is left unchanged.
                    if(buddy_node != null) buddy.setFlag(1);
                }else buddy.setFlag(0);
                buddy.setVersion(buddy_node.getProperty(737161));
                buddy.setUri(buddy_node.getProperty(737152));
                buddy.setLocalName(buddy_node.getProperty(737153));
                String buddy_Lists = buddy_node.getProperty(737154);
                // An empty string, not null, means the buddy has no group. The shared "未分组" group
                // is announced to the upper platform only once, guarded by the LogicSet flag. A
                // null list is passed through unchanged.
                if(buddy_Lists != null && buddy_Lists.length()<1){
                    // 通知上层平台增加一个“未分组”分组
                    if(!LogicSet.getLogicSet().isHasNoGroupBuddy()){
                        Group group = new Group("未分组", "未分组");
                        // Index 0 with editing and copying disabled keeps this built-in group
                        // fixed.
                        group.setIndex(0);
                        group.setNameEditable(false);
                        group.setCanContactCopy(false);
                        m_cm.notifyUpperPlatformGroupAdd(new Group[]{group});
                        LogicSet.getLogicSet().setHasNoGroupBuddy(true);
                    }
                    buddy_Lists = "未分组";
                }
                buddy.setGroupIds(buddy_Lists);
                buddy.setRelation_Status(buddy_node.getProperty(737162));
                m_cm.log(this.getClass(), "SVC_AddBuddy parse OK!");
            }
            // For a status other than 200, buddy is still null here.
            m_smh.handleAddBuddy(statusCode, buddy, action);
        }catch(NullPointerException ex){
            m_cm.log(this.getClass(), "SVC_AddBuddy\tgetParameter ERROR："+ex.toString());
        }catch (Exception ex) {
            m_cm.log(this.getClass(), "SVC_AddBuddy ERROR："+ex.toString());
        }
    }
    
    /**
	 * 解析SetBuddyInfo消息
	 */
    protected void parseSVCSetBuddyInfo(int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex){
        if(statusCode == 200){
            McpNode client_msg = new McpNode(body, bodyIndex);
            parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
            McpNode contact_node = client_msg.findNode(738244);
            // Nothing is updated, and nothing is logged, unless the response carries the contact
            // id.
            if(contact_node.getProperty(738176) != null){
                Contact contact = (Contact)m_smh.handlegetBaseDataElement(contact_node.getProperty(738176), 0);
                String version = contact_node.getProperty(738194);
                // Only fields present in the response overwrite the stored contact.
                if(version != null) contact.setVersion(version);
                String local_name = contact_node.getProperty(738177);
                if(local_name != null) contact.setLocalName(local_name);
                m_smh.handleUpdateDataElement(contact, 0);
                m_cm.notifyUpperPlatformContactUpdate(new Contact[]{contact});
                m_cm.log(this.getClass(), "SVC_SetBuddyInfo parse OK!");
                // 更新与会者列表
                try{
                // Sessions listing this contact as an attender get its new display name and are
                // re-notified one by one.
                BaseDataElement[] sessions = m_cm.getDataContainer().getBaseDataElements(null, 7);
                if (sessions != null) {
                    for (int i = 0; i < sessions.length; i++) {
                        if(((IMSession)sessions[i]).isAttender(contact)){
                            IMSession imsession = (IMSession)sessions[i];
                            imsession.setAttenders(contact.getId(), contact.getShowName(), true);
                            m_cm.notifyUpperPlatform(null, 7, 213, imsession);
                            }
                    }
                }
                }catch(ApplicationException ex){ex.printStackTrace();}
                
                // 更新PIM联系人
                if(contact != null){
                    String mobile = contact.getMobile_no();
                    if(mobile != null){
                        // The PIM entry is matched by mobile number, not by id.
                        Contact pc = m_cm.getContactForSmsAddress(mobile);
                        if(pc != null){
                            pc.setLocalName(contact.getLocalName());
                            LogicSet.getLogicSet().modifyPimContact(pc);
                        }
                    }
                }
                // 更新黑名单
                try{
                    // Blacklist entries are matched by URI against the response id, and the loop
                    // stops after the first match.
                    BaseDataElement[] contacts = m_cm.getDataContainer().getBaseDataElements(null, 2);
                    if(contacts != null){
                        for(int i=0; i<contacts.length; i++){
                            if(((Contact)contacts[i]).getUri().equals(contact_node.getProperty(738176))){
                                ((Contact)contacts[i]).setLocalName(contact.getLocalName());
                                m_cm.notifyUpperPlatform(null, 2, 211, new Contact[]{(Contact)contacts[i]});
                                break;
                            }
                        }
                    }
                }catch(ApplicationException ex){ex.printStackTrace();}
            }
        }
    }
    
    /**
	 * 解析好友组操作(修改好友组信息,创建好友组,删除好友组)消息
	 */
     protected void parseSVCHandleBuddyList(int statusCode, long callId, int cseqId, Hashtable headers, byte[] body, int bodyIndex){
        // The event code picks the operation, as the handler names show: 72 sets list info, 70
        // creates a list and 71 deletes one. Any other event is ignored without a reply to the
        // handler.
        int event = Utility.getEvent(headers);
        if(event == 72){
            Group buddy_list = null;
            if(statusCode == 200){
                McpNode client_msg = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
                McpNode buddy_list_node = client_msg.findNode(739524);
                // The new Object is discarded by the assignment below. Only the null test of the
                // id property matters.
                Object buddy_list_id = new Object();
                if((buddy_list_id = buddy_list_node.getProperty(739456)) != null){
                    buddy_list = (Group)m_smh.handlegetBaseDataElement((String)buddy_list_id, 1);
                    // The name changes only when the response includes one.
                    if(buddy_list_node.getProperty(739457) != null) buddy_list.setName(buddy_list_node.getProperty(739457));
                }
                m_cm.log(this.getClass(), "SetBuddyListInfo parse OK!");
            }
            // The handler gets null when the status is not 200 or the id is missing.
            m_smh.handleSetBuddyListsInfo(buddy_list, statusCode);
        } else if(event == 70){
            Group buddy_list = null;
            if(statusCode == 200){
                McpNode client_msg = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
                McpNode buddy_list_node = client_msg.findNode(739012);
                buddy_list = new Group();
                buddy_list.setBuddy_id(buddy_list_node.getProperty(738946));
                buddy_list.setName(buddy_list_node.getProperty(738944));
                m_cm.log(this.getClass(), "CreateBuddyList parse OK! BuddyList name is:\t+" + buddy_list.getName());
            }
            m_smh.handleCreateBuddyLists(buddy_list, statusCode);
        } else if(event == 71){
            String buddyid = null;
            if(statusCode == 200){
                McpNode client_msg = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), client_msg);
                McpNode buddy_list_node = client_msg.findNode(739268);
                buddyid = buddy_list_node.getProperty(739200);
                m_cm.log(this.getClass(), "DeleteBuddyList parse OK!");
            }
            // On failure the handler receives a null id along with the status code.
            m_smh.handleDeleteBuddyList(buddyid, statusCode);
        }
    }

	/**
	 * Turns server replies into model objects and follow-up actions: XML login replies, binary MCP
	 * frames and contact nodes. Results go out through m_cm and m_smh.
	 */

	/***************************************************************************
	 * 解析登陆服务的SSIC消息
	 * 
	 * @param xn
	 *            xml根节点
	 */
	protected void parseGetSSIC(XmlNode xn, Action parentAction) {

		if (xn != null) {

			/***********************************************
			 * 错误情况（如果获取SSIC信息失败的话，直接提升错误信息给上层平台）
			 **********************************************/
			String status_code = null;
			String user_status = null;

			if ("results".equals(xn.getType())) {
				status_code = xn.getProperty("status-code");
			}

			// 401 means a wrong password. It is reported and parsing stops.
			if (status_code != null && status_code.trim().equals("401")) {
				m_cm.notifyUpperPlatform(null, 50,
						260,
				"输入的密码错误！请重新输入");
				return;
			}

			// 421 asks for a verification code and 420 means the last code was wrong or expired.
			// Both report to the platform and, if a verification node came back, start fetching a
			// new code image.
			if (status_code != null && (status_code.trim().equals("421") || status_code.trim().equals("420"))) {
				System.out
				.println("ServerParser L-2112 SSIC recevied result is 421 start verification------------>>>>>>>>>>>>>>>>>>>");
				String info = "";
				SecurityCode securCode = null;
				XmlNode subNode = xn.findNode("verification");
				if (subNode != null) {
					info = subNode.getProperty("text");
					securCode = new SecurityCode();
					securCode.setUse(subNode.getProperty("algorithm"));
					securCode.setType(subNode.getProperty("type"));
					securCode.setText(info);
					securCode.setTips(subNode.getProperty("tips"));
				}
				if (status_code.trim().equals("421")) {
					// For 421 the server's text is shown, falling back to a fixed prompt when it
					// is missing or blank.
					if (info == null || info.trim().length() <= 0) {
						info = "密码错误！正在获取验证码...";
					}
				} else {
					info = "验证码错误或超时！正在重新获取验证码...";
				}
				m_cm.notifyUpperPlatform(null,
						50, 219, info);
				if (securCode != null) {
					Action getSecurityCode = new Action(Action.TYPE_SERVER_MSG);
					getSecurityCode
					.setServerMsgType(Action.SER_MES_TYPE_SECURITY_CODE_SEND);
					getSecurityCode.addParameter("securCode",
							securCode);
					m_cm.executeAction(getSecurityCode);
				}
				return;
			}

			/***********************************************
			 * 获取SSIC成功，保存用户资料
			 **********************************************/
			else {
				System.out
				.println("ServerParser L-2130 SSIC recevied successed ------------>>>>>>>>>>>>>>>>>>>");
				
				// 保存uri和sid，用户变化时先清空本地数据
				XmlNode subNode = xn.findNode("user");
				if (subNode != null) {
					String uri = subNode.getProperty("uri");
					String sidOld = LogicSet.getLogicSet().getProperties()
					.getString(Properties.USER_SID);
					// Login type is read before any clearing and written back after it, so it
					// survives a user change.
					String sidNew = Utility.uriToSid(uri);
					int loginType = LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS);
					
					// A different non-empty stored SID means another user is logging in. Local
					// data is cleared before the new user's URI and SID are written.
					if (sidOld != null
							&& sidOld.trim().length() > 0
							&& !sidOld.equals(sidNew)) {
						// 清空数据库
						Properties.cleanDB();

						// 清空所有有关个人信息的数据
						Action clearAllLocalData = new Action(Action.TYPE_CLEAR_ALL_LOCAL_DATA_EXCEPT_NAV);
						m_cm.executeAction(clearAllLocalData);
					}
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_URI, uri);
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_SID, sidNew);
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_DOMAIN, Utility.uriToDomain(uri));
					LogicSet.getLogicSet().getProperties().setString(
							Properties.USER_PHONE,subNode.getProperty("mobile-no"));
					LogicSet.getLogicSet().getProperties().setInt(
							Properties.LOGIN_NET_ACCESS, loginType);

					if (LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI) {
						LogicSet.getLogicSet().getProperties().setString(
								Properties.USER_ID,
								subNode.getProperty("user-id"));
					}
					user_status = subNode.getProperty("user-status");

				}

				XmlNode credentialNode = xn
				.findNode("credential");
				if (credentialNode != null) {
					if (LogicSet.getLogicSet().getProperties().getInt(
							Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
						// 对于cmwap用户
						m_cm.m_ssic = credentialNode.getText();
						m_cm.m_get_ssic_time = System.currentTimeMillis();
						// The credential expiry is taken 100 s early and converted to ms. For
						// example, an expiry of 3600 s gives 3500000 ms.
						m_cm.m_expire_ssic_time = (Utility
								.getSSICExpireTime(m_cm.m_ssic) - 100) * 1000;
					} else {
						// 非cmwap用户，判断凭证所属的域
						String domain = credentialNode
						.getProperty("domain");
						// Outside CMWAP, only a credential for the prinofen.com.cn domain is kept.
						// The credential comes from its "c" attribute rather than its text.
						if (domain != null
								&& domain.trim().equals("prinofen.com.cn")) {
							m_cm.m_ssic = credentialNode
							.getProperty("c");
							m_cm.m_expire_ssic_time = (Utility
									.getSSICExpireTime(m_cm.m_ssic) - 100) * 1000;
						}
					}
				}

				/***********************************************
				 * 200OK (成功)
				 **********************************************/
				if ("200".equals(status_code) && "101".equals(user_status)) {
					System.out
					.println("ServerParser L-2215 SSIC ------------>>>>>>>>>>>>>>>>>>>");
					if ((Action) parentAction
							.getParameter("script") == null) {
						if (SysVariable.isReConnection) {
						}

						boolean isRegIIC;
						// A missing "is reg iic" parameter counts as false.
						if (parentAction
								.getParameter("is reg iic") == null) {
							isRegIIC = false;
						} else {
							isRegIIC = (Boolean) parentAction
							.getParameter("is reg iic");
						}
						// 判断是否是请求IIC,如果是请求IIC转交m_smh处理
						if (isRegIIC) {
							Object contact = parentAction
							.getParameter("object");
							m_smh.handleRegSuccess(contact);
						} else {
							if (SysVariable.isTestConnection) {
								// 测试连接
								Action testConnectionAction = new Action(
										Action.TYPE_SERVER_MSG);
								testConnectionAction.addParameter(
										"callid",
										new Long(1));
								testConnectionAction.addParameter(
										"cseqid",
										new Integer(1));
								testConnectionAction
								.setServerMsgType(Action.SER_MES_TYPE_TEST_CONNECT);
								testConnectionAction
								.addParameter(
										String
										.valueOf(104),
										new Boolean(true));
								m_cm.executeAction(testConnectionAction);
							} else {
								if (LogicSet.getLogicSet()
										.getProperties()
										.getBool(
												Properties.SYSTEM_AUTO_LOGIN)) {
									// 自动登陆，发送注册请求
									System.out
									.println("ServerParser L-2243 SSIC ------------>>>>>>>>>>>>>>>>>>>");
									Action sendReg2 = new Action(
											Action.TYPE_SERVER_MSG);
									sendReg2.addParameter(
											"callid",
											new Long(1));
									sendReg2.addParameter("cseqid",
											new Integer(1));

									if (LogicSet
											.getLogicSet()
											.getProperties()
											.getInt(
													Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
										sendReg2.setServerMsgType(Action.SER_MES_TYPE_REG_2);
									} else {
										System.out
										.println("ServerParser L-2245 send reg-1 request ------------>>>>>>>>>>>>>>>>>>>");
										sendReg2
										.setServerMsgType(Action.SER_MES_TYPE_REG_1);
									}
									// reg2Sent is set before the action runs. Only the auto-login
									// path sets it.
									SysVariable.reg2Sent = true;
									m_cm.executeAction(sendReg2);
								} else {
									// 非自动登陆
									SysVariable.nextLoginState = 221;
									SysVariable.sysState = 221;
									// Auto-login is already false here, so only
									// isNeedJudgeAutoLogin decides whether login stops at state
									// 217 or registration is sent.
									if (SysVariable.isNeedJudgeAutoLogin
											&& !LogicSet
											.getLogicSet()
											.getProperties()
											.getBool(
													Properties.SYSTEM_AUTO_LOGIN)) {
										SysVariable.nextLoginState = 217;
									} else {
										Action sendReg2 = new Action(
												Action.TYPE_SERVER_MSG);
										sendReg2
										.addParameter(
												"callid",
												new Long(1));
										sendReg2.addParameter(
												"cseqid",
												new Integer(1));
										if (LogicSet
												.getLogicSet()
												.getProperties()
												.getInt(
														Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
											sendReg2.setServerMsgType(Action.SER_MES_TYPE_REG_2);
										} else {
											sendReg2
											.setServerMsgType(Action.SER_MES_TYPE_REG_1);
										}
										m_cm.executeAction(sendReg2);
									}
								}
							}
						}
					}
				}

				/***********************************************
				 * 未开通飞信(98, 99, 404)
				 **********************************************/
				else if ("98".equals(user_status)
						|| "99".equals(user_status)
						|| "404".equals(status_code)) {
					m_cm.notifyUpperPlatform(null,
							50,
							229,
					"该号码未开通飞信");
				}

				/***********************************************
				 * 200OK SSIC (100暂停服务)
				 **********************************************/
				else if ("100".equals(user_status)) {
					m_cm.notifyUpperPlatform(
							null,
							50,
							263,
					"您的账号暂停服务。" + "导致暂停服务的情况有可能是："
					+ "非移动用户登录或者是您的手机已欠费。");
				} else {

					/***********************************************
					 * 失败或其他情况（从服务器收到登陆信息，但是服务不让登陆）
					 **********************************************/
					// 重新连接
					if (SysVariable.isReConnection) {
						m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试",
								false);

						SysVariable.nextLoginState = 217;
						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败。");
					}
					// 测试连接
					else if (SysVariable.isTestConnection) {
						// 测试连接失败界面
						m_smh.handleUpdateTestPage("连接手机验证测试失败！",
								true, false);
						SysVariable.isTestConnection = false;
					}
					else if (SysVariable.isCloseConntLogin) {
						m_cm.handleReConnectionFaild("登录失败。", true);

						SysVariable.nextLoginState = 217;

						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败。");
					} else {
						m_cm.handleReConnectionFaild("登录失败。", true);

						SysVariable.nextLoginState = 217;
						m_cm.notifyUpperPlatform(null,
								50,
								217,
						"登录失败");
					}

				}
			}
		}
	}

	/***************************************************************************
	 * 解析获取验证码消息
	 * 
	 * @param xn
	 * @param parentAction
	 */
	protected void parseGetSecurityCode(XmlNode xn, Action parentAction) {

		if (xn != null) {
			String valueI, valueII;
			SecurityCode securCode = null;

			if ("results".equals(xn.getType())) {

				/***********************************************
				 * 错误，将错误提升给上层平台
				 **********************************************/
				XmlNode subNode = xn.findNode("error");
				if (subNode != null) {
					valueI = subNode.getProperty("code");
					valueII = subNode.getProperty("user-msg");
					// A missing error code, 400 or 500 ends processing. Other error codes still go
					// on to read the picture.
					if (valueI == null || valueI.trim().equals("400")
							|| valueI.trim().equals("500")) {
						// 从服务器获取的验证图片消息无效
						m_cm.notifyUpperPlatform(
								null,
								50,
								219,
								valueII);
						return;
					}
				}

				/***********************************************
				 * 获取验证码图片数据
				 **********************************************/
				subNode = xn.findNode("pic-certificate");
				if (subNode != null) {
					valueI = subNode.getProperty("id");
					valueII = subNode.getProperty("pic");

					if (valueI != null && valueI.trim().length() > 0
							&& valueII != null && valueII.trim().length() > 0) {

						// The SecurityCode from the parent action is filled in place. It stays
						// null when no usable id and picture came back.
						securCode = (SecurityCode) parentAction
						.getParameter("securCode");
						securCode.setCodeID(valueI);

						securCode.setValue(Utility.BASE64Decode(valueII));
					}
				}

				/***********************************************
				 * 切换到验证码界面
				 **********************************************/
				if (ViewsManager.getInstance().getCurrentViewID() != 70) {
					m_cm
					.notifyViewSwitch(
							70,
							securCode);
				} else {

					// 更新验证码
					m_cm
					.notifyUpperPlatform(
							null,
							50,
							261,
							"更新验证码完成，请重新输入");
					// 观察者通知详细信息，显示处理
					m_cm.notifyUpperPlatform(
							null,
							83,
							603,
							securCode);
				}
			}
		}

	}

	/***************************************************************************
	 * 解析MCP,报头和报体
	 * 
	 * @param receiveData
	 *            byte数组源数据
	 */
	protected void parseMcp(byte[] receiveData) {

		ByteArrayInputStream bis = new ByteArrayInputStream(receiveData);
		int bisLength = bis.available();
		try {
			// Frame layout: message type byte, header count byte, then a request method plus one
			// argument, or a response state code. Headers follow, and the rest of the frame is the
			// body.
			int msgType = bis.read();
			int headerCount = bis.read();
			int method = -1;
			int stateCode = -1;
			
			if ((SysConstants.MCP_RESPONSE_BIT & msgType) != SysConstants.MCP_RESPONSE_BIT) {

				// ~~~~~~~~~~~~~~~~~~
				// Server Request MSG
				// ~~~~~~~~~~~~~~~~~~

				String log = "---------------- Server REQUEST Message ----------------";

				// 现在读取消息和事件
				method = bis.read();

				// These methods carry a zero-terminated string argument. All other methods carry a
				// single byte.
				if ((method == 6 || method == 3 || method == 1 || method == 5
						|| method == 4 || method == 2 || method == 14 || method == 13)) {
					ReadString(bis, (byte) 0);
				} else {
					bis.read();
				}

				// Head
				Hashtable headers = parseMcpHeader(bis, headerCount);

				long callId = Utility.getCallID(headers);
				int cseqId = Utility.getCSeq(headers);

				// Body
				int bodyIndex = bisLength - bis.available();

				// method为7时直接回复服务器
				if (method == 7) {

					Action rspOK = new Action(
							Action.TYPE_SERVER_MSG);
					rspOK.addParameter("callid",
							new Long(callId));
					rspOK.addParameter(
							"cseqid",
							Utility.getIntegerByValue(cseqId));
					rspOK.addParameter(
							"method",
							Utility.getIntegerByValue(method));

					rspOK.setServerMsgType(Action.SER_MES_TYPE_NTF_RSP_OK);
					
					m_cm.executeAction(rspOK);
				}

				// 利用method和body处理事件
				doEventRequest(method, headers, receiveData, bodyIndex);

				// Print
				String logString = Utility.toString(headers, msgType,
						Utility.getMcpBody(receiveData, bodyIndex), method,
						stateCode);
				
				m_cm.log(getClass(), "\r\n" + log + "\r\n" + logString);

			} else {

				// ~~~~~~~~~~~~~~~~~~~~
				// Server Response MSG
				// ~~~~~~~~~~~~~~~~~~~~

				String log = "---------------- Server RESPONSE Message ----------------";

				// Status Code
				stateCode = Utility.getStateCode(bis);

				// Head
				Hashtable headers = parseMcpHeader(bis, headerCount);

				long callId = Utility.getCallID(headers);
				int cseqId = Utility.getCSeq(headers);

				// Body
				int bodyIndex = bisLength - bis.available();

				// Print
				String logString = Utility.toString(headers, msgType,
						Utility.getMcpBody(receiveData, bodyIndex), method,
						stateCode);
				
				m_cm.log(getClass(), "\r\n" + log + "\r\n" + logString);
				
				System.out.println("\r\n" + log + "\r\n" + logString);
				
				Request req = m_cm.requireOriginalRequest(callId, cseqId,
						false);

				if (req != null) {
					Action action = (Action) req
					.getParameter("action");

					if (action != null) {
						// A final reply removes the pending request (flag true) before dispatch,
						// so it is handled only once.
						if (stateCode >= 200 && stateCode <= 522
								|| stateCode == 603) {
							// 当消息接受的是2XX到522的消息或者是603消息的情况
							m_cm.requireOriginalRequest(callId, cseqId,
									true);

							// 利用action和body处理事件
							doEventResponse(
									action,
									stateCode,
									callId,
									cseqId,
									headers,
									receiveData,
									bodyIndex);

						} else if (stateCode == 100) {
							// 当消息接受的是1XX消息的情况，超时时间加60s
							long expiresTime = ((Long) req
									.getParameter("expiresTime")).longValue()
									+ 60000;
							req.addParameter("expiresTime", new Long(
									expiresTime));
						} else {
							// unknown state code
							m_cm
							.log(
									getClass(),
									new IllegalArgumentException(
											"Unrecognized state code! "
											+ stateCode));
						}
					}
				}
			}
		}

		catch (Exception ex) {
			m_cm.log(getClass(), ex);
		} catch (Error er) {
			m_cm.log(getClass(), er.getMessage());
		}

		finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					m_cm.log(getClass(), ioe);
				}
			}
		}
	}

	/**
	 * A registration (reg3) reply gives in its X header how long, in seconds, the registration
	 * holds: the keep-alive then runs at half that, so it renews well before it lapses.
	 */
	private void updateReg3ExpiresTime(Hashtable headers) {
		long expires = Utility.getExpires(headers);
		if (expires > 0) {
			m_cm.setKeepAliveInterval(expires * 1000 / 2);
		}
	}

	/**
	 * Reads headerCount header ids and their values into a table keyed by header id.
	 */
	private Hashtable parseMcpHeader(ByteArrayInputStream bis, int headerCount) {

		Hashtable headers = new Hashtable();
		for (int i = 0; i < headerCount; i++) {
			int hd = bis.read();

			// 报头一个参数
			if (hd == 16 || hd == 17 || hd == 26
					|| hd == 20 || hd == 21
					|| hd == 25 || hd == 29 || hd == 31
					|| hd == 34 || hd == 36 || hd == 37
					|| hd == 23
					|| hd == 22
					|| hd == 38
					|| hd == 39) {
				headers.put(Utility.getIntegerByValue(hd),
						ReadString(bis, (byte) 0));
			} else if (hd == 19) {// 报头要求两个参数
				headers
				.put(Utility
						.getIntegerByValue(hd), ReadString(bis, (byte) 0));
				headers
				.put(
						Utility
						.getIntegerByValue(95),
						Utility
								.getIntegerByValue(bis
										.read()));
			} else if (hd == 24) {
				headers
				.put(
						Utility
						.getIntegerByValue(24),
						Utility
								.getIntegerByValue(bis
										.read()));
			} else if (hd == 28 || hd == 35) {// 报头可能有多个参数
				Vector temp = new Vector();
				// Repeated list headers append to the Vector already stored under the same key
				// instead of replacing it.
				if (headers
						.containsKey(Utility
								.getIntegerByValue(hd))) {
					temp = (Vector) headers.get(Utility
							.getIntegerByValue(hd));
				}
				temp.addElement(ReadString(bis, (byte) 0));
				headers.put(Utility.getIntegerByValue(hd), temp);
			}
		}

		return headers;
	}

	/**
	 * Parses one MCP node from source starting at beginIndex and returns how many bytes it
	 * consumed, so a recursive call's result can be added to the caller's index. Stops after an
	 * end-element byte or at the end of the array.
	 */
	protected int parseMcpBody(byte[] source, int beginIndex, int method,
			int event, McpNode parent) {

		int index = beginIndex;

		// 第一个元素标识给出节点的type,之后的元素标识是子节点
		boolean flag = false;

		while (index < source.length)  {
			byte checkByte = source[index];
			index++;

			// 如果是属性标识
			if ((Consts.XML_BIT & checkByte) == Consts.XML_BIT) {
				if ((Consts.XML_END_ELEMENT_PREFIX & checkByte) == Consts.XML_END_ELEMENT_PREFIX) {
					break;
				} else if ((Consts.XML_ELEMENT_PREFIX & checkByte) == Consts.XML_ELEMENT_PREFIX) {
					// The first element byte names this node; any later element byte starts a
					// child. The index is stepped back so the child's own parse reads that byte as
					// its type.
					if (flag) {
						index--;
						McpNode mn = new McpNode(source, index);
						// 读取子节点的ID，并把该子节点加入到父节点中去
						parent.addChildNode(mn);

						index += this.parseMcpBody(source, index, method,
								event, mn);

					} else {
						// Type packs method, event and tag byte into one int so the same tag byte
						// under different methods stays distinct. For example, method 3, event 9
						// and byte 0x84 give 0x030984.
						parent.setType((checkByte & 0xff) | method << 16
								| event << 8);// 设置节点的type属性,第一个出现的属性

						flag = true;
					}
					continue;
				} else if (parent != null) {
					// Property keys use the same packing as the type. The value stored is the
					// offset of its zero-terminated string in source, not a copy, so source must
					// stay unchanged while the node is read.
					parent.addProperty(
									(checkByte & 0xff) | method << 16 | event
											<< 8, index);
				} else {
					m_cm.log(
							getClass(),
							new IllegalArgumentException(
									"Unexpected property! "));
				}

				// skip the zero!!!
				while (index < source.length && source[index++] != 0) {
					;
				}
			} else // 如果不是属性标识的话,就是该节点的值
			{
				if (parent != null) {
					// Text is likewise kept as an offset into source and then skipped up to its
					// terminating zero.
					parent.setTextIndex(index);

				} else {
					m_cm.log(
							getClass(),
							new IllegalArgumentException(
									"Unexpected property! "));
				}
				// 跳过到结尾的0
				while (index < source.length && source[index++] != 0) {
				}
			}
		}

		// Byte count including the end-element byte, so the parent resumes right after this child.
		return index - beginIndex;
	}

	/***************************************************************************
	 * 解析xml格式数据
	 * 
	 * @param parser
	 * @return xml格式对象
	 * @throws IOException
	 */
	private XmlNode parseNextTag(IXmlPullParser parser)
	throws IOException {
		XmlNode xn = new XmlNode();
		xn.setType(parser.getName());

		// 属性读取
		int ii = parser.getAttributeCount();
		for (int i = 0; i < ii; i++) {
			xn.addProperties(parser.getAttributeName(i), parser
					.getAttributeValue(i));
		}

		// 遍历元素
		try {
			// Reads children recursively until this tag's end or the document end. A later text
			// event replaces earlier text.
			while (true) {
				int nextEventType = parser.next();

				// 2: 开始标签, 3: 结束标签, 1: 文档结束, 4: 文本
				if (nextEventType == 2) {
					XmlNode nextNode = parseNextTag(parser);
					xn.addChildNode(nextNode);
				} else if ((nextEventType == 3)
						|| (nextEventType == 1))
				{
					break;
				}

				else if (nextEventType == 4) {
					xn.setText(parser.getText());
				}
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

		return xn;
	}

	/**
	 * flag 2 puts the contact in the stranger group, and -1 marks it blocked instead of setting a
	 * flag. Every non-null node adds one Contact to contactVec.
	 */
	private void parseContactNode(McpNode[] mcpNodes, Vector contactVec,int flag){
		if(mcpNodes != null) {
			for (int j = 0; j < mcpNodes.length; j++) {
				if (mcpNodes[j] != null) {
					Contact contact = new Contact();

					// 保存联系人的uri
					contact.setUri(mcpNodes[j].getProperty(211844));

					// 保存联系人的本地名称
					contact.setLocalName(mcpNodes[j]
					                              .getProperty(211845));

					// 获取联系人的buddy_list
					
					String buddy_list = mcpNodes[j].getProperty(211846);

					// 为null时归入陌生人分组，为空字符串时归入未分组
					if (flag == 2) {
						// 陌生人只能分到陌生人分组
						contact.setGroupIds("陌生人");
						contact
								.setRelation_Status(String
										.valueOf(1));
						Logger
								.log(
										getClass(),
										"---------contact list --- chat buddy uri:"
												+ contact.getUri());
					} else {
						// Outside flag 2, a null buddy list means stranger and an empty one means
						// ungrouped.
						if(buddy_list == null){
							contact.setGroupIds("陌生人");
						}
						else if(buddy_list.length() == 0){
							contact.setGroupIds("未分组");
						}
						else {
							contact.setGroupIds(buddy_list);
						}
					}
					// 联系人关系状态
					String relationStatus = mcpNodes[j]
					                                 .getProperty(211847);
					// For flag 2 this replaces the relation status set above.
					contact.setRelation_Status(relationStatus);

					// 联系人飞客属性
					String feikeVersion = mcpNodes[j]
					                               .getProperty(211849);

					// A missing, empty or "0" version means the contact has no feike. New feike is
					// flagged when the local version is absent or differs.
					if (feikeVersion != null
							&& feikeVersion.length() > 0
							&& !feikeVersion
							.equals("0")) {
						contact.setFeikeVersion(feikeVersion);
						String localFeikeVersion = m_cm
						.getFeikeVersion(contact.getId());

						if (localFeikeVersion == null
								|| !localFeikeVersion.equals(feikeVersion)) {
							contact.setHadNewFeike(true);
						}
					}

					// 联系人的飞信号码
					String userId = mcpNodes[j]
					                          .getProperty(211850);
					contact.setUserID(userId);

					// 加入到联系人列表中
					if (flag != -1) {
						// 如果联系人有效的话
						contact.setFlag(flag);
					} else {
						contact.setBlocked(true);
					}
					contactVec.addElement(contact);

				}
			}
		}
	}
	
	/**
	 * Each child of resultsNode is a group whose children are contacts. handleUpdateContactsInfo
	 * runs once per group, even for a group with no contacts.
	 */
	protected void parseContactsInfoNode(McpNode resultsNode, boolean isFromFriendMatch, boolean isNeedJumpView, Contact destContact){
		if(null != resultsNode){
			McpNode[] contactsNode = resultsNode.getChildNodes();
			if (null != contactsNode && contactsNode.length > 0) {
				int length=contactsNode.length;
				for (int i = 0; i < length; i++) {
					McpNode[] contactNode = contactsNode[i].getChildNodes();
					Contact[] contacts = new Contact[contactNode.length];
					if (null != contactNode && contactNode.length > 0) {
						for (int j = 0; j < contactNode.length; j++) {
							String  tempUri=contactNode[j].getProperty(736642);
							contacts[j] = (Contact) m_smh.handlegetBaseDataElement(tempUri, 0);
							// A URI not found in the base data gets a new Contact with flag 2 and
							// relation status "1" before the fields are filled in.
							if(null==contacts[j]){
								contacts[j]=new Contact();
								
								contacts[j].setUri(tempUri);
								contacts[j].setFlag(2);
								contacts[j].setRelation_Status(String.valueOf(1));
							}
							// Personal fields are read only when the contact entry carries "200".
							// Any other value marks the contact as not provisioned and not
							// updated, and keeps its other fields.
							if("200".equals(contactNode[j].getProperty(736645))){
								McpNode personal=contactNode[j].findNode(736708);
								String provisioning=personal.getProperty(736665);
								// Provisioning "0" skips every personal field, so earlier values
								// on a cached contact stay as they were.
								if (provisioning != null && "0".equals(provisioning)) {
									contacts[j].setUri(tempUri);
									contacts[j].setProvisioning(false);
									contacts[j].setContactorInfoUpdated(false);
								}else{
									contacts[j].setVersion(personal.getProperty(736643));
									contacts[j].setContactorInfoUpdated(true);
									contacts[j].setMobile_no(personal
											.getProperty(736647));
                                    contacts[j].setNickName(personal
                                            .getProperty(736648));
                                    contacts[j].setRealName(personal
                                            .getProperty(736646));
									contacts[j].setImpresa(personal
											.getProperty(736655));
									contacts[j].setPersonalEmail(personal
											.getProperty(736669));
									contacts[j].setWorkEmail(personal
											.getProperty(736670));
									contacts[j].setWorkPhone(personal
											.getProperty(736667));
									contacts[j].setOtherEmail(personal
											.getProperty(736671));									
									contacts[j].setProvince(personal
                                            .getProperty(736653));
                                    contacts[j].setCity(personal
                                            .getProperty(736654));
                                    contacts[j].setPrimary_email(personal
                                            .getProperty(736672));
									// The birth date is kept only when the flag is exactly "1". A
									// missing or other flag overwrites any earlier date with an
									// empty string.
									String birthFlag=personal.getProperty(736651);
									if(birthFlag!=null){
										if("1".equals(birthFlag)){
											contacts[j].setBirth_date(personal
													.getProperty(736650));
										}
										else{
											contacts[j].setBirth_date("");
										}
									}else{
										contacts[j].setBirth_date("");
									}
									contacts[j].setGender(personal
											.getProperty(736649));
									String portraitCrc = personal.getProperty(736663);
									// The portrait is requested only when a CRC is sent and it
									// differs from the cached one, so an unchanged CRC causes no
									// fetch.
									if (portraitCrc != null && (contacts[j].getPortrait_crc() == null || !contacts[j].getPortrait_crc().equals(portraitCrc))) {
										Properties properties = LogicSet.getLogicSet().getProperties();
										LogicSet.getLogicSet().getProperties();
										String portraitSize=properties.getString(Properties.CONTACT_PORTRAIT_SIZE);
										// An empty setting, or any size other than 24, 32, 64 or
										// 96, falls back to 32. For example, "48" becomes "32".
										if(portraitSize==null||portraitSize.length()<1){
											portraitSize="32";
										}
										if(!(portraitSize.equals("24")||portraitSize.equals("32")||portraitSize.equals("64")||portraitSize.equals("96"))){
											portraitSize="32";
										}
										getContactPortrait(contacts[j], "image/jpeg,image/gif,image/bmp,image/png", portraitSize, portraitCrc);
									}
									String ivrEnabled=personal.getProperty(736664);
									// IVR is enabled only on exactly "1". Missing or other values
									// disable it.
									if (ivrEnabled != null) {
										contacts[j].setIvr_enabled(ivrEnabled.equals("1"));
									}else{
										contacts[j].setIvr_enabled(false);
									}
								}
								
								McpNode levelNode=contactNode[j].findNode(736710);
								if(levelNode != null){
									String level = levelNode.getProperty(736684);
									// An empty or missing level leaves the previous score level in
									// place.
									if(level != null && level.length() != 0){
										contacts[j].setScoreLevel(level);
                                    }
								}
							}else{
								contacts[j].setUri(tempUri);
								contacts[j].setProvisioning(false);
								contacts[j].setContactorInfoUpdated(false);
							}
							// For the contact that triggered the request, state and image data are
							// carried over from destContact onto the refreshed record.
							if (destContact != null
									&& destContact.getUri() != null
									&& destContact.getUri().equals(tempUri)) {
								contacts[j].setState(String
										.valueOf(destContact.getState()));
								contacts[j].setImageData(destContact
										.getImageData());
							}
						}
					}
					m_smh.handleUpdateContactsInfo(contacts, isFromFriendMatch, isNeedJumpView);
					m_cm.log(getClass(),"parseContactsInfo parse OK!");
				}
			
			}
			
		
		
		}
	}

	/**
	 * 解析MSG_IM_UAS方法
	 * 
	 */
	protected void parseMsgImUas(Hashtable headers, byte[] body, int bodyIndex,
			int method, int event) {
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);
		String inviteUri = Utility.getFrom(headers);
		String tempGroupUri = Utility.getSource(headers);
		String senderName = (String) Utility.getHeader(headers, 22);
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		String message = mcpNode.getText();
		String time = Utility.getTime(headers);
		m_cm.log(getClass(), "MSG_IM_UAS recive message is :" + message);
		// UAS需要发送NTF
		m_smh.handleSendNtfRspOkToServer(callID, cseqID, method, inviteUri);
		// 解析消息
		m_smh.handleMsgImUasImession(callID, cseqID, inviteUri, tempGroupUri,
				senderName, message, time);

		// 提示声音和震动
		Properties properties = LogicSet.getLogicSet().getProperties();
		LogicSet.getLogicSet().getProperties();
		// Sound and vibration are checked separately, so both can fire for one message.
		if (properties.getBool(Properties.SYSTEM_MESSAGE_VOICE_PROMPT)) {
			m_cm.executeAction(new Action(Action.TYPE_VOICE_NEW_MSG));
		}
		Properties pp = LogicSet.getLogicSet().getProperties();
		LogicSet.getLogicSet().getProperties();
		if (pp.getBool(Properties.SYSTEM_MESSAGE_SHAKE_PROMPT)) {
			m_cm.executeAction(new Action(Action.TYPE_ACTION_SHOCKANDWARN));
		}
	}
	
	/**
	 * 解析系统消息
	 * 
	 * @param headers
	 * @param body
	 * @param bodyIndex
	 * @param method
	 * @param event
	 */
	private void parseNTFSystemMsg(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event) {
		String msgID=null;
		msgID = Utility.getX_MESSAGE_ID(headers);
		String type = Utility.getContentType(headers);
		String msg = null;
		String url = null;
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		
		// A text/plain body is used whole. Otherwise the text comes only from a child node marked
		// text/plain, and the URL is optional. With no text, nothing is passed on.
		if(type != null && type.equals("text/plain")){
			msg = mcpNode.getText();
		}
		else{
			McpNode msgNode = mcpNode.findNode(417476);
			if(msgNode != null){
				if("text/plain".equals(msgNode.getProperty(417411))){
					msg = msgNode.getText();
				}
			}
			
			McpNode urlNode = mcpNode.findNode(417477);
			if(urlNode != null){
				url = urlNode.getText();
			}	
		}
		
		if(msg != null){
			m_smh.handleSystemMessage(msgID, msg, url);
		}			
	}

	protected void parseHeaderO(Hashtable headers, byte[] body, int bodyIndex, int method, int event){
		String fromUri = Utility.getFrom(headers);
		long callId = Utility.getCallID(headers);
		int cseqId = Utility.getCSeq(headers);
		boolean isVoliceClip = false;
		boolean isShareContent = false;
		boolean isFragment = false;
		boolean isKeepAlive=false;
		Vector responseSupportV=null;
		Vector supportedList=Utility.getSupported(headers);
		if(supportedList!=null){
			responseSupportV= new Vector(supportedList.size());
			Enumeration elements = supportedList.elements();
			String supportedItem="";
			// Only five known items are echoed back in the response list. text/html-fragment and
			// KeepAlive are recorded as flags but not echoed, and unknown items are dropped. With
			// no Supported header, responseSupportV stays null.
			while(elements.hasMoreElements()){
				supportedItem = (String) elements.nextElement();
				if(supportedItem.equals("SaveHistory")){
					responseSupportV.addElement("SaveHistory");
					continue;
				}else if(supportedItem.equals("text/plain")){
					responseSupportV.addElement("text/plain");
					continue;
				}else if(supportedItem.equals("TempGroup")){
					responseSupportV.addElement("TempGroup");
					continue;
				}else if(supportedItem.equals("VoiceClip")){
					responseSupportV.addElement("VoiceClip");
					isVoliceClip = true;
					continue;
				}else if(supportedItem.equals("ShareContent")){
					responseSupportV.addElement("ShareContent");
					isShareContent = true;
					continue;
				}else if(supportedItem.equals("text/html-fragment")){
					isFragment = true;
					continue;
				}else if(supportedItem.equals("KeepAlive")){
					isKeepAlive=true;
					continue;
				}
			}
		}
		// KeepAlive takes precedence. When present, only the type 161 reply is sent, and the other
		// flags and the body are ignored.
		if(isKeepAlive){
        	Action keepAlive=new Action(Action.TYPE_SERVER_MSG);
        	keepAlive.setServerMsgType(Action.SER_MES_TYPE_OPT_KEEPALIVE_RSP_UAS);
        	keepAlive.addParameter("callid", new Long(callId));
        	keepAlive.addParameter("cseqid", new Integer(cseqId));
        	keepAlive.addParameter("target", fromUri);
        	m_cm.executeAction(keepAlive);
        }else{
			int state = 200;
			// A 420 is sent only when the peer lists exactly one item and that item is
			// text/html-fragment, VoiceClip or ShareContent. ["VoiceClip"] gives 420, while
			// ["VoiceClip","text/plain"] gives 200. The flags are only set when supportedList is
			// non-null, so size() is only reached with a list.
			if((isFragment||isVoliceClip||isShareContent)&& supportedList.size()==1){
				state = 420;
			}
			Action optRspUasAction = new Action(Action.TYPE_SERVER_MSG);
			optRspUasAction.setServerMsgType(Action.SER_MES_TYPE_OPTIONS_RSP_UAS);
			optRspUasAction.addParameter("callid", new Long(callId));
			optRspUasAction.addParameter("cseqid", new Integer(cseqId));
			optRspUasAction.addParameter("target", fromUri);
			optRspUasAction.addParameter("supportVoiceClip", new Boolean(isVoliceClip));
			optRspUasAction.addParameter("state", new Integer(state));
			optRspUasAction.addParameter("object", responseSupportV); //Vector类型，其值为String类型
			// 发送响应Action
			m_cm.executeAction(optRspUasAction);
			// Voice caps are read only after a 200 reply to a VoiceClip peer, and only when the
			// caps node's property is "block".
			if(state != 420 && isVoliceClip){
				IMSession im = m_smh.getImsessionByUri(fromUri);
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, method, event, mcpNode);
				McpNode capsNode = mcpNode.findNode(852163);
				if(capsNode != null){
					String isBlock = capsNode.getProperty(852096);
					if(isBlock != null && "block".equals(isBlock)){
						String maxSize = capsNode.getProperty(852097);
						String types = capsNode.getProperty(852101);
						// With an open session each value is applied on its own, and a bad max
						// size is logged and skipped. Without a session, both values are needed
						// and are kept as "maxSize;types" under fromUri, e.g. "30000" and "a,b"
						// give "30000;a,b".
						if (im != null) {
							if (maxSize != null && maxSize.length() > 0) {
								try{
									im.setTargetMaxSize(Integer.parseInt(maxSize));
								}catch(NumberFormatException ex){
									m_cm.log(getClass(), ex);
								}
							}
							if (types != null && types.length() > 0) {
								im.setTargetTypeList(types);
							}
						} else if (maxSize != null && maxSize.length() > 0 && types != null && types.length() > 0) {
								m_cm.getTargetVoiceList().put(fromUri, maxSize + ";" + types);
						}
					}
				}
			}
        }
	}
	
	 /**
	  * 解析IN方法
	  * 
	  * @param headers
	  * @param body
	  * @param bodyIndex
	  * @param method
	  * @param event
	  */
	 protected void parseHeaderIN(Hashtable headers, byte[] body, int bodyIndex,
	  int method, int event) {
	  String fromUri = Utility.getFrom(headers);
	  long callId = Utility.getCallID(headers);
	  int cseqId = Utility.getCSeq(headers);
	  String fileName = null;
	  String fileZise = null;
	  String downLoadUrl = null;
	  Action okAction = null;
	  Action downLoadAction = null;
	  McpNode typeMcpNode = null;
	  McpNode fileMcpNode = null;
	  McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

	  if (mcpNode != null) {		 
		  if ("share-content".equals(mcpNode.getProperty(917632))) {
			  typeMcpNode = mcpNode.findNode(917699);
			  if (typeMcpNode != null) {
				  typeMcpNode.getProperty(917632);
			  }
			  fileMcpNode = mcpNode.findNode(917700);
			  if (fileMcpNode != null) {
				  fileName = fileMcpNode.getProperty(917635);
				  fileZise = fileMcpNode.getProperty(917636);
				  downLoadUrl = fileMcpNode.getProperty(917637);
			  }
			  // The size is checked before any reply is sent. An invalid size returns with no OK,
			  // no session and no message. Past this check, Integer.valueOf on fileZise below
			  // cannot throw.
			  if (parseFileSize(fileZise) < 0) {
				  m_cm.log(getClass(), "parseHeaderIN invalid file size: " + fileZise);
				  return;
			  }
			  okAction = new Action(Action.TYPE_SERVER_MSG);
			  okAction.setServerMsgType(Action.SER_MSG_TYPE_OK_SEARCHSHARE);
			  okAction.addParameter("target", fromUri);
			  okAction.addParameter("download url", downLoadUrl);
			  okAction.addParameter("callid", new Long(callId));
			  okAction.addParameter("cseqid", new Long(cseqId));
			  m_cm.executeAction(okAction);

			  IMSession imSession = m_cm.getImsessionByUri(fromUri);
			  if (imSession != null) {
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession.createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u6587\u4ef6", 12);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  message.setChatTime(System.currentTimeMillis());
				  int maxCount;
				  // maxCount is the number of 8192-byte pieces, rounded up, with a minimum of one.
				  // 0 and 8192 give 1, 8193 gives 2, and 16384 gives 2.
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size/ 8192L
						: (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession.updateMessage(message);
				  // A session in state 1 only has its display updated. Otherwise an invite is
				  // started unless one is already pending, in which case the message is only
				  // stored in the session.
				  if (imSession.getSessionState() == 1) {
					  m_smh.handleUpdateDataElement(imSession,
							  7);
					  m_cm.notifyUpperPlatform(null,
							  7,
							  213, imSession);
				  } else if (!imSession.isInviting()) {
					  imSession.setInviting(true);
					  Action createSesion = new Action(Action.TYPE_SERVER_MSG);
					  createSesion
					  .setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
					  createSesion.addParameter("target",
							  imSession.getTargetUri());
					  createSesion.addParameter("supportAMR", Boolean.FALSE);
					  createSesion.addParameter("is init upload file session",
							  Boolean.FALSE);
					  createSesion.addParameter("is voice", Boolean.FALSE);
					  createSesion.addParameter("file message", message);
					  m_cm.executeAction(createSesion);
				  }
			  } else {
				  // With no session for the sender, a new one is created with the sender and the
				  // local user as attenders, added and announced, and an invite is always sent.
				  IMSession imSession1 = new IMSession(0L, 0, fromUri, null,
						  (byte) 1);
				  imSession1.setAttenders(fromUri,
						  ((Contact) m_smh.handlegetBaseDataElement(
								  fromUri, 0))
								  .getShowName(), true);
				  imSession1
				  .setAttenders(LogicSet.getLogicSet()
						  .getProperties()
						  .getString(Properties.USER_URI),
						  SysConstants.SELF, true);
				  m_smh.handleAddDataElement(imSession1,
						  7);
				  m_cm.notifyUpperPlatform(null, 7,
						  211, imSession1);
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession1
				  .createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u6587\u4ef6", 12);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size
					  / 8192L
					  : (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession1.updateMessage(message);
				  imSession1.setInviting(true);
				  Action createSesion = new Action(Action.TYPE_SERVER_MSG);
				  createSesion
				  .setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
				  createSesion.addParameter("target", imSession1
						  .getTargetUri());
				  createSesion.addParameter("supportAMR", Boolean.FALSE);
				  createSesion.addParameter("is init upload file session",
						  Boolean.FALSE);
				  createSesion.addParameter("is voice", Boolean.FALSE);
				  createSesion.addParameter("file message", message);
				  m_cm.executeAction(createSesion);
			  }
		  } else if ("voice-clip".equals(mcpNode.getProperty(917632))) {
			  typeMcpNode = mcpNode.findNode(917699);
			  if (typeMcpNode != null) {
				  typeMcpNode.getProperty(917632);
			  }
			  fileMcpNode = mcpNode.findNode(917700);
			  if (fileMcpNode != null) {
				  fileName = fileMcpNode.getProperty(917635);
				  fileZise = fileMcpNode.getProperty(917636);
				  downLoadUrl = fileMcpNode.getProperty(917637);
			  }
			  if (parseFileSize(fileZise) < 0) {
				  m_cm.log(getClass(), "parseHeaderIN invalid file size: " + fileZise);
				  return;
			  }
			  okAction = new Action(Action.TYPE_SERVER_MSG);
			  okAction.setServerMsgType(Action.SER_MSG_TYPE_OK_SEARCHSHARE);
			  okAction.addParameter("target", fromUri);
			  okAction.addParameter("download url", downLoadUrl);
			  okAction.addParameter("callid", new Long(callId));
			  okAction.addParameter("cseqid", new Long(cseqId));
			  m_cm.executeAction(okAction);

			  // Only the voice-clip branch issues this extra action, sent after the OK and before
			  // any session work.
			  downLoadAction = new Action(Action.TYPE_SERVER_MSG);
			  downLoadAction.setServerMsgType(Action.SER_MSG_TYPE_SVC_DOWNLOAD_VOICE_MESSAGE);
			  m_cm.executeAction(downLoadAction);

			  IMSession imSession = m_cm.getImsessionByUri(fromUri);
			  if (imSession != null) {
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession.createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u8bed\u97f3\u6d88\u606f",
								  14);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  message.setChatTime(System.currentTimeMillis());
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size / 8192L
						: (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession.updateMessage(message);
				  if (imSession.getSessionState() == 1) {
					  m_smh.handleUpdateDataElement(imSession,
							  7);
					  m_cm.notifyUpperPlatform(null,
							  7,
							  213, imSession);
				  } else if (!imSession.isInviting()) {
					  imSession.setInviting(true);
					  Action createSesion = new Action(Action.TYPE_SERVER_MSG);
					  createSesion
					  .setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
					  createSesion.addParameter("target",
							  imSession.getTargetUri());
					  createSesion.addParameter("supportAMR", Boolean.FALSE);
					  createSesion.addParameter("is init upload file session",
							  Boolean.FALSE);
					  createSesion.addParameter("is voice", Boolean.TRUE);
					  createSesion.addParameter("file message", message);
					  m_cm.executeAction(createSesion);
				  }
			  } else {
				  IMSession imSession1 = new IMSession(0L, 0, fromUri, null,
						  (byte) 1);
				  imSession1.setAttenders(fromUri,
						  ((Contact) m_smh.handlegetBaseDataElement(
								  fromUri, 0))
								  .getShowName(), true);
				  imSession1.setAttenders(LogicSet.getLogicSet()
						  .getProperties()
						  .getString(Properties.USER_URI),
						  SysConstants.SELF, true);
				  m_smh.handleAddDataElement(imSession1,
						  7);
				  m_cm.notifyUpperPlatform(null,
						  7,
						  211, imSession1);
				  String time = Utility.getTimeinView();
				  IMMessage message = imSession1
				  .createMessage(time,
						  (Contact) m_smh
						  .handlegetBaseDataElement(
								  fromUri, 0),
								  "\u5f00\u59cb\u63a5\u6536\u8bed\u97f3\u6d88\u606f",
								  14);
				  message.setFileMessageState((byte) 0);
				  message.setFileName(fileName);
				  int size = Integer.valueOf(fileZise).intValue();
				  message.setFileSize(size);
				  message.setFileReceiveDownLoadUrl(downLoadUrl);
				  int maxCount;
				  if (size <= 8192L) {
					  maxCount = 1;
				  } else {
					  maxCount = (int) (size % 8192L == 0L ? size
					  / 8192L
					  : (size / 8192L) + 1L);
				  }
				  message.setMaxCount(maxCount);
				  message.setCurrentCount(0);
				  imSession1.updateMessage(message);
				  imSession1.setInviting(true);
				  Action createSesion = new Action(Action.TYPE_SERVER_MSG);
				  createSesion
				  .setServerMsgType(Action.SER_MES_TYPE_INVITE_IM_UAC);
				  createSesion.addParameter("target", imSession1
						  .getTargetUri());
				  createSesion.addParameter("supportAMR", Boolean.FALSE);
				  createSesion.addParameter("is init upload file session",
						  Boolean.FALSE);
				  createSesion.addParameter("is voice", Boolean.TRUE);
				  createSesion.addParameter("file message", message);
				  m_cm.executeAction(createSesion);
			  }
		  }
	  }
	 }
	 
	 /**
	  * 解析IVR邀请取消的响应
	  * 
	  * @param headers
	  * @param method
	  */
	 protected void parseCancelRspIvrUas(Hashtable headers, int method) {
		 long callID=Utility.getCallID(headers);
		 int cseqID=Utility.getCSeq(headers);
		// Only a cancel for the remembered IVR call is handled. The ring and IVR flags are cleared
		// before the session handler runs. Replies go to the stored URI, not the header's From.
		// Other call IDs get no reply.
		if (callID == SysVariable.tempCallID) {
			SysVariable.isRing=false;		
			SysVariable.hadIVR=false;
			m_smh.handleCancelRspIvrUasImession(callID, cseqID, SysVariable.tempFromUri);
			m_smh.handleSendNtfRspOkToServer(callID, cseqID,  method, SysVariable.tempFromUri);
		}

	  }
	 
	 /**
	  * 解析Bye方法
	  * 
	  * @param headers
	  * @param method
	  */
	 protected void parseByeImUas(Hashtable headers, int method) {
		long callID=Utility.getCallID(headers);
		int cseqID=Utility.getCSeq(headers);
		String fromUri = Utility.getFrom(headers);
		// A bye for the remembered IVR call takes the IVR path and is answered with the stored
		// URI. Any other call takes the IM path, keyed by the header's From.
		if (callID == SysVariable.tempCallID) {
			m_smh.handleByeRspIvrUasImsession(callID, cseqID, method, SysVariable.tempFromUri);
			m_smh.handleSendNtfRspOkToServer(callID, cseqID,  method, SysVariable.tempFromUri);		
		} else {
			m_smh.handleByeImUasImession(callID, cseqID, method, fromUri);
		}
	  }

	/**
	 * Returns -1 for null, non-numeric, out-of-int-range or negative input, so callers can test "<
	 * 0" once. "8193" gives 8193, while "-5" and "abc" both give -1. Zero is accepted.
	 */
	private int parseFileSize(String value) {
		if (value == null) {
			return -1;
		}
		try {
			int size = Integer.parseInt(value);
			return size >= 0 ? size : -1;
		} catch (NumberFormatException ex) {
			m_cm.log(getClass(), ex);
			return -1;
		}
	}

	protected void parseRegIIC(Action action, XmlNode xn) {
		if (xn != null) {
			XmlNode userNode = xn.findNode("user");
			if (userNode != null){
				// The sid and uri are read from the root node, not from the user node. A second
				// request of server type 102 is then sent, flagged as coming from this step.
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SID, xn.getProperty("sid"));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_URI, xn.getProperty("uri"));
				Action getSSIC = new Action(Action.TYPE_SERVER_MSG);
				getSSIC.setServerMsgType(Action.SER_MES_TYPE_SSIC_SEND);
				getSSIC.addParameter("is reg iic", new Boolean(true));
				getSSIC.addParameter("object", action.getParameter("object"));
				m_cm.executeAction(getSSIC);
			} else {
				// A missing user node reports failure with no code or message. An error node can
				// report a second failure afterwards.
				m_smh.handleRegFail(null, null);
			}

			// The error node is checked even after success, so a response carrying both nodes both
			// continues and reports failure.
			XmlNode errorNode = xn.findNode("error");
			if (errorNode != null) {
				String errorCode = errorNode.getProperty("code");
				String errorMsg = errorNode.getProperty("user-msg");
				m_smh.handleRegFail(errorCode, errorMsg);
			}

		}
	}

	protected void parseNTFContactList(Hashtable heanders, byte[] body, int bodyIndex, int method, int event) {
		try {
			// The keep-alive is restarted before any parsing, so it runs even when parsing stops
			// early.
			m_cm.keepAliveStart(210000L);
			int length = 0;

			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);

			McpNode versionNode = mcpNode.findNode(211908);
			String version = versionNode.getProperty(211841);

			String previousVersion = LogicSet.getLogicSet().getProperties().getString(Properties.CONTACT_LIST_VERSION);

			McpNode buddylists = mcpNode.findNode(211909);
			Group[] groups = null;

			if (null != buddylists) {
				McpNode[] buddylist = buddylists.getChildNodes();
				groups = new Group[buddylist.length];
				for (int i = 0; i < groups.length; i++) {
					groups[i] = new Group();
					groups[i].setBuddy_id(buddylist[i].getProperty(211842));
					groups[i].setName(buddylist[i].getProperty(211843));

				}

				m_smh.handleAddDataElements(groups, 1);

			}

			// 版本号没变化时，所有的联系人
			if (version != null && version.equals(previousVersion)) { // 没有改变！
				LogicSet.getLogicSet().setHasNoGroupBuddy(
						LogicSet.getLogicSet().getProperties().getBool(Properties.GROUP_HAS_N0_GROUP));
				LogicSet.getLogicSet().setHasChatBuddy(
						LogicSet.getLogicSet().getProperties().getBool(Properties.GROUP_HAS_CHAT_GROUP));
				// An unchanged version on reconnection returns early below. It skips the block
				// list, state change, session cleanup, version store and delayed requests. An
				// unchanged version without reconnection falls through to the shared tail.
				if (SysVariable.isReConnection) {
					SysVariable.isReConnection = false;
					//Connection success
					ComplexResult reconnectResult = m_cm.setComplexResult(true, "\u7f51\u7edc\u8fde\u63a5\u6210\u529f");
					m_cm.notifyUpperPlatform(null, 60, 237, reconnectResult);
					m_cm.handleReConnectionSuccess();
					/**
					 * AppState for login success*/
					m_cm.notifyUpperPlatform(null, 50, 222, "\u5df2\u767b\u5f55");

					BaseDataElement[] localCluster = m_smh.handlegetBaseDataElements(3);
					m_smh.handleNTFPGGroupListACK(localCluster);
					return;
				}
			} else {
				McpNode[] buddieNode = null;
				McpNode[] mbuddieNode = null;
				McpNode[] chatsNode = null;
				McpNode buddiesListNode = mcpNode.findNode(211911);
				if (null != buddiesListNode) {
					buddieNode = buddiesListNode.getChildNodes();
					if (buddieNode != null) {
						length += buddieNode.length;
					}
				}
				McpNode mbuddiesListNode = mcpNode.findNode(211913);
				if (null != mbuddiesListNode) {
					mbuddieNode = mbuddiesListNode.getChildNodes();
					if (mbuddieNode != null) {
						length += mbuddieNode.length;
					}
				}
				McpNode chatsListNode = mcpNode.findNode(211915);
				if (null != chatsListNode) {
					chatsNode = chatsListNode.getChildNodes();
					if (chatsNode != null) {
						length += chatsNode.length;
					}
				}
				if (length > 0) {

					boolean hasNoGroupBuddy = LogicSet.getLogicSet().isHasNoGroupBuddy();
					boolean hasChatBuddy = LogicSet.getLogicSet().isHasChatBuddy();

					// The capacity is the total child count of the three lists. The third argument
					// of parseContactNode tags which list each contact came from.
					Vector contactVec = new Vector(length);
					parseContactNode(buddieNode, contactVec,0);
					parseContactNode(mbuddieNode, contactVec,1);
					parseContactNode(chatsNode, contactVec,2);

					/*
					* nickName local_name 的保存
					*/

					BaseDataElement[] localContacts = m_smh.handlegetBaseDataElements(0);
					if (localContacts != null && localContacts.length > 0) {
						Contact newContact = null;
						Contact localContact = null;
						for (int i = 0; i < contactVec.size(); i++) {
							newContact = (Contact) contactVec.elementAt(i);
							// Nick, local and real name and the portrait CRC are copied from the
							// stored contact. This must happen before the local contact store is
							// cleared further down, or these values are lost.
							localContact = (Contact) m_smh.handlegetBaseDataElement(newContact.getId(), 0);
							if (localContact != null) {
								newContact.setNickName(localContact.getNickName());
								newContact.setLocalName(localContact.getLocalName());
								newContact.setRealName(localContact.getRealName());
								newContact.setPortrait_crc(localContact.getPortrait_crc());
							}
						}
					}

					if (chatsNode != null && chatsNode.length > 0) {
						hasChatBuddy = true;
					}
					if (contactVec.size() > 0) {
						Contact[] contacts = new Contact[contactVec.size()];
						int i = 0;
						for (i = 0; i < contacts.length; i++) {
							contacts[i] = (Contact) contactVec.elementAt(i);
							// This flag starts from the value kept in LogicSet, so once it is true
							// it stays true here. A single contact carrying this group ID is
							// enough to set it.
							if (!hasNoGroupBuddy && contacts[i].getGroupIDStr().equals("\u672a\u5206\u7ec4")) {
								hasNoGroupBuddy = true;
							}
						}
						// The slot count is the server groups plus one extra slot for each flag.
						// For example, 4 server groups with both flags set gives 6 slots: the chat
						// group at index 4 and the no-group at index 5.
						int groupLength = (hasChatBuddy ? 1 : 0) + (hasNoGroupBuddy ? 1 : 0) + groups.length;
						Group[] grps = new Group[groupLength];
						for (i = 0; i < groups.length; i++) {
							grps[i] = groups[i];
						}
						if (hasChatBuddy || hasNoGroupBuddy) {
							if (hasChatBuddy && hasNoGroupBuddy) {
								grps[grps.length - 1] = SysConstants.noGroup;
								grps[grps.length - 2] = SysConstants.chatGroup;
							} else if (hasChatBuddy) {
								grps[grps.length - 1] = SysConstants.chatGroup;
							} else {
								grps[grps.length - 1] = SysConstants.noGroup;
							}
							LogicSet.getLogicSet().setHasNoGroupBuddy(hasNoGroupBuddy);
							LogicSet.getLogicSet().setHasChatBuddy(hasChatBuddy);
						}

						if (LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE).length() != 0) {
							LogicSet.getLogicSet().setGroupDisplayMode(
									LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE),
									contacts);
						} else {
							m_cm.restoreGroups(grps);
							m_cm.notifyUpperPlatformGroupAdd(grps);
						}

						//remove Contact
						Action clearLocalContact = new Action(Action.TYPE_CLEAR_DATA);
						clearLocalContact.addParameter("object", Utility.getIntegerByValue(0));
						m_cm.executeAction(clearLocalContact);

						m_cm.notifyUpperPlatform(null, 0, 214, new Contact[0]);
						m_smh.handleAddDataElements(contacts, 0);
						m_cm.notifyUpperPlatformContactAdd(contacts);
					}

				} else {
					if (LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE).length() != 0) {
						LogicSet.getLogicSet().setGroupDisplayMode(
								LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE));
					} else {
						m_cm.notifyUpperPlatformGroupAdd(groups);
					}
				}
			}
			m_cm.log(getClass(), "NTF_ContactList parse OK!");

			m_cm.notifyUpperPlatform(null, 50, 222, "\u5df2\u767b\u5f55");

			if (ViewsManager.getInstance().getCurrentViewID() != 3) {
				m_cm.notifyViewSwitch(3, null);
			}

			McpNode blackListNode = mcpNode.findNode(211917);
			Vector contactVec = null;
			if (blackListNode != null) {
				//remove block all.
				Action clearBlockContact = new Action(Action.TYPE_CLEAR_DATA);
				clearBlockContact.addParameter("object", Utility.getIntegerByValue(2));
				m_cm.executeAction(clearBlockContact);

				m_cm.notifyUpperPlatform(null, 2, 214, new Contact[0]);
				McpNode[] blacksNode = blackListNode.getChildNodes();
				length = blacksNode.length;
				contactVec = new Vector(length);
				parseContactNode(blacksNode, contactVec,-1);
				if (contactVec.size() > 0) {
					Contact[] contacts = new Contact[contactVec.size()];
					for (int i = 0; i < contactVec.size(); i++) {
						contacts[i] = (Contact) contactVec.elementAt(i);
					}
					m_smh.handleAddDataElements(contacts, 2);
					m_cm.notifyUpperPlatform(null, 2, 211, contacts);
				}
			}

			// mark the contacts found in the block list as blocked
			BaseDataElement[] blockContacts = m_smh.handlegetBaseDataElements(null, 2);
			Vector needUpdateContactsVect = new Vector();
			if (blockContacts != null && blockContacts.length != 0) {
				for (int i = 0; i < blockContacts.length; i++) {
					// Only block-list entries that also exist among stored contacts (type 0) are
					// marked. All of them are then updated and notified in one batch.
					Contact temp = (Contact) m_smh.handlegetBaseDataElement(blockContacts[i].getId(), 0);
					if (temp != null) {
						temp.setBlocked(true);
						needUpdateContactsVect.addElement(temp);
					}
				}
			}
			int gotBlackNodeSize = needUpdateContactsVect.size();
			if (gotBlackNodeSize > 0) {
				Contact[] needUpdateContacts = new Contact[gotBlackNodeSize];
				for(int i = 0;i<gotBlackNodeSize;i++){
					needUpdateContacts[i] = (Contact)needUpdateContactsVect.elementAt(i);
				}
				m_smh.handleUpdateDataElements(needUpdateContacts, 0);
				m_cm.notifyUpperPlatform(null, 0, 213, needUpdateContacts);
			}
			// 已注册，登录成功，所有变量复位
			SysVariable.reg2Sent = false;
			SysVariable.dontResponseToServer = false;

			m_cm.setState(222);

			// 通知所有联系人
			BaseDataElement[] bcts = m_smh.handlegetBaseDataElements(null, 0);
			if (bcts != null && bcts.length > 0) {
				Contact[] cts = new Contact[bcts.length];
				Portrait cp = null;
				Vector cps = new Vector();
				int i = 0 ;
				for (i = 0; i < bcts.length; i++) {
					cts[i] = (Contact) bcts[i];
					// Portrait copies are gathered before the portrait store is cleared below.
					// They are re-added only when the version changed.
					cp = (Portrait) m_smh.handlegetBaseDataElement(cts[i].getId(), 31);
					if (cp != null) {
						cts[i].setImageData(cp.getImgData());
						cps.addElement(new Portrait(cts[i].getId(), cp.getImgData()));
					}
				}
				m_cm.notifyUpperPlatform(null, 0, 213, cts);
				// A null version never enters this branch, so stored portraits are kept.
				if(version !=null && !version.equals(previousVersion)){
					//先清除
					Action clearPortrait = new Action(Action.TYPE_CLEAR_DATA);
					clearPortrait.addParameter("object", Utility.getIntegerByValue(31));
					m_cm.executeAction(clearPortrait);

					//通知界面清空头像
					m_cm.notifyUpperPlatform(null, 31, 214, new Portrait[0]);
					//上传到内存
					if(cps.size()>0){
						Portrait[] cpsArray = new Portrait[cps.size()];
						for(i = 0;i<cps.size();i++){
							cpsArray[i] = (Portrait)cps.elementAt(i);
						}
						m_smh.handleAddDataElements(cpsArray, 31);
					}
				}
			}
			m_cm.notNotifyPrenceVoiceTip();
			SysVariable.nextLoginState = 217;
			m_cm.socketStopIsSubjective = false; // 登陆成功，则socketStopIsSubjective改为false
			if(SysVariable.isCloseConntLogin) {
				SysVariable.isCloseConntLogin = false;
			}

			BaseDataElement[] bdes = m_smh.handlegetBaseDataElements(7);
			if(bdes!=null) {
				for(int i = 0;i<bdes.length;i++) {
					IMSession ims = (IMSession)bdes[i];
					// Only sessions of type 1 are handled. When the target is not a stored contact
					// or is a chat buddy, a bye is sent and the session is deleted. Otherwise it
					// is kept and updated.
					if(ims.getImType() == 1) {
						ims.setSessionState((byte) 0);
						String targetUri = ims.getTargetUri();
						BaseDataElement ccc = m_smh.handlegetBaseDataElement(targetUri, 0);
						if(ccc==null || ((Contact)ccc).isChatBuddy()) {
							// 发送bye
							Action byeImAction = new Action(Action.TYPE_SERVER_MSG);
							byeImAction.setServerMsgType(Action.SER_MES_TYPE_BYE_IM_UAC);
							byeImAction.addParameter("callid", new Long(ims.getCallId()));
							byeImAction.addParameter("cseqid", new Integer(ims.getCseqId()));
							byeImAction.addParameter("target", ims.getTargetUri());
							m_cm.executeAction(byeImAction);
							// 关闭IM会话
							m_smh.handleDeleteDataElement(ims.getId(), 7);
							m_cm.notifyUpperPlatform(null, 7, 212, ims);
						} else {
							m_smh.handleUpdateDataElement(ims, 7);
							m_cm.notifyUpperPlatform(null, 7, 213, ims);
						}
					}
				}
			}
			// Storing the version last means that if an Error aborts parsing earlier, the old
			// version stays stored, and the next notification takes the full rebuild branch again.
			LogicSet.getLogicSet().getProperties().setString(Properties.CONTACT_LIST_VERSION, version);// 在全部更新完成后，放心的存储version信息
			// 更新联系人组。
			BaseDataElement[] localCluster = m_smh.handlegetBaseDataElements(3);
			m_smh.handleNTFPGGroupListACK(localCluster);

			BaseDataElement[] amsAppList = m_smh.handlegetBaseDataElements(null, 5);
			if(amsAppList!=null && amsAppList.length>0){
				m_cm.notifyUpperPlatform(null, 5, 211, amsAppList);

			}

			// Follow-up requests go out only after the local contact, group and session state is
			// in place.
			sendDelayRequest();
		} catch (Error er) {
			m_cm.log(getClass(), er.toString());
		}
	}

	/**
	 * Sends four requests in a fixed order. The login request is marked as a duplicate with call
	 * id 1.
	 */
	private void sendDelayRequest() {
		Action amsAction = new Action(Action.TYPE_SERVER_MSG);
		amsAction.setServerMsgType(Action.SER_MES_TYPE_POST_AMS);
		m_cm.executeAction(amsAction);

		Action loginAction = new Action(Action.TYPE_SERVER_MSG);
		loginAction.addParameter("c_callid", new Long(1L));
		loginAction.addParameter("duplicate", new Boolean(true));
		loginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
		m_cm.executeAction(loginAction);

		Action getGlobalPermission = new Action(Action.TYPE_SERVER_MSG);
		getGlobalPermission.setServerMsgType(Action.SER_MES_TYPE_SVC_GETGLOBALPERMISSION);
		m_cm.executeAction(getGlobalPermission);

		Action getGroupCategory = new Action(Action.TYPE_SERVER_MSG);
		getGroupCategory.setServerMsgType(Action.SER_MES_TYPE_GETGROUPCATEGORY_SEND);
		m_cm.executeAction(getGroupCategory);
	}

	protected void parseNTFPersonalInfo(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
		//clear first;
		Action clearPersonalInfo = new Action(Action.TYPE_CLEAR_DATA);
		clearPersonalInfo.addParameter("object", Utility.getIntegerByValue(4));
		m_cm.executeAction(clearPersonalInfo);

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

		McpNode eventNode = mcpNode.findNode(210372);
		Contact userContact = (Contact)m_smh.handlegetBaseDataElement(
				LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI), 4);

		// When no self contact is stored, one is created and added with the user URI. Its state is
		// set to "400" whether it was found or created.
		if (userContact == null) {
			userContact = new Contact();
			userContact.setUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
			userContact.setState(String.valueOf(400));
			m_smh.handleAddDataElement(userContact, 4);
		}
		userContact.setState(String.valueOf(400));
		userContact.setRealName(eventNode.getProperty(210307));
		userContact.setNickName(eventNode.getProperty(210308));
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME, eventNode.getProperty(210308));
		userContact.setWorkEmail(eventNode.getProperty(210330));
		userContact.setWorkPhone(eventNode.getProperty(210327));
		userContact.setGender(eventNode.getProperty(210309));
		userContact.setImpresa(eventNode.getProperty(210310));
		userContact.setVersion(eventNode.getProperty(210305));
		userContact.setBirth_date(eventNode.getProperty(210312));
		userContact.setMobile_no(eventNode.getProperty(210306));

		boolean needGetPortrait = true;
		String portrait_crc = eventNode.getProperty(210311);
		// A portrait CRC of "0" skips the portrait request at the end.
		if (portrait_crc.equals("0")) {
			needGetPortrait = false;
		}
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_CITY_CODE, eventNode.getProperty(210316));
		userContact.setCity(eventNode.getProperty(210316));
		userContact.setProvince(eventNode.getProperty(210315));
		userContact.setNation(eventNode.getProperty(210314));
		ServicesList temp = SysConstants.s_h_services;
		McpNode serviceNode = mcpNode.findNode(210373);
		if (serviceNode != null) {
			McpNode[] serviceNodes = serviceNode.getChildNodes();
			if (serviceNodes != null && serviceNodes.length != 0) {
				for (int i = 0; i < serviceNodes.length; i++) {
					temp
							.subscriberService(serviceNodes[i]
									.getProperty(210335));
					// Any of services "50", "51" or "52" marks the user as VIP and raises the
					// buddy limit to "500".
					if (serviceNodes[i].getProperty(210335).equals("50")
							|| serviceNodes[i].getProperty(210335).equals("51")
							|| serviceNodes[i].getProperty(210335).equals("52")) {
						userContact.setVip(true);
						SysConstants.s_p_max_buddies = "500";
					}
				}
			}
		}

		McpNode configNode = mcpNode.findNode(210375);
		//根据天气预报配置的返回情况, 来更新城市代码对应的天气预报
		if (configNode != null) {
			// "-1" keeps the city code already stored. The weather city is always taken from the
			// stored property, so it reflects either value.
			if (!"-1".equals(configNode.getProperty(210359)))
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_CITY_CODE,
						configNode.getProperty(210359));
			userContact.setWeatherCity(LogicSet.getLogicSet().getProperties().getString(Properties.USER_CITY_CODE));

			McpNode phrasesNode = configNode
					.findNode(210376);
			if (phrasesNode != null) {
				McpNode[] phraseNodes = phrasesNode.getChildNodes();
				if (phraseNodes != null && phraseNodes.length != 0) {
					StringBuffer phrasesTemp = new StringBuffer();
					for (int i = 0; i < phraseNodes.length; i++) {
						// Phrases are joined with a trailing separator. For example, two phrases a
						// and b are stored as "a|b|".
						phrasesTemp.append(phraseNodes[i]
								.getProperty(210340)+"|");
					}
					LogicSet.getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, phrasesTemp.toString());
				}
			}
		}

		Portrait selfPortrait = (Portrait) m_smh.handlegetBaseDataElement(userContact
				.getId(),
				31);
		if (selfPortrait != null) {
			userContact.setImageData(selfPortrait.getImgData());
		}
		m_cm.notifyUpperPlatform(null, 4, 211, userContact);

		if (needGetPortrait) {
			String personalSize = LogicSet.getLogicSet().getProperties().getString(Properties.PERSONAL_PORTRAIT_SIZE);
			// An empty or missing size falls back to "32". So does any size other than 24, 32, 64
			// or 96.
			if (personalSize == null || personalSize.length() < 1) {
				personalSize = "32";
			}
			if (!personalSize.equals("24")
					&& !personalSize.equals("32")
					&& !personalSize.equals("64")
					&& !personalSize.equals("96")) {
				personalSize = "32";
			}
			//post get all Portrait
			getContactPortrait(userContact,
					"image/jpeg,image/gif,image/bmp,image/png", personalSize,
					portrait_crc);
		}
	}

	private void parseNTFPersonalScore(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
		try {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			parseMcpBody(body, bodyIndex, method, event, mcpNode);

			McpNode score = mcpNode.findNode(226244);
			if (score != null) {
				// The level is saved both in properties and on the stored self contact. The
				// contact is notified only if it exists.
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SCORE_VALUE,
						score.getProperty(226177));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_SCORE_LEVEL,
						score.getProperty(226178));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_EXPERIENCE,
						score.getProperty(226179));

				Contact self = (Contact) m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),
						4);
				if (self != null) {
					self.setScoreLevel(score.getProperty(226178));
					m_cm.notifyUpperPlatform(null, 4, 213, self);
				}
			}
		} catch (Exception e) {
			// Any exception stops score handling and is only logged, so properties set before it
			// stay written.
			m_cm.log(getClass(), e);
		}
	}

    protected void parseNTFPresense(Hashtable heanders, byte[] body, int bodyIndex, int method, int event) {
        McpNode mcpNode = new McpNode(body, bodyIndex);
        parseMcpBody(body, bodyIndex, method, event, mcpNode);
        McpNode presenceNodes[] = mcpNode.findNode(216771).getChildNodes();
        Contact tempContact = null;
        Vector tempVector = new Vector();
        BaseDataElement[] cts = this.m_smh.handlegetBaseDataElements(null, 0);

        for (int i = 0; i < presenceNodes.length; i++) {
            boolean isSelf = false; // 是否为自己的状态信息
            tempContact = null;
            Object o = new Object();
            String prop = presenceNodes[i].getProperty(216705);
            if (prop != null) {
                if (!prop.equals(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI))) {
                    for (int t = 0; t < cts.length; t++) {
                        if (cts[t].getId().equals(prop)) {
                            tempContact = (Contact) cts[t];
                            break;
                        }
                    }
                    if (tempContact == null) {
                        continue;
                    }
                } else
                    isSelf = true;

                if (!isSelf) {
                    o = presenceNodes[i].getProperty(216706);
                    if (o != null) {
                        tempContact.setRelation_Status((String) o);
                    }
                }
                McpNode basicNode = presenceNodes[i].findNode(216773);
                // 如果是自己的话，不需要设置为off-device
                if (!isSelf && basicNode != null) {
                    o = basicNode.getProperty(216707);
                    if (o != null) {
                        tempContact.setDevice_id((String) o);
                    }
                    o = basicNode.getProperty(216708);
                    if (o != null) {
                        tempContact.setState((String) o);
                    }
                    o = basicNode.getProperty(216709);
                    if (o != null) {
                        tempContact.setDesc((String) o);
                    }
                    if (basicNode.getProperty(216711) != null
                            && (basicNode.getProperty(216711).trim().length() != 0)) {
                        String value = basicNode.getProperty(216711);
                        tempContact.setUpdata_device_caps(true);
                        boolean isDisableGroup = (value.indexOf("temp-group") != -1);
                        tempContact.setDevice_caps_enableGroup(isDisableGroup);
                    } else {
                        // 没有device_caps节，置为不支持群组
                        tempContact.setDevice_caps_enableGroup(false);
                    }
                }
                McpNode personalNode = presenceNodes[i].findNode(216774);
                if (!isSelf && personalNode != null) {
                    o = personalNode.getProperty(216712);
                    if (o != null) {
                        tempContact.setNickName((String) o);
                    }
                    o = personalNode.getProperty(216713);
                    if (o != null) {
                        tempContact.setImpresa((String) o);
                    }
                    // 获取头像
                    boolean isOnline = false;
                    // 是否在线
                    if (!tempContact.isOffline()) {
                        isOnline = true;
                    }
                    int relation = tempContact.getRelation_Status();
                    boolean isDownload = false; // 是否下载头像
                    if (isOnline && relation != 0 && relation != 2 && (!tempContact.isChatBuddy())) {
                        isDownload = true;
                    }
                    if (isOnline) {
                        m_cm.log(getClass(), "###---online contact getPortrait:" + tempContact.getShowName());
                        m_cm.log(getClass(), "###---online contact isDownload:" + isDownload);
                        m_cm.log(getClass(), "###---online contact portrait crc:"
                                + personalNode.getProperty(216714));
                    }
                    if (isDownload) {
                        o = personalNode.getProperty(216714);
                        if (o != null) {
                            Contact localContact = (Contact) m_smh.handlegetBaseDataElement(
                                    tempContact.getId(), 0);
                            m_cm.log(getClass(), "###---getPortrait_crc from local: " + localContact.getId()
                                    + ":" + localContact.getPortrait_crc());
                            m_cm.log(getClass(), "###---getPortrait_crc from server: " + (String) o);
                            if ((localContact.getPortrait_crc() == null)
                                    || (!localContact.getPortrait_crc().equals((String) o))) {
                                boolean portrait_crc = true;
                                if (((String) o).equals("0")) { // 默认头像
                                    portrait_crc = false;
                                }
                                boolean isDownalod = LogicSet.getLogicSet().getProperties().getBool(Properties.SYSTEM_DOWNLOAD_PORTRAIT);
                                if (portrait_crc && isDownalod) {
                                    String portrait_size = LogicSet.getLogicSet().getProperties().getString(Properties.CONTACT_PORTRAIT_SIZE);
                                    String portrait_file_type = "image/jpeg,image/gif,image/bmp,image/png";
                                    if (portrait_size == null || portrait_size.length() < 1)
                                        portrait_size = "32"; // 如果读取错误，默认尺寸
                                    if (!(portrait_size.equals("24") || portrait_size.equals("32")|| portrait_size.equals("64")|| portrait_size.equals("96") || portrait_size.equals("48"))) {
                                        portrait_size = "32"; // 如果读取错误，默认尺寸

                                    }
                                    getContactPortrait(tempContact, portrait_file_type, portrait_size,(String) o);
                                }
                            }
                        }
                    }
                    o = personalNode.getProperty(216720);
                    if (o != null) {
                        tempContact.setUserID((String) o);
                    }
                }
                McpNode[] extendNodes = presenceNodes[i].getChildNodes();
                McpNode curNode = null;
                String curAttribute = null;
                for (int j = 0; j < extendNodes.length; j++) {
                    if (216775 == extendNodes[j].getType()) {// 此处只关心扩展节点
                        curNode = extendNodes[j];
                        curAttribute = curNode.getProperty(216704);
                        if (curAttribute != null) {
                            if (curAttribute.equals("sms")) {// 手机飞信
                                if (null != (o = curNode.getText())) {
                                    if (isSelf) {
                                        LogicSet
                                                .getLogicSet()
                                                .getProperties()
                                                .setBool(Properties.SYSTEM_RECEIVE_PRINOFEN_SHORTMESSAGE, "0.0:0:0".equals(o));// 系统属性修改
                                    } else {
                                        tempContact.setSms((String) o);
                                    }
                                }
                            } else if (!isSelf && curAttribute.equals("mobile-no")) {
                                if (null != (o = curNode.getText())) {
                                    tempContact.setMobile_no((String) o);
                                }
                            } else if (!isSelf && curAttribute.equals("score-level")) {
                                if (null != (o = curNode.getText())) {
                                    tempContact.setScoreLevel((String) o);
                                }
                            } else if (!isSelf && curAttribute.equals("feike")) {
                                if (null != (o = curNode.getText())) {
                                    String feikeVersion = (String) o;
                                    if (feikeVersion != null && feikeVersion.length() > 0 && !feikeVersion.equals("0")) {
                                        tempContact.setFeikeVersion(feikeVersion);
                                        String localFeikeVersion = this.m_cm.getFeikeVersion(tempContact.getId());
                                        if (localFeikeVersion == null || !localFeikeVersion.equals(feikeVersion)) {
                                            tempContact.setHadNewFeike(true);
                                        }
                                    }
                                }
                            } else if (!isSelf && curAttribute.equals("services")) {
                                McpNode[] serviceNodes = curNode.getChildNodes();
                                if (serviceNodes != null && serviceNodes.length != 0) {
                                    for (int k = 0; k < serviceNodes.length; k++) {
                                        String servicesId = serviceNodes[k].getProperty(216719);
                                        if ("52".equals(servicesId) || "50".equals(servicesId)
                                                || "51".equals(servicesId)) {
                                            tempContact.setVip(true);
                                            tempContact.setVipLevel(servicesId);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                if (!isSelf && tempContact != null) {// 此处放一个tempContacts数组，将本次通知涉及联系人放到该数组，用于查询黑名单
                    tempVector.addElement(tempContact);
                }
            }
        }
        if (tempVector != null) {
            try {
                for (int i = 0; i < tempVector.size(); i++) {
                    String uri = ((Contact) tempVector.elementAt(i)).getUri();
                    Contact blacklistContact = (Contact) m_cm.getDataContainer().getBaseDataElement(
                            uri, 2);
                    if (blacklistContact != null) {
                        blacklistContact.setLocalName(((Contact) tempVector.elementAt(i)).getLocalName());
                        blacklistContact.setNickName(((Contact) tempVector.elementAt(i)).getNickName());
                        m_cm.notifyUpperPlatform(null, 2, 213, new Contact[] { blacklistContact });
                        System.out.println("presence blacklist node nickname: "+((Contact) tempVector.elementAt(i)).getNickName());
                    }
                }
            } catch (ApplicationException e) {
                e.printStackTrace();
            }
        }

        Contact[] contacts = null;
        if (tempVector.size() > 0) {
            m_cm.setContactGroupState(tempVector);
            contacts = new Contact[tempVector.size()];
            for (int i = 0; i < tempVector.size(); i++) {
                contacts[i] = (Contact) tempVector.elementAt(i);
            }
            m_smh.handleUpdateDataElements(contacts, 0);
            m_cm.notifyUpperPlatformContactUpdate(contacts);
            // 通知包含这些联系人的会话刷新联系人信息
            try {
                BaseDataElement[] models = m_cm.getDataContainer().getBaseDataElements(null, 7);
                for (int i = 0; i < contacts.length; i++) {
                    if (models != null) {
                        for (int j = 0; j < models.length; j++) {
                            if (((IMSession) models[j]).isAttender(contacts[i])) {
                                IMSession sessionModel = (IMSession) models[j];
                                sessionModel.setAttenders(contacts[i].getId(), contacts[i].getShowName(),true);
                                sessionModel.updateMessageShowName(contacts[i]);
                                if (((IMSession) models[j]).getImType() == 1 && contacts[i].getState() == 0)
                                    sessionModel.setOfflineSession(true);
                                m_cm.notifyUpperPlatform(null, 7, 213, sessionModel);
                                continue;
                            }
                        }
                    }
                }
            } catch (ApplicationException e) {
                e.printStackTrace();
                System.out.println("更新联系人状态时出现异常！" + e.getMessage());
                m_cm.notifyUpperPlatform(null, 59,
                        211, "更新联系人状态时出现异常！" + e.getMessage());
            }
        }
    }

    protected void parseNTFRegistration(Hashtable headers, byte[] body, int bodyIndex, int method, int event) {
        try {
            McpNode mcpNode = new McpNode(body, bodyIndex);
            parseMcpBody(body, bodyIndex, method, event, mcpNode);
            McpNode eventNode = mcpNode.findNode(209859);
            if (eventNode != null) {
                String eventType = eventNode.getProperty(209792);

                m_smh.handleRegistration(eventType);

            }
            m_cm.log(getClass(), "NTF registration parse ok!");
        } catch (Exception e) {
            m_cm.log(getClass(), e);
        }
    }

    /**
     * 解析第一次REG返回信息
     */
    protected void parseREG_1(String cnonce, int statusCode, long reqCallId, int reqCseqId, Hashtable headers) {
        boolean isStateNormal = false;
        try {
            // 判断服务器返回是否成功
            if (statusCode == 401) {
                String recv = Utility.getWWWAuthenticate(headers);
                // 获取algorithm字段
                int index = recv.indexOf("algorithm") + "algorithm".length() + 2;
                recv = recv.substring(index, recv.length());
                String algorithm = recv.substring(0, recv.indexOf("\""));

                // 获取nonce字段
                index = recv.indexOf("nonce") + "nonce".length() + 2;
                recv = recv.substring(index, recv.length());
                String nonce = recv.substring(0, recv.indexOf("\""));

                // 获取key字段
                index = recv.indexOf("key") + "key".length() + 2;
                recv = recv.substring(index, recv.length());
                String key_temp = recv.substring(0, recv.indexOf("\""));
                byte[] key = Utility.toBinaryArray("D00D049C454E3E9A770AD7426B7964E00B6B3385DB93B2A04C9AE4472C09B0A72E909CE09D63DC25F0D8C6A905075BE2E653392E69B80201223B70326C7FBCC99F4ACB9E6F6CFAF692AB4AE076EC091890689F169308AB23F45EF36BA91E48D5CE5840B5F5A4A87E2023B1B48B71E1B454BBB4FD47B563BD8EA6F4ED13FE6D8F010001");
                // 通过key计算e和n

                byte[] n = new byte[129];
                n[0] = 0x00;
                byte[] e = new byte[key.length - 128];
                System.arraycopy(key, 0, n, 1, n.length - 1);
                System.arraycopy(key, n.length - 1, e, 0, e.length);

                // 获取signature字段
                index = recv.indexOf("signature") + "signature".length() + 2;
                recv = recv.substring(index, recv.length());
                String signature_temp = recv.substring(0, recv.indexOf("\""));
                byte[] signature = Utility.toBinaryArray(signature_temp);

                // 签名
                byte[] toBeSignOrigin = (cnonce + ":" + key_temp + ":" + nonce).getBytes("UTF-8");

                System.out
                        .println("---------------->>>>>>>>>>>>>>>>begin to use signVerify<<<<<<<<<<<<<<---------------------------");
                if (m_algorithm.RSASignatureVerify(signature, toBeSignOrigin, new BigInteger(n), new BigInteger(e))) {
                    System.out
                            .println("---------------->>>>>>>>>>>>>>>>use signVerify result is true<<<<<<<<<<<<<<---------------------------");

                    // 用服务器下发的key重新计算e和n
                    key = Utility.toBinaryArray(key_temp);

                    e = new byte[key.length - 128];
                    System.arraycopy(key, 0, n, 1, n.length - 1);
                    System.arraycopy(key, n.length - 1, e, 0, e.length);

                    // 获取用户ID和用户密码用来进行第二次数据加密
                    String user_id = LogicSet.getLogicSet().getProperties().getString(Properties.USER_ID);
                    String user_pwd = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PASSWORD);
                    byte[] nonce_byte = nonce.getBytes("UTF-8");
                    byte[] K = new byte[32];
                    new SecureRandom().nextBytes(K);
                    byte[] H1 = m_algorithm.SHA_1(("prinofen.com.cn:" + user_pwd).getBytes("UTF-8"));
                    byte[] H2 = m_algorithm.SHA_1(Utility.join(Utility.intToByte(Integer
                            .valueOf(user_id).intValue()), H1));
                    byte[] data = Utility.join(nonce_byte, H2, K);
                    byte[] encryptResultDecimal = m_algorithm
                            .RSAEncrypt(data, new BigInteger(n), new BigInteger(e));
                    String encryptResult = Utility.toHex(encryptResultDecimal);
                    // 发送第2次REG请求
                    Action regII = new Action(Action.TYPE_SERVER_MSG);
                    regII.setServerMsgType(Action.SER_MES_TYPE_REG_2);
                    regII.addParameter("callid", new Long(1));
                    regII.addParameter("cseqid", new Integer(2));
                    regII.addParameter("algorithm", algorithm);
                    regII.addParameter("encryptResult",encryptResult);
                    System.out
                            .println("ServerParser L-4053 send REG-2 request ---------------->>>>>>>>>>>>>");
                    m_cm.executeAction(regII);
                    isStateNormal = true;
                } else {
                    System.out
                            .println("---------------->>>>>>>>>>>>>>>>use signVerify result is false<<<<<<<<<<<<<<---------------------------");
                    m_cm.notifyUpperPlatform(null, 50, 217, "登录失败。");
                }
            } else if (statusCode == 500) {
                // REG第一次登录失败，再次触发登录
                if (!SysConstants.LOGIN_RETRY_NAV) {// 第一次
                    SysConstants.LOGIN_RETRY_NAV = true; // 尝试登陆过一次正常的登陆
                    Action loginAction = new Action(Action.TYPE_SERVER_MSG);
                    loginAction.addParameter("c_callid", new Long(1));
                    loginAction.addParameter("duplicate", new Boolean(false));
                    loginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
                    m_cm.executeAction(loginAction);
                } else {
                    m_cm.notifyUpperPlatform(null, 50, 217, "登录失败。");
                }
            } else {
                m_cm.notifyUpperPlatform(null, 50, 217, "登录失败。");
            }
        } catch (Exception ex) {
            m_cm.handleReConnectionFaild("登录失败。", true);
            SysVariable.nextLoginState = 217;
            m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
            m_cm.log(getClass(), ex.toString());
        }
        if(!isStateNormal&&SysVariable.isReConnection){
            // 重连失败，提示进行连接测试
            m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试", false);
            SysVariable.nextLoginState = 217;
            m_cm.notifyUpperPlatform(null, 50, 217,
            "登录失败。");
        }

    }
    protected void parseREG_2(int statusCode, long reqCallId, int reqCseqId, Hashtable headers) {

        boolean isStateNormal = false;
        try {
            if (statusCode != 500) {
                SysConstants.LOGIN_RETRY_NAV = false;
                if (reqCseqId == 1) {
                    System.out
                            .println("ServerParser L-4079 reg-2 recevied  statusCode is------------>>>>>>>>>>>>>>>>>>>"
                                    + statusCode);
                    if (statusCode == 200) {
                        System.out
                                .println("ServerParser L-4081 reg-2 recevied statusCode is ------------>>>>>>>>>>>>>>>>>>>"
                                        + statusCode);
                        isStateNormal = true;
                    } else {
                       m_smh.handleREG2error(statusCode);
                    }
                } else {
                    System.out
                            .println("ServerParser L-4099 reg-2 recevied  statusCode is------------>>>>>>>>>>>>>>>>>>>"
                                    + statusCode);
                    if ((statusCode >= 200) && (statusCode < 300)) {
                        //更新reg3时间
                        updateReg3ExpiresTime(headers);
                        isStateNormal = true;
                    }
                }
            } else {
                if (!SysConstants.LOGIN_RETRY_NAV) {// 第一次
                    SysConstants.LOGIN_RETRY_NAV = true; // 尝试登陆过一次正常的登陆
                    Action loginAction = new Action(Action.TYPE_SERVER_MSG);
                    loginAction.addParameter("c_callid", new Long(1));
                    loginAction.addParameter("duplicate", new Boolean(false));
                    loginAction.setServerMsgType(Action.SER_MES_TYPE_GETSYSTEMCONFIG_SEND);
                    m_cm.executeAction(loginAction);
                } else {
                    m_cm.notifyUpperPlatform(null, 50, 217, "登录失败。");
                }
            }
        } catch (Exception ex) {
            m_cm.handleReConnectionFaild("登录失败。", true);
            SysVariable.nextLoginState = 217;
            m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
            m_cm.log(getClass(), ex.toString());
        }
        if(!isStateNormal&&SysVariable.isReConnection){
            // 重连失败，提示进行连接测试
            m_cm.handleReConnectionFaild("建立网络连接失败\n按5键进行连接测试", false);
            SysVariable.nextLoginState = 217;
            m_cm.notifyUpperPlatform(null, 50, 217,
            "登录失败。");
        }

    }
    protected void parseSVCGetContactsInfo(int statusCode, long reqCallId, int reqCseqId, Hashtable headers,
            byte[] body, int bodyIndex, Action action) {
        try {
            if (statusCode == 200) {
                McpNode mcpNode;
                mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, 11, Utility.getEvent(headers), mcpNode);
                boolean isFromFriendMatch = (action.getParameter("caller") == null) ? false
                        : (Boolean) action.getParameter("caller");
                Boolean isNeedJumpView_global = (Boolean) action.getParameter("jump view");
                boolean isNeedJumpView = isNeedJumpView_global == null ? true : (boolean) isNeedJumpView_global;
                Contact dest = (Contact) action.getParameter("object");
                parseContactsInfoNode(mcpNode, isFromFriendMatch, isNeedJumpView, dest);
                m_cm.log(getClass(), mcpNode.toString());
                m_cm.log(getClass(), "SVC_GetContactsInfo parse OK");
            } else {
                m_cm.log(getClass(), "SVC_GetContactsInfo rerurn statusCode = " + statusCode);

            }
        } catch (NullPointerException e) {
            m_cm.log(getClass(), "SVC_GetContactsInfo\tgetParameter ERROR：" + e.toString());
        } catch (Exception e) {
            m_cm.log(getClass(), "SVC_GetContactsInfo ERROR：" + e.toString());
        }
    }

	// Parses server responses for permissions, personal info, file sharing and WAP,
	// and reports the results back.
	
	/**
	 * Only one target URI and permission string come out of the reply. The loop overwrites both on
	 * each child, so with several children only the last one's values reach the handler.
	 */
	protected void parseSVCGetContactsPermission(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex){
		String uri = null;
		String permission = null;
		try	{
			Hashtable permissionPoints = new Hashtable(6);
			if (statusCode == 200) {
				// get the response msg
				McpNode mcpNode = new McpNode (body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode[] friendsPermissionNode = mcpNode.findNode(741570).getChildNodes();
				for (int i = 0; i < friendsPermissionNode.length; i++) {
					uri = friendsPermissionNode[i].getProperty(741506);
					permission = friendsPermissionNode[i].getProperty(741507);
				}
				m_cm.log(this.getClass(), uri);
				m_cm.log(this.getClass(), permission);
				//处理联系人权限：默认值、全局权限、联系人权限依次覆盖
				Properties properties =LogicSet.getLogicSet().getProperties();
				LogicSet.getLogicSet().getProperties();
				String globalPermission = properties.getString(Properties.S_GLOBAL_PERMISSION);
				
				// These are the default values for all eight permission keys. They fill every key
				// before the global and contact layers override them.
				String contactPermission = new String("identity=0;phone=0;email=1;birthday=1;business=0;presence=1;location=3;ivr=2");
				permissionPoints(contactPermission, permissionPoints);
				if (null != globalPermission) {
					permissionPoints(globalPermission, permissionPoints);
				}
				permissionPoints(permission, permissionPoints);
				m_smh.handleContactPermission(uri, permissionPoints);
			}  else {
				if (statusCode == 400) {
					m_cm.showSimpleDialog("获取联系人权限请求格式错误");
				} else if (statusCode == 404) {
					m_cm.showSimpleDialog("获取联系人权限联系人不存在");
				} else {
					m_cm.showSimpleDialog("获取联系人权限错误:" + statusCode);
				}
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	
	/**
	 * Splits "key=value;key=value" pairs into myTable. Only the eight known permission keys are
	 * copied, and any other key is skipped. A key that appears again overwrites its earlier value.
	 */
	private void permissionPoints(String pString, Hashtable myTable){
		String[] attAndValue = Utility.split(pString, ";");
		for (byte j = 0; j < attAndValue.length; j++) {
			String[] values = Utility.split(attAndValue[j], "=");
			// 构造权限描述
			if (values[0].equals("phone")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("birthday")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("presence")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("identity")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("ivr")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("email")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("business")) {
				myTable.put(values[0], values[1]);
			} else if (values[0].equals("location")) {
				myTable.put(values[0], values[1]);
			}
		}
	}
	
	protected void parseSVCGetGlobalPermission(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try{
			if (statusCode == 200) {
				// get the response msg
				McpNode mcpNode = new McpNode (body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				String value = mcpNode.findNode (741314).getProperty (741250);
				// The stored global permission changes only on a non-null value, so a reply
				// without it keeps the previous one. parseSVCGetContactsPermission reads this
				// value as the middle override layer.
				if (null!=value) {
					Properties properties =LogicSet.getLogicSet().getProperties();
					LogicSet.getLogicSet().getProperties();
					properties.setString(Properties.S_GLOBAL_PERMISSION, value);
				}			
				m_cm.log(this.getClass(), value);
			} else {
				m_cm.log(this.getClass(), "SVC_GetGlobalPermission error code:" + statusCode);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	
	/**解析服务提供的设置个人信息接口
	 * @param body
	 */
	private void parseSetPersonalInfo(byte[] body){
		try {
			if(body.length > 0){
				XmlNode xn = parseXML(new String(body, "UTF-8"));
				if(xn != null){
					Contact contact = new Contact();
					XmlNode personalNode = xn.findNode("personal");
				if(personalNode != null){
					contact.setUri(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI));
					contact.setNickName(personalNode.getProperty("nickname"));
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME, contact.getNickName());
					contact.setGender(personalNode.getProperty("gender"));
					contact.setState(String.valueOf(400));
                    LogicSet.getLogicSet().getProperties().setString(Properties.USER_GENDER,personalNode.getProperty("gender"));
					m_smh.handleSetPersonalInfo(contact);
				}				
				}	
			}
			// server register flow finished here. 
			// platform can now be informed.
			Logger.log(this.getClass(), "-------register end. will notify platform back to ready.");
			m_cm.notifyUpperPlatform(null, 50, 217, "飞信服务订购成功！");
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

	
	private void parseUploadShareContent(int statusCode, byte[] body,
			Action action) {
		try {
			if(statusCode == 200){
				//获取上传URL
				if(body.length > 0){
					XmlNode xn = parseXML(new String(body, "UTF-8"));
					XmlNode uriNode = xn.findNode("uri");
					String uploadUrl = uriNode.getProperty("upload");
					String downloadUrl = uriNode.getProperty("download");
					String nextStartPostionStr = uriNode.getProperty("next-start-position");
					long nextStartPostion;
					// "accomplished" becomes -1 to mark a finished upload; any other value must
					// parse as a number. A non-numeric value throws, gets logged by the catch, and
					// the handler is never called.
					if("accomplished".equals(nextStartPostionStr)){
						nextStartPostion = -1;
					}else{
						nextStartPostion = Long.parseLong(nextStartPostionStr);
					}
					m_smh.handleUploadShareContent(uploadUrl, downloadUrl, nextStartPostion, action);
				}
			}else{
				//判断是否是语音消息
				boolean isVoice = ((Boolean)action.getParameter("is voice")).booleanValue();
				IMSession imsession = (IMSession) action.getParameter("file session");
				IMMessage immessage = (IMMessage) action.getParameter("file message");
				if(isVoice){
					immessage.setBody("语音消息发送失败");
				}else{
					immessage.setBody("上传文件失败");
				}
				// On failure the message is set to state 4 and stored in the session before data
				// element 7 is refreshed and the platform is notified, so listeners see the
				// updated text.
				immessage.setFileMessageState((byte) 4);
				imsession.updateMessage(immessage);
				m_smh.handleUpdateDataElement(imsession, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, imsession);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

	private void parseDownloadShareContent(int statusCode, byte[] body, Hashtable headers,Action action) {
		Object isVoiceOb = action.getParameter("is voice");
		//判断是否为收语音消息，如果收语音消息，就是不保存缓存
		boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
		if(statusCode == 200){
			m_smh.handleDownloadShareContent(body, headers, action, isVoice);
		} else if (statusCode == 302) { // 移动下载的302。
			// The redirect re-runs the same action with the new "download url". If there is no
			// location header, nothing is reported.
			if (null != headers && null != headers.get("location")) {
				String loactionUrl = (String) headers.get("location");
				action.addParameter("download url", loactionUrl);
				m_cm.executeAction(action);
			}
		} else{
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			if(isVoice){
				immessage.setBody("接收语音消息失败");
			}else{
				immessage.setBody("下载文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}

	private void parseCancelShareContent(int statusCode, Action action) {
		IMSession imsession = (IMSession) action.getParameter("file session");
		IMMessage immessage = (IMMessage) action.getParameter("file message");
		if(statusCode == 200){
			immessage.setBody("文件传输取消成功");
			// State 3 means the cancel succeeded. State 4, used below, marks the failure.
			immessage.setFileMessageState((byte) 3);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}else{
			immessage.setBody("文件传输取消失败");
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}
	
	private void parseDownloadVoiceMsg(int statusCode, byte[] body,Hashtable headers, Action action) {
		if (statusCode == 200) {
			ComplexResult result = new ComplexResult();
			String contentType = (String) headers.get("Content-Type");
			result.setFileType(contentType);
			String fileName = (String) headers.get("Content-Disposition");
			result.setFileName(fileName);
			// 204800 bytes is 200 * 1024. Larger bodies produce no notification at all. An empty
			// body still notifies, but without a file body.
			if (body.length <= 204800) {
				if (body.length > 0) {
					result.setFileBody(body);
				}
				m_cm.notifyUpperPlatform(null, 66, 211, result);
			}
		} else {
			m_cm.showSimpleDialog("下载文件失败");
		}

	}
	/**
	 * @param statusCode
	 * @param xn
	 * @param action
	 */
	private void parseGetPensonalInfo(int statusCode, XmlNode xn, Action action){
		Contact tempContact = new Contact();
		int[] propertys = (int[]) action.getParameter("object");
		String tempStr = null;
		int i = 0;
		int size = propertys.length;
		if(statusCode == 200){
				// If the reply type is not "results", an empty contact is still reported as a
				// success (211). Failures report 214 with an empty contact.
				if("results".equals(xn.getType())){
					XmlNode clientNode = xn.findNode("personal");
					for(;i<size;i++){
						// Codes 0 to 5 select which personal fields to copy; any other code is
						// skipped.
						switch(propertys[i]){
						case 0:
							tempStr = clientNode.getProperty("nickname");
							tempContact.setNickName(tempStr);
							break;
						case 1:
							tempStr = clientNode.getProperty("gender");
							tempContact.setGender(tempStr);
							break;
						case 2:
							tempStr = clientNode.getProperty("impresa");
							tempContact.setImpresa(tempStr);
							break;
						case 3:
							tempStr = clientNode.getProperty("name");
							tempContact.setRealName(tempStr);
							break;
						case 4:
							tempStr = clientNode.getProperty("birth-date");
							tempContact.setBirth_date(tempStr);
							break;
						case 5:
							tempStr = clientNode.getProperty("province");
							tempContact.setProvince(tempStr);
							break;
						}
					}
				}
				m_cm.notifyUpperPlatform(null, 4, 211, tempContact);
		}else{
			m_cm.notifyUpperPlatform(null, 4, 214, tempContact);
		}
	}
	
	private void parseSearchShareContent(int statusCode, Hashtable headers,
			byte[] body, int bodyIndex, Action action) {
		//通过返回的目标URI获取相应的会话session
		String targetUri = Utility.getTo(headers);
		IMSession im = m_smh.getImsessionByUri(targetUri);
		IMMessage message = (IMMessage) action.getParameter("file message");
		// If no session exists for the reply's target URI, the response is dropped silently.
		if(im != null){
			//判断服务器返回的状态码
			if(statusCode == 200){
				System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%......................支持");
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody (body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
				McpNode capsNode = mcpNode.findNode(852096);
				// The same id serves as both the node key and the property that must read "block".
				if(capsNode != null && "block".equals(capsNode.getProperty(852096)))	{
					String maxSize = capsNode.getProperty(852097);
					// A size that is not numeric is logged and ignored. The type list is still
					// applied.
					if(maxSize != null && maxSize.length() > 0){
						try {
							im.setTargetMaxSize(Integer.parseInt(maxSize));
						} catch (NumberFormatException e) {
							m_cm.log(this.getClass(), e);
						}
					}
					String types = capsNode.getProperty(852101);
					//并同时设置目标的树形菜单
					im.setTargetTypeList(types);
				}
				
				//为以后执行上传创建必备参数
				action.setServerMsgType(Action.SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT);
				action.addParameter("c_callid", new Long(7L));
				action.addParameter("is voice", Boolean.FALSE);
			m_cm.executeAction(action);
			} else if(statusCode == 420){//不支持
				message.setBody("对方不支持发送文件");
				message.setFileMessageState((byte) 5);
				im.updateMessage(message);
				m_smh.handleUpdateDataElement(im, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, im);
			}else{
				message.setBody("发送文件失败");
				message.setFileMessageState((byte) 4);
				im.updateMessage(message);
				m_smh.handleUpdateDataElement(im, 7);
				m_cm.notifyUpperPlatform(null, 7, 213, im);
			}
		}
	}

	private void parseNotifiShareContent(int statusCode, Action action) {
		if(statusCode != 200){
			//判断是否是语音消息
			Object isVoiceOb = action.getParameter("is voice");
			boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			if(isVoice){
				immessage.setBody("语音消息发送失败");
			}else{
				immessage.setBody("上传文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}

	private void parseMsgShareContent(int statusCode, Action action) {
		// 285 is treated as success here, just like 200.
		if(statusCode != 200 && statusCode != 285){
			//判断是否是语音消息
			Object isVoiceOb = action.getParameter("is voice");
			boolean isVoice = ((Boolean)isVoiceOb).booleanValue();
			IMSession imsession = (IMSession) action.getParameter("file session");
			IMMessage immessage = (IMMessage) action.getParameter("file message");
			switch(statusCode){
			case 404://不存在
				immessage.setBody("接收者不存在");
				break;
			case 405://目标用户不接受
				immessage.setBody("目标用户不接受");
				break;
			case 486://请求过于频繁
				immessage.setBody("请求过于频繁");
				break;
			case 401://没有发送Wap push的权限
				immessage.setBody("没有给对方发送WapPush的授权");
				break;
			default:
				immessage.setBody("上传文件失败");
			}
			immessage.setFileMessageState((byte) 4);
			imsession.updateMessage(immessage);
			m_smh.handleUpdateDataElement(imsession, 7);
			m_cm.notifyUpperPlatform(null, 7, 213, imsession);
		}
	}
	
	// 判断是否是zwp文件
	private boolean isZwpFile(Hashtable headers) {
		// 获得响应头的  是否为zwp 文件
		String httpZwpFile = (String) headers.get("Zwp-File");
		// Only the exact header value "1" counts as a zwp file. The headers table must be
		// non-null.
		if ("1".equals(httpZwpFile)){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * @param statusCode
	 * @param body
	 * @param action
	 */
	private void parseWAPRes(int statusCode, byte[] body, Hashtable headers,
			Action action) {
		if(statusCode == 200){
			m_smh.handleWAPRes(body,action);
		}  else { // 请求wap应用出错。
			// Both 301 and 302 are handed to the redirect handler. Every other non-200 code goes
			// to the error handler.
			if (statusCode == 302 || statusCode == 301) {
				// 设置跳转至新的URL地址
				m_smh.handleMoveUrl(action, headers, statusCode);
			} else {
				m_cm.log(this.getClass(), "get ZWP Page Error Code:" + statusCode);
				m_smh.handleWapAppRequestError(statusCode, action);
			}
		}
	}
	
	private void parseWAP(int statusCode, byte[] body, Hashtable headers,
			Action action) {
		try {
			// The body is decoded only for logging. The raw bytes are what gets forwarded below.
			String str = new String(body,"utf-8");
			m_cm.log(this.getClass(), "=========================WAP BODY IS : " + str);
			if(statusCode == 200){
				// A 200 reply starts a new action of type 189 that posts the fetched body as
				// "object" for conversion. The original action's "target" is carried over, and
				// "page" is copied only when it is set.
				Action wapTozwpAction = new Action(Action.TYPE_SERVER_MSG);
				wapTozwpAction.setServerMsgType(Action.SER_MES_TYPE_WAP_TO_ZWP);
				wapTozwpAction.addParameter("zwporwap", new Integer(Action.SER_MES_TYPE_WAP));
				//请求的类型为POST请求
				wapTozwpAction.addParameter("requestType", "POST");
				// 要解析的zwp应用uri
				wapTozwpAction.addParameter("target", action.getParameter("target"));
				// 要解析的zwp文件
				wapTozwpAction.addParameter("object", body);
				// 目标页面
				if(action.getParameter("page") != null){
					wapTozwpAction.addParameter("page", action.getParameter("page"));
				}
				m_cm.executeAction(wapTozwpAction);
			} else {
				if (statusCode == 302 || statusCode == 301) {
					// 设置跳转至新的URL地址
					m_smh.handleMoveUrl(action, headers, statusCode);
				} else {
					m_cm.log(this.getClass(), "get Wap Page Error Code:" + statusCode);
					m_smh.handleWapAppRequestError(statusCode, action);
				}
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}

	/*
	 * 处理服务器事件消息的类
	 */ // ServerMsgHandler 对象的引用

    /**
     * 解析ZWS内容
     *
     * @param statusCode --statusCode 应答状态同HTTP代码
     * @param body --body 数据区
     */
    private void parseZWP(int statusCode, byte[] body, Hashtable headers, Action action) {
        // statusCode is the outer transport status. The page's own status comes separately in the
        // http-code header.
        if (statusCode == 200) {
            String httpCode = (String) headers.get("http-code");
            // A ZWP file response is not rendered as a page. It is reported through the error path
            // with code -1.
            if(isZwpFile(headers)){
                m_smh.handleWapAppRequestError(-1, action);
            }else{
                if ("200".equals(httpCode)) {
                    int bodyLength = body.length;
                    int reciveLength = 0;
                    m_cm.log(this.getClass(), "parseZWP recive body length is: " + bodyLength);
                    DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(body));
                    Object tempObj = action.getParameter("ZwpElementHandle");
                    int type = ((Integer) action.getParameter("zwporwap")).intValue();
                    String tempUrl = null;
                    // The URL key depends on the request kind. For 190 the real page address is in
                    // requestUrl, because target holds the common page URL, as the link builders
                    // below set it up. For 188 the address is target itself.
                    if(type == Action.SER_MES_TYPE_ZWP){
                    	tempUrl = (String) action.getParameter("requestUrl");
                    }else if(type == Action.SER_MES_TYPE_WAP){
                    	tempUrl = (String) action.getParameter("target");
                    }else{
                    	m_cm.log(this.getClass(), "==parseZWP zwapOrwap type unKnown==");
                    	return;
                    }
                    String domain = null;
                    // Only absolute http or https URLs can serve as the base for resolving
                    // relative hrefs. Without one the whole body is dropped.
                    if (tempUrl != null && tempUrl.length() > 0 &&
                        (tempUrl.startsWith("http://") ||
                         tempUrl.startsWith("https://"))) {
                        domain = tempUrl;
                        m_cm.log(this.getClass(),
                                 "===== parseZWP get domain =====" + domain);
                    } else {
                        m_cm.log(this.getClass(), "==parseZWP get domain ERROR == , tempUrl ERROR");
                        return;
                    }
                    short name;
                    int blockLength;
                    Vector dataVector = new Vector();
                    // The loop has no explicit end. It stops when a read throws, normally
                    // EOFException once the body is exhausted, and only that path goes on to
                    // notify the upper platform. An unknown element name or an overlong element
                    // returns without any notification.
                    while (true) {
                        try {
                            int startIndex = dis.available();
                            name = dis.readShort();
                            blockLength = dis.readInt();
                            reciveLength = reciveLength + 2 + 4;
                            ZWPData zwpData = null;
                            // When the action carries a ZwpElementHandle, every element is written
                            // into that same ZWPData and appended again for each element. Its
                            // controls type is never set here. Only a fresh ZWPData gets the
                            // element name as its type.
                            if (tempObj != null) {
                                zwpData = (ZWPData) tempObj;
                            } else {
                                zwpData = new ZWPData();
                                zwpData.setControlsType(name);
                            }
                            switch (name) {
                            case 8192:
                                parseZwpResData(dis, zwpData);
                                break;
                            case 8193:
                            case 12289:
                                break;
                            case 12288:
                                String title = dis.readUTF();
                                zwpData.setTitle(title);
                                break;
                            case 12292:
                                parseZwpText(dis, zwpData);
                                break;
                            case 12293:
                                parseZwpLink(dis, zwpData, type, domain);
                                break;
                            case 12295:
                                parseZwpImage(dis, zwpData, type, domain, tempUrl);
                                break;
                            case 12296:
                                parseZwpAutoReFresh(dis, zwpData, type, domain);
                                break;
                            case 16384: // 文本框控件
                                parseZwpTextBox(dis, zwpData);
                                break;
                            case 16385:
                            case 16386:
                                parseZwpSingleOrMultiSelection(dis, name,
                                    zwpData);
                                break;
                            case 16387:
                                parseZwpHidden(dis, zwpData);
                                break;
                            case 16393:
                                parseZwpSubmitButton(dis, zwpData, type, domain);
                                break;
                            default:
                                return;
                            }
                            if (zwpData != null) {
                                dataVector.addElement(zwpData);
                            }
                            // 跳过本元素中未读完的字节
                            int readedLength = startIndex - dis.available();
                            // Each element has a 6-byte header (2-byte name plus 4-byte length),
                            // and blockLength counts only the payload after it, while readedLength
                            // includes the header. For example, with blockLength 10 and a
                            // sub-parser that consumed 7 payload bytes, readedLength is 13 against
                            // 16, so 3 bytes are skipped to reach the next element.
                            if (readedLength < blockLength + 6) {
                                int diffLength = (blockLength + 6) - readedLength;
                                for (int i = 0; i < diffLength; i++) {
                                    dis.readByte();
                                }
                            } else if (readedLength > blockLength + 6) {
                                m_cm.log(this.getClass(),
                                    "readedLength > elementLength + 6 ; Element ERROR");
                                return;
                            }
                        } catch (Exception e) {
                            m_cm.log(this.getClass(), e);
                            break;
                        }
                    }
                    switch (action.getServerMsgType()) {
                    case Action.SER_MES_TYPE_ZWP_RES:
                        m_cm.notifyUpperPlatform(null, 8,
                            213,
                            dataVector);
                        break;
                    default:
                        m_cm.notifyUpperPlatform(null, 8,
                            211,
                            dataVector);
                        // The flag is set only after the page notification, so queued image
                        // requests are always issued after the page they belong to. A 191 resource
                        // response does not set it.
                        SysVariable.isNotifyZwpPage = true;
                        break;
                    }
                    // The queue is drained under its own lock, the same one parseZwpImage uses to
                    // append. Each action is removed before it runs, so an action is never
                    // executed twice.
                    if (SysVariable.isNotifyZwpPage) {
                    	synchronized(SysVariable.updateActionForZwp){
                    		while(SysVariable.updateActionForZwp.size() != 0){
                        		Action tempAction = (Action) SysVariable.updateActionForZwp.elementAt(0);
                        		SysVariable.updateActionForZwp.removeElementAt(0);
                        		m_cm.executeAction(tempAction);
                        	}
                    	}
                    }
                } else if (String.valueOf(302).equals(httpCode) ||
                           String.valueOf(301).equals(httpCode)) {
                    m_smh.handleMoveUrl(action, headers, statusCode);
                } else {
                    m_cm.log(this.getClass(), "get ZWP Page Error Code for ZWS:" + httpCode);
                    m_cm.notifyUpperPlatform(null, 8,
                    		256,
                            null);
                    m_smh.handleWapAppRequestError(Integer.valueOf(httpCode), action);
                }
            }
        } else {
            m_cm.log(this.getClass(), "get ZWP Page Error Code for HTTP:" +
                     statusCode);
            // Other message types get no notification at all.
            switch(action.getServerMsgType()){
            case Action.SER_MES_TYPE_ZWP:
            	m_cm.notifyUpperPlatform(null, 
            			8,
            			256, 
            			null);
            	m_smh.handleWapAppRequestError(statusCode, action);
            	break;
            // A failed resource request clears the element's body and still returns the element
            // with 213. The caller can then finish that element instead of waiting for it.
            case Action.SER_MES_TYPE_ZWP_RES:
            	ZWPData zwpData = (ZWPData)action.getParameter("ZwpElementHandle");
            	if(zwpData != null){
            		zwpData.setZwpBody(null);
            		Vector v = new Vector();
            		v.addElement(zwpData);
            		m_cm.notifyUpperPlatform(null, 
            				8,
            				213, 
            				v);
            	}
            	break;
            }
        }
    }

    /**
     * Each sub-parser catches its own IOException. A truncated element therefore leaves
     * readedLength short, and the skip loop in parseZWP then hits end of stream and stops the
     * parse.
     */
    private void parseZwpResData(DataInputStream dis, ZWPData zwpData) {
        try {
            int dataLength = dis.readInt();
            // The length is checked against the bytes actually left in the body. A negative or
            // oversized value fails here instead of allocating a huge array or reading into the
            // next element.
            if (dataLength < 0 || dataLength > dis.available()) {
                throw new IOException("invalid resource data length: " + dataLength);
            }
            byte[] tempData = new byte[dataLength];
            for (int i = 0; i < dataLength; i++) {
                tempData[i] = dis.readByte();
            }
            zwpData.setZwpBody(tempData);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpText(DataInputStream dis, ZWPData zwpData) {
        try {
            String text = dis.readUTF();
            zwpData.setText(text);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpLink(DataInputStream dis, ZWPData zwpData, int type,
                              String domain) {
        try {
            String text = dis.readUTF();
            String href = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setText(text);
            zwpData.setHref(href);
            // For 190 the request is routed through the common page URL with the resolved href in
            // requestUrl. For 188 the href is requested directly. parseZWP reads those same keys
            // back.
            Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
            if(type == Action.SER_MES_TYPE_ZWP){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == Action.SER_MES_TYPE_WAP){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpLink zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpImage(DataInputStream dis, ZWPData zwpData, int type,
                               String domain, String linkUrl) {
        try {
            String text = dis.readUTF();
            // Two shorts are read and discarded to keep the stream aligned. Reads must stay in
            // wire order: text, two shorts, image URL, then link href.
            dis.readShort();
            dis.readShort();
            String hrefOriginalImg = dis.readUTF();
            hrefOriginalImg = getAllUrl(null, domain, hrefOriginalImg);
            String imageId = "";
            try {
                // The id is taken before the 50 ms sleep. Two images parsed back to back therefore
                // always get different millisecond timestamps.
                imageId = String.valueOf(System.currentTimeMillis());
                Thread.sleep(50);
            } catch (Exception e) {
                System.out.println("IMSession Thread.sleep(50); Exception :" +
                                   e.toString());
            }
            if(hrefOriginalImg != null && hrefOriginalImg.length() > 0){
                Action wapTozwpAction = new Action(Action.TYPE_SERVER_MSG);
                wapTozwpAction.addParameter("ZwpElementHandle", zwpData);
                wapTozwpAction.addParameter("zwp image link url", linkUrl);
                wapTozwpAction.addParameter("imageId", imageId);
                wapTozwpAction.addParameter("zwporwap", new Integer(type));
                if(type == Action.SER_MES_TYPE_WAP){
                	m_cm.log(this.getClass(), "==parserZwpImage got WAP type==");
                	wapTozwpAction.setServerMsgType(Action.SER_MES_TYPE_WAP_RES);
                    wapTozwpAction.addParameter("target", hrefOriginalImg);
                }else if(type == Action.SER_MES_TYPE_ZWP){
                	m_cm.log(this.getClass(), "==parserZwpImage got ZWP type==");
                	wapTozwpAction.setServerMsgType(Action.SER_MES_TYPE_ZWP_RES);
                	wapTozwpAction.addParameter("requestType", "POST");
                    wapTozwpAction.addParameter("target", SysConstants.s_c_c_zwp_resource_url);
                    wapTozwpAction.addParameter("requestUrl", hrefOriginalImg);
                }else{
                	m_cm.log(this.getClass(), "==parserZwpImage got unkonwn type==");
                	return;
                }
                // 页面通知上层之前先缓存图片请求，通知完页面后再开始请求图片
                if (SysVariable.isNotifyZwpPage) {
                    m_cm.executeAction(wapTozwpAction);
                } else {
                	synchronized(SysVariable.updateActionForZwp){
                    	SysVariable.updateActionForZwp.addElement(wapTozwpAction);
                	}
                }
            }
            String href = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setText(text);
            Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
            if(type == Action.SER_MES_TYPE_ZWP){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == Action.SER_MES_TYPE_WAP){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpImage zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
            zwpData.setReplacementText(hrefOriginalImg);
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpAutoReFresh(DataInputStream dis, ZWPData zwpData,
                                     int type, String domain) {
        try {
            String href = dis.readUTF();
            short timeOut = dis.readShort();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setTime(timeOut);
            Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
            if(type == Action.SER_MES_TYPE_ZWP){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == Action.SER_MES_TYPE_WAP){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpAutoReFresh zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpTextBox(DataInputStream dis, ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            byte passwordMask = dis.readByte();
            short size = dis.readShort();
            short maxlength = dis.readShort();
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
            zwpData.setPasswordMask(passwordMask);
            zwpData.setSize(size);
            zwpData.setMaxLength(maxlength);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpSingleOrMultiSelection(DataInputStream dis, int type,
                                                ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            // The count is a signed byte, so at most 127 items. A negative value throws
            // NegativeArraySizeException, which is not caught here and ends the element loop in
            // parseZWP.
            byte itemsCount = dis.readByte();
            String[][] items = new String[itemsCount][2];
            for (int i = 0; i < itemsCount; i++) {
                items[i][0] = dis.readUTF();
                items[i][1] = dis.readUTF();
                m_cm.log(this.getClass(), "text = " + items[i][0] + " value = " + items[i][1]);
            }
            zwpData.setSelectType(type);
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
            zwpData.setItemsCount(itemsCount);
            zwpData.setItems(items);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpHidden(DataInputStream dis, ZWPData zwpData) {
        try {
            byte fromId = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            zwpData.setFromID(fromId);
            zwpData.setName(name);
            zwpData.setValue(value);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    private void parseZwpSubmitButton(DataInputStream dis, ZWPData zwpData,
                                      int type, String domain) {
        try {
            byte fromId = dis.readByte();
            String caption = dis.readUTF();
            String href = dis.readUTF();
            byte method = dis.readByte();
            String name = dis.readUTF();
            String value = dis.readUTF();
            href = getAllUrl(null, domain, href);
            zwpData.setHref(href);
            zwpData.setFromID(fromId);
            zwpData.setCaption(caption);
            zwpData.setName(name);
            zwpData.setValue(value);
            Action linkAction = new Action(Action.TYPE_ZWP_SUBMIT);
            linkAction.addParameter("formId", String.valueOf(fromId));
            if(type == Action.SER_MES_TYPE_ZWP){
            	linkAction.addParameter("target", SysConstants.s_c_c_zwp_commonpage_url);
            	linkAction.addParameter("requestUrl", href);
            }else if(type == Action.SER_MES_TYPE_WAP){
            	linkAction.addParameter("target", href);
            }else{
            	m_cm.log(this.getClass(), "==addZwpSubmitButton zwapOrwap type unKnown==");
            }
            linkAction.addParameter("zwporwap", new Integer(type));
            linkAction.addParameter("method", new Integer(method));
            linkAction.setServerMsgType(type);
            zwpData.setLinkAction(linkAction);
        } catch (IOException e) {
            m_cm.log(this.getClass(), e);
        }
    }

    /**
     * Resolves href against domain. An empty href, or a domain that is not http or https when
     * startWithStr is null, gives an empty string.
     */
    public String getAllUrl(String startWithStr, String domain, String href) {
        String tempString = "";
        if ((href != null) && (href.length() != 0)) {
            if(startWithStr == null){
                if(domain.startsWith("http://")){
                    startWithStr = "http://";
                }else if(domain.startsWith("https://")){
                    startWithStr = "https://";
                }else{
                    return tempString;
                }
            }
            // An href that already starts with the scheme is absolute and is returned unchanged.
            if (href.startsWith(startWithStr)) {
                tempString = href;
            } else if (href.startsWith("/")) {
                int index = domain.indexOf("/", startWithStr.length() + 1);
                if (index != -1) {
                    tempString = Utility.combinStrings(new String[] {
                        domain.substring(0, index), href});
                } else {
                    tempString = Utility.combinStrings(new String[] { domain,
                        href});
                }
            } else {
                int index = domain.lastIndexOf('/', domain.length());
                if (index >= startWithStr.length()) {
                    tempString = Utility.combinStrings(new String[] {
                        domain.substring(0, index), "/", href});
                } else {
                    tempString = Utility.combinStrings(new String[] { domain,
                        "/", href});
                }
            }
        }
        return tempString;
    }

    /**
     * 200 means the peer answered the capability query. The same action is then re-run as type 183
     * to actually send the voice clip. 420 marks the peer as not supporting voice clips. Any other
     * status marks the message as failed. Both non-200 cases set file message state 5.
     */
    protected void parseHandleOptVoiceClip(int statusCode, Hashtable headers, byte[] body, int bodyIndex, Action action) {
        String targetUri = Utility.getTo(headers);
        IMSession im = m_smh.getImsessionByUri(targetUri);
        IMMessage message = (IMMessage) action.getParameter("file message");
        if (im != null) {
            if (statusCode == 200) {
                //更新是否支持语音消息的标志
                McpNode mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
                parseOptVoiceClip(mcpNode, im);
                im.setSupportVoiceClip(true);
                action.setServerMsgType(Action.SER_MES_TYPE_POST_BLOCKUPLOADSHARECONTENT);
                // The sum is 8, so c_callid is always Long 8.
                action.addParameter("c_callid", Long.valueOf(1 + 1 + 1 + 1 + 1 + 1 + 1 + 1));
                action.addParameter("is voice", Boolean.TRUE);
                m_cm.executeAction(action);
            } else if (statusCode == 420) {
                im.setSupportVoiceClip(false);
                message.setBody("对方不支持语音消息");
                message.setFileMessageState((byte) 5);
                im.updateMessage(message);
                m_smh.handleUpdateDataElement(im, 7);
                m_cm.notifyUpperPlatform(null, 7,
                		213, im);
            } else {
                message.setBody("语音消息发送失败");
                message.setFileMessageState((byte) 5);
                im.updateMessage(message);
                m_smh.handleUpdateDataElement(im, 7);
                m_cm.notifyUpperPlatform(null,
                		7,
                		213,
                		im);
            }
        }
    }

    private void parseOptVoiceClip(McpNode mcpNode, IMSession im) {
        McpNode capsNode = mcpNode.findNode(852163);
        if (capsNode != null) {
            // Size limit and type list are taken only when the state is "block". A malformed size
            // is logged and skipped, and the type list is still applied.
            String capsState = capsNode.getProperty(852096);
            if ("block".equals(capsState)) {
                String maxSize = capsNode.getProperty(852097);
                if (maxSize != null && maxSize.length() > 0) {
                    try {
                        im.setTargetMaxSize(Integer.parseInt(maxSize));
                    } catch (NumberFormatException ex) {
                        m_cm.log(this.getClass(), ex);
                    }
                }
                String types = capsNode.getProperty(852101);
                im.setTargetTypeList(types);
            }
        }
    }

    protected void parseHandlePGSendSMS(int statusCode, long reqCallId, int reqCseqId, Hashtable headers, byte[] body, Action action, int bodyIndex) {
        String targetUri = Utility.getTo(headers);
        IMSession ims = m_smh.getImsessionByUri(targetUri);
        ims.setClusterImsType((byte) 1);
        // 486 starts from a generic limit reason and narrows it when the error node names the
        // monthly or daily limit. For other status codes no message is added, but the session is
        // still refreshed and notified.
        if (statusCode == 486) {
            String reason = "\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
            McpNode mcpNode = new McpNode(body, bodyIndex);
            parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers), mcpNode);
            String temp;
            McpNode errorNode = mcpNode.findNode(414914);
            if (errorNode != null) {
                temp = errorNode.getProperty(414848);
                if ("sms-monthly-limit".equals(temp)) {
                    reason = "\u6708\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
                } else if ("sms-daily-limit".equals(temp)) {
                    reason = "\u65e5\u77ed\u4fe1\u8d85\u8fc7\u4e0a\u9650,\u53d1\u9001\u5931\u8d25.";
                }
            }
            String time = Utility.getTimeinView();
            ims.addMessage(time, null, reason, 9);
        } else if (statusCode == 404) {
            String time = Utility.getTimeinView();
            ims.addMessage(time, null, "\u63a5\u6536\u8005\u4e0d\u5b58\u5728,\u53d1\u9001\u5931\u8d25.", 9);
        }
        m_smh.handleUpdateDataElement(ims, 7);
        m_cm.notifyUpperPlatform(null, 7, 213, ims);
    }

    /**
     * Only 520 is treated as a failure here. Other codes are ignored.
     */
    protected void parseHandleCreateTemporaryGroup(int statusCode) {
        if (statusCode == 520) {
            m_smh.handleCreateTemporaryGroupError(statusCode);
        }
    }

    protected void parseHandleKeepAlive(int statusCode, Hashtable headers) {
        String targetUri = Utility.getTo(headers);
        IMSession im = m_cm.getImsessionByUri(targetUri);
        if (im != null) {
            m_cm.log(this.getClass(), "===========parseHandleKeepAlive : " + Utility.getExpires(headers));
            // The new expiry is the current time plus the header value, converted from seconds to milliseconds.
            im.setExpiresTime(System.currentTimeMillis() + Utility.getExpires(headers) * 1000L);
        }
    }

    /**
     * Turns server responses into state changes on sessions, handler callbacks or follow-up actions
     * run through the core module.
     */

    /**
     * parse the invite ivr uac message and distribute the view processing
     * 
     * @param statusCode
     *            status code for invite ivr response
     * @param reqCallId
     *            call id of the invite request
     * @param headers
     *            message headers info
     * @param body
     *            message body
     */
    protected void parseHandleInviteIvrUac(int statusCode, long reqCallId,
            Hashtable headers, byte[] body) {
        IMSession ivrSession = null;
        // Select the corresponding session according to the CallID
        BaseDataElement[] bdes = LogicSet.getLogicSet().getSessionList();
        Vector ivrSessionVec = new Vector();
        int i;
        // Only sessions of IM type 6 are searched. The cast assumes every entry in the session
        // list is an IMSession.
        for (i = 0; i < bdes.length; i++) {
            if (((IMSession) bdes[i]).getImType() == 6) {
                ivrSessionVec.addElement(bdes[i]);
            }
        }
        int size = ivrSessionVec.size();
        if (size > 0) {
            for (i = 0; i < size; i++) {
                IMSession tempSession = ((IMSession) ivrSessionVec.elementAt(i));
                // Column 1 of each attendee row holds the call id as a Long, and rows with a null
                // call id are skipped. The break leaves only the inner loop, so if several
                // sessions match, the last one in the list is kept.
                for (int j = 0; j < tempSession.m_IVRAttenderInfo.length; j++) {
                    Object ob = tempSession.m_IVRAttenderInfo[j][1];
                    if (ob != null) {
                        if (((Long) ob).longValue() == reqCallId) {
                            ivrSession = tempSession;
                            break;
                        }
                    }
                }
            }
        }
        String targetUri = (String) headers.get(Utility.getIntegerByValue(29)); // target
                                                                                // uri
        if (statusCode == 200) {
            if (ivrSession != null && ivrSession.m_IVRAttenderInfo != null) {
                // Row 0 is never matched. Column 0 of each row is compared with the target URI,
                // and column 2 holds the status as a string.
                for (i = 1; i < ivrSession.m_IVRAttenderInfo.length; i++) {
                    if (targetUri.equals(ivrSession.m_IVRAttenderInfo[i][0])) {
                        // On success the row is marked "1" and an acknowledgement is sent with
                        // cseq 1 and that attendee's own call id.
                        ivrSession.m_IVRAttenderInfo[i][2] = (String.valueOf(1));
                        Contact target = new Contact();
                        target.setUri((String) ivrSession.m_IVRAttenderInfo[i][0]);
                        Action ackIvrUac = new Action(Action.TYPE_SERVER_MSG);
                        ackIvrUac.setServerMsgType(Action.SER_MES_TYPE_ACK_IVR_UAC);
                        ackIvrUac.addParameter("object", target);
                        ackIvrUac.addParameter("callid",
                                ivrSession.m_IVRAttenderInfo[i][1]);
                        ackIvrUac.addParameter("cseqid",
                                Utility.getIntegerByValue(1));
                        m_cm.executeAction(ackIvrUac);
                    }
                }
            }
        } else if (statusCode == 504 || statusCode == 603 || statusCode == 488) {
            if (ivrSession != null && ivrSession.m_IVRAttenderInfo != null) {
                for (i = 1; i < ivrSession.m_IVRAttenderInfo.length; i++) {
                    if (targetUri.equals(ivrSession.m_IVRAttenderInfo[i][0])) {
                        ivrSession.m_IVRAttenderInfo[i][2] = (String.valueOf(2));
                    }
                }
            }
        } else if (statusCode == 487) {
            // A 487 marks the row "4" and still sends the same kind of acknowledgement as a 200.
            if (ivrSession != null && ivrSession.m_IVRAttenderInfo != null) {
                for (i = 1; i < ivrSession.m_IVRAttenderInfo.length; i++) {
                    if (targetUri.equals(ivrSession.m_IVRAttenderInfo[i][0])) {
                        ivrSession.m_IVRAttenderInfo[i][2] = (String.valueOf(4));
                        Contact target = new Contact();
                        target.setUri((String) ivrSession.m_IVRAttenderInfo[i][0]);
                        Action ackIvrUac = new Action(Action.TYPE_SERVER_MSG);
                        ackIvrUac.setServerMsgType(Action.SER_MES_TYPE_ACK_IVR_UAC);
                        ackIvrUac.addParameter("object", target);
                        ackIvrUac.addParameter("callid",
                                ivrSession.m_IVRAttenderInfo[i][1]);
                        ackIvrUac.addParameter("cseqid",
                                Utility.getIntegerByValue(1));
                        m_cm.executeAction(ackIvrUac);
                    }
                }
            }
        } else {
            // For any other code the rows are left as they are, and the error dialog appears only
            // when hadIVR is set.
            if (SysVariable.hadIVR) {
                m_smh.handleCancleIvrInvite("发起飞信语聊邀请发生错误\n点击确定返回。");
            }
        }
    }

    /**
     * parse the Start voice chat message and distribute the view processing
     * 
     * @param statusCode
     *            status code for start voice chat response
     * @param headers
     *            message headers info
     * @param body
     *            message body
     * @param bodyIndex
     *            message body start index
     */
    private void parseHandleStartVoiceChat(int statusCode, Hashtable headers,
            byte[] body, int bodyIndex) {
        // Both values stay null unless the status is 200, so on failure the handler receives
        // nulls.
        String beginTime = null;
        String[] failedUserSids = null;
        try {
            if (statusCode == 200) {
                McpNode mcpNode = new McpNode(body, bodyIndex);
                parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
                        Utility.getEvent(headers), mcpNode);
                McpNode voiceChatNode = mcpNode
                        .findNode(744642);

                if (voiceChatNode != null) {
                    beginTime = voiceChatNode
                            .getProperty(744576);
                }

                McpNode failedUsersNode = mcpNode
                        .findNode(744645);
                if (failedUsersNode != null) {
                    McpNode[] failedUserNodes = failedUsersNode
                            .getChildNodes();
                    if (failedUserNodes != null && failedUserNodes.length != 0) {
                        // A missing or empty failed-user node leaves the array null rather than
                        // zero-length.
                        failedUserSids = new String[failedUserNodes.length];
                        for (int i = 0; i < failedUserNodes.length; i++) {

                            failedUserSids[i] = failedUserNodes[i]
                                    .getProperty(744577);
                        }
                    }
                }
            }
            // Runs for every status code. If parsing throws, this call is skipped and the
            // exception is only logged.
            m_smh.handleStartVoiceChat(statusCode, beginTime, failedUserSids);
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

    public void parseSVCUnsubscribeIIC(int statusCode) {
        try {
            String info;
            // Every status other than 200 counts as failure. Both dialogs put the same exit action
            // on the confirm button.
            if (statusCode == 200) {
                info = "您的飞信业务已退订成功！\n点击确认退出飞信";
            } else {
                info = "您的飞信业务退订失败，请重试！";
            }
            Action exit = new Action(Action.TYPE_EXIT);
            Dialog tipDlg = new Dialog(info, "确定", exit, null, null, null,
                    null);
            m_cm.notifyUpperPlatform(null, 68,
                    239, tipDlg);
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

    protected void parseUnreg1ReqMessage(int statusCode, Object isQuit) {
        try {
            // A null isQuit is treated as false. Sessions are closed and the handler is told only
            // when not quitting.
            if (isQuit == null || !((Boolean) isQuit).booleanValue()) {
                LogicSet.getLogicSet().closeAllSession();
                m_smh.handleUnreg(statusCode);
            }
            // The socket is closed in both cases and flagged as a user-initiated unregister.
            Action closeSocket = new Action(Action.TYPE_CLOSE_SOCKET);
            closeSocket
                    .addParameter(" is Subjective unreg", new Boolean(true)); // Actively
                                                                              // log
                                                                              // out
                                                                              // flag
            m_cm.executeAction(closeSocket);

            m_cm.log(this.getClass(), "unreg 1 parse OK!");
            SysVariable.nextLoginState = 217;
            // When quitting, the exit action runs only after the socket close and the login-state
            // update.
            if (isQuit != null && ((Boolean) isQuit).booleanValue()) {
                m_cm.executeAction(new Action(Action.TYPE_EXIT));
            }
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

	// Parses the system configuration XML and writes its values into the stored navigation settings.

	/**
	 * Applies one system-config XML tree to the stored Nav and saves it. A null node changes
	 * nothing. Each section is applied only if it is present, so settings from an absent section
	 * keep their stored values.
	 */
	protected void parseSystemConfig(XmlNode xn)
	{
		if (xn == null)
		{
			return;
		}
		Nav sysNAV = null;
		try
		{
			// The same type id 14 is used for the lookup, add and update calls, so they all act on
			// one stored element. If the lookup throws, sysNAV stays null and a fresh Nav is
			// created below.
			sysNAV = (Nav) m_cm.getDataContainer().getBaseDataElement("nav_config", 14);

		}
		catch (ApplicationException e)
		{
			e.printStackTrace();
		}
		if (sysNAV == null)
		{
			sysNAV = new Nav();
			try
			{
				// If adding fails, parsing still goes on with this Nav, and the update at the end
				// tries again to store it.
				m_cm.getDataContainer().addDataElement(sysNAV, 14);
			}
			catch (ApplicationException e)
			{

				e.printStackTrace();
			}
		}

		// Phone and version handling runs only for a "config" root. The sections below are read
		// for any root type.
		if ("config".equals(xn.getType()))
		{
			SysConstants.system_mobile_no = xn.getProperty("mobile-no");
			//享信版本
			if(LogicSet.getLogicSet().getProperties().getString(Properties.S_PRINOFEN_VERSION).length() == 0)
			{
				LogicSet.getLogicSet().getProperties().setString(Properties.S_PRINOFEN_VERSION, SysConstants.FETIONNOWVERSION);
			}
			String userPhone = LogicSet.getLogicSet().getProperties().getString(Properties.USER_PHONE);
			String prinofenVersion = LogicSet.getLogicSet().getProperties().getString(Properties.S_PRINOFEN_VERSION);
			// Local data is wiped only on CMWAP access, and only when the stored phone differs
			// from the server's mobile-no or the stored version differs from the current one. A
			// null or blank stored phone or version never triggers the wipe.
			if(((LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP)
					&&(
							(userPhone != null && userPhone.trim().length() > 0
									&& userPhone.equals(SysConstants.system_mobile_no) == false)
									||(prinofenVersion != null && prinofenVersion.trim().length() > 0 && prinofenVersion.equals(SysConstants.FETIONNOWVERSION) == false)
							)))
			{
				LogicSet.getLogicSet().getProperties();
				Properties.cleanDB();
				//清除本地数据
				Action clearAllLocalData = new Action(Action.TYPE_CLEAR_ALL_LOCAL_DATA);
				m_cm.executeAction(clearAllLocalData);

				// The access mode is written again after the wipe, so the next start still uses
				// CMWAP.
				LogicSet.getLogicSet().getProperties().setInt(Properties.LOGIN_NET_ACCESS, SysConstants.LOGIN_NET_ACCESS_CMWAP);
				if(xn.getProperty("mobile-no") != null )
				{
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_PHONE, xn.getProperty("mobile-no"));
					LogicSet.getLogicSet().getProperties().setString(Properties.USER_INPUT_PHONE, xn.getProperty("mobile-no"));
				}
			}

			// Unless the access method was switched, both phone fields take the server's
			// mobile-no. This happens even when that attribute is absent.
			if(!SysVariable.isSwitchedAccessMethod)
			{
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_PHONE, xn.getProperty("mobile-no"));
				LogicSet.getLogicSet().getProperties().setString(Properties.USER_INPUT_PHONE, xn.getProperty("mobile-no"));
			}

		}

		XmlNode clientNode = xn.findNode("client");
		if (clientNode != null)
		{ // 存在 client 结点
			sysNAV.setParamValue(Nav.PARAM_CLIENT_VERSION, clientNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_HIGHEST, clientNode.getProperty("highest"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_COMPATIBLE, clientNode.getChildText("compatible"));
			sysNAV.setParamValue(Nav.PARAM_CLIENT_DATE, clientNode.getChildText("date"));
			XmlNode installUri = clientNode.findNode("install-uri");
			if (installUri != null)
			{
				sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_SIZE
						, installUri.getProperty("size"));
				sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT
						, installUri.getText());
			}
			sysNAV.setParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT
					, clientNode.getChildText("install-uri"));

		}
		XmlNode clientConfigNode = xn.findNode("client-config");
		if (clientConfigNode != null)
		{
			XmlNode[] children = clientConfigNode.getChildNodes();
			if (children != null && children.length > 0)
			{
				// The section version is recorded only when client-config has at least one child.
				sysNAV.setConfigVersion(Nav.VERSION_CLIENT_CONFIG, clientConfigNode.getProperty("version"));
				for (int i = 0; i < children.length; i++)
				{
					// Unknown keys are ignored. If a key repeats, the last child with that key
					// wins.
					if ("mobile-no-dist".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_MOBILE_NO_DIST, children[i].getProperty("value"));
					}
					else if ("MobileBehaviorURL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_MOBILE_BEHAVIOR_URL, children[i].getProperty("value"));
					}
					else if ("MobileErrorURL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_MOBILE_ERROR_URL, children[i].getProperty("value"));
					}
					else if ("feedback_address".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_FEEDBACK_ADDRESS, children[i].getProperty("value"));
					}
					else if("AMS_URL".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_AMS_URL, children[i].getProperty("value"));
					}
					else if("wap-vip-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_VIP_URL, children[i].getProperty("value"));
					}
					else if("wap-myspace-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_MYSPACE_URL, children[i].getProperty("value"));
					}
					else if("wap-friendspace-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_FRIENDSPACE_URL, children[i].getProperty("value"));
					}
					else if("wap-index-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_INDEX_URL, children[i].getProperty("value"));
					}
					else if("wap-weather-url".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_WEATHER_URL, children[i].getProperty("value"));
					}
					else if("zwp-url".equals(children[i].getProperty("key")))
					{
						String tempZwpUrl = children[i].getProperty("value");
						// A missing or empty zwp-url leaves all three ZWAP URLs unchanged.
						if(tempZwpUrl != null && tempZwpUrl.length() > 0)
						{
							if(!tempZwpUrl.endsWith("/"))
							{
								tempZwpUrl = tempZwpUrl + "/";
							}
							// 仅对不含 "/" 的资源名拼接前缀
							if(SysConstants.s_c_c_zwp_resource_url.indexOf("/") == -1)
							{
								// A resource name that already contains "/" is not prefixed, and
								// its Nav value is left as it was.
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_RESOUCE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_resource_url);
							}
							if(SysConstants.s_c_c_zwp_wmlpageparse_url.indexOf("/") == -1)
							{
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_WMLPAGEPARSE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_wmlpageparse_url);
							}
							if(SysConstants.s_c_c_zwp_commonpage_url.indexOf("/") == -1)
							{
								sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_COMMONPAGE_URL, tempZwpUrl + SysConstants.s_c_c_zwp_commonpage_url);
							}
						}
					}
					else if("enable-addressbook-v2".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2, children[i].getProperty("value"));
					}
					else if("enable-search-service".equals(children[i].getProperty("key")))
					{
						sysNAV.setParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE, children[i].getProperty("value"));
					}
				}
			}
		}

		XmlNode serversNode = xn.findNode("servers");
		if (serversNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_SERVERS, serversNode.getProperty("version"));
			
			//如果用户选择了wap方式登录，就走wap通道
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP)
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_WAP_CLIENT_SIGN_IN
						, serversNode.getChildText("wap-client-sign-in"));
				sysNAV.setParamValue(Nav.PARAM_SERVERS_CMWAP_SMARTPHONE_ADAPTER
						, "socket://" + serversNode.getChildText("smartphone-adapter"));
			}
			else //否则走wifi方式登录
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_WIFI_CLIENT_SIGN_IN
						, serversNode.getChildText("wifi_ssi-app-sign-in-v2"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_PIC
						, serversNode.getChildText("get-pic-code"));

				// The general SMS entry reads apply-sub-service, the same child as
				// PARAM_SERVERS_APPLY_SUB_SERVICE below.
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_SMS
						, serversNode.getChildText("apply-sub-service"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_WIFI_SMARTPHONE_ADAPTER
						, "socket://" + serversNode.getChildText("smartphone-adapter"));
			}
			Logger.log(this.getClass(), "---- server node smartphone-adapter " + "socket://" + serversNode.getChildText("smartphone-adapter"));

			sysNAV.setParamValue(Nav.PARAM_SERVERS_SUB_SERVICE
					, serversNode.getChildText("sub-service"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_GROUP_CATEGORY
					, serversNode.getChildText("group-category"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_APPLY_SUB_SERVICE
					, serversNode.getChildText("apply-sub-service"));
			sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_GENERAL_INFO
					, serversNode.getChildText("get-general-info"));
		}

		XmlNode serversNoNode = xn.findNode("service-no");
		if (serversNoNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_SERVICE_NO, serversNoNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_SERVICE_NO_IVR
					, serversNoNode.getChildText("ivr"));
			sysNAV.setParamValue(Nav.PARAM_SERVICE_NO_SMS
					, serversNoNode.getChildText("sms"));
		}

		XmlNode parametersNode = xn.findNode("parameters");
		if (parametersNode != null)
		{
			// All values are stored as raw child text. No numeric parsing or range check happens
			// here.
			sysNAV.setConfigVersion(Nav.VERSION_PARAMETERS, parametersNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_IVR_INVITE_TIMEOUT
					, parametersNode.getChildText("ivr-invite-timeout"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_IVR_PARTICIPANTS
					, parametersNode.getChildText("max-ivr-participants"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_CONVERT_SMS
					, parametersNode.getChildText("max-msg-convert-sms"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_GROUPUSER_COUNT
					, parametersNode.getChildText("max-groupuser-count"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_LENGTH
					, parametersNode.getChildText("max-msg-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_LENGTH
					, parametersNode.getChildText("max-sms-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_UNICODE
					, parametersNode.getChildText("max-sms-unicode"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_SINGLE_SMS_MAX_LENGTH
					, parametersNode.getChildText("single-sms-max-length"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BLACKLIST
					, parametersNode.getChildText("max-blacklist"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDIES
					, parametersNode.getChildText("max-buddies"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDY_LIST
					, parametersNode.getChildText("max-buddy-list"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_CHAT_BUDDIES
					, parametersNode.getChildText("max-chat-buddies"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_VOICE_CLIP_SIZE
					, parametersNode.getChildText("max-voice-clip-size"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_VOICE_CLIP_ENCODING
					, parametersNode.getChildText("voice-clip-encoding"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_GROUPCATEGORY_VERSION
					, parametersNode.getChildText("groupcategory-version"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_JOINGROUP_INVITE_COUNT
					, parametersNode.getChildText("max-joingroup-invite-count"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_PORTRAIT_FILE_TYPE
					, parametersNode.getChildText("portrait-file-type"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_MAX_PARTICIPATIONS
					, parametersNode.getChildText("maxparticipations"));
			sysNAV.setParamValue(Nav.PARAM_PARAMETERS_BATCH_SMS_MAX_RECEIVERS
					, parametersNode.getChildText("batch-sms-max-receivers"));
		}

		XmlNode httpApplicationsNode = xn.findNode("http-applications");
		if (httpApplicationsNode != null)
		{
			sysNAV.setConfigVersion(Nav.VERSION_HTTP_APPLICATIONS, httpApplicationsNode.getProperty("version"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_PHOENIX_INFO_URL
					, httpApplicationsNode.getChildText("phoenix-info-url"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_RELAY_UPLOAD_SHARE_CONTENT
					, httpApplicationsNode.getChildText("upload-share-content"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_CONFIG
					, httpApplicationsNode.getChildText("get-addressbook-config"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_INFO
					, httpApplicationsNode.getChildText("get-addressbook-info"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PERSONAL_INFO
					, httpApplicationsNode.getChildText("set-personal-info"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_WEATHER_INFO_URL
					, httpApplicationsNode.getChildText("weather-info-url") + "GetWeatherInfo.aspx");
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PORTRAIT
					, httpApplicationsNode.getChildText("set-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_GROUP_PORTRAIT
					, httpApplicationsNode.getChildText("set-group-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PORTRAIT
					, httpApplicationsNode.getChildText("get-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_GROUP_PORTRAIT
					, httpApplicationsNode.getChildText("get-group-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_DEL_PORTRAIT
					, httpApplicationsNode.getChildText("del-portrait"));
			sysNAV.setParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PERSONAL_INFO
					, httpApplicationsNode.getChildText("get-personal-info"));

			// This is an explicit WIFI test, not an else branch. Any other access value sets none
			// of these three entries.
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI)
			{
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_USER_PIC
						, httpApplicationsNode.getChildText("get-userpic-code"));

				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_SMS
						, httpApplicationsNode.getChildText("get-usersms-code"));

				// The PIC_SMS entry reads the same get-usersms-code child as the SMS entry.
				sysNAV.setParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_PIC_SMS
						, httpApplicationsNode.getChildText("get-usersms-code"));
			}

		}
		// 加载缓存变量
		loadNAVSysConstants(sysNAV);
		try
		{
			// The Nav is saved after the cached constants are loaded from it. A save failure is
			// only printed, so the in-memory values stay applied even if they were not persisted.
			m_cm.getDataContainer().updateDataElement(sysNAV, 14);
		}
		catch (ApplicationException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Turns server responses into updates of the stored properties and data elements, and notifies the
	 * upper platform through CoreModule.
	 */

	/**
	 * Copies the navigation parameters into the static SysConstants fields. Being static
	 * synchronized, two loads cannot interleave their writes. A null sysNAV leaves every field
	 * unchanged.
	 */
	static synchronized void loadNAVSysConstants(Nav sysNAV) {
		if (sysNAV != null) {
			// []=================================================================[]
			// [] CLIENT
			// []=================================================================[]
			SysConstants.system_client_version = sysNAV.getParamValue(Nav.PARAM_CLIENT_VERSION);
			SysConstants.s_c_highest = sysNAV.getParamValue(Nav.PARAM_CLIENT_HIGHEST);
			SysConstants.s_c_compatible = sysNAV.getParamValue(Nav.PARAM_CLIENT_COMPATIBLE);
			SysConstants.s_c_date = sysNAV.getParamValue(Nav.PARAM_CLIENT_DATE);
			SysConstants.s_c_install_uri_size = sysNAV.getParamValue(Nav.PARAM_CLIENT_INSTALL_URL_SIZE);
			SysConstants.s_c_install_uri_text = sysNAV.getParamValue(Nav.PARAM_CLIENT_INSTALL_URL_TEXT);
			String behaviorURL = sysNAV.getParamValue(Nav.PARAM_MOBILE_BEHAVIOR_URL);
			String errorURL = sysNAV.getParamValue(Nav.PARAM_MOBILE_ERROR_URL);
			// Both flags are recomputed on every load. A nav without the URL, or with only
			// whitespace such as "  ", turns reporting off again.
			if (behaviorURL != null && behaviorURL.trim().length() > 0) {
				SysConstants.commitMobileBehavior = true;
			} else {
				SysConstants.commitMobileBehavior = false;
			}
			if (errorURL != null && errorURL.trim().length() > 0) {
				SysConstants.commitMobileError = true;
			} else {
				SysConstants.commitMobileError = false;
			}
			SysConstants.s_c_c_feedback_address = sysNAV.getParamValue(Nav.PARAM_FEEDBACK_ADDRESS);
			SysConstants.s_c_c_mobile_no_dist = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_MOBILE_NO_DIST);

			SysConstants.s_c_c_ams_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_AMS_URL);
			SysConstants.s_c_c_wap_vip_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_VIP_URL);
			SysConstants.s_c_c_wap_myspace_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_MYSPACE_URL);
			SysConstants.s_c_c_wap_friendspace_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_FRIENDSPACE_URL);
			SysConstants.s_c_c_wap_index_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_INDEX_URL);
			SysConstants.s_c_c_wap_weather_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_WAP_WEATHER_URL);

			SysConstants.s_c_c_zwp_resource_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_RESOUCE_URL);
			SysConstants.s_c_c_zwp_wmlpageparse_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_WMLPAGEPARSE_URL);
			SysConstants.s_c_c_zwp_commonpage_url = sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ZWAP_COMMONPAGE_URL);

			// temp is the same object as SysConstants.s_h_services, so setServiceState changes the
			// shared list directly. The value must be non-null here, because length() is called on
			// it. An empty value keeps the earlier state. A non-numeric value makes parseInt throw
			// out of this method, after the client fields above are already set.
			ServicesList temp = SysConstants.s_h_services;
			if (sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2).length() > 0) {
				temp.setServiceState("7",
						Integer.parseInt(sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_ADDRESSBOOK_V2)));
			}
			if (sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE).length() > 0) {
				temp.setServiceState("FriendMatching",
						Integer.parseInt(sysNAV.getParamValue(Nav.PARAM_CLIENT_CONFIG_ENABLE_SERACH_SERVICE)));
			}

			// []=================================================================[]
			// [] SERVER
			// []=================================================================[]
			SysConstants.s_s_client_cmwap_sign_in = sysNAV.getParamValue(Nav.PARAM_SERVERS_WAP_CLIENT_SIGN_IN);
			SysConstants.s_s_client_wifi_sign_in = sysNAV.getParamValue(Nav.PARAM_SERVERS_WIFI_CLIENT_SIGN_IN);
			SysConstants.s_s_cmwap_smartphone_adapter = sysNAV.getParamValue(Nav.PARAM_SERVERS_CMWAP_SMARTPHONE_ADAPTER);
			SysConstants.s_s_wifi_smartphone_adapter = sysNAV.getParamValue(Nav.PARAM_SERVERS_WIFI_SMARTPHONE_ADAPTER);

			SysConstants.s_s_get_certificate_generalPic = sysNAV
					.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_PIC);
			SysConstants.s_s_get_certificate_generalSms = sysNAV
					.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_GENERAL_SMS);
			SysConstants.s_s_sub_svr_url = sysNAV.getParamValue(Nav.PARAM_SERVERS_SUB_SERVICE);
			SysConstants.s_s_group_category = sysNAV.getParamValue(Nav.PARAM_SERVERS_GROUP_CATEGORY);
			SysConstants.s_s_apply_sub_service = sysNAV.getParamValue(Nav.PARAM_SERVERS_APPLY_SUB_SERVICE);
			SysConstants.s_s_get_general_info = sysNAV.getParamValue(Nav.PARAM_SERVERS_GET_GENERAL_INFO);

			// This picks the active sign-in and adapter from the per-network values loaded just
			// above, so it must stay after them. If the access type is neither WIFI nor CMWAP,
			// s_s_client_sign_in and s_s_smartphone_adapter keep their previous values.
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_WIFI) {
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_wifi_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_wifi_smartphone_adapter;
			}
			if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
				SysConstants.s_s_client_sign_in = SysConstants.s_s_client_cmwap_sign_in;
				SysConstants.s_s_smartphone_adapter = SysConstants.s_s_cmwap_smartphone_adapter;
			}

			// []=================================================================[]
			// [] SERVICES
			// []=================================================================[]
			SysConstants.s_s_n_ivr = sysNAV.getParamValue(Nav.PARAM_SERVICE_NO_IVR);
			SysConstants.s_s_n_sms = sysNAV.getParamValue(Nav.PARAM_SERVICE_NO_SMS);
			// []=================================================================[]
			// [] PARAMETERS
			// []=================================================================[]
			SysConstants.s_p_ivr_invite_timeout = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_IVR_INVITE_TIMEOUT);
			SysConstants.s_p_max_ivr_participants = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_IVR_PARTICIPANTS);
			SysConstants.s_p_max_msg_convert_sms = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_CONVERT_SMS);
			SysConstants.s_p_max_groupuser_count = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_GROUPUSER_COUNT);
			SysConstants.s_p_max_msg_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_MSG_LENGTH);
			SysConstants.s_p_max_sms_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_LENGTH);
			SysConstants.s_p_max_sms_unicode = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_SMS_UNICODE);
			SysConstants.s_p_single_sms_max_length = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_SINGLE_SMS_MAX_LENGTH);
			SysConstants.s_p_max_blacklist = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BLACKLIST);
			SysConstants.s_p_max_buddies = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDIES);
			SysConstants.s_p_max_buddy_list = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_BUDDY_LIST);
			SysConstants.s_p_max_chat_buddies = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_CHAT_BUDDIES);
			SysConstants.s_p_max_voice_clip_size = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_VOICE_CLIP_SIZE);
			SysConstants.s_p_voice_clip_encoding = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_VOICE_CLIP_ENCODING);
			SysConstants.s_p_groupcateory_version = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_GROUPCATEGORY_VERSION);
			SysConstants.s_p_max_joingroup_invite_count = sysNAV
					.getParamValue(Nav.PARAM_PARAMETERS_MAX_JOINGROUP_INVITE_COUNT);
			SysConstants.s_p_portrait_file_type = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_PORTRAIT_FILE_TYPE);
			SysConstants.s_p_maxparticipations = sysNAV.getParamValue(Nav.PARAM_PARAMETERS_MAX_PARTICIPATIONS);
			SysConstants.s_p_batch_sms_max_receivers = sysNAV
					.getParamValue(Nav.PARAM_PARAMETERS_BATCH_SMS_MAX_RECEIVERS);

			// []=================================================================[]
			// [] HTTP access line 之 APPlications
			// []=================================================================[]
			SysConstants.s_h_a_phoenix_info_url = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_PHOENIX_INFO_URL);
			SysConstants.s_h_a_upload_share_content = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_RELAY_UPLOAD_SHARE_CONTENT);
			// 获取通讯录配置
			SysConstants.s_h_a_get_addressbook_config = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_CONFIG);
			// 获取通讯录信息接口
			SysConstants.s_h_a_get_addressbook_info = sysNAV
					.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_ADDRESSBOOK_INFO);
			SysConstants.s_h_a_set_personal_info = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PERSONAL_INFO);
			SysConstants.weather_info_url = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_WEATHER_INFO_URL);
			//头像设置请求URL
			SysConstants.set_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_PORTRAIT);
			SysConstants.set_group_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_SET_GROUP_PORTRAIT);
			SysConstants.get_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PORTRAIT);
			SysConstants.get_group_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_GROUP_PORTRAIT);
			SysConstants.del_portrait = sysNAV.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_DEL_PORTRAIT);
			SysConstants.s_h_a_get_personal_info = sysNAV
			.getParamValue(Nav.PARAM_HTTP_APPLICATIONS_GET_PERSONAL_INFO);
			SysConstants.get_certificate_userPic = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_USER_PIC);
			SysConstants.get_certificate_sms = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_SMS);
			SysConstants.get_certificate_picSms = sysNAV
			.getParamValue(Nav.PARAM_SERVERS_GET_CERTIFICATE_PIC_SMS);
		}
	}


	/**
	 * On 200, each field present in the personal-info node overwrites both the cached own contact
	 * and the stored property. Fields that are absent keep their old values. If that node is
	 * missing, nothing is notified at all. Any exception is only logged, and properties written
	 * before it stay written.
	 */
	protected void parseSVCSetPersonalInfo(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),
						mcpNode);
				McpNode personalNode = mcpNode.findNode(735170);
				if (personalNode != null) {
					// The own contact is found through the stored USER_URI, and the returned
					// element must be a Contact for this cast.
					Contact newPersonalInfo=(Contact) m_smh.handlegetBaseDataElement(LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI),4);
					LogicSet.getLogicSet().getProperties().getString(Properties.USER_URI);
					String temp=null;
					temp = personalNode.getProperty(735105);
					if(temp!=null){
						newPersonalInfo.setRealName(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_NAME,temp);
					}
					temp = personalNode.getProperty(735106);
					if(temp!=null){
						newPersonalInfo.setGender(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_GENDER,temp);
					}
					temp = personalNode.getProperty(735107);
					if(temp!=null){
						newPersonalInfo.setImpresa(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_IMPRESA,temp);
					}
					temp = personalNode.getProperty(735104);
					if(temp!=null){
						newPersonalInfo.setNickName(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_NICKNAME,temp);
					}
					temp = personalNode.getProperty(735108);
					if(temp!=null){
						newPersonalInfo.setBirth_date(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_BIRTHDAY,temp);
					}
					temp = personalNode
					.getProperty(735123);
					if(temp!=null){
						newPersonalInfo.setPersonalEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_PERSONAL_EMAIL,temp);
					}
					temp = personalNode
					.getProperty(735125);
					if(temp!=null){
						newPersonalInfo.setOtherEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_OTHER_EMAIL,temp);
					}
					temp = personalNode
					.getProperty(735124);
					if(temp!=null){
						newPersonalInfo.setWorkEmail(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_WORK_EMAIL,temp);
					}

					temp = personalNode
					.getProperty(735121);
					if(temp!=null){
						newPersonalInfo.setWorkPhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_WORK_PHONE,temp);
					}
					temp = personalNode
					.getProperty(735122);
					if(temp!=null){
						newPersonalInfo.setOtherPhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_OTHER_PHONE,temp);
					}
					temp = personalNode
					.getProperty(735120);
					if(temp!=null){
						newPersonalInfo.setHomePhone(temp);
						LogicSet.getLogicSet().getProperties().setString(Properties.USER_HOME_PHONE,temp);
					}
					// The updated contact is sent first (4, 213), then the success text (59, 211).
					m_cm.log(this.getClass(), personalNode.toString());
					m_cm.notifyUpperPlatform(null, 4, 213, newPersonalInfo);
					m_cm.notifyUpperPlatform(null, 59, 211, "保存成功！");
					m_cm.log(this.getClass(), "set personal info parse OK!");
				}
			} else {
				m_cm.notifyUpperPlatform(null, 59,
						211,
						"保存失败！");
				m_cm.log(this.getClass(), "SVC_SetPersonalInfo error code:"
						+ statusCode);
			}
		} catch (Exception e) {
			m_cm.log(this.getClass(), e);
		}
	}
	/**
	 * There is no try/catch here, so exceptions reach the caller. Event 76 adds to the blacklist
	 * and 77 removes from it. Any other event still builds an empty Contact and looks it up with a
	 * null URI.
	 */
	protected void parseSVCHandleBlacklist(int statusCode, long reqCallId, int reqCseqId,
			Hashtable headers, byte[] body, int bodyIndex) {
		int event=Utility.getEvent(headers);
		if (statusCode == 200) {
			McpNode mcpNode = new McpNode(body, bodyIndex);
			this.parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),
					mcpNode);
			// The response carries one of two container layouts. The first is checked, and the
			// other is used when it is absent.
			McpNode contactsNode = mcpNode.findNode(740546);
			McpNode blackListNode=null;
			if (contactsNode != null) {
				contactsNode.getProperty(740482);
				blackListNode=contactsNode.findNode(740547);
			}else{
				contactsNode = mcpNode.findNode(740802);
				contactsNode.getProperty(740737);
				blackListNode=contactsNode.findNode(740803);
			}
			McpNode[] blockedNode= blackListNode.getChildNodes();
			// Each child node is one contact. An empty list updates nothing.
			if(blockedNode!=null&&blockedNode.length>0){
				for(int i=0;i<blockedNode.length;i++){
					Contact contact=new Contact();
					if(event==76){
						String localName=(blockedNode[i].getProperty(740481));
						contact.setLocalName(localName);
						contact.setUri(blockedNode[i].getProperty(740480));
						m_smh.handleAddToBlacklist(blockedNode[i].getProperty(740480),blockedNode[i].getProperty(740481));
						m_cm.log(this.getClass(),"SVC_AddToBlacklist parse OK!");
					}else if(event==77){
						contact.setUri(blockedNode[i].getProperty(740736));
						m_smh.handleRemoveFromBlacklist(blockedNode[i].getProperty(740736));
						m_cm.log(this.getClass(),"SVC_RemoveFromBlacklist parse OK!");
					}
					// The contact is read back by URI after the add or remove, so isBlocked()
					// gives the new state. Every call record whose address equals that mobile
					// number is updated: 4 when blocked, 2 otherwise. Each one is saved and pushed
					// to the upper platform.
					Contact handledContact= (Contact) m_smh.handlegetBaseDataElement(contact.getUri(),0);
					if(handledContact!=null&&handledContact.getMobile_no()!=null){
						// The call records are fetched again for every blocked node, inside the
						// loop.
						BaseDataElement[] callRecords=m_smh.handlegetBaseDataElements(null,13);
						CallRecord gotCorrespondedCallRecord;
						if(callRecords!=null){
						for (int j = 0; j < callRecords.length; j++) {
							gotCorrespondedCallRecord=(CallRecord) callRecords[j];
							if(gotCorrespondedCallRecord.getAddress()!=null&&gotCorrespondedCallRecord.getAddress().equals(handledContact.getMobile_no())){
							// mark the matching call records by the contact's blacklist state
							if (handledContact.isBlocked()) {
								gotCorrespondedCallRecord.setFeatuerType((byte) 4);
							}else{
								gotCorrespondedCallRecord.setFeatuerType((byte) 2);
							}
							m_smh.handleUpdateDataElement(gotCorrespondedCallRecord, 13);
							m_cm.notifyUpperPlatform(null, 13, 213, gotCorrespondedCallRecord);
							}
						}
						}
					}
				}
			}
		}else if(statusCode==520){
			// Status 520 is treated as the blacklist being full. The user sees a dialog and
			// nothing is changed locally.
			m_cm.showSimpleDialog("黑名单个数已达最大！");
			m_cm.log(this.getClass(),"您的黑名单人数达到上限，不能再添加");
		}else{
			m_cm.log(this.getClass(),"添加黑名单错误");
		}
	}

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
		for (int j = 0; j < tagCategoryIds.length; j++){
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

	/**
	 * Turns server responses and notifications into handler calls, stored settings and upper-platform
	 * notices. Most parsers fill an McpNode through parseMcpBody before reading it by numeric node and
	 * property ids.
	 */

	
	private void parseGetAms(XmlNode xn) {
		if (xn != null) {
			XmlNode appNode = xn.findNode("applications");
			// store ams version
			if (appNode != null) {
				LogicSet.getLogicSet().getProperties().setString(
						Properties.USER_AMS_VERSION,
						appNode.getProperty("version"));

				// store ams
				XmlNode[] itemsNode = appNode.getChildNodes();
				BaseDataElement[] amsAppList = null;
				if (itemsNode != null && itemsNode.length > 0) {
					amsAppList = new BaseDataElement[itemsNode.length];
					for (int i = 0; i < itemsNode.length; i++) {
						if (itemsNode[i] == null)
							continue;
						String type = itemsNode[i].getProperty("type");
						String url = null;
						String iconUrl = null;
						String downloadurl = null;
						Vector channel = new Vector();
						String name = itemsNode[i].getProperty("name");
						String description = itemsNode[i]
								.getProperty("description");

						XmlNode itemChildNodes[] = itemsNode[i].getChildNodes();
						if (itemChildNodes != null && itemChildNodes.length > 0) {
							for (int j = 0; j < itemChildNodes.length; j++) {
								if ("param".equals(itemChildNodes[j].getType())) {
									String key = itemChildNodes[j]
											.getProperty("key");
									if ("icon".equals(key)) {
										iconUrl = itemChildNodes[j].getText();
									} else if ("url".equals(key)) {
										url = itemChildNodes[j].getText();
									} else if ("download-url".equals(key)) {
										downloadurl = itemChildNodes[j]
												.getText();
									}
								} else if ("channel".equals(itemChildNodes[j]
										.getType())) {
									// The channel entry is always four strings in the order icon,
									// name, url, package.
									String[] channelStringArray = {
											itemChildNodes[j]
													.getChildText("icon"),
											itemChildNodes[j]
													.getChildText("name"),
											itemChildNodes[j]
													.getChildText("url"),
											itemChildNodes[j]
													.getChildText("package") };
									channel.addElement(channelStringArray);
								}
							}
						}
						// Type "news" maps to 2; a missing or any other type stays 0.
						int itemType = 0;
						if (type != null) {
							if (type.equals("news")) {
								itemType = 2;
							}
						}
						BaseDataElement temp = m_smh.handleAmsApplication(name,
								itemType, 
								description, channel, url, iconUrl, downloadurl, i);
						// A null item leaves its slot null, and i is passed on as the position, so
						// slots keep the server order even with gaps.
						amsAppList[i] = temp;
					}
				}

				// clear local ams
				Action clearLocalAms = new Action(Action.TYPE_CLEAR_DATA);
				// The clear action, the 214 notice with an empty array, then the add and the 211
				// notice must run in this order, so the upper layer sees the old list emptied
				// before the new one arrives. With no items the local list is still cleared and
				// nothing is added.
				clearLocalAms.addParameter("object", Utility.getIntegerByValue(5));
				m_cm.executeAction(clearLocalAms);
				// notify upper platform
				m_cm.notifyUpperPlatform(null, 5,
						214,
						new AMSData[0]);
				if (amsAppList != null) {
					m_smh.handleAddDataElements(amsAppList, 5);
					m_cm.notifyUpperPlatform(null, 5,
							211, amsAppList);
				}
			}
			// The news version is stored even when there is no applications node.
			XmlNode newsNode = xn.findNode("news");
			if (newsNode != null) {
				Properties properties = LogicSet.getLogicSet().getProperties();
				properties.setString(Properties.USER_NEWS_VERSION, newsNode.getProperty("version"));
			}
		}
	}

	private void parseWeatherInfo(XmlNode xn) {
		if (xn != null) {
			String city = "";
			String time = "";
			Vector weatherVector = new Vector();
			XmlNode[] itemsNode = xn.getChildNodes();
			if (itemsNode != null) {
				Vector amsWeatherVec = new Vector();
				int i;
				for (i = 0; i < itemsNode.length; i++) {
					XmlNode childNode = itemsNode[i];
					if ("weather".equals(childNode.getType())) {
						XmlNode [] weatherNodes = childNode.getChildNodes();
						if (weatherNodes != null) {
							String date = "";
							String code = "";
							String description = "";
							String temperature = "";
							String wind_direction = "";
							String wind_power = "";
							for (int m = 0; m < weatherNodes.length; m++) {
								String type = weatherNodes[m].getType();
								if ("date".equals(type)) {
									date = weatherNodes[m].getText();
								} else if ("code".equals(type)) {
									code = weatherNodes[m].getText();
								} else if ("description".equals(type)) {
									description = weatherNodes[m].getText();
								} else if ("temperature".equals(type)) {
									temperature = weatherNodes[m].getText();
								}
							}
							weatherVector.addElement(new String[] { date, code,
									description, temperature, wind_direction,wind_power });
						}
					} else if ("display".equals(childNode.getType())) {
						XmlNode[] displayNodes = childNode.getChildNodes();
						if (displayNodes != null) {
							for (int n = 0; n < displayNodes.length; n++) {
								if ("city".equals(displayNodes[n].getType())) {
									city = displayNodes[n].getText();
								} else if ("time".endsWith(displayNodes[n]
										.getType())) {
									time = displayNodes[n].getText();
								}
							}
						}
					}
					BaseDataElement temp = m_smh.handleWeatherInfo(city, time,
							weatherVector);
					if (temp != null) {
						// Each non-null result from handleWeatherInfo consumes the oldest queued
						// forecast, so one forecast entry is dropped for every weather element
						// produced; wind direction and power always stay empty strings.
						weatherVector.removeElementAt(0);
						amsWeatherVec.addElement((Object)temp);
					}
				}
				int size = amsWeatherVec.size();
				BaseDataElement[] amsWeatherList = new BaseDataElement[size];
				for (i = 0; i < size; i++) {
					amsWeatherList[i] = (BaseDataElement) amsWeatherVec.elementAt(i);
				}
				if (amsWeatherList!=null) {
					m_cm.notifyUpperPlatform(null, 9,
							211, amsWeatherList);
					m_smh.handleDeleteAllElementsByType(9);
					m_smh.handleAddDataElements(amsWeatherList, 9);

				} else {
					amsWeatherList = m_smh.handlegetBaseDataElements(null, 9);
					m_cm.notifyUpperPlatform(null, 9,
							211, amsWeatherList);
				}
			}
		}
	
		
	}
	
	/*
	 * 解析设置个人配置的响应
	 */
	
	protected void parseSVCSetPersonalConfig(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {

		// Only a 200 response is parsed; any exception is logged and dropped.
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				mcpNode.findNode(735426);
			} catch (Exception e) {
				m_cm.log(getClass(), e);
			}

		}
	}
	
	/* 短信部分*/

	protected void parseHandleMsgSendSMS(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, Action action,
			int bodyIndex) {
		// The session is looked up by the To header. After any error message, the contact's SMS
		// receive setting is checked, and the session is always updated and re-notified.
		IMSession ims = m_cm.getImsessionByUri(Utility.getTo(headers));
		if (statusCode == 486) {
			String reason = "短信超过上限,发送失败.";
			McpNode mcpNode = new McpNode(body,bodyIndex);
			parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
					Utility.getEvent(headers), mcpNode);
			McpNode errorNode = mcpNode.findNode(414914);
			if(errorNode!=null){
				String temp=errorNode.getProperty(414848);
				// Monthly and daily limits get their own text; any other reason keeps the general
				// over-limit message.
				if("sms-monthly-limit".equals(temp)){
					reason="月短信超过上限,发送失败.";
				}else if("sms-daily-limit".equals(temp)){
					reason="日短信超过上限,发送失败.";
				}
			}

			String time = Utility.getTimeinView();
			(ims).addMessage(time, null, reason, 9);
		} else if (statusCode == 404) {
			String time = Utility.getTimeinView();
			(ims).addMessage(time, null, "接收者不存在,发送失败.",
					9);
		}
		try {
			String uri=ims.getTargetUri();
			Contact contact = (Contact) (m_smh.handlegetBaseDataElement(uri,
					0));
			if (!contact.canReceivePrinofenSMS()) {
				
				String	time = Utility.getTimeinView();
				//短信发送失败,对方拒绝接收!通知用户
				(ims).addMessage(time, null, "短信发送失败,对方拒绝接收!",
						9);
					
			} 
			m_cm.getDataContainer().updateDataElement(ims,
					7);
			m_cm.notifyUpperPlatform(null,
					7, 213, ims);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}

	}

	
	
	/* 离线消息发送失败时的错误提示 */
	protected void parseHandleMsgOfflineMessage(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, Action action,
			int bodyIndex) {
		switch (statusCode) {
		// 用户不存在。
		case 404:
			m_cm.showSimpleDialog("用户不存在。该用户可能已经暂停或关闭了飞信服务。");
			break;
		// 对方离线消息存储空间满。
		case 520:
			m_cm.showSimpleDialog("对方离线消息存储空间满。");
			break;
		// 发送消息数已超上限
		case 486:
			m_cm.showSimpleDialog("对不起，您的短信发送数已超上限。");
			break;
		default:
			break;
		}
	}
	/* P2P、临时会话处理 */
	private void parseHandleInviteImUac(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, Action action) {
		String targetUri = Utility.getTo(headers);
		m_smh.handleInviteImUac(reqCallId, reqCseqId, statusCode, targetUri,
				action);
	}

	protected void parseHandleMsgImUac(int statusCode, Action action) {
		if (statusCode != 200) {
			String message = (String) action.getParameter("message");
			// For a non-200 status the action must carry a Long under "callid".
			long callID = ((Long)action.getParameter("callid")).longValue();
			m_smh.handleErrorMesImUas(callID, statusCode, message);
		}
	}

	protected void parseNTFGroup(Hashtable heanders, byte[] body, int bodyIndex,
			int method, int event) {

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);

		McpNode[] presenceNodes;
		McpNode eventNode = mcpNode.findNode(220096);
		if (eventNode == null) {
			// Without node 220096 the body carries a single presence node under 220099; otherwise
			// every child of the event node is processed.
			presenceNodes = new McpNode[] { mcpNode.findNode(220099) };
		} else
			presenceNodes = eventNode.getChildNodes();

		for (int i = 0; i < presenceNodes.length; i++) {

			String type = presenceNodes[i].getProperty(220032);
			String groupUri = presenceNodes[i].getProperty(220033);
			// The member URI is read from the first child of each presence node. Types other than
			// UserEntered and UserLeft are ignored.
			String mumberUri = presenceNodes[i].getChildNodes()[0]
					.getProperty(220034);
			if ("UserEntered".equals(type)) {
				m_smh.handleUserEnterOnMuliti(mumberUri, groupUri);
			} else if ("UserLeft".equals(type)) {
				m_smh.handleUserLeftOnMuliti(mumberUri, groupUri);
			}
		}
	}

	protected void parseHandlerAddparticipant(int statusCode) {
		if (statusCode == 200) {
			// 暂时do nothing
		} else if (statusCode == 520) {
			m_smh.handleCreateTemporaryGroupError(statusCode);
		}
	}

	protected void parseAckImUas(Hashtable headers) {
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);

		// This matches only the IVR invite last stored by parseInviteImUas; every other ACK with a
		// From header goes to the message or temp-group path, and an ACK without From is ignored.
		if (callID == SysVariable.tempCallID) {// IVR命令
			m_smh.handleAckImUasIvrImession(callID, cseqID);
		} else {// 其它命令
			String uri = Utility.getFrom(headers);
			if (uri != null) {
				String fromUri = Utility.uriToSid(uri);
				m_cm.requireOriginalRequest(callID, cseqID, true);
				// Sids starting with "TG" are temporary groups; everything else is a one-to-one
				// session.
				if (fromUri.startsWith("TG")) {
					m_smh.handleAckImUasTempGroupImession(callID, cseqID, uri);
				} else {
					m_smh.handleAckImUasMessageImession(callID, cseqID, uri);
				}
			}
		}
	}
	
	protected void parseInviteImUas(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event, boolean supportAMR) {
		Vector sup = Utility.getSupported(headers);

		// 判断对方是否支持微语音
		boolean supportVoiceClip = false;
		if (sup != null && sup.size() > 0) {
			for (Enumeration en = sup.elements(); en.hasMoreElements();) {
				String temp = (String) en.nextElement();
				if (temp.equals("VoiceClip"))
					supportVoiceClip = true;
			}
		}

		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, method, event, mcpNode);
		String bodyText = mcpNode.getText();

		String uri = Utility.getFrom(headers);
		long callID = Utility.getCallID(headers);
		int cseqID = Utility.getCSeq(headers);

		// "m=message" is tested before "m=ivr", so a body containing both is treated as a message
		// invite. Any other body is answered with 488.
		if (bodyText.indexOf("m=message") >= 0) {
			String fromUri = Utility.uriToSid(uri);
			// Senders whose sid starts with "TG" never get AMR support, whatever the caller passed
			// in.
			boolean z = (fromUri.startsWith("TG") ? false : supportAMR);
			
			m_smh.handleTringInviting(callID, cseqID, uri);
			m_smh.handleRspImInviting(callID, cseqID, uri,supportVoiceClip, z);
		} else if (bodyText.indexOf("m=ivr") >= 0) {
			// While an IVR session is already running, a second IVR invite is rejected in the
			// background through a type 6 action instead of being shown; the flag set below
			// records that.
			if (SysVariable.hadIVR) {
				Action timeOutAction = new Action(Action.TYPE_SERVER_MSG);
				timeOutAction.addParameter("callid", new Long(Utility.getCallID(headers)));
				timeOutAction.addParameter("cseqid", new Integer(Utility.getCSeq(headers)));
				timeOutAction.addParameter("object",uri);
				timeOutAction.setServerMsgType(Action.SER_MES_TYPE_INVITE_RSP_TIMEOUT);
				m_cm.executeAction(timeOutAction);
				SysVariable.ivrInviteBackgroundReject = true;
			} else {
				// These three values are kept for the later ACK: parseAckImUas sends any ACK whose
				// call id equals tempCallID to the IVR handler.
				SysVariable.tempCallID = Utility.getCallID(headers);
				SysVariable.tempCseqID = Utility.getCSeq(headers);
				SysVariable.tempFromUri = Utility.getFrom(headers);
				m_smh.handleInvitingIVR(uri);
			}
		} else {
			m_smh.handleToServerRsp(callID, cseqID, method, 488);
		}

	}
	
	protected void parseSVCSetGlobalPermission(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode personalConfig = mcpNode.findNode(741826);
				//如果body中没有globalPermission元素,解析为空.
				String value= personalConfig.getProperty(741760);
				if(value!=null){
					//更新本地全局权限设置
					LogicSet.getLogicSet().getProperties().setString(Properties.S_GLOBAL_PERMISSION, value);
					m_cm.showSimpleDialog("保存成功！");
					m_cm.log(getClass(), "parse GetGlobalPermission ok");
				}else{
					m_cm.showSimpleDialog("保存失败！");
					m_cm.log(getClass(), "SVC_SetGlobalPermission error code:" + statusCode);
				}
			} else {
				m_cm.showSimpleDialog("保存失败！");
				m_cm.log(getClass(), "SVC_SetGlobalPermission error code:" + statusCode);
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}

	
	/*
	 * 处理用户在线状态: 
	 */
	protected void parseSVCSetPresence(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex,
			Action action) {
		try {
			if (statusCode == 200) {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				McpNode presenceNode = mcpNode.findNode(735938);
				//获取用户在线状态.
				String basicStatusCode=null;
				/*初始化短信在线状态*/
				String smsStatusTime=null;
				if(presenceNode!=null){
					McpNode tempNode= presenceNode.findNode(735939);
					if(tempNode!=null){
						basicStatusCode=tempNode.getProperty(735872);
					}
					tempNode=presenceNode.findNode(735940);
					if(tempNode!=null&&"sms".equals(tempNode.getProperty(735874))){
						smsStatusTime=tempNode.getText();
					}
					//解析成功
					m_cm.log(getClass(), "set presence parse OK.");
					//保存用户更新的在线状态
					boolean isHide = false;
					// Hiding depends only on whether the parameter is present, not on its value.
					if (action.getParameter("persenceStatus_hide") != null) {
						isHide = true;
					}
					//设置成功,更新下本地在线状态,短信上下线提醒设置
					m_smh.handleSetPresence(basicStatusCode,smsStatusTime,isHide);
				}	
			} else {
				// On failure a dialog appears only when the request changed the SMS online status
				// to a non-empty value.
				if(action.getParameter("smsOnlineStatus")!=null&&((String)action.getParameter("smsOnlineStatus")).length()!=0){
					m_cm.showSimpleDialog("保存失败！");
				}
			}
		} catch (Exception e) {
			m_cm.log(getClass(), e);
		}
	}


	private void getContactPortrait(Contact ctt, String portrait_file_type,
			String size, String portraitCrc) {

		// crc为0时不需要获取头像
		if (!(null != ctt.getPortrait_crc() && ctt.getPortrait_crc().equals(
				"0"))) {
			Action action = new Action(Action.TYPE_SERVER_MSG);
			action.setServerMsgType(Action.SER_MES_TYPE_GET_CONTACT_PORTRAIT);
			action.addParameter("object", ctt);// Contact
			action.addParameter("fileSize", size);
			action.addParameter("fileType", portrait_file_type);
			action.addParameter("is redirected url",Boolean.FALSE);
			action.addParameter("get portrait url", SysConstants.get_portrait);
			// The CRC parameter is added only when one was given.
			if (portraitCrc != null) {
				action.addParameter("portrait_crc", portraitCrc);
			}
			m_cm.executeAction(action);
		}
	}

	private void parseNTFPGInviteJoinGroup(Hashtable headers, byte[] body,
			int bodyIndex, int method, int event) {
		McpNode mcpNode = new McpNode(body, bodyIndex);
		parseMcpBody(body, bodyIndex, Utility.getMethod(headers), Utility.getEvent(headers),mcpNode);
		McpNode groupNode = mcpNode.findNode(752578);
		String groupUri = groupNode.getProperty(752512);
		Hashtable users = parseInviteJoin(groupNode);
		//处理被邀请加入群
		m_smh.handleInviteJoinGroup(200, users, groupUri);
	}
	
	
	private void parseSVCHandleInviteJoinGroup(int statusCode, Action action) {
		String clusterUri=((Cluster) action.
				getParameter("object")).getId();
		String clusterName=(String)action.
				getParameter("cluster name");
		m_smh.handleInviteJoinGroup(statusCode, clusterUri, clusterName);
	}
	


	private void parseSVCPGGetGroupInfo(int statusCode, long reqCallId,
			int reqCseqId, Hashtable headers, byte[] body, int bodyIndex) {
		if (statusCode == 200) {
			try {
				McpNode mcpNode = new McpNode(body, bodyIndex);
				parseMcpBody(body, bodyIndex, Utility.getMethod(headers),
						Utility.getEvent(headers), mcpNode);
				// 解析群信息
				parseGroupInfo(mcpNode);
				m_cm.log(getClass(), "parse PGGetGroupInfo OK!");
			} catch (Exception e) {
				m_cm.log(getClass(), e);
			}
		}
	}

	private void parseSVCSetContactsInfo(int statusCode, long reqCallId,
			int reqCseqId, Action action) {
		if (statusCode == 200) {
			Contact contact = (Contact)action.getParameter("object");
			// The Feike version is saved before the new-Feike flag is cleared, then the stored
			// contact is updated and the upper layer is notified.
			m_cm.saveFeikeVersion(contact.getUri(), contact.getFeikeVersion());
			contact.setHadNewFeike(false);
			m_smh.handleUpdateDataElement(contact, 0);
			m_cm
					.notifyUpperPlatform(
							null,
							0,
							213, contact);
		}
	}
	
	/**
	 * 登录时选择分组方式
	 * 
	 * @param groups 默认分组
	 */
	private void notifyGroupsWhenLogin(Group[] groups) {
		String storedGroupMode = LogicSet.getLogicSet().getProperties()
				.getString(Properties.GROUP_BY_MODE);
		// Mode "1" groups by online, SMS-online and offline, and mode "2" by client type in seven
		// groups. A missing, empty or other mode uses the groups from the server. Each group uses
		// the same string for id and name.
		if (storedGroupMode != null && storedGroupMode.length() != 0) {
			if (storedGroupMode.equals("1")) {
				Group online = new Group("在线",
						"在线");
				Group smsOnline = new Group("短信在线",
						"短信在线");
				Group offline = new Group("离线",
						"离线");
				Group[] modeGroups = { online, smsOnline, offline };

				m_smh.handleAddDataElements(modeGroups, 1);

			} else if (storedGroupMode.equals("2")) {
				Group pc = new Group("PC",
						"PC");
				Group phoneClient = new Group(
						"手机终端",
						"手机终端");
				Group wap = new Group("WAP",
						"WAP");
				Group smsOnline = new Group("短信在线",
						"短信在线");

				Group mobileBuddy = new Group(
						"手机好友",
						"手机好友");
				Group Offline = new Group("离线",
						"离线");
				Group robot = new Group("机器人",
						"机器人");
				Group[] modeGroups = { pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
				m_smh.handleAddDataElements(modeGroups, 1);

			} else {
				m_smh.handleAddDataElements(groups, 1);
			}
		} else {
			m_smh.handleAddDataElements(groups, 1);
		}
	}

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
						Contact mobileContact=(Contact) LogicSet.getLogicSet().getBaseDataElement(uri, 0);
						m_smh.handleDeleteDataElement(uri, 0);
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
