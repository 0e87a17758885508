/*
 * Part of the stand-in for the messaging servers (the client's DGroupLogic): discussion groups.
 */
package stubserver;

import cn.com.prinofen.protobuf.group.DGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyReqArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

public class DGroupPart {

    private final Server server;

    DGroupPart(final Server server) {
        this.server = server;
        server.on(40201, new Server.Handler<DGGetGroupListInfoReqArgs>() {
            @Override
            public DGGetGroupListInfoRspArgs handle(Server.Connection from, DGGetGroupListInfoReqArgs request) {
                DGGetGroupListInfoRspArgs answer = new DGGetGroupListInfoRspArgs();
                answer.setStatusCode(200);
                answer.setDgGroupListInfoVersion(from.account.dgGroupListVersion);
                return answer;
            }
        });
        server.on(40202, new Server.Handler<DGGetOfflineNotifyReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, DGGetOfflineNotifyReqArgs request) throws Exception {
                return Server.status(40202, 200);
            }
        });
    }
}
