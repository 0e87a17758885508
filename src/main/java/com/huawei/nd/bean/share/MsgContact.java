package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 联系人
 */
@ValueObject
public class MsgContact {
   
    /**
     * 移动号码，联系人的移动号码
     */
    private String MSISDN;
   
    /**
     * 最大消息时间，消息创建的最大时间
     */
    private String maxTime;
   
    /**
     * 消息内容
     */
    private String msgCtnt;
   
    /**
     * 消息个数
     */
    private int msgNum;
   
    /**
     * 消息类型
    */
   private int msgType;
  
   /** 
     *未读消息个数
    */
   private int unReadMsgNum;
   
    /**
     * @return MSISDN
     */
    public String getMSISDN() {
        return MSISDN;
    }
   
    /**
     * @param MSISDN 要设置的 MSISDN
     */
    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }
    /**
     * @return maxTime
     */
    public String getMaxTime() {
        // maxTime is kept as the text received; nothing here parses or checks its format.
        return maxTime;
    }
    /**
     * @param maxTime 要设置的 maxTime
     */
    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }
    /**
     * @return msgCtnt
     */
    public String getMsgCtnt() {
        return msgCtnt;
    }
    /**
     * @param msgCtnt 要设置的 msgCtnt
     */
    public void setMsgCtnt(String msgCtnt) {
        this.msgCtnt = msgCtnt;
    }
    /**
     * @return msgNum
     */
    public int getMsgNum() {
        // Counts are plain ints that stay 0 until set, so 0 cannot tell an empty contact from an
        // unset one.
        return msgNum;
    }
    /**
     * @param msgNum 要设置的 msgNum
     */
    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
    /**
     * @return msgType
     */
    public int getMsgType() {
        return msgType;
    }
    /**
     * @param msgType 要设置的 msgType
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    /**
     * @return unReadMsgNum
     */
    public int getUnReadMsgNum() {
        // unReadMsgNum is set on its own; nothing here keeps it at or below msgNum.
        return unReadMsgNum;
    }
    /**
     * @param unReadMsgNum 要设置的 unReadMsgNum
     */
    public void setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }
}
