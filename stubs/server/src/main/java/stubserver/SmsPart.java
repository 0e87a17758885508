/*
 * Part of the stand-in for the messaging servers: SMS sent through the service (the client's MessageLogic and SmsLogic).
 * There is no phone network behind the stand-in: an SMS to a number or account is taken and
 * answered as sent (30241), with its sequence id and send date.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.ACKSendSms;
import cn.com.prinofen.protobuf.message.SVCSendSms;

public class SmsPart {

    private final Server server;

    SmsPart(final Server server) {
        this.server = server;
        server.on(30241, new Server.Handler<SVCSendSms>() {
            @Override
            public ACKSendSms handle(Server.Connection from, SVCSendSms request) {
                ACKSendSms answer = new ACKSendSms();
                String peer = request.getPeeruri();
                boolean addressed = peer != null && (peer.startsWith("tel:") || server.findUri(peer) != null);
                answer.setStatusCode(addressed ? 200 : 404);
                if (addressed) {
                    answer.setSequenceId(server.message.nextSequence());
                    answer.setSendDate(MessagePart.now());
                }
                return answer;
            }
        });
    }
}
