/*
 * Part of the stand-in for the messaging servers: the entries of beside's Discover page
 * (FindNavigationFragment) and the plain pages that some of them open. The entries are the rows of
 * the stand-in's data file stubserver/discover.txt, which BesidePersons hands out for
 * person/navigationnew; each entry's icon is stubserver/discover/<type>.png, served at
 * /discover/icon/<type>.png, and an entry that names a page is served at /discover/<page>: its name
 * and text, and, where the request carries the beside credential of a signed-in user (c, as the
 * entries of type 6 append it), whom the page is open for.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

public class BesidePages {

    private static final String PATH = "/discover/";

    BesidePages(final BesidePart beside) {
        beside.server().http(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(PATH.length());
                if (name.matches("icon/\\d+\\.png")) {
                    byte[] icon = Server.resource("discover/" + name.substring("icon/".length()));
                    Server.reply(exchange, icon == null ? 404 : 200, "image/png", icon == null ? new byte[0] : icon);
                    return;
                }
                String[] entry = null;
                for (String[] row : Server.rows("discover.txt")) {
                    if (!"-".equals(row[3]) && row[3].equals(name)) {
                        entry = row;
                    }
                }
                if (entry == null) {
                    Server.reply(exchange, 404, "text/plain", "no such page");
                    return;
                }
                Account user = beside.signedIn(Server.form(exchange.getRequestURI().getRawQuery()).get("c"));
                Server.reply(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + Server.escape(entry[2])
                        + "</title></head><body><h1>" + Server.escape(entry[2]) + "</h1><p>" + Server.escape(entry[6])
                        + "</p>" + (user == null ? "" : "<p>Open for " + Server.escape(user.nickname) + " ("
                        + user.mobile + ").</p>") + "</body></html>");
            }
        });
    }

    /** The entries as NavActModel's navigation reads them: a list of groups, each a list of NavDisplay. */
    static JsonArray entries(Server server) {
        List<String[]> rows;
        try {
            rows = Server.rows("discover.txt");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in Discover entries", e);
        }
        JsonArray groups = new JsonArray();
        JsonArray group = null;
        String groupOf = null;
        for (String[] row : rows) {
            if (!row[0].equals(groupOf)) {
                group = new JsonArray();
                groups.add(group);
                groupOf = row[0];
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("type", row[1]);
            entry.addProperty("hidepoint", "0");
            entry.addProperty("name", row[2]);
            entry.addProperty("iconurl", server.base() + PATH + "icon/" + row[1] + ".png");
            if (!"-".equals(row[3])) {
                entry.addProperty("url", server.base() + PATH + row[3]);
            }
            if (!"-".equals(row[4])) {
                entry.addProperty("idcode", row[4]);
            }
            if (!"-".equals(row[5])) {
                entry.addProperty("notion", row[5]);
            }
            group.add(entry);
        }
        return groups;
    }
}
