package cn.com.prinofen.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.TransactionId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class TcpTransferTest {

    private static byte[] message(int type, StunAttribute attribute) {
        StunMessage message = new StunMessage(type);
        message.setTransactionId(new TransactionId("0123456789abcdef".getBytes()));
        if (attribute != null) {
            message.addAttribute(attribute);
        }
        return message.toBytes();
    }

    @Test
    public void twoMessagesInOneReadAreBothHandled() throws Exception {
        final ServerSocket relay = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(new Runnable() {
            public void run() {
                try {
                    Socket client = relay.accept();
                    InputStream in = client.getInputStream();
                    in.read(new byte[1024]); // the allocate request
                    // the relay's answer and the key after it, coalesced into one segment
                    ByteArrayOutputStream both = new ByteArrayOutputStream();
                    both.write(message(258, null));
                    both.write(message(259, new StunAttribute(StunAttribute.PASSWORD, new byte[] {0x0a, 0x0b})));
                    client.getOutputStream().write(both.toByteArray());
                    in.read(new byte[1024]);
                } catch (Exception e) {
                    // the client has gone
                }
            }
        });
        server.start();

        TcpTransfer transfer = new TcpTransfer();
        transfer.setHost("127.0.0.1");
        transfer.setPort(relay.getLocalPort());
        transfer.setPassword("policy");
        transfer.timeout = 3000;
        assertTrue(transfer.connect(null));

        assertTrue(transfer.createChannel());
        assertEquals("0a0b", transfer.getSessionKey());
        transfer.close();
        relay.close();
    }
}
