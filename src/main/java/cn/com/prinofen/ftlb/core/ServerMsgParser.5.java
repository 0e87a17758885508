package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import java.util.Hashtable;
import java.util.Vector;

/*
 *  服务器消息解析器-解析服务器的应答消息
 */
class ServerMsgParser {
    private final CoreModule m_cm;
    private final ServerMsgHandler m_smh;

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
}
