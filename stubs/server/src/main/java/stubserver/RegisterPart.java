/*
 * Part of the stand-in for the messaging servers (the client's RegisterLogic): registration of a
 * new number over HTTP, at the addresses that the navigation answer names. The number's order
 * status, the SMS code (kept, checked and printed by AccountPart), its check, and the
 * subscription that gives the number its password.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class RegisterPart {

    private static final String XML = "text/xml; charset=utf-8";

    private final Server server;
    private final AccountPart account;

    RegisterPart(Server server, AccountPart account) {
        this.server = server;
        this.account = account;
        server.http("/get-svc-order-status", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = Server.form(exchange.getRequestURI().getRawQuery());
                // 101: the number has the service already; 99: it may register
                Server.reply(exchange, 200, XML, "<results order-status=\"" + (registered(query.get("MobileNo")) ? 101 : 99) + "\"/>");
            }
        });
        server.http("/get-sms-code-2-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String mobile = form.get("MobileNo");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    Server.reply(exchange, 202, XML, "<results error-code=\"400\"/>");
                } else if (registered(mobile)) {
                    Server.reply(exchange, 202, XML, "<results error-code=\"430\"/>");
                } else {
                    RegisterPart.this.account.sendSms(mobile, "registering");
                    Server.reply(exchange, 200, XML, "<results error-code=\"200\"/>");
                }
            }
        });
        server.http("/get-verify-sms-code-url", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String mobile = form.get("MobileNo");
                String code = form.get("ValidateCode");
                if (!RegisterPart.this.account.hasSms(mobile)) {
                    Server.reply(exchange, 202, XML, "<results error-code=\"432\" desc=\"Expire\"/>");
                } else if (!code.equals(RegisterPart.this.account.smsCode(mobile))) {
                    Server.reply(exchange, 202, XML, "<results error-code=\"432\" desc=\"NoSame\"/>");
                } else {
                    // the code stays for the subscription, which uses it up
                    Server.reply(exchange, 200, XML, "<results error-code=\"200\"/>");
                }
            }
        });
        server.http("/net-sub-service", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String mobile = form.get("MobileNo");
                String password = form.get("Password");
                if (mobile == null || password == null || password.length() < 6) {
                    Server.reply(exchange, 400, XML, "<results error-code=\"400\"/>");
                } else if (registered(mobile)) {
                    Server.reply(exchange, 409, XML, "<results error-code=\"409\"/>");
                } else if (!RegisterPart.this.account.checkSms(mobile, form.get("ValidateCode"))) {
                    Server.reply(exchange, 200, XML, "<results><error code=\"-104\"/></results>");
                } else {
                    Account made = RegisterPart.this.server.accountOf(mobile);
                    made.password = password;
                    Server.reply(exchange, 200, XML, "<results><user sid=\"" + made.sid + "\" user-id=\"" + made.userId + "\"/></results>");
                }
            }
        });
    }

    /** A number is registered once it has a password. */
    private boolean registered(String mobile) {
        Account known = mobile == null ? null : server.findMobile(mobile);
        return known != null && known.password != null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return Server.form(new String(Server.body(exchange), StandardCharsets.UTF_8));
    }
}
