package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMMessage;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import java.util.Vector;

public class LogicSet {

    private CoreModule m_cm;

    public void subscrib(int subscribeID, Contact subscribeObj) {
        switch(subscribeID) {
            // The empty cases fall through, so all three ids build the same action before the
            // inner switch picks the message type.
            case 231:

            case 233:

            case 234:
                Action act = new Action(6);
                act.addParameter("c_callid", new Long(5L));

                switch(subscribeID) {
                    // Id 231 needs a non-null contact; a null one reports an empty-contact error
                    // to the data listener.
                    case 231:
                        if (subscribeObj != null) {
                            act.setServerMsgType(100);
                            act.addParameter("object", subscribeObj);
                        } else {
                            notifyPlatformDataListener(59,
                                                           211,
                                                           "联系人为空");
                        }
                        break;

                    case 233:
                        act.addParameter("Subscribe service id", "FriendMatching");
                        act.setServerMsgType(119);
                        notifyPlatformViewListener(3, null);
                        break;

                    case 234:
                        act.addParameter("Subscribe service id", "7");
                        act.setServerMsgType(119);
                        notifyPlatformViewListener(3, null);
                }
                sendActionRequest(act);
                break;

            // Any other id reports an invalid-parameter error and sends nothing.
            default:
                notifyPlatformDataListener(59,
                                               211,
                                               "参数无效");
        }
    }

    /**
     * Takes the same ids as subscrib. Id 231 sends type 118 with no service id; the other two send
     * type 120 with their service id. The view listener is notified after every valid request.
     */
    public void unsubscribe(int ID) {
        switch(ID) {
            case 231:
            case 233:
            case 234:
                Action act = new Action(6);
                switch(ID){
                    case 231:
                        act.setServerMsgType(118);
                        break;
                    case 233:
                        act.addParameter("Subscribe service id", "FriendMatching");
                        act.setServerMsgType(120);
                        break;
                    case 234:
                        act.addParameter("Subscribe service id", "7");
                        act.setServerMsgType(120);
                        break;
                }
                sendActionRequest(act);
                notifyPlatformViewListener(3, null);
                break;

            default:
                notifyPlatformDataListener(59,
                                               211,
                                               "参数无效");
        }
    }

    public void inviteOpenPrinofen(String phoneNo, String desc) {
        Action act = new Action(6);
        act.setServerMsgType(136);
        act.addParameter("object", phoneNo);
        act.addParameter("desc", desc);
        sendActionRequest(act);
    }

    public boolean isVipServiceRegister() {
        Properties prop = LogicSet.getLogicSet().getProperties();
        getLogicSet().getProperties();
        // The user's own contact is looked up under type 4 by the USER_URI property and must
        // exist.
        Contact contact = (Contact)getBaseDataElement(prop.getString(Properties.USER_URI),
                                                          4);
        return contact.isVip();
    }

