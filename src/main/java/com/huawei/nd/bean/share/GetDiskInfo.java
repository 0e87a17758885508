/*
 * Value object carrying a single MSISDN string, which is null until setMSISDN is called.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class GetDiskInfo {
    private String MSISDN;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }
}
