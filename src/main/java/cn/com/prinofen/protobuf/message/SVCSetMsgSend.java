package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Protobuf entity whose success and error lists hold SetMsgSendArgs entries. Each entry is encoded
 * as a nested message under tag 4 or tag 5.
 */
public class SVCSetMsgSend extends ProtoEntity {

    public static final String SET_MSG_SEND = "SetMsgSend";
    
    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String event;

    @ProtoMember(3)
    private int msgType;

    /**
     * Both lists may be null until they are set. The int fields read as 0 and isAllDel reads as
     * false when unset.
     */
    @ProtoMember(4)
    private List<SetMsgSendArgs> success;

    @ProtoMember(5)
    private List<SetMsgSendArgs> error;

    /**
     * The bean accessors for this field are isAllDel and setAllDel.
     */
    @ProtoMember(6)
    private boolean isAllDel;

    /**
     * Because the field itself is named getMsgCount, its getter is getGetMsgCount.
     */
    @ProtoMember(7)
    private int getMsgCount;

    @Override
    public String toString() {
        // This reports the sizes of success and error, or null for a list that is not set.
        return "SVCSetMsgSend[userId =" + userId + ", event=" + event + ", msgType="
                + msgType + ", success.size=" + (success == null ? null : success.size()) + ", error.size="
                + (error == null ? null : error.size()) + ", error.size=" + (error == null ? null : error.size()) + "]";
    }

    /**
     * @return the userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @return the msgType
     */
    public int getMsgType() {
        return msgType;
    }

    /**
     * @param msgType the msgType to set
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * @return the success
     */
    public List<SetMsgSendArgs> getSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(List<SetMsgSendArgs> success) {
        this.success = success;
    }

    /**
     * @return the error
     */
    public List<SetMsgSendArgs> getError() {
        return error;
    }
    
    /**
   	 * @param error the error to set
   	 */
   	public void setError(List<SetMsgSendArgs> error) {
   		this.error = error;
   	}
   	
   	/**
     * @return the isAllDel
     */
    public boolean isAllDel() {
        return isAllDel;
    }

    /**
     * @param isAllDel the isAllDel to set
     */
    public void setAllDel(boolean isAllDel) {
        this.isAllDel = isAllDel;
    }

    /**
     * @return the getMsgCount
     */
    public int getGetMsgCount() {
        return getMsgCount;
    }

    /**
     * @param getMsgCount the getMsgCount to set
     */
    public void setGetMsgCount(int getMsgCount) {
        this.getMsgCount = getMsgCount;
    }

}