    /**
     * Linear scan of all type 0 elements. Contacts with no mobile number are skipped, and a null
     * phone never matches.
     */
    public boolean isPrinofenFriend(String phone) {
        BaseDataElement[] contacts = getBaseDataElements(null,0);
        if(contacts != null){
            for (int i = 0; i < contacts.length; i++) {
                String st = ((Contact)contacts[i]).getMobile_no();
                if(st != null&&st.equals(phone)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A state of -1 means the service is unavailable; only otherwise is the subscription itself
     * checked.
     */
    public boolean isMatchServiceisRegister() {
        return (SysConstants.s_h_services.getserviceState("FriendMatching") != -1) ?
                SysConstants.s_h_services.isSubscriber("FriendMatching") : false;
    }

    public boolean isMatchServicesAvalible() {
        return SysConstants.s_h_services.getserviceState("FriendMatching")!=-1;
    }

    /**
     * Raw state, -1 when the service is unavailable.
     */
    public int getMatchServicesState() {
        return SysConstants.s_h_services.getserviceState("FriendMatching");
    }

    public boolean isPimServiceisRegister() {
        return (SysConstants.s_h_services.getserviceState("7") != -1) ?
                SysConstants.s_h_services.isSubscriber("7") : false;
    }

    /**
     * Stops at the second session with unread messages. Also returns true when no session has any,
     * and false when there are no visible sessions.
     */
    public boolean isOnlyOneSessionHaveUnreadMsg() {
        BaseDataElement[] alls = getSessionList();
        if (alls != null) {
            int counter = 0;
            int len = alls.length;
            for (int i = 0; i < len; i++) {
                IMSession ses = (IMSession) alls[i];
                if (ses.getNewMsgCount() != 0) {
                    counter++;
                }
                if (counter >= 2) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void closeSession(IMSession sess) {
        if (sess == null) {
            return;
        }
        switch (sess.getImType()) {
        case 6:
            // An IVR session sends a hang-up only if it has not started and the state is not 224,
            // and then only while the state is 222. The sender side picks action 45 or 42 from
            // getIvrSessionState; the receiving side replies with type 165 using the stored
            // temporary call and cseq ids.
            if ((sess.isIvrStarted == false) && (SysVariable.sysState != 224)) {
                if (sess.m_isIVRSender) {
                    if (SysVariable.sysState == 222) {
                        if (sess.getIvrSessionState() == true) {
                            Action act = new Action(45);
                            m_cm.executeAction(act);
                        } else {
                            Action act = new Action(42);
                            m_cm.executeAction(act);
                        }
                    }
                } else {
                    if (SysVariable.sysState == 222) {
                        Action act = new Action(6);
                        act.addParameter("callid", new Long(SysVariable.tempCallID));
                        act.addParameter("cseqid", new Integer(SysVariable.tempCseqID));
                        act.addParameter("object", sess.m_IVRAttenderInfo[0][0]);
                        act.setServerMsgType(165);
                        sendActionRequest(act);
                    }
                }
            }
            // Cleared for every type 6 session, whether or not a hang-up was sent.
            SysVariable.hadIVR = false;
            /* 确保未读消息清零 */
            sess.setNewMsgCount(0);
            deleteDataElement(sess.getId(), 7);
            break;
        case 7:
            // A type 7 session is hidden and emptied, not deleted, so it drops out of
            // getSessionList but stays in the store. The matching cluster, if found, is announced
            // too.
            sess.setIsHide(true);
            sess.cleanMessageContainer();
            sess.setNewMsgCount(0);
            String imUri = sess.getTargetUri();
            Cluster clstr = (Cluster) getBaseDataElement(imUri,
                    3);
            if (clstr != null) {
                notifyPlatformDataListener(3,
                                           213,
                                           clstr);
            }
            updateDataElement(sess, 7);
            notifyPlatformDataListener(7, 212, sess);
            break;
        case 8:
            sess.setSessionState((byte) 2);
            sess.setCallId(0);
            sess.setCseqId(0);
            deleteDataElement(sess.getId(), 7);
            break;
        default:
            // The stored copy is read before it is deleted so that, if one existed, it is the
            // object saved and reported after the switch instead of the caller's instance.
            IMSession tempSess = (IMSession) getDataElement(sess.getId(), 7);
            if (SysVariable.sysState == 222) {
                Action act = new Action(6);
                act.setServerMsgType(145);
                act.addParameter("callid", new Long(sess.getCallId()));
                act.addParameter("cseqid", new Integer(sess.getCseqId()));
                act.addParameter("target", sess.getTargetUri());
                sendActionRequest(act);
            }
            sess.setSessionState((byte) 2);
            sess.setCallId(0);
            sess.setCseqId(0);
            deleteDataElement(sess.getId(), 7);
            isSessionExistInMemory(sess.getId());
            if (tempSess != null) {
                sess = tempSess;
            }
            break;
        }
        // Runs for every non-null session: messages are saved, then both the data listener and the
        // upper platform are told the session closed.
        sess.saveMsgWhenCloseSession();
        notifyPlatformDataListener(7, 212, sess);
        m_cm.notifyUpperPlatform(null, 69, 212, sess);
    }

    /**
     * Walks a snapshot array from last to first. Sessions already hidden are not in the list and
     * are not closed again.
     */
    public void closeAllSession() {
        BaseDataElement[] sessions = getSessionList();
        if (sessions != null) {
            int len = sessions.length - 1;
            for (int i = len; i >= 0; i--) {
                IMSession ses = (IMSession) sessions[i];
                closeSession(ses);
            }
        }
    }

    /**
     * Returns null rather than an empty array when no session is visible, so every caller must
     * null-check. Hidden sessions are left out.
     */
    public BaseDataElement[] getSessionList() {
        BaseDataElement[] sessions =
                (BaseDataElement[]) getBaseDataElements(null,7);
        Vector vect = new Vector();
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                IMSession ses = (IMSession) sessions[i];
                if (!ses.getIsHide()) {
                    vect.addElement(sessions[i]);
                }
            }
        }
        BaseDataElement[] temp;
        int len = vect.size();
        if (len == 0) {
            temp = null;
        } else {
            temp = new BaseDataElement[len];
            for (int i = 0; i < len; i++) {
                temp[i] = (BaseDataElement) vect.elementAt(i);
            }
        }
        return temp;
    }

    /**
     * Returns an empty array when visible sessions exist but none is of type 2, 3 or 8, and null
     * only when there are no visible sessions. getSmsSessionCount reports 0 for both.
     */
    public BaseDataElement[] getSmsSessionList() {
        BaseDataElement[] sessions = getSessionList();
        Vector vector = new Vector();
        BaseDataElement[] temp;
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                IMSession ses = (IMSession) sessions[i];
                if (ses.getImType() == 2
                        || ses.getImType() == 3
                        || ses.getImType() == 8) {
                    vector.addElement(ses);
                }
            }
            temp = new BaseDataElement[vector.size()];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = (BaseDataElement) vector.elementAt(i);
            }
        } else {
            temp = null;
        }
        return temp;
    }

    public int getSmsSessionCount() {
        BaseDataElement[] bases = getSmsSessionList();
        if(bases!=null)
            return bases.length;
        else
            return 0;
    }

    /**
     * -1 when no core module is set, so it can be told apart from a real count of 0.
     */
    public int getOnlineContactNum() {
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_ONLINE_CONTACT) : -1;
    }

    public int getUnreadMsgNum() {
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_IMMESSAGE) : -1;
    }

