package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The action constants below hold the wire strings "register" and "unregister", not their Java
 * names. Test action with equals against them.
 */
public class BNChangedEndpoint extends ProtoEntity{
    /**
     * 上线动作
     */
    public final static String ACTION_LOGIN_IN = "register";
    /**
     * 下线动作
     */
    public final static String ACTION_LOGIN_OUT = "unregister";
    /**
     * isSelf is a String, not a boolean, so compare it with equals against IS_SELF_TRUE or
     * IS_SELF_FALSE. It is null when never set.
     */
    public final static String IS_SELF_TRUE = "true";
    public final static String IS_SELF_FALSE = "false";
    /**
     * action stays null until set. Call equals on the constant, not on this field, to avoid a
     * NullPointerException.
     */
    @ProtoMember(1)
    private String action;
    @ProtoMember(2)
    private String isSelf;
    @ProtoMember(3)
    private String deviceId;
    @ProtoMember(4)
    private String deviceType;
    @ProtoMember(5)
    private String deviceCaps;
    @ProtoMember(6)
    private String clientType;
    
    /**
     * publicIp, loginPlace and loginTime are plain strings, and loginTime is not parsed into a
     * time here.
     */
    @ProtoMember(7)
    private String publicIp;
    /**
     * 登录地点
     */
    @ProtoMember(8)
    private String loginPlace;
    /**
     * 登录时间
     */
    @ProtoMember(9)
    private String loginTime;
    
    /**
     * deviceCapsEx is tag 10 here but tag 9 in BNEndpoint. The two endpoint entities number shared
     * fields differently, so values cannot be copied between them by tag.
     */
    @ProtoMember(10)
    private String deviceCapsEx;
    
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "BNEndpoint [action=" + action + " deviceId=" + deviceId + ", isSelf=" + isSelf + ", clientType="
                + clientType + "deviceType=" + deviceType + ", deviceCaps=" + deviceCaps + ", publicIp="+ publicIp+", loginPlace="+ loginPlace+", deviceCaps="+ deviceCaps+", loginTime="+ loginTime+",deviceCapsEx="+ deviceCapsEx + "]";
    }
    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }
    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * @return the isSelf
     */
    public String getIsSelf() {
        return isSelf;
    }
    /**
     * @param isSelf
     *            the isSelf to set
     */
    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }
    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }
    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    /**
     * @return the deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }
    /**
     * @param deviceType
     *            the deviceType to set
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
     * @param deviceCaps
     *            the deviceCaps to set
     */
    public void setDeviceCaps(String deviceCaps) {
        this.deviceCaps = deviceCaps;
    }
    /**
     * @return the clientType
     */
    public String getClientType() {
        return clientType;
    }
    /**
     * @param clientType
     *            the clientType to set
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
	/**
	 * @return the publicIp
	 */
	public String getPublicIp() {
		return publicIp;
	}
	/**
	 * @param publicIp the publicIp to set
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
	 * @param loginPlace the loginPlace to set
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
	 * @param loginTime the loginTime to set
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
