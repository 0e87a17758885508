package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 查询离线下载
 */
@RequestObject(command = "getOffLine", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
@Order(sort = "MSISDN,status,startNumber,endNumber")
public class GetOffLineTaskReq {
    /**
     * The Order sort names MSISDN, status, startNumber and endNumber in declaration order. Renames
     * must be mirrored there.
     */
    private String MSISDN;// 移动号码
    private int status;// 下载状态
    private int startNumber;// 开始序号
    private int endNumber;// 结束序号

    /**
     * @return endNumber
     */
    public int getEndNumber() {
        // These numbers are ints that stay 0 until set. Nothing here checks that startNumber is at
        // most endNumber.
        return endNumber;
    }

    /**
     * @return MSISDN
     */
    public String getMSISDN() {
        return MSISDN;
    }

    /**
     * @return startNumber
     */
    public int getStartNumber() {
        return startNumber;
    }

    /**
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param endNumber 要设置的 endNumber
     */
    public void setEndNumber(int endNumber) {
        this.endNumber = endNumber;
    }

    /**
     * @param mSISDN 要设置的 mSISDN
     */
    public void setMSISDN(String mSISDN) {
        MSISDN = mSISDN;
    }

    /**
     * @param startNumber 要设置的 startNumber
     */
    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    /**
     * @param status 要设置的 status
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
