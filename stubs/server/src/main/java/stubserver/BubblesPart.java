/*
 * Part of the stand-in for the messaging servers: the chat bubbles of the expression shop
 * (BubblesLogic, BubblesListAdapter). The list (<brow-shop-address>/hipapi/app/android/bubble.action)
 * comes from the stand-in's data file stubserver/bubbles.txt and each bubble's thumbnail, served at
 * the navigation's get-bubbles-thumb, from stubserver/bubbles/<bubble id>.png; its files, the
 * nine-patch pictures that BubbleDrawables reads, from stubserver/bubbles/<bubble id>.zip, at
 * .../bubble/<bubble id>.zip, which bubble_download.action names too (BubbleDownloader). Bubbles
 * marked for members need the paid membership, which is never opened here: their files are refused.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class BubblesPart {

    /** Each bubble's member flag, by bubble id, in the data file's order. */
    private final Map<String, String> bubbles = new LinkedHashMap<String, String>();
    private final String listChanged = String.valueOf(System.currentTimeMillis());

    BubblesPart(Server server) throws IOException {
        for (String[] fields : Server.rows("bubbles.txt")) {
            if (fields.length == 2) {
                bubbles.put(fields[0], fields[1]);
            }
        }
        final String files = server.base() + "/brow-shop-address/hipapi/app/android/bubble/";
        server.http("/brow-shop-address/hipapi/app/android/bubble", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                if (path.endsWith("/bubble_download.action")) {
                    String id = query == null ? "" : query.replaceAll("^(.*&)?bid=([^&]*).*$", "$2");
                    JsonObject answer = new JsonObject();
                    if (bubbles.containsKey(id)) {
                        answer.addProperty("zip", files + id + ".zip");
                    }
                    Server.reply(exchange, bubbles.containsKey(id) ? 200 : 404, "application/json", answer.toString());
                    return;
                }
                if (!path.endsWith("/bubble.action")) {
                    String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
                    if (!bubbles.containsKey(id)) {
                        Server.reply(exchange, 404, "text/plain", "no such bubble");
                    } else if ("1".equals(bubbles.get(id))) {
                        Server.reply(exchange, 402, "text/plain", "for members only; the membership is not opened");
                    } else {
                        Server.reply(exchange, 200, "application/zip", Server.resource("bubbles/" + id + ".zip"));
                    }
                    return;
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> bubble : bubbles.entrySet()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", bubble.getKey());
                    entry.addProperty("thumb", "id=" + bubble.getKey());
                    entry.addProperty("vip", bubble.getValue());
                    entry.addProperty("zip", files + bubble.getKey() + ".zip");
                    list.add(entry);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 200);
                answer.addProperty("lastmodifytime", listChanged);
                answer.add("list", list);
                Server.reply(exchange, 200, "application/json", answer.toString());
            }
        });
        server.http("/get-bubbles-thumb", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String id = query != null && query.startsWith("id=") ? query.substring(3).split("&")[0] : "";
                if (!bubbles.containsKey(id)) {
                    Server.reply(exchange, 404, "text/plain", "no such bubble");
                    return;
                }
                Server.reply(exchange, 200, "image/png", Server.resource("bubbles/" + id + ".png"));
            }
        });
    }
}
