/*
 * Part of the stand-in for the messaging servers: beside's help (the help/* paths below
 * beside.base.url, read by com.obvalin.beside.manager.BesideHelpManager and HelpSubjectManager).
 * Helps with their replies, adoptions and votes, each person's shields, reports and roles are kept
 * in memory for the run, each answer computed from what earlier requests stored. The subjects and
 * the role catalogue are data files (help-subjects.txt, help-roles.txt); each subject's cover
 * picture (help-covers/<helptype>.png) is served below the base at helpcover/<helptype>.png. A help
 * falls under the first subject one of whose words its text holds; one shared to posts
 * (sharingtype 2) is also the asker's post with the help as its card. The stand-in keeps no
 * adverts, so help/helpadvert lists none.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BesideHelps {

    /** The status that the screens read as "the help is deleted". */
    static final int DELETED = 207;
    /** The status that asks the person for a nickname and a portrait first (the "edit profile" dialog). */
    static final int NO_PROFILE = 225;

    /** One help. */
    private static class Help {
        long hid;
        Account author;
        String content, msgkey, share, reward;
        int fontcolor, helptype;
        long time = System.currentTimeMillis();
        JsonArray images = new JsonArray();
        final List<Reply> replies = new ArrayList<Reply>();
        /** The adopted reply's id, 0 for none. */
        long adopted;
        boolean deleted;
    }

    /** One reply to a help, or to another reply (its parent). */
    private static class Reply {
        long replyid;
        Help help;
        Reply parent;
        Account author;
        String content;
        int floor;
        long time = System.currentTimeMillis();
        boolean deleted;
        /** Each voter's vote: 1 up, -1 down. */
        final Map<Integer, Integer> votes = new HashMap<Integer, Integer>();
    }

    private final BesidePart beside;
    private final Map<Long, Help> helps = new LinkedHashMap<Long, Help>();
    private final Map<Long, Reply> replies = new HashMap<Long, Reply>();
    /** The helps that each person shielded. */
    private final Map<Integer, Set<Long>> shields = new HashMap<Integer, Set<Long>>();
    /** The reports, each {reporter, hid, authorid, reason, content}. */
    private final List<String[]> reports = new ArrayList<String[]>();
    /** Each person's own roles and the roles the person is interested in, as role ids. */
    private final Map<Integer, List<String>> roles = new HashMap<Integer, List<String>>(),
            interests = new HashMap<Integer, List<String>>();
    private final List<String[]> subjects, catalogue;
    private long nextHid = 1, nextReplyId = 1;

    BesideHelps(BesidePart beside) {
        this.beside = beside;
        try {
            subjects = Server.rows("help-subjects.txt");
            catalogue = Server.rows("help-roles.txt");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        beside.server().http(BesidePart.BASE + "helpcover/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
                byte[] picture = name.matches("\\d+\\.png") ? Server.resource("help-covers/" + name) : null;
                Server.reply(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
            }
        });
        beside.on("help/helppersoninfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account person = beside.server().find((int) request.number("personid", request.user.userId));
                if (person == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such person");
                }
                JsonArray data = new JsonArray();
                data.add(personInfo(person));
                return BesidePart.ok(data);
            }
        });
        beside.on("help/getsubject", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonArray data = new JsonArray();
                for (String[] subject : subjects) {
                    JsonObject item = new JsonObject();
                    item.addProperty("helptype", Integer.parseInt(subject[0]));
                    item.addProperty("helptypename", subject[1]);
                    item.addProperty("helpengname", subject[2]);
                    item.addProperty("order", Integer.parseInt(subject[3]));
                    item.add("attachment", cover(subject[0]));
                    data.add(item);
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("help/helpadvert", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return BesidePart.ok(new JsonArray());
            }
        });
        beside.on("help/helpimage", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                // the covers of the subjects that the text names come first
                String content = request.get("content") == null ? "" : request.get("content");
                List<String[]> ordered = new ArrayList<String[]>();
                int named = 0;
                for (String[] subject : subjects) {
                    ordered.add(names(subject, content) ? named++ : ordered.size(), subject);
                }
                JsonArray data = new JsonArray();
                for (String[] subject : ordered) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("guid", Integer.parseInt(subject[0]));
                    pic.add("attachment", cover(subject[0]));
                    data.add(pic);
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("help/publishing", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return publish(request);
            }
        });
        beside.on("help/helplistnew", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                long type = request.number("helptype", 0);
                List<Help> seen = new ArrayList<Help>();
                for (Help help : visible(request.user)) {
                    if (type == 0 || help.helptype == type) {
                        seen.add(help);
                    }
                }
                return page(seen, request.number("uphid", 0), request.number("downhid", 0),
                        request.number("count", 10), request.user);
            }
        });
        beside.on("help/personhelplist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                long person = request.number("personid", request.user.userId);
                List<Help> own = new ArrayList<Help>();
                for (Help help : visible(request.user)) {
                    if (help.author.userId == person) {
                        own.add(help);
                    }
                }
                return page(own, 0, request.number("hid", 0), request.number("count", 10), request.user);
            }
        });
        beside.on("help/personpartakehelplist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                long person = request.number("personid", request.user.userId);
                List<Help> joined = new ArrayList<Help>();
                for (Help help : visible(request.user)) {
                    for (Reply reply : help.replies) {
                        if (!reply.deleted && reply.author.userId == person && help.author.userId != person) {
                            joined.add(help);
                            break;
                        }
                    }
                }
                return page(joined, 0, request.number("hid", 0), request.number("count", 10), request.user);
            }
        });
        beside.on("help/details", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                JsonArray data = new JsonArray();
                data.add(item(help, request.user, true));
                return BesidePart.ok(data);
            }
        });
        beside.on("help/reply", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return reply(request);
            }
        });
        beside.on("help/adoptreply", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                Reply reply = replies.get(request.number("adoptedid", 0));
                if (help.author != request.user) {
                    return BesidePart.error(403, "only the help's author adopts a reply");
                }
                if (reply == null || reply.help != help || reply.deleted || reply.author == help.author) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such reply of another person");
                }
                if (help.adopted != 0) {
                    return BesidePart.error(409, "the help has adopted a reply already");
                }
                help.adopted = reply.replyid;
                return BesidePart.ok();
            }
        });
        beside.on("help/delreply", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                Reply reply = replies.get(request.number("replyid", 0));
                if (reply == null || reply.help != help || reply.deleted) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such reply");
                }
                if (reply.author != request.user && help.author != request.user) {
                    return BesidePart.error(403, "only the reply's or the help's author deletes a reply");
                }
                reply.deleted = true;
                if (help.adopted == reply.replyid) {
                    help.adopted = 0;
                }
                return BesidePart.ok();
            }
        });
        beside.on("help/topstepreply", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                Reply reply = replies.get(request.number("replyid", 0));
                if (reply == null || reply.help != help || reply.deleted) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such reply");
                }
                if (reply.votes.containsKey(request.user.userId)) {
                    return BesidePart.error(409, "the person has voted on the reply already");
                }
                reply.votes.put(request.user.userId, "1".equals(request.get("type")) ? 1 : -1);
                return BesidePart.ok();
            }
        });
        beside.on("help/delete", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                if (help.author != request.user) {
                    return BesidePart.error(403, "only the author deletes a help");
                }
                help.deleted = true;
                return BesidePart.ok();
            }
        });
        beside.on("help/shield", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                Set<Long> shielded = shields.get(request.user.userId);
                if (shielded == null) {
                    shields.put(request.user.userId, shielded = new HashSet<Long>());
                }
                shielded.add(help.hid);
                return BesidePart.ok();
            }
        });
        beside.on("help/report", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Help help = helps.get(request.number("hid", 0));
                if (help == null || help.deleted) {
                    return gone(help);
                }
                reports.add(new String[] {String.valueOf(request.user.userId), String.valueOf(help.hid),
                        request.get("authorid"), request.get("reason"), request.get("content")});
                return BesidePart.ok();
            }
        });
        beside.on("help/relatedmeall", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return notices(request.user, request.number("replyid", 0));
            }
        });
        beside.on("help/getallrole", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonArray data = new JsonArray();
                for (String[] role : catalogue) {
                    data.add(role(role));
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("help/setmyrole", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return setRoles(roles, request.user, request.get("roleid"));
            }
        });
        beside.on("help/setinterestrole", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return setRoles(interests, request.user, request.get("roleids"));
            }
        });
    }

    // ---- requests ----

    private JsonObject publish(BesidePart.Request request) {
        String content = request.get("content") == null ? "" : request.get("content").trim();
        if (content.isEmpty()) {
            return BesidePart.error(400, "a help needs words");
        }
        if (!hasProfile(request.user)) {
            return BesidePart.error(NO_PROFILE, "the person has no nickname or portrait");
        }
        Help help = null;
        // a repeated send (the same msgkey) gives the help that the first one made
        for (Help earlier : helps.values()) {
            if (earlier.author == request.user && earlier.msgkey != null && earlier.msgkey.equals(request.get("msgkey"))) {
                help = earlier;
            }
        }
        if (help == null) {
            help = new Help();
            help.hid = nextHid++;
            help.author = request.user;
            help.content = content;
            help.msgkey = request.get("msgkey");
            help.share = request.get("sharingtype");
            help.reward = request.get("reward");
            help.fontcolor = (int) request.number("fontcolor", 0);
            for (String[] subject : subjects) {
                if (help.helptype == 0 && names(subject, content)) {
                    help.helptype = Integer.parseInt(subject[0]);
                }
            }
            if (request.get("attachment") != null && !request.get("attachment").isEmpty()) {
                for (JsonElement element : JsonParser.parseString(request.get("attachment")).getAsJsonArray()) {
                    JsonObject image = element.getAsJsonObject().deepCopy();
                    image.remove("localAttachmentUri");
                    image.remove("localThumbUri");
                    help.images.add(image);
                }
            }
            helps.put(help.hid, help);
            if ("2".equals(help.share)) {
                share(help, request);
            }
        }
        JsonArray data = new JsonArray();
        data.add(item(help, request.user, false));
        return BesidePart.ok(data);
    }

    /** The asker's post that carries the help as its card (type 10), which opens the help's detail. */
    private void share(Help help, BesidePart.Request request) {
        BesideBroadcasts.Broadcast post = beside.broadcasts.add(request, null);
        post.fields.addProperty("content", "");
        JsonObject card = new JsonObject();
        card.addProperty("type", 10);
        card.addProperty("id", help.hid);
        card.addProperty("title", help.content);
        card.addProperty("authorid", help.author.userId);
        JsonObject shown = item(help, request.user, false).getAsJsonArray("help").get(0).getAsJsonObject();
        // every viewer reads the card alike; the detail that it opens tells the author apart
        shown.remove("isown");
        card.add("help", shown);
        JsonArray cards = new JsonArray();
        cards.add(card);
        post.fields.add("cards", cards);
    }

    private JsonObject reply(BesidePart.Request request) {
        Help help = helps.get(request.number("hid", 0));
        if (help == null || help.deleted) {
            return gone(help);
        }
        String content = request.get("content") == null ? "" : request.get("content").trim();
        if (content.isEmpty()) {
            return BesidePart.error(400, "a reply needs words");
        }
        if (!hasProfile(request.user)) {
            return BesidePart.error(NO_PROFILE, "the person has no nickname or portrait");
        }
        Reply parent = replies.get(request.number("replyid", 0));
        if (parent != null && parent.help != help) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such reply of the help");
        }
        Reply reply = new Reply();
        reply.replyid = nextReplyId++;
        reply.help = help;
        reply.parent = parent;
        reply.author = request.user;
        reply.content = content;
        // floors count every reply that the help ever had, so a deleted one keeps its number
        reply.floor = help.replies.size() + 1;
        help.replies.add(reply);
        replies.put(reply.replyid, reply);
        JsonArray data = new JsonArray();
        data.add(reply(reply, request.user));
        return BesidePart.ok(data);
    }

    private JsonObject setRoles(Map<Integer, List<String>> kind, Account person, String ids) {
        List<String> chosen = new ArrayList<String>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (roleName(id.trim()) == null) {
                return BesidePart.error(400, "no such role: " + id);
            }
            chosen.add(id.trim());
        }
        kind.put(person.userId, chosen);
        return BesidePart.ok();
    }

    /** Replies by others to the person's helps and replies, newest first, older than the given reply when one is. */
    private JsonObject notices(Account person, long before) {
        List<Reply> related = new ArrayList<Reply>();
        for (Help help : visible(person)) {
            for (Reply reply : help.replies) {
                boolean mine = reply.parent == null ? help.author == person : reply.parent.author == person;
                if (!reply.deleted && mine && reply.author != person && (before <= 0 || reply.replyid < before)) {
                    related.add(reply);
                }
            }
        }
        related.sort((x, y) -> Long.compare(y.replyid, x.replyid));
        JsonArray data = new JsonArray();
        for (Reply reply : related) {
            JsonObject notice = new JsonObject();
            notice.addProperty("userid", reply.author.userId);
            notice.addProperty("helpid", reply.help.hid);
            notice.addProperty("mportraiturl", portrait(reply.author));
            notice.addProperty("mposttime", reply.time);
            notice.addProperty("author", reply.author.nickname);
            notice.addProperty("helpcontent", reply.help.content);
            notice.addProperty("helpattachment", reply.help.images.size() == 0 ? ""
                    : reply.help.images.get(0).getAsJsonObject().get("thumburi_s").getAsString());
            notice.addProperty("replycontent", reply.content);
            notice.addProperty("replyid", reply.replyid);
            data.add(notice);
        }
        return BesidePart.ok(data);
    }

    // ---- answers ----

    /** 207 for a help that its author deleted, the stand-in's error for one it never held. */
    private static JsonObject gone(Help help) {
        return help == null ? BesidePart.error(BesidePart.NOT_HELD, "no such help") : BesidePart.error(DELETED, "the help is deleted");
    }

    /** The helps that the viewer may see: not deleted and not shielded by the viewer, newest first. */
    private List<Help> visible(Account viewer) {
        Set<Long> shielded = shields.get(viewer.userId);
        List<Help> seen = new ArrayList<Help>();
        for (Help help : helps.values()) {
            if (!help.deleted && (shielded == null || !shielded.contains(help.hid))) {
                seen.add(0, help);
            }
        }
        return seen;
    }

    /** A page of helps: newer than uphid or older than downhid (each when not 0), at most count of them. */
    private JsonObject page(List<Help> newestFirst, long uphid, long downhid, long count, Account viewer) {
        JsonArray data = new JsonArray();
        for (Help help : newestFirst) {
            if ((uphid == 0 || help.hid > uphid) && (downhid == 0 || help.hid < downhid) && data.size() < count) {
                data.add(item(help, viewer, true));
            }
        }
        return BesidePart.ok(data);
    }

    /** A help as HelpItemData reads it (type 1, the help in its help array), with its replies when asked. */
    private JsonObject item(Help help, Account viewer, boolean withReplies) {
        JsonObject described = new JsonObject();
        described.addProperty("hid", help.hid);
        described.addProperty("isown", help.author == viewer ? 1 : 0);
        described.addProperty("time", help.time);
        described.addProperty("content", help.content);
        described.addProperty("fontcolor", help.fontcolor);
        described.addProperty("share", help.share);
        described.addProperty("reward", help.reward);
        described.addProperty("msgkey", help.msgkey);
        described.addProperty("isadopt", help.adopted != 0 ? 1 : 0);
        described.add("images", help.images.deepCopy());
        JsonArray shown = new JsonArray();
        for (Reply reply : help.replies) {
            if (!reply.deleted) {
                shown.add(reply(reply, viewer));
            }
        }
        described.addProperty("answercount", shown.size());
        described.add("reply", withReplies ? shown : new JsonArray());
        author(described, help.author, viewer);
        described.addProperty("username", help.author.nickname);
        JsonArray list = new JsonArray();
        list.add(described);
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.addProperty("hid", help.hid);
        item.add("help", list);
        return item;
    }

    /** A reply as BesideHelpReplyItem reads it, with the reply it answers (its floor) when it has one. */
    private JsonObject reply(Reply reply, Account viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("replyid", reply.replyid);
        item.addProperty("hid", reply.help.hid);
        item.addProperty("replycontent", reply.content);
        item.addProperty("time", reply.time);
        item.addProperty("floor", reply.floor);
        item.addProperty("isadopt", reply.help.adopted == reply.replyid ? 1 : 0);
        // as the screens read it: the viewer wrote the reply
        item.addProperty("isown", reply.author == viewer ? 1 : 0);
        int up = 0, down = 0;
        for (int vote : reply.votes.values()) {
            if (vote > 0) {
                up++;
            } else {
                down++;
            }
        }
        item.addProperty("agreecount", up);
        item.addProperty("disagreecount", down);
        Integer mine = reply.votes.get(viewer.userId);
        item.addProperty("topOrStep", mine == null ? 0 : mine);
        author(item, reply.author, viewer);
        item.addProperty("username", reply.author.nickname);
        if (reply.parent != null) {
            Reply parent = reply.parent;
            item.addProperty("parentid", parent.replyid);
            item.addProperty("parentuserid", parent.author.userId);
            item.addProperty("parentusername", parent.author.nickname);
            item.addProperty("parentportraituri", portrait(parent.author));
            item.addProperty("replyfloor", parent.floor);
            item.addProperty("replyfloorcontent", parent.content);
            item.addProperty("replyfloortime", parent.time);
            item.addProperty("replyfloornickname", parent.author.nickname);
            item.addProperty("replyInfoDelete", parent.deleted ? 1 : 0);
        }
        return item;
    }

    /** The author's fields that a help and a reply share, and the author's tie to the viewer. */
    private void author(JsonObject item, Account author, Account viewer) {
        JsonObject info = personInfo(author);
        item.addProperty("userid", author.userId);
        item.addProperty("sex", info.get("sex").getAsString());
        item.addProperty("age", info.get("age").getAsInt());
        item.addProperty("userregion", info.get("userregion").getAsString());
        item.addProperty("usertag", info.get("usertag").getAsString());
        item.addProperty("portraituri", info.get("portraituri").getAsString());
        boolean friend = author != viewer && viewer.buddies.containsKey(author.userId);
        item.addProperty("relationshiptype", friend ? 1 : 0);
        item.addProperty("relationship", friend ? "朋友" : "");
    }

    /** The person as HelpPersonInfo reads it, from the account's profile and the roles set here. */
    private JsonObject personInfo(Account person) {
        UserPart.Profile profile = beside.server().user.profile(person);
        JsonObject info = new JsonObject();
        info.addProperty("userid", person.userId);
        info.addProperty("personid", person.userId);
        info.addProperty("sid", person.sid);
        info.addProperty("nickname", person.nickname);
        info.addProperty("portraituri", portrait(person));
        info.addProperty("thumbUri", portrait(person));
        info.addProperty("sex", "1".equals(profile.gender) ? "男" : "2".equals(profile.gender) ? "女" : "");
        info.addProperty("birthday", profile.birthDate);
        info.addProperty("age", age(profile.birthDate));
        info.addProperty("userregion", profile.userRegion);
        List<String> own = roles.get(person.userId);
        StringBuilder names = new StringBuilder(), ids = new StringBuilder();
        for (String id : own == null ? new ArrayList<String>() : own) {
            names.append(names.length() > 0 ? "、" : "").append(roleName(id));
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        info.addProperty("usertag", names.toString());
        info.addProperty("usertagid", ids.toString());
        return info;
    }

    /** The address of the person's portrait (WebPart serves it), "" while the person has none. */
    private String portrait(Account person) {
        if (beside.server().user.profile(person).portrait == null) {
            return "";
        }
        try {
            return beside.server().base() + "/portrait-url/hds/GetPortrait.aspx?Uri=" + URLEncoder.encode(person.uri(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private boolean hasProfile(Account person) {
        return person.nickname != null && !person.nickname.isEmpty() && !portrait(person).isEmpty();
    }

    /** Whole years since a birth date that starts yyyy-MM-dd; 0 for none. */
    private static int age(String birthDate) {
        if (birthDate == null || !birthDate.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(birthDate.substring(0, 4));
        int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return monthDay < Integer.parseInt(birthDate.substring(5, 7) + birthDate.substring(8, 10)) ? years - 1 : years;
    }

    /** Whether the text holds one of the subject's words. */
    private static boolean names(String[] subject, String text) {
        String lower = text.toLowerCase();
        for (String word : subject[4].split(",")) {
            if (!word.trim().isEmpty() && lower.contains(word.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A subject's cover as an Attachment (a picture, type 1). */
    private JsonObject cover(String helptype) {
        String uri = beside.server().base() + BesidePart.BASE + "helpcover/" + helptype + ".png";
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", 1);
        attachment.addProperty("datauri", uri);
        attachment.addProperty("thumburi_m", uri);
        attachment.addProperty("thumburi_s", uri);
        attachment.addProperty("width", 96);
        attachment.addProperty("height", 96);
        return attachment;
    }

    private String roleName(String id) {
        for (String[] role : catalogue) {
            if (role[0].equals(id)) {
                return role[1];
            }
        }
        return null;
    }

    private static JsonObject role(String[] role) {
        JsonObject tag = new JsonObject();
        tag.addProperty("roleid", Integer.parseInt(role[0]));
        tag.addProperty("rolename", role[1]);
        return tag;
    }
}
