package com.obvalin.sdk.common.network;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 负责读取服务器发起的socket新消息
 */
public interface IConnectionReadEvent {

    /**
     * 非NIO模式读取数据方法
     *@param is 传入的输入流
     */
    void onConnectionRead(InputStream is);

    /**
     * NIO模式读取数据方法
     *@param buffer 传入所有读取的数据
     */
    void onConnectionNioRead(ByteBuffer buffer);
}
