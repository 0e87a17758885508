/*
 * Carries a system message as a ProtoEntity made of fourteen string fields, numbered 1 to 14 in
 * declaration order, each with a plain getter and setter and no checks. Every value stays raw
 * text, including the two times and the showOnce, mini and auto fields. Any parsing into dates,
 * numbers or booleans is left to whoever reads this object. toString joins all fourteen values
 * through the getters into one line.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNSystemMessageReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private String msgId;

    @ProtoMember(2)
    private String msgType;

    @ProtoMember(3)
    private String showOnce;

    /**
     * beginTime and endTime are kept as text; nothing here checks their format or that beginTime
     * comes before endTime.
     */
    @ProtoMember(4)
    private String beginTime;

    @ProtoMember(5)
    private String endTime;

    /**
     * contentType, member 6, and messageContentType, member 13, are separate fields; setting one
     * leaves the other untouched.
     */
    @ProtoMember(6)
    private String contentType;

    @ProtoMember(7)
    private String msgContent;

    @ProtoMember(8)
    private String msgUrl;

    @ProtoMember(9)
    private String domainValue;

    /**
     * mini and auto are strings rather than booleans, so an unset value stays null instead of
     * taking a default.
     */
    @ProtoMember(10)
    private String mini;

    @ProtoMember(11)
    private String auto;

	/**
	 * Members 12 to 14 continue the numbering of the first eleven without gaps.
	 */
	@ProtoMember(12)
	private String eventType;

	@ProtoMember(13)
	private String messageContentType;
	@ProtoMember(14)
	private String messageContentValue;

	/**
	 * 获取msgId。
	 *
	 * @return msgId。
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * 设置msgId。
	 *
	 * @param msgId
	 *            msgId。
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * 获取msgType。
	 *
	 * @return msgType。
	 */
	public String getMsgType() {
		return msgType;
	}

	/**
	 * 设置msgType。
	 *
	 * @param msgType
	 *            msgType。
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * 获取showOnce。
	 *
	 * @return showOnce。
	 */
	public String getShowOnce() {
		return showOnce;
	}

	/**
	 * 设置showOnce。
	 *
	 * @param showOnce
	 *            showOnce。
	 */
	public void setShowOnce(String showOnce) {
		this.showOnce = showOnce;
	}

	/**
	 * 获取beginTime。
	 *
	 * @return beginTime。
	 */
	public String getBeginTime() {
		return beginTime;
	}

	/**
	 * 设置beginTime。
	 *
	 * @param beginTime
	 *            beginTime。
	 */
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * 获取endTime。
	 *
	 * @return endTime。
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * 设置endTime。
	 *
	 * @param endTime
	 *            endTime。
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * 获取contentType。
	 *
	 * @return contentType。
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * 设置contentType。
	 *
	 * @param contentType
	 *            contentType。
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 获取msgContent。
	 *
	 * @return msgContent。
	 */
	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * 设置msgContent。
	 *
	 * @param msgContent
	 *            msgContent。
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * 获取msgUrl。
	 *
	 * @return msgUrl。
	 */
	public String getMsgUrl() {
		return msgUrl;
	}

	/**
	 * 设置msgUrl。
	 *
	 * @param msgUrl
	 *            msgUrl。
	 */
	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	/**
	 * 获取domainValue。
	 *
	 * @return domainValue。
	 */
	public String getDomainValue() {
		return domainValue;
	}

	/**
	 * 设置domainValue。
	 *
	 * @param domainValue
	 *            domainValue。
	 */
	public void setDomainValue(String domainValue) {
		this.domainValue = domainValue;
	}

	/**
	 * 获取mini。
	 *
	 * @return mini。
	 */
	public String getMini() {
		return mini;
	}

	/**
	 * 设置mini。
	 *
	 * @param mini
	 *            mini。
	 */
	public void setMini(String mini) {
		this.mini = mini;
	}

	/**
	 * 获取auto。
	 *
	 * @return auto。
	 */
	public String getAuto() {
		return auto;
	}

	/**
	 * 设置auto。
	 *
	 * @param auto
	 *            auto。
	 */
	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getEventType() {
		return eventType;
	}


	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getMessageContentType() {
		return messageContentType;
	}


	public void setMessageContentType(String messageContentType) {
		this.messageContentType = messageContentType;
	}

	public String getMessageContentValue() {
		return messageContentValue;
	}


	public void setMessageContentValue(String messageContentValue) {
		this.messageContentValue = messageContentValue;
	}

	@Override
	public String toString() {
		// Reads every value through its getter, so a null field prints as the text null. The
		// printed order differs from the member numbering: it starts with msgType and the
		// message-content pair and ends with msgId and the two times.
		return "BNSystemMessageReqArgs " + "msgType=" + getMsgType()+",MessageContentValue="+getMessageContentValue()
		+",MessageContentType = " + getMessageContentType() + ",EventType = " + getEventType()
		+",Auto = "+ getAuto() +",Mini = "+getMini()+",DomainValue = "+getDomainValue()+",MsgUrl = "+getMsgUrl()+
				",MsgContent = "+getMsgContent()+",ContentType = "+getContentType()+",ShowOnce = "+getShowOnce()+",MsgId = "
				+getMsgId()+",BeginTime = "+getBeginTime()+",EndTime = "+getEndTime();
	}
}
