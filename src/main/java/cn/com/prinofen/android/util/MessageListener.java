package cn.com.prinofen.android.util;

/**
 * 消息监听接口，通过 {@link MessageMgr} 注册，消息发生时回调 onMessageReceive
 */
public interface MessageListener {
	
	/**
	 * 消息接收
	 * 
	 * @param msgID   消息ID 
	 * @param obj     消息携带的对象 
	 * @param sender  消息发送者 
	 */
	public void onMessageReceive(int msgID, Object obj, Object sender);

}
