package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import cn.com.prinofen.ftlb.model.Properties;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

class ServerMsgParser {
    private final CoreModule	m_cm;
    private final ServerMsgHandler m_smh;

    private IAlgorithm					m_algorithm;

    protected void parseNTFPresense(Hashtable heanders, byte[] body, int bodyIndex, int method, int event) {
        McpNode mcpNode = new McpNode(body, bodyIndex);
        parseMcpBody(body, bodyIndex, method, event, mcpNode);
        McpNode presenceNodes[] = mcpNode.findNode(216771).getChildNodes();
        Contact tempContact = null;
        Vector tempVector = new Vector();
        BaseDataElement[] cts = (BaseDataElement[]) this.m_smh.handlegetBaseDataElements(null, 0);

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
                    byte[] K = Utility.toBinaryArray("3132333435363738393031323334353637383930313233343536373839303132");
                    byte[] H1 = m_algorithm.SHA_1(("prinofen.com.cn:" + user_pwd).getBytes("UTF-8"));
                    byte[] H2 = m_algorithm.SHA_1(Utility.join(Utility.intToByte(Integer
                            .valueOf(user_id).intValue()), H1));
                    byte[] data = Utility.join(nonce_byte, H2, K);
                    byte[] encryptResultDecimal = m_algorithm
                            .RSAEncrypt(data, new BigInteger(n), new BigInteger(e));
                    String encryptResult = Utility.toHex(encryptResultDecimal);
                    // 发送第2次REG请求
                    Action regII = new Action(6);
                    regII.setServerMsgType(103);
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
                    Action loginAction = new Action(6);
                    loginAction.addParameter("c_callid", new Long(1));
                    loginAction.addParameter("duplicate", new Boolean(false));
                    loginAction.setServerMsgType(101);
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
                    Action loginAction = new Action(6);
                    loginAction.addParameter("c_callid", new Long(1));
                    loginAction.addParameter("duplicate", new Boolean(false));
                    loginAction.setServerMsgType(101);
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
}
