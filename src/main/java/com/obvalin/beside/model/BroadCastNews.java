/*
 * Broadcast record stored by ORMLite in the table dynamic. Scalar fields map to columns, but the
 * nine nested lists (media, attachments, cards, praises, mentions, participants, comments) have no
 * column and reach the database only through their matching json_ string columns. list2json must
 * run before a save and json2List after a load for the lists to survive a round trip. clone copies
 * the object and gives the copy its own card objects. resetValue carries local file paths from
 * another instance onto this one's media, matched by thumbnail uri.
 */
package com.obvalin.beside.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "dynamic")
public class BroadCastNews extends BaseData implements Serializable, Cloneable {
    /** 所属页标记 */
    @DatabaseField
    public int broadcastBelong;
    /** 请求返回标记 */
    @DatabaseField
    public int sendRequestBelong;
    @DatabaseField
    public int isattention;

    // 广播类型1:语音;2:视频;3:图片
    @DatabaseField
    public int broadcasttype;
    @DatabaseField
    public int categroy;

    @DatabaseField
    public String content;
    @DatabaseField
    public String groups; // 群组id数组
    @DatabaseField
    public String friendgroups; // 好友当成一个群来发

    @DatabaseField
    public String markername;

    /**
     * 广播的地理位置
     * 单位:度
     */
    @DatabaseField
    public double lat;
    /**
     * Longitude paired with lat, in the same unit.
     */
    @DatabaseField
    public double longt;

    /**
     * 阅读范围0:微聊内圈;1;公开
     */
    @DatabaseField
    public int range;
    @DatabaseField
    public String grouprange;

    /**
     * 权限:群评论权限0为所有群成员，1为管理员和群主
     */
    @DatabaseField
    public int permission;

    @DatabaseField
    public String datauri_all;
    @DatabaseField
    public String type_all;

    @DatabaseField
    public String uri;
    @DatabaseField
    public String thumburi_m_all;
    @DatabaseField
    public String thumburi_s_all;

    /**
     * 消息的实际大小单位:byte
     */
    @DatabaseField
    public long length;

    /**
     * 语音100~16000:语音图片，视频非0的采样率
     */
    @DatabaseField
    public int bitrate;

    /**
     * 获取的数据是否为自己发射的数据
     */
    @DatabaseField
    public byte isown;

    @DatabaseField
    public String image_height;
    @DatabaseField
    public String image_width;

    // -----------------数组处理-----------------------//
    public List<Attachment> videos = new ArrayList<Attachment>();
    /**
     * Like videos above, this list and the ones below are not columns and start empty, so a row
     * just read from the database shows no media, cards or comments until json2List has run.
     */
    public List<Attachment> images = new ArrayList<Attachment>();
    public List<Attachment> voices = new ArrayList<Attachment>();
    public List<Attachment> attachment = new ArrayList<Attachment>();
    public List<ShareCards> cards = new ArrayList<ShareCards>();
    public List<PraisesData> praises = new ArrayList<PraisesData>();
    public List<AtModel> atfriendlist = new ArrayList<AtModel>();
    public List<PraisesData> participants = new ArrayList<PraisesData>();
    public List<Comment> commentlist = new ArrayList<Comment>();
    /** 广播对应的评论总数 */
    @DatabaseField
    public int comments;
    /** 广播当前点赞状态 */
    @DatabaseField
    public int praisecount;
    /** 广播的当前的参与人 */
    @DatabaseField
    public int participantcount;
    
    @DatabaseField
    public int ispraise;

    /**
     * 广播在服务器中的id
     */
    @DatabaseField
    public long broadid;

    @DatabaseField
    public int state;

    @DatabaseField
    public int syncfriend;

    /**
     * 根据time来获取发布成功的广播
     */
    @DatabaseField
    public long time;
    @DatabaseField
    public long userid;
    @DatabaseField
    public String sid;
    /**
     * 0:普通广播;1:营销;2:新闻;3:搜索;4陌生人;7:群广播；8（群评论）
     */
    @DatabaseField
    public byte broadtype;

    /**
     * 用于标记没有登陆之前
     */
    @DatabaseField
    public long login_user_id;
    @DatabaseField
    public String portraituri;
    @DatabaseField
    public String username;
    @DatabaseField
    public long groupid;
    @DatabaseField
    public long grouplogicpool;
    @DatabaseField
    public String groupname;
    /**
     * Starts at -1 rather than 0 when the source never sets it.
     */
    @DatabaseField
    public long markerid = -1L;

