/*
 * Caches feed posts, their comments, nearby-person lists, visitor and praise records, friend
 * impressions, group lists and topics in local tables, reached through Android's ContentResolver
 * on BesideContract URIs. Before a post is written, changeAttarchmentToString packs its attachment
 * lists into parallel '@'-joined columns, and BesideUtils turns its cards, praises and @-lists
 * into JSON. On reading, changeStringToAttarchment and makeBroadCastNews rebuild those lists.
 * Comments sit in their own table keyed by broadid and commentBelong, and the query methods attach
 * them to each post. Most bulk caches delete the old rows for a category first and then insert the
 * new ones, so each refresh replaces that category; the only state the class holds is the Context.
 */
package com.obvalin.beside.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.FavorMeOrOtherPersonData;
import com.obvalin.beside.model.FriendImpressData;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的动态列表缓存，我的个人相册缓存，我的动态缓存，我的群组动态缓存
 */

public class DynamicCache {

    /**
     * Log tag passed to every LogSystem call in this class.
     */
    String TAG = DynamicCache.class.getSimpleName();

    public static int REFRESH_NEWEST = 1;
    public static int REFRESH_MORE = 2;

    /**
     * Source of the ContentResolver; every method fetches it again with getContentResolver()
     * rather than keeping one.
     */
    private Context mContext;

    public DynamicCache(Context context) {
        mContext = context;
    }

    /**
     * 缓存广播
     * 
     * @param dynamicList
     */
    public void cacheDynamic(List<BroadCastNews> dynamicList, int dynamicBelongType, long groupid) {

        // Without a positive user id, nothing is deleted and nothing is written.
        if (Account.getUserId() <= 0) {
            return;
        }

        int deleteRows = 0;
        // For belong type 31 the delete is narrowed to one groupid, so cached posts of other
        // groups with the same type survive. Every other type clears all its rows. Both branches
        // keep rows whose broadid is 0; changeStringToAttarchment resolves those rows through the
        // attachment table by broadcastUuid.
        if (dynamicBelongType == 31) {
            deleteRows = mContext.getContentResolver().delete(BesideContract.DynamicDB.CONTENT_URI,
                    "broadcastBelong=? and broadid!=? and groupid=?",
                    new String[] { String.valueOf(dynamicBelongType), String.valueOf(0L), String.valueOf(groupid)});
        }
        else
        {
            deleteRows = mContext.getContentResolver().delete(BesideContract.DynamicDB.CONTENT_URI,
                    "broadcastBelong=? and broadid!=? ", new String[] { String.valueOf(dynamicBelongType), String.valueOf(0L) });
        }
        
        LogSystem.i(TAG, "delete dyamic deleteRows==" + deleteRows + ", dynamicBelongType=" + dynamicBelongType);

        BroadCastNews broadCastNews = null;
        Comment onComment = null;
        String dymic_id = null;
        String comment_id = null;

        // dynamicList must not be null. For each post, the comments already cached for its broadid
        // and this belong type are deleted before commentlist is inserted again, so a refresh does
        // not duplicate them.
        for (int i = 0, iSize = dynamicList.size(); i < iSize; i++) {
            broadCastNews = dynamicList.get(i);

            // 删除此动态对应的评论
            delCommentByBroadId(broadCastNews.broadid, dynamicBelongType);

            // Tagging the row with the belong type lets the next refresh's delete and the
            // broadcastBelong queries find it.
            broadCastNews.broadcastBelong = dynamicBelongType;

            // 缓存附件的uri到广播对象中
            broadCastNews = changeAttarchmentToString(broadCastNews);
            // 分享的内嵌卡片转化为JSON字符串
            broadCastNews.json_cards = BesideUtils.shareCardsToJson(broadCastNews.cards);
            // Praises and participants both go through praisesDataToJson and are stored in
            // separate columns.
            broadCastNews.json_praises = BesideUtils.praisesDataToJson(broadCastNews.praises);
            broadCastNews.json_at = BesideUtils.atToJson(broadCastNews.atfriendlist);// +++@消息
            broadCastNews.json_participants = BesideUtils.praisesDataToJson(broadCastNews.participants);// +++相关参加消息
            // 缓存分组动态带参数 groupid
            if (dynamicBelongType == 31) {
                // Only group posts get the groupid argument; for other types the object's own
                // groupid is written unchanged.
                broadCastNews.groupid = groupid;
            }

            // 缓存广播
            dymic_id = HappySQL.addVO(mContext.getContentResolver(), BesideContract.DynamicDB.CONTENT_URI, broadCastNews, "state",
                    "permission", "categroy", "sendRequestBelong", "length","bitrate");// 需要忽略的字段

            // Each comment is stamped with the post's broadid and belong type, which are the two
            // keys queryCommentByBroadId and delCommentByBroadId filter on.
            List<Comment> commentlist = broadCastNews.commentlist;

            if (commentlist != null && commentlist.size() > 0) {

                // 缓存评论
                for (int m = 0, mSize = commentlist.size(); m < mSize; m++) {

                    onComment = commentlist.get(m);
                    onComment.commentBelong = dynamicBelongType;
                    onComment.broadid = broadCastNews.broadid; // 设置那条广播id
                    onComment.json_at = BesideUtils.atToJson(onComment.atfriendlist);// +++@消息
                    comment_id = HappySQL.addVO(mContext.getContentResolver(), BesideContract.CommentDB.CONTENT_URI, onComment);
                    LogSystem.i(TAG, "1 insert comment id ==" + comment_id);
                }

            }
            
            LogSystem.i(TAG, "new dyamic _id==" + dymic_id);

        }
    }

    /**
     * 查询我的所有动态
     * 
     * @return
     */
    public List queryMyAllGroupBroadcast(int broadcastBelong) {

        // Reads DynamicDB itself, not the send-queue view, newest first. Comments are attached
        // before makeBroadCastNews drops state-1048585 rows and rebuilds attachments, praises and
        // cards.
        String selection = "broadcastBelong = " + broadcastBelong;
        List list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.DynamicDB.CONTENT_URI,
                BroadCastNews.class, null, selection, null, "time desc");
        if (list != null && list.size() > 0) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                BroadCastNews broadCastNew = (BroadCastNews) list.get(i);

