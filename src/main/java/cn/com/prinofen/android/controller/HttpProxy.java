/*
 * Implements HttpAgent on HttpURLConnection with a 30-second read timeout. Callers must call
 * setRequestMethod before open, because open reads mMethod to set the method and to turn on output
 * for POST. Request properties and both streams use the connection that open creates. When NetUtil
 * reports only a CMWAP connection, open sends the request to a fixed gateway address and names the
 * real host in a header. close disconnects and clears the connection, so another open is needed
 * before further use.
 */
package cn.com.prinofen.android.controller;

import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.javacore.v11.interfaces.HttpAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpProxy implements HttpAgent {

	HttpURLConnection mConnection;
	URL mUrl;
	
	String mMethod;
	
	
	public static final int TIMEOUT = 30 * 1000;
	
	
	public void close() throws IOException {	
		if (mConnection != null)
			mConnection.disconnect();
		mConnection = null;
	}

	/**
	 * Returns the named response header of this connection.
	 */
	public String getHeaderField(String key){
		return mConnection.getHeaderField(key);
	}
	
	/**
	 * available() counts only the bytes readable without blocking, not the whole body length; an
	 * IOException gives 0.
	 */
	public long getLength() {
		long length = 0;
		try{
			length = mConnection.getInputStream().available();
		}catch(IOException e){}
		
		return length;
	}

	/**
	 * A read timeout is logged with the URL and rethrown. A code of -1, which HttpURLConnection
	 * returns when the response is not valid HTTP, becomes an IOException.
	 */
	public int getResponseCode() throws IOException {
		int code;
		
		try{
			code  = mConnection.getResponseCode();
		}catch(SocketTimeoutException e){
			if(mUrl != null){
				FLog.e("HttpProxy Timeout: " + mUrl.toString());
			}
			throw e;
		}
		
		if (code == -1){
			FLog.d("HttpProxy.getResponseCode() return -1!");
			if(mUrl != null){
				FLog.e("HttpProxy Response is -1: " + mUrl.toString());
			}
			
			throw new IOException("Http Connection has no valid response code!");
			
		}
		
		return code;
	}



	public void open(String url) throws IOException, IllegalArgumentException {

		if(NetUtil.isCmwapConnectedOnly()){
			openHttpWithProxy(url);
		}else{
			
			mUrl = new URL(url);
			
			mConnection = (HttpURLConnection) mUrl.openConnection();
			mConnection.setReadTimeout(TIMEOUT);
		}
		
		// Output must be enabled before a POST body can be written through openDataOutputStream.
		if (mMethod.equals("POST"))
			mConnection.setDoOutput(true);
		mConnection.setDoInput(true);
		mConnection.setRequestMethod(mMethod);
		
	}

	public DataInputStream openDataInputStream() throws IOException {
		
		return new DataInputStream(mConnection.getInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(mConnection.getOutputStream());
	}

	public void setRequestMethod(String method) throws IOException {
		mMethod = method;
	}

	
	public void setRequestProperty(String key, String value) throws IOException {
		mConnection.setRequestProperty(key, value);
	}
	
	
	
	// Routes the request through the CMWAP gateway, passing the real host in X-Online-Host
	private void openHttpWithProxy(String url) throws IOException{
		
		int start = 0;
		
		if(url.startsWith("http://")){
			start = 7;
		}
		
		int end = url.indexOf('/',start);
		
		if(end == -1) end = url.length();

		mUrl = new URL("http://10.0.0.172:80" + url.substring(end));
		
		mConnection   = (HttpURLConnection) mUrl.openConnection();
		mConnection.setReadTimeout(TIMEOUT);
		
		mConnection.setRequestProperty("X-Online-Host", url.substring(start,end));
		mConnection.setRequestProperty("Accept", "*/*");
		
	}

	
	
	
	
	
}
