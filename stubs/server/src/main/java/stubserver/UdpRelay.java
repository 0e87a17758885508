/*
 * Part of the stand-in for the messaging servers: the UDP relay that a call's two sides meet on
 * (the client's UdpRelayManager and TurnTransfer), on 127.0.0.1. The callee's create message
 * gets a new session key; a bind with a known key is answered bound; other packets from a bound
 * side go on to the other sides of its session. Messages are read and written with the client's
 * own STUN classes. Constructed from CallPart, which names it in the navigation answer.
 */
package stubserver;

import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.stun.TransactionId;
import cn.com.prinofen.transfer.TurnTransfer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UdpRelay {

    /** Answer types that the client's AbstractTransfer.handleMessage reads. */
    static final int ALLOCATE_RESPONSE = 259, CHANNEL_BIND_RESPONSE = 265, CHANNEL_BIND_ERROR = 0x0119;

    private final DatagramSocket socket;
    /** The sides bound to each session key. */
    private final Map<String, Set<SocketAddress>> sessions = new HashMap<String, Set<SocketAddress>>();
    private final Map<SocketAddress, String> boundTo = new HashMap<SocketAddress, String>();

    UdpRelay() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(Server.HOST), 0));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "stand-in relay");
        reader.setDaemon(true);
        reader.start();
    }

    /** The relay as the navigation answer's multiple-turn node names it: {address|host:port}. */
    String candidates() {
        return "{relay|" + Server.HOST + ":" + socket.getLocalPort() + "}";
    }

    private void readLoop() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(packet);
            } catch (Exception e) {
                // a packet that is not one of the relay's messages
            }
        }
    }

    private synchronized void handle(DatagramPacket packet) throws Exception {
        SocketAddress from = packet.getSocketAddress();
        StunMessage message = new TurnTransfer().parse(packet.getData(), 0, packet.getLength());
        if (message != null && message.getType() == StunMessage.BINDING_RESPONSE) {
            // create: a new session whose key the creator hands to its peer in its answer
            String key = UUID.randomUUID().toString().replace("-", "");
            sessions.put(key, new HashSet<SocketAddress>());
            answer(from, ALLOCATE_RESPONSE, new StunAttribute(StunAttribute.PASSWORD, hex(key)));
        } else if (message != null && message.getType() == StunMessage.SHARED_SECRET_RESPONSE) {
            StunAttribute key = message.findAttribute(StunAttribute.PASSWORD);
            Set<SocketAddress> sides = key == null ? null : sessions.get(StunUtil.toHex(key.getValue()));
            if (sides == null) {
                answer(from, CHANNEL_BIND_ERROR, null);
            } else {
                sides.add(from);
                boundTo.put(from, StunUtil.toHex(key.getValue()));
                answer(from, CHANNEL_BIND_RESPONSE, null);
            }
        } else if (boundTo.containsKey(from)) {
            for (SocketAddress side : sessions.get(boundTo.get(from))) {
                if (!side.equals(from)) {
                    socket.send(new DatagramPacket(packet.getData(), packet.getLength(), side));
                }
            }
        }
    }

    private void answer(SocketAddress to, int type, StunAttribute attribute) throws IOException {
        StunMessage message = new StunMessage(type);
        message.setTransactionId(new TransactionId(UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes()));
        if (attribute != null) {
            message.addAttribute(attribute);
        }
        byte[] data = message.toBytes();
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
