/*
 * Part of the stand-in for the messaging servers: what the beside module keeps of a person beside
 * the account, in memory for the run: the person's page (with who looked at it, their visitors),
 * the impressions friends add to it, the work record its owner writes and the vest (the name and
 * picture the owner shows strangers, with its switch); the person's friend groups, which are the
 * account's buddy lists; and the entries of beside's Discover page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BesidePersons {

    private final BesidePart beside;
    /** Each person's visitors: user id to the time of the last visit. */
    private final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
    /** Impressions (FriendImpressData) by the person they describe. */
    private final Map<Integer, List<JsonObject>> impressions = new HashMap<Integer, List<JsonObject>>();
    /** Work records (BesideWorkItemData) by their owner. */
    private final Map<Integer, List<JsonObject>> work = new HashMap<Integer, List<JsonObject>>();
    /** Vests (Vest) by their owner. */
    private final Map<Integer, JsonObject> vests = new HashMap<Integer, JsonObject>();
    private int nextId = 1;

    BesidePersons(final BesidePart beside) {
        this.beside = beside;
        beside.on("person/personinfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account account = beside.server().find((int) request.number("userid", request.number("uid", -1)));
                if (account == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such user");
                }
                Map<Integer, Long> seenBy = seenBy(account.userId);
                if (account.userId != request.user.userId) {
                    seenBy.remove(request.user.userId);
                    seenBy.put(request.user.userId, System.currentTimeMillis());
                }
                JsonObject person = beside.person(account, request.user);
                for (String list : new String[] {"attention", "shield", "black"}) {
                    person.addProperty("is" + list, beside.places.people(request.user, list).contains(account.userId) ? 1 : 0);
                }
                person.addProperty("visitorcountall", seenBy.size());
                person.addProperty("visitorcounttoday", today(seenBy));
                JsonArray data = new JsonArray();
                data.add(person);
                return BesidePart.ok(data);
            }
        });
        beside.on("person/visitorlist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Map<Integer, Long> seenBy = seenBy((int) request.number("userid", request.user.userId));
                List<Integer> newestFirst = new ArrayList<Integer>(seenBy.keySet());
                java.util.Collections.reverse(newestFirst);
                JsonArray list = new JsonArray();
                for (int userId : newestFirst) {
                    JsonObject visitor = beside.person(beside.server().find(userId), request.user);
                    visitor.addProperty("offset", seenBy.get(userId));
                    list.add(visitor);
                }
                JsonObject visits = new JsonObject();
                visits.addProperty("visitorcountall", seenBy.size());
                visits.addProperty("visitorcounttoday", today(seenBy));
                visits.add("visitorlist", list);
                JsonArray data = new JsonArray();
                data.add(visits);
                return BesidePart.ok(data);
            }
        });
        beside.on("person/addimpress", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account target = beside.server().find((int) request.number("targetid", -1));
                String text = request.get("impressiontext");
                if (target == null || text == null || text.trim().isEmpty()) {
                    return BesidePart.error(400, "an impression needs its person and words");
                }
                JsonObject impression = new JsonObject();
                impression.addProperty("id", nextId++);
                impression.addProperty("impression", text.trim());
                impression.addProperty("masterid", request.user.userId);
                impression.addProperty("userid", target.userId);
                impression.addProperty("username", request.user.nickname);
                impression.addProperty("createddatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                list(impressions, target.userId).add(impression);
                JsonArray data = new JsonArray();
                data.add(impression);
                return BesidePart.ok(data);
            }
        });
        beside.on("person/impresslist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return BesidePart.ok(array(list(impressions, (int) request.number("uid", request.user.userId))));
            }
        });
        beside.on("person/getworkinfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return BesidePart.ok(array(list(work, (int) request.number("uid", request.user.userId))));
            }
        });
        beside.on("person/createvest", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                String name = request.get("vestname");
                if (name == null || name.trim().isEmpty()) {
                    return BesidePart.error(400, "a vest needs a name");
                }
                JsonObject vest = vests.get(request.user.userId);
                if (vest == null) {
                    vest = new JsonObject();
                    vest.addProperty("id", nextId++);
                    vest.addProperty("vestswitch", 1);
                    vests.put(request.user.userId, vest);
                }
                vest.addProperty("name", name.trim());
                vest.addProperty("gender", request.get("vestgender"));
                vest.addProperty("birthday", request.get("birthday"));
                vest.addProperty("provinceid", request.get("provinceid"));
                vest.addProperty("cityid", request.get("cityid"));
                if (request.files.containsKey("image")) {
                    vest.addProperty("portraiturl", beside.broadcasts.keep(request.user, request.files.get("image")));
                }
                return vest(vest);
            }
        });
        beside.on("person/getvest", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject vest = vests.get((int) request.number("uid", request.user.userId));
                return vest == null ? BesidePart.error(BesidePart.NOT_HELD, "no vest made") : vest(vest);
            }
        });
        beside.on("person/getvestswitch", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject vest = vests.get(request.user.userId);
                return vest == null ? BesidePart.error(BesidePart.NOT_HELD, "no vest made") : vest(vest);
            }
        });
        beside.on("person/setvestswitch", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                JsonObject vest = vests.get(request.user.userId);
                if (vest == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no vest made");
                }
                vest.addProperty("vestswitch", request.number("switch", 0));
                return vest(vest);
            }
        });
        beside.on("person/getinformation", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return information((int) request.number("userid", request.user.userId), request.user);
            }
        });
        beside.on("person/getfriendgrouplist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                // the asker's friend groups are the buddy lists of the messaging account
                JsonArray data = new JsonArray();
                for (Map.Entry<Integer, String> list : beside.server().user.buddyLists(request.user).entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("friendgroupid", list.getKey());
                    group.addProperty("friendgroupname", list.getValue());
                    data.add(group);
                }
                return BesidePart.ok(data);
            }
        });
        beside.on("person/navigationnew", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return navigation();
            }
        });
        beside.on("person/modifyworkinfo", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return modifyWork(request);
            }
        });
    }

    /** Type 4 adds a record, 2 changes the one with the id, 1 deletes it; the answer is the owner's records. */
    private JsonObject modifyWork(BesidePart.Request request) {
        List<JsonObject> records = list(work, request.user.userId);
        long type = request.number("type", -1);
        long id = request.number("id", -1);
        JsonObject record = null;
        for (JsonObject item : records) {
            if (item.get("id").getAsLong() == id) {
                record = item;
            }
        }
        if (type == 1 || type == 2) {
            if (record == null) {
                return BesidePart.error(BesidePart.NOT_HELD, "no such work record");
            }
            if (type == 1) {
                records.remove(record);
                return BesidePart.ok(array(records));
            }
        } else if (type == 4) {
            record = new JsonObject();
            record.addProperty("id", nextId++);
            record.addProperty("userId", request.user.userId);
            records.add(record);
        } else {
            return BesidePart.error(400, "unknown change of the work record");
        }
        record.addProperty("company", request.get("company"));
        record.addProperty("position", request.get("position"));
        record.addProperty("beginyear", request.number("beginyear", 0));
        record.addProperty("beginnonth", request.number("beginmonth", 0));
        record.addProperty("endyear", request.number("endyear", 0));
        record.addProperty("endmonth", request.number("endmonth", 0));
        return BesidePart.ok(array(records));
    }

    /**
     * The sections of a person's page (PersonInfoAllSubData): the broadcasts the viewer may see, the
     * impressions as tags and the work records; the stand-in keeps no footprints, schools, skills or
     * labels, so those stay empty.
     */
    private JsonObject information(int userId, Account viewer) {
        if (beside.server().find(userId) == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such user");
        }
        JsonObject info = new JsonObject();
        info.addProperty("dynamicnum", beside.broadcasts.count(userId, viewer));
        JsonObject footprint = new JsonObject();
        footprint.addProperty("footprintstate", 0);
        footprint.addProperty("footprintnum", 0);
        info.add("footprint", footprint);
        JsonArray tags = new JsonArray();
        for (JsonObject impression : list(impressions, userId)) {
            JsonObject tag = new JsonObject();
            tag.add("id", impression.get("id"));
            tag.add("name", impression.get("impression"));
            tags.add(tag);
        }
        info.add("impression", tags);
        info.add("workinfo", array(list(work, userId)));
        JsonArray data = new JsonArray();
        data.add(info);
        return BesidePart.ok(data);
    }

    /**
     * The Discover page's entries (NavActModel), one group of NavDisplay each: the people and the
     * groups around (types 2 and 3) and the game centre (type 4).
     */
    private static JsonObject navigation() {
        JsonArray groups = new JsonArray();
        for (String[] entries : new String[][] {{"2", "3"}, {"4"}}) {
            JsonArray group = new JsonArray();
            for (String type : entries) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", type);
                entry.addProperty("hidepoint", "0");
                group.add(entry);
            }
            groups.add(group);
        }
        JsonObject navigation = new JsonObject();
        navigation.add("navigation", groups);
        JsonArray data = new JsonArray();
        data.add(navigation);
        return BesidePart.ok(data);
    }

    private static JsonObject vest(JsonObject vest) {
        JsonArray data = new JsonArray();
        data.add(vest);
        return BesidePart.ok(data);
    }

    private Map<Integer, Long> seenBy(int userId) {
        LinkedHashMap<Integer, Long> seenBy = visitors.get(userId);
        if (seenBy == null) {
            seenBy = new LinkedHashMap<Integer, Long>();
            visitors.put(userId, seenBy);
        }
        return seenBy;
    }

    private static int today(Map<Integer, Long> seenBy) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        int count = 0;
        for (long time : seenBy.values()) {
            if (time >= midnight.getTimeInMillis()) {
                count++;
            }
        }
        return count;
    }

    private static List<JsonObject> list(Map<Integer, List<JsonObject>> lists, int userId) {
        List<JsonObject> list = lists.get(userId);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            lists.put(userId, list);
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}
