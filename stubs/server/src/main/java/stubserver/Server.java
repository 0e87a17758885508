/*
 * Stand-in for the messaging servers, which can't be had here. One program answers the client's
 * navigation HTTP request, its other HTTP addresses and its socket, keeping accounts, contacts,
 * messages and groups in memory for the run. It listens on 127.0.0.1 only. The socket's packets
 * are framed and read with the client's own ProtocolInferface and message classes
 * (cn.com.prinofen.protobuf); the parts, named after the client's logics, register their
 * commands and HTTP paths here.
 */
package stubserver;

import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Server {

    public static final String HOST = "127.0.0.1";

    /** Answers a request of one command; a null answer sends no reply. */
    public interface Handler<T extends ProtoEntity> {
        ProtoEntity handle(Connection from, T request) throws Exception;
    }

    private final HttpServer http;
    private final ServerSocket socket;
    private final Map<Integer, Handler<ProtoEntity>> handlers = new HashMap<Integer, Handler<ProtoEntity>>();
    private final Map<Integer, Connection> online = new ConcurrentHashMap<Integer, Connection>();
    private final Map<String, Account> byMobile = new HashMap<String, Account>();
    private final Map<Integer, Account> byId = new HashMap<Integer, Account>();
    private int nextUserId = 100000 + (int) (System.currentTimeMillis() % 100000);
    private volatile boolean running = true;

    public final AccountPart account;
    public final UserPart user;
    public final ContactPart contact;
    public final MessagePart message;
    public final FilePart file;
    public final SmsPart sms;
    public final PGroupPart pgroup;
    public final DGroupPart dgroup;
    public final PublicPlatformPart publicPlatform;
    public final BesidePart beside;
    public final GamePart game;
    public final CallPart call;
    public final OtherPart other;
    private final ChatRoomSdk chatRoomSdk;

    /**
     * Starts the stand-in: HTTP on httpPort and the socket on socketPort, both on 127.0.0.1 (0
     * picks a free port).
     */
    public Server(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 404, "text/plain", "not served by the stand-in");
            }
        });
        socket = new ServerSocket(socketPort, 50, InetAddress.getByName(HOST));
        account = new AccountPart(this);
        user = new UserPart(this);
        contact = new ContactPart(this);
        message = new MessagePart(this);
        file = new FilePart(this);
        sms = new SmsPart(this);
        pgroup = new PGroupPart(this);
        dgroup = new DGroupPart(this);
        publicPlatform = new PublicPlatformPart(this);
        beside = new BesidePart(this);
        game = new GamePart(this);
        call = new CallPart(this);
        other = new OtherPart(this);
        new ConversationBgPart(this);
        new MapImagePart(this);
        new PGroupFacePart(this, pgroup);
        chatRoomSdk = new ChatRoomSdk(this, socketPort == 0 ? 0 : 9000);
        http.start();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stand-in socket");
        accept.setDaemon(true);
        accept.start();
    }

    /** java stubserver.Server [httpPort [socketPort]]: 8080 and 8090 by default. */
    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("stand-in server: " + server.base() + "/nav/getsystemconfig.aspx, socket "
                + HOST + ":" + server.socketPort());
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getLocalPort();
    }

    /** The port of the chat room's SDK socket (9000 unless the socket's port was left free). */
    public int sdkPort() {
        return chatRoomSdk.port();
    }

    /** http://127.0.0.1:port, the base of every HTTP address that the stand-in names. */
    public String base() {
        return "http://" + HOST + ":" + httpPort();
    }

    public void stop() {
        running = false;
        http.stop(0);
        chatRoomSdk.stop();
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Connection connection : online.values()) {
            connection.close();
        }
    }

    // ---- registration ----

    /** Registers the answer to a socket command; the request comes decoded with its own class. */
    @SuppressWarnings("unchecked")
    public <T extends ProtoEntity> void on(int cmd, Handler<T> handler) {
        handlers.put(cmd, (Handler<ProtoEntity>) handler);
    }

    /** Registers an HTTP path (and the paths below it); it runs under the server's lock. */
    public void http(String path, final HttpHandler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    synchronized (Server.this) {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", String.valueOf(e));
                }
            }
        });
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file of the stand-in (stubs/server/src/main/resources/stubserver/), whole; null if none. */
    public static byte[] resource(String name) throws IOException {
        InputStream in = Server.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /** The lines of a tab-separated data file of the stand-in, split at tabs; blank and # lines left out. */
    public static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        byte[] data = resource(name);
        for (String line : data == null ? new String[0] : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** The fields of a form body or a query, decoded. */
    public static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The text as XML or HTML text or attribute value. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static void reply(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        reply(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---- accounts ----

    /** The account of a mobile number, made on its first navigation request. */
    public synchronized Account accountOf(String mobile) {
        Account account = byMobile.get(mobile);
        if (account == null) {
            account = new Account(nextUserId++, mobile);
            byMobile.put(mobile, account);
            byId.put(account.userId, account);
        }
        return account;
    }

    /** The existing account of a mobile number, or null. */
    public synchronized Account findMobile(String mobile) {
        return byMobile.get(mobile);
    }

    public synchronized Account find(int userId) {
        return byId.get(userId);
    }

    /** The account that a "sip:<sid>…" or "tel:<mobile>" address names, or null. */
    public synchronized Account findUri(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("tel:")) {
            return byMobile.get(uri.substring(4).trim());
        }
        String sid = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int end = sid.indexOf('@');
        sid = end >= 0 ? sid.substring(0, end) : sid;
        end = sid.indexOf(';');
        sid = end >= 0 ? sid.substring(0, end) : sid;
        for (Account account : byId.values()) {
            if (String.valueOf(account.sid).equals(sid)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Collection<Account> accounts() {
        return byId.values();
    }

    // ---- connections ----

    public boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    /** Marks the connection as the account's signed-in client. */
    void signedIn(Connection connection, Account account) {
        connection.account = account;
        Connection before = online.put(account.userId, connection);
        if (before != null && before != connection) {
            before.account = null;
        }
    }

    /** Sends a push (a request from the server) to the account's signed-in client; false if none. */
    public boolean push(int userId, int cmd, ProtoEntity body) {
        Connection connection = online.get(userId);
        if (connection == null) {
            return false;
        }
        PBObject packet = new PBObject(cmd, PBObject.FROM_SERVER, true, userId, "ANDROID", "5.0.0");
        packet.setMsgId(connection.nextSeq());
        packet.setEntity(body);
        return connection.send(packet);
    }

    /** An answer of the command's own answer class with only its status code set. */
    public static ProtoEntity status(int cmd, int statusCode) throws Exception {
        String name = ClientInfoMap.getRspProtoEntityFromCmd(cmd);
        if (name == null) {
            return null;
        }
        ProtoEntity answer = (ProtoEntity) Class.forName(name).newInstance();
        try {
            answer.getClass().getMethod("setStatusCode", int.class).invoke(answer, statusCode);
        } catch (NoSuchMethodException e) {
            // an answer without a status: the reply itself acknowledges
        }
        return answer;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Connection connection = new Connection(this, socket.accept());
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.readLoop();
                    }
                }, "stand-in client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One request: its handler's answer, or the plain error status for a command not served. */
    void dispatch(Connection from, PBObject request) {
        ProtoEntity answer;
        try {
            synchronized (this) {
                Handler<ProtoEntity> handler = handlers.get(request.getCMD());
                answer = handler != null ? handler.handle(from, request.getEntity()) : status(request.getCMD(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                answer = status(request.getCMD(), 500);
            } catch (Exception again) {
                answer = null;
            }
        }
        if (answer != null) {
            PBObject reply = new PBObject(request.getCMD(), PBObject.FROM_SERVER, false,
                    from.account == null ? request.getUserId() : from.account.userId, "ANDROID", "5.0.0");
            reply.setResponseSeq(request.getMsgId());
            reply.setEntity(answer);
            from.send(reply);
        }
    }

    /** One client's socket: requests are read and answered in order; pushes are written between. */
    public static class Connection {
        private final Server server;
        private final Socket socket;
        private final OutputStream out;
        private short seq;
        /** The account signed in on this connection, null before sign-in. */
        public volatile Account account;

        Connection(Server server, Socket socket) throws IOException {
            this.server = server;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized short nextSeq() {
            return seq++;
        }

        synchronized boolean send(PBObject packet) {
            try {
                out.write(ProtocolInferface.wrapper(packet));
                out.flush();
                return true;
            } catch (Exception e) {
                close();
                return false;
            }
        }

        void readLoop() {
            try {
                InputStream in = socket.getInputStream();
                ProtocolInferface.ProtocolEntity entity;
                while ((entity = ProtocolInferface.parserProtocolEntity(in)) != null) {
                    PBObject request = ProtocolInferface.parserBody(entity);
                    if (request != null) {
                        server.dispatch(this, request);
                    }
                }
            } catch (Exception e) {
                // the client closed or reset its socket
            } finally {
                close();
            }
        }

        void close() {
            Account signedIn = account;
            if (signedIn != null) {
                server.online.remove(signedIn.userId, this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
