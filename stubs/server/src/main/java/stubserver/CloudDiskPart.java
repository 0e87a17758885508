/*
 * Part of the stand-in for the messaging servers (the client's CloudFileLogic: FileListOperation,
 * ContentIdDownloadTask with HttpDownloader, DeleteTask): the cloud disk over the contents that the
 * cloud's content store (CloudFilePart) keeps. getDisk lists an account's contents of one catalog
 * and type (1 pictures, 2 music, 3 videos, 5 documents, 4 the others); downloadRequest hands out
 * an address under /caiyun-disk/ that serves a content's bytes, whole or by Range;
 * delCatalogContent takes a cloud file out of a group. A group's space is "gf01<group id>", and a
 * member's requests for it carry the group authorisation (x-huawei-ext-auth)
 * "uuid|gf01|gf01<id>|account|Base64(credential|group uri)||signature": a group's file is
 * downloaded and deleted only while the group shares it (GroupFilePart).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudDiskPart {

    private static final String DOWNLOAD = "/caiyun-disk/";
    /** The file name suffixes of each content type that getDisk filters by; any other is 4. */
    private static final List<List<String>> TYPES = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"),
            Arrays.asList("mp3", "amr", "wav", "aac", "m4a"),
            Arrays.asList("mp4", "3gp", "avi", "mkv", "mov"),
            Arrays.asList(),
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"));

    private final Server server;
    private final CaiyunPart caiyun;
    /** The content id of each download address handed out. */
    private final Map<String, String> downloads = new HashMap<String, String>();

    CloudDiskPart(Server server, CaiyunPart caiyun) {
        this.server = server;
        this.caiyun = caiyun;
        caiyun.on("getDisk", this::disk);
        caiyun.on("downloadRequest", this::downloadAddress);
        caiyun.on("delCatalogContent", this::delete);
        server.http(DOWNLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
    }

    private void disk(HttpExchange exchange, Account account, Element request) throws IOException {
        int type = number(request.elementTextTrim("contentType"), -1);
        int start = Math.max(number(request.elementTextTrim("startNumber"), 1), 1);
        int end = number(request.elementTextTrim("endNumber"), Integer.MAX_VALUE);
        List<CloudFilePart.Content> contents = new ArrayList<CloudFilePart.Content>();
        String catalog = request.elementTextTrim("catalogID");
        for (CloudFilePart.Content content : caiyun.files.contents(account)) {
            if (content.catalog != null && content.catalog.equals(catalog) && (type < 0 || type(content.name) == type)) {
                contents.add(content);
            }
        }
        Element result = result("0");
        Element disk = result.addElement("getDiskResult");
        disk.addElement("nodeCount").setText(String.valueOf(contents.size()));
        disk.addElement("catalogList").addAttribute("length", "0");
        Element list = disk.addElement("contentList");
        for (int i = start - 1; i < contents.size() && i < end; i++) {
            CloudFilePart.Content content = contents.get(i);
            Element info = list.addElement("contentInfo");
            info.addElement("contentID").setText(content.id);
            info.addElement("contentName").setText(content.name);
            info.addElement("contentSize").setText(String.valueOf(content.size));
        }
        list.addAttribute("length", String.valueOf(list.elements().size()));
        answer(exchange, result);
    }

    /** 1 pictures, 2 music, 3 videos, 5 documents, 4 the others, by the name's suffix. */
    private static int type(String name) {
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < TYPES.size(); i++) {
            if (TYPES.get(i).contains(suffix)) {
                return i + 1;
            }
        }
        return 4;
    }

    private void downloadAddress(HttpExchange exchange, Account account, Element request) throws IOException {
        String id = request.elementTextTrim("contentID");
        String group = group(exchange, account);
        CloudFilePart.Content content = caiyun.files.content(id);
        // 9149: the file is not there (not wholly uploaded, deleted, or no longer shared in the group)
        if (content == null || !content.complete() || group != null && server.other.groupFile.cloudFile(group, id, false) == null) {
            answer(exchange, result("9149"));
            return;
        }
        String address = UUID.randomUUID().toString().replace("-", "");
        downloads.put(address, id);
        Element result = result("0");
        result.addElement("String").setText(server.base() + DOWNLOAD + address);
        answer(exchange, result);
    }

    /** The content's bytes, whole or the part that the request's Range names. */
    private void download(HttpExchange exchange) throws IOException {
        String id = downloads.get(exchange.getRequestURI().getPath().substring(DOWNLOAD.length()));
        CloudFilePart.Content content = caiyun.files.content(id);
        if (content == null) {
            Server.reply(exchange, 404, "text/plain", "no such download");
        } else {
            CloudFilePart.download(exchange, content.bytes);
        }
    }

    private void delete(HttpExchange exchange, Account account, Element request) throws IOException {
        String group = group(exchange, account);
        if (group == null) {
            Server.reply(exchange, 403, "text/plain", "only a group's files are deleted here");
            return;
        }
        String code = "0";
        for (Object id : request.element("contentIDs").elements("ID")) {
            if (server.other.groupFile.cloudFile(group, ((Element) id).getTextTrim(), true) == null) {
                code = "9149";
            }
        }
        answer(exchange, result(code));
    }

    /** The group uri that the request's group authorisation names, when its credential is the account's; else null. */
    private static String group(HttpExchange exchange, Account account) {
        String auth = exchange.getRequestHeaders().getFirst("x-huawei-ext-auth");
        String[] fields = auth == null ? new String[0] : auth.split("\\|");
        if (fields.length < 5 || !fields[1].equals("gf01")) {
            return null;
        }
        String key = new String(Base64.getDecoder().decode(fields[4]), StandardCharsets.UTF_8);
        int bar = key.lastIndexOf('|');
        return bar > 0 && key.substring(0, bar).equals(account.credential) ? key.substring(bar + 1) : null;
    }

    private static Element result(String code) {
        Element result = DocumentHelper.createElement("result");
        result.addAttribute("resultCode", code);
        return result;
    }

    private static void answer(HttpExchange exchange, Element result) throws IOException {
        Server.reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + result.asXML());
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
