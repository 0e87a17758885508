/*
 * Response bean holding a result code, a description and an array of MsgContact entries. Unlike
 * the other response beans, its text accessors are named getDesc and setDesc.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.MsgContact;

@ResponseObject
public class GetMsgContactsResp {
    int resultCode;
    String desc;

    @ArrayDesc(arrName = "array", eleName = "msgContact")
    private MsgContact[] msgContact;

    public String getDesc() {
        return desc;
    }

    public MsgContact[] getMsgContact() {
        return msgContact;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMsgContact(MsgContact[] msgContact) {
        this.msgContact = msgContact;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
