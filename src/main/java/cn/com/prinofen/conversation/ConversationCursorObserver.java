/*
 * Watches one conversation's message cursor and turns its rows into maps for the adapter. A
 * content change calls onChange, which uses scheduleRequery to queue a message on a private
 * background HandlerThread. That handler holds this object's lock, optionally requeries the
 * cursor, and calls refreshUi. refreshUi builds the list through buildList and buildMessageMap,
 * then posts it to the main thread for adapter.updateUi. setCursor and bindCursor swap cursors
 * under the same lock, and close stops the thread, closes the cursor and sets the closed flag
 * checked before posting. URLs containing "CMC" are rewritten by toThumbUrl and paired with
 * headers from buildCmcHeaders.
 */
package cn.com.prinofen.conversation;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ConversationCursorObserver extends ContentObserver {
    
    /**
     * Time in milliseconds of the previous scheduleRequery call, used to tell a burst of changes
     * from an isolated one.
     */
    private long lastChangeTime = 0L;
    /**
     * The cursor being observed; it is swapped only inside the synchronized setCursor and
     * bindCursor, and read under the same lock by the background handler.
     */
    private Cursor cursor;
    private Handler handler;
    private HandlerThread handlerThread;
    private ConversationAdapter adapter;
    private String userId;
    /**
     * Copied from the adapter in the constructor; when true, buildMessageMap takes conversation_id
     * from _id and keeps rows that the other branch would drop.
     */
    private boolean cloudRecord = false;
    /**
     * Created lazily by buildCmcHeaders and then reused for every URL containing CMC.
     */
    public HashMap<String, String> httpHeaders;

    public ConversationCursorObserver(ConversationAdapter adapter, String userId) {
        // With a null Handler, ContentObserver calls onChange directly on the thread that delivers
        // the notification; scheduleRequery then moves the work to the background thread.
        super(null);
        this.adapter = adapter;
        this.userId = userId;
        handlerThread = new HandlerThread("BaseConversation");
        handlerThread.start();
        // The handler is bound to the HandlerThread's looper, so requery and row building run off
        // the main thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Locking the observer matches the synchronized setCursor, bindCursor and close,
                // so the cursor cannot be swapped or closed while a list is being built.
                synchronized (ConversationCursorObserver.this) {
                    if (cursor == null || cursor.isClosed()) {
                        return;
                    }
                    try {
                        // msg.obj is the Boolean passed to scheduleRequery: true from onChange and
                        // false from setCursor, which builds from the cursor exactly as it was
                        // given.
                        boolean requery = (Boolean) msg.obj;
                        if (requery) {
                            cursor.requery();
                        }
                        // An exception from requery or list building ends this update without any
                        // UI change.
                        refreshUi(cursor);
                    } catch (Exception e) {
                    
                    }
                }
            }
        };
        // isCloudRecord is read once here, so buildMessageMap picks the same branch for the
        // observer's whole life.
        cloudRecord = adapter.isCloudRecord;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        // Every content notification asks for a requery before the rows are rebuilt.
        scheduleRequery(true);
    }
    
    /**
     * Debounces refreshes so that at most one is queued at a time; the queued message carries the
     * requery flag of the latest call.
     */
    public void scheduleRequery(boolean requery) {
        long now = System.currentTimeMillis();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = requery;
        // Removing by what 1 drops any pending refresh, including one with a different requery
        // flag.
        handler.removeMessages(msg.what);
        // Example: calls at t, t+200 and t+400 ms. The first is sent at once. The second is queued
        // for t+700 but is removed by the third, which runs at about t+900.
        if (now - lastChangeTime > 500) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, 500);
        }
        lastChangeTime = now;
    }
    
    /**
     * Set by close; refreshUi checks it before posting and again on the main thread, so lists that
     * finish after close are not handed to the adapter.
     */
    private boolean closed = false;
    
    /**
     * Shares the lock with the background handler, so it waits for a build in progress before it
     * closes the cursor.
     */
    public synchronized void close() {
        closed = true;
        try {
            // Any exception from quit or stop is ignored, so the cursor cleanup below still runs.
            handlerThread.quit();
            handlerThread.stop();
        } catch (Exception e) {
            
        }
        if (cursor != null) {
            cursor.unregisterContentObserver(this);
            cursor.close();
        }
        cursor = null;
    }
    
    /**
     * Replaces the cursor and schedules a build without requery; a null argument leaves the
     * current cursor and schedule untouched. The old cursor is unregistered and closed here, so
     * callers must not keep using it.
     */
    public synchronized void setCursor(Cursor newCursor) {
        if (newCursor == null) {
            return;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.unregisterContentObserver(this);
            cursor.close();
        }
        cursor = newCursor;
        cursor.registerContentObserver(this);
        scheduleRequery(false);
    }
    
    /**
     * Does the same swap as setCursor but queues nothing; the list is rebuilt only on the next
     * content change or scheduleRequery call.
     */
    public synchronized void bindCursor(Cursor newCursor) {
        if (newCursor == null) {
            return;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.unregisterContentObserver(this);
            cursor.close();
        }
        cursor = newCursor;
        cursor.registerContentObserver(this);
    }
    
    /**
     * Runs on the background thread. The list is built first and closed is checked only
     * afterwards; adapter.updateUi is called through the main looper.
     */
    public void refreshUi(Cursor c) {
        final ArrayList<HashMap<String, Object>> list = buildList(c);
        if (closed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    adapter.updateUi(list);
                }
            }
        });
    }
    
    /**
     * Walks every row in cursor order, and buildMessageMap may return null to skip a row. Each
     * kept row gets displayTime from its own send_sort_key, the previous row's key and
     * send_status, plus its key formatted as local time.
     */
    public ArrayList<HashMap<String, Object>> buildList(Cursor c) {
        int COUNT = c.getCount();
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            // lastTime stays 0 for the first row, which is the value TextFormatter receives when
            // there is no earlier message.
            long lastTime = 0;
            // The previous row's key is read before moving; for example, at i = 3 lastTime is row
            // 2's key, even if row 2 itself was skipped.
            if (i > 0) {
                // the cursor still points at the previous row here
                lastTime = c.getLong(c.getColumnIndex("send_sort_key"));
            }
            c.moveToPosition(i);
            HashMap<String, Object> item = buildMessageMap(c);
            if (item != null) {
            	long sortkey = c.getLong(c.getColumnIndex("send_sort_key"));
                item.put("displayTime", TextFormatter.formatConversationTime(sortkey, lastTime,
                        c.getInt(c.getColumnIndex("send_status"))));
                item.put("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME",
                        TextFormatter.formatLocalTime(sortkey));
                list.add(item);
            }
        }
        return list;
    }
    
    /**
     * Copies one row into a map for the adapter. Both branches read the same columns. The
     * non-cloud branch reads conversation_id from its column and may reject the row; the cloud
     * branch uses _id instead and keeps every row. Afterwards, formated_content is parsed into
     * CardMessage objects, CMC URLs are rewritten, XML text is unescaped, and portrait info from
     * the adapter is added.
     */
    private HashMap<String, Object> buildMessageMap(Cursor cursor) {
        HashMap<String, Object> map = new HashMap<String, Object>(40);
        long cursorId;
        int messageType;
        int sendStatus;
        String senderUserId;
        int receiveStatus;
        String target;
        int audioType;
        String content;
        String senderNickName;
        String receiveUserUrl;
        String msg_id;
        int messageMd5IdIndex;
        int clickStatus;
        String contentType;
        String url;
        String timeLong;
        String sendFlag;
        String audioContent;
        String conversationId;
        String messageCompose;
        String savePath;
        long sendSortKey;
        String formatedContent;
        int memberAction;
        int smsflag;
        String bubbleId;
        int messagePlayFlag;
        int messageCategory;
        if (!cloudRecord) {
            savePath = cursor.getString(cursor.getColumnIndex("save_path"));
            sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
            messageType = cursor.getInt(cursor
                    .getColumnIndex("message_type"));
            sendStatus = cursor.getInt((cursor
                    .getColumnIndex("send_status")));
            receiveStatus = cursor.getInt(cursor
                    .getColumnIndex("receive_status"));
            target = cursor.getString(cursor
                    .getColumnIndex("target"));
            audioType = cursor
                    .getInt(cursor.getColumnIndex("rich_message_type"));
            content = cursor.getString(cursor
                    .getColumnIndex("content"));
            messageCategory = cursor
                    .getInt(cursor.getColumnIndex("message_category"));
            receiveUserUrl = cursor
                    .getString(cursor
                            .getColumnIndex("receive_user_url"));
            audioContent = cursor.getString(cursor
                    .getColumnIndex("audio_content"));
            cursorId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            conversationId = cursor.getString(cursor
                    .getColumnIndex("conversation_id"));
            msg_id = cursor.getString(cursor
                    .getColumnIndex("msg_id"));
            messageCompose = cursor.getString(cursor
                    .getColumnIndex("message_compose"));
            // Only the index is kept here, because message_md5_id may be missing from the
            // projection, in which case getColumnIndex returns -1.
            messageMd5IdIndex = cursor.getColumnIndex("message_md5_id");
            clickStatus = cursor
                    .getInt(cursor.getColumnIndex("click_status"));
            contentType = cursor.getString(cursor
                    .getColumnIndex("content_type"));
            url = cursor.getString(cursor
                    .getColumnIndex("url"));
            timeLong = cursor.getString(cursor
                    .getColumnIndex("time_long"));
            sendSortKey = cursor.getLong(cursor
                    .getColumnIndex("send_sort_key"));
            senderUserId = cursor.getString(cursor
                    .getColumnIndex("sender_user_id"));
            senderNickName = cursor.getString(cursor
                    .getColumnIndex("sender_nick_name"));
            formatedContent = cursor.getString(cursor
                    .getColumnIndex("formated_content"));
            memberAction = cursor.getInt(cursor
                    .getColumnIndex("member_action"));
            smsflag = cursor.getInt(cursor
                    .getColumnIndex("from_sms_up"));
            bubbleId = cursor.getString(cursor
                    .getColumnIndex("bubble_id"));
            messagePlayFlag = cursor.getInt(cursor
                    .getColumnIndex("message_play_flag"));
            // The String.valueOf comparisons amount to messageType being 2, 11 or 4. With
            // rich_message_type 0 such a row returns null, and buildList leaves it out.
            if (("2".equals(String.valueOf(messageType)) || "11".equals(String
                    .valueOf(messageType)) || "4".equals(String
                    .valueOf(messageType)))
                    && audioType == 0) {
                return null;
            }
        } else {
            savePath = cursor.getString(cursor.getColumnIndex("save_path"));
            sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
            messageType = cursor.getInt(cursor
                    .getColumnIndex("message_type"));
            sendStatus = cursor.getInt((cursor
                    .getColumnIndex("send_status")));
            receiveStatus = cursor.getInt(cursor
                    .getColumnIndex("receive_status"));
            target = cursor.getString(cursor
                    .getColumnIndex("target"));
            audioType = cursor
                    .getInt(cursor.getColumnIndex("rich_message_type"));
            content = cursor.getString(cursor
                    .getColumnIndex("content"));
            messageCategory = cursor
                    .getInt(cursor.getColumnIndex("message_category"));
            receiveUserUrl = cursor
                    .getString(cursor
                            .getColumnIndex("receive_user_url"));
            audioContent = cursor.getString(cursor
                    .getColumnIndex("audio_content"));
            cursorId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            // Cloud rows use their own _id as the conversation id.
            conversationId = String.valueOf(cursorId);
            msg_id = cursor.getString(cursor
                    .getColumnIndex("msg_id"));
            messageCompose = cursor.getString(cursor
                    .getColumnIndex("message_compose"));
            messageMd5IdIndex = cursor.getColumnIndex("message_md5_id");
            clickStatus = cursor
                    .getInt(cursor.getColumnIndex("click_status"));
            contentType = cursor.getString(cursor
                    .getColumnIndex("content_type"));
            url = cursor.getString(cursor
                    .getColumnIndex("url"));
            timeLong = cursor.getString(cursor
                    .getColumnIndex("time_long"));
            sendSortKey = cursor.getLong(cursor
                    .getColumnIndex("send_sort_key"));
            senderUserId = cursor.getString(cursor
                    .getColumnIndex("sender_user_id"));
            senderNickName = cursor.getString(cursor
                    .getColumnIndex("sender_nick_name"));
            formatedContent = cursor.getString(cursor
                    .getColumnIndex("formated_content"));
            memberAction = cursor.getInt(cursor
                    .getColumnIndex("member_action"));
            smsflag = cursor.getInt(cursor
                    .getColumnIndex("from_sms_up"));
            bubbleId = cursor.getString(cursor
                    .getColumnIndex("bubble_id"));
            messagePlayFlag = cursor.getInt(cursor
                    .getColumnIndex("message_play_flag"));
        }
        ArrayList<CardMessage> msgObject;
        // headers is null unless url contains CMC; the map stores it as HTTP_HEAD.
        HashMap<String, String> headers = buildCmcHeaders(url);
        // The rewritten URL, not the raw column value, is what the map stores under url.
        String localSeenUrl = toThumbUrl(url);
        try {
            // info/newemail content is parsed with parseMessageObjects(..., false) and all other
            // content with parseObjects. A null contentType throws here and ends in the catch with
            // an empty card list.
            if (contentType.equals("info/newemail")) {
                msgObject = MessageObjectUtil.parseMessageObjects(formatedContent, false);
            } else {
                msgObject = MessageObjectUtil.parseObjects(formatedContent);
            }
            int len = msgObject.size();
            for (int i = 0; i < len; i++) {
                CardMessage cardMessage = msgObject.get(i);
                String folderType = cardMessage.getCardType();
                // Card types are matched ignoring case. Image and audio fields get the CMC headers
                // as extras and are replaced by their toThumbUrl form. Text fields of
                // picture-text, email and bill cards are XML-unescaped. Other types pass through
                // unchanged.
                if ("OUT_CARD".equalsIgnoreCase(folderType)) {
                    HashMap<String, String> extras = buildCmcHeaders(cardMessage.getCardImage());
                    cardMessage.setExtras(extras);
                    cardMessage.setCardImage(toThumbUrl(cardMessage.getCardImage()));
                } else if ("IMG".equalsIgnoreCase(folderType) || "audio".equalsIgnoreCase(folderType)) {
                    HashMap<String, String> extras = buildCmcHeaders(cardMessage.getCardUrl());
                    cardMessage.setExtras(extras);
                    cardMessage.setCardUrl(toThumbUrl(cardMessage.getCardUrl()));
                } else if ("FOCUS_PICTEXT".equalsIgnoreCase(folderType) || "SUB_PICTEXT".equalsIgnoreCase(folderType)) {
                    // For picture-text cards the subtitle, not the URL, is the field passed
                    // through toThumbUrl.
                    String cardSubtitle = cardMessage.getCardSubtitle();
                    HashMap<String, String> extras = buildCmcHeaders(cardSubtitle);
                    cardMessage.setExtras(extras);
                    cardMessage.setCardSubtitle(toThumbUrl(cardSubtitle));
                    String cardUrl = cardMessage.getCardUrl();
                    // A link containing CMC is replaced by the "CMC" entry of the map that
                    // HttpUpAndDownloadCenter.getUrl returns; other links are kept as they are.
                    if (!TextUtils.isEmpty(cardUrl)
                            && cardUrl.contains("CMC")) {
                        cardUrl = HttpUpAndDownloadCenter.getUrl(cardUrl).get("CMC");
                    }
                    cardMessage.setCardUrl(cardUrl);
                    cardMessage.setCardDesc(TextFormatter.unescapeXml(cardMessage.getCardDesc()));
                    cardMessage.setCardContent(TextFormatter.unescapeXml(cardMessage.getCardContent()));
                } else if ("EMAIL".equalsIgnoreCase(folderType)) {
                    cardMessage.setCardNote(TextFormatter.unescapeXml(cardMessage.getCardNote()));
                    cardMessage.setCardDesc(TextFormatter.unescapeXml(cardMessage.getCardDesc()));
                    cardMessage.setCardContent(TextFormatter.unescapeXml(cardMessage.getCardContent()));
                } else if ("BILL".equalsIgnoreCase(folderType)) {
                    cardMessage.setCardDesc(TextFormatter.unescapeXml(cardMessage.getCardDesc()));
                    cardMessage.setSenderName(TextFormatter.unescapeXml(cardMessage.getSenderName()));
                    cardMessage.setCardDate(TextFormatter.unescapeXml(cardMessage.getCardDate()));
                    cardMessage.setCardUrl(TextFormatter.unescapeXml(cardMessage.getCardUrl()));
                    cardMessage.setCardTime(TextFormatter.unescapeXml(cardMessage.getCardTime()));
                }
            }
        } catch (Exception e) {
            // Any parse or rewrite failure drops every card of this row, including cards already
            // rewritten, but the row itself is still returned.
            msgObject = new ArrayList<CardMessage>();
        }
        map.put("MESSAGE_OBJECT_LIST",msgObject);
        map.put("sender_user_id", senderUserId);
        map.put("sender_nick_name", senderNickName);
        map.put("msg_id", msg_id);
        map.put("save_path",
                savePath);
        map.put("send_flag",
                sendFlag);
        map.put("message_type",
                messageType);
        map.put("send_status",
                sendStatus);
        map.put("receive_status",
                receiveStatus);
        map.put("target",
                target);
        map.put("rich_message_type",
                audioType);
        // content is stored XML-unescaped; the other scalar columns are stored as read.
        map.put("content",
                TextFormatter.unescapeXml(content));
        map.put("message_category",
                messageCategory);
        map.put("receive_user_url",
                receiveUserUrl);
        map.put("audio_content",
                audioContent);
        map.put("conversation_id",
                conversationId);
        map.put("_id", cursorId);
        map.put("message_compose", messageCompose);
        // message_md5_id is put only when the column exists, so readers of the map must allow it
        // to be absent.
        if (messageMd5IdIndex > -1) {
            map.put("message_md5_id", cursor.getString(messageMd5IdIndex));
        }
        map.put("click_status", clickStatus);
        map.put("content_type",
                contentType);
        map.put("url", localSeenUrl);
        map.put("time_long",
                timeLong);
        map.put("send_sort_key",
                sendSortKey);
        // formated_content keeps its raw form for text/mixpictext or message_type 21 and is
        // unescaped otherwise, including when contentType is empty or null.
        if(!TextUtils.isEmpty(contentType)){
        	if(contentType.equals("text/mixpictext") || messageType == 21){
        		map.put("formated_content", formatedContent);
        	} else {
        		map.put("formated_content", TextFormatter.unescapeXml(formatedContent));
        	}
        } else {
        	map.put("formated_content",
        			TextFormatter.unescapeXml(formatedContent));
        }

        // message_type 31 always stores member_action 8, whatever the column holds.
        if (messageType == 31) {
            map.put("member_action", 8);
        } else {
            map.put("member_action",
                    memberAction);
        }
        map.put("from_sms_up",
                smsflag);
        map.put("HTTP_HEAD", headers);
        map.put("bubble_id",
                bubbleId);
        map.put("message_play_flag",
                messagePlayFlag);
        // For a one-to-one adapter the portrait is looked up by target; the map's sender_user_id
        // entry still holds the column value.
        if (adapter.isUsedByOne2One()) {
            senderUserId = target;
        }
        String[] info;
        // Any send_flag other than "0", including null, passes true as the first argument to
        // getPortraitVersion.
        if (!"0".equals(sendFlag)) {
            info = adapter.getPortraitVersion(true, receiveUserUrl, senderUserId, false);
        } else {
            info = adapter.getPortraitVersion(false, receiveUserUrl, senderUserId, false);
        }
        // Indexes 0 to 2 of the adapter's result are read, so it must hold at least three entries.
        map.put("uri", info[0]);
        map.put("photoUrl", info[1]);
        map.put("photoCrc", info[2]);
        return map;
    }
    
    
    /**
     * Returns ConfigReader.getUrl("CMC", url) and appends "&thumb=thumb-strong" only when url
     * contains CMC. For example, if getUrl yields R, a CMC url becomes R&thumb=thumb-strong, while
     * an empty or non-CMC url returns R unchanged.
     */
    public String toThumbUrl(String url) {
        String CMC = ConfigReader.getUrl("CMC", url);
        String localSeenUrl;
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            StringBuilder sb = new StringBuilder();
            sb.append(CMC);
            sb.append("&thumb=thumb-strong");
            localSeenUrl = sb.toString();
        }
        else {
            localSeenUrl = CMC;
        }
        return localSeenUrl;
    }
    

    /**
     * Returns null unless url contains "CMC". Otherwise it returns the one shared httpHeaders map,
     * not a copy, so every row and card holds the same instance. Each call overwrites Cookie with
     * the current credential, while x-obvalin-agent is set only on first use.
     */
    public HashMap<String, String> buildCmcHeaders(String url) {
        HashMap<String, String> headers = null;
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            if (httpHeaders == null) {
                httpHeaders = new HashMap<String, String>();
                // The agent header is written only when the map is created, so it keeps the userId
                // given to the constructor.
                httpHeaders.put("x-obvalin-agent", userId);
            }
            httpHeaders.put("Cookie", "ssic=" + Account2.getCredential());
            headers = httpHeaders;
        }
        return headers;
    }
}
