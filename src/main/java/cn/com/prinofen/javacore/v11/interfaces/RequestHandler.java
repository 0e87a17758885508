/*
 * Contract for any object that accepts a Request; PrinofenAgent extends it.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.Request;

public interface RequestHandler {
	
	public void handleRequest(Request request);
}
