/*
 * Response bean whose message detail sits inside a UniMsgDtlWithAtt wrapper. getMsg and setMsg
 * hide that wrapper, so callers pass and receive only UniMsgDtl.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UniMsgDtl;
import com.huawei.nd.bean.share.UniMsgDtlWithAtt;

@ResponseObject
public class GetUniMsgByIDResp {
    int resultCode;
    String desc;
    UniMsgDtlWithAtt uniMsgDtlWithAtt;

    public String getDescription() {
        return desc;
    }

    /**
     * Returns null when no wrapper exists yet, instead of throwing.
     */
    public UniMsgDtl getMsg() {
        return uniMsgDtlWithAtt != null ? uniMsgDtlWithAtt.getUniMsgDtl() : null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setMsg(UniMsgDtl msg) {
        // Creates the wrapper on first use so that a later getMsg returns this msg. Later calls
        // reuse the same wrapper.
        if (this.uniMsgDtlWithAtt == null) {
            this.uniMsgDtlWithAtt = new UniMsgDtlWithAtt();
        }
        this.uniMsgDtlWithAtt.setUniMsgDtl(msg);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
