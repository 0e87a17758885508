/*
 * Holds one VoIP account record as a protobuf entity whose five fields carry tags 1 to 5 through
 * @ProtoMember; callers fill it with the setters and read it with the getters, and toString hides
 * the password.
 */
package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 类说明：VoIP账号信息
 */ 
public class ImsAccount  extends ProtoEntity {

	/** 用户VoIP密码*/
    @ProtoMember(1)
    private String pwd;
    
    /** 账号余额（单位：分）*/
    @ProtoMember(2)
    private int usableAmount;
    
    /** 是否是当月第一次使用VoIP*/
    @ProtoMember(3)
    private int isMonthFirst;  
    
    /** 该金卡V是否刚刚充值*/
    @ProtoMember(4)
    private int rechargeTime;  
    
    /** 是否连续使用*/
    @ProtoMember(5)
    private int continuousUse;
    
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Per the field comment the amount is in fen, so a value of 150 stands for 1.50 yuan.
     */
    public int getUsableAmount() {
        return usableAmount;
    }
    
    public void setUsableAmount(int usableAmount) {
        this.usableAmount = usableAmount;
    }
    
    public int getIsMonthFirst() {
        return isMonthFirst;
    }
    
    public void setIsMonthFirst(int isMonthFirst) {
        this.isMonthFirst = isMonthFirst;
    }
    
    public int getRechargeTime() {
        return rechargeTime;
    }
    
    public void setRechargeTime(int rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
    
    public int getContinuousUse() {
        return continuousUse;
    }
    
    public void setContinuousUse(int continuousUse) {
        this.continuousUse = continuousUse;
    }
    
    /**
     * A non-null password prints as "***" and a null one as null, so this method never writes the
     * password text; the other four fields print as stored.
     */
    @Override
	public String toString() {
		return "ImsAccount{" +
			"pwd='" + (pwd == null ? null : "***") + '\'' +
			", usableAmount=" + usableAmount +
			", isMonthFirst=" + isMonthFirst +
			", rechargeTime=" + rechargeTime +
			", continuousUse=" + continuousUse +
			'}';
	}
}
