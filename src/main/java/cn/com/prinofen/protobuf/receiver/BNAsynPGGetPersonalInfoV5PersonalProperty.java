package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Holds settings for the group named by groupUri, tag 2, together with statusCode, tag 1.
 */
public class BNAsynPGGetPersonalInfoV5PersonalProperty extends ProtoEntity{

    /**
     * statusCode, smsRecvPolicy and msgRecvPolicy are ints that read 0 when unset, so 0 cannot
     * mark a missing value.
     */
    @ProtoMember(1)
    private int statusCode;
    @ProtoMember(2)
    private String groupUri;
    @ProtoMember(3)
    private String groupNickname;
    @ProtoMember(4)
    private String iicNickname;
    /**
     * The policy values have no range check here. Any int passed to the setters is kept as is.
     */
    @ProtoMember(5)
    private int smsRecvPolicy; 

    @ProtoMember(6)
    private int msgRecvPolicy;
    /**
     * clientData is passed through as an opaque string, and this class does not interpret it.
     */
    @ProtoMember(7)
    private String clientData;
    
    
	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}
	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * @return the groupUri
	 */
	public String getGroupUri() {
		return groupUri;
	}
	/**
	 * @param groupUri
	 *            the groupUri to set
	 */
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
	/**
	 * @return the groupNickname
	 */
	public String getGroupNickname() {
		return groupNickname;
	}
	/**
	 * @param groupNickname
	 *            the groupNickname to set
	 */
	public void setGroupNickname(String groupNickname) {
		this.groupNickname = groupNickname;
	}

	/**
	 * @return the iicNickname
	 */
	public String getIicNickname() {
		return iicNickname;
	}
	/**
	 * @param iicNickname
	 *            the iicNickname to set
	 */
	public void setIicNickname(String iicNickname) {
		this.iicNickname = iicNickname;
	}
	/**
	 * @return the smsRecvPolicy
	 */
	public int getSmsRecvPolicy() {
		return smsRecvPolicy;
	}
	/**
	 * @param smsRecvPolicy
	 *            the smsRecvPolicy to set
	 */
	public void setSmsRecvPolicy(int smsRecvPolicy) {
		this.smsRecvPolicy = smsRecvPolicy;
	}
	/**
	 * @return the msgRecvPolicy
	 */
	public int getMsgRecvPolicy() {
		return msgRecvPolicy;
	}
	/**
	 * @param msgRecvPolicy
	 *            the msgRecvPolicy to set
	 */
	public void setMsgRecvPolicy(int msgRecvPolicy) {
		this.msgRecvPolicy = msgRecvPolicy;
	}
	/**
	 * @return the clientData
	 */
	public String getClientData() {
		return clientData;
	}
	/**
	 * @param clientData
	 *            the clientData to set
	 */
	public void setClientData(String clientData) {
		this.clientData = clientData;
	}
}