    @DatabaseField
    public String startime;
    @DatabaseField
    public int istop;
    @DatabaseField
    public int iscontactbroadcast;
    /**
     * 用于标识广播id唯一标示
     */
    @DatabaseField
    public String broadcastUuid;
    @DatabaseField
    public String bdrange;// fordd
    @DatabaseField
    public String groupbdrange;//groupfordd
    /**
     * 匿名uid
     */
    @DatabaseField
    public String anonymousuid;
    @DatabaseField
    public int anonymous;
    @DatabaseField
    public String isfriend;
    /**
     * 额外字段
     */
    @DatabaseField
    public int broadcastResult;//-1,成功，0：加黑，1，屏蔽，2,注销，3，删除
    @DatabaseField
    public String distance;
    @DatabaseField
    public String groupuri;
    @DatabaseField
    public int isblack;//0:未加黑，1：加黑
    @DatabaseField
    public int isshield;//0:未屏蔽，1：屏蔽
    @DatabaseField
    public int from_person_or_group;//0:来自个人登陆发送时间坐标，1：来自群登陆发送时间坐标；
    @DatabaseField
    public String markerAddress;

    /**
     * JSON copy of commentlist, written by list2json and read by json2List; the json_ columns
     * below follow the same pattern, with json_at holding atfriendlist.
     */
    @DatabaseField
    public String json_comment;
    @DatabaseField
    public String json_videos;
    @DatabaseField
    public String json_images;
    @DatabaseField
    public String json_voices;
    @DatabaseField
    public String json_attachment;
    @DatabaseField
    public String json_cards;
    @DatabaseField
    public String json_praises;
    @DatabaseField
    public String json_at;
    @DatabaseField
    public String json_participants;

    /**
     * Recreates commentlist if it was set to null and skips a null comment, so callers need no
     * checks; the same comment added twice is stored twice.
     */
    public void addComment(Comment comment) {
        if (commentlist == null) {
            commentlist = new ArrayList<Comment>();
        }
        if (comment != null) {
            commentlist.add(comment);
        }
    }

    /**
     * Copies through super.clone, then swaps cards for a new list of ShareCards clones so the
     * copy's cards can change without touching the original. This happens only when cards is
     * non-empty; otherwise cards and every other list stay as super.clone made them. A
     * CloneNotSupportedException is printed and null is returned instead.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BroadCastNews bn = null;
        try {
            bn = (BroadCastNews)super.clone();
            List<ShareCards> li = new ArrayList<ShareCards>();
            if (bn.cards != null && !bn.cards.isEmpty()) {
                for (ShareCards sc : bn.cards) {
                    li.add((ShareCards)sc.clone());
                }
                bn.cards = li;
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bn;
    }

    /**
     * list to json 
     * json 2 list
     */
    public String comment2Json() {
        // Gson writes an empty list as [] and a null list as the string null.
        return new Gson().toJson(commentlist);
    }

    /**
     * Gson returns null for a null json_comment and throws JsonSyntaxException for malformed text;
     * each other json2 method behaves the same for its own column.
     */
    public List<Comment> json2Comment() {
        return new Gson().fromJson(json_comment, new TypeToken<List<Comment>>() {
        }.getType());
    }

    public String videos2Json() {
        return new Gson().toJson(videos);
    }

