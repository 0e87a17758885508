/*
 * Callback that receives a ConnectionRequest when a connection response arrives.
 */
package cn.com.prinofen.ftlb.interfaces.listener;

import cn.com.prinofen.ftlb.model.ConnectionRequest;

public interface ConnectionResponsesListener {
	
	public void onRecivedConnetionResponse(ConnectionRequest connection);

}
