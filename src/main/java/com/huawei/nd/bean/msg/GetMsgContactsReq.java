/*
 * Request bean for the getMsgContacts command. @Order fixes the field sequence as MSISDN,
 * catalogID, logType, operation, startNum, endNum, reFreshFlag, msgType, which differs from the
 * declaration order. Every field except MSISDN has a default, so on a fresh instance only MSISDN
 * is null.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@RequestObject(command = "getMsgContacts", hwPath = "/richlifeApp/devapp/IMessage")
@Order(sort = "MSISDN,catalogID,logType,operation,startNum,endNum,reFreshFlag,msgType")
public class GetMsgContactsReq {
    private String MSISDN;
    private String msgType = "01000000000000000000000000000000";
    /**
     * Defaults to the empty string rather than null.
     */
    private String catalogID = "";
    private int logType = 0;
    private int operation = 1;
    /**
     * startNum and endNum both default to 0.
     */
    private int startNum = 0;
    private int endNum = 0;
    private int reFreshFlag = 1;

    public String getCatalogID() {
        return catalogID;
    }

    public int getEndNum() {
        return endNum;
    }

    public int getLogType() {
        return logType;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getOperation() {
        return operation;
    }

    public int getReFreshFlag() {
        return reFreshFlag;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * The parameter is lower-case but writes the upper-case MSISDN field, so this setter needs no
     * this. prefix.
     */
    public void setMSISDN(String msisdn) {
        MSISDN = msisdn;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setReFreshFlag(int reFreshFlag) {
        this.reFreshFlag = reFreshFlag;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }
}
