package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.XmlNode;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

// Routes each server response to the parse method for its message type.
class ServerMsgParser
{
    /**
     * Core module used here for logging, upper-platform notifications and sending follow-up
     * actions.
     */
    private final CoreModule m_cm;
    /**
     * Handler used for UI updates, local data lookups and login side effects.
     */
    private final ServerMsgHandler m_smh;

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
            case 100 :
                try {
                    // An empty body is treated as a registration failure. Both handleRegFail and
                    // the upper platform are notified with null targets.
                    if (body.length > 0) {
                        String msg = new String(body, "UTF-8");
                        XmlNode xn = parseXML(msg);
                        parseRegIIC(action, xn);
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
            case 101 :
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
            case 102 :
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
                            Action LoginAction = new Action(6);// 新建用户登录Action
                            LoginAction.addParameter("c_callid", new Long(1L));
                            // Set explicitly because case 101 unboxes this parameter. False lets
                            // the retried login run the update check after the config arrives.
                            LoginAction.addParameter("duplicate", new Boolean(
                                    false));
                            LoginAction.setServerMsgType(101);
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
            case 103 :
                System.out.println("ServerParser L-790 reg-2 recevied ------------>>>>>>>>>>>>>>>>>>>");
                // REG-2 gets the call and sequence ids and the headers but not the body.
                parseREG_2(statusCode, reqCallId, reqCseqId, headers);
                break;
            case 121 :
                m_cm.log(getClass(), "REG3 statusCode is : " + statusCode);
                break;

            case 122 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_UNREG_1_REQMESSAGE");
                // The action's "object" parameter is passed on unchanged as the quit indicator.
                Object isQuit = action.getParameter("object");
                parseUnreg1ReqMessage(statusCode, isQuit);
                break;
            case 124 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetPresence");
                parseSVCSetPresence(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;

            case 123 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetPersonalInfo");
                parseSVCSetPersonalInfo(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 198 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_SVC_SETCONTACTINFO");
                parseSVCSetContactsInfo(statusCode, reqCallId, reqCseqId, action);
                break;
            case 125 :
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
            case 119 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SUBSCRIBESERVICE");
                parseSVCSubscribeService(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 120 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_UNSUBSCRIBESERVICE");
                parseSVCUnSubscribeService(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 126 :
                parseSVCAddBuddy(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;

            case 127 :
                parseSVCDeleteBuddy(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            case 130 :
                parseSVCSetBuddyInfo(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;

            case 132 :
                parseSVCSetBuddyLists(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            // Three message types share one parser; it receives no message type, only the response
            // data.
            case 133 :
            case 134 :
            case 135 :
                parseSVCHandleBuddyList(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 136 :
                parseSVCInviteMobileUser(statusCode);
                break;
            case 137 :
                parseSVCHandleContactRequest(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 140 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_GetGlobalPermission");
                parseSVCGetGlobalPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 141 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_GetContactPermission");
                parseSVCGetContactsPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 142 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetGlobalPermission");
                parseSVCSetGlobalPermission(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 143 :
                parseSVCSetContactsPermission(statusCode);
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SetContactPermission");
                break;

            case 138 :
            // Both message types share one parser, which receives no message type.
            case 139 :
            	System.out.println("enter 494--------------wrapper SER_MES_TYPE_SVC_REMOVEFROMBLACKLIST---------->>>>>>>>>>>>>>>>>>>> 494");
                parseSVCHandleBlacklist(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 128 :
                parseSVCDeleteChatFriend(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 129 :
                parseSVCDeleteMobileBuddy(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 153 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_MATCHFRIENDS");
                parseSVCMatchFriends(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex, action);
                break;
            case 170 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_SETPERSONALCONFIG");
                parseSVCSetPersonalConfig(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 214 :
            	// 获取群列表
            	System.out.println("recevied get cluster list ----------------------------->>>>>>>>>>>>> line 998");
                parseSVCGetClusterList(statusCode, headers, body, bodyIndex);
                break;

            case 154 :
                parseSVCPGSearchGroup(action, statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;

            case 155 :
                parseSVCPGApplyGroup(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;
            case 156 :
                parseSVCPGQuitGroup(statusCode, reqCallId, reqCseqId, headers,
                        body, bodyIndex);
                break;

            case 172 :
                parseSVCPGGetGroupInfo(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 175 :
                parseSVCPGInviteJoinGroup(statusCode, reqCallId, reqCseqId,
                        headers, body, bodyIndex);
                break;
            case 176 :
                // Only the status and the originating action are passed; the body is not read for
                // this type.
                parseSVCHandleInviteJoinGroup(statusCode, action);
                break;
            case 160 :
                parseHandleKeepAlive(statusCode, headers);
                break;
            case 108 :
                parseHandleInviteImUac(statusCode, reqCallId, reqCseqId,
                        headers, action);
                break;
            case 149 :
                parseHandleInviteIvrUac(statusCode, reqCallId, headers, body);
                break;
            case 152 :
                parseHandleStartVoiceChat(statusCode, headers, body, bodyIndex);
                break;
            case 106 :
                parseHandleMsgOfflineMessage(statusCode, reqCallId, reqCseqId,
                        headers, body, action, bodyIndex);
                break;
            case 105 :
                parseHandleMsgImUac(statusCode, action);
                break;
            case 145 :
                parseHandleByeImUac(statusCode, headers, reqCallId);
                break;
            case 147 :
                parseHandlerAddparticipant(statusCode);
                break;
            case 146 :
                parseHandleCreateTemporaryGroup(statusCode);
                break;
            case 118 :
                m_cm.log(getClass(),
                        "onRequestStateChange -> SER_MES_TYPE_SVC_UNSUBCRIBEIIC");
                parseSVCUnsubscribeIIC(statusCode);
                break;

            case 107 :
                parseHandleMsgSendSMS(statusCode, reqCallId, reqCseqId, headers,
                        body, action, bodyIndex);
                break;
            case 194 :
                parseHandlePGSendSMS(statusCode, reqCallId, reqCseqId, headers,
                        body, action, bodyIndex);
                break;
            case 157 :
                parseHandleOptVoiceClip(statusCode, headers, body, bodyIndex,
                        action);
                break;
            case 179 :
                parseGetAddressBook(statusCode, body, action);
                break;
            case 178 :
                parseSetAddressBook(statusCode, body, action);
                break;
            case 196 :
                parseGetAddressBookConfig(statusCode, body, action);
                break;
            case 181 :
                parseGetGeneralInfo(statusCode, action, body);
                break;
            case 182 :
                parseSetPersonalInfo(body);
                break;
            case 183 :
                parseUploadShareContent(statusCode, body, action);
                break;
            case 184 :
                parseDownloadShareContent(statusCode, body, headers, action);
                break;
            case 186 :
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
            case 215 :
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
            case 187 :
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
            case 188 :
                parseWAP(statusCode, body, headers, action);
                break;
            case 189 :
            // All three message types share parseZWP, which gets the action and so can tell them
            // apart if it needs to.
            case 190 :
            case 191 :
                parseZWP(statusCode, body, headers, action);
                break;
            case 192 :
                parseWAPRes(statusCode, body, headers, action);
                break;
            case 195 :
                try {
                    // Any parse failure of the weather data is logged and otherwise ignored.
                    XmlNode xn = parseXML(new String(body, "UTF-8"));
                    parseWeatherInfo(xn);
                } catch (Exception e) {
                    m_cm.log(getClass(), e);
                }
                break;

            // The braces scope this case's statements to the case.
            case 171 : {

                Logger.log(getClass(),
                        "---------------get response for getting group category list");
                parseGetGroupCategory(statusCode, body);
                break;
            }
            case 213 :
                // 注册1
                System.out.println("ServerParser L-786 parser REG-1 recevied ---------------->>>>>>>>>>>>>");
                // The cnonce stored on the request action is handed back so REG-1 can be processed
                // with it.
                String cnonce = (String) action.getParameter("cnonce");
                parseREG_1(cnonce, statusCode, reqCallId, reqCseqId, headers);
                break;
            case 212 :
                // 获取安全码
                boolean isLoginIsCancel = false;
                if (!isLoginIsCancel) {
                    try {
                        XmlNode xn = parseXML(new String(body, "UTF-8"));
                        parseGetSecurityCode(xn, action);
                    } catch (Exception e) {
                        m_cm.log(getClass(), e);
                    }
                }
                break;
            case 208 :
                try {
                    XmlNode xn = parseXML(new String(body, "UTF-8"));
                    parseGetPensonalInfo(statusCode, xn, action);
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
                // 获取个人信息
                break;
            case 201 :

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
            case 205 :
                // 设置联系人头像
                parseSetPortrait(statusCode, body, action, headers);
                break;
            case 202 :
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
            case 206 :
                // 修改群组头像
                parseSetClusterPortrait(statusCode, body, action);
                break;
            case 207 :
                parseDelPortrait(statusCode, body, action);
                break;
            case 209 :

                parseDownloadVoiceMsg(statusCode, body, headers, action);
                break;
            case 200 :
                parseSearchShareContent(statusCode, headers, body, bodyIndex,
                        action);
                break;
            case 210 :
                parseCancelShareContent(statusCode, action);
                break;
            case 203 :
                parseNotifiShareContent(statusCode, action);
                break;
            case 211 :
                parseMsgShareContent(statusCode, action);
                break;
            default :
                break;
        }
    }

}