    public int getSessionNum() {
        return (m_cm != null) ?
                    m_cm.getNumCounter(CoreModule.COUNTER_IMSESSION) : -1;
    }

    /**
     * fileBody must be non-null. The first type 4 element is taken as the logged-in contact, so at
     * least one must exist.
     */
    public void uploadFile(IMSession iSession, String filename,
            byte[] fileBody, String fileType) {
        if (iSession != null) {
            String sTime = Utility.getTimeinView();
            Contact loginContact = (Contact) getBaseDataElements(null,
                    4)[0];
            IMMessage uploadFileMessage = iSession.createMessage(sTime,
                                                                            loginContact,
                                                                            "开始上传文件",
                                                                            11);
            uploadFileMessage.setFileMessageState((byte) 0);
            uploadFileMessage.setFileName(filename);
            uploadFileMessage.setFileSize(fileBody.length);
            uploadFileMessage.setFileBody(fileBody);
            uploadFileMessage.setFileType(fileType);
            //设置聊天记录中的时间
            uploadFileMessage.setChatTime(System.currentTimeMillis());
            
            int maxCount;
            if(fileBody.length<=8192){
                maxCount=1;
            }else{
                // Ceiling of length/8192, the number of 8192-byte chunks. For 20000 bytes, 2 full
                // chunks hold 16384 and 3616 bytes remain, so maxCount is 3; 16384 bytes gives
                // exactly 2. An empty body also gives 1, through the first branch.
                maxCount=(int)(fileBody.length%8192==0?(fileBody.length/8192):(fileBody.length/8192+1));
            }
            uploadFileMessage.setMaxCount(maxCount);
            uploadFileMessage.setCurrentCount(0);
            iSession.updateMessage(uploadFileMessage);

            Action act = new Action(6);
            act.setServerMsgType(200);
            //目标URI
            act.addParameter("target", iSession.getTargetUri());
            act.addParameter("file name", filename);
            act.addParameter("object", fileBody);
            act.addParameter("fileType", fileType);
            act.addParameter("file session", iSession);
            act.addParameter("file message", uploadFileMessage);
            // 判断 callid和cseqid
            if (iSession.getCallId() != 0) {
                act.addParameter("callid",
                                 new Long(iSession.getCallId()));
                act.addParameter("cseqid",
                                 new Integer(iSession.getCseqId()));
            }

            // Looked up as type 0 by the target URI, and must not be null.
            Contact contact = (Contact)(getBaseDataElement(iSession.getTargetUri(),
                                                               0));
            // There are three paths. A contact that is SMS-online gets the file directly, with the
            // type switched to 183 and c_callid 7. A session in state 1 gets the type 200 request
            // as built. Any other session is marked inviting and only a 108 session request
            // carrying the file message is sent; the file action built above is not sent from
            // here. Every path stores and announces the session before sending.
            if (contact.isSmsOnline()) {
                act.setServerMsgType(183);
                act.addParameter("c_callid", new Long(7L));
                act.addParameter("is voice", Boolean.FALSE);
                updateDataElement(iSession, 7);
                notifyPlatformDataListener(7,
                                               213, iSession);
                sendActionRequest(act);
            } else if (iSession.getSessionState() == 1) {
                updateDataElement(iSession, 7);
                notifyPlatformDataListener(7,
                                               213, iSession);
                sendActionRequest(act);
            } else {
                iSession.setInviting(true);
                Action sessionAct = new Action(6);
                sessionAct.setServerMsgType(108);
                sessionAct.addParameter("target", iSession.getTargetUri());
                sessionAct.addParameter("supportAMR", Boolean.FALSE);
                sessionAct.addParameter("is init upload file session", Boolean.TRUE);
                sessionAct.addParameter("is voice", Boolean.FALSE);
                sessionAct.addParameter("file message", uploadFileMessage);
               updateDataElement(iSession, 7);
               notifyPlatformDataListener(7,
                                               213, iSession);
               sendActionRequest(sessionAct);
            }
        }
    }

