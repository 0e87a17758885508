package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * Sends/Receives messages through Internet with various connection methods which could have different implementation in each platform environment
 * 
 * Most of the network errors are handled in this class
 */

abstract class ConnectionThread extends Thread {
	public static final int THREAD_STATE_OFF = 0;
	public static final int THREAD_STATE_ON = 1;
	public static final int THREAD_STATE_PAUSED = 2;
	
	public static final int TASK_SUCCEEDED = 0;
	public static final int TASK_FAILED = 1;
	
	/**
	 * Starts ON so the loop in run() proceeds as soon as the constructor starts the thread.
	 */
	private int m_state = THREAD_STATE_ON;
	
	protected final NetworkModule m_networkModule; 
	
	/**
	 * Constructor
	 * 
	 * @param nm The network module
	 */
	
	public ConnectionThread(NetworkModule nm) {
		if (nm == null) {
			throw new IllegalArgumentException("Available network module and connection request pool instance are required!~");
		}
		
		m_networkModule = nm;
		
		start();
	}
	
	/**
	 * Gets the connection state of current thread
	 * 
	 * @return Connection state flag
	 */
	
	public int getConnectionState() {
		return m_state;
	}
	
	abstract protected boolean doPrepare();
	
	/**
	 * Gets connection type 
	 */
	
	abstract protected int getConnectionType();
	
	/**
	 * Sends a server message
	 * This is the function which manages the retries and error handling
	 * 
	 * @param cr The connection request object
	 * @param leftRetryTimes Remaining retry times
	 */
	
	abstract protected void sendMessage(ConnectionRequest cr, int leftRetryTimes);
	
	/**
	 * Logger
	 * 
	 * @param c The interested class
	 * @param e The exception
	 */
	
	protected void log(Class c, Exception e) {
		m_networkModule.log(c, e);
	}

	/**
	 * Logger
	 * 
	 * @param c The interested class
	 * @param s The message to be logged
	 */
	
	protected void log(Class c, String s) {
		m_networkModule.log(c, s);
	}
	
	/**
	 * Passes the result of a finished connection request to its linked request
	 * 
	 * @param cr The finished connection request
	 */
	
	public void onConnectionRequestFinished(ConnectionRequest cr) {
		Request origReq = cr.getLinkedRequest();
		if (origReq != null) {
			origReq.setResponse(cr.getReturnCode(), cr.getResponse());			
		}
	}
	
	/**
	 * Main loop, which takes retrieve a connection request, send server message and handle the response
	 */
	
	public void run() {
		ConnectionRequest cr = null;
		
		log(getClass(), ">>> Connection Thread starts : type = " + getClass().getName());
		
		while (m_state != THREAD_STATE_OFF) {			
			// A paused loop waits on this object's monitor; setConnectionState(ON) wakes it with
			// notify() under the same lock. After a normal wake the state is checked again; after
			// an interrupt the loop falls through and handles the pending request.
			synchronized (this) {
				if (m_state == THREAD_STATE_PAUSED) {					
					try {						
						log(getClass(), ">>> Connection Thread paused : type = " + getClass().getName());
						this.wait();						
						log(getClass(), ">>> Connection Thread resumed : type = " + getClass().getName());
						
						continue;
					} catch (InterruptedException e) {						
						log(getClass(), ">>> Connection Thread interrupted : type = " + getClass().getName());
					}
				}
			}
			
			try {				
				// A request fetched but not yet executed is kept across iterations, so after a
				// resume it is sent instead of a new one being fetched.
				if (cr == null) {					
					cr = m_networkModule.requireConnectionRequest(getConnectionType());
				}
				
				if (doPrepare()) {										
					if (cr != null) {						
						executeConnectionRequest(cr);
					}
					
					// Cleared whether or not it ran, so on this path each request is executed at
					// most once.
					cr = null;
				} else {
					sendTraceLog();
					m_state = THREAD_STATE_PAUSED;
					
					// When a http(s) request is failed because of connection error such as time out, 
					// set return code of the origin package to code -999, since the request will be
					// put into a pending list and wait for some network status indicator to proceed
					Request req1 = (cr != null) ? cr.getLinkedRequest() : null;
					// Only when the request chain is two levels deep does the outer request get
					// -999 and this connection request get dropped. Otherwise it is kept and sent
					// again after the thread resumes.
					if (req1 != null) {
						Request req2 = req1.getLinkedRequest();
						if (req2 != null) {
							req2.setResponse(-999, null);
							cr = null;
						}						
					}
					onNetworkFailed(); // Notify upper layer
					// tracelog
					PrinofenLib.getPrinofenAgent().setTraceLog("1200", "120000001", 4, 900, "connect timeout");
					// continue immediately next round of the loop
				}
			} catch (Exception e) {						
				// Any exception discards the current request, and the loop goes on to the next
				// one.
				cr = null;						
				m_networkModule.log(this.getClass(), e);
			}
		}
	}
	
	/**
	 * Set the connection state of the thread
	 * 
	 * @param state The state flag
	 */
	
	protected void setConnectionState(int state) {
		synchronized (this) {
			// Only a real change is logged and acted on. Switching to ON starts a thread that is
			// not alive, or wakes the paused loop.
			if (m_state != state) {
				m_state = state;
				log(getClass(), ">>> Connection Thread state changed to : " + state);
				
				if (state == THREAD_STATE_ON) {
					if (this.isAlive() == false) {
						this.start();
					} else {
						this.notify();
					}
				}
			}
		}
	}
	
	/**
	 * Executes a connection request
	 * 
	 * @param cr The connection request
	 */
	
	protected synchronized void executeConnectionRequest(ConnectionRequest cr) {
		try {			
			// 3 retries after the first attempt, so at most four sends in subclasses that honour
			// leftRetryTimes.
			sendMessage(cr, 3);
		} catch (Exception e) {			
			log(this.getClass(), e);

			// Anything thrown out of sendMessage, including an Error, pauses the thread, marks the
			// request 901 and notifies the upper layer. The linked request still receives that
			// result below.
			this.setConnectionState(THREAD_STATE_PAUSED);
			cr.setReturnCode(901);
			onNetworkFailed();
			
		} catch (Error e) {						
			log(this.getClass(), e.toString());
			
			this.setConnectionState(THREAD_STATE_PAUSED);
			cr.setReturnCode(901);
			onNetworkFailed();
		}			
		
		onConnectionRequestFinished(cr);
		
	}
	
	// tracelog
	public void sendTraceLog(){
		Request request = new Request(Constants.REQ_SEND_TRACE, null);
		PrinofenLib.getPrinofenAgent().handleRequest(request);
	}
	
	protected void onDisconnected() {
		Request req = new Request(Constants.REQ_REPORT_SERVER_DISCONNECTED, null);
		m_networkModule.handleRequest(req);
	}
	
	/**
	 *  A connection error occured such as time out when send a message with all retrials are exhausted
	 */
	
	protected void onNetworkFailed() {
		Request req = new Request(Constants.REQ_REPORT_NETWORK_FAILED, null);
		m_networkModule.handleRequest(req);
	}
}
