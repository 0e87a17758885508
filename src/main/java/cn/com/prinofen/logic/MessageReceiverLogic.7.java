package cn.com.prinofen.logic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.bean.AttentionAtFrendCount;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.protobuf.publicplatform.OpMessage;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.protocol.socket.MsgSpliter.SpliteMsg;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class MessageReceiverLogic extends BaseLogic {

    /**
     * Stays null until setTextEggsKeyByDB has read the keyword table.
     */
    private String[] tempList = null;// 所有关键字

    private List<SetMsgSendArgs> twoPersonsMsgError;

    private List<SetMsgSendArgs> groupMsgError;

    private final PrinofenService mService;

    /**
     * 获取云短信
     *
     * @return 返回是否接收成功
     */

    private boolean parseCloudMsg(String msgContent, ContentValues cv,
            ContentValues values, ContentValues value2, ContentResolver resolver,
            SVCMsgBody msg, String peerUri, int msgType, boolean isNew) {
        msg.getUserid();
        msg.getAL();
        ArrayList<SpliteMsg> spliceListNeedStore = MsgSpliter.spliteMessage(
                msgContent, mService);
        List<CardMessage> cardMessages = MessageObjectUtil
                .parseObjects(msgContent);

        boolean ret = false;
        CardMessage co = null;
        int coIdx = 0;
        if (spliceListNeedStore != null && spliceListNeedStore.size() > 0) {
            int intex = 0;
            for (SpliteMsg spliceMsg : spliceListNeedStore) {
                intex++;
                // Each segment row starts from a fresh copy of the shared values in cv, so keys
                // set for one segment never carry over to the next.
                ContentValues contentValues = new ContentValues(cv);
                if (spliceMsg.isPicture) {
                    contentValues.put("formated_content",
                            spliceMsg.content);
                    contentValues.put("message_type", 2);
                    contentValues.put("content_type", "text/pic");
                } else {
                    contentValues.put("content_type", "text/plain");
                    contentValues.put("content",
                            spliceMsg.content);
                    if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                        contentValues.put("message_md5_id", spliceMsg.MD5id);
                    } else if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                        contentValues.put("message_md5_id", "_" + spliceMsg.MD5id);
                    }
                    contentValues
                            .put("message_type", 1);
                }
                Uri messageUri = resolver.insert(
                        ProviderUris.cloudMessageUri, contentValues);
                if (messageUri != null) {
                    long _id = ContentUris.parseId(messageUri);
                    // The result is true if at least one segment row was inserted with a positive
                    // id.
                    if (_id > 0) {
                        ret = true;
                    }
                    if (spliceMsg.isPicture) {
                        // The n-th picture segment takes the n-th card object. coIdx only advances
                        // while cards remain, and co is not reset between segments.
                        if (cardMessages != null
                                && cardMessages.size() - 1 >= coIdx) {
                            co = cardMessages.get(coIdx);
                            coIdx++;
                        }
                        try {
                            // The stored file_md5 value is the local image path, not a digest. If
                            // building the path throws, only a log line is written and the row is
                            // still updated.
                            File localFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), spliceMsg.content);
                            contentValues.put("file_md5", localFile.getPath());
                        } catch (Exception e) {
                            PrinofenLog.info("MessageReceiverLogic", "mixtextpic_img msg.content =====>" + spliceMsg.content);
                        }
                        contentValues.put("rich_message_type", 2);
                        if (co != null) {
                            contentValues.put("url", co.getCardUrl());
                            contentValues.put("size", co.getCardExtra());
                        }
                        // Picture details are added after the insert and written back to the same
                        // row by its _id.
                        resolver.update(ProviderUris.cloudMessageUri, contentValues,
                                "_id=" + _id, null);
                        PrinofenLog.debug("kaka", _id + "");
                    }
                }
            }
        }
        return ret;

    }

    /**
     * isNew is not passed on, and every call stores with the same fixed flags.
     */
    public void storeCloudRecord(SVCMsgBody msg, boolean isNew) {
        this.storeOrUpdateConversation(msg, false, true, -1);
    }

    @SuppressLint("SimpleDateFormat")
    protected String getTimeFromServerDate(String serverTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = -1;
        try {
            // Shifts the parsed time forward by 8 hours (8 * 60 * 60 * 1000 = 28,800,000 ms). A
            // parse failure leaves time at -1.
            time = sdf.parse(serverTime).getTime() + 8 * 60 * 60 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unparsable server time falls back to the current device time in milliseconds.
        return time == -1 ? System.currentTimeMillis() + "" : time + "";
    }

    @SuppressLint("SimpleDateFormat")
    protected String formatServerDate(String serverDate) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(serverDate);
            // Reads the time left in the formatter's calendar by the preceding parse.
            Calendar calendar = sdf.getCalendar();
            // Adds 8 hours, so 20:00:00 on one day becomes 04:00:00 on the next. A parse failure
            // returns an empty string.
            calendar.add(Calendar.HOUR_OF_DAY, 8);
            time = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    protected String getPfTimeFromServerDate(String serverTime) {
        // Unlike getTimeFromServerDate, no 8-hour shift is applied here.
        long time = formateTime2Ms(serverTime);
        return time == -1 ? System.currentTimeMillis() + "" : time + "";
    }

    // 格式化服务器时间
    @SuppressLint("SimpleDateFormat")
    private long formateTime2Ms(String serverTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = -1;
        try {
            time = sdf.parse(serverTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    protected String formatPfServerDate(String serverDate) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(serverDate);
            Calendar calendar = sdf.getCalendar();
            // Reformats with no shift, so the result has the same pattern as the input. A parse
            // failure returns an empty string.
            time = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 存储公共平台服务号的消息
     */

    public void storeCloudRecordForPF(OpMessage sm, int sequenceId,
            String pfUri) {
        // A null OpMessage stores nothing. The sequence id is carried in the userid field of the
        // built message.
        if (sm != null) {
            SVCMsgBody msg = new SVCMsgBody();
            msg.setContent(sm.getContent());
            msg.setContentType(sm.getContentType());
            msg.setSenddate(sm.getSendTime());
            msg.setEvent("PublicPlatformMsg");
            msg.setUserid(sequenceId);
            msg.setPeerUri(NetworkUtil.toPeerUri(pfUri));
            msg.setAL("nooo");
            storeCloudRecord(msg, true);
        }
    }

    public String getThumbUrl(String url) {
        String thumbUrl = ConfigReader.getConfigValue("CMC", url);
        // The thumb suffix depends only on the input url containing "CMC", whatever the config
        // lookup returned.
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            thumbUrl += "&thumb=thumb-strong";
        }
        return thumbUrl;
    }

    private void sendSetMsgaAchieveCmd() {
    }

    public String getBubbleid(List<String> supportList) {

        String bubbleid = "";
        if (supportList != null && supportList.size() > 0) {
            int size = supportList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // The last entry containing "bubbleId=" wins. The text after the prefix length
                    // is taken, so "bubbleId=7" gives "7". A null or empty list gives "".
                    if (supportList.get(i).contains("bubbleId=")) {
                        bubbleid = supportList.get(i).substring(
                                "bubbleId=".length(),
                                supportList.get(i).length());
                    }

                }

            }
        }
        return bubbleid;
    }

    private AttentionAtFrendCount getAttentionAtFrendCount(String groupUri) {
        AttentionAtFrendCount count = new AttentionAtFrendCount();
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(
                    ProviderUris.attentionContactUri,
                    new String[] { "ATTENTION_COUNT" },
                    "group_uri=?",
                    new String[] { groupUri }, null);
            // When there is no row, the count is 0. An exception leaves the fields at whatever was
            // set before it.
            if (cursor != null && cursor.moveToFirst()) {
                count.attentionContactCount = cursor.getInt(0);
            } else {
                count.attentionContactCount = 0;
            }
            // The first cursor is closed here because the variable is reassigned. The finally
            // block only closes the second one.
            if (cursor != null) {
                cursor.close();
            }
            cursor = mService.getContentResolver().query(
                    ProviderUris.atGroupMemberUri,
                    new String[] { "AT_COUNT" },
                    "group_uri=?",
                    new String[] { groupUri }, null);
            if (cursor != null && cursor.moveToFirst()) {
                count.atGroupMemberCount = cursor.getInt(0);
            } else {
                count.atGroupMemberCount = 0;
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    private boolean isAttentionContact(String sendUri) {
        int count = 0;
        boolean isAttention = false;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(sendUri)) {
            String[] columns = new String[] { "attention" };
            String selection = "uri=?";
            String[] selectionArgs = new String[] { sendUri };
            try {
                cursor = mService.getContentResolver().query(
                        ProviderUris.contactUri, columns, selection,
                        selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // Only an attention value of exactly 1 counts. An empty uri, a missing row or a query
        // error all give false.
        if (count == 1) {
            isAttention = true;
        }
        return isAttention;
    }

    private boolean isAtMySelf(List<String> sl) {
        if (sl != null) {
            StringBuffer val = new StringBuffer();
            Iterator<String> iter = sl.iterator();
            while (iter.hasNext()) {
                String item = iter.next();
                if (item.contains("@UID=")) {
                    val.append(item.substring("@UID=".length(), item.length()));
                    break;
                }
            }
            if (TextUtils.isEmpty(val.toString())) {
                return false;
            }

            String uids[] = val.toString().split(";");
            if (uids == null) {
                return false;
            }

            String userid = Account2.getUserId() + "";
            boolean contain = false;
            for (String u : uids) {
                if (u.equals(userid)) {
                    contain = true;
                    break;
                }
            }

            return contain;
        }

        return false;
    }



    /**
     * Type 1 goes to the two-person list, and types 2 and 4 go to the group list. Any other type
     * is ignored. Both lists must be non-null before this is called.
     */
    public void addErrList(SVCMsgBody msg, int type) {
        SetMsgSendArgs userMsg = new SetMsgSendArgs();
        userMsg.setDel(false);
        userMsg.setMsgId(msg.getMessageId());
        if (type == 1) {

            twoPersonsMsgError.add(userMsg);
        } else if (type == 2) {
            groupMsgError.add(userMsg);
        } else if (type == 4) {
            groupMsgError.add(userMsg);
        }
    }

    /**
     * 从字符串中解析关键字
     */

    private void saveOrUpdateTextEggData(String text, String sourceName) {
        // tempList holds the keywords loaded by setTextEggsKeyByDB. A null result leaves the
        // stored keyword unchanged.
        String s = NetworkUtil.extractKeyword(text, tempList);
        PrinofenLog.info("text", "keyWord=" + s);
        if (s != null) {
            // 获取已保存的关键字
            String keyword = PrinofenConfig.UserShareStore.getString(sourceName, "");

            // Writes only when nothing is saved yet or the saved keyword differs from the new one.
            if (TextUtils.isEmpty(keyword)) {
                PrinofenConfig.UserShareStore.putString(sourceName, s);
            } else {
                if (!keyword.equals(s)) {
                    PrinofenConfig.UserShareStore.putString(sourceName, s);
                }
            }
        }

    }

    private void setTextEggsKeyByDB(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ProviderUris.textEggsUri, null, null, null,
                    null);
            if (cursor != null) {
                // The array is sized by row count and indexed by cursor position, so each keyword
                // row fills exactly one slot.
                tempList = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    tempList[cursor.getPosition()] = cursor
                            .getString(cursor
                                    .getColumnIndex("text_eggs_keyword"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String parseMixpictext(String mixpictext) {
        // Everything from the first "<keyword" onward is cut, matched case-insensitively, but only
        // when a closing tag is also present. mixpictext must not be null.
        if (mixpictext.toLowerCase().contains("<keyword")
                && mixpictext.toLowerCase().contains("</keyword>")) {
            mixpictext = mixpictext.substring(0, mixpictext.toLowerCase()
                    .indexOf("<keyword"));
        }
        String parseMixpictext = "";
        if (!TextUtils.isEmpty(mixpictext)) {
            PrinofenLog.debug("MsgReceiverLogic", "mixpictext--->" + mixpictext);
            PrinofenLog
                    .debug("MsgReceiverLogic",
                            "mixpictext--->===============================================");
            ArrayList<SpliteMsg> spliceListNeedNotify = MsgSpliter
                    .spliteMessage(mixpictext, mService);
            if (spliceListNeedNotify != null && spliceListNeedNotify.size() > 0) {
                parseMixpictext = "";
                for (SpliteMsg spliceMsg : spliceListNeedNotify) {
                    if (spliceMsg.isPicture) {
                        // Each picture segment is shown as a fixed placeholder instead of its
                        // content.
                        parseMixpictext += "[图片]";
                    } else {
                        // Segments that carry an MD5id are kept as they are.
                        if (!TextUtils.isEmpty(spliceMsg.MD5id)) {
                            parseMixpictext += spliceMsg.content;
                        } else {
                            String content = spliceMsg.content;
                            // Keeps only the text between the first '>' and "</font>", so "<font
                            // color=red>hi</font>" becomes "hi".
                            if (content.contains(">")
                                    && content.contains("</font>")) {
                                int start = content.indexOf(">");
                                int end = content.indexOf("</font>");
                                content = content.substring(
                                        start + 1, end);
                            }
                            parseMixpictext += content;
                        }
                    }
                }
            }

        }
        PrinofenLog.debug("MsgReceiverLogic", "mixpictext--->" + parseMixpictext);
        return parseMixpictext;
    }

    private void checkRevokeMsgStatus(ArrayList<CardMessage> co, SVCMsgBody msg, int type) {
        if (co != null && co.size() > 0) {
            // The first card's caption holds the msg_id of the message being revoked. Every local
            // row with that id is deleted.
            String revokeMsgId = co.get(0).getCaption();
            if (!TextUtils.isEmpty(revokeMsgId)) {
                int count = mService.getContentResolver().delete(ProviderUris.messageUri,
                        "msg_id=?", new String[] { revokeMsgId });
                // No local row matched the revoked id, so the revoke message is queued in the
                // error list. A null or empty support list queues it as well.
                if (count == 0) {
                    List<String> supportList = msg.getSupportList();
                    if (supportList != null && supportList.size() > 0) {
                        int size = supportList.size();
                        if (size > 0) {
                            boolean flag = false;
                            // Entries containing isCmsgReceive whose last character is 0 are
                            // skipped. The first other entry sets flag and ends the loop, so the
                            // message is queued unless every entry is such a 0 entry.
                            for (int i = 0; i < size; i++) {
                                if (supportList.get(i).contains("isCmsgReceive")) {

                                    String isCmsgReceive = supportList.get(i);
                                    isCmsgReceive = isCmsgReceive.substring(
                                            isCmsgReceive.length() - 1, isCmsgReceive.length());
                                    if (!TextUtils.isEmpty(isCmsgReceive)) {
                                        if (Integer.parseInt(isCmsgReceive) == 0) {
                                            continue;
                                        } else if (Integer.parseInt(isCmsgReceive) == 1) {
                                            flag = true;
                                        } else {
                                            flag = true;
                                        }
                                    } else {
                                        flag = true;
                                    }
                                } else {
                                    flag = true;
                                }
                                break;
                            }
                            if (flag) {
                                addErrList(msg, type);
                            }

                        } else {
                            addErrList(msg, type);
                        }

                    } else {
                        addErrList(msg, type);
                    }
                }
            }

        }

    }



    private void updateAppIconNum(int num) {
        // The badge is only set for the listed manufacturers, compared case-insensitively. On any
        // other device the badge is left as it is.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.mi);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.samsung);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.htc);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.lg);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.sony);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            BadgeUtil.setBadgeCount(mService.getApplicationContext(), num,
                    BadgeUtil.Vendor.vivo);
        }
    }



    /***
     * 在本地会话中插入一条企业邮箱提醒绑定成功的通知
     */
    public void doBindMailNotify() {
        SVCMsgBody rcvSmsInd = new SVCMsgBody();
        String content = "<object type=\"system\" count=\"1\" emailAccount=\"\" desc=\"恭喜你成功绑定企业邮箱提醒，一" +
                "旦你的企业邮箱收到来信，我就会马上通知你。\"></object>";
        rcvSmsInd.setContent(content);
        rcvSmsInd.setPeerUri("");
        rcvSmsInd.setContentType("info/newemail");
        rcvSmsInd.setEvent("MsgNotify");
        // A random UUID gives this locally created notice a message id that no server message
        // shares.
        rcvSmsInd.setMessageId(UUID.randomUUID().toString());
        // The send date is the current time in milliseconds, written as a string.
        rcvSmsInd.setSenddate(String.valueOf(System.currentTimeMillis()));
        rcvSmsInd.setSequenceId(getCurrentMaxMsgReq());
        rcvSmsInd.setAL(null);
        rcvSmsInd.setSenderNickname("企业邮箱提醒");
        rcvSmsInd.setSource(null);
        rcvSmsInd.setSession_expiration_value(null);
        rcvSmsInd.setSupportList(null);
        rcvSmsInd.setUserid(PrinofenConfig.getUserId());
        PrinofenLog.info("mail", "doBindMailNotify");
        // The notice is stored as a local conversation record and has an empty peer uri.
        storeOrUpdateConversation(rcvSmsInd, true, false, 1);
    }
}
