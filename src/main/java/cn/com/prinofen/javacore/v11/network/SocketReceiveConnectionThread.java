/*
 * Reads length-prefixed frames from the socket input stream on its own thread and passes each
 * whole frame to NetworkModule.receiveServerData. The first two bytes give the frame's total
 * length, big-endian, counting those two bytes. When the stream ends, the thread reports a server
 * disconnect; on any other Exception it reports a network failure. Either report is made once, the
 * loop stops, and the stream is closed.
 */
package cn.com.prinofen.javacore.v11.network;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.models.Request;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * 功能描述：Socket接收线程
 * 
 */
public class SocketReceiveConnectionThread extends Thread {

    /**
     * volatile because other threads call setConnectionState to stop this loop.
     */
    private volatile boolean m_state = true;
    private final NetworkModule m_networkModule;
    private DataInputStream m_dis;

    /**
     * 构造函数：初始化SocketReceiveConnectionThread
     * 
     * @param networkModule NetworkModule
     */
    public SocketReceiveConnectionThread(NetworkModule networkModule, DataInputStream is) {
        m_networkModule = networkModule;
        m_dis = is;
    }

    public boolean getConnctionState() {
        return m_state;
    }

    protected void log(Class c, Exception e) {
        Logger.addLog(c, e);
    }

    protected void log(Class c, String s) {
        Logger.addLog(c, s);
    }

    @Override
    public void run() {
        while (m_state) {
            try {
                int ch1 = m_dis.read();

                if (ch1 < 0) {
                    throw new EOFException();
                }

                int ch2 = m_dis.read();

                if (ch2 < 0) {
                    throw new EOFException();
                }

                long s = System.currentTimeMillis();
                // For example, bytes 0x01 and 0x2C give 256 + 44 = 300, so 298 more bytes are
                // read. A length of 0 or 1 throws ArrayIndexOutOfBoundsException below, which is
                // reported as a network failure.
                int length = (ch1 << 8) + (ch2 << 0);
                byte[] result = new byte[length];
                result[0] = (byte)ch1;
                result[1] = (byte)ch2;

                int c = 2;
                int cur = 0;

                // read may return fewer bytes than asked for, so it loops until the buffer holds
                // exactly length bytes.
                while (c != length) {
                    cur = m_dis.read(result, c, length - c);

                    if (cur == -1) {
                        break;
                    }

                    c += cur;
                }

                // A frame cut short by end of stream is discarded and treated as a disconnect.
                if (cur == -1) {
                    throw new EOFException();
                }

                // A frame that finishes after the thread has been stopped is dropped.
                if (m_state) {
                    m_networkModule.receiveServerData(result);
                    this.log(getClass(), new StringBuffer().append("Analyzer|1|").append(s).append("|").append(System.currentTimeMillis()).toString());
                }
            } catch (EOFException e) {
                log(getClass(), e);
                log(getClass(), ">>> Server disconnected!");

                // m_state guards the report so that only the first failure is reported. Clearing
                // it also ends the loop.
                if (m_state) {
                    setConnectionState(false);
                    m_networkModule.handleRequest(new Request(Constants.REQ_REPORT_SERVER_DISCONNECTED, null));
                }
            } catch (IOException e) {
                log(getClass(), e);

                if (m_state) {
                    setConnectionState(false);
                    m_networkModule.handleRequest(new Request(Constants.REQ_REPORT_NETWORK_FAILED, null));
                }
            } catch (Exception e) {
                log(getClass(), e);

                if (m_state) {
                    setConnectionState(false);
                    m_networkModule.handleRequest(new Request(Constants.REQ_REPORT_NETWORK_FAILED, null));
                }
            } catch (Error e) {
                log(getClass(), e.toString());
            }
        }

        stopReceive();
    }

    /**
     * 设置接收线程的状态
     * 
     * @param state boolean
     */
    public void setConnectionState(boolean state) {
        // Setting false does not interrupt a blocking read; the loop ends only after that read
        // returns or fails.
        m_state = state;
    }

    /**
     * 停止接收线程
     */
    private void stopReceive() {
        try {
            if (m_dis != null) {
                m_dis.close();
            }
        } catch (IOException ioe) {
            log(getClass(), ioe);
        } finally {
            m_dis = null;
        }
    }
}
