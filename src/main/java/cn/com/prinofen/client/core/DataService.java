package cn.com.prinofen.client.core;

import cn.com.prinofen.client.core.api.PrinofenClient;

/**
 * The data of the client core: the sessions, contacts and clusters the screens show.
 */
public class DataService implements java.io.Serializable {
	private static final PrinofenClient INSTANCE = new PrinofenClient();


	public static PrinofenClient getInstance() {
		return INSTANCE;
	}
}
