/*
 * Part of the stand-in for the messaging servers (the client's CaiyunLogic and the cloud files
 * that ask its token): the cloud's token service and the door of its business interfaces.
 * /tellin/thirdlogin.do checks the number and the cloud credential that the sign-in handed out
 * (10202, domain cloud.im.example) and answers the token, AES-encrypted and in hex as CaiyunLogic
 * decrypts it; its rifurl points at /caiyun here. Every /caiyun/devapp/<interface> request must
 * carry that token ("Basic mobile:<account>:<token>") and is handed, by the root element of its
 * XML body, to the handler that a part registered with on().
 */
package stubserver;

import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.Md5Util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CaiyunPart {

    /** Answers one business request of a signed-in cloud account. */
    public interface Handler {
        void handle(HttpExchange exchange, Account account, Element request) throws IOException;
    }

    /** The domain whose credential the sign-in hands out for the cloud. */
    public static final String DOMAIN = "cloud.im.example";
    /** The salt that CaiyunLogic derives the answer's key with. */
    private static final String SALT = "SALT_PLACEHOLDER";

    private final Server server;
    /** The cloud token of each account, handed out by thirdlogin.do. */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    public CloudFilePart files;

    CaiyunPart(final Server server) {
        this.server = server;
        files = new CloudFilePart(server, this);
        new CloudDiskPart(server, this);
        server.http("/tellin/thirdlogin.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                token(exchange);
            }
        });
        server.http("/caiyun/devapp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Account account = authorized(exchange);
                Element request = xml(exchange);
                if (request == null) {
                    return;
                }
                Handler handler = handlers.get(request.getName());
                if (account == null) {
                    Server.reply(exchange, 401, "text/plain", "no valid token");
                } else if (handler == null) {
                    Server.reply(exchange, 404, "text/plain", "no interface for " + request.getName());
                } else {
                    handler.handle(exchange, account, request);
                }
            }
        });
        new CaiyunMessagePart(server, this);
    }

    /** Registers the answer to the business requests whose XML body has this root element. */
    public void on(String rootElement, Handler handler) {
        handlers.put(rootElement, handler);
    }

    /** The address that the token names for the business interfaces. */
    public String rifurl() {
        return server.base() + "/caiyun";
    }

    /** The account whose token the request carries ("Basic " of "mobile:<account>:<token>"); null if none. */
    public Account authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] parts = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":");
        Account account = parts.length == 3 ? tokens.get(parts[2]) : null;
        return account != null && account.mobile.equals(parts[1]) ? account : null;
    }

    /** The root element of the request's XML body; null, answered 400, if the body is no XML. */
    private static Element xml(HttpExchange exchange) throws IOException {
        try {
            return DocumentHelper.parseText(new String(Server.body(exchange), StandardCharsets.UTF_8)).getRootElement();
        } catch (DocumentException e) {
            Server.reply(exchange, 400, "text/plain", "not XML");
            return null;
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Element request = xml(exchange);
        if (request == null) {
            return;
        }
        Account account = server.findMobile(request.elementTextTrim("msisdn"));
        String credential = request.elementTextTrim("dycpwd");
        String answer;
        if (account == null || !account.credential.equals(credential)) {
            answer = "<root><return>401</return></root>";
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            answer = "<root><return>0</return><token>" + token + "</token><account>" + account.mobile
                    + "</account><userid>" + account.userId + "</userid><expiretime>86400</expiretime><rifurl>"
                    + rifurl() + "</rifurl></root>";
        }
        try {
            // derived as CaiyunLogic derives it, with the program's own digest
            String key = Md5Util.computeStringMd5(Md5Util.computeStringMd5(credential == null ? "" : credential).toUpperCase() + SALT)
                    .toUpperCase().substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            Server.reply(exchange, 200, "text/plain", ByteCodec.bytesToHex(cipher.doFinal(answer.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
