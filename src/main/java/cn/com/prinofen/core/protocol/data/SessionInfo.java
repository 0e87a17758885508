package cn.com.prinofen.core.protocol.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SessionInfo implements java.io.Serializable {
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
