package cn.com.prinofen.client.core;

import cn.com.prinofen.client.core.api.PrinofenClient;

/**
 * Gives the screens the one client core of the application.
 */
public class DataService {

	private static final PrinofenClient INSTANCE = new PrinofenClient();

	public static PrinofenClient getInstance() {
		return INSTANCE;
	}
}
