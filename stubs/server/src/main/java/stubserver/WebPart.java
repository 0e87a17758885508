/*
 * Part of the stand-in for the messaging servers: HTTP addresses of the navigation answer that
 * the client's jobs call. feedback-url keeps what users send (FeedBackLogic); brow-shop-address
 * is the expression shop (EmojiLogic, EmotionDownloadManager), whose tabs and packages come from
 * the stand-in's data file stubserver/emshop.txt and whose package files are
 * stubserver/emshop/<package id>.zip. portrait-url keeps the portrait that a user sends
 * (SetPortrait.aspx, the user named by the ssic cookie) and hands it out (hds/GetPortrait.aspx?Uri=).
 * act-url serves the activities of the data file stubserver/act.xml (ActLogic); market-list-url,
 * whose caller (MarketLogic) reads only the status, is acknowledged.
 */
package stubserver;

import cn.com.prinofen.protobuf.receiver.NTFProfileInfoChange;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebPart {

    private static final Pattern FEEDBACK = Pattern.compile(
            "<feedback uid=\"(\\d+)\"><title>(.*?)</title><content>(.*?)</content></feedback>", Pattern.DOTALL);

    private final Server server;
    /** What each user sent as feedback, by user id: title and text. */
    private final Map<Integer, List<String[]>> feedback = new HashMap<Integer, List<String[]>>();
    private final Map<String, String> tabs = new LinkedHashMap<String, String>();
    private final List<String[]> packs = new ArrayList<String[]>();
    private final String shopChanged = String.valueOf(System.currentTimeMillis());

    WebPart(final Server server) throws IOException {
        this.server = server;
        loadShop();
        server.http("/feedback-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher sent = FEEDBACK.matcher(new String(Server.body(exchange), StandardCharsets.UTF_8));
                if (!"POST".equals(exchange.getRequestMethod()) || !sent.find()
                        || server.find(Integer.parseInt(sent.group(1))) == null) {
                    Server.reply(exchange, 400, "text/plain", "no feedback of a user");
                    return;
                }
                int userId = Integer.parseInt(sent.group(1));
                List<String[]> mine = feedback.get(userId);
                if (mine == null) {
                    mine = new ArrayList<String[]>();
                    feedback.put(userId, mine);
                }
                mine.add(new String[] {sent.group(2), sent.group(3)});
                Server.reply(exchange, 200, "text/plain", "received");
            }
        });
        // the client appends its page straight to the address: <portrait-url>SetPortrait.aspx
        server.http("/portrait-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                portrait(exchange);
            }
        });
        server.http("/act-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Server.reply(exchange, 200, "text/xml; charset=utf-8", Server.resource("act.xml"));
            }
        });
        for (String acknowledged : new String[] {"/market-list-url"}) {
            server.http(acknowledged, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Server.reply(exchange, 200, "text/plain", "");
                }
            });
        }
        server.http("/brow-shop-address/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                shop(exchange);
            }
        });
    }

    /** The feedback that the user sent, oldest first: title and text of each. */
    public List<String[]> feedbackOf(int userId) {
        List<String[]> mine = feedback.get(userId);
        return mine == null ? new ArrayList<String[]>() : mine;
    }

    private void portrait(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("SetPortrait.aspx") && "POST".equals(exchange.getRequestMethod())) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Account user = null;
            for (Account account : server.accounts()) {
                if (cookie != null && cookie.contains("ssic=" + account.credential)) {
                    user = account;
                }
            }
            byte[] picture = Server.body(exchange);
            if (user == null || picture.length == 0) {
                Server.reply(exchange, user == null ? 403 : 400, "text/plain", "no portrait of a user");
                return;
            }
            CRC32 crc = new CRC32();
            crc.update(picture);
            UserPart.Profile profile = server.user.profile(user);
            profile.portrait = picture;
            profile.portraitCrc = Long.toHexString(crc.getValue());
            user.profileVersion++;
            Server.reply(exchange, 200, "text/plain", profile.portraitCrc);
            // the account's connection hears that its profile changed, and fetches it again (20202)
            NTFProfileInfoChange changed = new NTFProfileInfoChange();
            changed.setProfileInfoVersion(user.profileVersion);
            server.push(user.userId, 90208, changed);
        } else if (path.endsWith("GetPortrait.aspx")) {
            Account user = server.findUri(query(exchange).get("Uri"));
            byte[] picture = user == null ? null : server.user.profile(user).portrait;
            Server.reply(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
        } else {
            Server.reply(exchange, 404, "text/plain", "not served by the stand-in");
        }
    }

    private void loadShop() throws IOException {
        for (String[] fields : Server.rows("emshop.txt")) {
            if ("tab".equals(fields[0])) {
                tabs.put(fields[1], fields[2]);
            } else if ("pack".equals(fields[0])) {
                packs.add(fields);
            }
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        return Server.form(exchange.getRequestURI().getRawQuery());
    }

    private String[] pack(String id) {
        for (String[] pack : packs) {
            if (pack[2].equals(id)) {
                return pack;
            }
        }
        return null;
    }

    /** The package's zip as the client installs it, or null. */
    private static byte[] zip(String id) throws IOException {
        return Server.resource("emshop/" + id + ".zip");
    }

    /** One file of the package's zip ("color.png", "<emotion>.thumb"), or null. */
    private static byte[] file(String id, String name) throws IOException {
        byte[] zip = zip(id);
        if (zip == null) {
            return null;
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(id + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        } finally {
            in.close();
        }
        return null;
    }

    /** The emotions of a package, named in its zip's description: file name and name of each. */
    private static List<String[]> emotions(String id) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        byte[] xml = file(id, id + ".xml");
        if (xml != null) {
            Matcher em = Pattern.compile("<Em FileName=\"([^\"]+)\"[^>]* Name=\"([^\"]*)\"")
                    .matcher(new String(xml, StandardCharsets.UTF_8));
            while (em.find()) {
                list.add(new String[] {em.group(1), em.group(2)});
            }
        }
        return list;
    }

    /**
     * The shop's actions, as EmojiLogic names them (<address>/hipapi/app/android/<name>.action),
     * with the JSON that EmShopParseJson reads, and the files that they point at.
     */
    private void shop(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/brow-shop-address".length());
        Map<String, String> query = query(exchange);
        String base = server.base() + "/brow-shop-address";
        if (path.startsWith("/pack/") && path.endsWith(".zip")) {
            byte[] zip = zip(path.substring("/pack/".length(), path.length() - 4));
            Server.reply(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            return;
        }
        if (path.startsWith("/file/")) {
            String[] parts = path.substring("/file/".length()).split("/", 2);
            byte[] data = parts.length == 2 ? file(parts[0], parts[1]) : null;
            Server.reply(exchange, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("lastmodifytime", shopChanged);
        if (path.endsWith("/tabs.action")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> tab : tabs.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", Integer.parseInt(tab.getKey()));
                entry.addProperty("name", tab.getValue());
                list.add(entry);
            }
            answer.add("tabs", list);
        } else if (path.endsWith("/list.action")) {
            int start = query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0;
            int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 20;
            JsonArray list = new JsonArray();
            int index = 0;
            for (String[] pack : packs) {
                if (pack[1].equals(query.get("tabid")) && index++ >= start && list.size() < offset) {
                    list.add(summary(base, pack));
                }
            }
            answer.add("list", list);
        } else if (path.endsWith("/pack_detail.action") || path.endsWith("/pack_detail_preview.action")) {
            String[] pack = pack(query.get("idname"));
            if (pack == null) {
                answer.addProperty("code", 404);
            } else {
                for (Map.Entry<String, JsonElement> field : summary(base, pack).entrySet()) {
                    answer.add(field.getKey(), field.getValue());
                }
                byte[] zip = zip(pack[2]);
                answer.addProperty("size", zip == null ? 0 : zip.length);
                answer.addProperty("online", true);
                answer.addProperty("payed", true);
                answer.addProperty("coloricon", base + "/file/" + pack[2] + "/color.png");
                answer.addProperty("grayicon", base + "/file/" + pack[2] + "/gray.png");
                JsonArray materials = new JsonArray();
                for (String[] emotion : emotions(pack[2])) {
                    String thumb = base + "/file/" + pack[2] + "/" + emotion[0] + ".thumb";
                    JsonObject material = new JsonObject();
                    material.addProperty("name", emotion[1]);
                    material.addProperty("thumb", thumb);
                    material.addProperty("thumb1", thumb);
                    material.addProperty("content", base + "/file/" + pack[2] + "/" + emotion[0] + ".fse");
                    materials.add(material);
                }
                answer.add("materials", materials);
            }
        } else if (path.endsWith("/pack_download.action")) {
            String[] pack = pack(query.get("idname"));
            byte[] zip = pack == null ? null : zip(pack[2]);
            if (zip == null) {
                answer.addProperty("code", 404);
            } else {
                answer.addProperty("resultCode", 200);
                answer.addProperty("size", zip.length);
                answer.addProperty("url", base + "/pack/" + pack[2] + ".zip");
            }
        } else if (!path.endsWith(".action")) {
            Server.reply(exchange, 404, "text/plain", "not served by the stand-in");
            return;
        }
        // the other actions (install lists, status queries) are acknowledged with their code
        Server.reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** A package as the shop's list names it: free to download (pricing 3). */
    private static JsonObject summary(String base, String[] pack) {
        JsonObject summary = new JsonObject();
        String icon = base + "/file/" + pack[2] + "/color.png";
        summary.addProperty("idname", pack[2]);
        summary.addProperty("title", pack[3]);
        summary.addProperty("subtitle", pack.length > 4 ? pack[4] : "");
        summary.addProperty("thumb", icon);
        summary.addProperty("thumb1", icon);
        summary.addProperty("largethumb", icon);
        summary.addProperty("cornerid", 0);
        summary.addProperty("pricingid", 3);
        summary.addProperty("bundletype", 0);
        summary.addProperty("price", 0);
        summary.addProperty("appid", "");
        return summary;
    }
}
