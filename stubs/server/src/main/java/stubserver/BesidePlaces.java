/*
 * Part of the stand-in for the messaging servers: the beside module's places, kept in memory for
 * the run: markers (named points that people create and follow, and the place where one asks for
 * markers when none is near), the beside side of groups (the marker or point a group is bound to,
 * and who sees its broadcasts) and people seen by their last position (person lists and maps, the
 * share-position switch, attention, shield and black lists).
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

class BesidePlaces {

    private final BesidePart beside;
    private final Map<Long, JsonObject> markers = new LinkedHashMap<Long, JsonObject>();
    /** Marker ids that each person follows. */
    private final Map<Integer, Set<Long>> attention = new HashMap<Integer, Set<Long>>();
    /** Beside facts of a group (GroupInfo fields) by group uri. */
    private final Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
    /** The covers uploaded for each group (GroupPhotos with their time), by group uri. */
    final Map<String, List<JsonObject>> covers = new HashMap<String, List<JsonObject>>();
    /** People who turned position sharing off. */
    private final Set<Integer> hidden = new LinkedHashSet<Integer>();
    /** Each person's lists of people: "attention", "shield", "black". */
    private final Map<String, Set<Integer>> relations = new HashMap<String, Set<Integer>>();
    private long nextMarker = 1;

    BesidePlaces(final BesidePart beside) {
        this.beside = beside;
        beside.on("marker/around", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                double[] at = place(request);
                JsonObject near = markersNear(at, "");
                if (near.has("data")) {
                    if (near.getAsJsonArray("data").size() == 0) {
                        near.getAsJsonArray("data").add(markerAt(at));
                    }
                    // each with the number of people who posted there (count), which the tag map shows
                    JsonArray counted = new JsonArray();
                    for (JsonElement marker : near.getAsJsonArray("data")) {
                        JsonObject copy = marker.getAsJsonObject().deepCopy();
                        copy.addProperty("count", beside.broadcasts.authorsAt(copy.get("id").getAsLong()));
                        counted.add(copy);
                    }
                    near.add("data", counted);
                }
                return near;
            }
        });
        beside.on("marker/query", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String keyword = request.get("keyword");
                return markersNear(place(request), keyword == null ? "" : keyword);
            }
        });
        beside.on("marker/create", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String name = request.get("name");
                if (name == null || name.trim().isEmpty()) {
                    return BesidePart.error(400, "a marker needs a name");
                }
                JsonArray data = new JsonArray();
                data.add(marker(name.trim(), request.decimal("longt"), request.decimal("lat")));
                return BesidePart.ok(data);
            }
        });
        beside.on("marker/attention", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                long id = request.number("id", -1);
                if (!markers.containsKey(id)) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such marker");
                }
                Set<Long> followed = followed(request.user);
                // status 1 follows the marker, any other value stops following it
                if (request.number("status", 1) == 1) {
                    followed.add(id);
                } else {
                    followed.remove(id);
                }
                JsonArray data = new JsonArray();
                data.add(markers.get(id));
                return BesidePart.ok(data);
            }
        });
        beside.on("marker/myattention", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonArray data = new JsonArray();
                for (long id : followed(request.user)) {
                    data.add(markers.get(id));
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("group/join", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String uri = request.get("groupuri");
                if (uri == null || uri.isEmpty()) {
                    return BesidePart.error(400, "no group named");
                }
                JsonObject group = group(uri, request.user);
                JsonObject marker = marker(request.number("mid", -1));
                if (marker != null) {
                    group.add("markerid", marker.get("id"));
                    group.add("markername", marker.get("name"));
                    group.add("longt", marker.get("longt"));
                    group.add("lat", marker.get("lat"));
                } else {
                    group.addProperty("longt", request.decimal("longt"));
                    group.addProperty("lat", request.decimal("lat"));
                }
                return BesidePart.ok(new JsonArray());
            }
        });
        beside.on("group/detail", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject group = groups.get(request.get("groupuri"));
                if (group == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "the group has no beside facts");
                }
                return seen(group, request.user);
            }
        });
        beside.on("group/create", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String name = request.get("groupname");
                double[] at = place(request);
                if (name == null || name.trim().isEmpty() || at == null) {
                    return BesidePart.error(400, "a group needs a name and a place");
                }
                JsonObject group = group("sip:BG" + (groups.size() + 1) + "@prinofen", request.user);
                // it stands at the nearest marker
                JsonObject near = markersNear(at, "");
                JsonObject marker = near.getAsJsonArray("data").size() > 0 ? near.getAsJsonArray("data").get(0).getAsJsonObject()
                        : markerAt(at);
                group.add("markerid", marker.get("id"));
                group.add("markername", marker.get("name"));
                group.addProperty("groupid", groups.size());
                group.addProperty("groupname", name.trim());
                group.addProperty("username", request.user.nickname);
                group.addProperty("members", 1);
                group.add("longt", marker.get("longt"));
                group.add("lat", marker.get("lat"));
                JsonObject created = new JsonObject();
                created.addProperty("statuscode", 200);
                created.addProperty("errormsg", "The group " + name.trim() + " is created");
                created.add("groupinfo", group);
                JsonArray data = new JsonArray();
                data.add(created);
                return BesidePart.ok(data);
            }
        });
        beside.on("group/simplegrouplist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonArray data = new JsonArray();
                for (JsonObject group : groups.values()) {
                    if (identity(group.get("groupuri").getAsString(), request.user) != 0) {
                        JsonObject simple = new JsonObject();
                        for (String name : new String[] {"groupid", "groupname", "groupuri", "portraiturl"}) {
                            if (group.has(name)) {
                                simple.add(name, group.get(name));
                            }
                        }
                        data.add(simple);
                    }
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("group/uploadbgimage", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject group = groups.get(request.get("groupuri"));
                if (group == null || request.files.isEmpty()) {
                    return BesidePart.error(400, "a cover needs its group and a picture");
                }
                int identity = identity(request.get("groupuri"), request.user);
                if (identity != 1 && identity != 2) {
                    return BesidePart.error(403, "only the group's owner or admins set its cover");
                }
                String uri = beside.broadcasts.keep(request.user, request.files.values().iterator().next());
                group.addProperty("datauri", uri);
                group.addProperty("thumbUri", uri);
                group.addProperty("originalUri", uri);
                JsonObject cover = new JsonObject();
                cover.addProperty("type", 4);
                cover.addProperty("datauri", uri);
                cover.addProperty("thumburi_s", uri);
                cover.addProperty("thumburi_m", uri);
                cover.addProperty("attachmentid", 0);
                cover.addProperty("time", System.currentTimeMillis());
                if (!covers.containsKey(group.get("groupuri").getAsString())) {
                    covers.put(group.get("groupuri").getAsString(), new ArrayList<JsonObject>());
                }
                covers.get(group.get("groupuri").getAsString()).add(cover);
                return seen(group, request.user);
            }
        });
        beside.on("group/setvisual", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String uri = request.get("groupuri");
                if (uri == null || uri.isEmpty()) {
                    return BesidePart.error(400, "no group named");
                }
                group(uri, request.user).addProperty("feedauthority", request.number("feedauthority", 0));
                return BesidePart.ok();
            }
        });
        beside.on("group/getmarker", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject group = groups.get(request.get("groupuri"));
                JsonObject marker = group != null && group.has("markerid") ? marker(group.get("markerid").getAsLong()) : null;
                if (marker == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "the group is bound to no marker");
                }
                JsonArray data = new JsonArray();
                data.add(marker);
                return BesidePart.ok(data);
            }
        });
        for (final String path : new String[] {"group/around", "group/maparound", "group/markgroup", "group/mygroup"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    return groupList(path, request);
                }
            });
        }
        for (final String path : new String[] {"person/personlist", "person/maparound", "appointment/maparound"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    // the lists of one person (its contacts, its tags) name their type; the people around don't
                    if (path.equals("person/personlist") && request.get("type") != null) {
                        return beside.persons.personList(request);
                    }
                    // the people map of the appointment screens reads the same people as person/maparound
                    return people(path.replace("appointment/", "person/"), request);
                }
            });
        }
        for (final String path : new String[] {"person/getsharepositionswitch", "person/closeshareposition",
                "location/closeswitch"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    if (!path.equals("person/getsharepositionswitch")) {
                        hidden.add(request.user.userId);
                        beside.positions.remove(request.user.userId);
                    }
                    JsonObject state = new JsonObject();
                    state.addProperty("lswitch", hidden.contains(request.user.userId) ? 0 : 1);
                    JsonArray data = new JsonArray();
                    data.add(state);
                    return BesidePart.ok(data);
                }
            });
        }
        for (final String list : new String[] {"attention", "shield", "black"}) {
            final String plural = list.equals("attention") ? "attentions" : list + "s";
            beside.on("person/" + list, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    Account account = beside.server().find((int) request.number("uid", -1));
                    if (account == null) {
                        return BesidePart.error(BesidePart.NOT_HELD, "no such user");
                    }
                    people(request.user, list).add(account.userId);
                    return BesidePart.ok();
                }
            });
            beside.on("person/remove" + list, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    people(request.user, list).remove((int) request.number("uid", -1));
                    return BesidePart.ok();
                }
            });
            beside.on("person/get" + plural, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    JsonArray data = new JsonArray();
                    for (int userId : people(request.user, list)) {
                        data.add(beside.person(beside.server().find(userId), request.user));
                    }
                    return BesidePart.ok(data);
                }
            });
        }
    }

    /**
     * The user's place in the group: that of a personal group's member (1 owner, 2 admin, 3 member),
     * else 1 for the owner of a beside group, 0 for anyone else.
     */
    int identity(String uri, Account user) {
        PGroupPart.Group personal = beside.server().pgroup.group(uri);
        if (personal != null && personal.members.containsKey(user.userId)) {
            return personal.members.get(user.userId);
        }
        JsonObject group = groups.get(uri);
        return group != null && group.get("userid").getAsInt() == user.userId ? 1 : 0;
    }

    /** The uri of the beside group that has the id (groupid), or null. */
    String uriOf(long groupid) {
        for (JsonObject group : groups.values()) {
            if (group.has("groupid") && group.get("groupid").getAsLong() == groupid) {
                return group.get("groupuri").getAsString();
            }
        }
        return null;
    }

    /** The group's beside facts as the user sees them (GroupInfoResponse), with the user's identity. */
    private JsonObject seen(JsonObject group, Account user) {
        JsonObject item = group.deepCopy();
        item.addProperty("identity", identity(group.get("groupuri").getAsString(), user));
        JsonArray data = new JsonArray();
        data.add(item);
        return BesidePart.ok(data);
    }

    JsonObject marker(long id) {
        return markers.get(id);
    }

    private Set<Long> followed(Account account) {
        Set<Long> followed = attention.get(account.userId);
        if (followed == null) {
            followed = new LinkedHashSet<Long>();
            attention.put(account.userId, followed);
        }
        return followed;
    }

    Set<Integer> people(Account account, String list) {
        String key = account.userId + ":" + list;
        Set<Integer> people = relations.get(key);
        if (people == null) {
            people = new LinkedHashSet<Integer>();
            relations.put(key, people);
        }
        return people;
    }

    private JsonObject group(String uri, Account binder) {
        JsonObject group = groups.get(uri);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("groupuri", uri);
            group.addProperty("groupname", uri);
            group.addProperty("userid", binder.userId);
            group.addProperty("feedauthority", 1);
            // no portrait: the group map reads an empty url as none
            group.addProperty("portraiturl", "");
            groups.put(uri, group);
        }
        return group;
    }

    /** A new marker where the person stands, named by its coordinates, for a place where none is near. */
    private JsonObject markerAt(double[] at) {
        return marker(String.format(java.util.Locale.ROOT, "%.4f\u00b0%s %.4f\u00b0%s",
                Math.abs(at[1]), at[1] < 0 ? "S" : "N", Math.abs(at[0]), at[0] < 0 ? "W" : "E"), at[0], at[1]);
    }

    /** A new marker of that name at that point, kept. */
    private JsonObject marker(String name, double longt, double lat) {
        JsonObject marker = new JsonObject();
        marker.addProperty("id", nextMarker++);
        marker.addProperty("name", name);
        marker.addProperty("longt", longt);
        marker.addProperty("lat", lat);
        markers.put(marker.get("id").getAsLong(), marker);
        return marker;
    }

    private double[] place(BesidePart.Request request) {
        return request.params.containsKey("longt") ? new double[] {request.decimal("longt"), request.decimal("lat")}
                : beside.position(request.user.userId);
    }

    private static double[] at(JsonObject item) {
        return item.has("longt") ? new double[] {item.get("longt").getAsDouble(), item.get("lat").getAsDouble()} : null;
    }

    private static boolean inBox(double[] point, BesidePart.Request request) {
        double left = request.decimal("leftlongt"), right = request.decimal("rightlongt");
        double bottom = request.decimal("bottomlat"), top = request.decimal("toplat");
        return point != null && point[0] >= Math.min(left, right) && point[0] <= Math.max(left, right)
                && point[1] >= Math.min(bottom, top) && point[1] <= Math.max(bottom, top);
    }

    /** The markers near a point whose name holds the keyword, the nearest first. */
    private JsonObject markersNear(final double[] place, String keyword) {
        if (place == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no position known");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject marker : markers.values()) {
            if (marker.get("name").getAsString().contains(keyword)
                    && BesidePart.metres(place, at(marker)) <= BesideBroadcasts.NEAR) {
                found.add(marker);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(BesidePart.metres(place, at(a)), BesidePart.metres(place, at(b)));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject marker : found) {
            data.add(marker);
        }
        return BesidePart.ok(data);
    }

    private JsonObject groupList(String path, BesidePart.Request request) {
        double[] place = place(request);
        JsonArray data = new JsonArray();
        for (JsonObject group : groups.values()) {
            boolean take;
            if (path.equals("group/around")) {
                take = place != null && at(group) != null && BesidePart.metres(place, at(group)) <= BesideBroadcasts.NEAR;
            } else if (path.equals("group/maparound")) {
                take = inBox(at(group), request);
            } else if (path.equals("group/markgroup")) {
                take = group.has("markerid") && group.get("markerid").getAsLong() == request.number("markerid",
                        request.number("mid", -1));
            } else {
                take = group.get("userid").getAsInt() == request.user.userId;
            }
            if (take) {
                JsonObject item = group.deepCopy();
                item.addProperty("distance", BesidePart.distance(place, at(group)));
                data.add(item);
            }
        }
        return BesidePart.ok(data);
    }

    /** People who share their position near the user (or inside the map's box). */
    private JsonObject people(String path, BesidePart.Request request) {
        double[] place = place(request);
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, double[]> seen : beside.positions.entrySet()) {
            Account account = beside.server().find(seen.getKey());
            boolean take = path.equals("person/maparound") ? inBox(seen.getValue(), request)
                    : place != null && BesidePart.metres(place, seen.getValue()) <= BesideBroadcasts.NEAR;
            if (take && account != null && account.userId != request.user.userId && !hidden.contains(account.userId)) {
                JsonObject person = beside.person(account, request.user);
                person.addProperty("longt", seen.getValue()[0]);
                person.addProperty("lat", seen.getValue()[1]);
                data.add(person);
            }
        }
        return BesidePart.ok(data);
    }
}
