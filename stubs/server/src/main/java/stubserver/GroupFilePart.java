/*
 * Part of the stand-in for the messaging servers (the client's cloud files of groups:
 * CloudFileListFetcher, GroupCertificateFetcher, CaiyunFileUploadTask): the files shared in a
 * group. 40223 tells the group of a file that a member uploaded, 40220 lists the group's files
 * newest first, 40221 gives a member the group's upload certificate. A file that names its cloud
 * content (filelink) is listed as a cloud file (type 2), which the cloud disk (CloudDiskPart)
 * serves and deletes; the others as files of the group's file store (type 1).
 */
package stubserver;

import cn.com.prinofen.protobuf.pgroup.file.PGCfpFileArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGContentInfoArgs;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupFilePart {

    private final Server server;
    /** Each group's shared files (by group uri), oldest first. */
    private final Map<String, List<PGGroupFileArgs>> files = new HashMap<String, List<PGGroupFileArgs>>();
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
                PGGroupFileArgs entry = new PGGroupFileArgs();
                if (request.getFilelink() == null || request.getFilelink().isEmpty()) {
                    entry.setFileType(1);
                    entry.setCfpFile(file);
                } else {
                    PGContentInfoArgs content = new PGContentInfoArgs();
                    content.setContentID(request.getFilelink());
                    content.setContentName(file.getFilename());
                    content.setContentSize((int) file.getFileSize());
                    content.setOwnerID(from.account.userId);
                    content.setOwnerName(from.account.nickname);
                    content.setUpdateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                    entry.setFileType(2);
                    entry.setContentInfo(content);
                }
                List<PGGroupFileArgs> shared = files.get(request.getGroupuri());
                if (shared == null) {
                    shared = new ArrayList<PGGroupFileArgs>();
                    files.put(request.getGroupuri(), shared);
                }
                shared.add(entry);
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
                List<PGGroupFileArgs> shared = files.get(request.getGroupuri());
                int max = request.getMaxcount() > 0 ? request.getMaxcount() : Integer.MAX_VALUE;
                if (shared != null) {
                    for (int i = shared.size() - 1; i >= 0 && list.size() < max; i--) {
                        PGGroupFileArgs entry = shared.get(i);
                        String time = entry.getFileType() == 2 ? entry.getContentInfo().getUpdateTime()
                                : entry.getCfpFile().getCreateTime();
                        // older than the last one the client has (its expiretimepoint), when it names one
                        if (request.getExpiretimepoint() != null && !request.getExpiretimepoint().isEmpty()
                                && time.compareTo(request.getExpiretimepoint()) >= 0) {
                            continue;
                        }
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

    /** The cloud file of this content that the group shares, or null; removed from the group's files if asked. */
    public PGContentInfoArgs cloudFile(String groupUri, String contentId, boolean remove) {
        List<PGGroupFileArgs> shared = files.containsKey(groupUri) ? files.get(groupUri) : new ArrayList<PGGroupFileArgs>();
        for (Iterator<PGGroupFileArgs> i = shared.iterator(); i.hasNext(); ) {
            PGGroupFileArgs entry = i.next();
            if (entry.getFileType() == 2 && entry.getContentInfo().getContentID().equals(contentId)) {
                if (remove) {
                    i.remove();
                }
                return entry.getContentInfo();
            }
        }
        return null;
    }
}
