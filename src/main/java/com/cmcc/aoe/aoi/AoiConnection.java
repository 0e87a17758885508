/*
 * Manages one gateway socket connection on top of SocketWorker, using a three-state machine
 * guarded by stateLock. connect moves from EDisconnected to EConnecting and starts a WorkerThread.
 * The onConnected callback then moves to EConnected, builds a parser and notifies the listener and
 * the subclass. onData feeds the received bytes to the parser and passes each complete message to
 * messageHandler, sending back any reply. Failures call disconnect and report a numeric code to
 * listener.onError. messageHandler must be assigned before data arrives, or onData ends in error
 * 7.
 */
package com.cmcc.aoe.aoi;

import android.content.Context;

import com.cmcc.aoe.core.ConnectionListener;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoeEventCode;
import com.cmcc.aoe.message.MessageHandler;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.WifiUtil;
import com.leadtone.gegw.aoi.exception.AOIException;
import com.leadtone.gegw.aoi.exception.AOIProtocolException;
import com.leadtone.gegw.aoi.parser.ByteBufferedMessageParser;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.StatusCode;

/**
 * Connection baseline
 */
public abstract class AoiConnection extends SocketWorker {

	/**
	 * Current state
	 */
	protected ConnectionState state;

	/**
	 * Guards state checks and transitions
	 */
	protected final Object stateLock = new Object();

	/**
	 * Parser
	 */
	protected ByteBufferedMessageParser parser;

	/**
	 * Calling app or connection
	 */
	protected ConnectionListener listener;

	/**
	 * Message handler
	 */
	public MessageHandler messageHandler;

	/**
	 * Build a new connection
	 * 
	 * @param _listener
	 *            connection listener for callbacks
	 * @param ctx
	 *            connection context
	 */
	protected AoiConnection(ConnectionListener _listener, Context ctx) {
		// Starts disconnected so that the first connect call is accepted; the parser stays null
		// until a socket actually connects.
		state = ConnectionState.EDisconnected;
		parser = null;
		listener = _listener;
		// context is inherited from SocketWorker; connect uses it for the network checks and
		// getContext returns it.
		context = ctx;
	}

