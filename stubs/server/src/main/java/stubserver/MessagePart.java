/*
 * Part of the stand-in for the messaging servers (the client's MessageLogic and
 * MessageReceiverLogic): messages that wait for an account.
 */
package stubserver;

import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.SVCIsExistUnReadMsg;

public class MessagePart {

    private final Server server;

    MessagePart(final Server server) {
        this.server = server;
        server.on(30212, new Server.Handler<SVCIsExistUnReadMsg>() {
            @Override
            public ACKIsExistUnReadMsg handle(Server.Connection from, SVCIsExistUnReadMsg request) {
                ACKIsExistUnReadMsg answer = new ACKIsExistUnReadMsg();
                answer.setStatusCode(200);
                return answer;
            }
        });
    }
}
