/*
 * Part of the stand-in for the messaging servers (the client's AccountLogic): the navigation
 * request and version check over HTTP, and sign-in (10202) on the socket.
 */
package stubserver;

import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V502RspArgs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountPart {

    /** The HTTP address nodes that the client reads from the navigation answer. */
    static final String[] ADDRESS_NODES = {"portrait-url", "get-group-portrait", "multiple-ncfp-upload",
            "multiple-ncfp-check", "offline-file-server", "brow-shop-address", "rich-brow-address",
            "gift-money-url", "upload-share-content", "prinofen-download-webpage", "mobile-error-url",
            "market-list-url", "get-verify-sms-code-url", "get-usersms-code", "get-svc-order-status",
            "get-sms-code-2-url", "get-pic-code-url", "get-grouplabel", "get-bubbles-thumb",
            "get-bossbuddy-url", "feedback-url", "conversation-bg-url", "check-app-update-url", "act-url"};

    private static final Pattern USER = Pattern.compile("<user (mobile-no|sid|email)=\"([^\"]*)\"");

    private final Server server;

    AccountPart(final Server server) {
        this.server = server;
        server.http("/nav/getsystemconfig.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = new String(Server.body(exchange), StandardCharsets.UTF_8);
                Server.reply(exchange, 200, "text/xml; charset=utf-8",
                        request.contains("<servers") ? navigation(request) : version());
            }
        });
        server.on(10202, new Server.Handler<Reg2V502ReqArgs>() {
            @Override
            public Reg2V502RspArgs handle(Server.Connection from, Reg2V502ReqArgs request) {
                return signIn(from, request);
            }
        });
    }

    /** The account that a sign-in name (mobile number or sid) names, made for a new mobile number. */
    Account named(String name) {
        Account account = server.findUri("sip:" + name);
        return account != null ? account : server.accountOf(name);
    }

    private String navigation(String request) {
        Matcher user = USER.matcher(request);
        Account account = user.find() && !"email".equals(user.group(1)) ? named(user.group(2)) : null;
        if (account == null) {
            return "<config><results error-code=\"404\" desc=\"no such user\"/></config>";
        }
        StringBuilder xml = new StringBuilder("<config uid=\"").append(account.userId).append("\">")
                .append("<results error-code=\"200\"/><servers version=\"1\">")
                .append("<smartphone-adapter-v5>").append(Server.HOST).append(':').append(server.socketPort())
                .append("</smartphone-adapter-v5>");
        for (String node : ADDRESS_NODES) {
            xml.append('<').append(node).append('>').append(server.base()).append('/').append(node)
                    .append("</").append(node).append('>');
        }
        xml.append("<multiple-turn>").append(server.call.relay.candidates()).append("</multiple-turn>");
        return xml.append("</servers>").append(client()).append("</config>").toString();
    }

    private String version() {
        return "<config>" + client() + "</config>";
    }

    /** The client version that the stand-in knows: the one the client itself reports (5.0.0). */
    private String client() {
        return "<client version=\"1\"><highest>5.0.0</highest><compatible>5.0.0</compatible><desc></desc>"
                + "<install-uri>" + server.base() + "/prinofen-download-webpage</install-uri></client>";
    }

    /**
     * The first sign-in of a number sets its password; a later one with another password is
     * refused with 401, which the sign-in screen shows as a wrong password.
     */
    private Reg2V502RspArgs signIn(Server.Connection from, Reg2V502ReqArgs request) {
        Reg2V502RspArgs answer = new Reg2V502RspArgs();
        Account account = request.getMobile() > 0 ? named(String.valueOf(request.getMobile())) : null;
        if (account == null || request.getResponse() == null || request.getResponse().isEmpty()) {
            answer.setStatusCode(Reg2V502RspArgs.SC_USER_NOT_EXIST);
        } else if (account.password != null && !account.password.equals(request.getResponse())) {
            answer.setStatusCode(Reg2V502RspArgs.SC_PASSWORD_ERROR);
        } else {
            account.password = request.getResponse();
            server.signedIn(from, account);
            answer.setStatusCode(200);
            answer.setServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            answer.setEpid(account.epid);
            answer.setCredentialKernel(account.credential);
        }
        return answer;
    }
}