    /**
     * Only the first chunk is requested here, starting at 0 with c_callid 7; the message is marked
     * receiving and announced before the request goes out.
     */
    public void downloadFile(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            Action act = new Action(6);
            act.setServerMsgType(184);
            act.addParameter("c_callid", new Long(7L));
            act.addParameter("file name", message.getFileName());
            act.addParameter("fileSize", String.valueOf(message.getFileSize()));
            act.addParameter("download url", message.getFileReceiveDownLoadUrl());
            act.addParameter("file start postion", new Long(0));
            act.addParameter("is voice", Boolean.FALSE);
            // Parsing the decimal text widens the size to long. A negative size or one too big for
            // an int array returns before any message state changes, and the action built above is
            // dropped.
            long fileSize=Long.parseLong(String.valueOf(message.getFileSize()));
            if (fileSize < 0 || fileSize > Integer.MAX_VALUE) {
                return;
            }
            // The full-size receive buffer is allocated up front, before any chunk arrives.
            byte[] body=new byte[(int)fileSize];
            message.setFileBody(body);
            // End positions are inclusive, so the first request asks for at most 8192 bytes
            // (0..8191). A file of exactly 8192 bytes takes the else branch with the same end. A
            // zero-length file gives an end of -1.
            if(fileSize>8192){
                act.addParameter("file end postion", new Long(8191));
            }else{
                act.addParameter("file end postion", new Long(fileSize-1));
            }
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            // 判断 callid和cseqid
            if (iSession.getCallId() != 0) {
                act.addParameter("callid",
                                 new Long(iSession.getCallId()));
                act.addParameter("cseqid",
                                 new Integer(iSession.getCseqId()));
            }

            message.setBody("正在接收文件");
            message.setFileMessageState((byte) 1);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            m_cm.notifyUpperPlatform( null, 7,
                                     213,iSession);
            sendActionRequest(act);
        }
    }

    /**
     * Action 62 with c_callid 7 cancels a file transfer; cancelVoice uses 8, matching the ids the
     * voice requests use.
     */
    public void cancelShareContent(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            Action act = new Action(62);
            act.addParameter("c_callid",new Long(7L));
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            sendActionRequest(act);
        }
    }

    /**
     * Local only: the message is marked state 6 and stored, and no request goes to the server.
     */
    public void denyShareContent(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            message.setBody("已拒绝文件传输");//设置聊天记录中的消息头字符串,形成自己保存的消息
            message.setFileMessageState((byte) 6);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            notifyPlatformDataListener(7,
                                           213, iSession);
        }
    }

    /**
     * Mirrors uploadFile with type 157. It has no SMS-online path, and its invite carries is voice
     * TRUE.
     */
    public void sendVoiceMsg(IMSession iSession, String filename,
            byte[] fileBody, String fileType) {
        if (iSession != null) {
            String sTime = Utility.getTimeinView();
            Contact loginContact = (Contact) getBaseDataElements(null,
                    4)[0];
            IMMessage uploadVoiceMessage= iSession.createMessage(sTime,loginContact,
                                                                            "开始发送语音消息",
                                                                            13);
            uploadVoiceMessage.setFileMessageState((byte) 0);
            uploadVoiceMessage.setFileName(filename);
            uploadVoiceMessage.setFileSize(fileBody.length);
            uploadVoiceMessage.setFileBody(fileBody);
            uploadVoiceMessage.setFileType(fileType);
            //设置聊天记录中的时间
            uploadVoiceMessage.setChatTime(System.currentTimeMillis());
            
            // Same chunk count as uploadFile: 20000 bytes gives 3.
            int maxCount;
            if(fileBody.length<=8192){
                maxCount=1;
            }else{
                maxCount=(int)(fileBody.length%8192==0?(fileBody.length/8192):(fileBody.length/8192+1));
            }
            uploadVoiceMessage.setMaxCount(maxCount);
            uploadVoiceMessage.setCurrentCount(0);
            iSession.updateMessage(uploadVoiceMessage);

            Action act = new Action(6);
            act.setServerMsgType(157);
            //目标URI
            act.addParameter("target", iSession.getTargetUri());
            act.addParameter("file name", filename);
            act.addParameter("object", fileBody);
            act.addParameter("fileType", fileType);
            act.addParameter("file session", iSession);
            act.addParameter("file message", uploadVoiceMessage);

            if (iSession.getCallId() != 0) {
                act.addParameter("callid",new Long(iSession.getCallId()));
                act.addParameter("cseqid",new Integer(iSession.getCseqId()));
            }

            if (iSession.getSessionState() ==1) {
                updateDataElement(iSession, 7);
                this.notifyPlatformDataListener(7,
                                                    213,
                                                    iSession);
                sendActionRequest(act);
            } else {
                iSession.setInviting(true);

                Action sessionAct = new Action(6);
                sessionAct.setServerMsgType(108);
                sessionAct.addParameter("target", iSession.getTargetUri());
                sessionAct.addParameter("supportAMR", Boolean.FALSE);
                sessionAct.addParameter("is init upload file session",Boolean.TRUE);
                sessionAct.addParameter("is voice", Boolean.TRUE);
                sessionAct.addParameter("file message", uploadVoiceMessage);

                updateDataElement(iSession, 7);
                this.notifyPlatformDataListener(7,
                                                    213,
                                                    iSession);
                sendActionRequest(sessionAct);
            }
        }
    }

    /**
     * Mirrors downloadFile, but with c_callid 8 and is voice TRUE.
     */
    public void receiverVoiceMsg(IMSession iSession, IMMessage message) {
        if (iSession != null && message != null) {
            Action act = new Action(6);
            act.setServerMsgType(184);
            act.addParameter("c_callid", new Long(8L));

            act.addParameter("file name", message.getFileName());//文件名
            act.addParameter("fileSize", String.valueOf(message.getFileSize()));//文件总大小
            act.addParameter("download url", message.getFileReceiveDownLoadUrl());//下载url

            //断点续传中需要的参数，需要文件的起点和终点
            //第一次下载用：
            act.addParameter("file start postion", new Long(0));
            // 判断是普通文件还是语音文件
            act.addParameter("is voice", Boolean.TRUE);
            long fileSize=Long.parseLong(String.valueOf(message.getFileSize()));
            if (fileSize < 0 || fileSize > Integer.MAX_VALUE) {
                return;
            }
            byte[] body=new byte[(int)fileSize];
            message.setFileBody(body);
            //第一次下载设置终点，断点续传每次下载8192个字节
            if(fileSize>8192){
                act.addParameter("file end postion", new Long(8191));
            }else{
                act.addParameter("file end postion", new Long(fileSize-1));
            }
            //用来存储如果发生暂停或取消下载所需要的参数
            act.addParameter("file session", iSession);
            act.addParameter("file message", message);
            // 添加call_id和cseq_id
            if (iSession.getCallId() != 0) {
                act.addParameter("callid", new Long(iSession.getCallId()));
                act.addParameter("cseqid", new Integer(iSession.getCseqId()));
            }
            message.setBody("正在接收语音消息");
            message.setFileMessageState((byte) 1);
            iSession.updateMessage(message);
            updateDataElement(iSession,7);
            m_cm.notifyUpperPlatform( null, 7,
                                     213,iSession);
            sendActionRequest(act);
        }
    }

    public void cancelVoice(IMSession session, IMMessage message) {
        if (session != null && message != null) {
            Action act = new Action(62);
            act.addParameter("c_callid", new Long(8L));
            act.addParameter("file session", session);
            act.addParameter("file message", message);
            sendActionRequest(act);
        }
    }

    public void denyVoice(IMSession session, IMMessage message) {
        if (session != null && message != null) {
            message.setBody("已拒绝语音消息");//设置聊天记录中的消息头字符串,形成自己保存的消息
            message.setFileMessageState((byte) 6);
            session.updateMessage(message);
            updateDataElement(session,7);
            notifyPlatformDataListener(7,
                                           213, session);
        }
    }

    /**
     * Sends only when ssic is non-empty. The result says whether the request was sent, not whether
     * any data came back.
     */
    public boolean getPersonalInfo(int[] properties) {
        boolean flag = false;
        String ssic = m_cm.m_ssic;
        if (ssic != null && !ssic.equals("")) {
            Action act = new Action(6);
            act.setServerMsgType(208);
            act.addParameter("object", properties);
            sendActionRequest(act);
            flag = true;
        }
        return flag;
    }

    public boolean testNickNameIsLegal(String name) {
        boolean flag = true;
        // Validation runs on the trimmed name. Each failure shows a dialog and returns false.
        name = Utility.quanjiaoSpaceTrim(name);
        if (name == null || name.equals("")) {
            m_cm.showSimpleDialog("请输入昵称");
            flag = false;
        } else {
            boolean isNull=true;
            for(int i=0;i<name.length();i++){
                // Each substring is one character, so only a name made wholly of '\n' characters
                // counts as empty; a '\r' counts as content.
                if(!name.substring(i,i+1).equals(
                                     "\n")&&
                     !name.substring(i,i+1).equals("\r\n")){
                    isNull=false;
                }
            }
            if (isNull) {
                m_cm.showSimpleDialog("显示名称不能为空.");
                flag = false;
            }
        }
        return flag;
    }
}
