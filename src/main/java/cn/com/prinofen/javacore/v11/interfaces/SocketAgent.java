/*
 * Socket connection contract that counts as a ConnectionAgent: open a uri, get data output and
 * input streams, close, and report the local address and port.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface SocketAgent extends ConnectionAgent {

	public void open(String uri) throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public DataInputStream openDataInputStream() throws IOException;

	public void close() throws IOException

	;

	public String getLocalAddress() throws IOException;

	/**
	 * The local address comes as a String and the port as an int, and both methods declare
	 * IOException.
	 */
	public int getLocalPort() throws IOException;

}
