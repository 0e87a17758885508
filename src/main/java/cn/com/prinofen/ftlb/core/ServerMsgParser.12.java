package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.McpNode;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns server responses into state changes on sessions, handler callbacks or follow-up actions
 * run through the core module.
 */
class ServerMsgParser {
    private final CoreModule m_cm;
    private final ServerMsgHandler m_smh;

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
                        Action ackIvrUac = new Action(6);
                        ackIvrUac.setServerMsgType(150);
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
                        Action ackIvrUac = new Action(6);
                        ackIvrUac.setServerMsgType(150);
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
            Action exit = new Action(2);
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
            Action closeSocket = new Action(32);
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
                m_cm.executeAction(new Action(2));
            }
        } catch (Exception e) {
            m_cm.log(this.getClass(), e);
        }
    }

}
