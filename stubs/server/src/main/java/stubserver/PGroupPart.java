/*
 * Part of the stand-in for the messaging servers (the client's PGroupLogic): personal groups.
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;

public class PGroupPart {

    private final Server server;

    PGroupPart(final Server server) {
        this.server = server;
        server.on(40205, new Server.Handler<PGGetGroupListInfoReqArgs>() {
            @Override
            public PGGetGroupListInfoRspArgs handle(Server.Connection from, PGGetGroupListInfoReqArgs request) {
                PGGetGroupListInfoRspArgs answer = new PGGetGroupListInfoRspArgs();
                answer.setStatusCode(200);
                answer.setPgGroupListInfoVersion(from.account.pgGroupListVersion);
                return answer;
            }
        });
    }
}
