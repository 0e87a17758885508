package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 统一消息列表：总数、未读数和本页的消息
 */
@ValueObject
public class UniMsgSet {
    private int count;
    private int unrdMsgSum;
    @ArrayDesc(arrName = "msgLst", eleName = "uniMsg")
    private UniMsg[] msgLst;

    public int getCount() {
        return count;
    }

    public int getUnrdMsgSum() {
        return unrdMsgSum;
    }

    public UniMsg[] getMsgLst() {
        return msgLst;
    }
}
