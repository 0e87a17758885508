/*
 * HTTP connection contract that counts as a ConnectionAgent: open a uri, set the request method
 * and properties, exchange data through data streams, read the response code, length and header
 * fields, and close.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface HttpAgent extends ConnectionAgent {

	/**
	 * Declares IllegalArgumentException as well as IOException, so callers may get either one.
	 */
	public void open(String uri) throws IOException,
			IllegalArgumentException;

	public DataInputStream openDataInputStream() throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public void close() throws IOException;

	public void setRequestMethod(String method) throws IOException;

	public void setRequestProperty(String key, String value) throws IOException;

	public int getResponseCode() throws IOException;

	/**
	 * Unlike most other methods here, getLength and getHeaderField declare no IOException.
	 */
	public long getLength();

	public String getHeaderField(String key);

}
