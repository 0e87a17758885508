/*
 * Sends each ConnectionRequest over HTTP through a platform HttpAgent and records the result on
 * the request. sendMessage sets the method, opens the URI, then sets Content-Length and the custom
 * headers. It writes the body, then reads the status, body bytes, declared length and Content-Type
 * into the request, logging each part. An IOException in that path waits five seconds and resends
 * recursively with one fewer retry; with none left, the code becomes -999. doPrepare always
 * returns true, so the base loop never takes its prepare-failure pause for this thread.
 */
package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.interfaces.HttpAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Platform independant implementation of HTTP Connection Thread
 * 
 * The actual HTTP get implementation is platform specific and provided through @HttpAgent
 */

public class HttpConnectionThread extends ConnectionThread {
	/**
	 * One agent serves every attempt. The calls keep this order: setRequestMethod, open,
	 * setRequestProperty, output stream, getResponseCode, input stream. The agent is closed after
	 * each attempt.
	 */
	private HttpAgent m_httpAgent;	
	
	/**
	 * Constructor
	 * 
	 */
	
	protected HttpConnectionThread(NetworkModule nm, HttpAgent ha) {
		super(nm);

		m_httpAgent = ha;		
	}
	
	protected boolean doPrepare() {
		return true;
	}
	
	protected int getConnectionType() {
		return ConnectionRequest.CONNECTION_TYPE_HTTP;
	}
	
	private void openHttpConnection(String url) throws IOException {
		m_httpAgent.open(url);
	}
	
	protected  void sendMessage(ConnectionRequest cr, int leftRetryTimes) {
		InputStream dis = null;
		ByteArrayOutputStream outStream = null;
		
		try {
			// Nothing to send
			if (cr.getBody() == null){
				// An absent body skips the exchange and leaves the defaults (status 200, null
				// response). The finally block still calls close on the agent.
				return;
			}
			log(this.getClass(), "--------------------------Sending Server Message--------------------------");
			
			StringBuffer sb = new StringBuffer("[ HTTP ");
	        sb.append(cr.getMethod());
			sb.append(" ] ");
			sb.append(cr.getUri());			
			
			log(this.getClass(), sb.toString());
			m_httpAgent.setRequestMethod(cr.getMethod());
							
			openHttpConnection(cr.getUri());
						
			// Accept Encoding Setting
			m_httpAgent.setRequestProperty("Accept-Encoding", "utf-8");
			// Taken from the body's byte count, so a 12-byte body sends "12".
			m_httpAgent.setRequestProperty("Content-Length", String.valueOf(cr.getBody().length));
			
			Enumeration headerKeys = cr.getCustomPropertyKeys();
			if (headerKeys != null) {
				while (headerKeys.hasMoreElements()) {
					String propertyKey = (String) headerKeys.nextElement();
					String value = cr.getCustomProperty(propertyKey);
					m_httpAgent.setRequestProperty(propertyKey, value);				
					
					log(this.getClass(), Utility.combinStrings(new String[]{"[ HEAD ] ", propertyKey , " = ", value}));
				}
			}
	
			DataOutputStream dos;	
			// Only a zero-length body reaches the else branch, because a null body already
			// returned above.
			if (cr.getBody() != null && cr.getBody().length > 0) {
				try {
					log(this.getClass(), "[ BODY ] " + new String(cr.getBody(), "UTF-8"));
				} catch (Exception e) {
					log(this.getClass(), "[ BODY (binary) ] " + Utility.bytesToHex(cr.getBody()));
				}
				
				dos = m_httpAgent.openDataOutputStream();
				dos.write(cr.getBody());
			} else {
				log(this.getClass(), "[ BODY NULL ] ");
			}			
			
			// The status is read before the body stream is opened. It is therefore kept even if
			// opening the body stream fails.
			cr.setReturnCode(m_httpAgent.getResponseCode());
			// Reads use 128-byte chunks, so a 300-byte body takes at least three reads.
			byte[] buffer = new byte[128];
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			int dataReceived = 0;
			
			// A failure to open the body stream is swallowed and the status already set stands.
			// A read failure after the stream is open goes to the retry handling below. Reading
			// stops when read() returns 0 or -1.
			try {
				dis = m_httpAgent.openDataInputStream();
				
				while ((dataReceived = dis.read(buffer)) > 0) {
					responseBuffer.write(buffer, 0, dataReceived);
				}
			} catch (Exception e) {
				// An interrupted body is not a complete response
				if (dis != null && e instanceof IOException) {
					throw (IOException) e;
				}
			}
			
			outStream = responseBuffer;
			
			cr.setResponse(responseBuffer.toByteArray());
			// The declared length comes from the agent and is stored separately from the number of
			// bytes actually read.
			cr.setResponseLength(m_httpAgent.getLength());
			cr.setContentType(m_httpAgent.getHeaderField("Content-Type"));
		
			try {
				log(this.getClass(), "[ REPONSE CODE ] " + cr.getReturnCode());
				
				if (cr.getResponse() == null || cr.getResponse().length == 0) {
					log(this.getClass(), "[ NULL REPONSE DATA ] ");
				} else {
					// A missing or non-text content type is logged as hex. A text type is decoded
					// as UTF-8.
					if (cr.getContentType() == null || !cr.getContentType().toLowerCase().startsWith("text")) {
						log(this.getClass(), "[ REPONSE DATA TYPE = " + cr.getContentType() + "] ");
						log(this.getClass(), "[ REPONSE DATA (binary) ] " + Utility.bytesToHex(cr.getResponse()));
					} else {
						String newlog = new String(cr.getResponse(), "UTF-8");
						
						log(this.getClass(), "[ REPONSE DATA ] " + newlog);
					}					
				}
				
			} catch (Exception ex) {
				// Logging failures are caught here so they never reach the IOException retry path.
				log(this.getClass(), ex);
			}
			
			log(this.getClass(), "--------------------------------------------------------------------------");
			
		} 
		catch (IOException e) {
			log(this.getClass(), e);

			// The base class passes 3, which allows up to four attempts with three five-second
			// waits. The nested attempt runs before this attempt's finally, so that finally closes
			// the agent again after it.
			if (leftRetryTimes > 0) {			
				log(this.getClass(), ">>> Temporary connection error occured, sleep for a while and try again...");
				
				try {
					Thread.sleep(5000);
				}catch (InterruptedException ee) {
					log(this.getClass(), ee);
				}
				
				sendMessage(cr, leftRetryTimes-1);
			} else {				
				// Retries are exhausted; -999 marks the network failure for whoever reads the
				// return code.
				cr.setReturnCode(-999);	
			}
			
		} finally {
			// Runs on every path, including the early return and each retry level.
			try {
				if (outStream != null) {
					outStream.close();
				}
				
				if (m_httpAgent != null) {
					m_httpAgent.close();
				}
				
			} catch (Exception e) {
				log(this.getClass(), e);
			}
		}
	}
}
