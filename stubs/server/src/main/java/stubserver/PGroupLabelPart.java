/*
 * Part of the stand-in for the messaging servers (the client's PGroupLogic): the labels of the
 * personal groups that PGroupPart keeps (given at the group's creation). The owner and the admins
 * set them (40218); anyone reads them (40219), as one comma-separated text.
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelRspArgs;

public class PGroupLabelPart {

    PGroupLabelPart(Server server, final PGroupPart groups) {
        server.on(40218, new Server.Handler<PGEditGroupLabelReqArgs>() {
            @Override
            public PGEditGroupLabelRspArgs handle(Server.Connection from, PGEditGroupLabelReqArgs request) {
                PGroupPart.Group group = groups.group(request.getGroupuri());
                Integer identity = group == null ? null : group.members.get(from.account.userId);
                PGEditGroupLabelRspArgs answer = new PGEditGroupLabelRspArgs();
                answer.setGroupuri(request.getGroupuri());
                if (group == null) {
                    answer.setStatusCode(PGEditGroupLabelRspArgs.SC_GROUP_NOT_EXIST);
                } else if (identity == null || identity > PGroupPart.ADMIN) {
                    answer.setStatusCode(PGEditGroupLabelRspArgs.SC_GROUP_IDENTITY);
                } else {
                    group.labels = request.getGrouplabels();
                    answer.setStatusCode(200);
                }
                return answer;
            }
        });
        server.on(40219, new Server.Handler<PGGetGroupLabelReqArgs>() {
            @Override
            public PGGetGroupLabelRspArgs handle(Server.Connection from, PGGetGroupLabelReqArgs request) {
                PGroupPart.Group group = groups.group(request.getGroupuri());
                PGGetGroupLabelRspArgs answer = new PGGetGroupLabelRspArgs();
                answer.setGroupuri(request.getGroupuri());
                if (group == null) {
                    answer.setStatusCode(404);
                } else {
                    answer.setStatusCode(200);
                    // none is "": the client stores the text as it comes
                    answer.setGrouplabels(group.labels == null ? "" : group.labels);
                }
                return answer;
            }
        });
    }
}