    public List<Attachment> json2Videos() {
        return new Gson().fromJson(json_videos, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public String images2Json() {
        return new Gson().toJson(images);
    }

    public List<Attachment> json2Images() {
        return new Gson().fromJson(json_images, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public String voices2Json() {
        return new Gson().toJson(voices);
    }

    public List<Attachment> json2Voices() {
        return new Gson().fromJson(json_voices, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public String attachment2Json() {
        return new Gson().toJson(attachment);
    }

    public List<Attachment> json2Attachment() {
        return new Gson().fromJson(json_attachment, new TypeToken<List<Attachment>>() {
        }.getType());
    }

    public String cards2Json() {
        return new Gson().toJson(cards);
    }

    public List<ShareCards> json2Cards() {
        return new Gson().fromJson(json_cards, new TypeToken<List<ShareCards>>() {
        }.getType());
    }

    public String praises2Json() {
        return new Gson().toJson(praises);
    }

    public List<PraisesData> json2Praises() {
        return new Gson().fromJson(json_praises, new TypeToken<List<PraisesData>>() {
        }.getType());
    }

    public String atfriendlist2Json() {
        return new Gson().toJson(atfriendlist);
    }

    public List<AtModel> json2Atfriendlist() {
        return new Gson().fromJson(json_at, new TypeToken<List<AtModel>>() {
        }.getType());
    }

    public String participants2Json() {
        return new Gson().toJson(participants);
    }

    public List<PraisesData> json2Participants() {
        return new Gson().fromJson(json_participants, new TypeToken<List<PraisesData>>() {
        }.getType());
    }

    /**
     * Overwrites all nine json_ columns from the current lists on each call, so it must run after
     * the last list change and before the row is saved.
     */
    public void list2json() {
        this.json_comment = this.comment2Json();
        this.json_videos = this.videos2Json();
        this.json_images = this.images2Json();
        this.json_voices = this.voices2Json();
        this.json_attachment = this.attachment2Json();
        this.json_cards = this.cards2Json();
        this.json_praises = this.praises2Json();
        this.json_at = this.atfriendlist2Json();
        this.json_participants = this.participants2Json();
    }

    /**
     * Appends to the lists rather than replacing them, so a second call, or a call on lists that
     * already hold items, duplicates entries; for example json_images holding two items adds two
     * Attachment objects each time. Columns that were never written give null from Gson and are
     * skipped. Every list field must be non-null here, since addAll is called on it directly.
     */
    public void json2List() {
        List<Comment> comments = this.json2Comment();
        if (comments != null) {
            this.commentlist.addAll(comments);
        }
        List<Attachment> videos = this.json2Videos();
        if (videos != null) {
            this.videos.addAll(videos);
        }
        List<Attachment> images = this.json2Images();
        if (images != null) {
            this.images.addAll(images);
        }
        List<Attachment> voices = this.json2Voices();
        if (voices != null) {
            this.voices.addAll(voices);
        }
        List<Attachment> attachment = this.json2Attachment();
        if (attachment != null) {
            this.attachment.addAll(attachment);
        }
        List<ShareCards> cards = this.json2Cards();
        if (cards != null) {
            this.cards.addAll(cards);
        }
        List<PraisesData> praises = this.json2Praises();
        if (praises != null) {
            this.praises.addAll(praises);
        }
        List<AtModel> atfriendlist = this.json2Atfriendlist();
        if (atfriendlist != null) {
            this.atfriendlist.addAll(atfriendlist);
        }
        List<PraisesData> participants = this.json2Participants();
        if (participants != null) {
            this.participants.addAll(participants);
        }
    }

    /**
     * 用于发送广播成功恢复值
     * 从传入的广播中恢复附件的本地路径
     */
    public void resetValue(BroadCastNews bn) {
        // For each image, voice and video of this broadcast, scans the same list in bn and copies
        // localAttachmentUri and localThumbUri from every entry whose thumburi_m equals its own,
        // so if several match, the last one wins. TextUtils.equals treats two null uris as equal,
        // so entries without thumburi_m take paths from any such entry in bn. The attachment list
        // is not touched. bn and its three lists must be non-null. Cost is the product of the list
        // sizes, e.g. 9 images against 9 is 81 comparisons.
        for (Attachment images : this.images) {
            for (Attachment attachment : bn.images) {
                if (TextUtils.equals(images.thumburi_m, attachment.thumburi_m)) {
                    images.localAttachmentUri = attachment.localAttachmentUri;
                    images.localThumbUri = attachment.localThumbUri;
                }
            }
        }
        for (Attachment voices : this.voices) {
            for (Attachment attachment : bn.voices) {
                if (TextUtils.equals(voices.thumburi_m, attachment.thumburi_m)) {
                    voices.localAttachmentUri = attachment.localAttachmentUri;
                    voices.localThumbUri = attachment.localThumbUri;
                }
            }
        }
        for (Attachment videos : this.videos) {
            for (Attachment attachment : bn.videos) {
                if (TextUtils.equals(videos.thumburi_m, attachment.thumburi_m)) {
                    videos.localAttachmentUri = attachment.localAttachmentUri;
                    videos.localThumbUri = attachment.localThumbUri;
                }
            }
        }
    }

    private static final long serialVersionUID = -3917930502943662432L;

    /**
     * 广播所属标识
     */
    public static final int BELONG_BROADCAST_ALL_GROUP_LIST = 33;
    public static final int BELONG_BROADCAST_ALL = 11;
    public static final int BELONG_BROADCAST_GROUP_PAGE_LIST = 31;
    public static final int BELONG_BROADCAST_FRIEND = 12;
    public static final int BELONG_BROADCAST_ATTENTION = 13;
    public static final int BELONG_BROADCAST_ANONYMOUS = 14;
    public static final int BELONG_BROADCAST_PERSONAL_PAGE = 21;
    //群相册
    public static final int BELONG_BROADCAST_GROUP_PHOTO = 34;
}
