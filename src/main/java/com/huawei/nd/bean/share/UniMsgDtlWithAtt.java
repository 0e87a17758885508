/*
 * Wraps a single UniMsgDtl value. The package-visible field starts null until setUniMsgDtl is
 * called.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 统一消息详情
 */
@ValueObject
public class UniMsgDtlWithAtt {
    UniMsgDtl uniMsgDtl;

    public UniMsgDtl getUniMsgDtl() {
        return uniMsgDtl;
    }

    public void setUniMsgDtl(UniMsgDtl uniMsgDtl) {
        this.uniMsgDtl = uniMsgDtl;
    }

}
