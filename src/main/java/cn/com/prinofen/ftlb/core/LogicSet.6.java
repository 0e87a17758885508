package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.ICall;
import cn.com.prinofen.ftlb.interfaces.ISMS;
import cn.com.prinofen.ftlb.interfaces.listener.CallCountListener;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.SMS;
import cn.com.prinofen.ftlb.model.SMSGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LogicSet {
    private CoreModule m_cm;
    long readLocalContactsEnd;
    long readLocalContactsStart;
    private int m_keyAbilityState = 0;
    private RequestDispatch m_requestHandler = new RequestDispatch();

    public void setCallCountListener(CallCountListener cl) {
        ICall icall = (ICall) getAbility(256);
        if (icall != null) {
            icall.setCallCountListener(cl);
        }
    }

    public void deletePhoneBook(String pimContactID) {
        Action delPimAction = new Action(87);
        delPimAction.addParameter("object", pimContactID);
        sendActionRequest(delPimAction);
    }

    public String getPersonalScoreValue() {
        String scoreValue = getLogicSet().getProperties().getString(Properties.USER_SCORE_VALUE);
        return scoreValue;
    }

    public String getPersonalExperience() {
        String experience = getLogicSet().getProperties().getString(Properties.USER_EXPERIENCE);
        return experience;
    }

    /**
     * Drops the first 5 characters when isStartFor12520 matches, otherwise the first 3 when
     * isStartFor86 matches, then removes every '-'. Only the first contact whose mobile number
     * equals the result is returned.
     */
    public Contact getContactByPhoneNo(String phoneNo) {
        Contact ctt;
        if (phoneNo == null) {
            ctt = null;
        } else {
            if (Utility.isStartFor12520(phoneNo)) {
                phoneNo = phoneNo.substring(5);
            } else {
                if (Utility.isStartFor86(phoneNo)) {
                    phoneNo = phoneNo.substring(3);
                }
            }
            phoneNo = Utility.trimChar(phoneNo, '-');
            BaseDataElement[] bdes = null;
            try {
                bdes = getBaseDataElements(null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(getClass(), "读取联系人信息异常！");
            }
            // Returns null when the contact list could not be read or no contact qualifies.
            if (bdes != null) {
                for (int i = 0; i < bdes.length; i++) {
                    ctt = (Contact) bdes[i];
                    // Only flags 0 and 1 are searched, and blocked contacts and relation states 0
                    // and 2 are skipped.
                    if (ctt.getFlag() == 0 || ctt.getFlag() == 1) {
                        if (!ctt.isBlocked() && ctt.getRelation_Status() != 0 && ctt.getRelation_Status() != 2) {
                            if (ctt.getMobile_no() != null && ctt.getMobile_no().equals(phoneNo)) {
                                return ctt;
                            }
                        }
                    }
                }
                return null;
            }
            ctt = null;
        }
        return ctt;
    }

    public void sendOneVsOneMSG(String msg, IMSession imsParam) {
        // In state 224 the text goes out as SMS through sendSMS instead.
        if (SysVariable.sysState != 224) {
            Logger.log(getClass(), new StringBuffer().append("will send one vs one msg time:").append(System.currentTimeMillis()).toString());
            IMSession ims = imsParam;
            Contact receiver = null;
            String selfUri = getLogicSet().getProperties().getString(Properties.USER_URI);
            Hashtable attends = ims.getAttenders();
            Enumeration en = attends.keys();
            // The receiver is the first attender whose URI differs from the user's own. If none is
            // found, nothing is sent.
            while (en.hasMoreElements()) {
                String uri = (String) en.nextElement();
                if (uri != null && !uri.equals(selfUri)) {
                    receiver = (Contact) getBaseDataElement(uri, 0);
                    break;
                }
            }
            if (receiver != null) {
                // A blocked receiver gets only a notice, and nothing is echoed or sent.
                if (receiver.isBlocked()) {
                    notifyPlatformDataListener(59, 211, "对方已经被加入黑名单，不能发送消息！");
                    return;
                }
                m_cm.addSendBypastLanguage(msg);
                String time = Utility.getTimeinView();
                // The local copy is added to the session before the send request.
                addText(ims, msg, (Contact) getBaseDataElements(null, 4)[0], time, 0);
                Action sendMsg = new Action(6);
                sendMsg.setServerMsgType(104);
                // Outside state 222 the target is the SMS-prefixed mobile number, falling back to
                // the SID when the number is empty. In state 222 it is the session's target URI.
                if (SysVariable.sysState != 222) {
                    String telNum = receiver.getMobile_no();
                    if (telNum == null || telNum.length() == 0) {
                        telNum = receiver.getSID();
                    }
                    telNum = new StringBuffer().append(SysConstants.s_s_n_sms).append(telNum).toString();
                    // The target is added only when the prefixed string is longer than 6
                    // characters.
                    if (telNum != null && telNum.length() > 6) {
                        sendMsg.addParameter("target", telNum);
                    }
                } else {
                    sendMsg.addParameter("target", ims.getTargetUri());
                }
                // callid and cseqid are sent only when the session has a non-zero call id.
                if (ims.getCallId() != 0) {
                    sendMsg.addParameter("callid", Long.valueOf(ims.getCallId()));
                    sendMsg.addParameter("cseqid", new Integer(ims.getCseqId()));
                }
                sendMsg.addParameter("message", msg);
                Logger.log(getClass(), new StringBuffer().append("will enter core module time:").append(System.currentTimeMillis()).toString());
                m_cm.executeAction(sendMsg);
                return;
            }
            return;
        }
        sendSMS(msg, imsParam);
    }

    public void sendMultiMsg(IMSession ims, String msg) {
        // Only type 4 sessions are sent. Any other type is only logged.
        if (ims.getImType() == 4) {
            m_cm.addSendBypastLanguage(msg);
            sendMsg(ims, msg);
            return;
        }
        Logger.log(getClass(), "IMSession type is wrong!");
    }

    public void sendMultiPrinofenSMS(IMSession ims, String msg) {
        // Null or empty text is ignored.
        if (!(msg == null || msg.equalsIgnoreCase(""))) {
            BaseDataElement[] self = getBaseDataElements(null, 4);
            String time = Utility.getTimeinView();
            m_cm.addSendBypastLanguage(msg);
            // The previous last message is marked as taken before the new text is added.
            if (ims.getLastMessage() != null) {
                ims.getLastMessage().setHadGet(true);
            }
            addText(ims, msg, (Contact) self[0], time, 10);
            Hashtable attenders = ims.getAttenders();
            if (attenders != null) {
                Enumeration e = attenders.keys();
                // One request per attender, so each attender receives the text separately.
                while (e.hasMoreElements()) {
                    Action sendMsg = new Action(6);
                    sendMsg.setServerMsgType(107);
                    sendMsg.addParameter("target", (String) e.nextElement());
                    sendMsg.addParameter("message", msg);
                    sendActionRequest(sendMsg);
                }
            }
        }
    }

    /**
     * Requests a new group with the "1v1 to multi" flag false. The previous peer's URI is passed
     * separately under s_no_mess_t_mul.
     */
    protected void handleAddParticipantsSingleToMulti(Vector vec, String alreadyExistAttend) {
        Action createTemporaryGroup = new Action(6);
        createTemporaryGroup.setServerMsgType(146);
        createTemporaryGroup.addParameter("object", vec);
        createTemporaryGroup.addParameter("is 1v1 to multi session", Boolean.valueOf(false));
        createTemporaryGroup.addParameter("s_no_mess_t_mul", alreadyExistAttend);
        sendActionRequest(createTemporaryGroup);
    }

    /**
     * Removes URIs that already attend from vec, which changes the caller's Vector. Only the
     * remaining URIs are invited.
     */
    protected void handleAddParticipantsToMulti(Vector vec, IMSession ims) {
        if (ims != null) {
            Enumeration enu = ims.getAttenders().keys();
            while (enu.hasMoreElements()) {
                String tmp = enu.nextElement().toString();
                if (vec.contains(tmp)) {
                    vec.removeElement(tmp);
                }
            }
            // A one-to-one session is turned into a multi-party session (type 4) here, before any
            // request is sent.
            if (ims.getImType() == 1) {
                ims.setImType((byte) 4);
                boolean imsNotInit = false;
                // A session still in state 0 has not been set up, so the local user becomes its
                // resource URI and is treated as its owner below.
                if (ims.getSessionState() == 0) {
                    ims.setResourceUri(getLogicSet().getProperties().getString(Properties.USER_URI));
                    imsNotInit = true;
                }
                // As owner, the former peer joins the invite list and a new temporary group is
                // requested. The cseq increments only on an established session (state 1) and
                // restarts at 1 otherwise.
                if (getLogicSet().getProperties().getString(Properties.USER_URI).equals(ims.getResourceUri())) {
                    vec.addElement(ims.getTargetUri());
                    if (ims.getSessionState() == 1) {
                        ims.autoAddCseqId();
                    } else {
                        ims.setCseqId(1);
                    }
                    ims.setSessionState((byte) 0);
                    Action createTempGroupAction = new Action(6);
                    createTempGroupAction.setServerMsgType(146);
                    // The call id is sent unless the session was just initialised here with no
                    // call id.
                    if (!imsNotInit || ims.getCallId() != 0) {
                        createTempGroupAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                    }
                    createTempGroupAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                    createTempGroupAction.addParameter("object", vec);
                    createTempGroupAction.addParameter("is 1v1 to multi session", Boolean.valueOf(true));
                    sendActionRequest(createTempGroupAction);
                    openSession(ims);
                    return;
                }
                // When the local user is not the owner, the existing session is updated with the
                // new list instead of creating a group.
                ims.autoAddCseqId();
                Action updateSessionAction = new Action(6);
                updateSessionAction.setServerMsgType(148);
                updateSessionAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                updateSessionAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                updateSessionAction.addParameter("target", ims.getTargetUri());
                updateSessionAction.addParameter("object", vec);
                sendActionRequest(updateSessionAction);
                openSession(ims);
                return;
            } else if (ims.getImType() == 4) {
                // Sends one request per new participant, and each request takes the next cseq.
                Enumeration en = vec.elements();
                while (en.hasMoreElements()) {
                    ims.autoAddCseqId();
                    Action updateSessionAction = new Action(6);
                    updateSessionAction.setServerMsgType(147);
                    updateSessionAction.addParameter("callid", Long.valueOf(ims.getCallId()));
                    updateSessionAction.addParameter("cseqid", new Integer(ims.getCseqId()));
                    updateSessionAction.addParameter("tempGroupUrl", ims.getTargetUri());
                    updateSessionAction.addParameter("target", en.nextElement());
                    sendActionRequest(updateSessionAction);
                    sendActionRequest(updateSessionAction);
                }
                return;
            } else {
                Logger.log(getClass(), new StringBuffer().append("ims.getImType() =").append(ims.getImType()).toString());
                return;
            }
        }
        // With no session, a fresh group is requested that holds only the given URIs.
        Action createTemporaryGroup = new Action(6);
        createTemporaryGroup.setServerMsgType(146);
        createTemporaryGroup.addParameter("object", vec);
        createTemporaryGroup.addParameter("is 1v1 to multi session", Boolean.valueOf(false));
        sendActionRequest(createTemporaryGroup);
    }

    private void sendSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        String targetUri = ims.getTargetUri();
        if (Utility.isStartFor12520(targetUri)) {
            targetUri = targetUri.substring(5);
        } else if (Utility.isStartFor86(targetUri)) {
            targetUri = targetUri.substring(3);
        }
        Action sendMsg = new Action(20);
        sendMsg.addParameter("sms content", smsMessage);
        // An 11-character target is used as it is. Any other length, or null, is converted with
        // uriToSid first. Both get the s_s_n_sms prefix.
        if (targetUri == null || targetUri.length() != 11) {
            targetUri = Utility.uriToSid(targetUri);
            sendMsg.addParameter("sms address", new StringBuffer().append(SysConstants.s_s_n_sms).append(targetUri).toString());
        } else {
            sendMsg.addParameter("sms address", new StringBuffer().append(SysConstants.s_s_n_sms).append(targetUri).toString());
        }
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    /**
     * Strips the same prefixes as sendSMS but sends the address without the s_s_n_sms prefix.
     */
    public void sendApiSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        Action sendMsg = new Action(20);
        sendMsg.addParameter("sms content", smsMessage);
        String targetUri = ims.getTargetUri();
        if (Utility.isStartFor12520(targetUri)) {
            targetUri = targetUri.substring(5);
        } else if (Utility.isStartFor86(targetUri)) {
            targetUri = targetUri.substring(3);
        }
        sendMsg.addParameter("sms address", targetUri);
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    /**
     * 发送SMS
     */
    public void sendDefaultSMS(String smsMessage, IMSession ims) {
        m_cm.addSendBypastLanguage(smsMessage);
        BaseDataElement[] self = getBaseDataElements(null, 4);
        String time = Utility.getTimeinView();
        addText(ims, smsMessage, (Contact) self[0], time, 5);
        String targetUri = ims.getTargetUri();
        Action sendMsg = new Action(20);
        sendMsg.addParameter("sms content", smsMessage);
        sendMsg.addParameter("sms address", targetUri);
        sendMsg.addParameter("object", ims);
        sendActionRequest(sendMsg);
    }

    public void deleteASMSBy(SMS sms) {
        Action action = new Action(71);
        action.addParameter("object", sms);
        sendActionRequest(action);
    }

    public void deleteSessionSMS(SMSGroup[] smsGroups) {
        Action action = new Action(72);
        action.addParameter("object", smsGroups);
        sendActionRequest(action);
    }

    public void getSpecialSMSGroup(String phoneNumber) {
        Action action = new Action(73);
        action.addParameter("sms address", phoneNumber);
        m_cm.executeAction(action);
    }

    public int getUnreadSMSNum() {
        ISMS sSms = (ISMS) getAbility(512);
        // Returns -1 when the SMS ability is absent, so it differs from zero unread.
        return sSms != null ? sSms.getUnreadSMSNum() : -1;
    }

    public void deleteAllSMS() {
        Action action = new Action(74);
        sendActionRequest(action);
    }

    /**
     * Returns null when the core module is not set or the container throws.
     */
    public BaseDataElement getBaseDataElement(String id, int dataType) {
        if (m_requestHandler.getCoreModule() != null) {
            try {
                return m_requestHandler.getCoreModule().getDataContainer().getBaseDataElement(id, dataType);
            } catch (ApplicationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when the core module is not set or the container throws, so callers must check
     * for null before indexing.
     */
    public BaseDataElement[] getBaseDataElements(String[] ids, int type) {
        try {
            if (m_requestHandler.getCoreModule() != null) {
                return m_requestHandler.getCoreModule().getDataContainer().getBaseDataElements(ids, type);
            }
        } catch (ApplicationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accumulates readiness bits with OR, so the order of arrival does not matter: flags 1, 4 and
     * 2 in any order give 7. Startup runs only when all three low bits are set and the state is
     * not already 216, so repeated calls while in state 216 do nothing.
     */
    private void tryToNotifyReady(int type) {
        m_keyAbilityState |= type;
        if (m_keyAbilityState == 7 && SysVariable.sysState != 216) {
            SysVariable.sysState = 216;
            notifyPlatformDataListener(50, 216, "启动中...");
            readLocalContactsStart = System.currentTimeMillis();
            readLocalContactsEnd = System.currentTimeMillis();
            // The login decision runs on a new thread so the caller returns at once. With no
            // stored LOGIN_TYPE, the state becomes 224, the listener is told, and no login is
            // attempted.
            new Thread() {
                public void run() {
                    readLocalContactsEnd = System.currentTimeMillis();
                    if (getLogicSet().getProperties().getString(Properties.LOGIN_TYPE) == null) {
                        SysVariable.sysState = 224;
                        notifyPlatformDataListener(50, 224, null);
                        setNetSwitch(getLogicSet().getProperties().getInt("sys_m_connection_mode", 0));
                        return;
                    }
                    // The online flag is set true first and cleared only when connection mode is
                    // 2. Login is invoked in either case.
                    SysVariable.m_isOnline = true;
                    if (getLogicSet().getProperties().getInt("sys_m_connection_mode", 0) == 2) {
                        SysVariable.m_isOnline = false;
                    }
                    new Login().invoke();
                }
            }.start();
        }
    }

    public Vector getCommonPhrase() {
        return getLogicSet().getProperties().getCommonPhrase();
    }

    public void saveCommonPhrase() {
        StringBuffer sbr = new StringBuffer();
        Vector unvaryingLanguage = getLogicSet().getProperties().getCommonPhrase();
        if (unvaryingLanguage != null) {
            // Joins the phrases with "|": ["a","b","c"] becomes "a|b|c", with no trailing
            // separator. The joined form is stored locally and the array is sent to the server. A
            // null list does neither.
            for (int i = 0; i < unvaryingLanguage.size(); i++) {
                sbr.append((String) unvaryingLanguage.elementAt(i));
                if (i < unvaryingLanguage.size() - 1) {
                    sbr.append("|");
                }
            }
            Action savePhrases = new Action(6);
            savePhrases.setServerMsgType(170);
            String[] phrases = new String[unvaryingLanguage.size()];
            unvaryingLanguage.copyInto(phrases);
            savePhrases.addParameter("object", phrases);
            getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, sbr.toString());
            sendActionRequest(savePhrases);
        }
    }

    public void saveCommonPhrase(Vector newCommPhrase) {
        StringBuffer sbr = new StringBuffer();
        // The new phrases are saved through the properties first, then read back, so what is sent
        // matches what was stored.
        getLogicSet().getProperties().saveCommonPhrase(newCommPhrase);
        Vector unvaryingLanguage = getLogicSet().getProperties().getCommonPhrase();
        if (unvaryingLanguage != null) {
            for (int i = 0; i < unvaryingLanguage.size(); i++) {
                sbr.append((String) unvaryingLanguage.elementAt(i));
                if (i < unvaryingLanguage.size() - 1) {
                    sbr.append("|");
                }
            }
            Action savePhrases = new Action(6);
            savePhrases.setServerMsgType(170);
            String[] phrases = new String[unvaryingLanguage.size()];
            unvaryingLanguage.copyInto(phrases);
            savePhrases.addParameter("object", phrases);
            getLogicSet().getProperties().setString(Properties.COMMON_PHRASE, sbr.toString());
            sendActionRequest(savePhrases);
        }
    }

    public int getSysState() {
        return SysVariable.sysState;
    }

    public void createSession(byte sessionType, Contact contact) {
        String targetUri = contact.getUri();
        // An existing session for the URI is reused with its type changed. Otherwise a session is
        // created with the contact and the user as attenders.
        IMSession ims = m_cm.getImsessionByUri(targetUri);
        if (ims != null) {
            ims.setImType(sessionType);
            updateDataElement(ims, 7);
            notifyPlatformDataListener(7, 213, ims);
        } else {
            ims = new IMSession(0, 0, targetUri, null, sessionType);
            ims.setAttenders(targetUri, contact.getShowName(), true);
            ims.setAttenders(getLogicSet().getProperties().getString(Properties.USER_URI), SysConstants.SELF, true);
            // A one-to-one session with a contact in state 0 is marked offline.
            if (sessionType == 1 && contact.getState() == 0) {
                ims.setOfflineSession(true);
            }
            addDataElement(ims, 7);
            notifyPlatformDataListener(7, 211, ims);
        }
        if (ims != null) {
            openSession(ims);
        }
    }

    public void createSession(byte sessionType, Contact[] contact, IMSession ims) {
        int i;
        int num = 0;
        // The participant limit depends on the session type.
        switch (sessionType) {
            case (byte) 4:
                num = getMultiChatMaxParticipants();
                break;
            case (byte) 8:
                num = getMultiSmsMaxReceivers();
                break;
        }
        Vector v = new Vector();
        if (sessionType == 4) {
            for (i = 0; i < contact.length; i++) {
                // Type 4 keeps contacts in states 400, 100 or 600. Type 8 keeps contacts with a
                // non-zero state or online for SMS. Any other type keeps none, so the user is
                // asked to pick contacts.
                if (contact[i].getState() == 400 || contact[i].getState() == 100 || contact[i].getState() == 600) {
                    v.addElement(contact[i]);
                }
            }
        } else if (sessionType == 8) {
            for (i = 0; i < contact.length; i++) {
                if (contact[i].getState() != 0 || contact[i].isSmsOnline()) {
                    v.addElement(contact[i]);
                }
            }
        }
        int size = v.size();
        Contact[] contacts = new Contact[size];
        for (i = 0; i < size; i++) {
            contacts[i] = (Contact) v.elementAt(i);
        }
        if (contacts == null || contacts.length < 1) {
            notifyPlatformDataListener(59, 211, "请选择联系人");
        } else if (contacts.length > num) {
            notifyPlatformDataListener(59, 211, "多人聊天最多参与者为32人");
        } else {
            switch (sessionType) {
                case (byte) 4:
                    Contact onlineContact;
                    int onlineCounter = 0;
                    onlineContact = null;
                    for (i = 0; i < contacts.length; i++) {
                        if (!contacts[i].isOffline()) {
                            onlineCounter++;
                            onlineContact = contacts[i];
                        }
                    }
                    // One contact, or only one online, with no existing session falls back to a
                    // one-to-one session.
                    if (contacts.length == 1 || onlineCounter == 1) {
                        if (ims == null) {
                            createSession((byte) 1, onlineContact);
                            return;
                        }
                    }
                    Vector targetContactors = new Vector();
                    for (i = 0; i < contacts.length; i++) {
                        targetContactors.addElement(contacts[i].getUri());
                    }
                    if (ims == null) {
                        handleAddParticipantsToMulti(targetContactors, null);
                        return;
                    } else if (!ims.isNeverInvite() || ims.getSessionState() != 0 || ims.getImType() != 1) {
                        handleAddParticipantsToMulti(targetContactors, ims);
                        return;
                    } else {
                        deleteDataElement(ims.getId(), 7);
                        notifyPlatformDataListener(7, 212, ims);
                        targetContactors.addElement(ims.getTargetUri());
                        handleAddParticipantsSingleToMulti(targetContactors, ims.getTargetUri());
                        return;
                    }
                case (byte) 8:
                    // A single SMS receiver with no session gets a type 2 session instead of a
                    // group.
                    if (contacts.length == 1 && ims == null) {
                        createSession((byte) 2, contacts[0]);
                        return;
                    }
                    IMSession ims1 = new IMSession(0, 0, null, null, (byte) 8);
                    for (i = 0; i < contacts.length; i++) {
                        ims1.setAttenders(contacts[i].getUri(), contacts[i].getShowName(), true);
                    }
                    addDataElement(ims1, 7);
                    notifyPlatformDataListener(7, 211, ims1);
                    // The new group session is opened only when it is not already the current one.
                    if (SysVariable.currentIMS != ims1) {
                        openSession(ims1);
                        return;
                    }
                default:
            }
        }
    }

    public void createSession(Cluster cluster, byte clusterImsType, boolean jumpView) {
        IMSession ims = cluster.getSession();
        if (ims != null) {
            boolean isNeedAdd = false;
            // The notice is 211 when a hidden session is shown again and 213 when a visible one is
            // updated.
            if (ims.getIsHide()) {
                ims.setIsHide(false);
                isNeedAdd = true;
            }
            ims.setIsHide(false);
            ims.setClusterImsType(clusterImsType);
            ims.setDataContainer(m_cm.getDataContainer());
            updateDataElement(ims, 7);
            if (isNeedAdd) {
                m_cm.notifyUpperPlatform(null, 7, 211, ims);
            } else {
                m_cm.notifyUpperPlatform(null, 7, 213, ims);
            }
            if (jumpView) {
                openSession(ims);
                return;
            }
            return;
        }
        // With no cluster session the user is told to retry, and creation is requested with AMR
        // support off.
        notifyPlatformDataListener(59, 211, "稍后再试");
        Action createSesion = new Action(6);
        createSesion.setServerMsgType(108);
        createSesion.addParameter("target", cluster.getId());
        createSesion.addParameter("supportAMR", Boolean.valueOf(false));
        m_cm.executeAction(createSesion);
        Logger.log(getClass(), "clusterSesionPage Sesion null!");
    }
}
