package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.interfaces.SocketAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 功能描述：Socket发送线程
 * 
 */
public class SocketSendConnectionThread extends ConnectionThread {

    /**
     * doPrepare(int) makes a single socketConnect attempt and uses this number only in its log
     * line.
     */
    private static final int PREPARE_TIMES = 3;
    /**
     * Static, so every instance shares it and the last connection to succeed sets it. A failed
     * doPrepare resets g_localIp to null but leaves g_localPort unchanged.
     */
    public static String g_localIp;
    public static int g_localPort;

    // 输入流
    private DataInputStream m_dis;
    // 输出流
    private DataOutputStream m_dos;

    private SocketReceiveConnectionThread m_socketReceiver;
    private boolean m_socketConnected = false;
    private SocketAgent m_socketAgent;

    /**
     * 构造函数:初始化SocketSendConnectionThread
     * 
     * @param nm NetworkModule
     * @param sa SocketAgent
     */
    protected SocketSendConnectionThread(NetworkModule nm, SocketAgent sa) {
        super(nm);
        m_socketAgent = sa;
    }

    /**
     * 建立socket链接
     * 
     * @throws IOException
     * @throws IllegalArgumentException
     */
    private synchronized void socketConnect() throws IOException, IllegalArgumentException {
        log(getClass(), "-------------------------- Connecting Socket --------------------------");

        // Stops the previous receiver's loop before a new one replaces it on the new stream.
        if (m_socketReceiver != null) {
            m_socketReceiver.setConnectionState(false);
        }

        // 根据地址建立连接
        String connection = m_networkModule.getConfig(Constants.CONFIG_SVR_SMARTPHONE_ADAPTER);

        log(getClass(), new StringBuffer().append("Target Socket Address is : ").append(connection).toString());

        // A null or empty address throws here; doPrepare catches it and reports false.
        if (null == connection || "".equals(connection)) {
            throw new IllegalArgumentException("Invalid socket target address!");
        }

        m_socketAgent.open(new StringBuffer().append("socket://").append(connection).toString());
        g_localIp = m_socketAgent.getLocalAddress();
        g_localPort = m_socketAgent.getLocalPort();

        // 获取输出流与输入流
        m_dis = m_socketAgent.openDataInputStream();
        m_dos = m_socketAgent.openDataOutputStream();
        log(getClass(), new StringBuffer().append("[ DIS ] ").append(m_dis.toString()).toString());
        log(getClass(), new StringBuffer().append("[ DOS ] ").append(m_dos.toString()).toString());

        // 接收数据
        m_socketReceiver = new SocketReceiveConnectionThread(m_networkModule, m_dis);
        m_socketReceiver.start();

        log(getClass(), new StringBuffer().append("[ SOCKET ] ").append(connection).toString());
        log(getClass(), new StringBuffer().append("[ LOCAL IP ] ").append(g_localIp).toString());
        log(getClass(), new StringBuffer().append("[ LOCAL PORT ] ").append(g_localPort).toString());
        log(getClass(), "-----------------------------------------------------------------------");
    }

    /**
     * 发送消息
     * 
     * @param cr ConnectionRequest
     * @param leftRetryTimes 重试次数
     */
    @Override
    protected void sendMessage(ConnectionRequest cr, int leftRetryTimes) {
        // A null body sends nothing. With leftRetryTimes 2, a persistently failing write runs
        // three times with two 5-second sleeps, then throws the unchecked exception to the caller.
        try {
            if (cr.getBody() != null) {
                log(getClass(), "--------------------------Sending Server Message--------------------------");
                log(getClass(), new StringBuffer().append("[ MCP ] ").append(Utility.printMcpMessage(cr.getBody(), 0, cr.getBody().length)).toString());
                log(getClass(), "--------------------------------------------------------------------------");

                m_dos.write(cr.getBody());
                m_dos.flush();
            }
        } catch (IOException e) {
            log(getClass(), e);

            if (leftRetryTimes <= 0) {
                throw new IllegalArgumentException(">>> Max connection retry reached! Try to trigger re-connect...");
            }

            log(getClass(), ">>> Temporary connection error occured, sleep for a while and try again...");

            try {
                // An interrupted sleep is logged, and the retry still goes ahead.
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
                log(getClass(), e1);
            }

            sendMessage(cr, leftRetryTimes - 1);
        }
    }

    /**
     * 关闭Socket连接
     */
    public void clean() {
        // Each resource is released in its own try, so one failure does not skip the rest.
        try {
            if (m_dos != null) {
                m_dos.close();
            }
        } catch (Exception ex) {
            log(getClass(), ex);
        } finally {
            m_dos = null;
        }

        try {
            if (m_socketReceiver != null) {
                m_socketReceiver.setConnectionState(false);
            }
        } catch (Exception e) {
            log(getClass(), e);
        } finally {
            m_socketReceiver = null;
        }

        try {
            if (m_socketAgent != null) {
                m_socketAgent.close();
            }
        } catch (Exception e) {
            log(getClass(), e);
        } finally {
            m_socketReceiver = null;
        }
    }

    /**
     * 开始Socket连接
     * 
     * @return true|false
     */
    @Override
    protected boolean doPrepare() {
        // Once connected, it returns true without reconnecting until a state change or closeSocket
        // clears the flag.
        if (!m_socketConnected) {
            m_socketConnected = doPrepare(PREPARE_TIMES);
        }

        return m_socketConnected;
    }

    /**
     * 开始Socket连接
     * 
     * @param leftTimes
     * @return true|false
     */
    private boolean doPrepare(int leftTimes) {
        log(getClass(), new StringBuffer().append(">>> try to connection (left times : ").append(leftTimes).append(") ").append(this.toString()).toString());

        try {
            socketConnect();

            return true;
        } catch (IllegalArgumentException e) {
            log(getClass(), e);
        } catch (Exception e) {
            log(getClass(), e);
        }

        // Clears what a failed attempt may have set, so no half-built streams stay in use.
        g_localIp = null;
        m_dis = null;
        m_dos = null;
        m_socketReceiver = null;

        return false;
    }

    /**
     * 获取Socket连接属性
     * 
     * @return int
     */
    @Override
    protected int getConnectionType() {
        // Matches the type-2 ConnectionRequests that NetworkModule builds for map sends.
        return 2;
    }

    /**
     * 设置Socket状态
     * 
     * @param state int
     */
    @Override
    protected void setConnectionState(int state) {
        super.setConnectionState(state);

        if (m_socketReceiver != null) {
            // State 1 keeps the receiver running; any other value makes its loop end after the
            // current read.
            if (state == 1) {
                m_socketReceiver.setConnectionState(true);
            } else {
                m_socketReceiver.setConnectionState(false);
            }
        }

        if (state != 1) {
            m_socketConnected = false;
        }
    }

    /**
     * 关闭Socket连接
     */
    protected void closeSocket() {
        log(getClass(), "Close SocketSendThread~~~");
        // Clearing the flag first makes the next doPrepare open a fresh connection.
        m_socketConnected = false;
        clean();
    }
}
