/*
 * Part of the stand-in for the messaging servers: the beside module's broadcasts (personal and
 * group), their uploaded attachments, comments and praises, kept in memory for the run and handed
 * out as the Feed / BroadCastNews / Comment / PraisesData JSON of com.obvalin.beside.model. A
 * broadcast stands where its marker stands, else where its author last was.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BesideBroadcasts {

    /** How far from a person a broadcast counts as near, in metres. */
    static final double NEAR = 5000;

    /** One broadcast; the JSON it was created with keeps its content, attachments and cards. */
    static class Broadcast {
        long id;
        int author;
        long time;
        String groupuri;
        JsonObject fields = new JsonObject();
        double[] position;
        long markerid = -1;
        String markername;
        int istop;
        /** The author's buddy lists that a post for some of them names (friendgroups); empty for any other. */
        final Set<Long> friendgroups = new LinkedHashSet<Long>();
        final Set<Integer> praisers = new LinkedHashSet<Integer>();
        /** When each praiser praised it. */
        final Map<Integer, Long> praised = new HashMap<Integer, Long>();
        final List<JsonObject> comments = new ArrayList<JsonObject>();
    }

    private final BesidePart beside;
    private final Map<Long, Broadcast> broadcasts = new LinkedHashMap<Long, Broadcast>();
    private final Map<String, byte[]> attachments = new HashMap<String, byte[]>();
    private long nextId = 1;
    /** Comment ids stand apart from broadcast ids: a comment on the broadcast names the broadcast as its parent. */
    private long nextCommentId = 1000001;

    BesideBroadcasts(BesidePart beside) {
        this.beside = beside;
        BesidePart.Route create = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return create(request);
            }
        };
        beside.on("broadcast/create", create);
        beside.on("group/createbroadcast", create);
        beside.on("group/sendphones", create);
        beside.on("broadcast/upload", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return upload(request);
            }
        });
        beside.on("broadcast/transpond", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return shareCard(request);
            }
        });
        beside.on("broadcast/pagetobroadcast", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return sharePage(request);
            }
        });
        BesidePart.Route forward = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return forward(request);
            }
        };
        beside.on("broadcast/transpondtobroadcast", forward);
        beside.on("group/transpond", forward);
        for (String path : new String[] {"broadcast/listaround", "broadcast/listall", "broadcast/listother",
                "broadcast/listmark", "broadcast/listfriend", "broadcast/listfriendnew", "broadcast/allnews",
                "broadcast/friend", "broadcast/maparound", "group/allbroadcast", "group/getallbroadcast"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    return list(request);
                }
            });
        }
        BesidePart.Route rich = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return rich(request);
            }
        };
        beside.on("broadcast/listrich", rich);
        beside.on("group/listrich", rich);
        BesidePart.Route detail = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Broadcast broadcast = broadcasts.get(request.number("bid", -1));
                return broadcast == null ? gone() : feeds(single(broadcast), request.user);
            }
        };
        beside.on("broadcast/get", detail);
        beside.on("group/getbroadcastdetail", detail);
        BesidePart.Route delete = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Broadcast broadcast = broadcasts.get(request.number("bid", request.number("id", -1)));
                if (broadcast == null) {
                    return gone();
                }
                if (broadcast.author != request.user.userId && !request.path.equals("group/adminremovebroadcast")) {
                    return BesidePart.error(403, "only its author deletes a broadcast");
                }
                broadcasts.remove(broadcast.id);
                return BesidePart.ok();
            }
        };
        beside.on("broadcast/delete", delete);
        beside.on("group/deletebroadcast", delete);
        beside.on("group/adminremovebroadcast", delete);
        for (final String path : new String[] {"broadcast/praise", "group/praise", "broadcast/removepraise",
                "group/removepraise"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    Broadcast broadcast = broadcasts.get(request.number("bid", -1));
                    if (broadcast == null) {
                        return gone();
                    }
                    if (path.endsWith("removepraise")) {
                        broadcast.praisers.remove(request.user.userId);
                        broadcast.praised.remove(request.user.userId);
                    } else if (broadcast.praisers.add(request.user.userId)) {
                        broadcast.praised.put(request.user.userId, System.currentTimeMillis());
                    }
                    return BesidePart.ok();
                }
            });
        }
        BesidePart.Route praises = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Broadcast broadcast = broadcasts.get(request.number("bid", -1));
                return broadcast == null ? gone() : BesidePart.ok(praisers(broadcast));
            }
        };
        beside.on("broadcast/praiselist", praises);
        beside.on("group/praiselist", praises);
        BesidePart.Route comment = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return comment(request);
            }
        };
        beside.on("comment/add", comment);
        beside.on("group/addcomment", comment);
        BesidePart.Route uncomment = new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return uncomment(request);
            }
        };
        beside.on("comment/delete", uncomment);
        beside.on("group/deletecomment", uncomment);
        beside.on("group/adminremovecomment", uncomment);
        for (final String path : new String[] {"group/settopbroadcast", "group/deltopbroadcast"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    Broadcast broadcast = broadcasts.get(request.number("bid", -1));
                    if (broadcast == null) {
                        return gone();
                    }
                    broadcast.istop = path.equals("group/settopbroadcast") ? 1 : 0;
                    return BesidePart.ok();
                }
            });
        }
    }

    /** The client's code for a broadcast (or comment) that is no longer there. */
    static JsonObject gone() {
        return BesidePart.error(207, "no such broadcast");
    }

    byte[] attachment(String name) {
        return attachments.get(name);
    }

    /** Keeps an uploaded file; its address is served back under the base (attachment/<name>). */
    String keep(Account owner, byte[] data) {
        String name = owner.userId + "-" + (attachments.size() + 1);
        attachments.put(name, data);
        return beside.server().base() + BesidePart.BASE + "attachment/" + name;
    }

    // ---- creating ----

    Broadcast add(BesidePart.Request request, String groupuri) {
        Broadcast broadcast = new Broadcast();
        broadcast.id = nextId++;
        broadcast.author = request.user.userId;
        broadcast.time = System.currentTimeMillis();
        broadcast.groupuri = groupuri == null || groupuri.isEmpty() ? null : groupuri;
        JsonObject marker = beside.places.marker(request.number("mid", -1));
        if (marker != null) {
            broadcast.markerid = marker.get("id").getAsLong();
            broadcast.markername = marker.get("name").getAsString();
            broadcast.position = new double[] {marker.get("longt").getAsDouble(), marker.get("lat").getAsDouble()};
        } else {
            broadcast.position = beside.position(request.user.userId);
        }
        broadcasts.put(broadcast.id, broadcast);
        return broadcast;
    }

    private JsonObject create(BesidePart.Request request) {
        JsonObject entity = request.json != null ? request.json : new JsonObject();
        String content = request.get("content");
        JsonElement attlist = entity.get("attlist");
        if ((content == null || content.trim().isEmpty()) && (attlist == null || !attlist.isJsonArray()
                || attlist.getAsJsonArray().size() == 0)) {
            return BesidePart.error(400, "a broadcast needs words or an attachment");
        }
        Broadcast broadcast = add(request, request.get("groupuri"));
        for (String name : new String[] {"content", "broadcasttype", "categroy", "range", "anonymous", "syncfriend"}) {
            if (entity.has(name)) {
                broadcast.fields.add(name, entity.get(name));
            }
        }
        JsonElement lists = entity.get("friendgroups");
        if (lists != null && lists.isJsonArray()) {
            for (JsonElement list : lists.getAsJsonArray()) {
                broadcast.friendgroups.add(list.getAsLong());
            }
        }
        if (attlist != null && attlist.isJsonArray()) {
            JsonArray images = new JsonArray(), videos = new JsonArray(), voices = new JsonArray();
            for (JsonElement element : attlist.getAsJsonArray()) {
                JsonObject attachment = element.getAsJsonObject().deepCopy();
                attachment.remove("localAttachmentUri");
                attachment.remove("localThumbUri");
                int type = attachment.has("type") ? attachment.get("type").getAsInt() : 4;
                (type == 2 ? videos : type == 3 ? voices : images).add(attachment);
            }
            broadcast.fields.add("images", images);
            broadcast.fields.add("videos", videos);
            broadcast.fields.add("voices", voices);
        }
        // synced to groups (their ids): a copy is kept in each of them that the author belongs to
        JsonElement groups = entity.get("groups");
        for (JsonElement id : groups != null && groups.isJsonArray() ? groups.getAsJsonArray() : new JsonArray()) {
            String uri = beside.places.uriOf(id.getAsLong());
            if (uri != null && !uri.equals(broadcast.groupuri) && beside.places.identity(uri, request.user) != 0) {
                add(request, uri).fields = broadcast.fields.deepCopy();
            }
        }
        return feeds(single(broadcast), request.user);
    }

    /** One uploaded file, named "<type>_<index>" (4 picture, 1 gif, 2 video, 3 voice). */
    private JsonObject upload(BesidePart.Request request) {
        if (request.files.isEmpty()) {
            return BesidePart.error(400, "no file uploaded");
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            String uri = keep(request.user, file.getValue());
            JsonObject attachment = new JsonObject();
            int type;
            try {
                type = Integer.parseInt(file.getKey().split("_")[0]);
            } catch (RuntimeException e) {
                type = 4;
            }
            attachment.addProperty("type", type);
            attachment.addProperty("datauri", uri);
            attachment.addProperty("thumburi_m", uri);
            attachment.addProperty("thumburi_s", uri);
            attachment.addProperty("size", file.getValue().length);
            data.add(attachment);
        }
        return BesidePart.ok(data);
    }

    /** A card that another app shared (ShareGameToBroadcastJson), posted as the user's broadcast. */
    private JsonObject shareCard(BesidePart.Request request) {
        if (request.get("title") == null && request.get("uri") == null && request.get("thumburi") == null) {
            return BesidePart.error(400, "nothing shared");
        }
        Broadcast broadcast = add(request, null);
        String words = request.get("broadcastcontent");
        broadcast.fields.addProperty("content", words == null ? "" : words);
        broadcast.fields.addProperty("range", request.number("range", 0));
        JsonObject card = new JsonObject();
        card.addProperty("type", request.number("type", 0));
        for (String name : new String[] {"title", "content", "uri", "thumburi", "source", "author"}) {
            if (request.get(name) != null) {
                card.addProperty(name, request.get(name));
            }
        }
        card.addProperty("authorid", request.user.userId);
        JsonArray cards = new JsonArray();
        cards.add(card);
        broadcast.fields.add("cards", cards);
        return feeds(single(broadcast), request.user);
    }

    /** A person's page (userid) shared as the user's broadcast: a card of type 7 that carries the page. */
    private JsonObject sharePage(BesidePart.Request request) {
        Account shown = beside.server().find((int) request.number("userid", -1));
        if (shown == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such user");
        }
        Broadcast broadcast = add(request, null);
        String words = request.get("broadcastcontent");
        broadcast.fields.addProperty("content", words == null ? "" : words);
        broadcast.fields.addProperty("range", request.number("range", 0));
        JsonObject page = beside.person(shown, request.user);
        page.addProperty("userregion", "");
        JsonObject card = new JsonObject();
        card.addProperty("type", 7);
        card.addProperty("id", shown.userId);
        card.addProperty("title", shown.nickname);
        card.addProperty("content", shown.impresa);
        card.add("userpage", page);
        JsonArray cards = new JsonArray();
        cards.add(card);
        broadcast.fields.add("cards", cards);
        return feeds(single(broadcast), request.user);
    }

    /** Forwards a broadcast: a new one of the user's with a card pointing at it. */
    private JsonObject forward(BesidePart.Request request) {
        Broadcast source = broadcasts.get(request.number("bid", -1));
        if (source == null) {
            return gone();
        }
        Broadcast broadcast = add(request, request.path.startsWith("group/") ? request.get("groupuri") : null);
        String words = request.get("broadcastcontent");
        broadcast.fields.addProperty("content", words == null ? request.get("content") == null ? "" : request.get("content") : words);
        broadcast.fields.addProperty("range", request.number("range", 0));
        JsonObject card = new JsonObject();
        card.addProperty("type", 1);
        card.addProperty("id", source.id);
        card.addProperty("sourceid", source.groupuri == null ? 1 : 2);
        if (source.groupuri != null) {
            card.addProperty("uri", source.groupuri);
        }
        card.add("sourcedata", news(source, request.user));
        JsonArray cards = new JsonArray();
        cards.add(card);
        broadcast.fields.add("cards", cards);
        JsonArray data = new JsonArray();
        data.add(news(broadcast, request.user));
        return BesidePart.ok(data);
    }

    // ---- reading ----

    /** Every broadcast, oldest first. */
    java.util.Collection<Broadcast> all() {
        return broadcasts.values();
    }

    Broadcast get(long id) {
        return broadcasts.get(id);
    }

    /** How many people posted at the marker. */
    int authorsAt(long markerid) {
        Set<Integer> authors = new LinkedHashSet<Integer>();
        for (Broadcast broadcast : broadcasts.values()) {
            if (broadcast.markerid == markerid) {
                authors.add(broadcast.author);
            }
        }
        return authors.size();
    }

    static List<Broadcast> single(Broadcast broadcast) {
        List<Broadcast> list = new ArrayList<Broadcast>();
        list.add(broadcast);
        return list;
    }

    /** Whether the broadcast is the viewer's own or a buddy's. */
    private boolean mine(Broadcast broadcast, Account viewer) {
        return broadcast.author == viewer.userId || viewer.buddies.containsKey(broadcast.author);
    }

    /**
     * Who may see it (range): 0 everyone, 1 the author's buddies (of the buddy lists it names, if it
     * names some), 2 the author alone.
     */
    boolean visible(Broadcast broadcast, Account viewer) {
        int range = range(broadcast);
        Account author = beside.server().find(broadcast.author);
        return range == 0 || broadcast.author == viewer.userId
                || (range == 1 && author.buddies.containsKey(viewer.userId) && inLists(broadcast, author, viewer));
    }

    /** Whether the broadcast names no buddy list, or one that the author put the viewer in (";"-separated ids). */
    private boolean inLists(Broadcast broadcast, Account author, Account viewer) {
        if (broadcast.friendgroups.isEmpty()) {
            return true;
        }
        String lists = beside.server().user.buddyListsOf(author).get(viewer.userId);
        for (String list : lists == null ? new String[0] : lists.split(";")) {
            if (list.trim().matches("\\d+") && broadcast.friendgroups.contains(Long.parseLong(list.trim()))) {
                return true;
            }
        }
        return false;
    }

    private static int range(Broadcast broadcast) {
        return broadcast.fields.has("range") ? broadcast.fields.get("range").getAsInt() : 0;
    }

    private boolean near(Broadcast broadcast, double[] place) {
        return place != null && broadcast.position != null && BesidePart.metres(place, broadcast.position) <= NEAR;
    }

    private JsonObject list(BesidePart.Request request) {
        Account viewer = request.user;
        String path = request.path;
        double[] place = request.params.containsKey("longt") && request.params.containsKey("lat")
                ? new double[] {request.decimal("longt"), request.decimal("lat")} : beside.position(viewer.userId);
        long uid = request.number("uid", -1);
        long mid = request.number("mid", request.number("markerid", -1));
        String groupuri = request.get("groupuri");
        long offset = request.number("offset", 0);
        int count = (int) request.number("count", 20);
        List<Broadcast> found = new ArrayList<Broadcast>();
        List<Broadcast> newestFirst = new ArrayList<Broadcast>(broadcasts.values());
        java.util.Collections.reverse(newestFirst);
        for (Broadcast broadcast : newestFirst) {
            boolean take;
            if (path.startsWith("group/")) {
                take = broadcast.groupuri != null && broadcast.groupuri.equals(groupuri);
            } else if (broadcast.groupuri != null || !visible(broadcast, viewer)) {
                take = false;
            } else if (path.equals("broadcast/listaround")) {
                take = near(broadcast, place);
            } else if (path.equals("broadcast/maparound")) {
                take = broadcast.position != null
                        && inside(broadcast.position, request.decimal("leftlongt"), request.decimal("rightlongt"),
                                request.decimal("bottomlat"), request.decimal("toplat"));
            } else if (path.equals("broadcast/listother") || path.equals("broadcast/allnews")
                    || path.equals("broadcast/friend")) {
                take = broadcast.author == (uid > 0 ? uid : viewer.userId);
            } else if (path.equals("broadcast/listmark")) {
                take = broadcast.markerid == mid;
            } else if (path.equals("broadcast/listall")) {
                take = true;
            } else {
                // the friends' list: the user's own, the buddies' and those posted near the user
                take = mine(broadcast, viewer) || near(broadcast, beside.position(viewer.userId));
            }
            if (take && (offset <= 0 || broadcast.id < offset)) {
                found.add(broadcast);
            }
        }
        if (path.startsWith("group/")) {
            List<Broadcast> top = new ArrayList<Broadcast>();
            for (Broadcast broadcast : found) {
                if (broadcast.istop == 1) {
                    top.add(broadcast);
                }
            }
            found.removeAll(top);
            found.addAll(0, top);
        }
        boolean more = found.size() > count;
        found = found.subList(0, Math.min(count, found.size()));
        // the nearby search (BesideSearchBroadcastActivity) reads its lists as BroadCastNews, the rest as Feed
        JsonObject answer = path.equals("broadcast/listaround") || path.equals("broadcast/maparound")
                ? BesidePart.ok(news(found, viewer)) : feeds(found, viewer);
        answer.addProperty("more", more ? 1 : 0);
        return answer;
    }

    private static boolean inside(double[] position, double left, double right, double bottom, double top) {
        return position[0] >= Math.min(left, right) && position[0] <= Math.max(left, right)
                && position[1] >= Math.min(bottom, top) && position[1] <= Math.max(bottom, top);
    }

    /** The newest broadcasts with pictures of a person (uid) or a group (groupuri), as BroadCastNews. */
    private JsonObject rich(BesidePart.Request request) {
        String groupuri = request.get("groupuri");
        long uid = request.number("uid", -1);
        JsonArray data = new JsonArray();
        List<Broadcast> newestFirst = new ArrayList<Broadcast>(broadcasts.values());
        java.util.Collections.reverse(newestFirst);
        for (Broadcast broadcast : newestFirst) {
            boolean owner = groupuri != null ? groupuri.equals(broadcast.groupuri)
                    : broadcast.groupuri == null && broadcast.author == uid && visible(broadcast, request.user);
            JsonElement images = broadcast.fields.get("images");
            if (owner && images != null && images.getAsJsonArray().size() > 0) {
                data.add(news(broadcast, request.user));
            }
        }
        return BesidePart.ok(data);
    }

    /** How many of the person's own broadcasts (not a group's) the viewer may see. */
    int count(int author, Account viewer) {
        int count = 0;
        for (Broadcast broadcast : broadcasts.values()) {
            if (broadcast.author == author && broadcast.groupuri == null && visible(broadcast, viewer)) {
                count++;
            }
        }
        return count;
    }

    /** The person's own broadcasts (not a group's), oldest first, as BroadCastNews seen by the person. */
    List<JsonObject> postedBy(Account author) {
        List<JsonObject> posted = new ArrayList<JsonObject>();
        for (Broadcast broadcast : broadcasts.values()) {
            if (broadcast.author == author.userId && broadcast.groupuri == null) {
                posted.add(news(broadcast, author));
            }
        }
        return posted;
    }

    private JsonArray news(List<Broadcast> list, Account viewer) {
        JsonArray data = new JsonArray();
        for (Broadcast broadcast : list) {
            data.add(news(broadcast, viewer));
        }
        return data;
    }

    JsonObject feeds(List<Broadcast> list, Account viewer) {
        JsonArray data = new JsonArray();
        for (Broadcast broadcast : list) {
            JsonObject feed = new JsonObject();
            feed.addProperty("type", 1);
            feed.addProperty("bid", broadcast.id);
            feed.addProperty("uid", broadcast.author);
            if (broadcast.groupuri != null) {
                feed.addProperty("groupuri", broadcast.groupuri);
            }
            JsonArray one = new JsonArray();
            one.add(news(broadcast, viewer));
            feed.add("broadcast", one);
            data.add(feed);
        }
        return BesidePart.ok(data);
    }

    /** The broadcast as BroadCastNews, seen by the viewer. */
    private JsonObject news(Broadcast broadcast, Account viewer) {
        JsonObject news = broadcast.fields.deepCopy();
        Account author = beside.server().find(broadcast.author);
        news.addProperty("broadid", broadcast.id);
        news.addProperty("userid", broadcast.author);
        news.addProperty("sid", String.valueOf(author.sid));
        news.addProperty("username", author.nickname);
        news.addProperty("time", broadcast.time);
        news.addProperty("isown", broadcast.author == viewer.userId ? 1 : 0);
        news.addProperty("state", 0);
        // a post for some of the author's buddy lists reads as range 3
        news.addProperty("bdrange", range(broadcast) == 1 && !broadcast.friendgroups.isEmpty() ? "3"
                : String.valueOf(range(broadcast)));
        news.addProperty("istop", broadcast.istop);
        news.addProperty("markerid", broadcast.markerid);
        if (broadcast.markername != null) {
            news.addProperty("markername", broadcast.markername);
        }
        if (broadcast.position != null) {
            news.addProperty("longt", broadcast.position[0]);
            news.addProperty("lat", broadcast.position[1]);
            news.addProperty("distance", BesidePart.distance(beside.position(viewer.userId), broadcast.position));
        }
        if (broadcast.groupuri != null) {
            news.addProperty("groupuri", broadcast.groupuri);
        }
        news.addProperty("ispraise", broadcast.praisers.contains(viewer.userId) ? 1 : 0);
        news.addProperty("praisecount", broadcast.praisers.size());
        news.add("praises", praisers(broadcast));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : broadcast.comments) {
            JsonObject seen = comment.deepCopy();
            seen.addProperty("isown", comment.get("userid").getAsInt() == viewer.userId ? 1 : 0);
            comments.add(seen);
        }
        news.addProperty("comments", comments.size());
        news.add("commentlist", comments);
        news.add("atfriendlist", named(news.get("content")));
        return news;
    }

    /** The people whose "@uid" the words name (as the compose screen writes them), each with the person's nickname. */
    private JsonArray named(JsonElement words) {
        JsonArray named = new JsonArray();
        Matcher at = Pattern.compile("@(\\d{1,9})").matcher(words != null && words.isJsonPrimitive() ? words.getAsString() : "");
        while (at.find()) {
            Account person = beside.server().find(Integer.parseInt(at.group(1)));
            if (person != null) {
                JsonObject model = new JsonObject();
                model.addProperty("userid", at.group(1));
                model.addProperty("nickname", person.nickname);
                named.add(model);
            }
        }
        return named;
    }

    private JsonArray praisers(Broadcast broadcast) {
        JsonArray praises = new JsonArray();
        for (int userId : broadcast.praisers) {
            Account praiser = beside.server().find(userId);
            JsonObject praise = new JsonObject();
            praise.addProperty("userid", userId);
            praise.addProperty("name", praiser.nickname);
            praise.addProperty("sid", praiser.sid);
            praises.add(praise);
        }
        return praises;
    }

    // ---- comments ----

    private JsonObject comment(BesidePart.Request request) {
        Broadcast broadcast = broadcasts.get(request.number("bid", request.number("broadcastid", -1)));
        if (broadcast == null) {
            return gone();
        }
        String content = request.get("content");
        if (content == null || content.trim().isEmpty()) {
            return BesidePart.error(400, "an empty comment");
        }
        JsonObject comment = new JsonObject();
        long id = nextCommentId++;
        comment.addProperty("id", id);
        comment.addProperty("commentid", id);
        comment.addProperty("broadid", broadcast.id);
        comment.addProperty("userid", request.user.userId);
        comment.addProperty("sid", request.user.sid);
        comment.addProperty("username", request.user.nickname);
        comment.addProperty("content", content);
        comment.addProperty("time", System.currentTimeMillis());
        comment.addProperty("markerid", broadcast.markerid);
        comment.addProperty("anonymous", request.number("anonymous", 0));
        long parentId = request.number("parentid", 0);
        comment.addProperty("parentid", parentId);
        for (JsonObject parent : broadcast.comments) {
            if (parentId != broadcast.id && parent.get("id").getAsLong() == parentId) {
                comment.add("parentuid", parent.get("userid"));
                comment.add("parentusername", parent.get("username"));
            }
        }
        broadcast.comments.add(comment);
        JsonObject seen = comment.deepCopy();
        seen.addProperty("isown", 1);
        JsonArray data = new JsonArray();
        data.add(seen);
        return BesidePart.ok(data);
    }

    private JsonObject uncomment(BesidePart.Request request) {
        Broadcast broadcast = broadcasts.get(request.number("bid", -1));
        long id = request.number("id", request.number("commentid", -1));
        if (broadcast != null) {
            for (JsonObject comment : broadcast.comments) {
                boolean allowed = comment.get("userid").getAsInt() == request.user.userId
                        || broadcast.author == request.user.userId || request.path.equals("group/adminremovecomment");
                if (comment.get("id").getAsLong() == id && allowed) {
                    broadcast.comments.remove(comment);
                    JsonObject answer = BesidePart.ok();
                    answer.add("data", comment);
                    return answer;
                }
            }
        }
        return gone();
    }
}
