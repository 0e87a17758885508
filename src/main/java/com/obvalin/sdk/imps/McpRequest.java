/*
 * Describes one socket request: its command number, a message id, the argument object, an
 * encryption flag, a timeout and the callback for the response. The command is either given by the
 * caller or looked up from the argument object through ClientInfoMap. makeSendTime records the
 * send time once, after which getUpTime reports elapsed milliseconds; two requests are equal when
 * their message ids match.
 */
package com.obvalin.sdk.imps;

import com.obvalin.sdk.protocol.ClientInfoMap;

public class McpRequest<ReqArgs, RspArgs> {
    /** 命令字 */
    private int cmd;
    /**
     * Used by equals to identify the request; it stays 0 until setMsgId is called.
     */
    private short msgId;
    /** 记录请求发送时间 **/
    private long makeSendTime;
    /** 规定的请求超时时长 **/
    private long timeout;

    /** 是否是加密请求 */
    private boolean isEncrypted;
    /** 请求数据对象 */
    private ReqArgs reqArgs;
    /** Socket请求响应处理句柄 */
    private final OnMcpResponse<RspArgs> onMcpResponse;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Calls getUpTime, so once the send time is set the printed upTime differs from call to
        // call.
        builder.append("SocketRequest [cmd=").append(cmd).append(", msgId=").append(msgId).append(", makeSendTime=")
                .append(makeSendTime).append(", timeout=").append(timeout).append(", upTime = ")
                .append(getUpTime()).append(", isEncrypted=").append(isEncrypted)
                .append(", reqArgs =").append(reqArgs).append(", onSocketResponse=")
                .append(onMcpResponse).append("]");
        return builder.toString();

    }

    /**
     * 构造Socket请求，CMD从ProtoEntity中获取
     *
     * @param reqArgs 请求参数对象
     * @param onMcpResponse 请求返回句柄
     */
    public McpRequest(ReqArgs reqArgs, OnMcpResponse<RspArgs> onMcpResponse) {
        this.reqArgs = reqArgs;
        if (this.reqArgs != null) {
            // With null args the command stays 0.
            cmd = ClientInfoMap.getCmdFromProtoEntity(reqArgs);
        }
        this.onMcpResponse = onMcpResponse;
    }

    /**
     * 构造Socket请求，CMD由外部传入且无参数
     *
     * @param cmd 命令字
     * @param onMcpResponse 请求返回句柄
     */
    public McpRequest(int cmd, OnMcpResponse<RspArgs> onMcpResponse) {
        this.cmd = cmd;
        this.onMcpResponse = onMcpResponse;
    }

    /**
     * 构造Socket请求，CMD由外部传入且有参数
     *
     * @param cmd 命令字
     * @param reqArgs 请求参数对象
     * @param onMcpResponse 请求返回句柄
     */
    public McpRequest(int cmd, ReqArgs reqArgs, OnMcpResponse<RspArgs> onMcpResponse) {
        this.reqArgs = reqArgs;
        // A command of 0 or below means it is derived from the args; if those are null as well,
        // the command stays 0.
        if (cmd > 0) {
            this.cmd = cmd;
        } else {
            if (this.reqArgs != null) {
                this.cmd = ClientInfoMap.getCmdFromProtoEntity(reqArgs);
            }
        }
        this.onMcpResponse = onMcpResponse;
    }

    /**
     * 获得命令字
     */
    public int getCmd() {
        return cmd;
    }

    public void setMsgId(short msgId) {
        this.msgId = msgId;
    }

    public short getMsgId() {
        return msgId;
    }

    /**
     * 获取请求数据对象
     */
    public ReqArgs getReqArgs() {
        return reqArgs;
    }

    /**
     * 判断该请求是否是加密请求
     *
     * @return 是否加密信息
     */
    public boolean isEncrypted() {
        return isEncrypted;
    }

    /**
     * 设置是否是加密请求
     *
     * @param isEncrypted 是否加密信息
     */
    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    /**
     * 获取请求的返回句柄
     */
    public OnMcpResponse<RspArgs> getOnMcpResponse() {
        return onMcpResponse;
    }

    /**
     * 获取本次请求的超时时间
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * 设置本次请求的超时时间
     *
     * @param timeout 超时时长
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * 获取自记录发送时间以来经过的时长，未记录时为0
     */
    public long getUpTime() {
        // Example: makeSendTime at 1000 ms and a call at 1500 ms give 500; before makeSendTime it
        // returns 0.
        if (makeSendTime != 0L) {
            return System.currentTimeMillis() - makeSendTime;
        }
        return 0L;
    }

    public void makeSendTime() {
        // Only the first call stamps the time; later calls keep the first timestamp.
        if (makeSendTime <= 0L) {
            this.makeSendTime = System.currentTimeMillis();
        }

    }

    @Override
    public boolean equals(Object other) {
        // Only msgId is compared; cmd, args and callback play no part in equality.
        if (other instanceof McpRequest) {
            return ((McpRequest<?, ?>)other).getMsgId() == msgId;
        } else {
            return false;
        }
    }
}
