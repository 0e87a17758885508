/*
 * Part of the stand-in for the messaging servers: the beside module's topics. A post whose words
 * hold "#title#" makes the topic "title", personal posts among themselves and each group's posts
 * within the group; the lists of topics (SelectThemeModel, ThemeModel) and each topic's posts (as
 * Feed) are computed from the kept broadcasts. A group's owner or admins put up to three of its
 * topics on top.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BesideThemes {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");
    /** How many of a group's topics may stand on top. */
    private static final int MAX_TOP = 3;

    private final BesidePart beside;
    /** Topic ids by "<group uri, empty for personal posts>\n<title>", given when a topic is first seen. */
    private final Map<String, Long> ids = new HashMap<String, Long>();
    /** Each group's topics on top, by group uri. */
    private final Map<String, Set<Long>> tops = new HashMap<String, Set<Long>>();
    private long nextId = 1;

    BesideThemes(final BesidePart beside) {
        this.beside = beside;
        beside.on("broadcast/themelist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonArray data = new JsonArray();
                for (Map.Entry<String, List<BesideBroadcasts.Broadcast>> topic : topics(null, request.user).entrySet()) {
                    JsonObject model = new JsonObject();
                    model.addProperty("themeid", id(null, topic.getKey()));
                    model.addProperty("title", topic.getKey());
                    data.add(model);
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("group/themelist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return groupTopics(request);
            }
        });
        for (final String path : new String[] {"broadcast/getthemebytitle", "group/getthemebytitle", "group/getthemebroadcast"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    String groupuri = path.startsWith("group/") ? request.get("groupuri") : null;
                    String title = request.get("title");
                    if (path.equals("group/getthemebroadcast")) {
                        title = title(groupuri, request.number("themeid", -1));
                    }
                    List<BesideBroadcasts.Broadcast> posts = topics(groupuri, request.user).get(title);
                    return posts(posts == null ? new ArrayList<BesideBroadcasts.Broadcast>() : posts, request);
                }
            });
        }
        for (final String path : new String[] {"group/toptheme", "group/removetoptheme"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    String groupuri = request.get("groupuri");
                    long id = request.number("themeid", -1);
                    if (groupuri == null || title(groupuri, id) == null) {
                        return BesidePart.error(BesidePart.NOT_HELD, "no such topic in the group");
                    }
                    if (beside.places.identity(groupuri, request.user) > 2) {
                        return BesidePart.error(403, "only the group's owner or admins put topics on top");
                    }
                    Set<Long> top = tops.get(groupuri);
                    if (top == null) {
                        top = new LinkedHashSet<Long>();
                        tops.put(groupuri, top);
                    }
                    if (path.equals("group/removetoptheme")) {
                        top.remove(id);
                    } else if (!top.contains(id) && top.size() >= MAX_TOP) {
                        return BesidePart.error(400, "three topics stand on top already");
                    } else {
                        top.add(id);
                    }
                    return BesidePart.ok();
                }
            });
        }
    }

    /** The topics of personal posts (groupuri null) or of a group's, newest post first, with their posts. */
    private Map<String, List<BesideBroadcasts.Broadcast>> topics(String groupuri, Account viewer) {
        List<BesideBroadcasts.Broadcast> newestFirst = new ArrayList<BesideBroadcasts.Broadcast>(beside.broadcasts.all());
        java.util.Collections.reverse(newestFirst);
        Map<String, List<BesideBroadcasts.Broadcast>> topics = new LinkedHashMap<String, List<BesideBroadcasts.Broadcast>>();
        for (BesideBroadcasts.Broadcast broadcast : newestFirst) {
            boolean take = groupuri == null ? broadcast.groupuri == null && beside.broadcasts.visible(broadcast, viewer)
                    : groupuri.equals(broadcast.groupuri);
            JsonElement words = broadcast.fields.get("content");
            if (!take || words == null || words.isJsonNull()) {
                continue;
            }
            Matcher matcher = TOPIC.matcher(words.getAsString());
            Set<String> seen = new LinkedHashSet<String>();
            while (matcher.find()) {
                seen.add(matcher.group(1));
            }
            for (String title : seen) {
                if (!topics.containsKey(title)) {
                    topics.put(title, new ArrayList<BesideBroadcasts.Broadcast>());
                    id(groupuri, title);
                }
                topics.get(title).add(broadcast);
            }
        }
        return topics;
    }

    private long id(String groupuri, String title) {
        String key = (groupuri == null ? "" : groupuri) + "\n" + title;
        Long id = ids.get(key);
        if (id == null) {
            id = nextId++;
            ids.put(key, id);
        }
        return id;
    }

    private String title(String groupuri, long id) {
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id && entry.getKey().startsWith((groupuri == null ? "" : groupuri) + "\n")) {
                return entry.getKey().substring(entry.getKey().indexOf('\n') + 1);
            }
        }
        return null;
    }

    /** A group's topics as ThemeModel, those on top first; a page of count after the topic offset names. */
    private JsonObject groupTopics(BesidePart.Request request) {
        String groupuri = request.get("groupuri");
        Set<Long> top = tops.containsKey(groupuri) ? tops.get(groupuri) : new LinkedHashSet<Long>();
        List<JsonObject> ordered = new ArrayList<JsonObject>();
        for (Map.Entry<String, List<BesideBroadcasts.Broadcast>> topic : topics(groupuri, request.user).entrySet()) {
            long id = id(groupuri, topic.getKey());
            JsonObject model = new JsonObject();
            model.addProperty("themeid", id);
            model.addProperty("title", topic.getKey());
            model.addProperty("feedcount", topic.getValue().size());
            model.addProperty("time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(topic.getValue().get(0).time)));
            model.addProperty("top", top.contains(id) ? "1" : "0");
            ordered.add(top.contains(id) ? countTop(ordered) : ordered.size(), model);
        }
        long offset = request.number("offset", 0);
        int count = (int) request.number("count", 20);
        JsonArray data = new JsonArray();
        boolean after = offset <= 0;
        for (JsonObject model : ordered) {
            if (after && data.size() < count) {
                data.add(model);
            }
            after = after || model.get("themeid").getAsLong() == offset;
        }
        return BesidePart.ok(data);
    }

    private static int countTop(List<JsonObject> models) {
        int count = 0;
        for (JsonObject model : models) {
            count += "1".equals(model.get("top").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** A page of a topic's posts, as Feed: count of them, older than the post that offset names. */
    private JsonObject posts(List<BesideBroadcasts.Broadcast> posts, BesidePart.Request request) {
        long offset = request.number("offset", 0);
        int count = (int) request.number("count", 10);
        List<BesideBroadcasts.Broadcast> page = new ArrayList<BesideBroadcasts.Broadcast>();
        for (BesideBroadcasts.Broadcast broadcast : posts) {
            if ((offset <= 0 || broadcast.id < offset) && page.size() < count) {
                page.add(broadcast);
            }
        }
        return beside.broadcasts.feeds(page, request.user);
    }
}
