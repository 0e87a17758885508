package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 新增消息结果：新消息ID、网盘空间及附件上传结果，以及是否为重复消息
 */
@ValueObject
public class AddMsgRt {
    private String msgID;
    private AltDiskInfo diskInfo;
    private UploadResult upld;
    private int deduplicate;

    public String getMsgID() {
        return msgID;
    }

    public AltDiskInfo getDiskInfo() {
        return diskInfo;
    }

    public UploadResult getUpld() {
        return upld;
    }

    public int getDeduplicate() {
        return deduplicate;
    }
}
