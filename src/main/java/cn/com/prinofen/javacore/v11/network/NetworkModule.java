/*
 * Turns send requests from the core module into connection requests, keeps them in a shared pool,
 * and answers, pauses, resumes or stops the connection threads that serve them. doExecuteRequest
 * routes map sends to connection type 2 and HTTP sends to type 1, and adds them to the pool only
 * while the module state is 1. requireConnectionRequest hands out pooled requests by connection
 * type and blocks on the pool monitor until addConnectionRequest notifies it. Network failure or
 * server disconnect pauses all threads, answers every pooled request with -999, and raises event
 * 601 or 600 on the core module. Frames from the server go back to the core module through
 * receiveServerData.
 */
package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.core.CoreModule;
import cn.com.prinofen.javacore.v11.interfaces.ConnectionAgent;
import cn.com.prinofen.javacore.v11.interfaces.HttpAgent;
import cn.com.prinofen.javacore.v11.interfaces.SocketAgent;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NetworkModule extends cn.com.prinofen.javacore.v11.core.Module {

    /**
     * True until the first map request is generated. Only that request gets the "partialReqFlag"
     * parameter, and nothing sets the flag back to true.
     */
    private boolean m_partialRequestFlag = true;
    /**
     * 注入对coreModule的引用.
     */
    private final CoreModule m_coreModule;
    /**
     * 数据请求表
     */
    private Vector m_connectionRequestPool;
    /**
     * 服务线程数组(Socket, Http)
     */
    private ConnectionThread[] m_MapThread;
    /**
     * 匿名线程数组
     */
    private ConnectionThread[] m_DirectConnectionThread;

    /**
     * constructor
     * 
     * @param cm CoreModule
     */
    public NetworkModule(CoreModule cm) {
        // Every config lookup, event and data forward goes through the core module, so a null one
        // is rejected here.
        if (cm == null) {
            throw new IllegalArgumentException();
        }

        m_coreModule = cm;
        m_connectionRequestPool = new Vector(0);
    }

    /**
     * 加入创建好的连接
     * 
     * @param cr ConnectionRequest ,是针对请求的打包
     */
    protected void addConnectionRequest(ConnectionRequest cr) {
        if (cr == null) {
            throw new IllegalArgumentException("Attempt to add a null connection request!");
        }

        // This is the same monitor that requireConnectionRequest waits on, so the duplicate check,
        // the insert and the wake-up are atomic with respect to waiting consumers.
        synchronized (m_connectionRequestPool) {
            // A request whose linked Request equals one already pooled is dropped silently, with
            // no notify, so the same Request is never queued twice.
            if (m_connectionRequestPool.size() != 0) {
                for (int i = m_connectionRequestPool.size() - 1; i >= 0; i--) {
                    Request curReq = ((ConnectionRequest)m_connectionRequestPool.elementAt(i)).getLinkedRequest();

                    if (curReq != null && curReq.equals(cr.getLinkedRequest())) {
                        return;
                    }
                }

                // insertElementAt at index size is an append: with 3 pooled requests, i = 2 and
                // the new one goes in at index 3, the end.
                int i = m_connectionRequestPool.size() - 1;
                m_connectionRequestPool.insertElementAt(cr, i + 1);
            } else {
                m_connectionRequestPool.addElement(cr);
            }

            // Wakes every waiting consumer. Each one rescans the pool for its own connection type
            // and waits again if nothing matches.
            m_connectionRequestPool.notifyAll();
        }
    }

    /**
     * 判断请求提交方式
     * 
     * @param methodStr GET、POST
     * @return true|false
     */
    private boolean checkMethod(String methodStr) {
        // The match is exact and case-sensitive, so "get" or null fails.
        return "POST".equals(methodStr) || "GET".equals(methodStr);
    }

    /**
     * 判断请求URI
     * 
     * @param url 请求地址
     * @return true|false
     */
    private boolean checkUrl(String url) {
        // Only null and the empty string fail; a blank string of spaces passes.
        return url != null && !"".equals(url);
    }

    /**
     * 停止服务
     * 
     * @param needNotification 是否通知服务停止
     */
    private void stopSocket(boolean needNotification) {
        // Pending pooled requests are answered with -999 before the connections are closed.
        clearRequestPool();

        // 关闭Socket与Http连接
        for (int i = 0; i < m_MapThread.length; i++) {
            // Only socket send threads and HttpMapThreads are closed; m_DirectConnectionThread is
            // not touched here.
            if (m_MapThread[i] instanceof SocketSendConnectionThread) {
                ((SocketSendConnectionThread)m_MapThread[i]).closeSocket();
            } else if (m_MapThread[i] instanceof HttpMapThread) {
                ((HttpMapThread)m_MapThread[i]).closeHttp();
            }
        }

        // 处理停止服务之后的Request
        if (needNotification) {
            // handleRequest receives a REQ_REPORT_NETWORK_FAILED request. doExecuteRequest's case
            // for that type pauses the threads and raises event 601.
            Request req = new Request(Constants.REQ_REPORT_NETWORK_FAILED, null);
            handleRequest(req);
        }
    }

    /**
     * override from Module
     * 
     * @return module destroy state
     */
    @Override
    protected byte doDestroy() {
        // Does nothing and always reports 0.
        return 0;
    }

    /**
     * 执行命令
     * 
     * @param req Request 请求对象
     */
    @Override
    protected void doExecuteRequest(Request req) {
        switch (req.getType()) {
            case Constants.REQ_SEND_MAP:
            case Constants.REQ_SEND_HTTP: {
                // Locks the same monitor as pauseNetworkConnections, so checking the state and
                // queuing the request cannot interleave with a pause that is moving state and
                // refusing the pool.
                synchronized (this) {
                    // In any state but 1, the send is answered -999 at once, together with the
                    // Request it is linked to.
                    if (getModuleState() == 1) {
                        req.addParameter("synchronous", Boolean.TRUE);
                        // generateConnectionRequest returns null for a type-101 request without a
                        // valid URI or method; that request gets -999.
                        ConnectionRequest cr = generateConnectionRequest(req);

                        if (cr != null) {
                            this.addConnectionRequest(cr);
                        } else {
                            req.setResponse(-999, null);
                        }
                    } else {
                        req.setResponse(-999, null);

                        Request linkedRequest = req.getLinkedRequest();

                        if (linkedRequest != null) {
                            linkedRequest.setResponse(-999, null);
                        }
                    }

                    break;
                }
            }

            // 停止网络线程
            case Constants.REQ_CLOSE_SOCKET: {
                // The presence of any non-null "need_event" value is enough to raise the failure
                // report after stopping.
                stopSocket(req.getParameter("need_event") != null);

                break;
            }

            // Network failure and server disconnect both pause every thread and empty the pool;
            // they differ only in the event code, 601 or 600.
            case Constants.REQ_REPORT_NETWORK_FAILED: {
                this.pauseNetworkConnections();
                m_coreModule.setEventType(601, null);

                break;
            }

            case Constants.REQ_REPORT_SERVER_DISCONNECTED: {
                this.pauseNetworkConnections();
                m_coreModule.setEventType(600, null);

                break;
            }

            // Other request types are ignored.
            default:
        }
    }

    /**
     * Builds a type-2 request with an ssic cookie for map sends, or a type-1 request with a
     * checked uri and method for HTTP sends. It returns null for HTTP sends that fail the check
     * and for any other type. It is called while the lock on this is already held, so the lock is
     * re-entered.
     */
    private synchronized ConnectionRequest generateConnectionRequest(Request req) {
        int connectionType = req.getType();
        ConnectionRequest cr;

        if (connectionType == Constants.REQ_SEND_MAP) {
            cr = new ConnectionRequest(2);

            // StringBuffer appends a null ssic as the text "null", giving "ssic=null".
            cr.addCustomProperty("Cookie", new StringBuffer().append("ssic=").append(m_coreModule.getSsic()).toString());

            // Keys and values must be Strings, or the casts below throw ClassCastException.
            Hashtable customHeaders = (Hashtable)req.getParameter("custom_headers");

            if (customHeaders != null) {
                Enumeration e = customHeaders.keys();

                while (e.hasMoreElements()) {
                    String key = (String)e.nextElement();

                    cr.addCustomProperty(key, (String)customHeaders.get(key));
                }
            }

            // The body may be null; SocketSendConnectionThread.sendMessage writes nothing for a
            // null body.
            cr.setBody((byte[])req.getParameter("request_data"));

            // Only the first map request this instance generates gets the empty-string
            // "partialReqFlag" parameter.
            if (m_partialRequestFlag) {
                m_partialRequestFlag = false;
                req.addParameter("partialReqFlag", "");
            }
        } else if (connectionType == Constants.REQ_SEND_HTTP) {
            cr = new ConnectionRequest(1);

            String uri = (String)req.getParameter("uri");
            String method = (String)req.getParameter("method");

            if (checkUrl(uri) && checkMethod(method)) {
                Hashtable customHeaders = (Hashtable)req.getParameter("custom_headers");

                cr.setUri(uri);
                cr.setMethod(method);

                if (customHeaders != null) {
                    Enumeration e = customHeaders.keys();

                    while (e.hasMoreElements()) {
                        String key = (String)e.nextElement();

                        cr.addCustomProperty(key, (String)customHeaders.get(key));
                    }
                }

                // The calling-line header is added only when the user mobile config is non-null
                // and non-empty.
                if (null != getConfig(Constants.CONFIG_USER_MOBILE) && !"".equals(getConfig(Constants.CONFIG_USER_MOBILE))) {
                    cr.addCustomProperty("X-UP-CALLING-LINE-ID", getConfig(Constants.CONFIG_USER_MOBILE));
                }

                cr.setBody((byte[])req.getParameter("request_data"));
            } else {
                log(getClass(), "Illegal uri or method!");

                return null;
            }
        } else {
            log(getClass(), "Illegal connection type!");

            return null;
        }

        // The link lets the duplicate check, refuseConnectionRequests and clearRequestPool reach
        // the original Request to answer it.
        cr.setLinkedRequest(req);

        return cr;
    }

    protected String getConfig(String key) {
        return m_coreModule.getConfig(key);
    }

    public String getPragma(boolean needNew) {
        return m_coreModule.getPragma(needNew);
    }

    @Override
    protected void log(Class c, Exception e) {
        Logger.addLog(c, e);
    }

    @Override
    protected void log(Class c, String s) {
        Logger.addLog(c, s);
    }

    /**
     * Each frame, with its two length bytes included, is wrapped as "server_data". It goes
     * straight to the core module's doExecuteRequest on the caller's thread, without passing
     * through this module's own request handling.
     */
    protected void receiveServerData(byte[] data) {
        Request handleReceiveDataRequest = new Request(Constants.REQ_HANDLE_RECEIVE_DATA, null);
        handleReceiveDataRequest.addParameter("server_data", data);
        sendRequest(handleReceiveDataRequest);
    }

    /**
     * requireConnectionRequest
     *
     * @param requireType int
     */
    protected ConnectionRequest requireConnectionRequest(int requireType) {
        // Blocks until a pooled request of requireType exists and never returns null. For example,
        // with the pool [type 1, type 2, type 2] and requireType 2, the scan removes and returns
        // index 1. An interrupt is logged and the wait starts again.
        while (true) {
            synchronized (m_connectionRequestPool) {
                ConnectionRequest cr = null;
                int size = m_connectionRequestPool.size();

                for (int i = 0; i < size; i++) {
                    cr = (ConnectionRequest)m_connectionRequestPool.elementAt(i);

                    if (cr.getConnectionType() == requireType) {
                        m_connectionRequestPool.removeElementAt(i);

                        break;
                    }

                    // Resets cr so that a scan with no match leaves cr null and leads to the wait.
                    cr = null;
                }

                if (cr != null) {
                    return cr;
                }

                try {
                    // wait releases the pool lock, so producers can add requests while this thread
                    // sleeps.
                    m_connectionRequestPool.wait();
                } catch (InterruptedException e) {
                    log(getClass(), e);
                }
            }
        }
    }

    /**
     * 发送请求
     * 
     * @param req
     */
    private void sendRequest(Request req) {
        m_coreModule.doExecuteRequest(req);
    }

    /**
     * 设置链接线程组
     * 
     * @param mapAgents map连接线程组
     * @param httpAgents http直连接线程组
     */
    public synchronized void setConnectionThreads(ConnectionAgent[] mapAgents,
                                                  ConnectionAgent[] httpAgents) {
        // Old threads are set to state 0 and dropped before the new arrays are built.
        removeConnectionThreads();

        try {
            // Empty arrays, and null ones through a NullPointerException, end in the catch block
            // below, which reports a network failure.
            if (mapAgents.length == 0 || httpAgents.length == 0) {
                throw new IllegalArgumentException();
            }

            m_MapThread = new ConnectionThread[mapAgents.length];

            // SocketAgent is tested first, so an agent that is both kinds gets a socket thread. An
            // agent of neither kind leaves a null slot.
            for (int i = m_MapThread.length - 1; i >= 0; i--) {
                if (mapAgents[i] instanceof SocketAgent) {
                    m_MapThread[i] = new SocketSendConnectionThread(this, (SocketAgent)mapAgents[i]);
                } else if (mapAgents[i] instanceof HttpAgent) {
                    m_MapThread[i] = new HttpMapThread(this, (HttpAgent)mapAgents[i]);
                }
            }

            m_DirectConnectionThread = new ConnectionThread[httpAgents.length];

            for (int i = m_DirectConnectionThread.length - 1; i >= 0; i--) {
                // Non-HTTP agents leave null slots, which pause and resume skip.
                if (httpAgents[i] instanceof HttpAgent) {
                    m_DirectConnectionThread[i] = new HttpConnectionThread(this, (HttpAgent)httpAgents[i]);
                }
            }
        } catch (Exception e) {
            log(getClass(), ">>> Error occured while setting connection threads!");
            log(getClass(), e);
            // The failure request is run directly on this thread. This re-enters the lock already
            // held and pauses whatever threads were built.
            this.doExecuteRequest(new Request(Constants.REQ_REPORT_NETWORK_FAILED, null));
        }
    }

    /**
     * 暂停网络服务
     */
    public synchronized void pauseNetworkConnections() {
        log(getClass(), ">>> Pausing network threads...");
        // The state changes before the threads and the pool are touched, so sends that arrive
        // meanwhile are refused in doExecuteRequest rather than queued.
        setState(2);

        // 暂停map线程
        if (m_MapThread != null) {
            for (int i = m_MapThread.length - 1; i >= 0; i--) {
                if (m_MapThread[i] != null) {
                    // Null slots come from agents of an unhandled kind in setConnectionThreads.
                    m_MapThread[i].setConnectionState(2);
                }
            }
        }

        // 暂停匿名线程
        if (m_DirectConnectionThread != null) {
            for (int i = m_DirectConnectionThread.length - 1; i >= 0; i--) {
                if (m_DirectConnectionThread[i] != null) {
                    m_DirectConnectionThread[i].setConnectionState(2);
                }
            }
        }

        // 拒绝其他连接
        refuseConnectionRequests();
    }

    /**
     * 重启服务线程
     */
    public synchronized void resumeNetworkConnections() {
        log(getClass(), ">>> try to resume network connections...");
        // Threads are only switched back to state 1. The pool stays as pause left it, empty.
        setState(1);

        if (m_MapThread != null) {
            for (int i = m_MapThread.length - 1; i >= 0; i--) {
                if (m_MapThread[i] != null) {
                    m_MapThread[i].setConnectionState(1);
                }
            }
        }

        if (m_DirectConnectionThread != null) {
            for (int i = m_DirectConnectionThread.length - 1; i >= 0; i--) {
                if (m_DirectConnectionThread[i] != null) {
                    m_DirectConnectionThread[i].setConnectionState(1);
                }
            }
        }

        log(getClass(), ">>> network connections resumed!");
    }

    /**
     * removeConnectionThreads (同步)
     */
    private synchronized void removeConnectionThreads() {
        if (m_MapThread != null) {
            for (int i = m_MapThread.length - 1; i >= 0; i--) {
                try {
                    // A null slot throws inside the try, gets logged, and is still cleared in
                    // finally.
                    m_MapThread[i].setConnectionState(0);
                } catch (Exception e) {
                    log(getClass(), ">>> Error occured while removing connection thread!");
                } finally {
                    m_MapThread[i] = null;
                }
            }

            m_MapThread = null;
        }

        if (m_DirectConnectionThread != null) {
            for (int i = m_DirectConnectionThread.length - 1; i >= 0; i--) {
                try {
                    m_DirectConnectionThread[i].setConnectionState(0);
                } catch (Exception e) {
                    log(getClass(), ">>> Error occured while removing connection thread!");
                } finally {
                    m_DirectConnectionThread[i] = null;
                }
            }

            m_DirectConnectionThread = null;
        }
    }

    /**
     * 拒绝请求
     */
    private void refuseConnectionRequests() {
        synchronized (m_connectionRequestPool) {
            // Woken consumers cannot run until this block releases the lock. By then the pool is
            // empty, so they go back to waiting.
            m_connectionRequestPool.notifyAll();

            for (int i = m_connectionRequestPool.size() - 1; i >= 0; i--) {
                ConnectionRequest cr = (ConnectionRequest)m_connectionRequestPool.elementAt(i);
                Request req = cr.getLinkedRequest();

                if (req != null) {
                    System.out.println(new StringBuffer().append("Refusing request...").append(req.getType()).toString());
                    req.setResponse(-999, null);
                    // Two levels are answered: the pooled request's Request and that Request's own
                    // linked Request.
                    req = req.getLinkedRequest();

                    if (req != null) {
                        System.out.println(req.getType());
                        req.setResponse(-999, null);
                    }
                }
            }

            m_connectionRequestPool.removeAllElements();
        }
    }

    @Override
    public void clearRequestPool() {
        // Unlike refuseConnectionRequests, this answers only the first linked level with -999 and
        // wakes no waiting consumers.
        super.clearRequestPool();

        synchronized (m_connectionRequestPool) {
            for (int i = m_connectionRequestPool.size() - 1; i >= 0; i--) {
                ConnectionRequest cr = (ConnectionRequest)m_connectionRequestPool.elementAt(i);
                Request req = cr.getLinkedRequest();

                if (req != null) {
                    req.setResponse(-999, null);
                }
            }

            m_connectionRequestPool.removeAllElements();
        }
    }
}
