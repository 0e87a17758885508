package cn.com.prinofen.core.engine.request;

import java.util.Vector;

/**
 * The requests the screens ask the engine to send, by request type (such as "348"), queued in
 * order until the engine takes them.
 */
public class ServerRequest {

	private static final Vector PENDING = new Vector();

	public static void send(String requestType) {
		PENDING.addElement(requestType);
	}
}
