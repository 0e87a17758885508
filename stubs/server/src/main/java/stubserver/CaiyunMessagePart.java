/*
 * Part of the stand-in for the messaging servers (the client's CaiyunLogic message store): the
 * favourites that an account keeps in the cloud, asked at the door of CaiyunPart by the roots
 * addMsg, getUniMsg, getUniMsgByID and delCatalogMsg, with the upload and download addresses that
 * addMsg hands out for a favourite's picture or file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each favourite keeps the uniMsg that addMsg carried, under a msgID of the stand-in's. A picture
 * (lType 111/112) or a file (107) gets an upload address, UPLOAD?id=msgID, whose multipart body's
 * file is kept; its msgCtn then names the download address, DOWNLOAD?id=msgID (the downloader adds
 * parameters of its own), and the size of the bytes. Answers are a "result" element whose first
 * attribute is the result code, as the client's parsers read it.
 */
public class CaiyunMessagePart {

    private static final String UPLOAD = "/caiyun-message/upload";
    private static final String DOWNLOAD = "/caiyun-message/download";

    private final Server server;
    /** The favourites of each account by user id, newest first. */
    private final Map<Integer, List<Favourite>> stores = new HashMap<Integer, List<Favourite>>();
    /** Every favourite by its msgID, for the upload and download addresses. */
    private final Map<String, Favourite> byId = new HashMap<String, Favourite>();

    private static final class Favourite {
        final String msgID;
        Element uniMsg;
        byte[] bytes;

        Favourite(String msgID) {
            this.msgID = msgID;
        }

        boolean needsBytes() {
            String lType = uniMsg.elementTextTrim("lType");
            return bytes == null && ("107".equals(lType) || "111".equals(lType) || "112".equals(lType));
        }
    }

    CaiyunMessagePart(Server server, CaiyunPart caiyun) {
        this.server = server;
        caiyun.on("addMsg", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                addMsg(exchange, account, request.element("uniMsg"));
            }
        });
        caiyun.on("getUniMsg", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                getUniMsg(exchange, account, request);
            }
        });
        caiyun.on("getUniMsgByID", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                Favourite favourite = find(account, request.elementTextTrim("msgID"));
                Element result = result(favourite == null ? "404" : "0");
                if (favourite != null) {
                    result.add(favourite.uniMsg.createCopy());
                }
                reply(exchange, result);
            }
        });
        caiyun.on("delCatalogMsg", new CaiyunPart.Handler() {
            @Override
            public void handle(HttpExchange exchange, Account account, Element request) throws IOException {
                Element ids = request.element("msgIDs");
                for (Element id : ids == null ? new ArrayList<Element>() : ids.elements("ID")) {
                    Favourite favourite = find(account, id.getTextTrim());
                    if (favourite != null) {
                        store(account).remove(favourite);
                        byId.remove(favourite.msgID);
                    }
                }
                reply(exchange, result("0"));
            }
        });
        server.http(UPLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.http(DOWNLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Favourite favourite = byId.get(Server.form(exchange.getRequestURI().getRawQuery()).get("id"));
                if (favourite == null || favourite.bytes == null) {
                    Server.reply(exchange, 404, "text/plain", "no such favourite");
                } else {
                    Server.reply(exchange, 200, "application/octet-stream", favourite.bytes);
                }
            }
        });
    }

    private List<Favourite> store(Account account) {
        List<Favourite> store = stores.get(account.userId);
        if (store == null) {
            store = new ArrayList<Favourite>();
            stores.put(account.userId, store);
        }
        return store;
    }

    private Favourite find(Account account, String msgID) {
        for (Favourite favourite : store(account)) {
            if (favourite.msgID.equals(msgID)) {
                return favourite;
            }
        }
        return null;
    }

    /**
     * A message already kept (same oID) whose bytes are in is a duplicate; otherwise it is kept,
     * newest first, and a picture or file gets its upload address.
     */
    private void addMsg(HttpExchange exchange, Account account, Element uniMsg) throws IOException {
        if (uniMsg == null) {
            reply(exchange, result("400"));
            return;
        }
        String oID = uniMsg.elementTextTrim("oID");
        Favourite favourite = null;
        for (Favourite kept : store(account)) {
            if (kept.uniMsg.elementTextTrim("oID").equals(oID)) {
                favourite = kept;
            }
        }
        Element result = result("0");
        if (favourite != null && !favourite.needsBytes()) {
            result.addElement("msgID").setText(favourite.msgID);
            result.addElement("deduplicate").setText("1");
            reply(exchange, result);
            return;
        }
        if (favourite == null) {
            favourite = new Favourite(UUID.randomUUID().toString().replace("-", ""));
            store(account).add(0, favourite);
            byId.put(favourite.msgID, favourite);
        }
        favourite.uniMsg = uniMsg.createCopy();
        favourite.uniMsg.element("msgID").setText(favourite.msgID);
        result.addElement("msgID").setText(favourite.msgID);
        if (favourite.needsBytes()) {
            result.addElement("upld").addElement("redirectionUrl").setText(server.base() + UPLOAD + "?id=" + favourite.msgID);
        }
        result.addElement("deduplicate").setText("0");
        reply(exchange, result);
    }

    /** The favourites bNum to eNum (from 1) of the account; count is how many it keeps. */
    private void getUniMsg(HttpExchange exchange, Account account, Element request) throws IOException {
        List<Favourite> store = store(account);
        int from = Math.max(1, Integer.parseInt(request.elementTextTrim("bNum")));
        int to = Math.min(store.size(), Integer.parseInt(request.elementTextTrim("eNum")));
        Element result = result("0");
        result.addElement("count").setText(String.valueOf(store.size()));
        Element list = result.addElement("msgLst").addAttribute("length", String.valueOf(Math.max(0, to - from + 1)));
        for (int i = from; i <= to; i++) {
            list.add(store.get(i - 1).uniMsg.createCopy());
        }
        reply(exchange, result);
    }

    /** Keeps the file of the multipart body and names its download address in the msgCtn. */
    private void upload(HttpExchange exchange) throws IOException {
        Favourite favourite = byId.get(Server.form(exchange.getRequestURI().getRawQuery()).get("id"));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Server.body(exchange);
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = boundaryAt < 0 ? -1 : indexOf(body,
                ("\r\n--" + type.substring(boundaryAt + 9)).getBytes(StandardCharsets.ISO_8859_1), start + 4);
        if (favourite == null || start < 0 || end < 0) {
            Server.reply(exchange, 400, "text/plain", "no file for a favourite");
            return;
        }
        favourite.bytes = new byte[end - start - 4];
        System.arraycopy(body, start + 4, favourite.bytes, 0, favourite.bytes.length);
        Element list = favourite.uniMsg.element("ctnLst");
        if (list == null) {
            list = favourite.uniMsg.addElement("ctnLst");
        }
        Element content = list.element("msgCtn");
        if (content == null) {
            content = list.addElement("msgCtn");
        }
        for (String name : new String[] {"size", "url"}) {
            if (content.element(name) == null) {
                content.addElement(name);
            }
        }
        content.element("size").setText(String.valueOf(favourite.bytes.length));
        content.element("url").setText(server.base() + DOWNLOAD + "?id=" + favourite.msgID);
        Server.reply(exchange, 200, "text/xml", result("0").asXML());
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static Element result(String code) {
        return DocumentHelper.createElement("result").addAttribute("resultCode", code);
    }

    private static void reply(HttpExchange exchange, Element result) throws IOException {
        Server.reply(exchange, 200, "text/xml; charset=utf-8", result.asXML());
    }
}
