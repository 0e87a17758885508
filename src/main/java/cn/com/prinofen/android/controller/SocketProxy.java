package cn.com.prinofen.android.controller;

import cn.com.prinofen.javacore.v11.interfaces.SocketAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketProxy implements SocketAgent{

	private Socket mSocket;

	@Override
	public void close() throws IOException {
		if(this.mSocket!=null)
		{
			this.mSocket.close();
		}
	}

	@Override
	public String getLocalAddress() throws IOException {
		return mSocket.getLocalAddress().getHostAddress();
	}

	@Override
	public int getLocalPort() throws IOException {
		return mSocket.getLocalPort();
	}

	@Override
	public void open(String url) throws IOException,
			IllegalArgumentException {
		mSocket=new Socket();
		mSocket.connect(new InetSocketAddress(getIP(url),getPort(url)),30*1000);
		mSocket.setKeepAlive(false);
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		InputStream inputStream=mSocket.getInputStream();
		return new DataInputStream(inputStream);
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		OutputStream outputStream=mSocket.getOutputStream();
		return  new DataOutputStream(outputStream);
	}
	
	private String getIP(String string) throws IllegalArgumentException
	{
		try
		{
			int index = string.indexOf("//");
			index +=2;
			int end = string.indexOf(":",index);
			return string.substring(index, end);
		}catch(Exception e)
		{
			throw new IllegalArgumentException("illegal socket address");
		}		
	}
	private int getPort(String string)throws IllegalArgumentException
	{
		try
		{
			// The port is everything after that ":", parsed as an int, so the example gives 8080;
			// any trailing path makes parsing fail.
			int index = string.indexOf("//");
			index +=2;
			index = string.indexOf(":",index);
			index ++;
			return Integer.parseInt(string.substring(index));
		}catch(Exception e)
		{
			throw new IllegalArgumentException("illegal socket address");
		}	
	}

}
