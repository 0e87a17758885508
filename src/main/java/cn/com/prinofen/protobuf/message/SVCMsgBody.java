package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class SVCMsgBody extends ProtoEntity {

    public static final String PGMSG = "PGMsg";
    public static final String DGMSG = "DGMessage";

    @ProtoMember(1)
    private String peerUri;
    @ProtoMember(2)
    private String content;
    @ProtoMember(3)
    private String contentType;
    @ProtoMember(4)
    private String messageId;
    @ProtoMember(5)
    private String event;
    @ProtoMember(6)
    private String senderNickname;
    @ProtoMember(7)
    private String source;

    /**
     * This is a primitive long, so an unset sequenceId reads as 0 and cannot be told apart from a
     * real 0.
     */
    @ProtoMember(8)
    private long sequenceId;
    @ProtoMember(9)
    private String session_expiration_value;
    @ProtoMember(10)
    private String AL;
    @ProtoMember(11)
    private String senddate;

    /**
     * This may be null. printSupportList allows for that, but callers of getSupportList must check
     * for it themselves.
     */
    @ProtoMember(12)
    private List<String> supportList;

    @ProtoMember(13)
    private String rt;
    @ProtoMember(14)
    private String extend;
    /**
     * This is a primitive int, so it reads as 0 when it was never set.
     */
    @ProtoMember(15)
    private int userid;

    @Override
    public String toString() {
        return "SVCMsgBody [peerUri =" + peerUri + ", content=" + content + ", contentType="
                + contentType + ", messageId=" + messageId + ", event=" + event + ", senderNickname="
                + senderNickname + ", source=" + source + ", sequenceId=" + sequenceId
                + ", session_expiration_value=" + session_expiration_value + ", AL=" + AL
                + ", senddate=" + senddate + ", supportList=" + supportList + ", extend=" + extend + ", userid=" + userid + "]";
    }

    /**
     * @return the peerUri
     */
    public String getPeerUri() {
        return peerUri;
    }

    /**
     * @param peerUri
     *            the peerUri to set
     */
    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @param contentType
     *            the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return the messageId
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * @param messageId
     *            the messageId to set
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @param event
     *            the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @return the senderNickname
     */
    public String getSenderNickname() {
        return senderNickname;
    }

    /**
     * @param senderNickname
     *            the senderNickname to set
     */
    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the sequenceId
     */
    public long getSequenceId() {
        return sequenceId;
    }

    /**
     * @param sequenceId
     *            the sequenceId to set
     */
    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * @return the session_expiration_value
     */
    public String getSession_expiration_value() {
        return session_expiration_value;
    }

    /**
     * @param session_expiration_value
     *            the session_expiration_value to set
     */
    public void setSession_expiration_value(String session_expiration_value) {
        this.session_expiration_value = session_expiration_value;
    }

    /**
     * @return the AL
     */
    public String getAL() {
        return AL;
    }

    /**
     * @param al
     *            the AL to set
     */
    public void setAL(String al) {
        AL = al;
    }

    /**
     * @return the senddate
     */
    public String getSenddate() {
        return senddate;
    }

    /**
     * @param senddate
     *            the senddate to set
     */
    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    /**
     * @return the supportList
     */
    public List<String> getSupportList() {
        // Returns the stored list itself, so changes made through it alter what gets serialized.
        return supportList;
    }

    /**
     * @param supportList
     *            the supportList to set
     */
    public void setSupportList(List<String> supportList) {
        // Keeps the caller's list by reference; no copy is taken.
        this.supportList = supportList;
    }

    /**
     * @return the supportList entries in parentheses, each followed by a comma
     */
    public String printSupportList() {
        // Every entry is followed by a comma, including the last. For ["a","b"] the result is
        // "(a,b,)". A null or empty list gives "()", and a null entry prints as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        // A null list is treated like an empty one and does not throw.
        if (this.supportList != null) {
            for (String s : this.supportList) {
                builder.append(s).append(",");
            }
        }

        return builder.append(")").toString();
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    /**
     * @return the extend
     */
    public String getExtend() {
        return extend;
    }

    /**
     * @param extend the extend to set
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * @return the userid
     */
    public int getUserid() {
        return userid;
    }

    /**
     * @param userid the userid to set
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

}
