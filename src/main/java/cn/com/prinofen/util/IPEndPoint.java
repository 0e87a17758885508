package cn.com.prinofen.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import cn.com.prinofen.PrinofenLog;

public class IPEndPoint {
	private InetAddress address;
	private int port;
	
	public IPEndPoint()
	{
		try {
			// The default endpoint is the wildcard address with port 0. If the lookup throws, the
			// error is logged, address stays null, and toString prints "null" in its place.
			address = InetAddress.getByName("0.0.0.0");
		} catch (UnknownHostException e) {
			PrinofenLog.error("IPEndPoint", "UnknownHostException", e);
		}
		port = 0;
	}
	
	public IPEndPoint(String iP, int p)
	{
		try {
			// getByName accepts a literal address or a host name, which may trigger a lookup. On
			// failure address stays null, but the port is still stored.
			address = InetAddress.getByName(iP);
		} catch (UnknownHostException e) {
			PrinofenLog.error("IPEndPoint", "UnknownHostException", e);
		}
		port = p;
	}
	public IPEndPoint(InetAddress addr, int p) {
		address = addr;
		port = p;
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}
	
	public void setPort(int p) {
		port = p;
	}
	
	@Override
	public String toString()
	{
		return "udp://" + (address == null ? "null" : address.getHostAddress()) + ":" + port;
	}
}
