/*
 * Relays over a TCP stream. connect opens a socket to the configured host and port and starts a
 * daemon thread that reads from it. Until bound is set, the bytes read go through parse, which
 * collects them in a byte list and cuts out complete messages for handleMessage; after that, raw
 * reads go straight to receiver. createChannel and bindChannel2 send their request and wait on the
 * shared locks for the reply. close ends the read loop, wakes any waiters and releases the socket
 * and streams.
 */
package cn.com.prinofen.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.stun.TransactionId;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 转发处理类
 */
public class TcpTransfer extends AbstractTransfer {

	private Socket socket;
	private InputStream input;
	private OutputStream output;

	/**
	 * Holds bytes carried over between reads until a whole message is present: the 20-byte header
	 * plus the body length in bytes 2-3.
	 */
	private final ArrayList<Byte> buffer = new ArrayList<Byte>();
	private final byte[] readBuffer = new byte[30 * 1024];

	@Override
	public boolean connect(DatagramSocket socket) {
		final String tag = "TcpTransfer";

		boolean result = true;
		try {
			// 构建链接
			this.socket = new Socket();
			this.socket.connect(new InetSocketAddress(getHost(), getPort()));

			// 获取输入输出流
			input = this.socket.getInputStream();
			output = this.socket.getOutputStream();

			// 启动接收线程
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						while (running) {
							int read = input.read(readBuffer);
							if (read <= 0) {
								break;
							}

							if (!bound) {
								// 处理消息
								StunMessage message = parse(readBuffer, 0, read);
								while (message != null) {
									handleMessage(message);
									// parse returns at most one message per call, so calling it
									// again with no new bytes drains any further complete messages
									// already buffered.
									message = parse(readBuffer, 0, 0);
								}
							} else {
								receiver.receive(readBuffer, 0, read);
							}
						}
					} catch (Exception e) {
						PrinofenLog.error(tag, "Exception", e);
					}
					PrinofenLog.info(tag, "while end " + running);
				}
			});

			// Set before start; otherwise the thread would see running false and exit at once.
			running = true;
			thread.setDaemon(true);
			thread.start();

		} catch (IOException e) {
			running = false;
			result = false;
			PrinofenLog.error(tag, "IOException", e);
		}

		return result;
	}

	@Override
	public boolean createChannel() {
		final String tag = "TcpTransfer";

		boolean result = false;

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
				message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, pwd));

				// 发送消息
				synchronized (allocateLock) {
					// Send and wait both happen under allocateLock, which the reply handler must
					// acquire to notify, so a fast reply cannot arrive before the wait. If no
					// reply comes within timeout ms, allocated stays false.
					sendMessage(message);
					// 同步等待
					allocateLock.wait(timeout);
				}
				result = allocated;
			}
		} catch (Exception e) {
			PrinofenLog.error(tag, "Exception", e);
		}

		return result;
	}

	@Override
	public boolean bindChannel2() {
		final String tag = "TcpTransfer";

		boolean result = false;

		try {
			// 准备消息体
			int messageType = StunMessage.SHARED_SECRET_RESPONSE;
			StunMessage message = new StunMessage(messageType);
			byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			byte[] userName = StunUtil.longToBytes(getUserId());
			message.setTransactionId(new TransactionId(bID));
			message.addAttribute(new StunAttribute(StunAttribute.USERNAME, userName));
			// The hex session key from the allocate reply is decoded back to bytes for the
			// PASSWORD attribute.
			message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, hexToBytes(getSessionKey())));

			// 注册通知
			receiver = this;

			// 发送消息
			synchronized (bindLock) {
				sendMessage(message);
				// 同步等待通知
				bindLock.wait(timeout);
			}
			
			// bound is set true only by a reply of type 265; a timeout, an error reply or close
			// leaves it unchanged.
			result = bound;
		} catch (Exception e) {
			PrinofenLog.error(tag, "Exception", e);
		}

		return result;
	}

	@Override
	public void sendData(byte[] data, int offset, int len) throws IOException {
		this.output.write(data, offset, len);
		this.output.flush();
	}

	// TCP的停止方法
	@Override
	public void stop2(int port) {
		final String tag = "TcpTransfer";

		int retry = 0;
		// Runs ten rounds 200 ms apart. While no socket is open, each round tries to connect to
		// this host's own name on the given port; once one is open the rounds only sleep, so this
		// step lasts about two seconds.
		while (retry++ < 10) {
			if (socket == null || socket.isClosed()) {
				socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(InetAddress.getLocalHost().getHostName(), port));
					output = socket.getOutputStream();
				} catch (IOException e) {
					PrinofenLog.error(tag, "IOException", e);
					try {
						// A failed connect leaves the socket closed, so the next round tries
						// again.
						socket.close();
					} catch (IOException ce) {
						PrinofenLog.error(tag, "IOException", ce);
					}
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				PrinofenLog.error(tag, "InterruptedException", e);
			}
		}

		// 发送停止消息
		StunMessage message = new StunMessage(StunMessage.HEADER_LENGTH);
		byte[] bID = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
		message.setTransactionId(new TransactionId(bID));

		retry = 0;
		// The HEADER_LENGTH-typed message, with no attributes, is sent five times 50 ms apart; a
		// failed try is logged and the next one goes on.
		while (retry++ < 5) {
			try {
				sendMessage(message);
				Thread.sleep(50);
			} catch (Exception e) {
				PrinofenLog.error(tag, "Exception", e);
			}
		}

		// 释放资源
		close();
	}

	@Override
	public void close() {
		final String tag = "TcpTransfer";

		running = false;
		// Waking both locks lets any createChannel or bindChannel2 that is still waiting return at
		// once with its flag unset.
		synchronized (allocateLock) {
			allocateLock.notifyAll();
		}

		synchronized (bindLock) {
			bindLock.notifyAll();
		}
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (Exception e) {
			PrinofenLog.error(tag, "Exception", e);
		}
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
		if (buffer == null) {
			throw new Exception();
		}
		// Throws when receivedLength bytes from offset would run past the array.
		if (buffer.length - offset < receivedLength) {
			throw new Exception();
		}

		for (int i = offset; i < offset + receivedLength; i++) {
			this.buffer.add(buffer[i]);
		}

		while (this.buffer.size() >= 20) {
			// Reads the big-endian body length from bytes 2 and 3 of the held data.
			int messageLength = StunUtil.unsignedByte(this.buffer.get(2)) * 256 + StunUtil.unsignedByte(this.buffer.get(3));

			// 数据不足一个完整消息时等待后续数据
			if (this.buffer.size() < messageLength + 20) {
				break;
			}
			byte[] newBuffer = new byte[messageLength + 20];
			Byte[] byteBuffer = new Byte[messageLength + 20];
			System.arraycopy(StunUtil.toByteArray(this.buffer), 0, newBuffer, 0, messageLength + 20);
			System.arraycopy(this.buffer.toArray(), 0, byteBuffer, 0, messageLength + 20);
			for (int i = 0; i < messageLength + 20; i++) {
				// Removes the consumed bytes from the front, leaving any following message in the
				// list for the next call.
				this.buffer.remove(0);
			}
			int messageType = StunUtil.unsignedByte(newBuffer[0]) * 256 + StunUtil.unsignedByte(newBuffer[1]);
			StunMessage message = new StunMessage(messageType);
			message.getTransactionId().copyFrom(newBuffer, 4);

			/* 7: 处理剩下的消息属性. */
			for (int k = 20; k - 16 < messageLength;) {
				// Each attribute is a 2-byte type, a 2-byte length and a value; k - 16 is the body
				// offset plus the 4 header bytes. E.g. body length 12 with one 8-byte attribute:
				// at k=20, 4 < 12 and 20+8-16 = 12 is not over 12, so it is read; k becomes 32 and
				// 16 < 12 fails, ending the loop.
				int length = StunUtil.unsignedByte(newBuffer[k + 2]) * 256 + StunUtil.unsignedByte(newBuffer[k + 3]);
				if (length < 0 || k + length - 16 > messageLength) {
					// An attribute whose value would run past the body ends parsing, returning the
					// attributes read so far.
					return message;
				}
				StunAttribute attr = new StunAttribute(StunUtil.unsignedByte(newBuffer[k]) * 256 + StunUtil.unsignedByte(newBuffer[k + 1]), length);
				for (int i = 0; i < length; i++) {
					attr.getValue()[i] = newBuffer[k + 4 + i];
				}

				message.addAttribute(attr);
				k = k + 4 + attr.getLength();
			}
			return message;
		}
		return null;
	}

	@Override
	public void receive(byte[] buf, int offset, int length) {
		final String tag = "TcpTransfer";

		StunMessage message = null;
		try {
			// Once bound, data handed here is parsed and any message is logged; parse exceptions
			// are logged, not thrown.
			message = parse(buf, offset, length);
		} catch (Exception e) {
			PrinofenLog.error(tag, "Exception", e);
		}
		if (message != null) {
			PrinofenLog.info(tag, message.toString());
		}

	}

}
