package com.obvalin.sdk.imps;

/**
 * <br>处理响应接口<br>
 * 
 */
public interface OnMcpResponse<RspArgs> {
    /**
     * 消息响应的处理结果
     *
     * @param isSuccess 是否成功
     * @param rspArgs 数据体
     * @param errorCode 错误码
     */
    public void onMcpResponse(boolean isSuccess, RspArgs rspArgs, int errorCode);

}
