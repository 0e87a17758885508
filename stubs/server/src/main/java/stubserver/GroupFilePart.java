/*
 * Part of the stand-in for the messaging servers (the client's cloud files of groups:
 * CloudFileListFetcher, GroupCertificateFetcher, CaiyunFileUploadTask): the files shared in a
 * group. 40223 tells the group of a file that a member uploaded, 40220 lists the group's files
 * newest first, 40221 gives a member the group's upload certificate.
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.file.PGCfpFileArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateRsp;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListRsp;
import cn.com.prinofen.protobuf.pgroup.file.PGGroupFileArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfReq;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfRsp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupFilePart {

    private final Server server;
    /** Each group's shared files (by group uri), oldest first. */
    private final Map<String, List<PGCfpFileArgs>> files = new HashMap<String, List<PGCfpFileArgs>>();
    private final Map<String, String> certificates = new HashMap<String, String>();
    private long nextSequence = 1;

    GroupFilePart(final Server server) {
        this.server = server;
        server.on(40223, new Server.Handler<PGSendShareFileNtfReq>() {
            @Override
            public PGSendShareFileNtfRsp handle(Server.Connection from, PGSendShareFileNtfReq request) {
                PGSendShareFileNtfRsp answer = new PGSendShareFileNtfRsp();
                if (request.getGroupuri() == null || request.getFilename() == null) {
                    answer.setStatusCode(400);
                    return answer;
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                PGCfpFileArgs file = new PGCfpFileArgs();
                file.setCurrentState(2);
                file.setCacheId(request.getFilemd5() != null ? request.getFilemd5() : UUID.randomUUID().toString());
                file.setFilename(request.getFilename());
                try {
                    file.setFileSize(Long.parseLong(request.getFilesize()));
                } catch (NumberFormatException e) {
                    file.setFileSize(0);
                }
                file.setOwnerId(from.account.uri());
                file.setOwnerName(from.account.nickname);
                file.setCreateTime(request.getUploaddate() != null ? request.getUploaddate() : now);
                List<PGCfpFileArgs> shared = files.get(request.getGroupuri());
                if (shared == null) {
                    shared = new ArrayList<PGCfpFileArgs>();
                    files.put(request.getGroupuri(), shared);
                }
                shared.add(file);
                answer.setStatusCode(200);
                answer.setSequenceId(nextSequence++);
                answer.setSendDate(now);
                return answer;
            }
        });
        server.on(40220, new Server.Handler<PGGetShareFileListReq>() {
            @Override
            public PGGetShareFileListRsp handle(Server.Connection from, PGGetShareFileListReq request) {
                List<PGGroupFileArgs> list = new ArrayList<PGGroupFileArgs>();
                List<PGCfpFileArgs> shared = files.get(request.getGroupuri());
                int max = request.getMaxcount() > 0 ? request.getMaxcount() : Integer.MAX_VALUE;
                if (shared != null) {
                    for (int i = shared.size() - 1; i >= 0 && list.size() < max; i--) {
                        PGCfpFileArgs file = shared.get(i);
                        // older than the last one the client has (its expiretimepoint), when it names one
                        if (request.getExpiretimepoint() != null && !request.getExpiretimepoint().isEmpty()
                                && file.getCreateTime().compareTo(request.getExpiretimepoint()) >= 0) {
                            continue;
                        }
                        PGGroupFileArgs entry = new PGGroupFileArgs();
                        entry.setFileType(1);
                        entry.setCfpFile(file);
                        list.add(entry);
                    }
                }
                PGGetShareFileListRsp answer = new PGGetShareFileListRsp();
                answer.setStatusCode(200);
                answer.setFiles(list);
                return answer;
            }
        });
        server.on(40221, new Server.Handler<PGGetCertificateReq>() {
            @Override
            public PGGetCertificateRsp handle(Server.Connection from, PGGetCertificateReq request) {
                PGGetCertificateRsp answer = new PGGetCertificateRsp();
                answer.setGroupuri(request.getGroupuri());
                if (request.getGroupuri() == null) {
                    answer.setStatusCode(400);
                    return answer;
                }
                String certificate = certificates.get(request.getGroupuri());
                if (certificate == null) {
                    certificate = UUID.randomUUID().toString().replace("-", "");
                    certificates.put(request.getGroupuri(), certificate);
                }
                answer.setStatusCode(200);
                answer.setCertificate(certificate);
                return answer;
            }
        });
    }
}
