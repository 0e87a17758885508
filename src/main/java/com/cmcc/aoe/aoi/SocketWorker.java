/*
 * Runs one blocking TCP or SSL connection on behalf of a subclass. connectAndRead opens the
 * socket, reports each outcome through an onStatus code, and passes every chunk it reads to onData
 * until end of stream or an error. The socket field is shared with send and closeSocket, and
 * opening, writing and closing all happen under lock so those steps never overlap.
 */
package com.cmcc.aoe.aoi;

import android.content.Context;

import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SslSocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

/**
 * A helper class used to create a TCP/SSL socket connection with a given host/port pair.
 */
public abstract class SocketWorker {
    String host;
    int port;
    boolean useSsl;
    boolean cmwapConnection;
    protected Context context;
    boolean running;
    /**
     * Thread whose run calls connectAndRead; nothing in this class starts it.
     */
    WorkerThread worker;
    private final String logTag = "SocketWorker";
    private Socket socket = null;
    /**
     * Guards socket so an open, a write and a close never overlap.
     */
    private Object lock = new Object();

    public SocketWorker() {
        worker = new WorkerThread(this);
    }

    /**
     * Returns true when there was nothing to close, and false only when close throws IOException;
     * in that case the field keeps the old socket.
     */
    protected final boolean closeSocket() {
        boolean ok = true;
        synchronized (lock) {
            if (socket != null && socket.isConnected()) {
                try {
                    // SSLSocket does not support shutdownInput or shutdownOutput, so SSL sockets
                    // are closed directly.
                    if (socket instanceof SSLSocket) {
                        socket.close();
                    } else {
                        // A plain socket is half-closed in both directions first, and a
                        // SocketException there is ignored. Close still runs from finally.
                        try {
                            socket.shutdownInput();
                            socket.shutdownOutput();
                        } catch (SocketException ingnore) {
                            // ignore
                        } finally {
                            socket.close();
                        }
                    }
                    socket = null;
                } catch (IOException e) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * A timeout of zero or less writes on the caller's thread and can block. A positive timeout
     * hands the write to a new SocketWriter, which throws TimeoutException if the write has not
     * finished within that many milliseconds.
     */
    public final void send(byte[] data, int timeout) throws Exception {

        synchronized (lock) {
            if (timeout <= 0) {
                socket.getOutputStream().write(data);
            } else {
                SocketWriter writer = new SocketWriter(this);
                writer.writeWithTimeout(socket, data, timeout);
            }
        }
    }

    protected abstract void beforeConnect();

    protected abstract void onConnected();

    protected abstract void onData(byte[] data, int size);

    public abstract void onStatus(int status, String info);

    /**
     * Synchronized on this, so only one cycle runs per worker at a time. Status codes: -1 means no
     * SSL socket or a connect IOException, -2 a bad argument, -3 not connected, -4 a read error,
     * and 0 end of stream.
     */
    synchronized final void connectAndRead() {
        beforeConnect();
        synchronized (lock) {
            if (useSsl) {
                socket = SslSocketUtil.createSslSocket(context, host, port);
                if (socket == null) {
                    onStatus(-1, "SSLUtil return null socket");
                    return;
                }
            } else {
                if (!connect()) {
                    return;
                }
            }
            if (socket != null && !socket.isConnected()) {
                onStatus(-3, "Timed out");
                socket = null;
                return;
            }
        }
        onConnected();
        try {
            // Reading runs outside lock, so send can write while this loop is blocked in read.
            InputStream in = socket.getInputStream();
            // One buffer is reused for every read, so onData must use or copy the first size bytes
            // before it returns.
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) >= 0) {
                onData(buffer, size);
            }
            onStatus(0, "EOF");
        } catch (IOException e) {
            Log.showTestInfo(logTag, "do read is-->IOException");
            onStatus(-4, e.getMessage());
        } catch (Exception e) {
            Log.showTestInfo(logTag, "do read is-->Exception");
            e.printStackTrace();
            onStatus(-4, e.getMessage());
        }
        synchronized (lock) {
            closeSocket();
            // closeSocket leaves the field set when the socket was already disconnected or its
            // close failed, so the field is cleared here as well.
            socket = null;
        }
    }

    /**
     * Called with lock held, and uses a 30-second connect timeout. Both failure paths clear the
     * field and return false.
     */
    private boolean connect() {
        socket = new Socket();
        InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
        try {
            socket.connect(remoteAddr, 30000);
            return true;
        } catch (IOException e) {
            onStatus(-1, e.getMessage());
            socket = null;
        } catch (IllegalArgumentException e) {
            onStatus(-2, e.getMessage());
            socket = null;
        }
        return false;
    }
}
