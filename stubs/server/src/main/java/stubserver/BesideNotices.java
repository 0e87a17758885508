/*
 * Part of the stand-in for the messaging servers: what the beside module tells a person about
 * posts related to them (comment/relatedmeall: the comments and praises on their posts and the
 * replies to their comments, as NoticeData, newest first), and the reports people make on posts
 * and comments (broadcast/report, group/report), kept in memory for the run.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class BesideNotices {

    /** Notices in one page of the bell's list. */
    private static final int PAGE = 20;

    private final BesidePart beside;
    /** The reports made, each with its reporter, post, comment, reason and words. */
    private final List<JsonObject> reports = new ArrayList<JsonObject>();

    BesideNotices(final BesidePart beside) {
        this.beside = beside;
        beside.on("comment/relatedmeall", new BesidePart.Route() {
            @Override
            public JsonObject answer(BesidePart.Request request) {
                return relatedTo(request);
            }
        });
        for (String path : new String[] {"broadcast/report", "group/report"}) {
            beside.on(path, new BesidePart.Route() {
                @Override
                public JsonObject answer(BesidePart.Request request) {
                    return report(request);
                }
            });
        }
    }

    /** Keeps a report on a post or on one of its comments. */
    private JsonObject report(BesidePart.Request request) {
        BesideBroadcasts.Broadcast broadcast = beside.broadcasts.get(request.number("bid", -1));
        // a report on the post itself names the post as its commentid
        long commentId = broadcast == null || request.number("commentid", 0) == broadcast.id ? 0 : request.number("commentid", 0);
        if (broadcast == null || (commentId != 0 && comment(broadcast, commentId) == null)) {
            return BesideBroadcasts.gone();
        }
        JsonObject report = new JsonObject();
        report.addProperty("reporter", request.user.userId);
        report.addProperty("bid", broadcast.id);
        report.addProperty("commentid", commentId);
        report.addProperty("reason", request.number("reason", 0));
        report.addProperty("content", request.get("content") == null ? "" : request.get("content"));
        reports.add(report);
        return BesidePart.ok();
    }

    private static JsonObject comment(BesideBroadcasts.Broadcast broadcast, long id) {
        for (JsonObject comment : broadcast.comments) {
            if (comment.get("id").getAsLong() == id) {
                return comment;
            }
        }
        return null;
    }

    /**
     * Others' comments and praises on the user's posts (subtypes 2 and 11) and others' replies to
     * the user's comments (3), newest first; page 0 is the newest, a later page those older than
     * the given posttime and commentid.
     */
    private JsonObject relatedTo(BesidePart.Request request) {
        int me = request.user.userId;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (BesideBroadcasts.Broadcast broadcast : beside.broadcasts.all()) {
            for (JsonObject comment : broadcast.comments) {
                int by = comment.get("userid").getAsInt();
                JsonObject parent = comment(broadcast, comment.get("parentid").getAsLong());
                boolean replyToMe = parent != null && parent.get("userid").getAsInt() == me;
                if (by != me && (replyToMe || broadcast.author == me)) {
                    JsonObject notice = notice(broadcast, replyToMe ? 3 : 2, by, comment.get("time").getAsLong());
                    notice.add("content", comment.get("content"));
                    notice.add("commentid", comment.get("id"));
                    notice.add("parentid", comment.get("parentid"));
                    found.add(notice);
                }
            }
            if (broadcast.author == me) {
                for (Map.Entry<Integer, Long> praise : broadcast.praised.entrySet()) {
                    if (praise.getKey() != me) {
                        JsonObject notice = notice(broadcast, 11, praise.getKey(), praise.getValue());
                        notice.addProperty("content", "liked your post");
                        found.add(notice);
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(b.get("mposttime").getAsLong(), a.get("mposttime").getAsLong());
                return byTime != 0 ? byTime : Long.compare(b.get("commentid").getAsLong(), a.get("commentid").getAsLong());
            }
        });
        long before = request.number("posttime", 0), beforeComment = request.number("commentid", 0);
        JsonArray data = new JsonArray();
        for (JsonObject notice : found) {
            long time = notice.get("mposttime").getAsLong();
            boolean older = time < before || (time == before && notice.get("commentid").getAsLong() < beforeComment);
            if ((request.number("page", 0) == 0 || older) && data.size() < PAGE) {
                data.add(notice);
            }
        }
        JsonObject answer = BesidePart.ok(data);
        answer.addProperty("more", found.size() > data.size() ? 1 : 0);
        return answer;
    }

    /** A notice about the post, by the person who acted on it, at that time. */
    private JsonObject notice(BesideBroadcasts.Broadcast broadcast, int subtype, int by, long time) {
        Account actor = beside.server().find(by);
        JsonObject notice = new JsonObject();
        notice.addProperty("subtype", subtype);
        notice.addProperty("type", String.valueOf(subtype));
        notice.addProperty("relatedtype", 2);
        notice.addProperty("postid", broadcast.id);
        notice.addProperty("mauthorid", broadcast.author);
        notice.addProperty("postuid", by);
        notice.addProperty("author", actor.nickname);
        notice.addProperty("mposttime", time);
        notice.addProperty("commentid", 0);
        notice.addProperty("parentid", 0);
        JsonElement words = broadcast.fields.get("content");
        notice.addProperty("msourcecontent", words == null || words.isJsonNull() ? "" : words.getAsString());
        JsonElement images = broadcast.fields.get("images");
        notice.add("attachment", images == null ? new JsonArray() : images.deepCopy());
        if (broadcast.groupuri != null) {
            notice.addProperty("groupuri", broadcast.groupuri);
        }
        notice.addProperty("posttype", 1);
        return notice;
    }
}
