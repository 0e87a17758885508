package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Same device fields as BNChangedEndpoint, but at other tag numbers. For example, clientType is 3
 * here and 6 there, and there is no action or isSelf.
 */
public class BNEndpoint extends ProtoEntity{
    /**
     * Id
     */
    @ProtoMember(1)
    private String deviceId;
    /**
     * kickable
     */
    @ProtoMember(2)
    private String kickable;
    @ProtoMember(3)
    private String clientType;
    @ProtoMember(4)
    private String deviceType;
    @ProtoMember(5)
    private String deviceCaps;
    @ProtoMember(6)
    private String publicIp;
    @ProtoMember(7)
    private String loginPlace;
    /**
     * loginTime stays a string. Its format is whatever the sender wrote.
     */
    @ProtoMember(8)
    private String loginTime;
    
    @ProtoMember(9)
    private String deviceCapsEx;
    
    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "BNEndpoint [deviceId=" + deviceId + ", kickable=" + kickable
				+ ", clientType=" + clientType + ", deviceType=" + deviceType
				+ ", deviceCaps=" + deviceCaps + ", publicIp=" + publicIp
				+ ", loginPlace="+ loginPlace+", deviceCaps="+ deviceCaps+", loginTime="+ loginTime +",deviceCapsEx="+ deviceCapsEx+ "]";
	}
	/**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }
    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    /**
     * @return the kickable
     */
    public String getKickable() {
        // kickable is a String, not a boolean, so compare its text with equals. It is null when
        // unset.
        return kickable;
    }
    /**
     * @param kickable the kickable to set
     */
    public void setKickable(String kickable) {
        this.kickable = kickable;
    }
    /**
     * @return the clientType
     */
    public String getClientType() {
        return clientType;
    }
    /**
     * @param clientType the clientType to set
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
    /**
     * @return the deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }
    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    /**
     * @return the deviceCaps
     */
    public String getDeviceCaps() {
        return deviceCaps;
    }
    /**
     * @param deviceCaps the deviceCaps to set
     */
    public void setDeviceCaps(String deviceCaps) {
        this.deviceCaps = deviceCaps;
    }
	/**
	 * @return the publicIp
	 */
	public String getPublicIp() {
		return publicIp;
	}
	/**
	 * @param publicIp
	 *            the publicIp to set
	 */
	public void setPublicIp(String publicIp) {
		this.publicIp = publicIp;
	}
	/**
	 * @return the loginPlace
	 */
	public String getLoginPlace() {
		return loginPlace;
	}
	/**
	 * @param loginPlace
	 *            the loginPlace to set
	 */
	public void setLoginPlace(String loginPlace) {
		this.loginPlace = loginPlace;
	}
	/**
	 * @return the loginTime
	 */
	public String getLoginTime() {
		return loginTime;
	}
	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	/**
	 * @return the deviceCapsEx
	 */
	public String getDeviceCapsEx() {
		return deviceCapsEx;
	}
	/**
	 * @param deviceCapsEx
	 *            the deviceCapsEx to set
	 */
	public void setDeviceCapsEx(String deviceCapsEx) {
		this.deviceCapsEx = deviceCapsEx;
	}
    
}
