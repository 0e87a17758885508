package com.obvalin.beside.http;

/**
 * 灵信http通信code
 *
 */
public class HttpCode {

    //返回200状态码处理异常
    public static final int UNKNOWN_EXCEPTION = -500;
    //本地的校验码为空
    public static final int CKEY_EMPTY = -300;
    //读取流超时导致的异常错误码
    public static final int READ_STREAM_TIMEOUT = -400;
    //响应数据为空
    public static final int RESPONSE_CONTENT_EMPTY = -200;

}
