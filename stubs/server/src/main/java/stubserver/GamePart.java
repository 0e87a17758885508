/*
 * Part of the stand-in for the messaging servers: the game platform's HTTP paths (the client's
 * GameLogic), under /game/. The games, their banners, gifts, guides and scores, the exclusive
 * offers and the friends' bills come from the data file games.xml; the gifts taken, the bills
 * settled and the games authorised are kept per user (the "userId" of each request). Answers are
 * XML in the forms that the client's parsers (cn.com.prinofen.parse.xml.Game*Parser) read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class GamePart {

    private final Server server;
    private final Element data;
    /** Gifts and offers left, by id. */
    private final Map<String, Integer> left = new HashMap<String, Integer>();
    /** Gift and offer ids that each user has taken. */
    private final Map<String, Set<String>> taken = new HashMap<String, Set<String>>();
    /** Bill state of each user's friends: 1 settling asked, 2 settled. */
    private final Map<String, Integer> billStates = new HashMap<String, Integer>();
    /** Games that each user authorised: app id to token. */
    private final Map<String, Map<String, String>> tokens = new HashMap<String, Map<String, String>>();
    /** The HTTP status of the answer being made (202: a game refused). */
    private int code;

    GamePart(final Server server) {
        this.server = server;
        try (InputStream in = GamePart.class.getResourceAsStream("games.xml")) {
            data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in game data", e);
        }
        for (String tag : new String[] {"gift", "exclusivity"}) {
            for (Element item : all(data, tag)) {
                left.put(id(item), Integer.parseInt(item.getAttribute("amount")));
            }
        }
        server.http("/game/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = Server.form(exchange.getRequestURI().getRawQuery());
                code = 200;
                String answer = answer(exchange.getRequestURI().getPath().substring("/game/".length()), query);
                if (answer == null) {
                    Server.reply(exchange, 404, "text/plain", "not served by the stand-in");
                } else {
                    Server.reply(exchange, code, "text/xml; charset=utf-8", answer);
                }
            }
        });
    }

    /** The answer to one path, or null when it names nothing that the data holds. */
    private String answer(String path, Map<String, String> query) {
        String user = query.get("userId");
        Element game = find("game", "appId", query.get("appId"));
        StringBuilder xml = new StringBuilder("<config>");
        if (path.equals("list")) {
            xml.append("<vientiance version=\"").append(data.getAttribute("version")).append("\"/>")
                    .append("<apps total=\"").append(all(data, "game").size()).append("\">");
            for (Element each : all(data, "game")) {
                xml.append("<app>");
                app(xml, each);
                text(xml, "time", each.getAttribute("time"));
                text(xml, "homeIcon", image(each, "home"));
                xml.append("</app>");
            }
            xml.append("</apps>");
        } else if (path.equals("banner")) {
            xml.append("<vientiane version=\"").append(data.getAttribute("version")).append("\"/><subjects>");
            for (Element each : all(data, "game")) {
                for (Element banner : all(each, "banner")) {
                    xml.append("<subject>");
                    text(xml, "title", banner.getAttribute("title"));
                    text(xml, "image", image(each, "banner-" + query.get("resolution")));
                    text(xml, "redirectType", "2"); // the game's details, by its app id
                    text(xml, "targetUrl", each.getAttribute("appId"));
                    text(xml, "position", banner.getAttribute("position"));
                    text(xml, "launch", each.getAttribute("launch"));
                    text(xml, "statisticsid", "1" + each.getAttribute("appId"));
                    text(xml, "authentication", "0");
                    xml.append("</subject>");
                }
            }
            xml.append("</subjects>");
        } else if (path.equals("players")) {
            for (String appId : list(query.get("appIds"))) {
                Element each = find("game", "appId", appId);
                if (each != null) {
                    List<Element> scores = all(each, "score");
                    xml.append("<gamer appid=\"").append(appId).append("\" playersNum=\"").append(scores.size()).append("\">");
                    for (Element score : scores) {
                        xml.append("<user>");
                        text(xml, "userid", score.getAttribute("userid"));
                        text(xml, "nickname", score.getAttribute("username"));
                        xml.append("</user>");
                    }
                    xml.append("</gamer>");
                }
            }
        } else if (path.equals("detail") && game != null) {
            xml.append("<app>");
            app(xml, game);
            text(xml, "image", image(game, "screen"));
            xml.append("</app>");
        } else if (path.equals("gifts") && game != null) {
            gifts(xml, game);
        } else if (path.equals("gifts")) {
            xml = new StringBuilder("<gameGifts>");
            for (Element each : all(data, "game")) {
                xml.append("<game>");
                text(xml, "gameName", each.getAttribute("name"));
                text(xml, "gameAppId", each.getAttribute("appId"));
                text(xml, "gameIcon", image(each, "icon"));
                gifts(xml, each);
                xml.append("</game>");
            }
            return xml.append("</gameGifts>").toString();
        } else if (path.startsWith("gift") && find("gift", "giftId", query.get("giftId")) != null) {
            Element gift = find("gift", "giftId", query.get("giftId"));
            // receiveResult: in a detail 1 = can be taken, else taken; in a taking 0 = taken now,
            // 3 = none left, 4 = taken before
            int result = takenBy(user).contains(id(gift)) ? (path.equals("gift") ? 2 : 4)
                    : path.equals("gift") ? 1 : left.get(id(gift)) <= 0 ? 3 : 0;
            if (path.equals("gift/take") && result == 0) {
                take(user, gift);
            }
            Element owner = (Element) gift.getParentNode();
            gift(xml, gift);
            text(xml, "amountType", "2");
            text(xml, "amount", String.valueOf(left.get(id(gift))));
            text(xml, "gainWay", "Take it in the game centre");
            text(xml, "startTime", "202611010000");
            text(xml, "endTime", "202712312359");
            text(xml, "image", image(owner, "gift"));
            text(xml, "receiveResult", String.valueOf(result));
            text(xml, "appid", owner.getAttribute("appId"));
            text(xml, "appType", owner.getAttribute("type"));
            text(xml, "appLaunch", owner.getAttribute("launch"));
        } else if (path.equals("guides") && game != null) {
            xml.append("<vientiance version=\"").append(data.getAttribute("version")).append("\"/><guides>");
            for (Element guide : all(game, "guide")) {
                xml.append("<guide>");
                text(xml, "guideid", guide.getAttribute("guideid"));
                text(xml, "title", guide.getAttribute("title"));
                text(xml, "summary", guide.getAttribute("summary"));
                text(xml, "detailsurl", server.base() + "/game/guide/" + guide.getAttribute("guideid"));
                xml.append("</guide>");
            }
            xml.append("</guides>");
        } else if (path.equals("ranking") && game != null) {
            xml.append("<friends>");
            for (Element score : all(game, "score")) {
                xml.append("<data>");
                text(xml, "userid", score.getAttribute("userid"));
                text(xml, "username", score.getAttribute("username"));
                text(xml, "score", score.getAttribute("score"));
                xml.append("</data>");
            }
            xml.append("</friends>");
        } else if (path.equals("portraits")) {
            // the stand-in keeps no pictures: each user comes back without one
            xml.append("<datas>");
            for (String id : list(query.get("userIds"))) {
                xml.append("<data>");
                text(xml, "uid", id);
                xml.append("</data>");
            }
            xml.append("</datas>");
        } else if (path.equals("exclusivities")) {
            xml = new StringBuilder("<exclusivities>");
            for (Element offer : all(data, "exclusivity")) {
                xml.append("<exclusivity>");
                text(xml, "exclusivityid", id(offer));
                text(xml, "title", offer.getAttribute("title"));
                text(xml, "secondTitle", offer.getAttribute("secondTitle"));
                text(xml, "type", offer.getAttribute("type"));
                xml.append("</exclusivity>");
            }
            return xml.append("</exclusivities>").toString();
        } else if (path.startsWith("exclusivity") && find("exclusivity", "exclusivityid", query.get("exclusivityId")) != null) {
            Element offer = find("exclusivity", "exclusivityid", query.get("exclusivityId"));
            // receive: in a detail 0 = can be taken; in a taking 0 = taken now, 3 = none left, 4 = taken before
            int result = takenBy(user).contains(id(offer)) ? 4 : path.equals("exclusivity") || left.get(id(offer)) > 0 ? 0 : 3;
            if (path.equals("exclusivity/take") && result == 0) {
                take(user, offer);
            }
            Element owner = find("game", "appId", offer.getAttribute("appId"));
            text(xml, "exclusivity_id", id(offer));
            text(xml, "title", offer.getAttribute("title"));
            text(xml, "second_title", offer.getAttribute("secondTitle"));
            text(xml, "type", offer.getAttribute("type"));
            text(xml, "amount_num", String.valueOf(left.get(id(offer))));
            text(xml, "gift_detail", offer.getAttribute("detail"));
            text(xml, "gainWay", "Take it in the game centre");
            text(xml, "valid_start_time", "2026-11-01");
            text(xml, "valid_end_time", "2027-12-31");
            text(xml, "receive", String.valueOf(result));
            text(xml, "appid", owner.getAttribute("appId"));
            text(xml, "appType", owner.getAttribute("type"));
            text(xml, "appLaunch", owner.getAttribute("launch"));
        } else if (path.equals("bills")) {
            List<Element> bills = all(data, "bill");
            text(xml, "pageNo", query.containsKey("pageNo") ? query.get("pageNo") : "1");
            text(xml, "total", String.valueOf(bills.size()));
            xml.append("<friendBills>");
            if ("1".equals(query.get("pageNo"))) {
                for (Element bill : bills) {
                    xml.append("<data>");
                    bill(xml, bill, user);
                    xml.append("</data>");
                }
            }
            xml.append("</friendBills>");
        } else if (path.startsWith("bill") && find("bill", "userid", query.get("friendId")) != null) {
            Element bill = find("bill", "userid", query.get("friendId"));
            if (path.equals("bill/apply")) {
                billStates.put(user + "/" + query.get("friendId"), 1);
                return "";
            } else if (path.equals("bill/reply")) {
                billStates.put(user + "/" + query.get("friendId"), "1".equals(query.get("agree")) ? 2 : 0);
                return "";
            }
            bill(xml, bill, user);
            Element owner = find("game", "appId", bill.getAttribute("appId"));
            xml.append("<apps><app>");
            text(xml, "appid", owner.getAttribute("appId"));
            text(xml, "appname", owner.getAttribute("name"));
            text(xml, "amount", bill.getAttribute("amount"));
            text(xml, "offsAmount", "0");
            text(xml, "lasttime", owner.getAttribute("time"));
            xml.append("</app></apps>");
        } else if (path.equals("verify") && game != null && query.containsKey("signature")
                && !query.get("signature").isEmpty()) {
            authorised(user).put(game.getAttribute("appId"), "t" + user + "-" + game.getAttribute("appId"));
            return "";
        } else if (path.equals("verify")) {
            // an unknown game, or one without a signature, is refused as such
            code = 202;
            return "";
        } else if (path.equals("oauth")) {
            for (Map.Entry<String, String> entry : authorised(user).entrySet()) {
                Element each = find("game", "appId", entry.getKey());
                xml.append("<data>");
                text(xml, "client_id", entry.getKey());
                text(xml, "expires_in", "86400");
                text(xml, "token", entry.getValue());
                text(xml, "scopes", "basic");
                text(xml, "icon", image(each, "icon"));
                text(xml, "appname", each.getAttribute("name"));
                xml.append("</data>");
            }
        } else if (path.equals("oauth/revoke") && game != null
                && String.valueOf(authorised(user).get(game.getAttribute("appId"))).equals(query.get("token"))) {
            authorised(user).remove(game.getAttribute("appId"));
            return "";
        } else {
            return null;
        }
        return xml.append("</config>").toString();
    }

    private void app(StringBuilder xml, Element game) {
        text(xml, "appId", game.getAttribute("appId"));
        text(xml, "name", game.getAttribute("name"));
        text(xml, "type", game.getAttribute("type"));
        text(xml, "owner", game.getAttribute("owner"));
        text(xml, "icon", image(game, "icon"));
        text(xml, "url", server.base() + "/game/package/" + game.getAttribute("appId") + ".apk");
        text(xml, "version", game.getAttribute("version"));
        text(xml, "launch", game.getAttribute("launch"));
        text(xml, "desc", game.getAttribute("desc"));
        text(xml, "statisticsid", game.getAttribute("appId"));
        text(xml, "isNestSdk", game.getAttribute("isNestSdk"));
    }

    private void gifts(StringBuilder xml, Element game) {
        xml.append("<gifts>");
        for (Element gift : all(game, "gift")) {
            xml.append("<gift>");
            gift(xml, gift);
            xml.append("</gift>");
        }
        xml.append("</gifts>");
    }

    private void gift(StringBuilder xml, Element gift) {
        text(xml, "giftId", id(gift));
        text(xml, "title", gift.getAttribute("title"));
        text(xml, "secondTitle", gift.getAttribute("secondTitle"));
        text(xml, "type", gift.getAttribute("type"));
        text(xml, "content", gift.getAttribute("content"));
        text(xml, "statisticsid", id(gift));
    }

    private void bill(StringBuilder xml, Element bill, String user) {
        Integer state = billStates.get(user + "/" + bill.getAttribute("userid"));
        text(xml, "userid", bill.getAttribute("userid"));
        text(xml, "nickname", bill.getAttribute("nickname"));
        text(xml, "mobileno", bill.getAttribute("mobileno"));
        text(xml, "amount", bill.getAttribute("amount"));
        text(xml, "offsAmount", state != null && state == 2 ? bill.getAttribute("amount") : "0");
        text(xml, "state", String.valueOf(state == null ? 0 : state));
    }

    private void take(String user, Element item) {
        takenBy(user).add(id(item));
        left.put(id(item), left.get(id(item)) - 1);
    }

    private Set<String> takenBy(String user) {
        if (!taken.containsKey(user)) {
            taken.put(user, new HashSet<String>());
        }
        return taken.get(user);
    }

    private Map<String, String> authorised(String user) {
        if (!tokens.containsKey(user)) {
            tokens.put(user, new HashMap<String, String>());
        }
        return tokens.get(user);
    }

    /** A picture's address; the stand-in serves none, so the screens show their placeholders. */
    private String image(Element game, String name) {
        return server.base() + "/game/image/" + game.getAttribute("appId") + "-" + name + ".png";
    }

    private static String id(Element item) {
        return item.hasAttribute("giftId") ? item.getAttribute("giftId") : item.getAttribute("exclusivityid");
    }

    private Element find(String tag, String attribute, String value) {
        for (Element item : all(data, tag)) {
            if (item.getAttribute(attribute).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> items = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add((Element) nodes.item(i));
        }
        return items;
    }

    private static List<String> list(String ids) {
        List<String> items = new ArrayList<String>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.isEmpty()) {
                items.add(id);
            }
        }
        return items;
    }

    private static void text(StringBuilder xml, String tag, String value) {
        xml.append('<').append(tag).append('>').append(Server.escape(value))
                .append("</").append(tag).append('>');
    }
}
