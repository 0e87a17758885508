package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.HttpAgent;
import cn.com.prinofen.javacore.v11.models.Request;

public class HttpMapThread extends HttpConnectionThread {	
	/**
	 * Static, so all instances share it. setConnectionState and closeHttp reset it to true.
	 */
	private static boolean g_isFirstMHTS = true;
	
	public HttpMapThread(NetworkModule nm, HttpAgent ha) {
		super(nm, ha);
	}
	
	protected void executeConnectionRequest(ConnectionRequest cr) {					
		
		StringBuffer sb = new StringBuffer(m_networkModule.getConfig(Constants.CONFIG_SVR_MHTS_URL));
			
		sb.append("/ht/sd.aspx?p=999"); 
		sb.append("&t=");		
		
		// A request tagged firstReqFlag, for example one requeued by retry, is sent as initial
		// even when the shared flag is already false.
		if ((g_isFirstMHTS || cr.getCustomProperty("firstReqFlag") != null)) {
			sb.append('i');		
			cr.addCustomProperty("firstReqFlag","");
			cr.addCustomProperty("Pragma",
					m_networkModule.getPragma(true));
			g_isFirstMHTS = false;
		} 
		else {
			
			cr.addCustomProperty("Pragma", m_networkModule.getPragma(false));
			sb.append('s');		
		}
		
		sb.append("&");
		// The current millis makes each URI distinct, e.g. "<configured
		// url>/ht/sd.aspx?p=999&t=s&<millis>".
		sb.append(System.currentTimeMillis());
		cr.setUri(sb.toString());		
		cr.setMethod("POST");		
		
		super.executeConnectionRequest(cr);		
		
		try {
			// This adds a one-second gap before the run loop fetches the next request. An
			// interrupt only cuts the gap short and is logged.
			sleep(1000);
		} catch (InterruptedException e) {
			
			log(this.getClass(), "on notification");
		}
	}

	public synchronized void start() {	
		super.start();
	}
	
	public void onConnectionRequestFinished(ConnectionRequest cr) {
		if (cr.getReturnCode() == 200
				|| cr.getReturnCode() == 206) {
			
			if (cr.getResponse() != null) {					
				m_networkModule.receiveServerData(cr.getResponse());				
			} 
			
		} else if (cr.getReturnCode() == 202) {
			try {
				// The body must be ASCII digits such as "405". A null or non-numeric body throws,
				// and the exception is caught below.
				String returnCode = new String(cr.getResponse(), "ASCII");
				if (Integer.parseInt(returnCode) == 405) {
					// Re-send the initial request if it was the one rejected,
					// otherwise treat it as a disconnection
					if (cr.getCustomProperty("firstReqFlag") != null) {
						retry(cr);
					} else
						this.onDisconnected();
				}
			} catch (Exception e) {					
				e.printStackTrace();
			}

		} else if (cr.getReturnCode() == 502) {

			// The body is re-sent as a synchronous REQ_SEND_MAP request only when the URI contains
			// "s=t".
			if (cr.getUri().indexOf("s=t") != -1) {
				Request req = new Request(Constants.REQ_SEND_MAP, null);
				req.addParameter("request_data", cr.getBody());
				req.addParameter("synchronous", Boolean.TRUE);
				m_networkModule.handleRequest(req);				
			} 
		} else {			
			// Only codes other than 200, 202, 206 and 502 reach the base method, so only these set
			// the linked Request's response.
			super.onConnectionRequestFinished(cr);
		}
		
		// This runs for every status. A linked request carrying partialReqFlag triggers a
		// follow-up empty request.
		Request req = cr.getLinkedRequest();
		
		if (req != null) {					
			Object flag = req.getParameter("partialReqFlag");
			if (flag != null) {						
				partialRequest();					
			}					
		}
	}
	
	protected void retry(ConnectionRequest cr) {
		cr.addCustomProperty("Pragma",
				m_networkModule.getPragma(true));
		// The same object is requeued. Its firstReqFlag tag makes the next
		// executeConnectionRequest build a t=i URI.
		m_networkModule.addConnectionRequest(cr);
	}
	
	protected void partialRequest() {
		Request req = new Request(Constants.REQ_SEND_MAP, null);
		req.addParameter("request_data", new byte[0]);
		req.addParameter("synchronous", Boolean.TRUE);
		req.addParameter("partialReqFlag", "");

		m_networkModule.handleRequest(req);		
	}
	
	protected int getConnectionType() {
		return ConnectionRequest.CONNECTION_TYPE_MAP;
	}
	
	/**
	 * Set the connection state of the thread
	 * 
	 * @param state The state flag
	 */
	
	protected void setConnectionState(int state) {
		super.setConnectionState(state);
		
		// The flag is reset even when the state does not change, so the next request is always
		// sent as initial.
		g_isFirstMHTS = true;
	}
	
	protected void closeHttp() {
		g_isFirstMHTS = true;		
	}
}
