package com.obvalin.sdk.imps;

import com.obvalin.superpojo.SuperPojo;

/**
 * <br>
 * <b>功能：</b>收到的响应<br>
 * 
 */
public class McpResponse {
    /** 命令字cmd */
    private final int cmd;

    /** seq */
    private int seq;

    /** 响应参数对象 */
    private final SuperPojo protoEntity;

    /**
     * <p>
     * 构造函数
     * 
     * @param cmd 命令字cmd
     * @param seq 该消息的序列号
     * @param protoEntity 消息数据体
     */
    public McpResponse(int cmd, int seq, SuperPojo protoEntity) {
        // seq is the sequence number of the received message. protoEntity is the decoded body,
        // typed only as SuperPojo, and cmd identifies it.
        this.cmd = cmd;
        this.seq = seq;
        this.protoEntity = protoEntity;
    }

    /**
     * cmd getter method
     * 
     * @return 获得 cmd
     */
    public int getCmd() {
        return cmd;
    }

    /**
     * seq getter method
     * 
     * @return 获得 seq
     */
    public int getSeq() {
        return seq;
    }

    /**
     * protoEntity getter method
     * 
     * @return 获得 protoEntity
     */
    public SuperPojo getProtoEntity() {
        return protoEntity;
    }

}
