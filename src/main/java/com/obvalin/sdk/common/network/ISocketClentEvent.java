/*
 * Socket client contract used by NetworkManager: it sets the address, registers one reader,
 * connects, sends bytes and closes through these methods.
 */
package com.obvalin.sdk.common.network;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface ISocketClentEvent {

	/** 连接服务器 */
	void connect() throws IOException;

	/** 关闭连接 */
	void close();

	/** 向服务器发送数据 */
	void send(byte[] bytes) throws IOException;

	/** 设置服务器地址 */
	void setAddress(InetSocketAddress address);

	/** 注册读取服务器消息方法 */
	void registerReadEvent(IConnectionReadEvent connectionReadEvent);

	/** 查询已经连接服务器 **/
	boolean isConnected();

}
