package cn.com.prinofen.android.logic;

import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * The managers' way to the core: its data and its requests.
 */
public final class Core {

	private Core() {
	}

	public static PrinofenAgent agent() {
		return PrinofenLib.getPrinofenAgent();
	}

	/** Sends a request of the core with the given name/value pairs (null values left out), and returns it. */
	public static Request request(int type, Object... params) {
		Request request = new Request(type, null);
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				request.addParameter((String) params[i], params[i + 1]);
			}
		}
		agent().handleRequest(request);
		return request;
	}
}
