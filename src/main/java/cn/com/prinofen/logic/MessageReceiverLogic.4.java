package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;

import java.io.File;
import java.util.List;

/**
 * 此类处理消息接收
 */
public class MessageReceiverLogic extends BaseLogic
{

    /**
     * Supplies the content resolver, package name and broadcasts used while storing messages.
     */
    private final PrinofenService                     mService;
    /** 表示待缓存的ui通知的intent */
    private Intent                                  cacheIntent;
    /**
     * Filled only when a received message is stored with shouldNotifyUI false. A later deferred
     * message replaces them, so at most one pending notification is held.
     */
    private ContentValues                           cacheRecentConversation;
    private ContentValues                           cacheMessage;
    /** 标识音频消息 */
    private boolean                                 isAudioMsg;
    /** 音频消息的保存路径 */
    private String                                  audioSavePath;

    /** 消息通道接收消息开始时间点 **/
    private long                                    behavior_receive_start_time              = 0;

    /**
     * 
     * 插入消息和解析消息共用
     * 
     * @param msgBody
     *            收到的消息体
     * @param shouldNotifyUI
     *            是否立即通知界面
     * @param isMyMsg
     *            是否为自己发出、同步到本端的消息
     * @param count
     *            插入的消息数量
     */
    private void storeOrUpdateConversation(SVCMsgBody msgBody, boolean shouldNotifyUI, boolean isMyMsg, int count)
    {
        // A null body is logged and nothing is stored, recorded or broadcast.
        if (msgBody == null)
        {
            PrinofenLog.debug("MsgReceiverLogic", "msgBody==null");
            return;
        }
        // The method classifies the body by event, fills the message, conversation and attachment
        // values by content type, and inserts them. For received messages it then updates the
        // conversation list and notifies the UI now or caches the notice.
        PrinofenLog.debug("MsgReceiverLogic", msgBody.toString() + "===是否需要更新界面：" + shouldNotifyUI);
        ContentResolver resolver = mService.getContentResolver();
        String content = msgBody.getContent();
        int senderUserId = msgBody.getUserid();
        String event = msgBody.getEvent();
        // 消息内容类型
        String contentType;
        String al = msgBody.getAL();
        String source = msgBody.getSource();

        // 是否是手机端发的消息
        if (!isMyMsg && null != source && null != Account2.getUri() && NetworkUtil.getSidFromUri(source).equals(NetworkUtil.getSidFromUri(Account2.getUri())))
        {
            // source为自己的号码，则为手机端所发
            al = "cc";
            // The alias is written back into msgBody as well, so every later reader of
            // msgBody.getAL() sees "cc" and not the server value. This branch only runs for
            // received messages whose source has the same sid as the logged-in account.
            msgBody.setAL("cc");

        }
        // A received message counts as already read only when it was sent before this login and
        // the server lists "isMsgRead" in its support list. Own messages are always stored as
        // read.
        Boolean isRead = false;
        // 是否是离线消息，且已在其它端读过
        if (!isMyMsg && isBeforeLogin(formatServerDate(msgBody.getSenddate())))
        {
            PrinofenLog.debug("MsgReceiverLogic", msgBody.getMessageId() + "该条消息为离线消息！");
            List<String> supportList = msgBody.getSupportList();
            if (null != supportList && supportList.contains("isMsgRead"))
            {
                isRead = true;
                PrinofenLog.info("MsgReceiverLogic", msgBody.getMessageId() + "该条离线消息在其它端已读！");
            }
        }

        boolean isPlatformMsg = false;
        LogWriter.writeLog("messageReceiver", LogWriter.describe(msgBody), "PrinofenTest.log", true, false);

        int msgCategoryType;
        // 会话表的消息分类
        int conversationCategory;
        // 消息主体(联系人或者群组或者公共平台)
        String receiveUserUrl;

        // 根据消息类型判断消息主体等消息参数
        // 普通群聊消息
        if ("PGMsg".equalsIgnoreCase(event))
        {
            receiveUserUrl = msgBody.getSource();
            msgCategoryType = 3;
            conversationCategory = 4;
            isPlatformMsg = false;
        }
        // 组聊消息
        else if ("DGMessage".equalsIgnoreCase(event))
        {
            receiveUserUrl = msgBody.getSource();
            msgCategoryType = 2;
            conversationCategory = 2;
            isPlatformMsg = false;
        }
        // 公共平台消息
        else if ("PublicPlatformMsg".equalsIgnoreCase(event))
        {
            receiveUserUrl = msgBody.getPeerUri();
            msgCategoryType = 4;
            conversationCategory = 5;

            isPlatformMsg = true;
        }
        // 通知消息
        else if ("MsgNotify".equals(event))
        {
            receiveUserUrl = msgBody.getPeerUri();

            if ("info/newemail".equals(msgBody.getContentType()))
            {
                msgCategoryType = 9;
                conversationCategory = 12;
                isPlatformMsg = false;
            }
            else if ("info/cysharefile".equals(msgBody.getContentType()) || "info/oldsharefile".equals(msgBody.getContentType()))
            {
                msgCategoryType = 3;
                conversationCategory = 4;
                receiveUserUrl = msgBody.getSource();
                isPlatformMsg = false;
            }
            else
            {
                receiveUserUrl = msgBody.getPeerUri();
                // The peer uri is matched by substring, and "PG" is tested before "DG", so a uri
                // containing both is treated as a group chat.
                if (receiveUserUrl.contains("PG"))
                {
                    // 转到群聊
                    msgCategoryType = 3;
                    conversationCategory = 4;
                }
                else if (receiveUserUrl.contains("DG"))
                {
                    // 转到组聊
                    msgCategoryType = 2;
                    conversationCategory = 2;
                }
                else if (senderUserId == Account2.getUserId())
                {
                    // 转到我的电脑
                    isPlatformMsg = true;
                    receiveUserUrl = msgBody.getPeerUri();
                    msgCategoryType = 1;
                    conversationCategory = 10;
                }
                else
                {
                    // 私信
                    msgCategoryType = 1;
                    conversationCategory = 1;
                }
            }
        }
        else
        {
            if (senderUserId == Account2.getUserId())
            {
                // 发给自己的消息，转到我的电脑
                receiveUserUrl = msgBody.getPeerUri();
                msgCategoryType = 1;
                conversationCategory = 10;
                isPlatformMsg = true;
            }
            else
            {
                receiveUserUrl = msgBody.getPeerUri();
                msgCategoryType = 1;
                conversationCategory = 1;
                isPlatformMsg = true;
            }
        }

        // The conversation key defaults to the sender id as a decimal string, so sender 12345
        // gives "12345". Group categories (2, 3) use the peer uri. Single chats use the peer uri
        // only when it starts with "tel:". Category 9 uses the fixed key "enterprise_email", and
        // platform messages (4) keep the sender id.
        String userId = senderUserId + "";
        // 目标号码，唯一标识一个会话
        if (msgCategoryType == 2 || msgCategoryType == 3)
        {// for group
            userId = msgBody.getPeerUri();// 群聊用群号
        }
        else if (msgCategoryType == 1)
        {// for single
            String source2 = msgBody.getPeerUri();
            if (source2.startsWith("tel:"))
            {
                userId = msgBody.getPeerUri();
            }
        }
        else if (msgCategoryType == 9)
        {// for res_newemail
            userId = "enterprise_email";
        }
        contentType = msgBody.getContentType();
        ContentValues message = new ContentValues();
        ContentValues recentConversation = new ContentValues();
        ContentValues attachMessage = new ContentValues();

        // 存message表
        if (isMyMsg)
        {
            message.put("message_category", msgCategoryType);
            message.put("target", userId);
            message.put("sender_user_id", senderUserId); // 发送者信息
            message.put("msg_id", msgBody.getMessageId());
            if (!"cc".equalsIgnoreCase(al))
            {
                message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                message.put("send_flag", 1);// 发送消息成功标记为已发送
            }
            else
            {
                message.put("send_flag", 0); // 如果是从手机上发的消息，值为0
            }
            message.put("read_status", 1);// 标记为已读
            message.put("content_type", contentType);

            if (4 == msgCategoryType)
            {
                // Only own public platform messages use the platform date format. Received ones
                // always use formatServerDate.
                message.put("create_date", formatPfServerDate(msgBody.getSenddate()));
                message.put("send_sort_key", getPfTimeFromServerDate(msgBody.getSenddate()));
            }
            else
            {
                message.put("create_date", formatServerDate(msgBody.getSenddate())); // 发送时间
                message.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            }

            message.put("receive_user_url", receiveUserUrl); // 消息主体
            message.put("require", Long.valueOf(msgBody.getSequenceId())); // 消息require
            // This runs after the alias check, so own cc messages also get a nickname stored.
            message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            // 格式化后的消息内容，群、公共号、电脑
            message.put("formated_content", content);
            // 气泡皮肤ID
            message.put("bubble_id", getBubbleid(msgBody.getSupportList()));
        }
        else
        {
            message.put("message_category", msgCategoryType);
            message.put("target", userId);
            message.put("sender_user_id", senderUserId); // 发送者信息
            message.put("msg_id", msgBody.getMessageId());
            if (!"cc".equalsIgnoreCase(al))
            {
                message.put("sender_nick_name", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                message.put("send_flag", 1);// 发送消息成功标记为已发送
            }
            else
            {
                message.put("send_flag", 0);
                message.put("send_status", 1);
            }
            message.put("read_status", isRead ? 1 : 0);
            message.put("content_type", contentType);
            message.put("create_date", formatServerDate(msgBody.getSenddate())); // 发送时间
            message.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            message.put("receive_user_url", receiveUserUrl); // 消息主体
            // 特殊处理公众号的require
            if ("PublicPlatformMsg".equals(event))
            {
                // Public platform messages ignore the server sequence id. They take one more than
                // the largest require stored for this target, so a stored maximum of 41 gives 42,
                // and their order stays increasing on this device.
                message.put("require", getContactMaxMsgReq(userId) + 1L);
            }
            else
            {
                message.put("require", Long.valueOf(msgBody.getSequenceId())); // 消息require
            }
            // The message row itself never triggers a UI update. Notification is driven by the
            // conversation row's flag and the broadcast below.
            message.put("SHOULD_NOTIFY_UI", false);
            // 格式化后的消息内容，群、公共号、电脑
            message.put("formated_content", content);

            // 更新会话的数据
            recentConversation.put("SHOULD_NOTIFY_UI", shouldNotifyUI);
            // 消息未失效
            recentConversation.put("message_state", 0);
            // 气泡皮肤ID
            message.put("bubble_id", getBubbleid(msgBody.getSupportList()));
        }

        if (isMyMsg)
        {
            message.put("send_flag", 1);
            // The alias is the text after the last "|", so "r1|web" gives "web", and an alias with
            // no "|" is stored whole because lastIndexOf returns -1.
            message.put("message_al", al.substring(al.lastIndexOf("|") + 1));
            if (!TextUtils.isEmpty(al))
            {
                if (msgBody.getAL().contains("cc"))
                {
                    // For cc aliases the two leading characters are dropped and the text up to the
                    // last "|" is kept, so "cc123|x" gives the rms id "123".
                    message.put("msg_rms_id", al.substring(2, al.lastIndexOf("|")));
                }
                else
                {
                    if (4 != msgCategoryType)
                    {
                        // For other aliases everything before the last "|" is the rms id, so
                        // "r1|web" gives "r1". Public platform messages (category 4) store no rms
                        // id.
                        message.put("msg_rms_id", al.substring(0, al.lastIndexOf("|")));
                    }
                }
                // Own messages match "cc" anywhere in the alias, while received messages below
                // match only exact "sms" or "cc". The send_flag set here replaces the value put in
                // the branch above.
                if (al.equals("sms") || al.contains("cc"))
                {
                    message.put("send_flag", 0);
                }

            }
        }
        else
        {
            message.put("send_flag", 1);
            if (!TextUtils.isEmpty(al))
            {
                if (al.equals("sms") || al.equals("cc"))
                {
                    message.put("message_al", al);
                    message.put("send_flag", 0);
                }
            }
        }

        // Subscription related conversation fields are filled before the type handling adds its
        // own values.
        updateRecentConversationSubscribe(event, msgBody, recentConversation);

        CardMessage chatObj = null;
        // chat_type only reaches the conversation row and the broadcast, and both are built for
        // received messages alone. Values set in the own-message branches have no effect.
        int chat_type = 1;// 会话表中收件箱item的类型，跟消息表的message_type区分开
        // 消息表的message_type
        int messageType;
        // Plain, hyperlink, textlink and cetext bodies are handled entirely by parseMsg or
        // parseCCMsg, and the method returns after reporting. None of the inserts or notifications
        // below run for them.
        if ("text/plain".equals(contentType) || "text/hyperlink".equals(contentType)
                || "text/textlink".equals(contentType) || "text/cetext".equals(contentType))
        {// 标准文本消息
            if (!isMyMsg)
            {
                // The boolean from parseMsg decides whether the store is recorded as a success or
                // a failure.
                if (parseMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI, isPlatformMsg, count, isRead))
                {
                    recordMsgStore(true, msgCategoryType, msgBody);
                }
                else
                {
                    recordMsgStore(false, msgCategoryType, msgBody);
                }
            }
            else
            {
                parseCCMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI);
            }
            // 上报消息收取速率
            BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis() - behavior_receive_start_time);
            return;
        }
        else
        {
            // From here on, a received message keeps the raw body in the message row. The local
            // content variable is swapped for a short placeholder that becomes the conversation
            // list preview, while own messages keep the raw body throughout.
            if ("text/mixpictext".equals(contentType))
            {
                // 图文混排消息
                messageType = 34;
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 34;
                    message.put("content", content);
                    // An empty parse result falls back to the mixed picture-text placeholder.
                    String parseMixPicText = parseMixpictext(content);
                    if (!TextUtils.isEmpty(parseMixPicText))
                    {
                        content = parseMixPicText;
                    }
                    else
                    {
                        content = "[图文混排]";
                    }
                }
            }
            else if ("text/readburnobj".equals(contentType))
            {
                messageType = 9;
                // 阅后即焚消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 9;
                    message.put("content", content);
                    content = "[阅后即焚]";
                }
            }
            else if ("text/ce".equals(contentType))
            {
                if (isMyMsg)
                {
                    parseCCMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI);
                    return;
                }
                else
                {
                    // cetext style bodies follow the plain-text path and return without the
                    // inserts below.
                    if (parseMsg(content, message, recentConversation, attachMessage, resolver, msgBody, userId, conversationCategory, shouldNotifyUI, isPlatformMsg, count, isRead))
                    {
                        recordMsgStore(true, msgCategoryType, msgBody);
                    }
                    else
                    {
                        recordMsgStore(false, msgCategoryType, msgBody);
                    }
                    return;
                }
            }
            else if ("text/audio".equals(contentType))
            {
                // 音频
                if (isMyMsg)
                {
                    messageType = 11;
                    chat_type = 1;
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        // 音频文件存储路径
                        audioSavePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir) + File.separator + System.currentTimeMillis() + ".amr";
                        message.put("content", audioSavePath);
                        message.put("rich_message_type", 3);
                        message.put("save_path", audioSavePath);
                        message.put("time_long", chatObj.getCardAuthor());
                        message.put("size", chatObj.getCardExtra());
                        message.put("url", chatObj.getCardUrl());
                        message.put("receive_status", 1);
                        // 设置已播放
                        message.put("click_status", 1);
                        // Set only when the body parsed. It later selects the cloud audio file
                        // check and stops the method after insert.
                        isAudioMsg = true;
                    }
                    else
                    {
                        chatObj = null;
                        PrinofenLog.error("audio_msg", "拉过来的语音消息的content有误或解析content有误！");
                    }
                }
                else
                {
                    messageType = 11;
                    chat_type = 3;
                    // Received audio gets a new path from the current time in milliseconds, set
                    // even when the body fails to parse. Success or failure is reported with the
                    // elapsed receive time.
                    audioSavePath = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir) + File.separator + System.currentTimeMillis() + ".amr";
                    message.put("content", audioSavePath);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        message.put("content", audioSavePath);
                        isAudioMsg = true;
                        // 上报音频消息接收成功率及时长
                        BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis()
                                - behavior_receive_start_time);
                    }
                    else
                    {
                        chatObj = null;
                        // 上报音频消息接收成功率及时长
                        BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 0, contentType, System.currentTimeMillis()
                                - behavior_receive_start_time);
                        PrinofenLog.error("audio_msg", "拉过来的语音消息的content有误或解析content有误！");
                    }
                    content = "[语音]";
                }
            }
            else if ("text/video".equals(contentType))
            {
                // 视频消息
                if (isMyMsg)
                {
                    message.put("content", content);
                    messageType = 12;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        message.put("file_md5", chatObj.getCardTitle());
                        message.put("message_type", 4);
                        message.put("url", chatObj.getCardUrl());
                        // 设置视频为未下载到本地状态
                        message.put("receive_status", 0);
                        message.put("size", chatObj.getCardExtra());
                    }
                }
                else
                {
                    message.put("content", content);
                    messageType = 12;
                    chat_type = 10;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        // Received video details go to the richtext row, marked as not yet
                        // downloaded.
                        chatObj = msgList.get(0);
                        attachMessage.put("file_md5", chatObj.getCardTitle());
                        attachMessage.put("rich_message_type", 4);
                        attachMessage.put("url", chatObj.getCardUrl());
                        // 设置视频为未下载到本地状态
                        attachMessage.put("receive_status", 0);
                        attachMessage.put("size", chatObj.getCardExtra());
                    }
                    content = "[视频]";
                }
            }
            else if ("text/location".equals(contentType))
            {
                // 位置消息
                if (isMyMsg)
                {
                    messageType = 13;
                    message.put("content", content);
                }
                else
                {
                    messageType = 13;
                    chat_type = 11;
                    message.put("content", content);
                    content = "[位置]";
                }
            }
            else if ("text/pic".equals(contentType))
            {
                // 图片消息
                if (isMyMsg)
                {
                    // 属于自己发的消息
                    messageType = 2;
                    chat_type = 1;

                    chatObj = (CardMessage) MessageObjectUtil.parseObjects(content).get(0);
                    message.put("file_md5", chatObj.getCardTitle());
                    // 原图
                    message.put("url", chatObj.getCardUrl());
                    // 原图大小，用于百分比显示
                    message.put("size", chatObj.getCardExtra());
                    message.put("rich_message_type", 2);

                    String imgDirPath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();

                    String localFileMD5 = Md5Util.computeStringMd5(getThumbUrl(chatObj.getCardUrl()));
                    // 图片可能未下载下来，cc消息只在本地文件存在时才填写
                    if (!al.contains("cc"))
                    {
                        // 本地url
                        message.put("content", imgDirPath + "/" + localFileMD5);
                        PrinofenLog.debug("kaka", imgDirPath + "/" + localFileMD5);
                    }
                    else
                    {
                        File tempImg = new File(imgDirPath + "/" + localFileMD5);
                        if (tempImg.exists())
                        {
                            message.put("content", imgDirPath + "/" + localFileMD5);
                        }
                    }
                }
                else
                {
                    // 属于别人发给自己的消息

                    messageType = 2;
                    chat_type = 2;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    if (msgList != null && msgList.size() > 0)
                    {
                        chatObj = msgList.get(0);
                        try
                        {
                            // 缩略图名称
                            String localFileMD5 = Md5Util.computeStringMd5(getThumbUrl(chatObj.getCardUrl()));

                            File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), localFileMD5);

                            // The local thumbnail is referenced only if already downloaded. Any
                            // error in this lookup is logged and the attachment is still recorded.
                            if (file.exists())
                            {
                                message.put("content", file.getPath());
                            }
                        }
                        catch (Exception e)
                        {
                            PrinofenLog.debug("MessageReceiverLogic", "msgObj.getUrl()=====>" + chatObj.getCardUrl());
                        }

                        // Received image details go to the richtext row with rich_message_type 2.
                        // The preview becomes "[图片]" only when the body parsed.
                        attachMessage.put("file_md5", chatObj.getCardTitle());
                        // 原图
                        attachMessage.put("url", chatObj.getCardUrl());
                        // 原图大小，用于百分比显示
                        attachMessage.put("size", chatObj.getCardExtra());
                        attachMessage.put("rich_message_type", 2);
                        content = "[图片]";
                    }
                }
            }
            else if ("text/multiplepic".equals(contentType))
            {
                // 多图消息
                if (isMyMsg)
                {
                    messageType = 10;
                    chat_type = 12;

                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    if (msgList.size() > 0)
                    {
                        message.put("content", msgList.get(0).getCardImage());
                    }
                    else
                    {
                        PrinofenLog.error("MsgReceiverLogic", "server下发的多图文格式错误：" + content);
                    }
                }
                else
                {
                    messageType = 10;
                    chat_type = 12;

                    // The parsed list is not used. The preview is always the image placeholder.
                    MessageObjectUtil.parseObjects(content);
                    content = "[图片]";
                }
            }
            else if ("text/singlepictext".equals(contentType))
            {
                // 图文单发消息
                if (isMyMsg)
                {
                    messageType = 21;

                    message.put("content", content);
                }
                else
                {
                    messageType = 21;
                    chat_type = 20;

                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    // The first card's description becomes the preview. If nothing parses, the raw
                    // body is kept.
                    if (msgList != null && msgList.size() > 0)
                    {
                        content = msgList.get(0).getCardDesc();
                    }
                }
            }
            else if ("text/multpictext".equals(contentType))
            {

                if (isMyMsg)
                {
                    messageType = 22;

                    message.put("content", content);
                }
                else
                {
                    messageType = 22;
                    chat_type = 21;
                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    if (msgList != null && msgList.size() > 0)
                    {
                        content = msgList.get(0).getCardDesc();
                    }
                    else
                    {
                        content = "无法解析的多图文消息";
                    }
                }
            }
            else if ("text/email".equals(contentType))
            {
                // 139mail消息
                if (isMyMsg)
                {
                    messageType = 18;

                    message.put("content", content);
                }
                else
                {
                    messageType = 18;
                    chat_type = 17;

                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);

                    // The fallback is set before the try, so any parse failure, including an empty
                    // card list, leaves this preview in place.
                    content = "无法解析的139邮件";
                    try
                    {
                        content = "[" + msgList.get(0).getCardNote() + "]:" + msgList.get(0).getCardDesc();
                    }
                    catch (Exception e)
                    {
                        // 解析失败时保留默认提示
                    }
                }
            }
            else if ("text/hyperlink".equals(contentType))
            {
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 22;
                    message.put("content", content);
                    content = MsgSpliter.removerAllXmlNode(content);
                }
                BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(mService, 1, contentType, System.currentTimeMillis() - behavior_receive_start_time);
                messageType = 23;
            }
            else if ("text/audiolink".equals(contentType))
            {
                // 音乐分享
                if (isMyMsg)
                {
                    messageType = 15;
                    message.put("content", content);
                }
                else
                {
                    messageType = 15;
                    chat_type = 14;

                    message.put("content", content);
                    content = "[在线音乐]";
                }
            }
            else if ("text/videolink".equals(contentType))
            {
                // 视频分享
                if (isMyMsg)
                {
                    messageType = 16;
                    message.put("content", content);
                }
                else
                {
                    messageType = 16;
                    chat_type = 15;

                    message.put("content", content);
                    content = "[在线视频]";
                }
            }
            else if ("text/card".equals(contentType))
            {
                // 名片消息
                if (isMyMsg)
                {
                    messageType = 14;
                    message.put("content", content);
                }
                else
                {
                    messageType = 14;
                    chat_type = 13;

                    message.put("content", content);
                    content = "[名片]";
                }
            }
            else if ("text/outcard".equals(contentType))
            {
                // 公共平台卡片消息
                if (isMyMsg)
                {
                    messageType = 17;

                    message.put("content", content);
                }
                else
                {
                    // content有可能为空
                    if (!TextUtils.isEmpty(content))
                    {
                        List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                        if (msgList != null && msgList.size() > 0)
                        {
                            msgList.get(0).getCardDesc();
                        }
                    }
                    messageType = 17;
                    chat_type = 16;
                    message.put("content", content);
                    content = "[卡片]";
                }
            }
            else if ("text/gamelink".equals(contentType))
            {
                // 应用外链消息
                if (isMyMsg)
                {

                    messageType = 19;
                    message.put("content", content);
                }
                else
                {
                    messageType = 19;
                    chat_type = 18;
                    message.put("content", content);
                    content = "[应用外链]";
                }
            }
            else if ("text/funce".equals(contentType))
            {
                if (isMyMsg)
                {
                    messageType = 29;
                    message.put("content", content);
                }
                else
                {
                    messageType = 29;
                    chat_type = 29;
                    message.put("content", content);
                    List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                    content = msgList.get(0).getCardTime();
                }
            }

            else if ("text/ceaudio".equals(contentType))
            {
                // 声音表情消息
                String shownContent;
                if (isMyMsg)
                {
                    message.put("content", content);
                    shownContent = content;
                }
                else
                {
                    chat_type = 19;
                    message.put("content", content);
                    shownContent = "[声音表情]";
                }

                // The first split segment supplies the md5 id and, when it is not empty, the shown
                // text. This overrides the placeholder or raw body set above.
                List<MsgSpliter.SpliteMsg> spList = MsgSpliter.spliteMessage(content, mService);
                if (spList != null && spList.size() > 0)
                {
                    MsgSpliter.SpliteMsg spliteMsg = spList.get(0);
                    if (spliteMsg != null)
                    {
                        if (!TextUtils.isEmpty(spliteMsg.MD5id))
                        {
                            message.put("message_md5_id", spliteMsg.MD5id);
                        }

                        if (!TextUtils.isEmpty(spliteMsg.content))
                        {
                            shownContent = spliteMsg.content;
                        }

                    }
                }
                content = shownContent;
                messageType = 20;

            }
            else if ("application/cyfile".equals(contentType))
            {
                messageType = 25;
                // 云文件的消息
                if (isMyMsg)
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    message.put("receive_status", 0);
                }
                else
                {
                    chat_type = 25;
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    attachMessage.put("receive_status", 0);
                    // Group cloud files (category 3) read their file details from the "group" tag.
                    // Other categories store only the receive status.
                    if (msgCategoryType == 3)
                    {
                        OutLinkInfo tag = MessageObjectUtil.parseOutLinkInfoByTag(content, "group");
                        if (tag != null)
                        {
                            attachMessage.put("conversation_id", msgBody.getMessageId());
                            attachMessage.put("file_md5", tag.mFileLink);
                            attachMessage.put("url", tag.mLinkUrl);
                            attachMessage.put("size", tag.mFilesize);
                            attachMessage.put("rich_message_type", 6);
                        }
                    }
                    content = "[文件]";
                }
            }
            else if ("application/oldfile".equals(contentType))
            {
                messageType = 26;
                // 旧格式的文件路由交互
                if (isMyMsg)
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    message.put("receive_status", 0);
                    chat_type = 26;
                }
                else
                {
                    message.put("formated_content", content);
                    // 出入库暂设为未入库状态
                    attachMessage.put("receive_status", 0);
                    if (msgCategoryType == 3)
                    {
                        // 旧格式下发，需要解析
                        OutLinkInfo tag = MessageObjectUtil.parseFileInfo(content, "group");
                        if (tag != null)
                        {
                            attachMessage.put("file_md5", tag.mFileLink);
                            attachMessage.put("url", tag.mLinkUrl);
                            attachMessage.put("size", tag.mFilesize);
                            attachMessage.put("rich_message_type", 6);
                        }
                    }
                    chat_type = 26;
                    content = "[文件]";
                }
            }
            else if ("text/opcard".equals(contentType))
            {
                messageType = 28;
                // 商务名片消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 28;
                    message.put("content", content);
                    content = "[名片]";
                }
            }
            else if ("text/bill".equals(contentType))
            {
                messageType = 30;
                // 电子账单消息
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 30;
                    message.put("content", content);
                    content = "[账单]";
                }
            }
            else if ("info/sendfile".equals(contentType))
            {
                messageType = 27;
                // 可能是REF
                if (content.contains("REF"))
                {
                    // 暂时不处理引用回复消息
                    return;
                }
                else
                {
                    if (isMyMsg)
                    {
                        message.put("formated_content", content);
                        chat_type = 27;
                    }
                    else
                    {
                        message.put("formated_content", content);
                        // 解析出对方成功接收的文件
                        OutLinkInfo outLinkInfo = MessageObjectUtil.parseFileAttributes(content);
                        // For a received receipt the stored content is the file name. The preview
                        // becomes a sentence naming that file.
                        message.put("content", outLinkInfo.mFilename);
                        chat_type = 27;
                        content = "对方已成功接收文件" + outLinkInfo.mFilename;
                    }
                }
            }
            else if ("info/cysharefile".equals(contentType))
            {
                messageType = 25;
                // 云分享成功
                message.put("formated_content", content);
                // 出入库暂设为未入库状态
                attachMessage.put("receive_status", 0);
                // Share notices are handled the same for own and received messages.
                if (msgCategoryType == 3)
                {
                    OutLinkInfo tag = MessageObjectUtil.parseOutLinkInfoByTag(content, "group");
                    if (tag != null)
                    {
                        attachMessage.put("file_md5", tag.mFileLink);
                        attachMessage.put("url", tag.mLinkUrl);
                        attachMessage.put("size", tag.mFilesize);
                        attachMessage.put("rich_message_type", 6);
                    }
                }

                chat_type = 25;
                content = "[文件]";
            }
            else if ("info/oldsharefile".equals(contentType))
            {
                // 旧格式的文件路由交互
                messageType = 26;
                message.put("formated_content", content);
                // 出入库暂设为未入库状态
                attachMessage.put("receive_status", 0);
                // The old format needs parseFileInfo and not the tag parser.
                if (msgCategoryType == 3)
                {
                    // 旧格式下发，需要解析
                    OutLinkInfo tag = MessageObjectUtil.parseFileInfo(content, "group");
                    if (tag != null)
                    {
                        attachMessage.put("file_md5", tag.mFileLink);
                        attachMessage.put("url", tag.mLinkUrl);
                        attachMessage.put("size", tag.mFilesize);
                        attachMessage.put("rich_message_type", 6);
                    }
                }
                chat_type = 26;
                content = "[文件]";
            }
            else if ("text/cancelmsg".equals(contentType))
            {
                // 消息被撤回
                messageType = 31;
                String shownContent = content;
                if (isMyMsg)
                {
                    message.put("content", content);
                }
                else
                {
                    chat_type = 31;
                    message.put("content", content);
                    if (!TextUtils.isEmpty(content))
                    {
                        // 对象xml不能直接显示给用户看
                        if (content.contains("object"))
                        {
                            List<CardMessage> msgList = MessageObjectUtil.parseObjects(content);
                            if (msgList != null && msgList.size() > 0)
                            {
                                shownContent = msgList.get(0).getCardTime();
                            }
                        }
                    }
                }

                // Revocation status is checked for both own and received revokes, on the raw body
                // and not on the shown text.
                checkRevokeMsgStatus(MessageObjectUtil.parseObjects(content), msgBody, conversationCategory);

                content = shownContent;
            }
            else if ("info/newemail".equals(contentType))
            {
                // 企业邮件消息
                messageType = 35;
                chat_type = 35;
                message.put("content", content);
                StringBuffer cBuffer = new StringBuffer();
                List<CardMessage> msgList = MessageObjectUtil.parseMessageObjects(content, true);
                if (msgList != null && msgList.size() > 0)
                {
                    String note = msgList.get(0).getCardNote();
                    String name = msgList.get(0).getCardName();
                    if (TextUtils.isEmpty(note))
                    {
                        note = "";
                    }
                    if (note.contains("@"))
                    {
                        // Only the part of the note before "@" is kept, so "user@host" becomes
                        // "user". The preview then reads "user:name" after XML unescaping.
                        note = note.substring(0, note.indexOf("@"));
                    }
                    if (TextUtils.isEmpty(name))
                    {
                        name = "";
                    }
                    // With no sender note, the card content is shown instead of the "note:name"
                    // form.
                    if (TextUtils.isEmpty(note))
                    {
                        content = msgList.get(0).getCardContent();
                    }
                    else
                    {
                        cBuffer.append(note).append(":").append(name);
                        note = TextCodec.unescapeXml(cBuffer.toString());
                        content = note;
                    }
                }
                else
                {
                    content = "[企业邮件消息]";
                }
            }
            else
            {
                // 客户端无法识别的消息
                message.clear();
                recentConversation.clear();
                attachMessage.clear();
                PrinofenLog.debug("MsgReceiverLogic", "客户端无法识别的消息体：" + msgBody.toString());
                recordMsgStore(false, msgCategoryType, msgBody);
                return;
            }
        }

        // 组装待插入的会话数据
        String lastActiveDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString();

        Uri messageInsertedUri = null;
        if (isMyMsg)
        {
            // 设置消息类型
            message.put("message_type", messageType);
            // 自发消息不需要更新界面
            message.put("SHOULD_NOTIFY_UI", false);
            messageInsertedUri = resolver.insert(ProviderUris.cloudMessageUri, message);
        }
        else
        {
            // Attention contacts and group @-members are updated from the preview text before the
            // message row is inserted.
            storeOrUpdateAttentionContactAndAtGroupMemberDB(msgBody, msgCategoryType, isMyMsg, content, chat_type);
            message.put("message_type", messageType);
            // 收件箱item的类型
            recentConversation.put("message_type", chat_type);
            recentConversation.put("message_category", conversationCategory);

            recentConversation.put("content", content);
            recentConversation.put("last_active_date", lastActiveDate);
            recentConversation.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate())); // 发送排序key
            recentConversation.put("target", userId); // 目标号码
            // Every conversation row needs a sid, which is taken from the peer uri.
            recentConversation.put("sid", NetworkUtil.getSidFromUri(msgBody.getPeerUri())); // 会话id，必须有
            recentConversation.put("message_al", al);
            // cc and sms messages show no sender nickname in the conversation list.
            if (!"cc".equalsIgnoreCase(al) && !"sms".equalsIgnoreCase(al))
            {
                recentConversation.put("sender_nickname", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            }
            else
            {
                recentConversation.put("sender_nickname", "");
            }
            // A conversation whose peer is the logged-in account is titled "我的电脑" and not with the
            // sender's nickname.
            recentConversation.put("display_title", msgBody.getPeerUri().equals(Account2.getUri()) ? "我的电脑" : TextFormatter.unescapeXml(msgBody.getSenderNickname()));
            recentConversation.put("receive_user_url", msgBody.getPeerUri());

            messageInsertedUri = resolver.insert(ProviderUris.messageUri, message);
        }
        long conversationId = 0;
        if (isMyMsg)
        {
            if (messageInsertedUri != null)
            {
                conversationId = ContentUris.parseId(messageInsertedUri);
                if (isAudioMsg)
                {
                    checkCloudMsgInAudioFile(chatObj, conversationId, msgCategoryType);

                    isAudioMsg = false;
                    // Own audio messages stop here once the cloud-side audio file check has the
                    // new row id. isAudioMsg is reset first so the next message does not inherit
                    // the flag.
                    return;
                }
            }
        }
        else
        {
            if (messageInsertedUri != null)
            {
                conversationId = ContentUris.parseId(messageInsertedUri);
                // Only a positive row id counts as a successful store.
                if (conversationId > 0)
                {
                    // A null uri from insert is recorded as a failure below, and no attachment row
                    // is written.
                    recordMsgStore(true, msgCategoryType, msgBody);
                }
                else
                {
                    recordMsgStore(false, msgCategoryType, msgBody);
                }
                // Audio messages get no richtext row. Their file is handled by checkInAudioFile
                // after the conversation update, which needs conversationId to be known first.
                if (!isAudioMsg)
                {
                    // 附件信息存richtext表
                    attachMessage.put("conversation_id", conversationId);
                    resolver.insert(ProviderUris.richTextMessageUri, attachMessage);
                }
            }
            else
            {
                // 未能正常插入消息表
                recordMsgStore(false, msgCategoryType, msgBody);
            }

            // 不是自己发的消息更新界面
            if (!isMyMsg)
            {
                // File-received receipts are stored and broadcast but never touch the conversation
                // list.
                if (!"info/sendfile".equals(contentType))
                {
                    storeOrUpdateRecentConversation(recentConversation, senderUserId, msgBody.getPeerUri(), conversationCategory, isRead);
                }

                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                // Limiting the broadcast to this package keeps new-message notices inside the app.
                intent.setPackage(mService.getPackageName());

                intent.putExtra("message_al", al);
                // 用于匹配群组／pgroup
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", userId);
                // The broadcast carries the original server body, not the placeholder shown in the
                // conversation list.
                intent.putExtra("content", msgBody.getContent());
                intent.putExtra("content_type", chat_type);
                intent.putExtra("sender_nickname", TextFormatter.unescapeXml(msgBody.getSenderNickname()));
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
                intent.putExtra("message_category", conversationCategory);
                intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", count);
                intent.putExtra("bubble_id", getBubbleid(msgBody.getSupportList()));
                // Deferred notifications are kept in the cache fields. Each deferred message
                // overwrites the previous one, so only the latest intent, conversation and message
                // are held.
                if (shouldNotifyUI)
                {
                    mService.sendBroadcast(intent);
                }
                else
                {
                    cacheIntent = intent;
                    cacheRecentConversation = recentConversation;
                    cacheMessage = message;
                }
                if (isAudioMsg)
                {
                    // The audio file check runs after the row is inserted so it can use the row
                    // id. The flag is then cleared for the next message.
                    checkInAudioFile(chatObj, conversationId);
                    isAudioMsg = false;
                }

            }
        }
    }

}