                // 获取评论
                List<Comment> commentList = queryCommentByBroadId(broadCastNew.broadid, broadcastBelong);
                if (commentList != null && commentList.size() > 0) {
                    for (int j = 0, iSize_j = commentList.size(); j < iSize_j; j++) {
                        broadCastNew.addComment(commentList.get(j));
                    }
                }
            }
        }

        return makeBroadCastNews(list);
    }

    /**
     * 转换多个广播附件到字符串中，如 <br>
     * dataUri1@dataUri2@dataUri2 <br>
     * thumburi@thumburi@thumburi <br>
     * 各字段都以@分隔缓存
     * 
     * @param dynamic
     * @return
     */
    public BroadCastNews changeAttarchmentToString(BroadCastNews dynamic) {

        // Videos, then voices, then images are appended, one entry per attachment in each column,
        // and widths and heights only for images. Example: one video (datauri v, type 2) and
        // images a and b (types 1, widths 100 and 200) give datauri_all "v@a@b", type_all "2@1@1"
        // and image_width "100@200". A null URI is appended as the text "null".
        StringBuffer datauri_all = new StringBuffer();
        StringBuffer thumburi_s_all = new StringBuffer();
        StringBuffer thumburi_m_all = new StringBuffer();
        StringBuffer type_all = new StringBuffer();
        StringBuffer image_width_all = new StringBuffer();
        StringBuffer image_height_all = new StringBuffer();

        /* Video */
        if (dynamic.videos != null && dynamic.videos.size() > 0) {
            for (int i = 0; i < dynamic.videos.size(); i++) {
                Attachment attachment = dynamic.videos.get(i);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        /* Voice */
        if (dynamic.voices != null && dynamic.voices.size() > 0) {
            for (int j = 0; j < dynamic.voices.size(); j++) {
                Attachment attachment = dynamic.voices.get(j);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");

            }
        }

        /* Image */
        if (dynamic.images != null && dynamic.images.size() > 0) {
            for (int k = 0; k < dynamic.images.size(); k++) {
                Attachment attachment = dynamic.images.get(k);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
                image_width_all.append(attachment.width).append("@");
                image_height_all.append(attachment.height).append("@");
            }
        }

        // The fallback runs only when the three typed lists produced no URIs. It takes local URIs
        // from dynamic.attachment, leaves thumburi_s_all empty, and writes a width and height for
        // every attachment, so the width count then equals the type count.
        if (TextUtils.isEmpty(datauri_all) && TextUtils.isEmpty(thumburi_s_all) && TextUtils.isEmpty(thumburi_m_all)) {
            if (dynamic.attachment != null && dynamic.attachment.size() > 0) {
                for (int i = 0, size = dynamic.attachment.size(); i < size; i++) {
                    Attachment attachment = dynamic.attachment.get(i);
                    datauri_all.append(attachment.localAttachmentUri).append("@");
                    thumburi_m_all.append(attachment.localThumbUri).append("@");
                    type_all.append(attachment.type).append("@");
                    image_width_all.append(attachment.width).append("@");
                    image_height_all.append(attachment.height).append("@");
                }

            }
        }

        // The trailing '@' is removed only when something was appended, so an empty column is
        // stored as "".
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
        if (!TextUtils.isEmpty(image_width_all)) {
            image_width_all.deleteCharAt(image_width_all.length() - 1);
        }
        if (!TextUtils.isEmpty(image_height_all)) {
            image_height_all.deleteCharAt(image_height_all.length() - 1);
        }

        // The packed strings are written into the same object that was passed in, and that same
        // reference is returned.
        dynamic.datauri_all = String.valueOf(datauri_all);
        dynamic.thumburi_s_all = String.valueOf(thumburi_s_all);
        dynamic.thumburi_m_all = String.valueOf(thumburi_m_all);
        dynamic.type_all = String.valueOf(type_all);
        dynamic.image_width = String.valueOf(image_width_all);
        dynamic.image_height = String.valueOf(image_height_all);

        return dynamic;

    }

    /**
     * 转换把数据库读取的字符串，转换为广播附件对象
     * 
     * 字符串格式如 <br>
     * dataUri1@dataUri2@dataUri2 <br>
     * thumburi@thumburi@thumburi <br>
     * 各字段都以@分隔缓存
     * 
     * @param dynamic
     * @return
     */
    public BroadCastNews changeStringToAttarchment(BroadCastNews dynamic) {

        // Rows with a blank type_all are returned as loaded, with no attachment lists rebuilt.
        if (dynamic.type_all == null || dynamic.type_all.trim().length() <= 0) {
            return dynamic;
        }

        ArrayList<Attachment> videos = new ArrayList<Attachment>();
        ArrayList<Attachment> voices = new ArrayList<Attachment>();
        ArrayList<Attachment> images = new ArrayList<Attachment>();
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();

        // These columns are parallel. Entry k of datauri_all, thumburi_s_all and thumburi_m_all
        // belongs with entry k of type_all, and a missing entry is read as empty. image_width and
        // image_height hold one entry per attachment when written from the fallback attachment
        // list, otherwise one per image. For example, type_all "1@2" with datauri_all "a@b"
        // gives an image with datauri a and a video with datauri b.
        String[] datauris = dynamic.datauri_all.split("@");
        String[] s_thumburis = dynamic.thumburi_s_all.split("@");
        String[] m_thumburis = dynamic.thumburi_m_all.split("@");
        String[] types = dynamic.type_all.split("@");

        // split drops trailing empty strings and turns "" into a single empty entry, which the
        // width lookup below reads as 0.
        String[] image_widths = dynamic.image_width.split("@");
        if(image_widths ==null)
        {
            image_widths = new String[1];
        }
        
        String[] image_heights = dynamic.image_height.split("@");
        if(image_heights ==null)
        {
            image_heights= new String[1];
        }
        
        // When broadid is 0, the attachments come from AttachmentDB by broadcastUuid into
        // dynamic.attachment, skipping null and non-Attachment entries; videos, voices and images
        // keep whatever they held.
        if (dynamic.broadid == 0) { // broadid为0时从附件表查询附件

            List attrs = queryAttachmentByBroadUuid(dynamic.broadcastUuid);

            for(Object obj :attrs)
            {
                if(obj !=null && obj instanceof Attachment)
                {
                    attachments.add((Attachment)obj);    
                }
                
            }
            
            dynamic.attachment = attachments;
            
        } else {
            if (types != null && types.length > 0) {

                int type = -1;
                int imageIndex = 0;

                for (int k = 0; k < types.length; k++) {

                    Attachment attachment = new Attachment();

                    // A non-numeric type entry makes parseInt throw; the value is then narrowed to
                    // a byte.
                    type = Integer.parseInt(types[k]);
                    attachment.type = (byte) type;

                    // Because split drops trailing empty strings, a URI column can come back
                    // shorter than types; these bounds checks give those positions "".
                    attachment.datauri = k < datauris.length ? datauris[k] : "";
                    attachment.thumburi_s = k < s_thumburis.length ? s_thumburis[k] : "";
                    attachment.thumburi_m = k < m_thumburis.length ? m_thumburis[k] : "";
                    
                    // When there are as many widths as types (fallback rows), position k is used.
                    // Otherwise only types 1 and 4 take widths, in order through imageIndex, and
                    // any other type gets an index past the end, so it reads 0. Trace for types
                    // "2@1@1" with widths "100@200": the video gets w=2 and width 0, the first
                    // image w=0 and 100, the second w=1 and 200.
                    int w = image_widths.length == types.length ? k
                            : ((type == 1 || type == 4) ? imageIndex++ : image_widths.length);
                   
                    if(w >= image_widths.length || TextUtils.isEmpty(image_widths[w]))
                    {
                        attachment.width = 0;
                    }else{
                        // Integer.valueOf throws on non-numeric text; height below is read in the
                        // same way.
                        attachment.width = Integer.valueOf(image_widths[w]);
                    }
                    
                    if(w >= image_heights.length || TextUtils.isEmpty(image_heights[w]))
                    {
                        attachment.height = 0;
                    }else{
                        attachment.height = Integer.valueOf(image_heights[w]);
                    }

                    // Types 1 and 4 both go to images, 2 to videos and 3 to voices; any other type
                    // is parsed but left out of every list.
                    switch (type) {
                    case 1: // 图片
                        images.add(attachment);
                        break;
                    case 2: // 视频
                        videos.add(attachment);
                        break;
                    case 3: // 语音
                        voices.add(attachment);
                        break;
                    case 4: // 图片
                        images.add(attachment);
                        break;
                    default:
                        break;
                    }

                }

                // Fresh lists replace the three typed lists, so attachments already on the object
                // are not merged in.
                dynamic.videos = videos;
                dynamic.voices = voices;
                dynamic.images = images;
            }
        }

        return dynamic;
    }

    /**
     * 
     * @param broadCastNews 广播对象
     * @param isUpdate true 表示更新单独某一个false广播到缓存中，false 表示删除该广播
     */
    public void addOrDeleteOneFalseBroadcastNews(BroadCastNews broadCastNews, boolean isUpdate) {

        // The row is matched by broadcastUuid and broadcastBelong rather than broadid, so the same
        // row is found both before and after it has a server broadid, which this update writes in.
        int updateRow = 0;
        String updateSelection = "broadcastUuid = '" + broadCastNews.broadcastUuid + "' and broadcastBelong = "
                + broadCastNews.broadcastBelong;

        // With isUpdate false, only the DynamicDB row matching the same uuid and belong pair is
        // deleted; CommentDB is not touched.
        if (isUpdate) {

            // 先修改表中缓存的数据
            BroadCastNews broadCastNewsClone = changeAttarchmentToString(broadCastNews);
            // Only the columns put here change on update; image_width, image_height, praises,
            // groupid and the other stored columns keep their cached values.
            ContentValues values = new ContentValues();
            values.put("broadid", broadCastNewsClone.broadid);
            values.put("time", broadCastNewsClone.time);
            values.put("username", broadCastNewsClone.username);
            values.put("portraituri", broadCastNewsClone.portraituri);

            values.put("datauri_all", broadCastNewsClone.datauri_all);
            values.put("thumburi_m_all", broadCastNewsClone.thumburi_m_all);
            values.put("thumburi_s_all", broadCastNewsClone.thumburi_s_all);
            values.put("type_all", broadCastNewsClone.type_all);

            values.put("bdrange", broadCastNewsClone.bdrange);

            values.put("broadcasttype", broadCastNewsClone.broadcasttype);
            broadCastNewsClone.json_at = BesideUtils.atToJson(broadCastNewsClone.atfriendlist);
            values.put("json_at", broadCastNewsClone.json_at);

            // cards must not be null. json_cards and content are written only when there is at
            // least one card; otherwise the stored values stay.
            if (broadCastNewsClone.cards.size() > 0) {
                broadCastNewsClone.json_cards = BesideUtils.shareCardsToJson(broadCastNewsClone.cards);
                values.put("json_cards", broadCastNewsClone.json_cards);
                values.put("content", broadCastNewsClone.content);
            }

            updateRow = mContext.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values, updateSelection, null);
            LogSystem.i(TAG, "==addOrupdateOneFalseBroadcastNews==updateRow==" + updateRow
                    + "===broadCastNews.broadcastBelong==" + broadCastNews.broadcastBelong);

            // When no row matched, the whole object is inserted, skipping the same field names as
            // cacheDynamic.
            if (updateRow == 0) {
                // 缓存广播
                HappySQL.addVO(mContext.getContentResolver(), BesideContract.DynamicDB.CONTENT_URI, broadCastNewsClone, "state",
                        "permission", "categroy", "sendRequestBelong", "length","bitrate");// 需要忽略的字段
            }

        } else {
            // 删除单独的一条广播，
            int deleteRow = mContext.getContentResolver().delete(BesideContract.DynamicDB.CONTENT_URI, updateSelection, null);
            LogSystem.i(TAG, "==addOrupdateOneFalseBroadcastNews==deleteRow==" + deleteRow);
        }

    }

    /**
     * Update-or-insert keyed by broadid and broadcastBelong; null input does nothing. Unlike the
     * uuid variant, it also writes groupbdrange and never writes json_at, json_cards or content on
     * update.
     */
    public void addOneBroadcastNews(BroadCastNews broadCastNews) {

        if (broadCastNews != null) {

            int updateRow = 0;
            String updateSelection = "broadid = " + broadCastNews.broadid + " and broadcastBelong = "
                    + broadCastNews.broadcastBelong;

            // 先修改表中缓存的数据
            BroadCastNews broadCastNewsClone = changeAttarchmentToString(broadCastNews);
            ContentValues values = new ContentValues();
            values.put("broadid", broadCastNewsClone.broadid);
            values.put("time", broadCastNewsClone.time);
            values.put("username", broadCastNewsClone.username);
            values.put("portraituri", broadCastNewsClone.portraituri);

            values.put("datauri_all", broadCastNewsClone.datauri_all);
            values.put("thumburi_m_all", broadCastNewsClone.thumburi_m_all);
            values.put("thumburi_s_all", broadCastNewsClone.thumburi_s_all);
            values.put("type_all", broadCastNewsClone.type_all);
            values.put("bdrange", broadCastNewsClone.bdrange);
            values.put("groupbdrange", broadCastNewsClone.groupbdrange);
            values.put("broadcasttype", broadCastNewsClone.broadcasttype);

            updateRow = mContext.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values, updateSelection, null);
            LogSystem.i(TAG, "==addOneBroadcastNews=updateRow==" + updateRow);

            if (updateRow == 0) {
                // 缓存广播
                HappySQL.addVO(mContext.getContentResolver(), BesideContract.DynamicDB.CONTENT_URI, broadCastNewsClone, "state",
                        "permission", "categroy", "sendRequestBelong", "length","bitrate");// 需要忽略的字段
            }

        }

    }

    /**
     * 对一条广播添加一条评论
     * 
     * @param broadId
     * @param replies
     * @param comment
     */
    public void addOneBroadcastComment(long broadId, int replies, Comment comment) {

        // The comment count is set to the caller's replies value on every DynamicDB row with this
        // broadid, across all belong types; it is not counted locally.
        String dynamicSelection = "broadid = " + broadId;

        // 修改表中缓存的评论数量
        ContentValues values = new ContentValues();
        values.put("comments", replies);
        mContext.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values, dynamicSelection, null);

        // 添加评论到CommentDB表
        String commentSelection = "broadid = " + comment.broadid + " and id = " + comment.id;

        // The comment row is then updated, or inserted if missing, by comment.broadid and
        // comment.id. commentBelong is stored as the caller set it and is not assigned here.
        comment.json_at = BesideUtils.atToJson(comment.atfriendlist);

        int updateRow = HappySQL.updateVO(mContext.getContentResolver(), BesideContract.CommentDB.CONTENT_URI, comment,
                commentSelection, null);
        LogSystem.d(TAG, "=addOneBroadcastComment=updateRow=" + updateRow);

        // updateVO's result is used as the matched-row count; when it is 0 the comment is
        // inserted.
        if (updateRow == 0) {
            HappySQL.addVO(mContext.getContentResolver(), BesideContract.CommentDB.CONTENT_URI, comment);
        }

    }

    /**
     * 删除一条广播下面的一条评论
     * 
     * @param broadId
     * @param replies
     * @param commentId
     * @param broadBelong
     */
    public void deleteOneBroadcastComment(long broadId, int replies, long commentId, int broadBelong) {

        // 修改表中缓存的评论数量
        String dynamicSelection = "broadid = " + broadId;
        // The count update covers every belong type for the broadid, but the delete below removes
        // the comment only for broadBelong.
        ContentValues values = new ContentValues();
        values.put("comments", replies);
        mContext.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values, dynamicSelection, null);

        String selection = "broadid =? and id =? and commentBelong = ? ";
        String[] selectionArgs = new String[] { String.valueOf(broadId), String.valueOf(commentId),
                String.valueOf(broadBelong) };

        // 删除表中缓存的评论
        mContext.getContentResolver().delete(BesideContract.CommentDB.CONTENT_URI, selection, selectionArgs);

    }

    /**
     * 删除一条动态对应的评论
     * 
     * @param broadid 动态ID
     * @param dynamicBelongType 动态分栏
     */
    public int delCommentByBroadId(long broadid, int dynamicBelongType) {

        // Returns the number of comment rows removed; cacheDynamic calls it for each post before
        // inserting that post's comments again.
        String selection = "broadid=? and commentBelong = ?";
        String[] selectionArgs = new String[] { String.valueOf(broadid), String.valueOf(dynamicBelongType) };

        int deleteRows = mContext.getContentResolver().delete(BesideContract.CommentDB.CONTENT_URI, selection, selectionArgs);

        return deleteRows;
    }

    /**
     * 把状态为发送失败的广播查询出来,并转化成BroadCastNews对象。 用于发送失败的广播重新发送
     * 
     * @return 发送失败的广播对象集合
     */
    public ArrayList<BroadCastNews> queryDynamicSendFail(int broadcastBelong) {

        // Keeps only rows whose state is 1048585, the same value makeBroadCastNews skips, and
        // rebuilds attachments for just those rows. No match gives an empty list, not null.
        List cacheDynamicList = queryDynamicCache(broadcastBelong);
        ArrayList<BroadCastNews> sendFailArray = new ArrayList<BroadCastNews>();
        BroadCastNews dynamic = null;

        if (cacheDynamicList != null && cacheDynamicList.size() > 0) {

            for (int i = 0; i < cacheDynamicList.size(); i++) {
                dynamic = (BroadCastNews) cacheDynamicList.get(i);
                if (dynamic.state == 1048585) {
                    // 附件从字符串转换Uri到对象中
                    dynamic = changeStringToAttarchment(dynamic);
                    sendFailArray.add(dynamic);
                }
            }
        }

        return sendFailArray;

    }

    /**
     * 把状态为发送失败的群组广播查询出来,并转化成BroadCastNews对象。 用于发送失败的广播重新发送
     * 
     * @return 发送失败的广播对象集合
     */
    public ArrayList<BroadCastNews> queryGroupDynamicSendFail(int broadcastBelong, long groupid) {

        // Same filter as queryDynamicSendFail over the group query, so pinned rows (istop) come
        // first.
        List cacheDynamicList = queryBesideGroupDynamicCache(broadcastBelong, groupid);
        ArrayList<BroadCastNews> sendFailArray = new ArrayList<BroadCastNews>();
        BroadCastNews dynamic = null;

        if (cacheDynamicList != null && cacheDynamicList.size() > 0) {

            for (int i = 0; i < cacheDynamicList.size(); i++) {
                dynamic = (BroadCastNews) cacheDynamicList.get(i);
                if (dynamic.state == 1048585) {
                    // 附件从字符串转换Uri到对象中
                    dynamic = changeStringToAttarchment(dynamic);
                    sendFailArray.add(dynamic);
                }
            }
        }

        return sendFailArray;

    }
    
    /**
     * 把状态为发送失败的群组相册广播查询出来,并转化成BroadCastNews对象。 用于发送失败的广播重新发送
     * 
     * @return 发送失败的广播对象集合
     */
    public ArrayList<BroadCastNews> queryGroupDynamicGroupPhotosSendFail(int broadcastBelong, long groupid,int from_person_or_group) {
        
        
        // Reads the send-queue view directly, adding a from_person_or_group filter. Unlike the two
        // methods above, no comments are attached here.
        String  selection = "broadcastBelong=? and groupid=? and from_person_or_group=? ";
        String[] selectionArgs = new String[] { String.valueOf(broadcastBelong), String.valueOf(groupid),String.valueOf(from_person_or_group)}; 
        
        String orderBy = "time desc";
        List cacheDynamicList = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.ViewDynamicSendQueue.CONTENT_URI,
                BroadCastNews.class, null, selection, selectionArgs ,orderBy);
        
        ArrayList<BroadCastNews> sendFailArray = new ArrayList<BroadCastNews>();
        BroadCastNews dynamic = null;
        
        if (cacheDynamicList != null && cacheDynamicList.size() > 0) {
            
            for (int i = 0; i < cacheDynamicList.size(); i++) {
                dynamic = (BroadCastNews) cacheDynamicList.get(i);
                if (dynamic.state == 1048585) {
                    // 附件从字符串转换Uri到对象中
                    dynamic = changeStringToAttarchment(dynamic);
                    sendFailArray.add(dynamic);
                }
            }
        }
        
        return sendFailArray;
        
    }

    /**
     * 查询动态列表信息
     * 
     * @param broadcastBelong 广播分类
     */
    public List queryDynamicCache(int broadcastBelong) {
        // Reads ViewDynamicSendQueue newest first. Attachments are not rebuilt here; callers run
        // changeStringToAttarchment or makeBroadCastNews themselves.
        String selection = "broadcastBelong=? ";
        String[] selectionArgs = new String[] { String.valueOf(broadcastBelong) };
        String orderBy = "time desc";

        List list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.ViewDynamicSendQueue.CONTENT_URI,
                BroadCastNews.class, null, selection, selectionArgs ,orderBy);

        if (list != null && list.size() > 0) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                BroadCastNews broadCastNew = (BroadCastNews) list.get(i);

                // Comments are looked up only for rows with a positive broadid; rows with broadid
                // 0 come back without any.
                if (broadCastNew.broadid > 0) {
                    // 获取评论
                    List<Comment> commentList = queryCommentByBroadId(broadCastNew.broadid, broadcastBelong);
                    if (commentList != null && commentList.size() > 0) {
                        for (int j = 0, iSize_j = commentList.size(); j < iSize_j; j++) {
                            broadCastNew.addComment(commentList.get(j));
                        }
                    }
                }

            }
        }

        return list;
    }

    /**
     * 查询分组动态信息，置顶广播排在前面
     * 
     * @param broadcastBelong 广播分类
     * @param groupid 分组ID
     */
    public List queryBesideGroupDynamicCache(int broadcastBelong, long groupid) {

        String selection = "broadcastBelong=? and groupid=? ";
        String[] selectionArgs = new String[] { String.valueOf(broadcastBelong), String.valueOf(groupid) };
        // istop is sorted descending before time, so pinned posts lead and each part stays newest
        // first.
        String orderBy = "istop desc,time desc";

        List list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.ViewDynamicSendQueue.CONTENT_URI,
                BroadCastNews.class, null, selection, selectionArgs, orderBy);

        if (list != null && list.size() > 0) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                BroadCastNews broadCastNew = (BroadCastNews) list.get(i);

                if (broadCastNew.broadid > 0) {
                    // 获取评论
                    List<Comment> commentList = queryCommentByBroadId(broadCastNew.broadid, broadcastBelong);
                    if (commentList != null && commentList.size() > 0) {
                        for (int j = 0, iSize_j = commentList.size(); j < iSize_j; j++) {
                            broadCastNew.addComment(commentList.get(j));
                        }
                    }
                }

            }
        }

        return list;
    }

    /**
     * 根据动态ID，获取该动态的评论集合。
     * 
     * @param dynamicID 动态ID
     * @param dynamicBelongType 评论所属分栏，小于等于0时不按分栏过滤
     * @return 评论集合
     */
    public List queryCommentByBroadId(long dynamicID, int dynamicBelongType) {

        String selection = null;
        String[] selectionArgs = null;
        // A belong type of 0 or below drops the commentBelong filter, returning every cached
        // comment for the broadid, such as the comments stored under each belong type.
        if (dynamicBelongType <= 0) {

            selection = "broadid=? ";
            selectionArgs = new String[] { String.valueOf(dynamicID) };
        } else {

            selection = "broadid=? and commentBelong=? ";
            selectionArgs = new String[] { String.valueOf(dynamicID), String.valueOf(dynamicBelongType) };
        }

        // "time" with no direction sorts ascending, so the oldest comment comes first.
        String sortOrder = "time";

        List list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.CommentDB.CONTENT_URI,
                Comment.class, null, selection, selectionArgs, sortOrder);

        return list;
    }

    /**
     * 根据broadcastUuid获取该广播关联的附件
     * 
     * @param broadcastUuid 广播的uuid
     * @return 附件集合
     */
    public List queryAttachmentByBroadUuid(String broadcastUuid) {

        // Used by both decoders when the server id is 0; topics pass their topicUuid here as well.
        String selection = "broadcastUuid=? ";
        String[] selectionArgs = new String[] { String.valueOf(broadcastUuid) };

        List attrList = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.AttachmentDB.CONTENT_URI,
                Attachment.class, null, selection, selectionArgs, null);

        return attrList;
    }

    /**
     * 组装广播、回复、赞数据源
     * 
     * @param broadCastNewsList
     * 
     */
    public ArrayList<BroadCastNews> makeBroadCastNews(List broadCastNewsList) {

        // Builds a new list, skipping rows with state 1048585, and decodes the attachments,
        // praises and cards of the rest in place. The praises and cards lists must not be null.
        ArrayList<BroadCastNews> list = new ArrayList<BroadCastNews>();

        if (broadCastNewsList != null && broadCastNewsList.size() > 0) {
            BroadCastNews broadCastNews = null;
            for (int i = 0; i < broadCastNewsList.size(); i++) {

                broadCastNews = (BroadCastNews) broadCastNewsList.get(i);

                if (broadCastNews.state == 1048585) { // 过滤掉发送失败的广播
                    continue;
                }

                broadCastNews = changeStringToAttarchment(broadCastNews);

                // Clearing before addAll means decoding the same object twice does not double its
                // praises; an empty JSON column leaves the list as it was. Cards below follow the
                // same rule.
                if (!TextUtils.isEmpty(broadCastNews.json_praises)) {
                    broadCastNews.praises.clear(); // 避免重复
                    broadCastNews.praises.addAll(BesideUtils.jsonToPraisesData(broadCastNews.json_praises));
                }

                if (!TextUtils.isEmpty(broadCastNews.json_cards)) {
                    broadCastNews.cards.clear(); // 避免重复
                    broadCastNews.cards.addAll(BesideUtils.jsonToShareCards(broadCastNews.json_cards));
                }

                list.add(broadCastNews);

            }
        }

        return list;
    }

    /**
     * 
     * 缓存附近的人列表到数据库
     * 
     * @param listData 需要缓存的数据
     */
    public void cacheBesidePerson(final ArrayList<PersonGroupData> listData) {
        // A null or empty list returns before the delete, so an empty result keeps the previous
        // cache. Otherwise every PersonDB row is removed first.
        if (listData == null || listData.isEmpty()) {
            return;
        }
        // 先全部删掉旧数据
        deletePersonListCache();
        // One ContentValues is reused; each pass overwrites every key, so no value carries over
        // from the previous person.
        ContentValues values = new ContentValues();

        for (PersonGroupData personData : listData) {

            values.put("userid", personData.getUserid());
            values.put("nickname", personData.getNickname());
            values.put("sex", personData.getSex());
            values.put("portraituri", personData.getPortraituri());
            values.put("constellation", personData.getConstellation());
            values.put("distance", personData.getDistance());
            values.put("age", personData.getAge());
            values.put("mood", personData.getMood());
            values.put("isFriend", personData.getIsFriend());
            values.put("sid", personData.getSid());
            values.put("lat", personData.getLat());
            values.put("longt", personData.getLongt());

            Uri insertUri = mContext.getContentResolver().insert(BesideContract.PersonDB.CONTENT_URI, values);

            LogSystem.i(TAG, "==cacheBesidePerson==" + personData.getNickname() + "=insertUri==" + insertUri);
        }

    }

    /**
     * 插入个人相关数据到数据库
     * 
     * @param favorDataList 数据
     * @param userId
     * @param recordType 记录类型
     */
    public void insertBesideVisitorData(List<FavorMeOrOtherPersonData> favorDataList, long userId, int recordType) {
        // The delete is scoped to the userId and recordType passed in, but each inserted row's
        // recordtype comes from favorData.recordType, while masterid always comes from userId.
        if (favorDataList == null || favorDataList.isEmpty()) {
            return;
        }

        deleteBesideVisitorDataByUserId(userId, recordType);

        ContentValues values = new ContentValues();

        for (FavorMeOrOtherPersonData favorData : favorDataList) {

            values.put("portraituri", favorData.portraituri);
            values.put("nickname", favorData.nickname);
            values.put("latestbroad", favorData.latestbroad);
            values.put("time", favorData.time);
            values.put("userid", favorData.userid);
            values.put("masterid", userId);
            values.put("recordtype", favorData.recordType);
            values.put("offset", favorData.offset);
            // praisercountall is stored under the column name praisercount, which
            // queryVisitorListCache reads back.
            values.put("praisercount", favorData.praisercountall);
            values.put("visitorcountall", favorData.visitorcountall);
            values.put("visitorcounttoday", favorData.visitorcounttoday);

            Uri insertUri = mContext.getContentResolver().insert(BesideContract.VisitorFavorDB.CONTENT_URI, values);

            LogSystem.i(TAG, "-->> cacheBesideVisitorData nickname=" + favorData.nickname + " insertUri=" + insertUri);
        }

    }

    /**
     * 修改某个人赞的数量
     * 
     * @param personInfo
     */
    public void updatePersonInfoFavorCount(PersonInfo personInfo) {
        // Updates praisercountall on every PersonalInforDB row whose userid matches; the id is
        // quoted into the SQL text. The count of changed rows is only logged.
        String updateSelection = "userid='" + personInfo.userid + "'";

        ContentValues values = new ContentValues();
        values.put("praisercountall", personInfo.praisercountall);

        int rows = mContext.getContentResolver().update(BesideContract.PersonalInforDB.CONTENT_URI, values,
                updateSelection, null);

        LogSystem.i(TAG, "-->> updatePersonInfoFavorCount info.praisercountall=" + personInfo.praisercountall
                + " info.userid=" + personInfo.userid + " rows=" + rows);
    }

    /**
     * 修改某个人赞 当天的状态
     * 
     * @param personInfo
     */
    public void updatePraisePersonState(PersonInfo personInfo) {
        // Same matching as updatePersonInfoFavorCount, but only praisercounttoday is written.
        String updateSelection = "userid='" + personInfo.userid + "'";

        ContentValues values = new ContentValues();
        values.put("praisercounttoday", personInfo.praisercounttoday);

        int rows = mContext.getContentResolver().update(BesideContract.PersonalInforDB.CONTENT_URI, values,
                updateSelection, null);

        LogSystem.i(TAG, "-->> updatePraisePersonState info.praisercounttoday=" + personInfo.praisercounttoday
                + " info.userid=" + personInfo.userid + " rows=" + rows);
    }

    /**
     * 插入好友印象(我给别人写的) 数据到数据库
     * 
     * @param friendImpressData 数据
     */
    public void insertFriendImpressData(FriendImpressData friendImpressData) {
        // Inserts without deleting first; model fields map to the columns username→nickname,
        // impression→impress and strtime→time.
        if (null == friendImpressData) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("masterid", friendImpressData.masterid);
        values.put("nickname", friendImpressData.username);
        values.put("impress", friendImpressData.impression);
        values.put("time", friendImpressData.strtime);
        values.put("userid", friendImpressData.userid);

        Uri insertUri = mContext.getContentResolver().insert(BesideContract.FriendImpressDB.CONTENT_URI, values);

        LogSystem.i(TAG, "-->> insertFriendImpressData masterid=" + friendImpressData.masterid + " insertUri="
                + insertUri);

    }

    /**
     * 删除我的附近的人列表缓存
     */
    public void deletePersonListCache() {

        // A null selection removes every nearby-person row.
        int deleteRow = mContext.getContentResolver().delete(BesideContract.PersonDB.CONTENT_URI, null, null);

        LogSystem.i(TAG, "==deletePersonListCache==deleteRow==" + deleteRow);
    }

    /**
     * 删除所有的谁看过我 我来过 和我赞过的人 数据库信息
     */
    public void deleteBesideVisitorData() {
        // Clears every visitor, footprint and praise record for all users and record types.
        int delCount = mContext.getContentResolver().delete(BesideContract.VisitorFavorDB.CONTENT_URI, null, null);
        LogSystem.i(TAG, "-->> deleteBesideVisitorData.delCount=" + delCount);
    }

    /**
     * 删除某个人的谁看过我 我来过 和我赞过的人 数据库信息
     */
    public void deleteBesideVisitorDataByUserId(long userId, int visitorType) {
        String selection = "recordtype=? AND masterid=?";

        String[] selectionArgs = new String[] { String.valueOf(visitorType), String.valueOf(userId) };

        // The delete goes to a URI built from the user id, and the selection also filters by
        // recordtype and masterid.
        Uri deleteUri = BesideContract.VisitorFavorDB.buildVisitorFavorUri(String.valueOf(userId));

        int delCount = mContext.getContentResolver().delete(deleteUri, selection, selectionArgs);
        LogSystem.i(TAG, "-->> deleteBesideVisitorDataByUserId.delCount=" + delCount);
    }

    /**
     * 删除好友印象（我给别人写的） 数据库信息
     */
    public void deleteFriendImpressDataById(int id) {
        // The row is addressed by a URI built from the id, with no selection.
        Uri deleteUri = BesideContract.FriendImpressDB.buildFriendImpressUri(String.valueOf(id));

        int delCount = mContext.getContentResolver().delete(deleteUri, null, null);
        LogSystem.i(TAG, "-->> deleteBesideVisitorDataByUserId.delCount=" + delCount);
    }

    /**
     * 删除好友印象（我给别人写的） 数据库信息
     */
    public void deleteFriendImpressDataByMasterId(long id) {

        // Removes every impression stored under this masterid.
        String selection = "masterid=?";

        String[] selectionArgs = new String[] { String.valueOf(id) };

        int delCount = mContext.getContentResolver().delete(BesideContract.FriendImpressDB.CONTENT_URI, selection,
                selectionArgs);
        LogSystem.i(TAG, "-->> deleteFriendImpressDataByMasterId.delCount=" + delCount);
    }

    /**
     * 查询我的附近的人列表缓存
     * 
     * @return
     */
    public ArrayList<PersonGroupData> queryPersonListCache() {

        // Copies the result into a typed list; a null result gives an empty list.
        ArrayList<PersonGroupData> personList = new ArrayList<PersonGroupData>();

        List cachePersonGroupList = HappySQL.sql2VOList(mContext.getContentResolver(),
                BesideContract.PersonDB.CONTENT_URI, PersonGroupData.class);

        if (cachePersonGroupList != null) {
            PersonGroupData personGroupData = null;

            for (int i = 0, size = cachePersonGroupList.size(); i < size; i++) {
                personGroupData = (PersonGroupData) cachePersonGroupList.get(i);
                personList.add(personGroupData);
            }
        }

        return personList;
    }

    /**
     * 查询个人 谁看过我 我来过 和 我赞过的人 缓存
     * 
     * @param userId
     * @param recordType
     * @return
     */
    public ArrayList<FavorMeOrOtherPersonData> queryVisitorListCache(long userId, int recordType) {
        // These column names are the ones insertBesideVisitorData writes, so each stored field is
        // read back.
        String[] columns = new String[] { "portraituri",
                "nickname", "latestbroad",
                "time", "userid",
                "masterid", "recordtype",
                "offset", "praisercount",
                "visitorcounttoday",
                "visitorcountall" };

        String selection = "recordtype=? AND masterid=?";

        String[] selectionArgs = new String[] { String.valueOf(recordType), String.valueOf(userId) };

        List cacheVisitorList = null;
        cacheVisitorList = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.VisitorFavorDB.CONTENT_URI,
                FavorMeOrOtherPersonData.class, columns, selection, selectionArgs, null);

        ArrayList<FavorMeOrOtherPersonData> favorMeOrOtherPersonList = new ArrayList<FavorMeOrOtherPersonData>();

        FavorMeOrOtherPersonData favorMeOrOtherPersonData = null;

        for (int i = 0, size = cacheVisitorList.size(); i < size; i++) {
            favorMeOrOtherPersonData = (FavorMeOrOtherPersonData) cacheVisitorList.get(i);
            favorMeOrOtherPersonList.add(favorMeOrOtherPersonData);
        }

        return favorMeOrOtherPersonList;
    }

    /**
     * 查询好友印象（我给别人写的） 信息
     * 
     * @param userId
     * @return
     */
    public ArrayList<FriendImpressData> queryFriendImpressListCache(long userId) {
        // Reads _id along with the columns insertFriendImpressData writes.
        String[] columns = new String[] { "_id",
                "impress", "masterid",
                "userid", "nickname",
                "time" };

        String selection = "masterid=?";

        String[] selectionArgs = new String[] { String.valueOf(userId) };

        List cacheFriendImpressList = null;
        cacheFriendImpressList = HappySQL.sql2VOList(mContext.getContentResolver(),
                BesideContract.FriendImpressDB.CONTENT_URI, FriendImpressData.class, columns, selection,
                selectionArgs, null);

        ArrayList<FriendImpressData> friendImpressDataList = new ArrayList<FriendImpressData>();

        FriendImpressData friendImpressData = null;

        for (int i = 0, size = cacheFriendImpressList.size(); i < size; i++) {
            friendImpressData = (FriendImpressData) cacheFriendImpressList.get(i);
            friendImpressDataList.add(friendImpressData);
        }

        return friendImpressDataList;
    }

    /**
     * 
     * 缓存群组数据列表到数据库
     * 
     * @param listData 需要缓存的数据
     * @param brand 分组所属类别
     */
    public void cacheGroupList(final List<PersonGroupData> listData, int brand) {
        // Same order as cacheBesidePerson: empty input keeps the cache, otherwise the rows for
        // this brand are deleted before the inserts.
        if (listData == null || listData.isEmpty()) {
            return;
        }
        /**
         * 移除群数据
         */
        deleteGroupListCache(brand);

        ContentValues values = new ContentValues();

        for (PersonGroupData groupData : listData) {

            // putContentValues fills and returns the same instance; every key is overwritten for
            // each group.
            values = putContentValues(values, groupData, brand);

            Uri insertUri = mContext.getContentResolver().insert(BesideContract.GroupDB.CONTENT_URI, values);

            LogSystem.i(TAG, "==cacheGroupList==" + groupData.getGroupname() + "=insertUri==" + insertUri);
        }

    }

    /**
     * brand goes into the belong column, the key that deleteGroupListCache and both group queries
     * filter on.
     */
    private ContentValues putContentValues(ContentValues values, PersonGroupData groupData, int brand) {

        values.put("userid", groupData.getUserid());
        values.put("groupid", groupData.getGroupid());
        values.put("portraiturl", groupData.getPortraiturl());
        values.put("groupuri", groupData.getGroupuri());
        values.put("groupname", groupData.getGroupname());
        values.put("belong", brand);
        values.put("identity", groupData.getIdentity());
        values.put("category", groupData.getCategory());
        values.put("members", groupData.getMembers());
        values.put("samefriends", groupData.getSamefriends());
        values.put("notice", groupData.getNotice());
        values.put("introduction", groupData.getIntroduction());
        values.put("markerid", groupData.getMarkerid());
        values.put("markername", groupData.getMarkername());
        values.put("distance", groupData.getDistance());
        values.put("lastBroadName", groupData.getLastBroadName());
        values.put("lastBroadContent", groupData.getLastBroadContent());
        return values;
    }

    /**
     * 删除某一类别的分组缓存
     */
    public void deleteGroupListCache(int brand) {

        // brand is joined into the SQL text as a number.
        String selection = "belong = " + brand;

        int deleteRow = mContext.getContentResolver().delete(BesideContract.GroupDB.CONTENT_URI, selection, null);

        LogSystem.i(TAG, "==deleteGroupListCache==deleteRow==" + deleteRow);
    }

    /**
     * 查询我的分组缓存 我创建/参与的群 数据
     * 
     * @return
     */
    public ArrayList<PersonGroupData> queryGroupListCache(int brand) {
        // Unlike queryBesideGroupListCache, each group is given a one-element BroadCastNews array
        // holding the cached lastBroadContent and lastBroadName, the only fields of its last post
        // that are stored.
        String[] columns = null;
        String selection = "belong = " + brand;
        String[] selectionArgs = null;
        String sortOrder = null;
        ArrayList<PersonGroupData> groupDataList = new ArrayList<PersonGroupData>();

        List cacheGroupList = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.GroupDB.CONTENT_URI,
                PersonGroupData.class, columns, selection, selectionArgs, sortOrder);

        PersonGroupData groupData = null;

        for (Object data : cacheGroupList) {
            groupData = (PersonGroupData) data;
            BroadCastNews[] object = new BroadCastNews[1];
            BroadCastNews last = new BroadCastNews();
            last.content = groupData.getLastBroadContent();
            last.username = groupData.getLastBroadName();
            object[0] = last;
            groupData.setBroadcastData(object);
            groupDataList.add(groupData);
        }

        return groupDataList;
    }

    /**
     * 查询某一类别的分组缓存
     * 
     * @return
     */
    public ArrayList<PersonGroupData> queryBesideGroupListCache(int brand) {

        // Returns the rows as stored, without building the last-post array.
        ArrayList<PersonGroupData> groupDataList = new ArrayList<PersonGroupData>();

        String[] columns = null;
        String selection = "belong = " + brand;
        String[] selectionArgs = null;
        String sortOrder = null;

        List cacheGroupList = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.GroupDB.CONTENT_URI,
                PersonGroupData.class, columns, selection, selectionArgs, sortOrder);

        if (cacheGroupList != null) {
            PersonGroupData groupData = null;

            for (int i = 0, size = cacheGroupList.size(); i < size; i++) {
                groupData = (PersonGroupData) cacheGroupList.get(i);
                groupDataList.add(groupData);
            }
        }

        return groupDataList;
    }

    /**
     * 查询热点话题缓存
     * 
     * @param typeId 话题类型typeid
     * @param page 分页参数
     */
    public List<Topic> getLabelCacheTopic(int typeId, int page) {
        String TAG_FUN = "getCacheTopic()";
        LogSystem.i(TAG, TAG + "==" + TAG_FUN + "=typeId=" + typeId);

        // 组成selection, selectionArgs
        String selection = null;
        String[] selectionArgs = null;
        List<Topic> list = new ArrayList<Topic>();

        // Selection by case: typeId 5 with page 2 gives "typeid = 5 and page==2"; typeId 0 with
        // page 2 gives only the page; typeId 5 with page 0 gives the rows whose page is 0 or NULL.
        // With both at 0 or below, selection stays null and every row in the view is returned.
        if (typeId > 0 && page > 0) {
            selection = "typeid = " + String.valueOf(typeId) + " and page==" + page;
        } else if (typeId <= 0 && page > 0) {
            selection = "page==" + page;
        } else if (typeId > 0 && page <= 0) {
            selection = "typeid==" + typeId + " and (page=0 or page is null)";
        }

        list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.ViewTopicSendQueue.CONTENT_URI,
                Topic.class, null, selection, selectionArgs, "time desc");

        // Reassigning the loop variable does not change the list, but the decoder changes each
        // Topic in place, so the list's elements still get their attachments.
        for (Topic topic : list) {
            /** 把Topic的附件从缓存字符串转换到对象中 */
            topic = changeTopicStringToAttarchment(topic);
        }

        return list;

    }

    /**
     * 把话题缓存到DB
     * 
     * @param list
     */
    public void cacheTopic(List<Topic> list) {
        String selection = null;
        String[] selectionArgs = null;

        // 先删除相同page下的数据
        if (list.size() > 0) {
            Topic topicTemp = list.get(0);
            int page = topicTemp.page;
            int typeId = topicTemp.typeid;

            if (page == 0) {
                selection = "typeid=? and (page == 0 or page is null) and id>0";
                selectionArgs = new String[] { String.valueOf(typeId) };
            } else if (typeId > 0) {
                selection = "page=? and typeid=? and id>0";
                selectionArgs = new String[] { String.valueOf(page), String.valueOf(typeId) };
            }

            if (selection != null) {
                // 移除旧数据
                int deleteRow = mContext.getContentResolver().delete(BesideContract.TopicDB.CONTENT_URI, selection,
                        selectionArgs);
                LogSystem.i(TAG, "==cacheTopic==deleteRow==" + deleteRow);
            }
        }

        // cache数据
        for (Topic topic : list) {
            /** 缓存话题附件的uri到话题对象中 */
            topic = changeTopicAttarchmentToString(topic);

            // 存到本地数据库
            HappySQL.addVO(mContext.getContentResolver(), BesideContract.TopicDB.CONTENT_URI, topic, "state",
                    "permission", "categroy", "sendRequestBelong", "length", "bitrate");// 需要忽略的字段
        }

    }

    /**
     * 在缓存前把话题附件对象转换为字符串，以便缓存到数据库
     * 
     * @param topic
     * @return
     */
    public Topic changeTopicAttarchmentToString(Topic topic) {

        // Same packing as changeAttarchmentToString, but no widths or heights are written.
        StringBuffer datauri_all = new StringBuffer();
        StringBuffer thumburi_s_all = new StringBuffer();
        StringBuffer thumburi_m_all = new StringBuffer();
        StringBuffer type_all = new StringBuffer();

        /* Video */
        if (topic.videos != null && topic.videos.size() > 0) {
            for (int i = 0; i < topic.videos.size(); i++) {
                Attachment attachment = topic.videos.get(i);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        /* Voice */
        if (topic.voices != null && topic.voices.size() > 0) {
            for (int j = 0; j < topic.voices.size(); j++) {
                Attachment attachment = topic.voices.get(j);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        /* Image */
        if (topic.images != null && topic.images.size() > 0) {
            for (int k = 0; k < topic.images.size(); k++) {
                Attachment attachment = topic.images.get(k);
                datauri_all.append(attachment.datauri).append("@");
                thumburi_s_all.append(attachment.thumburi_s).append("@");
                thumburi_m_all.append(attachment.thumburi_m).append("@");
                type_all.append(attachment.type).append("@");
            }
        }

        // The fallback uses the local URIs from topic.attachment only when the three typed lists
        // produced no URI.
        if (TextUtils.isEmpty(datauri_all) && TextUtils.isEmpty(thumburi_s_all) && TextUtils.isEmpty(thumburi_m_all)) {
            if (topic.attachment != null && topic.attachment.size() > 0) {
                for (int i = 0, size = topic.attachment.size(); i < size; i++) {
                    Attachment attachment = topic.attachment.get(i);
                    datauri_all.append(attachment.localAttachmentUri).append("@");
                    thumburi_m_all.append(attachment.localThumbUri).append("@");
                    type_all.append(attachment.type).append("@");
                }

            }
        }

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

    /**
     * 在读取数据库数据后把表示的附件字符串转换为对象
     * 
     * @param topic
     * @return
     */
    public Topic changeTopicStringToAttarchment(Topic topic) {

        // Topics with a blank type_all are returned unchanged.
        if (topic.type_all == null || topic.type_all.trim().length() <= 0) {
            return topic;
        }

        ArrayList<Attachment> videos = new ArrayList<Attachment>();
        ArrayList<Attachment> voices = new ArrayList<Attachment>();
        ArrayList<Attachment> images = new ArrayList<Attachment>();
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();

        String[] datauris = topic.datauri_all.split("@");
        String[] s_thumburis = topic.thumburi_s_all.split("@");
        String[] m_thumburis = topic.thumburi_m_all.split("@");
        String[] types = topic.type_all.split("@");

        // With id 0, the attachments come from AttachmentDB by topicUuid and the typed lists are
        // left alone.
        if (topic.id == 0) { // id为0时从附件表查询附件

            List attrs = queryAttachmentByBroadUuid(topic.topicUuid);

            for(Object obj :attrs)
            {
                if(obj !=null && obj instanceof Attachment)
                {
                    attachments.add((Attachment)obj);    
                }
                
            }
            
            topic.attachment = attachments;

        } else {

            if (types != null && types.length > 0) {

                int type = -1;

                for (int k = 0; k < types.length; k++) {

                    Attachment attachment = new Attachment();

                    type = Integer.parseInt(types[k]);
                    attachment.type = (byte) type;

                    // Each URI column is indexed directly, so each must hold at least as many
                    // entries as type_all, or indexing throws.
                    attachment.datauri = datauris[k];
                    attachment.thumburi_s = s_thumburis[k];
                    attachment.thumburi_m = m_thumburis[k];

                    // Same mapping as for posts: types 1 and 4 are images, 2 videos, 3 voices, and
                    // any other type is dropped.
                    switch (type) {
                    case 1: // 图片
                        images.add(attachment);
                        break;
                    case 2: // 视频
                        videos.add(attachment);
                        break;
                    case 3: // 语音
                        voices.add(attachment);
                        break;
                    case 4: // 图片
                        images.add(attachment);
                        break;
                    default:
                        break;
                    }

                }

                topic.videos = videos;
                topic.voices = voices;
                topic.images = images;
            }
        }

        return topic;
    }

}
