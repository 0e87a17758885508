package com.obvalin.sdk.common.network;

import com.obvalin.sdk.common.LogF;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Blocking socket client: one reader thread hands the input stream to the read event once for
 * each packet that starts arriving, until the server closes the connection.
 */
public class SocketClient implements ISocketClentEvent {

    private static final String TAG = "SocketClient";
    private static final int CONNECT_TIMEOUT = 20 * 1000;

    private InetSocketAddress mAddress;
    private IConnectionReadEvent mReadEvent;
    private Socket mSocket;
    private OutputStream mOut;

    @Override
    public synchronized void connect() throws IOException {
        if (isConnected()) {
            return;
        }
        if (mAddress == null) {
            throw new IOException("no server address");
        }
        final Socket socket = new Socket();
        socket.connect(mAddress, CONNECT_TIMEOUT);
        socket.setKeepAlive(true);
        mSocket = socket;
        mOut = socket.getOutputStream();
        final PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
        Thread reader = new Thread("SocketClientReader") {
            @Override
            public void run() {
                try {
                    while (!socket.isClosed()) {
                        int first = in.read();
                        if (first < 0) {
                            break;
                        }
                        in.unread(first);
                        if (mReadEvent != null) {
                            mReadEvent.onConnectionRead(in);
                        }
                    }
                } catch (IOException e) {
                    if (LogF.DEBUG) {
                        LogF.d(TAG, "reader stopped: " + e);
                    }
                }
                closeSocket(socket);
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized void close() {
        if (mSocket != null) {
            closeSocket(mSocket);
            mSocket = null;
            mOut = null;
        }
    }

    @Override
    public synchronized void send(byte[] bytes) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        mOut.write(bytes);
        mOut.flush();
    }

    @Override
    public void setAddress(InetSocketAddress address) {
        mAddress = address;
    }

    @Override
    public void registerReadEvent(IConnectionReadEvent connectionReadEvent) {
        mReadEvent = connectionReadEvent;
    }

    @Override
    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    private static void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
