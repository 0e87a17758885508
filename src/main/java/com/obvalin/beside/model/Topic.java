/*
 * Topic holds a post or comment with its counters, grouping data and attachments, which it keeps
 * in two forms: per-kind lists (videos, voices, images, or one flat attachment list) and four
 * parallel "@"-joined strings matching the topic table's text columns. changeAttarchmentToString
 * packs the lists into the strings, and changeStringToAttarchment rebuilds the lists from them. A
 * topic whose id is 0 instead has its attachments loaded from the attachment table by topicUuid.
 * Both converters work on the topic passed in rather than on this, set its fields and return that
 * same object.
 */
package com.obvalin.beside.model;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic类继承自BaseTopic
 * 
 */
public class Topic extends BaseTopic {
    private static final long serialVersionUID = 1L;

    public int comments;

    public String title;

    public String distance;

    public int ishot; // 是否热门

    public int browsers; // 浏览数

    /**
     * Comments are held as Topic objects themselves; a comment's parent is kept in parentid.
     */
    public ArrayList<Topic> commentlist = new ArrayList<Topic>();

    public int typeid;

    public int state;

    public int categroy;

    public String type;

    public GroupInfo groupinfo = new GroupInfo();

    public int page; // 从哪个页面获取的

    public long parentid;// 如果是评论，他的父Id

    public static final int TOPIC_PAGE_MAIN = 1;

    public static final int TOPIC_PAGE_PERSON = 2;

    public static final int TOPIC_PAGE_OPERATION = 3;// web运营帖子

    public static final int TOPIC_PAGE_MAIN_OPERATION = 4;// web运营帖子

    public String topicUuid;

    /**
     * datauri_all, thumburi_s_all, thumburi_m_all and type_all run in parallel: entry i of each
     * describes the same attachment, e.g. type_all "1@2" with datauri_all "a@b".
     */
    public String datauri_all;

    public String thumburi_s_all;

    public String thumburi_m_all;

    public String type_all;

    public String operateuri;// 运营URI

    public String group_info_json;

    public ArrayList<Attachment> videos = new ArrayList<Attachment>();

    public ArrayList<Attachment> images = new ArrayList<Attachment>();

    public ArrayList<Attachment> voices = new ArrayList<Attachment>();

    /**
     * Flat list used for topics with id 0, filled from the attachment table rather than sorted by
     * kind.
     */
    public List<Attachment> attachment = new ArrayList<Attachment>();

    /**
     * For a nonzero id, each entry i of type_all becomes one Attachment taking entry i of the
     * other three strings. It goes to videos when the value is 2, to images for 1 or 4, and to
     * voices for 3; any other number is dropped. Example: type_all "1@2" with datauri_all "a@b"
     * gives images [a] and videos [b]. A non-numeric type entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    public Topic changeStringToAttarchment(Context context, Topic topic) {
        // An absent or blank type_all means no attachments, so the topic comes back with its lists
        // as they were.
        if (topic.type_all == null || topic.type_all.trim().length() <= 0) {
            return topic;
        }
        ArrayList<Attachment> videos = new ArrayList<Attachment>();

        ArrayList<Attachment> voices = new ArrayList<Attachment>();

        ArrayList<Attachment> images = new ArrayList<Attachment>();

        List<Attachment> attachment = new ArrayList<Attachment>();

        String[] datauri = topic.datauri_all.split("@");
        String[] thumburi_s_all = topic.thumburi_s_all.split("@");
        String[] thumburi_m_all = topic.thumburi_m_all.split("@");
        String[] type = topic.type_all.split("@");

        if (topic.id == 0) {// 广播
            List tmp = queryAttachmentByBroadUuid(context, topic.topicUuid);
            for (Object obj : tmp) {
                // The query returns a raw List, so each element is checked before the cast, and
                // nulls or other types are skipped.
                if (obj != null && obj instanceof Attachment) {
                    attachment.add((Attachment) obj);
                }
            }
            topic.attachment = attachment;
        } else {
            if (type == null || type.length <= 0) {
                return topic;
            }
            for (int i = 0; i < type.length; i++) {
                Attachment attachment2 = new Attachment();
                int value = Integer.parseInt(type[i]);
                attachment2.type = (byte) value;
                attachment2.datauri = datauri[i];
                attachment2.thumburi_s = thumburi_s_all[i];
                attachment2.thumburi_m = thumburi_m_all[i];
                if (value == 2) {
                    videos.add(attachment2);
                } else if (value == 1 || value == 4) {
                    images.add(attachment2);
                } else if (value == 3) {
                    voices.add(attachment2);
                }
            }
            // Fresh lists replace the old ones, so a kind with no entries ends up empty instead of
            // keeping earlier items.
            topic.videos = videos;
            topic.voices = voices;
            topic.images = images;
        }

        return topic;
    }

    /**
     * Selects rows through the content resolver with the filter broadcastUuid=?, leaving the other
     * arguments null. String.valueOf turns a null uuid into the text "null", which then becomes
     * the value matched.
     */
    private List queryAttachmentByBroadUuid(Context context, String broadUuid) {
        String[] params = { String.valueOf(broadUuid) };
        String condition = "broadcastUuid=? ";
        return HappySQL.sql2VOList(
                context.getContentResolver(),
                BesideContract.AttachmentDB.CONTENT_URI,
                Attachment.class,
                null,
                condition, params, null);
    }

