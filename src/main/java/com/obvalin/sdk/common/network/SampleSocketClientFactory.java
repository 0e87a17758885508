/*
 * Chooses a socket client by case-insensitive model name: NIO gives SocketNioClient, BIO gives
 * SocketClient, and anything else null.
 */
package com.obvalin.sdk.common.network;

public class SampleSocketClientFactory {
	public static final String BIO = "BIO";
	public static final String NIO = "NIO";

	public static ISocketClentEvent createSocketClient(String model) {
		if (NIO.equalsIgnoreCase(model)) {
			return new SocketNioClient();
		} else if (BIO.equalsIgnoreCase(model)) {
			return new SocketClient();
		}
		return null;
	}
}
