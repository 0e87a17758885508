/*
 * Part of the stand-in for the messaging servers (the client's cloud-disk transfers: files sent in
 * chat through BaseMessageLogic.CloudDiskTransferFileProcess, and the group cloud files of
 * CaiyunFileUploadTask): the cloud's content store. pcUploadFileRequest declares a file (name,
 * size, md5) and answers an upload task and its address, or "no upload needed" when the same
 * bytes are stored already; the blocks arrive at that address by byte range; syncUploadTaskInfo
 * tells how far a task got; createFileLink hands out a link whose address redirects to the bytes.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudFilePart {

    /** A file in the cloud: its owner, what the upload declared, and the bytes that arrived. */
    public static class Content {
        public final String id;
        public final Account owner;
        public final String name;
        public final long size;
        public final String md5;
        /** The catalog (parentCatalogID) that the upload named. */
        public final String catalog;
        public final byte[] bytes;
        private final BitSet received;

        Content(Account owner, String name, String md5, String catalog, byte[] bytes, BitSet received) {
            this.id = UUID.randomUUID().toString().replace("-", "");
            this.owner = owner;
            this.name = name;
            this.size = bytes.length;
            this.md5 = md5;
            this.catalog = catalog;
            this.bytes = bytes;
            this.received = received;
        }

        /** Whether every byte has arrived. */
        public boolean complete() {
            return received.cardinality() == bytes.length;
        }

        /** The bytes that have arrived without a gap from the start. */
        long progress() {
            return Math.min(received.nextClearBit(0), bytes.length);
        }
    }

    private static final String UPLOAD = "/caiyun/upload/";
    private static final String LINK = "/caiyun/link/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Server server;
    private final CaiyunPart caiyun;
    /** Every content by id, in upload order. */
    private final Map<String, Content> contents = new LinkedHashMap<String, Content>();
    /** The content that each upload task fills. */
    private final Map<String, Content> tasks = new HashMap<String, Content>();
    /** The content that each link hands out. */
    private final Map<String, Content> links = new HashMap<String, Content>();

    CloudFilePart(final Server server, final CaiyunPart caiyun) {
        this.server = server;
        this.caiyun = caiyun;
        caiyun.on("pcUploadFileRequest", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                uploadRequest(exchange, account, request);
            }
        });
        caiyun.on("syncUploadTaskInfo", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                syncUploadTask(exchange, account, request);
            }
        });
        caiyun.on("createFileLink", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                createFileLink(exchange, account, request);
            }
        });
        server.http(UPLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.http(LINK, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                link(exchange);
            }
        });
    }

    /** The content of an id, whole or still uploading (see complete()); null if none. */
    public Content content(String contentId) {
        return contentId == null ? null : contents.get(contentId);
    }

    /** The complete contents of an account, in upload order. */
    public List<Content> contents(Account owner) {
        List<Content> owned = new ArrayList<Content>();
        for (Content content : contents.values()) {
            if (content.owner == owner && content.complete()) {
                owned.add(content);
            }
        }
        return owned;
    }

    /**
     * The answer to the declaration of one file (both the chat's form, GetCaiyunInfo, and the group
     * files' form, UploadFileRequest): the same bytes already stored make a new content at once.
     */
    private void uploadRequest(HttpExchange exchange, Account account, Element request) throws IOException {
        Element info = request.element("uploadContentList") == null ? null
                : request.element("uploadContentList").element("uploadContentInfo");
        long size;
        try {
            size = Long.parseLong(info.elementTextTrim("contentSize"));
        } catch (RuntimeException e) {
            answer(exchange, result("9001"));
            return;
        }
        String name = info.elementText("contentName");
        String md5 = info.elementTextTrim("digest");
        String catalog = request.elementTextTrim("parentCatalogID");
        if (name == null || name.isEmpty() || size < 0 || size > Integer.MAX_VALUE) {
            answer(exchange, result("9001"));
            return;
        }
        Content stored = null;
        for (Content content : contents.values()) {
            if (content.complete() && content.size == size && content.md5 != null && content.md5.equalsIgnoreCase(md5)) {
                stored = content;
            }
        }
        Content content;
        String task = null;
        if (stored != null || size == 0) {
            BitSet all = new BitSet();
            all.set(0, (int) size);
            content = new Content(account, name, md5, catalog, stored != null ? stored.bytes : new byte[0], all);
        } else {
            content = new Content(account, name, md5, catalog, new byte[(int) size], new BitSet((int) size));
            task = UUID.randomUUID().toString().replace("-", "");
            tasks.put(task, content);
        }
        contents.put(content.id, content);
        Element result = result("0");
        Element upload = result.addElement(request.getName()).addElement("uploadResult");
        if (task != null) {
            upload.addElement("uploadTaskID").setText(task);
            upload.addElement("redirectionUrl").setText(server.base() + UPLOAD + task);
        }
        Element created = upload.addElement("newContentIDList").addAttribute("length", "1").addElement("newContent");
        created.addElement("contentID").setText(content.id);
        created.addElement("contentName").setText(content.name);
        created.addElement("isNeedUpload").setText(task != null ? "1" : "0");
        answer(exchange, result);
    }

    /** One block of an upload task: the Range header (bytes=first-last) names the bytes of the body. */
    private void upload(HttpExchange exchange) throws IOException {
        Content content = tasks.get(exchange.getRequestURI().getPath().substring(UPLOAD.length()));
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher from = RANGE.matcher(range == null ? "" : range);
        byte[] block = Server.body(exchange);
        if (content == null) {
            Server.reply(exchange, 404, "text/xml", "<result resultCode=\"9404\"/>");
        } else if (caiyun.authorized(exchange) != content.owner) {
            Server.reply(exchange, 401, "text/xml", "<result resultCode=\"9401\"/>");
        } else if (!from.matches() || from.group(2).isEmpty() || block.length == 0
                || Long.parseLong(from.group(2)) - Long.parseLong(from.group(1)) + 1 != block.length
                || Long.parseLong(from.group(2)) >= content.size) {
            Server.reply(exchange, 416, "text/xml", "<result resultCode=\"9416\"/>");
        } else {
            int begin = Integer.parseInt(from.group(1));
            System.arraycopy(block, 0, content.bytes, begin, block.length);
            content.received.set(begin, begin + block.length);
            Server.reply(exchange, 200, "text/xml", "<result resultCode=\"0\"/>");
        }
    }

    /** How far each named task got (pgs: the bytes stored without a gap from the start). */
    private void syncUploadTask(HttpExchange exchange, Account account, Element request) throws IOException {
        Element list = request.element("taskList");
        Element result = result("0");
        Element infos = result.addElement("syncUploadTaskInfoRes").addElement("uploadTaskInfoList");
        for (Object each : list == null ? new ArrayList<Object>() : list.elements("liteTaskInfo")) {
            Element task = (Element) each;
            String id = task.elementTextTrim("taskID");
            Content content = id == null ? null : tasks.get(id);
            if (content == null || content.owner != account || !content.id.equals(task.elementTextTrim("contentID"))) {
                answer(exchange, result("9404"));
                return;
            }
            Element info = infos.addElement("uploadTaskInfo");
            info.addElement("taskID").setText(id);
            info.addElement("contentID").setText(content.id);
            info.addElement("uploadURL").setText(server.base() + UPLOAD + id);
            info.addElement("pgs").setText(String.valueOf(content.progress()));
        }
        infos.addAttribute("length", String.valueOf(infos.elements().size()));
        answer(exchange, result);
    }

    /** A link to a whole content of the account's own. */
    private void createFileLink(HttpExchange exchange, Account account, Element request) throws IOException {
        Element link = request.element("createFileLinkReq");
        Content content = content(link == null ? null : link.elementTextTrim("contentID"));
        if (content == null || content.owner != account || !content.complete()) {
            answer(exchange, result("9404"));
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        links.put(id, content);
        Element result = result("0");
        Element created = result.addElement("createFileLinkRes");
        created.addElement("fileLink").setText(server.base() + LINK + id);
        answer(exchange, result);
    }

    /** A link's address redirects to its bytes (LINK + id + "/content"), which are served by range. */
    private void link(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(LINK.length()).split("/");
        Content content = links.get(path[0]);
        if (content == null) {
            Server.reply(exchange, 404, "text/plain", "no such link");
        } else if (path.length == 1) {
            exchange.getResponseHeaders().set("Location", server.base() + LINK + path[0] + "/content");
            Server.reply(exchange, 302, "text/plain", "");
        } else {
            download(exchange, content.bytes);
        }
    }

    /** The bytes, or with "Range: bytes=begin-[end]" the part from begin up to and with end (206). */
    public static void download(HttpExchange exchange, byte[] bytes) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher part = RANGE.matcher(range == null ? "" : range);
        if (!part.matches()) {
            Server.reply(exchange, 200, "application/octet-stream", bytes);
            return;
        }
        long begin = Long.parseLong(part.group(1));
        long end = part.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(part.group(2)), bytes.length - 1);
        if (begin > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            Server.reply(exchange, 416, "text/plain", "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + begin + "-" + end + "/" + bytes.length);
        Server.reply(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, (int) begin, (int) end + 1));
    }

    /**
     * The answer's root: the client reads the result code as its first attribute, and the chat's
     * upload reads the ten characters after the word resultCode, which the second one keeps there.
     */
    private static Element result(String code) {
        return DocumentHelper.createElement("result").addAttribute("resultCode", code).addAttribute("desc", "0".equals(code) ? "OK" : "failed");
    }

    private static void answer(HttpExchange exchange, Element result) throws IOException {
        Server.reply(exchange, 200, "text/xml; charset=utf-8", DocumentHelper.createDocument(result).asXML());
    }
}
