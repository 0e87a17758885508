/*
 * Part of the stand-in for the messaging servers: navigation addresses that the client's jobs
 * call and that no other part serves. A group's owner or administrator sets the group's portrait
 * (PGroupLogic: <portrait-url>SetGroupPortrait.aspx?group-uri=, the user named by the ssic
 * cookie); the members hear its new crc (90190) and the group list carries it, and the picture
 * comes back unchanged from get-group-portrait (?Uri=) and <portrait-url>GetGroupPortrait.aspx
 * (?uri=), 404 while the group has none. get-usersms-code sends the account an SMS code for
 * opening the cloud chat records (OpenCloudChatRecordLogic). get-grouplabel hands out the group
 * categories and the labels recommended in each, from the stand-in's data file
 * stubserver/grouplabel.xml (PGroupLogic, for the label and category screens).
 * <rich-brow-address>GetEmotionPic.aspx hands a chat the picture of a shop expression that it
 * lacks (ConversationAdapter), from the packages of the stand-in's expression shop. The
 * navigation names per account its ring-back tone page (ringtone-url?mobile=, AmsBrowserActivity;
 * the billed service is never open here) and, by the first digits of its number
 * (stubserver/attribution.txt), the province it belongs to and whether the home network is
 * offered there (number-attribution, home-net-work; HomeNetworkUtil); the same rows give the
 * region of each number of an uploaded address book (UserPart, 20124).
 */
package stubserver;

import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NavAddressPart {

    private final Server server;
    /** Each group's portrait, by group uri. */
    private final Map<String, byte[]> groupPortraits = new HashMap<String, byte[]>();

    NavAddressPart(final Server server) {
        this.server = server;
        // the client appends its page straight to the address: <portrait-url>SetGroupPortrait.aspx
        server.http("/portrait-urlSetGroupPortrait.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                setGroupPortrait(exchange);
            }
        });
        for (String path : new String[] {"/get-group-portrait", "/portrait-urlGetGroupPortrait.aspx"}) {
            server.http(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> query = Server.form(exchange.getRequestURI().getRawQuery());
                    byte[] picture = groupPortraits.get(query.containsKey("Uri") ? query.get("Uri") : query.get("uri"));
                    Server.reply(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
                }
            });
        }
        // the client appends its page straight to the address: <rich-brow-address>GetEmotionPic.aspx?id=
        server.http("/rich-brow-addressGetEmotionPic.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] picture = shopExpression(Server.form(exchange.getRequestURI().getRawQuery()).get("id"));
                Server.reply(exchange, picture == null ? 404 : 200, "application/octet-stream",
                        picture == null ? new byte[0] : picture);
            }
        });
        server.http("/ringtone-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = Server.form(exchange.getRequestURI().getRawQuery());
                Account user = server.findMobile(String.valueOf(query.get("mobile")));
                String song = query.get("songName") == null ? "Ring-back tones" : query.get("songName");
                Server.reply(exchange, user == null ? 404 : 200, "text/html; charset=utf-8", user == null ? "no such number"
                        : "<html><head><title>" + Server.escape(song) + "</title></head><body><h1>" + Server.escape(song)
                        + "</h1><p>The ring-back tone service is not open for " + user.mobile + ".</p></body></html>");
            }
        });
        server.http("/get-grouplabel", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Server.reply(exchange, 200, "text/xml; charset=utf-8", Server.resource("grouplabel.xml"));
            }
        });
        server.http("/get-usersms-code", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Account user = signedBy(exchange);
                if (user == null || !"POST".equals(exchange.getRequestMethod())) {
                    Server.reply(exchange, 403, "text/plain", "no user");
                    return;
                }
                server.account.sendSms(user.mobile, "opening the cloud chat records");
                Server.reply(exchange, 200, "text/plain", "sent");
            }
        });
    }

    /**
     * The picture file (.fae or .fse) of the expression with that id in the packages of the
     * stand-in's expression shop (stubserver/emshop.txt, emshop/<package id>.zip), or null.
     */
    private static byte[] shopExpression(String id) throws IOException {
        for (String[] fields : Server.rows("emshop.txt")) {
            byte[] zip = "pack".equals(fields[0]) && id != null ? Server.resource("emshop/" + fields[2] + ".zip") : null;
            ZipInputStream entries = zip == null ? null : new ZipInputStream(new ByteArrayInputStream(zip));
            for (ZipEntry entry; entries != null && (entry = entries.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("/" + id + ".fae") || entry.getName().endsWith("/" + id + ".fse")) {
                    ByteArrayOutputStream picture = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = entries.read(buffer)) > 0; ) {
                        picture.write(buffer, 0, n);
                    }
                    return picture.toByteArray();
                }
            }
        }
        return null;
    }

    /** The navigation values named per account (see above), inside the answer's servers node. */
    static String navigation(Server server, Account account) throws IOException {
        StringBuilder xml = new StringBuilder("<ringtone-url>").append(server.base()).append("/ringtone-url?mobile=")
                .append(account.mobile).append("</ringtone-url>");
        String[] row = attribution(account.mobile);
        return row == null ? xml.toString() : xml.append("<number-attribution>").append(row[1])
                .append("</number-attribution><home-net-work>").append(row[2]).append("</home-net-work>").toString();
    }

    /** The row of stubserver/attribution.txt whose prefix the mobile number starts with, or null. */
    static String[] attribution(String mobile) throws IOException {
        for (String[] row : Server.rows("attribution.txt")) {
            if (mobile.startsWith(row[0])) {
                return row;
            }
        }
        return null;
    }

    /** The account whose credential the request's ssic cookie carries, or null. */
    private Account signedBy(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        for (Account account : server.accounts()) {
            if (cookie != null && cookie.contains("ssic=" + account.credential)) {
                return account;
            }
        }
        return null;
    }

    /** Only the group's owner (1) or an administrator (2) sets its portrait. */
    private void setGroupPortrait(HttpExchange exchange) throws IOException {
        Account user = signedBy(exchange);
        PGroupPart.Group group = server.pgroup.group(Server.form(exchange.getRequestURI().getRawQuery()).get("group-uri"));
        byte[] picture = Server.body(exchange);
        Integer identity = group == null || user == null ? null : group.members.get(user.userId);
        if (identity == null || identity > 2 || picture.length == 0 || !"POST".equals(exchange.getRequestMethod())) {
            Server.reply(exchange, group == null ? 404 : identity == null || identity > 2 ? 403 : 400,
                    "text/plain", "no portrait of a group that the user runs");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(picture);
        groupPortraits.put(group.uri, picture);
        group.portraitCrc = Long.toHexString(crc.getValue());
        BNPGPresenceChangedV5Group changed = new BNPGPresenceChangedV5Group();
        changed.setUri(group.uri);
        changed.setPortraitCrc(group.portraitCrc);
        BNPGPresenceChangedV5ReqArgs push = new BNPGPresenceChangedV5ReqArgs();
        push.setGroupList(Collections.singletonList(changed));
        for (int userId : group.members.keySet()) {
            server.push(userId, 90190, push);
        }
        Server.reply(exchange, 200, "text/plain", group.portraitCrc);
    }
}
