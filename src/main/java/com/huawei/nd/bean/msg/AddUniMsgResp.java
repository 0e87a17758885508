/*
 * Response bean holding an int result code, a description string and an AddMsgRt result, each read
 * and written through its own getter and setter pair.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.AddMsgRt;

@ResponseObject
public class AddUniMsgResp {
    int resultCode;
    String desc;
    /**
     * Stays null until setRslt is called, so getRslt can return null on a fresh instance.
     */
    AddMsgRt addMsgRt = null;

    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public AddMsgRt getRslt() {
        return addMsgRt;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRslt(AddMsgRt addMsgRt) {
        this.addMsgRt = addMsgRt;
    }
}
