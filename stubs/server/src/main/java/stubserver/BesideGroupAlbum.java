/*
 * Part of the stand-in for the messaging servers: a beside group's photo album, computed from the
 * pictures of the group's posts and the covers uploaded for it. group/photoalbum lists them by day (DateAndPhotos),
 * the newest day first, a page of days before begintime (0: from today); group/photoalbumoneday
 * lists one day's pictures (GroupOnedayPhotos), those of posts before lastbid when it names one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BesideGroupAlbum {

    /** Days in one page of the album. */
    private static final int DAYS = 10;

    private final BesidePart beside;

    BesideGroupAlbum(final BesidePart beside) {
        this.beside = beside;
        beside.on("group/photoalbum", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                long before = request.number("begintime", 0);
                JsonArray data = new JsonArray();
                int days = 0;
                for (Map.Entry<Long, List<JsonObject>> day : days(request.get("groupuri")).entrySet()) {
                    if (before > 0 && day.getKey() >= before) {
                        continue;
                    }
                    if (days++ < DAYS) {
                        JsonObject item = new JsonObject();
                        item.addProperty("time", day.getKey());
                        item.add("photos", pictures(day.getValue(), 0));
                        data.add(item);
                    }
                }
                JsonObject answer = BesidePart.ok(data);
                answer.addProperty("groupuri", request.get("groupuri"));
                answer.addProperty("more", days > DAYS ? 1 : 0);
                return answer;
            }
        });
        beside.on("group/photoalbumoneday", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                List<JsonObject> posts = days(request.get("groupuri")).get(dayOf(request.number("time", 0)));
                JsonObject answer = BesidePart.ok(posts == null ? new JsonArray() : pictures(posts, request.number("lastbid", 0)));
                answer.addProperty("more", 0);
                return answer;
            }
        });
    }

    /**
     * The group's pictures by the start of their day, the newest day and picture first: those of
     * its posts (a shared post's are those of the post it shares), each with its post's id as
     * attachmentid, and its covers, with attachmentid 0.
     */
    private Map<Long, List<JsonObject>> days(String groupuri) {
        List<JsonObject> pictures = new ArrayList<JsonObject>();
        for (BesideBroadcasts.Broadcast broadcast : beside.broadcasts.all()) {
            JsonElement images = broadcast.fields.get("images");
            JsonElement cards = broadcast.fields.get("cards");
            if (images == null && cards != null && cards.getAsJsonArray().size() > 0
                    && cards.getAsJsonArray().get(0).getAsJsonObject().has("sourcedata")) {
                images = cards.getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("sourcedata").get("images");
            }
            if (groupuri == null || !groupuri.equals(broadcast.groupuri) || images == null || !images.isJsonArray()) {
                continue;
            }
            for (JsonElement image : images.getAsJsonArray()) {
                JsonObject picture = image.getAsJsonObject().deepCopy();
                picture.addProperty("attachmentid", broadcast.id);
                picture.addProperty("time", broadcast.time);
                pictures.add(picture);
            }
        }
        List<JsonObject> covers = beside.places.covers.get(groupuri);
        pictures.addAll(covers == null ? new ArrayList<JsonObject>() : covers);
        Collections.sort(pictures, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        Map<Long, List<JsonObject>> days = new LinkedHashMap<Long, List<JsonObject>>();
        for (JsonObject picture : pictures) {
            long day = dayOf(picture.get("time").getAsLong());
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<JsonObject>());
            }
            days.get(day).add(picture);
        }
        return days;
    }

    private static long dayOf(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The pictures, or when lastbid names a post those of older posts only. */
    private static JsonArray pictures(List<JsonObject> pictures, long lastbid) {
        JsonArray data = new JsonArray();
        for (JsonObject picture : pictures) {
            long post = picture.get("attachmentid").getAsLong();
            if (lastbid <= 0 || (post > 0 && post < lastbid)) {
                data.add(picture);
            }
        }
        return data;
    }
}
