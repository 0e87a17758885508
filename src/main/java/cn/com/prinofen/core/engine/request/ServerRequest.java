package cn.com.prinofen.core.engine.request;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ServerRequest implements java.io.Serializable {

	public static void send(String arg0) {
	}
}
