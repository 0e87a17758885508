/*
 * Sets up a relay channel toward a server, a TurnTransfer for UDP or a TcpTransfer for TCP, with
 * the user, peer, session key and password. start2 connects it on the given socket in the calling
 * thread and, if that succeeds, creates and binds the channel on a background thread. A non-empty
 * sessionId marks this side as the caller, which binds to an existing session; otherwise this side
 * creates one. UDP outcomes go to the Listener2 callback with the session key and server endpoint.
 * Success ends in releaseChannel, failure in stop3, which also drops the channel reference.
 */
package cn.com.prinofen.transfer2;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.nat.UdpRelayManager;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.transfer.TcpTransfer;
import cn.com.prinofen.transfer.Transfer;
import cn.com.prinofen.transfer.TurnTransfer;
import cn.com.prinofen.util.IPEndPoint;

import java.net.DatagramSocket;

public class TransferConnect {

    private Transfer channel = null;
    private final UdpRelayManager.Listener2 callback;
    private final DatagramSocket socket;
    private boolean isCaller;
    private final ConnectionType type;

    public static enum ConnectionType {
        TCP, UDP;
    }

    public TransferConnect(DatagramSocket socket, IPEndPoint serveraddr, long userid, long calluid, String policy, String sessionId, ConnectionType type, UdpRelayManager.Listener2 mcallback) {

        log("TransferConnect() into");

        // An empty sessionId means this side has no session yet, so it is not the caller and must
        // create the channel.
        if (StunUtil.isEmpty(sessionId)) {
            isCaller = false;
        } else {
            isCaller = true;
        }

        if (channel != null) {
            releaseChannel();
        }
        this.socket = socket;
        this.type = type;
        if (this.type == ConnectionType.UDP) {
            channel = new TurnTransfer();
        } else {
            channel = new TcpTransfer();
        }
        this.callback = mcallback;

        log("ip=" + serveraddr.getAddress().getHostAddress());
        channel.setHost(serveraddr.getAddress().getHostAddress());
        channel.setPort(serveraddr.getPort());
        channel.setUserId(userid);
        channel.setPeerId(calluid);
        // Stored even when empty; run later checks the channel's key to decide whether
        // createChannel is needed.
        channel.setSessionKey(sessionId);
        channel.setPassword(policy);

    }

    private static void log(String msg) {
        PrinofenLog.info("TransferConnect", msg);
    }

    public void start2() {
        log("doConnection start into ");
        // Connects on the calling thread; if this returns false the worker thread is never started
        // and no callback fires.
        final boolean isOK = channel.connect(socket);

        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result = false;
                log("doConnection start running ");

                try {
                    // When a key is already set, result stays false here and only the caller's
                    // bind below can make it true.
                    if (StunUtil.isEmpty(channel.getSessionKey())) {
                        result = channel.createChannel();
                    } else {
                        log("doConnection start mCurrentChannel.getSessionKey()->" + channel.getSessionKey());
                    }

                    if (isCaller) {
                        log("iscaller  start bindChannel");
                        // The bind result replaces the create result, so for a caller only the
                        // bind decides success.
                        result = channel.bindChannel2();
                    }
                    String sessionid = channel.getSessionKey();
                    log("start back result=" + result + ":sessionKey=" + sessionid);
                    if (type == ConnectionType.UDP) {
                        log("Transfer notify onUDPRelayCommResult");
                        // Only UDP connections report this result; a TCP connection gets no
                        // onUDPRelayCommResult.
                        callback.onUDPRelayCommResult(result, sessionid, new IPEndPoint(channel.getHost(), channel.getPort()));
                    }
                    if (result) {
                        // A successful caller just releases the channel and gets no further
                        // callback.
                        if (isCaller) {
                            releaseChannel();

                        } else {
                            // The side that created the channel also binds it, and reports
                            // onReleaseResult only if that bind succeeds.
                            boolean isBinding = channel.bindChannel2();
                            log("not caller  start bindChannel=" + isBinding);
                            if (isBinding) {
                                releaseChannel();
                                callback.onReleaseResult(false, true);
                            } else {
                                log("start() stopsocket");
                                // DatagramSocket.getPort returns the connected remote port, or -1
                                // if the socket is not connected.
                                stop3(socket.getPort());

                            }
                        }
                    } else {
                        log("start() stopsocket");
                        stop3(socket.getPort());
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so the callback may never hear about this
                    // attempt.
                    log("doConnection run exception =" + e);
                }
            }
        });
        if (isOK) {
            th.start();
        }

    }

    public boolean isChannelReady() {
        // Returns false once stop3 has cleared the channel.
        return channel != null ? channel.isRunning() : false;
    }

    public void releaseChannel() {
        if (channel != null) {
            // close keeps the reference, unlike stop3, so isChannelReady still asks this channel.
            channel.close();
        }
    }

    public void stop3(int socketport) {
        log("stop() mCurrentChannel=" + channel + " ,port=" + socketport);
        if (channel != null) {
            channel.stop2(socketport);
            // Clearing the field makes later releaseChannel and stop3 calls do nothing.
            channel = null;
        }
    }

}