	/**
	 * Connect to a remote gateway
	 */
	protected final boolean connect(String host, int port, boolean ssl) {
		// The result is false when an attempt is already pending or established, because only the
		// EDisconnected state starts a new worker.
		boolean ret = true;
		synchronized (stateLock) {
			if (state == ConnectionState.EDisconnected) {
				AoeDataHub.eventLog.report(AoeEventCode.AOE_SOCK_CONNETING);

				// EConnecting is set before the worker starts, so onConnected and onStatus can
				// recognise this pending attempt.
				state = ConnectionState.EConnecting;

				boolean _cmwapConnection = false;
				// mobile network without wifi goes through CMWAP
				if (NetworkUtil.isMobileNetwork(context)
						&& !WifiUtil.isWifiConnected(context)) {
					// For example, mobile data on with no wifi gives CMWAP true, while wifi
					// connected gives false.
					_cmwapConnection = true;
				}
				// The endpoint fields are written before the WorkerThread is created and started.
				synchronized (this) {
					Log.showTestInfo("SocketWorker", "SocketWorker connecting to: " + host + ":" + port + " - SSL:" + ssl + " - CMWAP:" + _cmwapConnection);
					this.port = port;
					this.host = host;
					this.useSsl = ssl;
					this.cmwapConnection = _cmwapConnection;
					this.worker = new WorkerThread(this);
					worker.start();
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Automatic upon connected
	 */
	@Override
	protected final void onConnected() {
		synchronized (stateLock) {
			Log.showTestInfo("AoiConnectionBase", "SocketConnected");
			// If close or a status callback has already left EConnecting, the late socket is
			// closed instead of being promoted to EConnected.
			if (state == ConnectionState.EConnecting) {
				Log.showTestInfo("AoiConnectionBase", "SocketConnected----0");
				// Each connection gets a fresh parser, so bytes from an earlier socket are never
				// mixed in.
				parser = new ByteBufferedMessageParser();
				Log.showTestInfo("AoiConnectionBase", "SocketConnected----1");
				state = ConnectionState.EConnected;
				Log.showTestInfo("AoiConnectionBase", "SocketConnected----2");
				listener.onConnected();
				Log.showTestInfo("AoiConnectionBase", "SocketConnected----3");
				onConnected2();
				Log.showTestInfo("AoiConnectionBase", "SocketConnected----4");
			} else {
				disconnect();
			}
		}
	}

	/**
	 * Subclass hook that runs under stateLock after the state is EConnected, so send is already
	 * allowed.
	 */
	protected abstract void onConnected2();

	/**
	 * Automatic upon status changed
	 */
	@Override
	public final void onStatus(int status, String message) {
		// Error mapping: a failure while connecting gives 3; while connected, status 0 gives 2 and
		// any other status gives 4. Otherwise the state is only reset.
		synchronized (stateLock) {
			if (state == ConnectionState.EConnecting) {
				Log.showTestInfo("AoiConnectionBase", "Problem connecting: "
						+ message);
				disconnect();
				listener.onError(3);
			} else if (state == ConnectionState.EConnected) {
				disconnect();
				if (status == 0) {
					listener.onError(2);
				} else {
					Log.showTestInfo("AoiConnectionBase",
							"Socket exception: " + message);
					listener.onError(4);
				}
			} else {
				state = ConnectionState.EDisconnected;
			}
		}
	}

	protected final void disconnect() {
		synchronized (stateLock) {
			// The state is set first, so anything run by onDisconnected or closeSocket already
			// sees EDisconnected. The listener is not notified here; callers report their own
			// code.
			state = ConnectionState.EDisconnected;
			onDisconnected();
			super.closeSocket();
		}
	}

	protected abstract void onDisconnected();

	/**
	 * Send data to the socket
	 */
	public final void send(IAoiMessage toSend, int timeout)
			throws AOIException {
		synchronized (stateLock) {
			if (state != ConnectionState.EConnected) {
				// Sending is rejected with code 418 unless the state is EConnected.
				throw new AOIException(StatusCode._418);
			}
			Log.showTestInfo("AoiConnectionBase", " write start... ");
			
			Log.showTestInfo("", "" + new String(toSend.toBytes()));
			try {
				super.send(toSend.toBytes(), timeout);
			} catch (Exception e2) {
				// A failed write tears the connection down and reports 4 before rethrowing as 418.
				disconnect();
				listener.onError(4);
				throw new AOIException(StatusCode._418);
			}
			Log.showTestInfo("AoiConnectionBase", "write end");
		}
	}

	/**
	 * Data packet receiver
	 */
	@Override
	protected void onData(byte[] data, int sz) {
		synchronized (stateLock) {
			IAoiMessage response;
			// Only the first sz bytes of data are valid, and they are copied into an exactly sized
			// array for the parser.
			byte newData[] = new byte[sz];
			System.arraycopy(data, 0, newData, 0, sz);
			try {
				parser.appendBytes(newData);
				// Drains every complete message now buffered, and stops when getMessage returns
				// null.
				messageParserTaskLoop: do {
					response = null;
					IAoiMessage msgPkg = parser.getMessage();
					if (msgPkg == null) {
						break messageParserTaskLoop;
					}
					Log.showTestInfo("", "" + new String(msgPkg.toBytes()));
					response = messageHandler.handle(msgPkg);
					if (response != null) {
						// stateLock is reentrant, so the nested send works. If it fails, send has
						// already disconnected and reported 4; the catch below then sees
						// EDisconnected and does not report again.
						send(response, 3000);
					}
				} while (true);
			} catch (AOIProtocolException e1) {
				Log.showTestInfo("AoiConnectionBase",
						"processPackage EXCEPTION " + e1.getMessage());
				if (state == ConnectionState.EConnected) {
					disconnect();
					listener.onError(7);
				}
			} catch (AOIException e1) {
				Log.showTestInfo("AoiConnectionBase",
						"write response EXCEPTION " + e1.getMessage());
				if (state == ConnectionState.EConnected) {
					disconnect();
					listener.onError(4);
				}
			} catch (Exception e1) {
				Log.showTestInfo("AoiConnectionBase",
						"general data process EXCEPTION " + e1.getMessage());
				if (state == ConnectionState.EConnected) {
					disconnect();
					listener.onError(7);
				}
			}
		}
	}

	/**
	 * Send instruction to close the socket
	 */
	public void close() {
		synchronized (stateLock) {
			// A second close, or a close after a failure, does nothing; error 1 is reported only
			// when a live or pending connection is torn down.
			if (state == ConnectionState.EConnected
					|| state == ConnectionState.EConnecting) {
				disconnect();
				listener.onError(1);
			}
		}
	}

	/**
	 * Get context
	 * 
	 * @return calling context
	 */
	public final Context getContext() {
		return context;
	}

}