    /**
     * Appends videos, then voices, then images, putting "@" after each entry, and then strips the
     * final separator. Two type-1 images "a" and "b" give datauri_all "a@b" and type_all "1@1".
     * The order by kind is lost, but changeStringToAttarchment regroups entries by their type
     * value.
     */
    public Topic changeAttarchmentToString(Topic topic) {

        StringBuffer type_all = new StringBuffer();
        StringBuffer datauri_all = new StringBuffer();
        StringBuffer thumburi_s_all = new StringBuffer();
        StringBuffer thumburi_m_all = new StringBuffer();

        if (topic.videos != null && topic.videos.size() > 0) {
            for (int i = 0; i < topic.videos.size(); i++) {
                Attachment attachment = topic.videos.get(i);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        if (topic.voices != null && topic.voices.size() > 0) {
            for (int i = 0; i < topic.voices.size(); i++) {
                Attachment attachment = topic.voices.get(i);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        if (topic.images != null && topic.images.size() > 0) {
            for (int i = 0; i < topic.images.size(); i++) {
                Attachment attachment = topic.images.get(i);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        // The flat list feeds the strings only when no kind list gave entries, and it uses the
        // local file and local thumbnail URIs; thumburi_s_all stays empty on this path.
        if (TextUtils.isEmpty(datauri_all)
                && TextUtils.isEmpty(thumburi_s_all)
                && TextUtils.isEmpty(thumburi_m_all)) {
            // 广播
            if (topic.attachment != null && topic.attachment.size() > 0) {

                int count = topic.attachment.size();
                for (int i = 0; i < count; i++) {
                    Attachment attachment = topic.attachment.get(i);
                    datauri_all.append(attachment.localAttachmentUri).append("@");
                    thumburi_m_all.append(attachment.localThumbUri).append("@");
                    type_all.append(attachment.type).append("@");
                }

            }

        }
        // Each buffer is trimmed only when it is non-empty, so a topic with no attachments ends
        // with all four fields set to empty strings, not null.
        if (!TextUtils.isEmpty(datauri_all)) {
            datauri_all.deleteCharAt(datauri_all.length() - 1);
        }
        if (!TextUtils.isEmpty(thumburi_s_all)) {
            thumburi_s_all.deleteCharAt(thumburi_s_all.length() - 1);
        }
        if (!TextUtils.isEmpty(thumburi_m_all)) {
            thumburi_m_all.deleteCharAt(thumburi_m_all.length() - 1);
        }

        if (!TextUtils.isEmpty(type_all)) {
            type_all.deleteCharAt(type_all.length() - 1);
        }
        topic.datauri_all = String.valueOf(datauri_all);
        topic.thumburi_s_all = String.valueOf(thumburi_s_all);
        topic.thumburi_m_all = String.valueOf(thumburi_m_all);
        topic.type_all = String.valueOf(type_all);

        return topic;

    }

    @Override
    public String toString() {
        return "Topic [comments=" + comments + ", title=" + title + ", distance=" + distance
                + ", ishot=" + ishot + ", browsers=" + browsers + ", commentlist=" + commentlist
                + ", typeid=" + typeid + ", state=" + state + ", categroy=" + categroy + ", type="
                + type + ", page=" + page + ", parentid=" + parentid + ", topicUuid=" + topicUuid
                + ", datauri_all=" + datauri_all + ", thumburi_s_all=" + thumburi_s_all
                + ", thumburi_m_all=" + thumburi_m_all + ", type_all=" + type_all
                + ", operateuri=" + operateuri + ", groupinfo=" + groupinfo + ", group_info_json="
                + group_info_json + "]";
    }

}
