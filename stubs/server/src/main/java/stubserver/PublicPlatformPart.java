/*
 * Part of the stand-in for the messaging servers (the client's PublicPlatformLogic): public
 * platforms and their followers.
 */
package stubserver;

import cn.com.prinofen.protobuf.publicplatform.GetOPContactListInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListReq;

public class PublicPlatformPart {

    private final Server server;

    PublicPlatformPart(final Server server) {
        this.server = server;
        server.on(60201, new Server.Handler<GetOPContactListReq>() {
            @Override
            public GetOPContactListInfoRsp handle(Server.Connection from, GetOPContactListReq request) {
                GetOPContactListInfoRsp answer = new GetOPContactListInfoRsp();
                answer.setStatusCode(200);
                answer.setOpContactListVersion(from.account.publicPlatformListVersion);
                return answer;
            }
        });
    }
}
