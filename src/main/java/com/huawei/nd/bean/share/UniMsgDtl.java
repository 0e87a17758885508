package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 统一消息详情：消息本身
 */
@ValueObject
public class UniMsgDtl {
    private UniMsg msg;

    public UniMsg getMsg() {
        return msg;
    }

    public void setMsg(UniMsg msg) {
        this.msg = msg;
    }
}
