package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * include basic info about a conversation
 *
 */
public class Conversation extends BaseDataElement implements cn.com.prinofen.engine.protocol.model.IMSession,
        cn.com.prinofen.core.data.model.IMSession {
    /**
     * State values are not contiguous: no constant uses 3.
     */
    public final static int STATE_LOCAL_INITIAL = 0;
    public final static int STATE_UAC_CONFIRMED = 1;
    public final static int STATE_INVITING = 2;
    public final static int STATE_DISABLED = 4;
    public final static int STATE_DESTROY = 5;
    public final static int STATE_ACCEPT = 6;
    public final static int STATE_REFUSE = 7;
    
    /**
     * Types run from 1 to 13. The default m_type of 0 matches none of them until setType is
     * called.
     */
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_CLUSTER_MSG = 2;
    public final static int TYPE_PRINOFEN_SMS = 3;
    public final static int TYPE_NATIVE_SMS = 4;
    public final static int TYPE_CLUSTER_SMS = 5;
    public final static int TYPE_MUTI_SMS = 6;
    public final static int TYPE_OFFLINE_MESSAGE = 7;
    public final static int TYPE_BUDDY_INVITE = 8;
    public final static int TYPE_CLUSTER_INVITE = 9;
    public final static int TYPE_SYSTEM_MESSAGE = 10;
    public final static int TYPE_CLUSTER_APPLY_GROUP = 11;
    public final static int TYPE_CLUSTER_AUTHORIZE = 12;
    public final static int TYPE_IVR_INVITE = 13;
    
    /**
     * Overwritten by the constructor with a time-based value. setId and internalize may overwrite
     * it again.
     */
    private String m_id = "";
    private int m_x;
    private long m_callId; 
    /**
     * Starts at 1 and getCseqId pre-increments, so the first value handed out is 2.
     */
    private int m_seqId = 1;
    private int m_type;
    /**
     * Raised in addMessage and reset by clearMessage and resetUnreadMsg.
     */
    private int m_unreadMsg;
    private int m_state = STATE_LOCAL_INITIAL;
    /**
     * Holds the participant's uri while exactly one is present and null while there are more. It
     * is an empty string before any participant is added.
     */
    private String m_targetUri = "";
    private Vector m_messageContainer = new Vector();
    private Hashtable m_participants = new Hashtable();
    private Vector m_pendingMsgQueue = new Vector();
    /**
     * Drained by getMessageEvents and capped the same way as the message list.
     */
    private Vector m_messageEventContainer = new Vector(); 
    private boolean m_isHide = false;
	private String m_responseCode;
    /**
     * The most recent message of type 5. clearMessage does not reset it.
     */
    private Message clusterAnnounceMessage = null;
    private boolean m_annouceShowedTag = false;

    /**
     * Last id issued by any constructor, shared by all instances. The next conversation waits for
     * a different millisecond.
     */
    private static String ID = "";

    /**
     * constructor of {@link Conversation}.
     */
    public Conversation() {
        // Spins until the clock moves past the previous id, so two conversations created in the
        // same millisecond still get different ids. Ids set through setId are not recorded in ID.
        do {
        	m_id = String.valueOf(System.currentTimeMillis());
        } while (m_id.equals(ID));
        ID = m_id;
    }

    /**
     * get the order of the conversation.
     *
     * @return the order of the conversation
     * @see #setX(int x)
     */
    public int getX() {
        return m_x;
    }

    /**
     * set the order of the conversation.
     *
     * @param x
     *            the order of the conversation
     * @see #getX()
     */
    public void setX(int x) {
        this.m_x = x;
    }

    /**
     * set id of the conversation.
     * 
     * @param id
     *            is id of conversation to be set.
     */
    public void setId(String id) {
    	m_id = id;
    }

    /**
     * get the state of the conversation.
     *
     * @return the state of the Conversation: <br>
     *         <code>STATE_DESTROY</code>: have been destroyed. <br>
     *         <code>STATE_DISABLED</code>: all participants have exited.
     *         <code>STATE_INVITING</code>: waitting to pull in somebody.<br>
     *         <code>STATE_LOCAL_INITIAL</code>: after created.<br>
     *         <code>STATE_UAC_CONFIRMED</code>: after someone has been pulled
     *         in.
     */
    public int getState() {
        return m_state;
    }

    /**
     * set the state of the conversation.
     *
     * @param state
     *            state of the conversation.
     * @see #getState()
     */
    public void setState(int state) {
        this.m_state = state;
    }

    /**
     * get the target uri of the conversation, e.g., y_uri of p2p chat, or
     * c_uri of group chat.
     *
     * @return the target uri of the conversation, for p2p chat, target uri
     *         equals y_uri, for group chat, target uri equals c_uri; for cluster
     *         chat, the conversation can only be talked to one participant, so
     *         the uri is the uri of the participant, for local chat, the conversation 
     *         may have many participants, so the value is set to null.
     */
    public String getTargetUri() {
        return m_targetUri;
    }
    
    /**
     * get id of the conversation.
     * 
     * @return the id of conversation.
     */
    @Override
    public String getId() {
        return m_id;
    }

    /**
     * get the type of the conversation.
     *
     * @return the type of the Conversation: <br>
     *         <code>TYPE_NORMAL</code>: p2p or group chat of system level. <br>
     *         <code>TYPE_CLUSTER_SMS</code>: group sms chat of sms level. <br>
     *         <code>TYPE_NATIVE_SMS</code>: phone sms of native level. <br>
     *         <code>TYPE_PRINOFEN_SMS</code>: sms of sms level. <br>
     *         <code>TYPE_SYSTEM_MESSAGE</code>: system message. <br>
     *         <code>TYPE_CLUSTER_MSG</code>: messge to cluster.
     *         <code>TYPE_MUTI_SMS</code>: group sms of system level. <br>
     *         <code>TYPE_OFFLINE_MESSAGE</code>: message to offline user. <br>
     *         <code>TYPE_BUDDY_INVITE</code>: buddy invite. <br>
     *         <code>TYPE_CLUSTER_INVITE</code>: cluster invite. <br>
     */
    public int getType() {
        return m_type;
    }

    /**
     * set the type of the conversation.
     *
     * @param type
     *            type of the conversation.
     * @see #getType()
     */
    public void setType(int type) {
    	// Once the type is TYPE_BUDDY_INVITE it stays fixed. Later calls are ignored, including
    	// the one in removeOneParticipant.
    	if (m_type!= TYPE_BUDDY_INVITE )
    		this.m_type = type;
    }

    /**
     * get new sequence id for SUBSCIBE, when a user is picked in or picked out
     * the group, or any message send in the conversation, here's sequence id
     * should be +1 before send
     *
     * @return the cseq of the next message
     */
    public int getCseqId() {
        // Pre-increment: after setCseqId(n), the next call returns n + 1.
        return ++m_seqId;
    }

    /**
     *  reset unread message.
     *
     */
    public void resetUnreadMsg() {
         m_unreadMsg = 0;
    }

    /**
     *  get unread message.
     *
     */
    public int getUnreadMsgCount() {
        return m_unreadMsg;
    }

    /**
     * set sequence id of last message.
     *
     * @param cseq
     *            the sequence id of last message
     */
    public void setCseqId(int cseq) {
    	this.m_seqId = cseq;
    }
    
    /**
     * 返回是否已经显示过群聊欢迎信息
     * @return
     */
    public boolean isAnnouceShowed() {
    	return m_annouceShowedTag;
    }
    
    /**
     * 设置是否已经显示过群聊欢迎信息标记
     * @param mAnnouceShowedTag
     */
    public void setAnnouceShowedTag(boolean mAnnouceShowedTag) {
    	this.m_annouceShowedTag = mAnnouceShowedTag;
    }
    
    /**
     * Add a participant.
     *
     * @param uri
     * @param participant
     */
    public void addParticipant(String uri, Contact participant) {
        // Null arguments are ignored and no event is recorded. Hashtable cannot hold null keys or
        // values.
        if (uri == null || participant == null) { 
            return;
        }
        // The participant is stored either way. The event code is 4 when the uri was already
        // present and 2 for a new one.
        boolean isUpdate = addOneParticipant(uri, participant);
        if (!isUpdate) {
            addMessageEvent(2, 
                new Object[] {uri, participant});
        } else {
            addMessageEvent(4,
                new Object[] {uri, participant});
        }
    }
    
    /**
     * 
     * update relation between participant and uri.
     * 
     * @param uri
     * @param participant
     */
    public void updateParticipant(String uri, Contact participant) {
        // Unlike addParticipant, this records no message event.
        if (uri == null || participant == null) return;
        addOneParticipant(uri, participant);
    }
    
    private boolean addOneParticipant(String uri, Contact participant) {
        synchronized (m_participants) {
            boolean isUpdate = m_participants.containsKey(uri);
            m_participants.put(uri, participant);
            // With one participant the conversation targets that uri. With more, the target
            // becomes null, which makes getAllParticipant list every key.
            if (m_participants.size() == 1) {
                //单用户，设置为uri
                m_targetUri = uri;
            } else if (m_participants.size() > 1) {
                //多用户，清空uri
                m_targetUri = null;
            }
            return isUpdate;
        }
    }
    
    /**
     * remove all participants
     */
    public void removeAllParticants() {
        synchronized (m_participants) {
            // m_targetUri is left unchanged, so getAllParticipant still returns the last single
            // target after this.
            Enumeration enu = m_participants.keys(); 
            while (enu.hasMoreElements()) {
                m_participants.remove(enu.nextElement());
            }
        }
    }
    
    /**
     * get the contact participated in the conversation.
     *
     * @param uri
     *            Uri of contact participant.
     * @return the participant in the conversation
     */
    public Contact getParticipant(String uri) {
        return (uri != null) ? (Contact)m_participants.get(uri) : null;
    }
    
    /**
     * 删除一个参与者
     *
     * @param uri
     * @return 被删除的参与者，或null
     */
    public Object removeOneParticipant(String uri) {
    	Object leftParticipant;
        synchronized (m_participants) {
            // The last remaining participant is never removed, whatever uri is passed. Instead the
            // conversation is marked STATE_DISABLED, and it becomes TYPE_OFFLINE_MESSAGE when that
            // participant's online state is 0. The method then returns null.
            if (m_participants.size() == 1) {
                //只有一个参与者,这个事件为对方（只有一个）下线
                Object key = m_participants.keys().nextElement();
                Contact value = (Contact)m_participants.get(key);
                if (value.getOnlineState() == 0) {
                	//是离线消息
                	setType(TYPE_OFFLINE_MESSAGE);
                }
                //该会话已不可用
                setState(STATE_DISABLED);
                leftParticipant = null;
            } else {
            	// Returns null when the uri is not present. An empty table also reaches this
            	// branch, and nothing changes.
            	leftParticipant = m_participants.remove(uri);
            	// Dropping back to one participant restores that participant's uri as the target.
            	// Going from three participants to two leaves the target null.
            	if (m_participants.size() == 1) {
                       Object key = m_participants.keys().nextElement();
                       m_targetUri = (String)key;
            	}
            }
        }
        return leftParticipant;
    }
    
    /**
     * remove one participant.
     *
     * @param uri
     */
    public void removeParticipant(String uri) {
        if (uri != null) {
            // The event carries the uri and whatever removeOneParticipant returned, which may be
            // null.
            addMessageEvent(3,
                    new Object[] {uri, removeOneParticipant(uri)});
        }
    }
    
    /**
     * get all the names of conversation participants.
     *
     * @return nick names of conversation participants
     */
    public String getNamesString() {
        synchronized (m_participants) {
                Enumeration enums = m_participants.elements();
                StringBuffer sb = new StringBuffer(m_participants.size() * 2);
                while (enums.hasMoreElements()) {
                       // Names are joined with commas and the trailing comma is cut. Two
                       // participants give "A,B", and none give "".
                       sb.append(((Contact)enums.nextElement()).getShowName()).append(",");
                }
                String nameString = sb.toString();
                int len = nameString.length();
                return len > 0 ? nameString.substring(0, len - 1) : nameString;
        }
    }
    
    /**
     * all conversation participants uris.
     *
     * @return uris of conversation, return null when the conversation has no 
     * uris.
     */
    public String[] getAllParticipant() {
    	String[] uris;
        // A set target uri takes precedence over the table contents. It is read outside the lock.
        if (m_targetUri != null) {
            uris = new String[1];
            uris[0] = m_targetUri;
        } else {
            synchronized (m_participants) {
                int size = m_participants.size();
                if (size != 0) {
                    uris = new String[size];
                    Enumeration temp = m_participants.keys();
                    for (int i = 0; i < uris.length; i++) {
                           uris[i] = (String)temp.nextElement();
                    }
                } else {
                	// Returns null, not an empty array, when there are no participants.
                	uris = null;
                }
            }
        }
        return uris;
    }
    
    /**
     * 获取所有参与者的ID
     * @return
     */
    public String[] getAllUserID() {
    	String[] uris;
        if (m_targetUri != null) {
        	// Yields null when the target uri has no stored participant, for example after
        	// removeAllParticants.
        	Contact contact = getParticipant(m_targetUri);
        	uris = contact != null ? new String[]{contact.getId()} : null;
        } else {
            synchronized (m_participants) {
                int size = m_participants.size();
                if (size != 0) {
                    uris = new String[size];
                    Enumeration temp = m_participants.keys();
                    for (int i = 0; i < uris.length; i++) {
                    	String userID = (String)temp.nextElement();
                    	Contact contact = getParticipant(userID);
                    	if (contact != null) {
                    		uris[i] = contact.getId();
                    	}
                    }
                } else {
                	uris = null;
                }
            }
        }
        return uris;
    }
    
    /**
     * participant count in this conversation.
     *
     * @return the count of participants
     */
    public int getParticipantCount() {
        synchronized (m_participants) {
            return m_participants.size();
        }
    }

    /**
     * get the call id of the conversation.
     *
     * @return the call id of the conversation
     * @see #setCallId(long)
     */
    public long getCallId() {
        return m_callId;
    }

    /**
     * set the call id of the conversation.
     *
     * @param id
     *            call id of the conversation
     * @see #getCallId()
     */
    public void setCallId(long id) {
        this.m_callId = id;
    }

    /**
     * add a message to this conversation.
     *
     * @param msg
     *            message to be added.
     */
    public void addMessage(Message msg, boolean needMsgEvent) {
        addMessage(msg, needMsgEvent, true);
    }

    /**
     * 增加一条消息.
     *
     * @param msg
     *            消息文本
     * @param needMsgEvent
     *            需要消息事件
     * @param increaseUnreadMsgCount
     *            是否增加未读消息数
     */
    public void addMessage(Message msg, boolean needMsgEvent,
            boolean increaseUnreadMsgCount) {
        synchronized (m_messageContainer) {
            // The oldest message is dropped only when more than 50 are held, so the list settles
            // at 51 entries.
            if (m_messageContainer.size() > 50) {
                m_messageContainer.removeElementAt(0);
            }
            m_messageContainer.addElement(msg);
            if (needMsgEvent) {
                // Locks are taken in this order: message list, then event list. Any code that
                // takes both must keep this order.
                addMessageEvent(0, msg);
            }
            if (increaseUnreadMsgCount) {
            	// Messages of type 2 and messages from sender uri "sip:-123456" are stored but not
            	// counted as unread.
            	if(msg.getType() != 2
                		&& !"sip:-123456".equals(msg.getSenderUri())) {
                    m_unreadMsg++;
            	}
            }
            // A type 5 message stays available as the latest announcement even after it ages out
            // of the list.
            if (msg.getType() == 5) {
            	this.clusterAnnounceMessage = msg;
            }
        }
    }

    
    public Message getLastClusterAnnouncement () {
    	return clusterAnnounceMessage;
    }

    /**
     * clear Message.
     *
     */
    public void clearMessage() {
        synchronized (m_messageContainer) {
            m_messageContainer.removeAllElements();
            // The unread count resets together with the messages. clusterAnnounceMessage is kept.
            resetUnreadMsg();
        }
    }
    
    /**
     * get the last message of this conversation.
     *
     * @return last message of this conversation
     */
    public Message getLastMessage() {
        synchronized (m_messageContainer) {
            if (m_messageContainer.size() > 0) {
                return (Message)m_messageContainer.lastElement();
            }
        }
        return null;
    }

    /**
     * get the message count in this conversation.
     *
     * @return the count of messages
     */
    public int getMessageCount() {
        synchronized (m_messageContainer) {
            return m_messageContainer.size();
        }
    }
    
    /**
     * get messages of this conversation.
     *
     * @return the messages of this conversation
     */
    public Message[] getMessages() {
        synchronized (m_messageContainer) {
            Message[] result = new Message[m_messageContainer.size()];
            // Returns a copy, so changing the array does not affect the conversation.
            m_messageContainer.copyInto(result);
            return result;
        }
    }
    
    /**
     * get message events of this conversation.
     *
     * @return message events of this conversation
     */
    public MessageEvent[] getMessageEvents() {
        synchronized (m_messageEventContainer) {
            // Drains the queue: each event is returned once and removed under the same lock.
            MessageEvent[] events = new MessageEvent[m_messageEventContainer.size()];
            m_messageEventContainer.copyInto(events);
            m_messageEventContainer.removeAllElements();
            return events;
        }
    }
    
    /**
     * 清除消息事件.
     *
     */
    public void clearMessageEvents() {
        synchronized (m_messageEventContainer) {
            m_messageEventContainer.removeAllElements();
        }
    }

    /**
     * 是否需要在Chat和Talk列表中隐藏.
     *
     * @return not visible while returned <code>true</code>
     */
    public boolean isHide() {
        return m_isHide;
    }

    /**
     * setting of the conversation visibility.
     *
     * @param isHide the conversation visibility
     * @see #isHide()
     */
    public void setIsHide(boolean isHide) {
        this.m_isHide = isHide;
    }

	/**
	 * 添加消息到待发队列
	 *
	 * @param pendingMsg
	 *            待发信息
	 */
	public void addPendingMsg(String pendingMsg) {
        synchronized (m_pendingMsgQueue) {
           // Null and empty strings are dropped. getAndRemovePendingMsg hands out the rest first
           // in, first out.
           if (pendingMsg != null && pendingMsg.length() > 0) {
        	   m_pendingMsgQueue.addElement(pendingMsg);
           }
        }
    }

	/**
	 * 去除待发消息
	 *
	 * @return 待发消息
	 */
    public String getAndRemovePendingMsg() {
        synchronized (m_pendingMsgQueue) {
            if (m_pendingMsgQueue.size() > 0) {
               String msg = (String)m_pendingMsgQueue.elementAt(0);
               m_pendingMsgQueue.removeElementAt(0);
               return msg;
            }
        }
        return null;
    }
    
    private void addMessageEvent(int eventType, Object message) {
        synchronized (m_messageEventContainer) {
            // Same cap as the message list: at most 51 events, oldest dropped first.
            if (m_messageEventContainer.size() > 50) {
                m_messageEventContainer.removeElementAt(0);
            }
            m_messageEventContainer.addElement(new MessageEvent(eventType, message));
        }
    }
    
    /*
     * (non-Javadoc)
     *
     * @see cn.com.prinofen.javacore.v11.models.BaseDataElement#externalize()
     */
    @Override
    public byte[] externalize() throws IOException {
        // Only the id is written. Messages, participants, type and state do not survive a round
        // trip.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream(baos);
        out.writeUTF(getId());
        return baos.toByteArray();
    }
    
    public static Conversation internalize(byte[] rawData) {
    	Conversation result = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            RmsInputStream in = new RmsInputStream(bais);
            // The constructor still generates a time-based id, possibly waiting for the clock,
            // before the stored id replaces it.
            result = new Conversation();
            result.setId(in.readUTF());
        } catch (IOException e) {
            // Read failures are logged under the Contact class, resolved once and cached.
            if (contactClass == null) {
                contactClass = class$("cn.com.prinofen.javacore.v11.models.Contact");
            }
            Logger.addLog(contactClass,e);
            // Callers get null, never a conversation with a generated id, when the read fails.
            result = null;
        }
        return result;
    }

	/**
	 * Looks up a class by name and rethrows a missing class as NoClassDefFoundError. The
	 * IOException handler does not catch that.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class contactClass;

	/**
	 * 设置返回码
	 * @param m_returnCode
	 */
	public void setResponseCode(String m_returnCode) {
		this.m_responseCode = m_returnCode;
	}

	/**
	 * get 订阅回执码
	 * @return the response code
	 */
	public String geResponseCode() {
		return m_responseCode;
	}

    // The names the ui version's screens read the conversation by (cn.com.prinofen.core.client.model.IMSession,
    // core.im.model.IMSession, core.data.model.IMSession, engine.protocol.model.IMSession).

    public String getKey() {
        return getId();
    }

    public String getSessionId() {
        return getId();
    }

    public String getPeerId() {
        return getTargetUri();
    }

    public int getStatus() {
        return getState();
    }

    public int getUnreadCount() {
        return getUnreadMsgCount();
    }

    public String[] getParticipants() {
        return getAllParticipant();
    }

    public String[] getParticipantUris() {
        return getAllParticipant();
    }

    public int getMemberCount() {
        return getParticipantCount();
    }

    public Contact getContact(String uri) {
        return getParticipant(uri);
    }

    public void addParticipant(String uri, cn.com.prinofen.core.client.model.Contact participant) {
        addParticipant(uri, (Contact) participant);
    }

    public void clearParticipants() {
        removeAllParticants();
    }

    public void clearMessages() {
        clearMessage();
    }

    public boolean isHidden() {
        return isHide();
    }

    public void setHidden(boolean hidden) {
        setIsHide(hidden);
    }

    /** The text of the last message, null while there is none */
    public String getLastMessageText() {
        Message last = getLastMessage();
        return last == null ? null : last.getContent();
    }
}
