package com.obvalin.sdk.common.network;

import com.obvalin.sdk.common.LogF;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Channel socket client: a reader thread hands each chunk read from the server to the read event
 * as a buffer ready to be read (position 0, limit at the end of the data). Joining chunks into
 * packets is left to the reader of the buffers.
 */
public class SocketNioClient implements ISocketClentEvent {

    private static final String TAG = "SocketNioClient";
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private InetSocketAddress mAddress;
    private IConnectionReadEvent mReadEvent;
    private SocketChannel mChannel;

    @Override
    public synchronized void connect() throws IOException {
        if (isConnected()) {
            return;
        }
        if (mAddress == null) {
            throw new IOException("no server address");
        }
        final SocketChannel channel = SocketChannel.open();
        try {
            channel.socket().connect(mAddress, CONNECT_TIMEOUT);
        } catch (IOException e) {
            channel.close();
            throw e;
        }
        mChannel = channel;
        Thread reader = new Thread("SocketNioClientReader") {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
                try {
                    while (channel.isOpen()) {
                        buffer.clear();
                        int n = channel.read(buffer);
                        if (n < 0) {
                            break;
                        }
                        if (n > 0 && mReadEvent != null) {
                            buffer.flip();
                            mReadEvent.onConnectionNioRead(buffer);
                        }
                    }
                } catch (IOException e) {
                    if (LogF.DEBUG) {
                        LogF.d(TAG, "reader stopped: " + e);
                    }
                }
                closeChannel(channel);
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized void close() {
        if (mChannel != null) {
            closeChannel(mChannel);
            mChannel = null;
        }
    }

    @Override
    public synchronized void send(byte[] bytes) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        while (buffer.hasRemaining()) {
            mChannel.write(buffer);
        }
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
        return mChannel != null && mChannel.isOpen() && mChannel.isConnected();
    }

    private static void closeChannel(SocketChannel channel) {
        try {
            channel.close();
        } catch (IOException ignored) {
        }
    }
}
