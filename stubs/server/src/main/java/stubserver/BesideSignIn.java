/*
 * Part of the stand-in for the messaging servers: beside's sign-in posts. The expressions that a
 * sign-in shows (broadcast/getExpressions, ExpreItemData) come from the stand-in's data file
 * stubserver/expressions.txt, each picture from stubserver/expressions/<id>.png, served at
 * <base>/mbeside/expression/<id>.png; broadcast/publishSignIn posts the asker's sign-in as a
 * broadcast whose card (type 23) carries the expression and its phrase, answered as
 * broadcast/create is.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class BesideSignIn {

    private static final String PICTURES = BesidePart.BASE + "expression/";

    private final BesidePart beside;
    /** The expressions (ExpreItemData) by id, in the data file's order. */
    private final Map<Integer, JsonObject> expressions = new LinkedHashMap<Integer, JsonObject>();

    BesideSignIn(final BesidePart beside) {
        this.beside = beside;
        try {
            for (String[] fields : Server.rows("expressions.txt")) {
                JsonObject expression = new JsonObject();
                int id = Integer.parseInt(fields[0]);
                expression.addProperty("id", id);
                expression.addProperty("name", fields[1]);
                expression.addProperty("imgUrl", beside.server().base() + PICTURES + id + ".png");
                JsonArray descs = new JsonArray();
                for (String phrase : fields[2].split("\\|")) {
                    JsonObject desc = new JsonObject();
                    desc.addProperty("id", Integer.parseInt(phrase.substring(0, phrase.indexOf(':'))));
                    desc.addProperty("desc", phrase.substring(phrase.indexOf(':') + 1));
                    descs.add(desc);
                }
                expression.add("descs", descs);
                expressions.put(id, expression);
            }
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in's expressions.txt can't be read", e);
        }
        beside.server().http(PICTURES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(PICTURES.length());
                byte[] picture = name.matches("\\d+\\.png") && expressions.containsKey(Integer.parseInt(name.replace(".png", "")))
                        ? Server.resource("expressions/" + name) : null;
                Server.reply(exchange, picture != null ? 200 : 404, "image/png", picture != null ? picture : new byte[0]);
            }
        });
        beside.on("broadcast/getExpressions", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                // the screen asks for the first page with pageNo -1; the list fits in one page
                JsonArray data = new JsonArray();
                if (request.number("pageNo", -1) == -1) {
                    for (JsonObject expression : expressions.values()) {
                        data.add(expression);
                    }
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("broadcast/publishSignIn", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return publish(request);
            }
        });
    }

    private JsonObject publish(BesidePart.Request request) {
        JsonObject expression = expressions.get((int) request.number("exp_id", -1));
        JsonObject phrase = null;
        for (int i = 0; expression != null && i < expression.getAsJsonArray("descs").size(); i++) {
            JsonObject desc = expression.getAsJsonArray("descs").get(i).getAsJsonObject();
            if (desc.get("id").getAsLong() == request.number("exp_phrase", -1)) {
                phrase = desc;
            }
        }
        if (phrase == null) {
            return BesidePart.error(400, "no such expression or phrase");
        }
        BesideBroadcasts.Broadcast broadcast = beside.broadcasts.add(request, null);
        JsonObject marker = beside.places.marker(request.number("markerid", -1));
        if (marker != null) {
            broadcast.markerid = marker.get("id").getAsLong();
            broadcast.markername = marker.get("name").getAsString();
            broadcast.position = new double[] {marker.get("longt").getAsDouble(), marker.get("lat").getAsDouble()};
        }
        String words = request.get("broadcastcontent");
        broadcast.fields.addProperty("content", words == null ? "" : words);
        broadcast.fields.addProperty("broadcasttype", 3);
        broadcast.fields.addProperty("range", 0);
        JsonObject signin = new JsonObject();
        signin.addProperty("time", broadcast.time);
        signin.add("expressionName", expression.get("name"));
        signin.add("expressionuri", expression.get("imgUrl"));
        signin.add("expressiondesc", phrase.get("desc"));
        signin.addProperty("content", words == null ? "" : words);
        JsonObject card = new JsonObject();
        card.addProperty("type", 23);
        card.add("expreId", expression.get("id"));
        card.add("expreDescId", phrase.get("id"));
        card.add("signin", signin);
        JsonArray cards = new JsonArray();
        cards.add(card);
        broadcast.fields.add("cards", cards);
        return beside.broadcasts.feeds(BesideBroadcasts.single(broadcast), request.user);
    }
}
