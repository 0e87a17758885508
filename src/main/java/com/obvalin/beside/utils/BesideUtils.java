/*
 * Static helpers for the feed and sharing screens. Several methods query the notice table through
 * the content resolver and reduce unread rows to a portrait URL, a flag or a count.
 * hasNewGroupDynamic also pushes per-group unread counts into the BesideInitUtil singleton. Other
 * methods map between SendRequest and BroadCastNews, serialize models with Gson, and build OBJECT
 * share markup whose url attribute holds Base64, made by strToBase64, of a Gson payload. The rest
 * are small UI and device helpers; no state is kept between calls, and each query opens and closes
 * its own cursor.
 */
package com.obvalin.beside.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import cn.com.prinofen.util.XmlUtil;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.ShareBroadcastJson;
import com.obvalin.beside.json.response.ShareTopicJson;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.LongModel;
import com.obvalin.beside.model.PraisesData;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.model.SendType;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class BesideUtils {
    /**
     * 判断两个SendType[]的值是否相等，然后返回true和false
     */
    public static boolean SendTypeEquals(SendType[] o, SendType[] anObject) {
        // The same reference, including both arrays being null, is equal without looking at the
        // elements.
        if (o == anObject) {
            return true;
        }
        // A null on only one side, or a length mismatch, is unequal; two empty arrays fall through
        // to the loop and compare equal.
        if (o == null || anObject == null || o.length != anObject.length) {
            return false;
        }
        for (int i = 0; i < o.length; i++) {
            SendType pMsgType = o[i];
            SendType pMsgTypeNext = anObject[i];
            // Elements are paired by index. Two null slots match. Otherwise id, level and status
            // must be equal by value, and name and content are compared with equals called on the
            // left element. Example: [A,null] against [A,null] is true, while [A,B] against [B,A]
            // is false unless A and B have identical fields.
            if (pMsgType == null ? pMsgTypeNext != null
                    : pMsgTypeNext == null || !(pMsgType.id == pMsgTypeNext.id
                            && pMsgType.level == pMsgTypeNext.level
                            && pMsgType.status == pMsgTypeNext.status
                            && pMsgType.name.equals(pMsgTypeNext.name) && pMsgType.content
                                .equals(pMsgTypeNext.content))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断sd卡是否存在
     */
    public static boolean isSdcardReady() {
        // Only the fully mounted state counts; a read-only mount or a removed card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 动态检查是否有新的动态
     * 
     * @param context
     */
    public static String hasNewDynamic(Context context) {
        String tag = "BesideUtils";
        String imageUrl = null;
        Cursor cursor = null;
        try {
            // Selects notice rows with relatedtype 1, notice_status 0 and subtype 1, newest
            // mposttime first, so the first row is the most recent match.
            cursor = context.getContentResolver().query(
                    BesideContract.NoticeDB.CONTENT_URI,
                    null,
                    "relatedtype=? and notice_status=? and subtype=? ",
                    new String[] {
                            "1",
                            "0",
                            "1"
                    }, "mposttime desc");
            if (cursor != null && cursor.moveToFirst()) {
                // Only the top row is read. The result is null when nothing matched or the query
                // failed, the empty string when the newest row has no portrait, and the URL
                // otherwise, so callers can tell "nothing new" apart from "new but no picture".
                imageUrl = cursor.getString(cursor
                        .getColumnIndex("mportraiturl"));
                imageUrl = imageUrl == null ? "" : imageUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogSystem.i(tag, "=hasNewDynamic=portraitUri=" + imageUrl);
        return imageUrl;
    }

    /**
     * 检查是否有新的通知（评论，点赞，更改资料）
     */
    public static boolean hasNewNotification(Context context) {
        Cursor cursor = null;
        try {
            // Unread rows whose subtype is in the literal IN list count as notifications.
            cursor = context.getContentResolver().query(
                    BesideContract.NoticeDB.CONTENT_URI,
                    null,
                    "notice_status =0 and subtype in (2,3,6,7,10,11,12)",
                    null, null);
            int count = 0;
            // moveToFirst guards against an empty cursor, and any row at all means true. A query
            // failure falls through to the false return after finally.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            return count != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 检查群空间广播是否有新的动态，并更新各群的新广播数
     * 
     * @param context
     */
    public static String hasNewGroupDynamic(Context context) {
        String tag = "BesideUtils";
        String portraitUrl = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    BesideContract.NoticeDB.CONTENT_URI,
                    null,
                    "relatedtype=2 and notice_status =0 and subtype=5",
                    null, "mposttime desc");
            Map<String, Integer> map = new HashMap<String, Integer>();
            // The first pass tallies unread rows per groupuri. Example: rows for g1, g2, g1 give
            // g1→2 and g2→1.
            while (cursor.moveToNext()) {
                String uri = cursor.getString(cursor
                        .getColumnIndex("groupuri"));
                if (map.containsKey(uri)) {
                    int count = map.get(uri) + 1;
                    map.put(uri, count);
                } else {
                    map.put(uri, 1);
                }
            }
            Set<Map.Entry<String, Integer>> sets = map.entrySet();
            // Each group's tally is passed to BesideInitUtil. Groups with no unread rows get no
            // call, so this method does not reset their previous counts.
            for (Map.Entry<String, Integer> entry : sets) {
                BesideInitUtil.getBesideInitUtilInstance()
                        .updateNewBroadcastCount(entry.getKey(),
                                entry.getValue());
            }
            // The tally loop left the cursor past the end, so moveToFirst rewinds to the newest
            // row (sorted by mposttime desc) to read its portrait. The null, empty and URL results
            // follow the same rules as hasNewDynamic.
            if (cursor != null && cursor.moveToFirst()) {
                portraitUrl = cursor.getString(cursor
                        .getColumnIndex("mportraiturl"));
                portraitUrl = portraitUrl == null ? "" : portraitUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogSystem.i(tag, "=hasNewGroupDynamic=portraitUrl=" + portraitUrl);
        return portraitUrl;
    }

    /**
     * 检查群空间广播页是否有新的动态
     * 
     * @param context
     */
    public static boolean hasNewGroupPageDynamic(Context context, String groupUri) {
        String tag = "BesideUtils";
        boolean flag = false;
        Cursor cursor = null;
        try {
            // Uses the same unread filter as hasNewGroupDynamic, narrowed to one groupuri. Only
            // whether a row exists matters, so the sort order does not affect the result.
            cursor = context.getContentResolver().query(
                    BesideContract.NoticeDB.CONTENT_URI, null,
                    "relatedtype=2 and notice_status =0 and subtype =5 and groupuri = ?",
                    new String[] { groupUri }, "mposttime desc");
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogSystem.i(tag, "=hasNewGroupPageDynamic=flag=" + flag);
        return flag;
    }

    /**
     * 查询未读的话题通知数
     * 
     * @param context
     */
    public static int hasNewTopicNotice(Context context) {
        String tag = "BesideUtils";
        int unReadCount = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    BesideContract.NoticeDB.CONTENT_URI,
                    null,
                    "notice_status =0 and subtype =9 and posttype >0", null, null);
            // The row count is the unread total. Only rows with posttype above zero are counted,
            // and the result is 0 for no rows or a failed query.
            if (cursor != null && cursor.moveToFirst()) {
                unReadCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogSystem.i(tag, "=hasNewTopicNotice=unReadCount=" + unReadCount);
        return unReadCount;
    }

    /**
     * Builds a local feed item from a request sent by the current user. Identity, name and
     * portrait come from Account; uuid, content, marker, type, time and attachments come from the
     * request, and the request state becomes broadcastResult. The comment count starts at 0.
     * markername is set only when marker_id is not -1 and otherwise keeps its default. The int
     * type is narrowed to byte, so values outside -128..127 wrap.
     */
    public static BroadCastNews changeSendRequestToBroadCastNews(
            SendRequest sendrequest) {
        BroadCastNews results = new BroadCastNews();
        results.userid = Account.getUserId();
        results.broadcastUuid = sendrequest.uuid;
        results.content = sendrequest.content;
        results.username = Account.getUserName();
        results.comments = 0;
        results.markerid = sendrequest.marker_id;
        if (sendrequest.marker_id != -1) {
            results.markername = sendrequest.marker_name;
        }
        results.broadtype = (byte) sendrequest.type;
        results.time = sendrequest.time;
        results.portraituri = Account.getLoginUserPhotoUri();
        results.attachment = sendrequest.attachments;
        results.broadcastResult = sendrequest.state;
        return results;
    }

    /**
     * Most fields go through the SendRequest constructor, with the caller's operationType and the
     * fixed values 1, "null", 0 and 0 in their positions. categroy, uuid, time and user id are set
     * after construction.
     */
    public static SendRequest changeBroadCastNewsToSendRequest(
            BroadCastNews news, int operationType, long id, String mmstate) {
        SendRequest sendRequet = new SendRequest(operationType, news.state,
                news.markerid, news.groupid, news.groupuri, news.markername,
                news.permission, news.broadtype, news.content, 1, "null", 0, 0,
                news.sendRequestBelong, news.attachment, news.groups,
                news.friendgroups, news.syncfriend,news.broadcasttype);
        sendRequet.categroy = news.categroy;
        sendRequet.uuid = news.broadcastUuid;
        sendRequet.time = news.time;
        sendRequet.user_id = news.userid;

        return sendRequet;
    }

    // ///<--添加json转换-----

    public static String toJson(long[] lang) {
        // The long[] is wrapped in LongModel, so the JSON is an object with a lang field;
        // JsonToLong reads the same shape back.
        LongModel langModel = new LongModel();
        langModel.lang = lang;
        Gson gs = new Gson();
        return gs.toJson(langModel);
    }

    public static long[] JsonToLong(String json) {
        Gson gson = new Gson();
        LongModel langModel = gson.fromJson(json, LongModel.class);
        // Gson yields null for null or empty input, and lang stays null when the field is absent.
        // Both cases return null rather than an empty array.
        if (langModel == null || langModel.lang == null) {
            return null;
        } else {
            return langModel.lang;
        }
    }

    public static String shareCardsToJson(List<ShareCards> list) {
        // Serializes the list as a JSON array; jsonToShareCards below is the inverse, and the two
        // methods that follow do the same for praises and @ entries.
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public static String praisesDataToJson(List<PraisesData> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public static String atToJson(List<AtModel> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    // 将json转为object

    public static ArrayList<ShareCards> jsonToShareCards(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ShareCards objects rather than generic maps. The next two methods use the same pattern.
        Type shareCards = new TypeToken<ArrayList<ShareCards>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, shareCards);
    }

    public static ArrayList<PraisesData> jsonToPraisesData(String json) {
        // Logs the raw JSON under the tag "hd" before parsing it.
        LogSystem.d("hd", json);
        Type praisesDatas = new TypeToken<ArrayList<PraisesData>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, praisesDatas);
    }

    public static ArrayList<AtModel> jsonToAt(String json) {
        Type atDatas = new TypeToken<ArrayList<AtModel>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, atDatas);
    }

    // 把json转换为ShareBroadcastJson
    public static ShareBroadcastJson JsonToShareBroadCast(String json) {
        Gson gson = new Gson();
        // Parses the payload that BroadCastToString encodes into its url attribute.
        return gson.fromJson(json, ShareBroadcastJson.class);
    }

    // 把json转换为shareTopicJson
    public static ShareTopicJson JsonToShareBroadCastText(String json) {
        Gson gson = new Gson();
        // Parses a ShareTopicJson, the payload type that TopicToString encodes.
        return gson.fromJson(json, ShareTopicJson.class);
    }
    /**
     * Parses the JSON as a single Topic object.
     */
    public static Topic JsonToShareTopic(String json){
        Gson gson = new Gson();
        return gson.fromJson(json,Topic.class);
    }

    /**
     * 构建点赞名字
     */
    public static String buildPraisesList2String(List<PraisesData> lists,int praiseNumber) {

        String nameString = "";
        // At most the first five names are joined, each followed by 、.
        for (int i = 0; i < lists.size(); i++) {
            if (i >= 5) {
                break;
            }
                nameString += lists.get(i).name+"、";
        }
        // Strips the trailing separator; an empty list stays empty.
        nameString = nameString.isEmpty() ? nameString : nameString.substring(0, nameString.length()-1);
        // Example: with six names A..F and praiseNumber 7, the result is "A、B、C、D、E 等7人赞". With
        // praiseNumber 5 or less only the names are returned, so the suffix depends on
        // praiseNumber rather than on the list size.
        if (praiseNumber > 5) {
            nameString = nameString + " 等" + praiseNumber + "人赞";
        }
        return nameString;
    }

    /**
     * 构建参与活动的名字
     */
    public static String buildParticipantList2String(List<PraisesData> lists,int praiseNumber) {
        String nameString = "";
        // Unlike the praise version, every name is joined, separated by commas.
        for (int i = 0; i < lists.size(); i++) {
            nameString += lists.get(i).name + ",";
        }
        nameString = nameString.isEmpty() ? nameString : nameString.substring(0, nameString.length() - 1);
        // Example: names A and B with praiseNumber 8 give "A,B 等8人也参加了活动", and with 3 they give
        // "A,B 也参加了活动". An empty list leaves only the suffix with its leading space.
        if (praiseNumber > 5) {
            nameString += " 等" + praiseNumber + "人也参加了活动";
        } else {
            nameString += " 也参加了活动";
        }
        return nameString;
    }

    public static Spannable changePrinofenExpression(Context context,
            String message, TextView text) {
        // Smiley spans are added to a new SpannableString of the message. The parser singleton is
        // obtained with the application context.
        SpannableString span = new SpannableString(message);
        EmotionParserV5.getInstance(context.getApplicationContext()).addSmiley(
                span, text, 2);
        return span;
    }

    /**
     * 转成base64
     * 
     * @param uri
     * @return
     */
    public static String strToBase64(String uri) {
        String string = null;
        try {
            byte[] bytes = null;
            // Null or empty input returns null, not an empty string.
            if (uri == null || uri.length() == 0) {
                return null;
            }

            bytes = uri.getBytes("UTF-8");
            // Encodes the UTF-8 bytes. Base64.DEFAULT wraps output into 76-character lines and
            // ends with a newline, so the result contains line breaks. Example: "ab" becomes
            // "YWI=" followed by a newline.
            return new String(Base64.encode(bytes, 0, bytes.length, Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 反转成字符串
     * 
     * @param base64
     * @return
     */
    public static String base64ToStr(String base64) {
        String string = null;
        try {
            byte[] bytes = null;
            // Null or empty input returns null, and so does an encoding error.
            if (base64 == null || base64.length() == 0) {
                return null;
            }
            bytes = base64.getBytes("UTF-8");
            // Base64.decode skips line breaks, so output from strToBase64 round-trips. Malformed
            // Base64 makes decode throw IllegalArgumentException, which this method does not
            // catch.
            string = new String(Base64.decode(bytes, 0, bytes.length,
                    Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    // 广播的字符串

    public static String BroadCastToString(BroadCastNews sharecontent) {
        // Builds markup of the form <OBJECT key="value";...>text</OBJECT>. The fixed type,
        // object-text-value, name and source come first, then desc, attachmenttype and thumb from
        // one of two branches, then the encoded url.
        StringBuffer out = new StringBuffer();
        out.append("<OBJECT ");
        out.append("type=\"OUT_CARD\";");
        out.append("object-text-value=\"你的好友给你分享了动态\";");

        // 没有分享卡片时，按广播内容和附件构建
        if (sharecontent.cards == null || sharecontent.cards.isEmpty()
                || sharecontent.cards.size() <= 0) {

            out.append("name=\"我分享了一条动态\";");
            out.append("source=\"身边\";");

            // Text content takes priority for desc and is XML-escaped. When atfriendlist has
            // entries, AtUtils.replaceName first rewrites the content using that list.
            if (!TextUtils.isEmpty(sharecontent.content)) {

                /** 这里要考虑@ */

                if (sharecontent.atfriendlist.size() > 0) {
                    out.append("desc=\""
                            + XmlUtil.escapeXmlBasic(AtUtils.replaceName(sharecontent.content,
                                    sharecontent.atfriendlist)) + "\";");
                } else {
                    out.append("desc=\"" + XmlUtil.escapeXmlBasic(sharecontent.content) + "\";");
                }
            } else {
                // Without text, desc is a fixed label for the first non-empty list in the order
                // images, videos, voices. With no attachments at all, no desc pair is written.
                if (sharecontent.images != null
                        && !sharecontent.images.isEmpty()) {
                    out.append("desc=\"" + "图片动态" + "\";");
                } else if (sharecontent.videos != null
                        && !sharecontent.videos.isEmpty()) {
                    out.append("desc=\"" + "视频动态" + "\";");
                } else if (sharecontent.voices != null
                        && !sharecontent.voices.isEmpty()) {
                    out.append("desc=\"" + "语音动态" + "\";");
                }
            }
            // attachmenttype follows the same priority: 1 for images, 2 for videos, 3 for voices
            // and 0 for none. thumb is the first item's thumburi_s, or empty when that is null or
            // there is no attachment. Example: a post with one video and one voice gives
            // attachmenttype 2 and the video's thumb.
            if (sharecontent.images != null && !sharecontent.images.isEmpty()) {
                out.append("attachmenttype=\"" + "1" + "\";");
                if (sharecontent.images.get(0).thumburi_s != null) {
                    out.append("thumb=\""
                            + sharecontent.images.get(0).thumburi_s + "\";");
                } else {
                    out.append("thumb=\"" + "" + "\";");
                }
            } else if (sharecontent.videos != null
                    && !sharecontent.videos.isEmpty()) {
                out.append("attachmenttype=\"" + "2" + "\";");
                if (sharecontent.videos.get(0).thumburi_s != null) {
                    out.append("thumb=\""
                            + sharecontent.videos.get(0).thumburi_s + "\";");
                } else {
                    out.append("thumb=\"" + "" + "\";");
                }
            } else if (sharecontent.voices != null
                    && !sharecontent.voices.isEmpty()) {
                out.append("attachmenttype=\"" + "3" + "\";");
                if (sharecontent.voices.get(0).thumburi_s != null) {
                    out.append("thumb=\""
                            + sharecontent.voices.get(0).thumburi_s + "\";");
                } else {
                    out.append("thumb=\"" + "" + "\";");
                }
            } else {
                out.append("attachmenttype=\"" + "0" + "\";");
                out.append("thumb=\"" + "" + "\";");
            }
        } else {
            // 按第一张分享卡片构建
            ShareCards share = sharecontent.cards.get(0);
            out.append("name=\"我分享了一条动态\";");
            out.append("source=\"身边\";");
            // Only the first card is used. Its escaped content becomes desc; otherwise
            // attachmenttype 1, 2 or 3 picks the label, and any other value writes no desc.
            if(!TextUtils.isEmpty(share.content)){
                out.append("desc=\"" + XmlUtil.escapeXmlBasic(share.content) + "\";");
            }else{
                switch (share.attachmenttype) {
                case 1:
                   
                        out.append("desc=\"" + "图片动态" + "\";");
                   
                    break;
                case 2:
                   
                        out.append("desc=\"" + "视频动态" + "\";");
                    
                    break;
                case 3:
                   
                        out.append("desc=\"" + "语音动态" + "\";");
                    
                    break;

                default:
                    break;
                }
            }
            // attachmenttype and thumburi are copied from the card as they are, without the
            // priority rules of the other branch.
            out.append("attachmenttype=\""+share.attachmenttype+"\";");
            out.append("thumb=\""+share.thumburi+"\";");
           
        }

        out.append("url=\"");
        // The whole BroadCastNews is embedded in the payload. sharetype is "2" when groupuri is
        // non-empty and "1" otherwise, and JsonToShareBroadCast parses the payload back.
        ShareBroadcastJson broadCast = new ShareBroadcastJson();
        broadCast.sharecontent = sharecontent;
        if (!TextUtils.isEmpty(sharecontent.groupuri)) {
            broadCast.sharetype = "2";
        } else {
            broadCast.sharetype = "1";
        }
        Gson gson = new Gson();
        String tempson = gson.toJson(broadCast);
        LogSystem.d("BesideUtils", tempson);
        // The JSON is Base64-encoded before it goes into the url attribute. Base64 output contains
        // no quotes or semicolons, so it cannot end the attribute early.
        out.append(strToBase64(tempson) + "\";>");
        out.append("你的好友给你分享了动态");
        out.append("</OBJECT>");

        return out.toString();
    }

    // 话题的字符串
    public static String TopicToString(Topic topic,String shareContent) {
        StringBuffer out = new StringBuffer();
        out.append("<OBJECT ");
        out.append("type=\"OUT_CARD\";");
        out.append("object-text-value=\"你的好友给你分享了话题\";");
        out.append("name=\"我分享了一条话题\";");
        out.append("source=\"身边\";");

        // desc uses the escaped title, or else a fixed label for the first non-empty list among
        // images, videos and voices. With neither, no desc is written.
        if (!TextUtils.isEmpty(topic.title)) {

            out.append("desc=\"" + XmlUtil.escapeXmlBasic(topic.title) + "\";");
        } else {
            if (topic.images != null && !topic.images.isEmpty()) {
                out.append("desc=\"" + "图片话题" + "\";");
            } else if (topic.videos != null && !topic.videos.isEmpty()) {
                out.append("desc=\"" + "视频话题" + "\";");
            } else if (topic.voices != null && !topic.voices.isEmpty()) {
                out.append("desc=\"" + "语音话题" + "\";");
            }
        }
        // Uses the same 1/2/3/0 attachment priority as the broadcast markup.
        if (topic.images != null && !topic.images.isEmpty()) {
            out.append("attachmenttype=\"" + "1" + "\";");
        } else if (topic.videos != null && !topic.videos.isEmpty()) {
            out.append("attachmenttype=\"" + "2" + "\";");
        } else if (topic.voices != null && !topic.voices.isEmpty()) {
            out.append("attachmenttype=\"" + "3" + "\";");
        } else {
            out.append("attachmenttype=\"" + "0" + "\";");
        }
        // thumburi_s_all holds several URLs joined by @, and the first one is the thumb. Example:
        // "u1@u2" gives u1. A string made only of separators splits into an empty array and gives
        // an empty thumb.
        if (topic.thumburi_s_all!=null) {
            String[] urls=topic.thumburi_s_all.split("@");
            if (urls != null&&urls.length > 0) {
                out.append("thumb=\""+urls[0] + "\";");
            } else {
                out.append("thumb=\"" + "" + "\";");
            }
        } else {
            out.append("thumb=\"" + "" + "\";");
        }
        out.append("url=\"");
        // Unlike BroadCastToString, the payload carries the caller's shareContent string, not the
        // topic. Topic type "1" maps to sharetype "3" and type "2" maps to "4"; any other type
        // leaves sharetype at its default.
        ShareTopicJson topicJson=new ShareTopicJson();
        topicJson.sharecontent=shareContent;
        if(topic.type.equals("1")){
            topicJson.sharetype="3";
        }else if(topic.type.equals("2")){
            topicJson.sharetype="4";
        }
        out.append(strToBase64(new Gson().toJson(topicJson)) + "\";>");
        out.append("你的好友给你分享了话题");
        out.append("</OBJECT>");
        return out.toString();
    }

    /**
     * Acts only when Build.MANUFACTURER and Build.MODEL exactly match the listed device strings;
     * on every other device nothing changes.
     */
    public static void fixSonyEricsson(View comments_input_more,
            View views_holder) {
        LogSystem.d("hd", "MODEL = " + Build.MODEL.toString());
        if (Build.MANUFACTURER.equals("Sony Ericsson")
                && (Build.MODEL.equals("X10i") || Build.MODEL.equals("LT26i"))) {
            ViewParent p = comments_input_more.getParent();
            if (p != null) {
                ViewGroup parent = (ViewGroup) p;
                // Every child of the shared parent is removed, then views_holder and
                // comments_input_more are added back in that order, so the parent ends up holding
                // only these two. addView throws if views_holder still has a different parent, so
                // it must be detached or already inside this parent.
                parent.removeAllViews();
                parent.addView(views_holder);
                parent.addView(comments_input_more);
                parent.invalidate();
            }

        }
    }
    
    /**
     * Only name and userid are filled, both taken from Account.
     */
    public static PraisesData buildMyPraise(Context context) {
        PraisesData myPraise = new PraisesData();
        myPraise.name = Account.getUserName();
        myPraise.userid = Account.getUserId();
        return myPraise;
    }
    
    /**
     * Converts dp to pixels using UIUtils.DENSITY. Adding 0.5 before the int cast rounds to the
     * nearest value for positive inputs. Example: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(int dp) {
        return (int) (dp * UIUtils.DENSITY + 0.5f);
    }
    

    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * exception propagates to the caller.
     */
    public static void openApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName,
                0);
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        PackageManager pManager = context.getPackageManager();
        // Finds the package's launcher activities. When there are none, the method returns without
        // starting anything.
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent,
                0);

        // Only the first match is used; an explicit component intent then starts exactly that
        // activity.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String packageName1 = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName1, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
    
    
}
