/*
 * Relays over UDP through a DatagramSocket supplied to connect, which starts a daemon thread that
 * receives datagrams of up to 1024 bytes. Until bound is set, each datagram must hold exactly one
 * message and goes through parse to handleMessage; after that it goes raw to receiver.
 * createChannel and bindChannel2 send their request five times and then wait on the shared locks.
 * stop2 sends a header-only message from a local port and calls close, which nulls the socket so
 * the receive thread exits.
 */
package cn.com.prinofen.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.stun.TransactionId;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.UUID;

/**
 * 转发处理类
 */
public class TurnTransfer extends AbstractTransfer {

	private DatagramSocket socket;
	/**
	 * Set once stop2 has sent its messages, so later stop2 calls return at once.
	 */
	private boolean stopped = false;

	/**
	 * 开始转发
	 * 
	 * @param socket2
	 * @return 是否成功
	 */
	@Override
	public boolean connect(DatagramSocket socket2) {
		boolean result = true;
		log2("connect into , mSocket=" + socket);
		TurnTransfer.this.running = true;
		// Only the first supplied socket is kept; if one is already set, the call returns true
		// without starting another thread.
		if (socket == null) {
			TurnTransfer.this.socket = socket2;
			// A null argument leaves socket null and returns false.
			if (socket != null && running) {
				Thread turnRecive = new Thread(new Runnable() {

					public void run() {
						log2("connect mIsRunning=" + TurnTransfer.this.running);
						// 启动数据接收线程
						while (TurnTransfer.this.running) {
							// 准备数据包
							byte[] buffer = new byte[1024];
							DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

							// 接收数据
							try {
								// close sets socket to null, which ends this thread here.
								if (socket == null) {
									log2("relay transfer receive thread exit");
									return;
								}
								socket.receive(packet);
							} catch (Exception e) {
								log2("error on revicethread.socket revice error:" + e.toString());
								// Receive errors, including those from a closed socket, are logged
								// and the loop rechecks running.
								continue;
							}

							// 判断是否绑定完成
							if (!bound) {
								log2("receive packet");
								try {
									// 处理消息
									StunMessage message = parse(packet.getData(), 0, packet.getLength());
									if (message != null) {
										handleMessage(message);
									} else {
										log2("parse message error.datalength:" + packet.getLength() + ".Data " + buffer);
									}
								} catch (Exception e) {
									log2("error on revicethread.data prase error:" + e.toString());
								}
							} else {
								// receiver is assigned in bindChannel2 only after its wait, so
								// datagrams that arrive between bound being set and that
								// assignment are skipped.
								if (receiver != null) {
									receiver.receive(packet.getData(), 0, packet.getLength());
								}
							}
						}
						log2("trun end revicethread.");
					}
				});
				TurnTransfer.this.running = true;
				turnRecive.setDaemon(true);
				turnRecive.start();
			} else {
				log2("connect into , return out");
				result = false;
			}
		}
		return result;
	}

	/**
	 * 发送数据
	 */
	@Override
	public void sendData(byte[] data, int offset, int len) {
		try {
			DatagramPacket packet = new DatagramPacket(data, offset, len);
			// 绑定远端地址
			packet.setAddress(InetAddress.getByName(getHost()));
			packet.setPort(getPort());

			// 发送数据包
			if (socket != null) {
				socket.send(packet);
				log2("sendData into packet ip=" + getHost() + ":" + getPort());
			}
			log2("sendData out packet=" + packet.getLength());
			// Every send is followed by a 100 ms pause, so the five-send loops below take at least
			// half a second. Exceptions are logged and never reach the caller.
			Thread.sleep(100);
		} catch (Exception e) {
			log2("sendData e=" + e.toString());
		}
	}

