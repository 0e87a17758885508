/*
 * Part of the stand-in for the messaging servers: the HTTP addresses that store and serve pictures, voice and files in chat.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client checks a file by its md5 (multiple-ncfp-check, GET ?MD5=…), uploads it block by block
 * (multiple-ncfp-upload, POST ?id=md5&amp;filesize=N&amp;range=begin-end, the block as the body) and
 * names the address that the upload answered ("{CMC|address}") in its message; the recipient fetches
 * that address (?id=md5, with &amp;range=begin-end for one block) and gets the stored bytes back.
 * A file message of the old form names the file's id (its md5) alone; the recipient fetches it
 * from the offline file server (MessageLogic.FileDownloadOldWay): /cfp/allocate and
 * /cfp/initializesession describe the stored file as one chunk, /cfp/getdata?s=id&amp;bp=begin&amp;ep=end
 * serves its bytes from begin up to (not with) end, /cfp/finishsession and /cfp/cancelsession end it.
 */
public class FilePart {

    private static final String CHECK = "multiple-ncfp-check";
    private static final String UPLOAD = "multiple-ncfp-upload";
    private static final String DOWNLOAD = "/ncfp-file";
    private static final String OFFLINE = "/cfp/";

    private final Server server;
    /** The bytes of each file by its md5, and which of them have arrived. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, BitSet> arrived = new HashMap<String, BitSet>();

    FilePart(final Server server) {
        this.server = server;
        server.http("/" + CHECK, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String md5 = query(exchange, "MD5");
                Server.reply(exchange, 200, "text/xml", stored(md5)
                        ? "<results resultcode=\"200\"><file downloadurl=\"" + url(md5) + "\"/></results>"
                        : "<results resultcode=\"404\"/>");
            }
        });
        server.http("/" + UPLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.http(DOWNLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
        server.http(OFFLINE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                offline(exchange);
            }
        });
    }

    /**
     * The value of an address node in the navigation answer: the client reads the check and upload
     * addresses as "{CMC|url}", and the offline file server as "{CMC|host:port}"; the others are
     * plain addresses.
     */
    static String address(Server server, String node) {
        if (CHECK.equals(node) || UPLOAD.equals(node)) {
            return "{CMC|" + server.base() + "/" + node + "}";
        }
        if ("offline-file-server".equals(node)) {
            return "{CMC|" + server.base().substring("http://".length()) + "}";
        }
        return server.base() + "/" + node;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String md5 = query(exchange, "id");
        String size = query(exchange, "filesize");
        long[] range = range(query(exchange, "range"));
        byte[] block = Server.body(exchange);
        if (md5 == null || size == null || range == null || range[0] + block.length > Long.parseLong(size)) {
            Server.reply(exchange, 200, "text/xml", "<results resultcode=\"400\"/>");
            return;
        }
        byte[] file = files.get(md5);
        if (file == null || file.length != Integer.parseInt(size)) {
            file = new byte[Integer.parseInt(size)];
            files.put(md5, file);
            arrived.put(md5, new BitSet(file.length));
        }
        System.arraycopy(block, 0, file, (int) range[0], block.length);
        arrived.get(md5).set((int) range[0], (int) range[0] + block.length);
        // the chat reads the url by name; the background's upload (FileUpload) reads it as the second attribute
        Server.reply(exchange, 200, "text/xml",
                "<results resultcode=\"200\"><file id=\"" + md5 + "\" url=\"" + url(md5) + "\"/></results>");
    }

    private void download(HttpExchange exchange) throws IOException {
        String md5 = query(exchange, "id");
        if (!stored(md5)) {
            Server.reply(exchange, 250, "text/xml", "<results resultcode=\"404\"/>");
            return;
        }
        byte[] file = files.get(md5);
        long[] range = range(query(exchange, "range"));
        int begin = range == null ? 0 : (int) Math.min(range[0], file.length);
        int end = range == null ? file.length : (int) Math.min(range[1], file.length);
        byte[] part = new byte[Math.max(0, end - begin)];
        System.arraycopy(file, begin, part, 0, part.length);
        Server.reply(exchange, 200, "application/octet-stream", part);
    }

    /** The offline file server's pages; the client reads their attributes by position. */
    private void offline(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(OFFLINE.length());
        if (page.equals("allocate") || page.equals("initializesession")) {
            Matcher id = Pattern.compile("id=\"([^\"]*)\"").matcher(new String(Server.body(exchange), "UTF-8"));
            String md5 = id.find() ? id.group(1) : null;
            if (!stored(md5)) {
                Server.reply(exchange, 200, "text/xml", "<results status-code=\"404\"/>");
            } else if (page.equals("allocate")) {
                Server.reply(exchange, 200, "text/xml", "<results><file id=\"" + md5 + "\" name=\"" + md5
                        + "\" size=\"" + files.get(md5).length + "\" chunk-size=\"" + files.get(md5).length
                        + "\" create-time=\"\" is-expire-valid=\"0\" expire-time=\"\"/></results>");
            } else {
                Server.reply(exchange, 200, "text/xml", "<results><session id=\"" + md5 + "\"/><ref-file id=\""
                        + md5 + "\" chunk-size=\"" + files.get(md5).length + "\"/><chunk-list max-concurrency=\"1\">"
                        + "<chunk id=\"0\" md5=\"" + md5 + "\"/></chunk-list></results>");
            }
        } else if (page.equals("getdata")) {
            String md5 = query(exchange, "s");
            String begin = query(exchange, "bp");
            String end = query(exchange, "ep");
            if (!stored(md5) || begin == null || end == null) {
                Server.reply(exchange, 404, "text/xml", "<results status-code=\"404\"/>");
                return;
            }
            byte[] file = files.get(md5);
            int from = (int) Math.min(Long.parseLong(begin), file.length);
            Server.reply(exchange, 200, "application/octet-stream",
                    Arrays.copyOfRange(file, from, (int) Math.max(from, Math.min(Long.parseLong(end), file.length))));
        } else {
            Server.reply(exchange, 200, "text/xml", "<results status-code=\"200\"/>");
        }
    }

    /** Whether every byte of the file has arrived. */
    private boolean stored(String md5) {
        return md5 != null && files.containsKey(md5)
                && arrived.get(md5).cardinality() == files.get(md5).length;
    }

    /**
     * A stored file's address as the check and the upload answer it, and as messages carry it: the
     * download address under the key CMC, which the client's readers take out of the braces.
     */
    private String url(String md5) {
        return "{CMC|" + server.base() + DOWNLOAD + "?id=" + md5 + "}";
    }

    /** "begin-end" as two numbers, or null. */
    private static long[] range(String range) {
        if (range == null || !range.matches("\\d+-\\d+")) {
            return null;
        }
        String[] ends = range.split("-");
        return new long[] {Long.parseLong(ends[0]), Long.parseLong(ends[1])};
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        return Server.form(exchange.getRequestURI().getRawQuery()).get(name);
    }
}
