/*
 * Keeps one TCP connection to a "host:port" address and sends raw bytes on it. When a listener is
 * given, a background thread parses protocol entities from the stream and passes each one to the
 * listener. connect opens the socket and starts that receiver; close cancels the receiver, then
 * shuts the socket down and closes it. The connected flag ends the receive loop: the receiver
 * reads it under receiveLock, and close changes it under the same lock. A null entity delivered to
 * the listener means receiving stopped on an error rather than through close.
 */
package cn.com.prinofen.net;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.util.NamedThreadFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SocketClient
{
	private final String LOG_TAG = "SocketClient";

	/**
	 * Milliseconds passed to Socket.connect, where 0 means no timeout.
	 */
	private int connectTimeout = 30000;

	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	private String address;

	private boolean connected;

	/**
	 * The receiver holds it for each whole parse, and close holds it around socket.close, so the
	 * socket is not closed in the middle of a parse.
	 */
	private final Object receiveLock = new Object();

	private final NamedThreadFactory threadFactory;
	private final PacketListener listener;
	
	public SocketClient(PacketListener listener)
	{
		this.listener = listener;
		threadFactory = new NamedThreadFactory(LOG_TAG);
	}

	private FutureTask<?> receiveTask;
	
	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

	public void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}

	public synchronized boolean connect()
	{
		PrinofenLog.debug(LOG_TAG , "connect.mIsConnected = " + connected + ", mAddress = " + address);

		// Does nothing when already connected or when no address is set, and then just returns the
		// current state.
		if (!connected && !TextUtils.isEmpty(address))
		{
			String host = null;
			int port = 0;

			// The address splits at its first colon, so "h:8080" gives host "h" and port 8080.
			// With no colon the whole string is the host and the port stays 0. A leading colon
			// leaves host null, so no connection is tried. A non-numeric port makes parseInt throw
			// out of connect.
			int index = address.indexOf(':');
			if (index > 0)
			{
				host = address.substring(0, index).trim();
				port = Integer.parseInt(address.substring(index + 1).trim());
			}
			else if (index < 0)
			{
				host = address;
			}

			if (host != null)
			{
				try
				{
					socket = new Socket();
					socket.connect(new InetSocketAddress(host, port),connectTimeout);
					String className = getClass().getName();
					PrinofenLog.info(className, "==========connect==========" + socket.hashCode());
					try
					{
						// Failures to set these options are only logged; the connection still
						// counts as open.
						socket.setSendBufferSize(64*1024);
						socket.setReceiveBufferSize(64 * 1024);
						socket.setTcpNoDelay(true);
						socket.setSoLinger(true, 0);
					}
					catch (SocketException e)
					{
						PrinofenLog.info(LOG_TAG, "connect.SocketException" + e.getMessage());
					}

					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();

					connected = socket.isConnected();
				}
				catch (IOException e)
				{
					PrinofenLog.info(LOG_TAG, "connect.IOException" + e);
					connected = false;
				}
			}

			// The receiver starts only after a successful connect and only if a listener exists,
			// so without a listener incoming data is never read.
			if (connected && listener != null)
			{
				receiveTask = new FutureTask<Void>(new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{
						return receiveLoop();
					}

					public Void receiveLoop() throws IOException
					{
						while (connected)
						{
							synchronized (receiveLock)
							{
								// Checked again inside the lock because close may have cleared the
								// flag while this thread waited for the lock.
								if (connected)
								{
									ProtocolInferface.ProtocolEntity entity = ProtocolInferface.parserProtocolEntity(inputStream);
									// A null entity or a non-positive packageSize ends the loop
									// with EOFException, which done() turns into a null callback.
									if (entity == null)
									{
										throw new EOFException("mSocketReceiveTask.mInputStream.read bytes is -1.");
									}
									else
									{
										if (entity.packageSize <= 0)
											throw new EOFException("mSocketReceiveTask.packageSize = " + entity.packageSize);

										PrinofenLog.debug(LOG_TAG, "mSocketReceiveTask.entity = " + entity);
										PrinofenLog.debug(LOG_TAG, "receive.bytes.length = " + FileUtils2.formatSize(entity.packageSize));
										listener.onPacketReceived(entity);
									}
								}
								else
								{
									break;
								}
							}
						}
						return null;
					}
				})
				{
					@Override
					protected void done()
					{
						try
						{
							// get() rethrows how the task ended. An error from the loop arrives as
							// ExecutionException, while the cancel(true) in close arrives as
							// CancellationException, so only a loop error reaches the listener.
							this.get();
						}
						catch (InterruptedException e)
						{
							PrinofenLog.error(LOG_TAG, "InterruptedException", e);
						}
						catch (ExecutionException e)
						{
							if (e.getCause() instanceof EOFException)
							{
								PrinofenLog.error(LOG_TAG, "EOFException", e);
							}
							else
							{
								PrinofenLog.error(LOG_TAG, "Exception", e);
							}
							// Null tells the listener that the connection was lost, both at end of
							// stream and on any other failure.
							listener.onPacketReceived(null);
						}
						catch (CancellationException e)
						{
							PrinofenLog.error(LOG_TAG, "CancellationException", e);
						}
					}
				};
				threadFactory.newThread(receiveTask).start();
			}
		}
		PrinofenLog.debug(LOG_TAG, "connect.isConnected = " + connected);
		
		return connected;
	}

	public boolean close()
	{
		boolean isClosed = true;

		// The flag is read before locking, so close on an unconnected client returns true at once.
		if (connected)
		{
			synchronized (this)
			{
				// Cancelling first marks the task cancelled, so the exception that closing later
				// causes in the read is not reported to the listener as a lost connection.
				if ((receiveTask != null) && (!receiveTask.isCancelled()))
				{
					receiveTask.cancel(true);
				}

				if (socket != null && !socket.isClosed())
				{
					try
					{
						// Input and output are shut down before receiveLock is taken, because the
						// receiver holds that lock while it reads.
						if (!socket.isInputShutdown())
						{
							socket.shutdownInput();
						}

						if (!socket.isOutputShutdown())
						{
							socket.shutdownOutput();
						}

						synchronized (receiveLock)
						{
							socket.close();
							// Taken from the socket rather than set to false, and written under
							// receiveLock so the receiver's check sees it between parses.
							connected = !socket.isClosed();
							String className = getClass().getName();
							PrinofenLog.info(className, "==========close==========" + socket.hashCode());
						}
					}
					catch (IOException e)
					{
						PrinofenLog.info(LOG_TAG, "close.Exception : " + e.getMessage());
						// Even when shutdown or close fails, the client is marked disconnected, so
						// the receive loop stops after its current parse.
						synchronized (receiveLock)
						{
							connected = false;
						}
					}
				}
				
				PrinofenLog.debug(LOG_TAG, "close.isClosed = " + !connected);
			}
		}

		// True when the client ended up disconnected or already was.
		isClosed = !connected;
		return isClosed;
	}

	public void send(byte[] bytes) throws IOException
	{
		// Takes no lock and does not check connected. It writes only when a stream exists and
		// bytes is non-null, and any write error propagates to the caller.
		PrinofenLog.debug(LOG_TAG, "send.mIsConnected = " + connected + ", bytes.length = " + FileUtils2.formatSize(bytes == null ? 0 : bytes.length));
		
		if ((outputStream != null) && (bytes != null))
		{
			outputStream.write(bytes);
			outputStream.flush();
		}
	}
	
	public interface PacketListener
	{
		void onPacketReceived(ProtocolInferface.ProtocolEntity entity);
	}
}
