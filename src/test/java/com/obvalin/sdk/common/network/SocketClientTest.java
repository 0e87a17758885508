package com.obvalin.sdk.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Both clients that NetworkManager's factory makes, against a server socket on this machine.
 */
public class SocketClientTest {

    private static void exchange(ISocketClentEvent client, final ByteArrayOutputStream received,
            CountDownLatch got) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        client.setAddress(new InetSocketAddress(server.getInetAddress(), server.getLocalPort()));
        client.connect();
        assertTrue(client.isConnected());
        Socket peer = server.accept();
        peer.getOutputStream().write(new byte[] {1, 2, 3});
        peer.getOutputStream().flush();
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[] {1, 2, 3}, received.toByteArray());

        client.send(new byte[] {9, 8});
        InputStream in = peer.getInputStream();
        assertArrayEquals(new byte[] {9, 8}, new byte[] {(byte) in.read(), (byte) in.read()});

        client.close();
        assertFalse(client.isConnected());
        try {
            client.send(new byte[] {1});
            fail("send after close");
        } catch (IOException expected) {
        }
        peer.close();
        server.close();
    }

    @Test
    public void nioClientHandsReadBuffersToTheReadEvent() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final CountDownLatch got = new CountDownLatch(1);
        ISocketClentEvent client = SampleSocketClientFactory.createSocketClient(SampleSocketClientFactory.NIO);
        client.registerReadEvent(new IConnectionReadEvent() {
            @Override
            public void onConnectionRead(InputStream is) {
            }

            @Override
            public void onConnectionNioRead(ByteBuffer buffer) {
                while (buffer.hasRemaining()) {
                    received.write(buffer.get());
                }
                if (received.size() >= 3) {
                    got.countDown();
                }
            }
        });
        exchange(client, received, got);
    }

    @Test
    public void blockingClientHandsTheStreamToTheReadEvent() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final CountDownLatch got = new CountDownLatch(1);
        ISocketClentEvent client = SampleSocketClientFactory.createSocketClient(SampleSocketClientFactory.BIO);
        client.registerReadEvent(new IConnectionReadEvent() {
            @Override
            public void onConnectionRead(InputStream is) {
                try {
                    byte[] packet = new byte[3];
                    for (int i = 0; i < 3; i++) {
                        packet[i] = (byte) is.read();
                    }
                    received.write(packet);
                    got.countDown();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onConnectionNioRead(ByteBuffer buffer) {
            }
        });
        exchange(client, received, got);
    }
}
