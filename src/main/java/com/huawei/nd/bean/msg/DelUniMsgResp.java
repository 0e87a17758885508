/*
 * Response bean marked @ResponseObject with an int result code and a description string;
 * getDescription and setDescription work on the desc field.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class DelUniMsgResp {
    int resultCode;
    String desc;

    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
