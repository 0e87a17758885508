/*
 * Part of the stand-in for the messaging servers: the beside module's HTTP paths
 * (com.obvalin.beside, base beside.base.url = <base>/mbeside/). Each request is a POST of a form,
 * a JSON body or a multipart upload that carries the session's ckey (the credential of the
 * sign-in); the answer is Gson JSON {status, error, errormsg, data…} in the shapes that
 * com.obvalin.beside.json.response parses. People's positions, broadcasts with their comments and
 * praises, markers, beside groups and people's pages are kept in memory (BesideBroadcasts,
 * BesidePlaces, BesidePersons; BesideNotices, BesideThemes, BesideSignIn and BesideGroupAlbum read
 * them), each answer computed from what earlier requests stored. A path
 * that the client can send but that this part keeps nothing for answers the error form that
 * GenericResponse reads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BesidePart {

    static final String BASE = "/mbeside/";

    /** The status of the error form for a path or item that the stand-in holds nothing for. */
    static final int NOT_HELD = 500;

    /** One request: the path below the base, its parameters and files, and the signed-in user. */
    static class Request {
        String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        JsonObject json;
        Account user;

        String get(String name) {
            return params.get(name);
        }

        long number(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        double decimal(String name) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    /** The answer to one path. */
    interface Route {
        JsonObject answer(Request request);
    }

    private final Server server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Each person's last position, {longitude, latitude}, from any request that carried one. */
    final Map<Integer, double[]> positions = new HashMap<Integer, double[]>();
    final BesidePlaces places;
    final BesideBroadcasts broadcasts;
    final BesidePersons persons;
    /** Beside's chat rooms, which the SDK's socket shares. */
    final ChatRooms chatRooms = new ChatRooms();

    BesidePart(final Server server) {
        this.server = server;
        places = new BesidePlaces(this);
        broadcasts = new BesideBroadcasts(this);
        persons = new BesidePersons(this);
        new BesidePages(this);
        new BesideChatRooms(this);
        new BesideNotices(this);
        new BesideThemes(this);
        new BesideSignIn(this);
        new BesideGroupAlbum(this);
        new BesideHelps(this);
        server.http(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Registers the answer to a path below the base, such as "broadcast/create". */
    void on(String path, Route route) {
        routes.put(path, route);
    }

    Server server() {
        return server;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        // the client joins some paths to the base with one slash too many ("mbeside//marker/around")
        request.path = exchange.getRequestURI().getPath().substring(BASE.length()).replaceAll("^/+|/+$", "")
                .replaceAll("/+", "/");
        if (request.path.startsWith("attachment/") && "GET".equals(exchange.getRequestMethod())) {
            byte[] data = broadcasts.attachment(request.path.substring("attachment/".length()));
            Server.reply(exchange, data != null ? 200 : 404, "application/octet-stream", data != null ? data : new byte[0]);
            return;
        }
        request.params.putAll(Server.form(exchange.getRequestURI().getRawQuery()));
        byte[] body = Server.body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(request, body, exchange.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
            request.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : request.json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    request.params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            request.params.putAll(Server.form(new String(body, StandardCharsets.UTF_8)));
        }
        request.user = signedIn(request.get("ckey"));
        JsonObject answer;
        Route route = routes.get(request.path);
        if (request.user == null) {
            answer = error(401, "the ckey names no signed-in user");
        } else if (route == null) {
            answer = error(NOT_HELD, "the stand-in keeps nothing for " + request.path);
        } else {
            if (request.params.containsKey("longt") && request.params.containsKey("lat")
                    && (request.decimal("longt") != 0 || request.decimal("lat") != 0)) {
                positions.put(request.user.userId, new double[] {request.decimal("longt"), request.decimal("lat")});
            }
            answer = route.answer(request);
        }
        Server.reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** The account whose sign-in handed out this ckey, or null. */
    Account signedIn(String ckey) {
        if (ckey == null || ckey.isEmpty()) {
            return null;
        }
        for (Account account : server.accounts()) {
            if (ckey.equals(account.credential)) {
                return account;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body at its boundary into fields and files. */
    private static void multipart(Request request, byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- answers ----

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        return answer;
    }

    static JsonObject ok(JsonArray data) {
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** The error form that GenericResponse reads: a status other than 200 and an error. */
    static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("error", status);
        answer.addProperty("errormsg", message);
        return answer;
    }

    // ---- people ----

    double[] position(int userId) {
        return positions.get(userId);
    }

    /** Distance in metres between two {longitude, latitude} points. */
    static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String distance(double[] from, double[] to) {
        if (from == null || to == null) {
            return "";
        }
        double metres = metres(from, to);
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    /** A person as the person lists and PersonInfo read it. */
    JsonObject person(Account account, Account viewer) {
        JsonObject person = new JsonObject();
        person.addProperty("userid", account.userId);
        person.addProperty("sid", account.sid);
        person.addProperty("nickname", account.nickname);
        person.addProperty("mood", account.impresa);
        // the accounts hold no sex: the screens show it as unknown
        person.addProperty("sex", "");
        person.addProperty("uri", account.uri());
        person.addProperty("isFriend", String.valueOf(viewer.buddies.containsKey(account.userId) ? 1 : 0));
        person.addProperty("distance", distance(position(viewer.userId), position(account.userId)));
        return person;
    }
}
