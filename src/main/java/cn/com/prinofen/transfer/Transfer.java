/*
 * Contract for a relay connection. The setters supply the settings, connect starts receiving,
 * createChannel obtains a session key and bindChannel2 binds with it. Data then flows to the
 * DataReceiver side until stop2 or close.
 */
package cn.com.prinofen.transfer;

import java.net.DatagramSocket;

public interface Transfer extends DataReceiver {

	boolean connect(DatagramSocket socket);

	void setUserId(long userId);

	void setPeerId(long peerId);

	/**
	 * 创建转发通道
	 * 
	 * @return 是否创建成功
	 */
	boolean createChannel();

	/**
	 * 绑定通道
	 * 
	 * @return 是否绑定成功
	 */
	boolean bindChannel2();

	String getSessionKey();

	void setSessionKey(String sessionKey);

	String getHost();

	void setHost(String host);

	int getPort();

	/** 设置 port（转发服务端口） */
	void setPort(int port);

	void setPassword(String password);

	void close();

	void stop2(int port);

	boolean isRunning();

}
