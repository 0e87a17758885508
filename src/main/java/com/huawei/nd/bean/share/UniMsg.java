package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 统一消息：消息ID、收发方、标题、正文及其内容（附件）列表
 */
@ValueObject
public class UniMsg {
    private String msgID;
    private String snd;
    private String rcv;
    private String ttl;
    private String txt;
    private int mType;
    private int rdFlg;
    @ArrayDesc(arrName = "ctnLst", eleName = "msgCtn")
    private MsgCtn[] ctnLst;

    public String getMsgID() {
        return msgID;
    }

    public String getSnd() {
        return snd;
    }

    public String getRcv() {
        return rcv;
    }

    public String getTtl() {
        return ttl;
    }

    public String getTxt() {
        return txt;
    }

    public int getmType() {
        return mType;
    }

    public int getRdFlg() {
        return rdFlg;
    }

    public MsgCtn[] getCtnLst() {
        return ctnLst;
    }

    public void setCtnLst(MsgCtn[] ctnLst) {
        this.ctnLst = ctnLst;
    }
}
