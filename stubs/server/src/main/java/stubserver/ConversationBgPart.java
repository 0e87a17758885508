/*
 * Part of the stand-in for the messaging servers: the conversation backgrounds that can be chosen
 * (ConversationBackgroundLogic, ConversationBackgroundManagerAdapter), served at the navigation's
 * conversation-bg-url as the JSON that ConversationBackgroundResponse reads: code, lastmodifytime
 * and the list of backgrounds from the data file stubserver/conversation-bg.txt. Each background's
 * thumbnail (.../thumb/<id>.png) comes from stubserver/conversation-bg/<id>-thumb.png and its
 * picture (.../image/<id>.png, also its screen picture) from stubserver/conversation-bg/<id>.png.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConversationBgPart {

    /** Each background's name, by background id, in the data file's order. */
    private final Map<String, String> backgrounds = new LinkedHashMap<String, String>();
    private final String listChanged = String.valueOf(System.currentTimeMillis());

    ConversationBgPart(Server server) throws IOException {
        for (String[] fields : Server.rows("conversation-bg.txt")) {
            if (fields.length == 2) {
                backgrounds.put(fields[0], fields[1]);
            }
        }
        final String files = server.base() + "/conversation-bg-url/";
        server.http("/conversation-bg-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/conversation-bg-url/")) {
                    String[] parts = path.substring("/conversation-bg-url/".length()).split("/");
                    String id = parts.length == 2 ? parts[1].replace(".png", "") : "";
                    if (!backgrounds.containsKey(id) || !("thumb".equals(parts[0]) || "image".equals(parts[0]))) {
                        Server.reply(exchange, 404, "text/plain", "no such background");
                    } else {
                        String picture = "thumb".equals(parts[0]) ? id + "-thumb.png" : id + ".png";
                        Server.reply(exchange, 200, "image/png", Server.resource("conversation-bg/" + picture));
                    }
                    return;
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> background : backgrounds.entrySet()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", background.getKey());
                    entry.addProperty("name", background.getValue());
                    entry.addProperty("thumb", files + "thumb/" + background.getKey() + ".png");
                    entry.addProperty("icon", files + "thumb/" + background.getKey() + ".png");
                    entry.addProperty("image", files + "image/" + background.getKey() + ".png");
                    entry.addProperty("screen", files + "image/" + background.getKey() + ".png");
                    list.add(entry);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 200);
                answer.addProperty("lastmodifytime", listChanged);
                answer.add("list", list);
                Server.reply(exchange, 200, "application/json", answer.toString());
            }
        });
    }
}
