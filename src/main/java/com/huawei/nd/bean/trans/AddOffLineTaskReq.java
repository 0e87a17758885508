/*
 * Builds the request that adds an offline download: the user's MSISDN and the URL to fetch. The
 * @RequestObject names the command addOffLineTask, and @Order puts MSISDN before url. Neither
 * setter checks its input.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 添加离线下载
 */
@RequestObject(command = "addOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
@Order(sort = "MSISDN,url")
public class AddOffLineTaskReq {
   
    /**
     * 移动号码
     */
    private String MSISDN;
    /**
     * 离线下载地址
     */
    private String url;
   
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
     * @return url
     */
    public String getUrl() {
        return url;
    }
   
    /**
     * @param url 要设置的 url
     */
    public void setUrl(String url) {
        this.url = url;
    }

   
}