	/* 创建通道 */
	@Override
	public boolean createChannel() {
		// 发送创建消息
		boolean result = false;
		log2("trun begin createChannel");
		try {
			if (socket != null && running) {
				// 准备消息体
				int messageType = StunMessage.BINDING_RESPONSE;
				StunMessage message = new StunMessage(messageType);
				byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
				byte[] userName = StunUtil.longToBytes(getUserId());
				byte[] pwd = null;
				if (!StunUtil.isEmpty(getPassword())) {
					pwd = getPassword().getBytes();
				}
				message.setTransactionId(new TransactionId(bID));
				message.addAttribute(new StunAttribute(StunAttribute.USERNAME, userName));
				// Without a TURN credential the message goes without the attribute: one without a
				// value can't be written.
				if (pwd != null) {
					message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, pwd));
				}

				// 发送消息
				synchronized (allocateLock) {
					// Sends five copies 100 ms apart, each also followed by sendData's own pause.
					// All of this runs under allocateLock, so the reply handler cannot notify
					// until wait releases the lock.
					for (int i = 0; i < 5; i++) {
						sendMessage(message);
						Thread.sleep(100);
					}
					log2("userName=" + userName + " ,pwd=" + pwd);
					// 同步等待通知
					allocateLock.wait(timeout);
				}
				log2("createChannel out mIsAllocate=" + allocated);
				result = allocated;
			} else {
				log2("createChannel return");
			}
		} catch (Exception e) {
			log2("createChannel=" + e.toString());
		}

		return result;
	}

	/* 绑定通道 */
	@Override
	public boolean bindChannel2() {
		boolean result = false;
		log2("bindChannel() into");
		try {
			// 准备消息
			int messageType = StunMessage.SHARED_SECRET_RESPONSE;
			StunMessage message = new StunMessage(messageType);
			byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			byte[] userName = StunUtil.longToBytes(getUserId());
			message.setTransactionId(new TransactionId(bID));
			message.addAttribute(new StunAttribute(StunAttribute.USERNAME, userName));
			message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, hexToBytes(getSessionKey())));
			log2("begin send channelbind.timeout:" + timeout + ".remote:udp://" + getHost() + ":" + getPort() + ".");
			// 发送消息
			synchronized (bindLock) {
				// Uses the same repeated send as createChannel, with the decoded session key as
				// PASSWORD. The wait on bindLock ends on a type-265 reply, an error reply, close
				// or timeout.
				for (int i = 0; i < 5; i++) {
					sendMessage(message);
					Thread.sleep(100);
				}
				// 同步等待通知
				bindLock.wait(timeout);
			}

			// 绑定完成, 注册数据接收
			receiver = this;
			log2("bindChannel() out.result:" + bound);
			result = bound;
		} catch (Exception e) {
			log2("bindChannel() e=" + e.toString());
		}

		return result;
	}

	/**
	 * 中断转发
	 */
	@Override
	public void close() {
		log2("release");

		running = false;
		// 同步所有等待的处理
		synchronized (allocateLock) {
			allocateLock.notifyAll();
		}
		synchronized (bindLock) {
			bindLock.notifyAll();
		}
		// 释放本地资源
		try {
			// Pauses 100 ms after waking the waiters before closing the socket.
			Thread.sleep(100);
			if (socket != null) {
				socket.close();
				log2("release() mSocket.close() ");
				socket = null;
			}
		} catch (Exception e) {
			log2("release() e=" + e.toString());
		}
	}

	/**
	 * 中断转发
	 */
	@Override
	public void stop2(int port) {// 关闭转发服务，port为转发端口
		log2("stop() port=" + port);
		if (stopped) {
			log2("stop() already stop");
			return;
		}

		int retry = 0;
		// Makes up to 40 tries, 50 ms apart, to bind a new socket on the local port when none is
		// open. An already open socket is never replaced, so in that case the loop just sleeps
		// about two seconds.
		while (retry++ < 40) {
			if (socket == null || socket.isClosed()) {
				try {
					socket = new DatagramSocket(port);
					break;
				} catch (Exception e) {
					log2(e.toString());
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				log2(e.toString());
			}
		}
		// If no socket could be opened, stopped stays false, so a later stop2 can try again.
		if (socket == null || socket.isClosed()) {
			log2("stop() close channel error!");
		} else {
			// 发送停止消息
			StunMessage message = new StunMessage(StunMessage.HEADER_LENGTH);
			byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			message.setTransactionId(new TransactionId(bID));
			retry = 0;
			// Sends five times with 50 ms gaps, on top of sendData's 100 ms pause each.
			while (retry++ < 5) {
				try {
					log2("stop() CLOSE_CHANNEL");
					sendMessage(message);
					Thread.sleep(50);
				} catch (Exception e) {
					log2(e.toString());
				}
			}
			stopped = true;

			// 释放资源
			close();
		}
	}

	/**
	 * 日志打印
	 * 
	 * @param message
	 */
	private static void log2(String message) {
		PrinofenLog.debug("TurnTransfer", message);
	}

	/**
	 * 解析message
	 * 
	 * @param buffer
	 *            数据包
	 * @param offset
	 *            数据包起始位置
	 * @param receivedLength
	 *            数据长度
	 * @throws Exception
	 */
	public StunMessage parse(byte[] buffer, int offset, int receivedLength) throws Exception {
		// Returns null for fewer than 20 bytes or when the header length does not equal the bytes
		// after the header; e.g. a 32-byte datagram needs a length of 12.
		StunMessage message = null;

		/* 1: 如果收到的数据长度小于20直接丢弃 */
		if (receivedLength >= 20) {

			/* 2: 解析收到的 消息长度. */
			int messageLength = StunUtil.unsignedByte(buffer[offset + 2]) * 256 + StunUtil.unsignedByte(buffer[offset + 3]);

			/* 3: 如果收到的数据包没有20+messageLength的数据直接丢弃. */
			if (messageLength == receivedLength - 20) {

				/* 4: 解析消息类型. */
				int messageType = StunUtil.unsignedByte(buffer[offset]) * 256 + StunUtil.unsignedByte(buffer[offset + 1]);
				message = new StunMessage(messageType);

				/* 5: 处理消息ID. */
				message.getTransactionId().copyFrom(buffer, 4);

				/* 6: 处理消息属性. */
				int c = offset + 20;
				// Callers here pass offset 0. There, c - 16 is the body offset plus the 4
				// attribute header bytes, and an attribute that overruns the body ends parsing
				// with what was read so far.
				while (c - 16 < messageLength) {
					int length = StunUtil.unsignedByte(buffer[c + 2]) * 256 + StunUtil.unsignedByte(buffer[c + 3]);
					if (length < 0 || c + length - 16 > messageLength) {
						return message;
					}
					StunAttribute attr = new StunAttribute(StunUtil.unsignedByte(buffer[c]) * 256 + StunUtil.unsignedByte(buffer[c + 1]), length);

					for (int i = 0; i < length; i++) {
						attr.getValue()[i] = buffer[c + 4 + i];
					}

					message.addAttribute(attr);
					c = c + 4 + attr.getLength();
				}

			}
		}
		return message;
	}

	/** 接收数据 */
	@Override
	public void receive(byte[] buf, int offset, int length) {
		StunMessage message = null;
		try {
			// Parses data handed in after binding and logs any message; exceptions are logged, not
			// thrown.
			message = parse(buf, offset, length);
		} catch (Exception e) {
			log2(e.toString());
		}
		if (message != null) {
			log2(message.toString());
		}
	}

}
