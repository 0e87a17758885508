/*
 * Shared core of the TCP and UDP relay transfers: it holds the connection settings, turns outgoing
 * STUN messages into bytes for the subclass's sendData, and dispatches incoming messages by type
 * in handleMessage. The subclasses' receive threads call handleMessage, which sets allocated or
 * bound and notifies allocateLock or bindLock. A subclass's createChannel or bindChannel2 waits on
 * those locks, so this wakes it and lets it return. Error-type replies notify without setting a
 * flag, so such waits end with the flag unchanged.
 */
package cn.com.prinofen.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.stun.TransactionId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

abstract public class AbstractTransfer implements Transfer {

	private long userId;
	private long peerId;
	private String password;
	private String sessionKey;
	private String host;
	private int port;

	protected DataReceiver receiver;
	protected boolean running = false;
	protected boolean initialized = false;

	/* 同步锁对象 */
	protected Object allocateLock = new Object();
	/**
	 * createChannel and bindChannel2 wait on these monitors while handleMessage, on the receive
	 * thread, notifies them. A subclass holds the lock across both send and wait, so a reply
	 * cannot notify before the wait has begun.
	 */
	protected Object bindLock = new Object();

	/**
	 * Longest wait, in milliseconds, for an allocate or bind reply.
	 */
	protected int timeout = 30000;
	protected boolean bound = false;
	protected boolean allocated = false;

	public long getUserId() {
		return userId;
	}

	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void setPeerId(long peerId) {
		this.peerId = peerId;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	@Override
	public String getSessionKey() {
		return sessionKey;
	}

	@Override
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	abstract public void sendData(byte[] data, int offset, int len) throws IOException;

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            要发送的消息
	 */
	protected void sendMessage(StunMessage message) throws IOException {
		byte[] data = message.toBytes();
		sendData(data, 0, data.length);
	}

	/**
	 * 得到错误类型常量
	 * 
	 * @param type
	 *            消息类型常量
	 */
	private static int errorTypeOf(int type) {
		// Forces the first byte of StunUtil.intToBytes(type) to 1 and ORs 0x10 into the second,
		// then recombines the two. Because the second byte is read as a signed byte, the result is
		// 256 plus (that byte | 0x10).
		byte[] typeBuffer = StunUtil.intToBytes(type);
		typeBuffer[0] = 1;
		typeBuffer[1] |= 0x10;
		return typeBuffer[0] * 256 + typeBuffer[1];
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * 处理消息
	 * 
	 * @param message
	 *            解包后的消息
	 */
	public void handleMessage(StunMessage message) {
		log("Revice StunMessage.MessageType:" + message.getType());
		// Type 258 is answered with a BINDING_ERROR-typed message carrying peerId under
		// REFLECTED_FROM and a fresh transaction id: 16 hex characters taken from a random UUID.
		if (message.getType() == 258) {
			log("onMessageReviced() SHARE_SECRET_RESPONSE");
			StunMessage message2 = new StunMessage(StunMessage.BINDING_ERROR);
			message2.addAttribute(new StunAttribute(StunAttribute.REFLECTED_FROM, StunUtil.longToBytes(peerId)));
			byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			message2.setTransactionId(new TransactionId(bID));
			try {
				log("trun send allocket message.");
				sendMessage(message2);
			} catch (IOException e) {
				log("error on onMessageReviced.send allocket message error:" + e.toString());
			}
		} else if (message.getType() == errorTypeOf(StunMessage.BINDING_RESPONSE)) {
			log("onMessageReviced() SHARED_SECRET Error");
			// 通知发送处理完毕
			synchronized (allocateLock) {
				allocateLock.notify();
			}
			synchronized (bindLock) {
				bindLock.notify();
			}
		} else if (message.getType() == 259) {
			log("onMessageReviced() ALLOCATE_RESPONSE");
			// The first PASSWORD attribute, converted with StunUtil.toHex, becomes the session key
			// that bindChannel2 later turns back into bytes with hexToBytes.
			ArrayList<StunAttribute> afterList = message.findAttributes(StunAttribute.PASSWORD);
			if (afterList != null && afterList.size() > 0) {
				log("key received");
				setSessionKey(StunUtil.toHex(afterList.get(0).getValue()));
			}
			// 通知发送处理完毕
			synchronized (allocateLock) {
				// Set before notify while holding the lock, so the woken createChannel reads true.
				allocated = true;
				allocateLock.notify();
			}
		} else if (message.getType() == errorTypeOf(StunMessage.BINDING_ERROR)) {
			log("onMessageReviced() ALLOCATE error");
			// 通知发送处理完毕
			synchronized (allocateLock) {
				allocateLock.notify();
			}
			synchronized (bindLock) {
				bindLock.notify();
			}
		} else if (message.getType() == 265) {
			log("onMessageReviced() CHANNEL_BIND_RESPONSE");
			// 通知发送处理完毕
			synchronized (bindLock) {
				bound = true;
				bindLock.notifyAll();
			}
		} else if (message.getType() == StunMessage.SHARED_SECRET_REQUEST) {
			log("onMessageReviced() DATA");
			// The payload travels in the REALM attribute and is handed whole to receiver, which
			// must already be set when this type arrives.
			StunAttribute attr = message.findAttribute(StunAttribute.REALM);
			if (attr != null) {
				receiver.receive(attr.getValue(), 0, attr.getValue().length);
			}
		} else if (message.getType() == errorTypeOf(StunMessage.SHARED_SECRET_RESPONSE)) {
			log("onMessageReviced() StunMessage.CHANNEL_BIND Error");
			// 通知发送处理完毕
			synchronized (allocateLock) {
				allocateLock.notify();
			}
			synchronized (bindLock) {
				bindLock.notify();
			}
		} else if (message.getType() == errorTypeOf(StunMessage.HEADER_LENGTH)) {
			log("onMessageReviced() StunMessage.CLOSE_CHANNEL");
			// 释放资源
			close();
		}
	}

	/**
	 * 日志打印
	 * 
	 * @param message
	 *            打印内容
	 */
	private static void log(String message) {
		PrinofenLog.debug("Transfer", message);
	}

	protected byte[] hexToBytes(String hex) {
		// Returns null when StunUtil.isEmpty reports the string empty.
		if (StunUtil.isEmpty(hex)) {
			return null;
		}

		String upper = hex.toUpperCase();
		char[] dc = upper.toCharArray();
		byte[] temp = new byte[upper.length() / 2];
		for (int i = 0; i < temp.length; i++) {
			// Each pair of characters becomes one byte from their positions in the hex digit
			// string, e.g. "1A" gives 1*16+10 = 26. An odd trailing character is dropped because
			// the length is halved.
			temp[i] = (byte) ((("0123456789ABCDEF".indexOf(dc[i * 2])) * 16 + ("0123456789ABCDEF".indexOf(dc[i * 2 + 1]))) & 0xff);
		}
		return temp;
	}
}
