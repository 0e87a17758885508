/*
 * Part of the stand-in for the messaging servers (the client's MultimediaLogic): a voice clip
 * sent in packages. 50101 opens a conversation, 50104 brings its packages, 50105 ends the sending
 * and names the packages still missing; the recipient's client asks for waiting data (50103) and
 * says when it has it all (50102).
 */
package stubserver;

import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultimediaPart {

    /** The size of one package that the client is told to send, and the largest clip. */
    static final int PACKAGE_SIZE = 4096, MAX_SIZE = 1024 * 1024;

    /** One clip: its sender, recipients and the packages received, by index. */
    static class Conversation {
        int from;
        List<Integer> to = new ArrayList<Integer>();
        final Map<Integer, byte[]> packages = new HashMap<Integer, byte[]>();
        boolean finished;
    }

    private final Server server;
    private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();

    MultimediaPart(final Server server) {
        this.server = server;
        server.on(50101, new Server.Handler<MMCreateConvReqArgs>() {
            @Override
            public MMCreateConvRspArgs handle(Server.Connection from, MMCreateConvReqArgs request) {
                Conversation conversation = new Conversation();
                conversation.from = from.account.userId;
                if (request.getToUserId() != null) {
                    conversation.to.addAll(request.getToUserId());
                }
                String id = UUID.randomUUID().toString();
                conversations.put(id, conversation);
                MMCreateConvRspArgs answer = new MMCreateConvRspArgs();
                boolean tooLarge = request.getContentLength() > MAX_SIZE;
                answer.setStatusCode(tooLarge ? 413 : 200);
                answer.setConvId(id);
                answer.setPkgSize(PACKAGE_SIZE);
                answer.setMaxSize(MAX_SIZE);
                answer.setDateTime(System.currentTimeMillis());
                return answer;
            }
        });
        server.on(50104, new Server.Handler<MMSendDataReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, MMSendDataReqArgs request) throws Exception {
                Conversation conversation = conversations.get(request.getConvId());
                if (conversation == null || conversation.from != from.account.userId) {
                    return Server.status(50104, 404);
                }
                conversation.packages.put(request.getPkgIdx(), request.getContent());
                return Server.status(50104, 200);
            }
        });
        server.on(50105, new Server.Handler<MMSendFinishReqArgs>() {
            @Override
            public MMSendFinishRspArgs handle(Server.Connection from, MMSendFinishReqArgs request) {
                Conversation conversation = conversations.get(request.getConvId());
                MMSendFinishRspArgs answer = new MMSendFinishRspArgs();
                if (conversation == null) {
                    answer.setStatusCode(404);
                    return answer;
                }
                List<Integer> lacks = new ArrayList<Integer>();
                for (int i = 0; i < request.getPkgCount(); i++) {
                    if (!conversation.packages.containsKey(i)) {
                        lacks.add(i);
                    }
                }
                conversation.finished = lacks.isEmpty();
                answer.setStatusCode(lacks.isEmpty() ? 200 : 206);
                answer.setLacks(lacks);
                return answer;
            }
        });
        server.on(50103, new Server.Handler<MMRequireDataReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, MMRequireDataReqArgs request) throws Exception {
                Conversation conversation = request.getConvId() == null ? null : conversations.get(request.getConvId());
                if (conversation != null) {
                    return Server.status(50103, conversation.finished
                            && conversation.packages.containsKey(request.getPkgIdx()) ? 200 : 404);
                }
                // without a conversation: whether a finished clip waits for the account
                for (Conversation waiting : conversations.values()) {
                    if (waiting.finished && waiting.to.contains(from.account.userId)) {
                        return Server.status(50103, 200);
                    }
                }
                return Server.status(50103, 404);
            }
        });
        server.on(50102, new Server.Handler<MMFinishDownloadReqArgs>() {
            @Override
            public ProtoEntity handle(Server.Connection from, MMFinishDownloadReqArgs request) throws Exception {
                Conversation conversation = conversations.get(request.getConvId());
                if (conversation == null || !conversation.to.remove(Integer.valueOf(from.account.userId))) {
                    return Server.status(50102, 404);
                }
                if (conversation.to.isEmpty()) {
                    conversations.remove(request.getConvId());
                }
                return Server.status(50102, 200);
            }
        });
    }
}
