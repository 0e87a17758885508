package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.interfaces.listener.ConnectionResponsesListener;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.ConnectionRequest;

/**
 * ConnectionThread hands a pooled request to executeConnectionRequest only when getConnectionType
 * fits the request: HTTP_CONNECTION takes protocol type 1 and SOCKET_CONNECTION takes type 2.
 * UNKNOWN_CONNECTION fits neither, so it never receives pooled requests. doDestroy is called once,
 * after the thread's loop ends.
 */
public interface IConnection extends IAbility {
    /**
     * Unknown connection type
     */
    public static final byte UNKNOWN_CONNECTION = -1;

    /**
     * HTTP connection type
     */
    public static final byte HTTP_CONNECTION = 0;

    /**
     * Socket connection type
     */
    public static final byte SOCKET_CONNECTION = 1;

    /**
     * Execute the Connection Request
     *
     * @param request a connection request <code>ConnectionRequest</code>
     */
    public void executeConnectionRequest(ConnectionRequest request);

    /**
     * Get the connection type.
     *
     * @return the connection type
     */
    public byte getConnectionType();

    /**
     * Delete the connection
     *
     */
    public void doDestroy() throws ApplicationException;

    /**
     * Set a listener to the special implementation of client.
     * only one listener is supported for this function
     *
     * @param responsesListener -the instance of the listener
     */
    public void setResponseListener(ConnectionResponsesListener responsesListener);

    /**
     * Remove the response listener
     *
     */
    public void removeResponseListener();
    /**
     * Whether there is a connection error
     *
     * @return the connection error
     */
    public boolean isAPNError();
}
