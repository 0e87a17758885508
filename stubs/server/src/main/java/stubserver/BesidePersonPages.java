/*
 * Part of the stand-in for the messaging servers: what the beside module keeps of a person's page
 * beside BesidePersons, in memory for the run: the likes of the page (person/praise, listed by
 * person/favorlist) and of the page's tags (person/praiseperson), the album's pictures, the two
 * privacy switches (type 1 the contacts, 2 the footprints, both open until their owner closes
 * them), the footprints, which are the places that the person posted at, the schools that the data
 * file schools.txt gives accounts, and the address book that a person uploads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BesidePersonPages {

    /** The privacy switches' types. */
    static final int CONTACTS = 1, FOOTPRINTS = 2;
    /** Pictures in an album at most, as the page's gallery offers. */
    private static final int ALBUM = 15;
    /** People in one page of a like list. */
    private static final int PAGE = 20;

    /** One like of a person's page. */
    private static class Like {
        int from, to;
        long time;
    }

    private final BesidePart beside;
    /** The likes of pages, oldest first. */
    private final List<Like> likes = new ArrayList<Like>();
    /** The likes of tags by the tag's id: each liker with the like's id. */
    private final Map<Long, Map<Integer, Integer>> tagLikes = new HashMap<Long, Map<Integer, Integer>>();
    /** The album's picture addresses by owner. */
    private final Map<Integer, List<String>> albums = new HashMap<Integer, List<String>>();
    /** The privacy switches by owner: {contacts, footprints}, 1 open and 0 closed. */
    private final Map<Integer, int[]> switches = new HashMap<Integer, int[]>();
    /** Schools (BesideEduItemData) by mobile number, from schools.txt. */
    private final Map<String, JsonArray> schools = new HashMap<String, JsonArray>();
    /** Each person's uploaded address book, the names and numbers as the upload gave them. */
    private final Map<Integer, JsonArray> addressBooks = new HashMap<Integer, JsonArray>();
    private int nextLikeId = 1;

    BesidePersonPages(final BesidePart beside) {
        this.beside = beside;
        try {
            readSchools();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        beside.on("person/praise", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return like(request);
            }
        });
        beside.on("person/favorlist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return likers(request);
            }
        });
        beside.on("person/uploadalbumimage", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return addPictures(request);
            }
        });
        beside.on("person/dellbumimage", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return album(request.user.userId).remove(request.get("imageurl")) ? BesidePart.ok()
                        : BesidePart.error(BesidePart.NOT_HELD, "no such picture in the album");
            }
        });
        beside.on("person/getprivacyswitch", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                int type = (int) request.number("type", -1);
                if (type != CONTACTS && type != FOOTPRINTS) {
                    return BesidePart.error(400, "no such switch");
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("privacyswitch", open(request.user.userId, type) ? 1 : 0);
                JsonArray data = new JsonArray();
                data.add(bean);
                return BesidePart.ok(data);
            }
        });
        beside.on("person/setprivacyswitch", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                int type = (int) request.number("type", -1);
                long state = request.number("switch", -1);
                if ((type != CONTACTS && type != FOOTPRINTS) || (state != 0 && state != 1)) {
                    return BesidePart.error(400, "no such switch or state");
                }
                switches(request.user.userId)[type - 1] = (int) state;
                return BesidePart.ok();
            }
        });
        beside.on("person/footprint", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account person = beside.server().find((int) request.number("uid", request.user.userId));
                if (person == null) {
                    return BesidePart.error(BesidePart.NOT_HELD, "no such user");
                }
                return BesidePart.ok(footprints(person, request.user));
            }
        });
        beside.on("person/getschool", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                Account person = beside.server().find((int) request.number("uid", request.user.userId));
                return person == null ? BesidePart.error(BesidePart.NOT_HELD, "no such user") : BesidePart.ok(schools(person));
            }
        });
        beside.on("contackts/contacktslist", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                try {
                    addressBooks.put(request.user.userId, JsonParser.parseString(request.get("contacts")).getAsJsonArray());
                } catch (RuntimeException e) {
                    return BesidePart.error(400, "no list of contacts");
                }
                return BesidePart.ok();
            }
        });
        beside.on("contact/clearcache", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                // the stand-in reads the uploaded address book where it is kept: there is no copy to forget
                return BesidePart.ok();
            }
        });
    }

    // ---- likes ----

    /** Likes the person (uid) once a day. */
    private JsonObject like(BesidePart.Request request) {
        Account person = beside.server().find((int) request.number("uid", -1));
        if (person == null || person.userId == request.user.userId) {
            return BesidePart.error(400, "no such person to like");
        }
        if (likedToday(request.user.userId, person.userId)) {
            // the code PersonalPageActivity reads as the day's limit
            return BesidePart.error(213, "liked today already");
        }
        Like like = new Like();
        like.from = request.user.userId;
        like.to = person.userId;
        like.time = System.currentTimeMillis();
        likes.add(like);
        return BesidePart.ok();
    }

    private boolean likedToday(int from, int to) {
        for (Like like : likes) {
            if (like.from == from && like.to == to && like.time >= midnight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The person's (userid) likers (active 0) or the people the person liked (1), newest first, one
     * row each with its last like, the page after the row with the offset; with the count of likes.
     */
    private JsonObject likers(BesidePart.Request request) {
        int userId = (int) request.number("userid", request.user.userId);
        boolean given = request.number("active", 0) == 1;
        long offset = request.number("offset", Long.MAX_VALUE);
        Map<Integer, Integer> rows = new LinkedHashMap<Integer, Integer>();
        int count = 0;
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like like = likes.get(i);
            if ((given ? like.from : like.to) == userId) {
                count++;
                int other = given ? like.to : like.from;
                if (!rows.containsKey(other)) {
                    rows.put(other, i + 1);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> row : rows.entrySet()) {
            if (row.getValue() < offset && list.size() < PAGE) {
                Account other = beside.server().find(row.getKey());
                JsonObject person = beside.person(other, request.user);
                person.addProperty("offset", row.getValue());
                person.addProperty("time", likes.get(row.getValue() - 1).time);
                person.addProperty("praisercountall", likesOf(other.userId, false));
                person.addProperty("praisercounttoday", likesOf(other.userId, true));
                list.add(person);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("praisercount", count);
        page.add("praiserlist", list);
        JsonArray data = new JsonArray();
        data.add(page);
        return BesidePart.ok(data);
    }

    private int likesOf(int userId, boolean today) {
        int count = 0;
        for (Like like : likes) {
            if (like.to == userId && (!today || like.time >= midnight())) {
                count++;
            }
        }
        return count;
    }

    /** Adds the page's like counts and album to the person as person/personinfo gives it. */
    void page(JsonObject person, Account account, Account viewer) {
        person.addProperty("praisercountall", likesOf(account.userId, false));
        person.addProperty("praisercounttoday", likesOf(account.userId, true));
        person.addProperty("ispraisedtoday", likedToday(viewer.userId, account.userId) ? 1 : 0);
        JsonArray album = new JsonArray();
        for (String url : album(account.userId)) {
            album.add(url);
        }
        person.add("albumurl", album);
    }

    /** A copy of the tag (TagSimpleInfo) with its likes as the viewer sees them. */
    JsonObject liked(JsonObject tag, Account viewer) {
        JsonObject seen = tag.deepCopy();
        Map<Integer, Integer> likers = tagLikes.get(tag.get("id").getAsLong());
        Integer mine = likers == null ? null : likers.get(viewer.userId);
        seen.addProperty("praisenum", likers == null ? 0 : likers.size());
        seen.addProperty("praisestate", mine != null ? 1 : 0);
        seen.addProperty("praiseid", mine != null ? mine : 0);
        return seen;
    }

    /** The people who like the tag, in the order they liked it. */
    List<Account> tagLikers(long tagId) {
        List<Account> people = new ArrayList<Account>();
        Map<Integer, Integer> likers = tagLikes.get(tagId);
        for (int userId : likers == null ? new ArrayList<Integer>() : likers.keySet()) {
            people.add(beside.server().find(userId));
        }
        return people;
    }

    /** Likes (actiontype 0) or takes back the like of (1) the tag among the person's tags. */
    JsonObject likeTag(BesidePart.Request request, JsonArray tags) {
        long id = request.number("id", -1);
        for (int i = 0; tags != null && i < tags.size(); i++) {
            JsonObject tag = tags.get(i).getAsJsonObject();
            if (tag.get("id").getAsLong() == id) {
                Map<Integer, Integer> likers = tagLikes.get(id);
                if (likers == null) {
                    likers = new LinkedHashMap<Integer, Integer>();
                    tagLikes.put(id, likers);
                }
                if (request.number("actiontype", 0) == 1) {
                    likers.remove(request.user.userId);
                } else if (!likers.containsKey(request.user.userId)) {
                    likers.put(request.user.userId, nextLikeId++);
                }
                JsonArray data = new JsonArray();
                data.add(liked(tag, request.user));
                return BesidePart.ok(data);
            }
        }
        return BesidePart.error(BesidePart.NOT_HELD, "no such tag");
    }

    // ---- album ----

    private List<String> album(int userId) {
        List<String> album = albums.get(userId);
        if (album == null) {
            album = new ArrayList<String>();
            albums.put(userId, album);
        }
        return album;
    }

    /** Keeps the uploaded pictures in the user's album, served as attachments; answers each as Attachment. */
    private JsonObject addPictures(BesidePart.Request request) {
        List<String> album = album(request.user.userId);
        if (request.files.isEmpty() || album.size() + request.files.size() > ALBUM) {
            return BesidePart.error(400, "no picture, or the album is full");
        }
        JsonArray data = new JsonArray();
        for (byte[] picture : request.files.values()) {
            String url = beside.broadcasts.keep(request.user, picture);
            album.add(url);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("type", 4);
            attachment.addProperty("datauri", url);
            attachment.addProperty("thumburi_m", url);
            attachment.addProperty("thumburi_s", url);
            attachment.addProperty("size", picture.length);
            data.add(attachment);
        }
        return BesidePart.ok(data);
    }

    // ---- privacy and footprints ----

    private int[] switches(int userId) {
        int[] states = switches.get(userId);
        if (states == null) {
            states = new int[] {1, 1};
            switches.put(userId, states);
        }
        return states;
    }

    /** Whether the person's switch of the type (CONTACTS, FOOTPRINTS) is open. */
    boolean open(int userId, int type) {
        return switches(userId)[type - 1] == 1;
    }

    /** The places the person posted at (FootPrint), oldest first; none for others while the switch is closed. */
    private JsonArray footprints(Account person, Account viewer) {
        JsonArray footprints = new JsonArray();
        if (person.userId != viewer.userId && !open(person.userId, FOOTPRINTS)) {
            return footprints;
        }
        for (JsonObject post : beside.broadcasts.postedBy(person)) {
            if (post.has("lat") && post.has("longt")) {
                JsonObject footprint = new JsonObject();
                footprint.add("id", post.get("broadid"));
                footprint.addProperty("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(post.get("time").getAsLong())));
                footprint.addProperty("name", post.has("markername") ? post.get("markername").getAsString() : "");
                footprint.add("lat", post.get("lat"));
                footprint.add("longt", post.get("longt"));
                footprints.add(footprint);
            }
        }
        return footprints;
    }

    /** The footprint section of the person's page (FootPrintData): shown while the switch is open. */
    JsonObject footprint(Account person, Account viewer) {
        JsonObject footprint = new JsonObject();
        footprint.addProperty("footprintstate", open(person.userId, FOOTPRINTS) ? 1 : 0);
        footprint.addProperty("footprintnum", footprints(person, viewer).size());
        return footprint;
    }

    // ---- schools ----

    /** schools.txt: a mobile number, the school's name, the degree and the year of joining, tab-separated. */
    private void readSchools() throws IOException {
        int id = 1;
        for (String[] row : Server.rows("schools.txt")) {
            JsonObject school = new JsonObject();
            school.addProperty("id", id++);
            school.addProperty("schoolname", row[1].trim());
            school.addProperty("degree", row[2].trim());
            school.addProperty("joinyear", row[3].trim());
            JsonArray own = schools.get(row[0].trim());
            if (own == null) {
                own = new JsonArray();
                schools.put(row[0].trim(), own);
            }
            own.add(school);
        }
    }

    /** The person's schools (BesideEduItemData). */
    JsonArray schools(Account person) {
        JsonArray own = schools.get(person.mobile);
        return own == null ? new JsonArray() : own.deepCopy();
    }

    /** The other people who went to one of the person's schools. */
    List<Account> schoolmates(Account person) {
        Set<String> names = new HashSet<String>();
        JsonArray own = schools(person);
        for (int i = 0; i < own.size(); i++) {
            names.add(own.get(i).getAsJsonObject().get("schoolname").getAsString());
        }
        List<Account> people = new ArrayList<Account>();
        for (Account other : beside.server().accounts()) {
            JsonArray theirs = schools(other);
            for (int i = 0; other != person && i < theirs.size(); i++) {
                if (names.contains(theirs.get(i).getAsJsonObject().get("schoolname").getAsString())) {
                    people.add(other);
                    break;
                }
            }
        }
        return people;
    }

    private static long midnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis();
    }
}
