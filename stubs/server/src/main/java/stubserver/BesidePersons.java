/*
 * Part of the stand-in for the messaging servers: what the beside module keeps of a person beside
 * the account, in memory for the run: the person's page (with who looked at it, their visitors),
 * the impressions friends add to it, the specialties and interests its owner adds, the work record
 * its owner writes and the vest (the name and picture the owner shows strangers, with its switch);
 * the person's friend groups, which are the account's buddy lists, and contacts, which are the
 * account's buddies; and the entries of beside's Discover page. The page's likes, album, privacy
 * switches, footprints and schools are kept by BesidePersonPages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BesidePersons {

    private final BesidePart beside;
    /** Each person's visitors: user id to the time of the last visit. */
    private final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
    /** Impressions (FriendImpressData) by the person they describe. */
    private final Map<Integer, List<JsonObject>> impressions = new HashMap<Integer, List<JsonObject>>();
    /** Specialties and interests (TagSimpleInfo) by their owner. */
    private final Map<Integer, List<JsonObject>> skills = new HashMap<Integer, List<JsonObject>>(),
            labels = new HashMap<Integer, List<JsonObject>>();
    /** Work records (BesideWorkItemData) by their owner. */
    private final Map<Integer, List<JsonObject>> work = new HashMap<Integer, List<JsonObject>>();
    /** Vests (Vest) by their owner. */
    private final Map<Integer, JsonObject> vests = new HashMap<Integer, JsonObject>();
    /** The page's likes, album, privacy switches, footprints and schools. */
    private final BesidePersonPages pages;
    private int nextId = 1;
    /** People in one page of a person list. */
    private static final int PAGE = 20;

    BesidePersons(final BesidePart beside) {
        this.beside = beside;
        pages = new BesidePersonPages(beside);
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
                pages.page(person, account, request.user);
                for (String list : new String[] {"attention", "shield", "black"}) {
                    person.addProperty("is" + list, beside.places.people(request.user, list).contains(account.userId) ? 1 : 0);
                }
                person.addProperty("visitorcountall", seenBy.size());
                person.addProperty("visitorcounttoday", today(seenBy));
                List<Account> shared = contacts(account, request.user);
                JsonObject contacts = new JsonObject();
                contacts.addProperty("contact", contacts(account, null).size());
                contacts.addProperty("commoncontacts", shared.size());
                JsonArray icons = new JsonArray();
                for (Account each : shared) {
                    JsonObject icon = new JsonObject();
                    icon.addProperty("userid", each.userId);
                    icon.addProperty("sid", each.sid);
                    icon.addProperty("nickname", each.nickname);
                    icons.add(icon);
                }
                contacts.add("commoncontacticon", icons);
                // the counts of schoolmates and colleagues, for a person with schools or work records
                if (pages.schools(account).size() > 0) {
                    contacts.addProperty("school", String.valueOf(pages.schoolmates(account).size()));
                }
                if (!list(work, account.userId).isEmpty()) {
                    contacts.addProperty("colleague", String.valueOf(colleagues(account).size()));
                }
                contacts.addProperty("privacyStatus", pages.open(account.userId, BesidePersonPages.CONTACTS) ? 1 : 0);
                person.add("userinfocontact", contacts);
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
                    visitor.addProperty("time", seenBy.get(userId));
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
                JsonArray data = new JsonArray();
                data.add(impression(request.user, target, text.trim()));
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
                if (vest == null) {
                    // a person without a vest shows strangers nothing
                    vest = new JsonObject();
                    vest.addProperty("vestswitch", 0);
                }
                return vest(vest);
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
        beside.on("person/actionperson", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return actOnTag(request);
            }
        });
        beside.on("person/praiseperson", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account person = beside.server().find((int) request.number("userid", -1));
                return person == null ? BesidePart.error(BesidePart.NOT_HELD, "no such user")
                        : pages.likeTag(request, tags(request.number("type", -1), person.userId));
            }
        });
        beside.on("person/customtags", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                // the tags to choose from: each name that people gave a specialty (or interest, type 4) once
                JsonArray data = new JsonArray();
                Set<String> names = new HashSet<String>();
                for (List<JsonObject> owned : (request.number("type", 2) == 4 ? labels : skills).values()) {
                    for (JsonObject tag : owned) {
                        if (names.add(tag.get("name").getAsString())) {
                            data.add(tag);
                        }
                    }
                }
                return BesidePart.ok(data);
            }
        });
    }

    private JsonObject impression(Account author, Account target, String text) {
        JsonObject impression = new JsonObject();
        impression.addProperty("id", nextId++);
        impression.addProperty("impression", text);
        impression.addProperty("masterid", author.userId);
        impression.addProperty("userid", target.userId);
        impression.addProperty("username", author.nickname);
        // the time as BesideFriendImpressAdapter reads it: epoch milliseconds in a string
        impression.addProperty("createddatetime", String.valueOf(System.currentTimeMillis()));
        list(impressions, target.userId).add(impression);
        return impression;
    }

    /** An impression as the tag lists read it (TagSimpleInfo). */
    private static JsonObject tag(JsonObject impression) {
        JsonObject tag = new JsonObject();
        tag.add("id", impression.get("id"));
        tag.add("name", impression.get("impression"));
        tag.add("userid", impression.get("userid"));
        return tag;
    }

    /** A person's tags of a kind (type 1 impressions, 2 specialties, 4 interests) as TagSimpleInfo, or null. */
    private JsonArray tags(long type, int userId) {
        if (type == 1) {
            JsonArray tags = new JsonArray();
            for (JsonObject impression : list(impressions, userId)) {
                tags.add(tag(impression));
            }
            return tags;
        }
        return type == 2 ? array(list(skills, userId)) : type == 4 ? array(list(labels, userId)) : null;
    }

    /** The tags with their likes as the viewer sees them. */
    private JsonArray liked(JsonArray tags, Account viewer) {
        JsonArray seen = new JsonArray();
        for (int i = 0; i < tags.size(); i++) {
            seen.add(pages.liked(tags.get(i).getAsJsonObject(), viewer));
        }
        return seen;
    }

    /**
     * Adds (actiontype 0) or deletes (1, by id) a tag: type 1 an impression of the person (userid),
     * 2 a specialty and 4 an interest of the asker's own; the answer is the tag (TagSimpleInfo).
     */
    private JsonObject actOnTag(BesidePart.Request request) {
        long type = request.number("type", -1);
        Account person = type == 1 ? beside.server().find((int) request.number("userid", -1)) : request.user;
        Map<Integer, List<JsonObject>> kind = type == 1 ? impressions : type == 2 ? skills : type == 4 ? labels : null;
        if (person == null || kind == null) {
            return BesidePart.error(400, "no such person or kind of tag");
        }
        List<JsonObject> kept = list(kind, person.userId);
        JsonObject tag = null;
        if (request.number("actiontype", 0) == 1) {
            for (JsonObject item : kept) {
                if (item.get("id").getAsLong() == request.number("id", -1)) {
                    tag = item;
                }
            }
            if (tag == null) {
                return BesidePart.error(BesidePart.NOT_HELD, "no such tag");
            }
            kept.remove(tag);
        } else {
            String text = request.get("content");
            if (text == null || text.trim().isEmpty()) {
                return BesidePart.error(400, "a tag needs words");
            }
            if (type == 1) {
                tag = impression(request.user, person, text.trim());
            } else {
                tag = new JsonObject();
                tag.addProperty("id", nextId++);
                tag.addProperty("name", text.trim());
                tag.addProperty("userid", person.userId);
                kept.add(tag);
            }
        }
        JsonArray data = new JsonArray();
        data.add(type == 1 ? tag(tag) : tag);
        return BesidePart.ok(data);
    }

    /** The person's buddies; with a viewer, only those that are the viewer's buddies too. */
    private List<Account> contacts(Account person, Account viewer) {
        List<Account> contacts = new ArrayList<Account>();
        for (int userId : person.buddies.keySet()) {
            Account buddy = beside.server().find(userId);
            if (buddy != null && (viewer == null || viewer.buddies.containsKey(userId))) {
                contacts.add(buddy);
            }
        }
        return contacts;
    }

    /** The other people with a work record at one of the person's companies. */
    private List<Account> colleagues(Account person) {
        Set<String> companies = new HashSet<String>();
        for (JsonObject record : list(work, person.userId)) {
            companies.add(record.get("company").getAsString());
        }
        List<Account> people = new ArrayList<Account>();
        for (Map.Entry<Integer, List<JsonObject>> owned : work.entrySet()) {
            for (JsonObject record : owned.getValue()) {
                if (owned.getKey() != person.userId && companies.contains(record.get("company").getAsString())) {
                    people.add(beside.server().find(owned.getKey()));
                    break;
                }
            }
        }
        return people;
    }

    /**
     * person/personlist with a type. With a page, a page of SubInfoListActivity's people of the
     * person (userid): type 1 the person's buddies, 2 schoolmates, 3 colleagues and 4 the buddies
     * that the person and the asker share, while the person's contacts switch is open or the asker
     * is the person; 5, 6 and 7 the people who like the person's tag (tagid). Without a page, the
     * person's tags of that kind, as the tag screens read them.
     */
    JsonObject personList(BesidePart.Request request) {
        Account person = beside.server().find((int) request.number("userid", request.user.userId));
        long type = request.number("type", -1);
        if (person == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such user");
        }
        if (!request.params.containsKey("page")) {
            JsonArray tags = tags(type, person.userId);
            return tags == null ? BesidePart.error(400, "no such kind of tag") : BesidePart.ok(liked(tags, request.user));
        }
        boolean hidden = person.userId != request.user.userId && !pages.open(person.userId, BesidePersonPages.CONTACTS);
        List<Account> people = type >= 5 && type <= 7 ? pages.tagLikers(request.number("tagid", -1))
                : hidden ? new ArrayList<Account>() : type == 1 ? contacts(person, null) : type == 2 ? pages.schoolmates(person)
                : type == 3 ? colleagues(person) : type == 4 ? contacts(person, request.user) : new ArrayList<Account>();
        int from = (int) Math.min(people.size(), Math.max(0, request.number("page", 0)) * PAGE);
        JsonArray data = new JsonArray();
        for (Account each : people.subList(from, Math.min(people.size(), from + PAGE))) {
            data.add(beside.person(each, request.user));
        }
        return BesidePart.ok(data);
    }

    /**
     * Type 4 adds a record, 2 changes the one with the id, 1 deletes it; the answer is the owner's
     * records, the added or changed one first.
     */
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
        JsonArray data = new JsonArray();
        data.add(record);
        for (JsonObject other : records) {
            if (other != record) {
                data.add(other);
            }
        }
        return BesidePart.ok(data);
    }

    /**
     * The sections of a person's page (PersonInfoAllSubData): the broadcasts the viewer may see, the
     * footprints, the impressions, specialties (skill) and interests (label) as tags with their likes,
     * the schools and the work records.
     */
    private JsonObject information(int userId, Account viewer) {
        Account person = beside.server().find(userId);
        if (person == null) {
            return BesidePart.error(BesidePart.NOT_HELD, "no such user");
        }
        JsonObject info = new JsonObject();
        info.addProperty("dynamicnum", beside.broadcasts.count(userId, viewer));
        info.add("footprint", pages.footprint(person, viewer));
        info.add("impression", liked(tags(1, userId), viewer));
        info.add("skill", liked(tags(2, userId), viewer));
        info.add("label", liked(tags(4, userId), viewer));
        info.add("school", pages.schools(person));
        info.add("workinfo", array(list(work, userId)));
        JsonArray data = new JsonArray();
        data.add(info);
        return BesidePart.ok(data);
    }

    /**
     * The Discover page's entries (NavActModel), in groups of NavDisplay: one of each type that the
     * page shows, from the stand-in's data file (BesidePages).
     */
    private JsonObject navigation() {
        JsonObject navigation = new JsonObject();
        navigation.add("navigation", BesidePages.entries(beside.server()));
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
