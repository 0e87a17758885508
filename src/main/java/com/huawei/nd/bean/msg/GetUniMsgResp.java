/*
 * Response bean pairing a result code and description with a UniMsgSet payload, read through
 * getResult and written through setResult.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UniMsgSet;

@ResponseObject
public class GetUniMsgResp {
    int resultCode = 0;
    String desc = null;
    /**
     * All three fields start at 0 or null, so an untouched instance reports result code 0 with no
     * description and no set.
     */
    UniMsgSet uniMsgSet = null;

    public String getDescription() {
        return desc;
    }

    public UniMsgSet getResult() {
        return uniMsgSet;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResult(UniMsgSet uniMsgSet) {
        this.uniMsgSet = uniMsgSet;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
