package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.bean.AttentionAtFrendCount;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.ACKSetMsgSend;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSetMsgSend;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.protobuf.message.UnReadMsgResponse;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AtFriendUtil.AtFriendType;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import com.obvalin.util.StringUtils2;
import java.util.ArrayList;
import java.util.List;

// Handles incoming message notifications: acknowledges fetched messages, keeps per-type
// notification caches and flags, checks for stored messages, and stores attention and
// at-member records.
public class MessageReceiverLogic extends BaseLogic {
    public static final String NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE = MessageReceiverLogic.class.getName()
            + "NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE";
    public static final String EXTRA_STRING_GROUP_URI = MessageReceiverLogic.class.getName() + "EXTRA_STRING_GROUP_URI";
    public static final String EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE = MessageReceiverLogic.class.getName()
            + "EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE";

    private Intent cacheIntent;
    private ContentValues cacheMessage;
    private ContentValues cacheRecentConversation;
    private final PrinofenService mService;

    private List<SetMsgSendArgs> twoPersonsMsgSuccess;
    private List<SetMsgSendArgs> twoPersonsMsgError;

    private List<SetMsgSendArgs> groupMsgSuccess;
    private List<SetMsgSendArgs> groupMsgError;

    private List<SetMsgSendArgs> systemMsgSuccess;
    private List<SetMsgSendArgs> systemMsgError;

    private List<SetMsgSendArgs> publicPlatformMsgSuccess;
    private List<SetMsgSendArgs> publicPlatformMsgError;

    private void doMsgBodyForPublicPlatform(final ACKGetMsg rspArgs) {
        List<MsgResponseArgs> list = rspArgs.getMsgArgsList();
        int msgType = rspArgs.getMsgType();
        if (list != null && list.size() > 0) {
            if (publicPlatformMsgSuccess == null) {
                publicPlatformMsgSuccess = new ArrayList<SetMsgSendArgs>();
            }
            // These lists are reused across batches. They are cleared so ids from an earlier batch
            // are not acknowledged again.
            publicPlatformMsgSuccess.clear();

            if (publicPlatformMsgError == null) {
                publicPlatformMsgError = new ArrayList<SetMsgSendArgs>();
            }
            publicPlatformMsgError.clear();

            int listSize = list.size();
            int count = list.size();
            for (int i = 0; i < listSize; i++) {
                SVCMsgBody msgBody = list.get(i).getMsgObj();
                if (msgBody != null) {
                    String msgId = msgBody.getMessageId();
                    if (!StringUtils2.isEmpty(msgId)) {
                        // A message already in the message table is not stored again. It is still
                        // added to the success list with the delete flag set.
                        boolean exit = checkMessageIsExit(msgId);
                        if (exit) {
                            count--;
                            SetMsgSendArgs sendArgs = new SetMsgSendArgs();
                            sendArgs.setDel(true);
                            sendArgs.setMsgId(msgId);
                            publicPlatformMsgSuccess.add(sendArgs);

                            // Only when the batch has more than one message and its last message
                            // is already stored does that body go to the cached-message path. A
                            // single duplicate message gets no further handling here.
                            if (listSize > 1 && i == listSize - 1) {
                                handleCacheMessage(msgType, msgBody);
                            }
                        } else {
                            // Only the last message of the batch passes true as the second flag.
                            // The count passed is the batch size minus the duplicates seen so far.
                            // For example, in a batch of 3 whose first message is already stored,
                            // messages 2 and 3 are stored with count 2.
                            if (i != listSize - 1) {
                                storeOrUpdateConversation(msgBody, false, false, count);
                            } else {
                                storeOrUpdateConversation(msgBody, true, false, count);
                            }
                        }
                    }
                }
            }

            // With no configured user id, nothing is sent. This type's handling flag then stays
            // set, and its cache is not drained from here.
            final int userID = mService.getAppConfigValue(-1);
            if (userID != -1) {
                sendSetMsgSend(userID, msgType, publicPlatformMsgSuccess, publicPlatformMsgError);
            }

        } else {
            // With an empty batch, the round for this type ends at once and the next cached
            // notification of the same type is sent.
            setMsgNotifyIsHandleing(msgType, false);
            doCacheMsgNotify(msgType);
        }
    }

    /**
     * Acknowledges processed message ids for one type. A 200 reply may lead to another fetch, and
     * every other reply ends this type's round. A null reply is only logged, which leaves the
     * handling flag set.
     */
    private void sendSetMsgSend(final int userID, final int msgType, List<SetMsgSendArgs> msgSuccess, List<SetMsgSendArgs> msgError) {
        SVCSetMsgSend sendMsgMeta = new SVCSetMsgSend();
        sendMsgMeta.setEvent("SetMsgSend");
        sendMsgMeta.setMsgType(msgType);
        sendMsgMeta.setUserId(userID);
        sendMsgMeta.setSuccess(msgSuccess);
        sendMsgMeta.setError(msgError);

        PrinofenLog.debug("MsgReceiverLogic", sendMsgMeta.toString());

        SocketRequest<ACKSetMsgSend> request = new SocketRequest<ACKSetMsgSend>(sendMsgMeta, new NetworkManager2.SocketResponseListener<ACKSetMsgSend>() {
            @Override
            public void onSocketResponse(boolean isOk, ACKSetMsgSend rspArgs, int reqId) {
                if (rspArgs != null) {
                    PrinofenLog.debug("MsgReceiverLogic", rspArgs.toString());

                    if (isOk && rspArgs != null) {
                        if (200 == rspArgs.getStatusCode()) {
                            doACKSetMsgSend(userID, rspArgs);

                        } else if (201 == rspArgs.getStatusCode()) {
                            doGetMsgEnd(msgType);

                        } else {
                            doGetMsgEnd(msgType);
                        }
                    } else if (201 == rspArgs.getStatusCode()) {
                        doGetMsgEnd(msgType);
                    } else {
                        doGetMsgEnd(msgType);
                    }
                } else {
                    PrinofenLog.debug("MsgReceiverLogic", "rspArgs=null");
                }
            }
        });
        mService.sendRequest(request);
    }

    /**
     * A positive hasMsg means more messages of this type are waiting. The same type is fetched
     * again instead of ending the round.
     */
    private void doACKSetMsgSend(int userID, ACKSetMsgSend rspArgs) {
        int hasMsg = rspArgs.getHasMsg();
        int msgType = rspArgs.getMsgType();
        SVCNewMsgNotify msgArgs = new SVCNewMsgNotify();
        msgArgs.setMsgType(msgType);
        msgArgs.setUserId(userID);
        if (hasMsg > 0) {
            sendGetMsgRequest(msgArgs);

        } else {
            doGetMsgEnd(msgType);
        }
    }

    /**
     * Clears this type's flag. The conversation list update is broadcast only once all four types
     * are idle. After the first such broadcast, further ones go out only for rounds started by the
     * unread check, and that flag is reset once used.
     */
    private void doGetMsgEnd(int msgType) {
        setMsgNotifyIsHandleing(msgType, false);
        if (!conversationListNotifyed) {
            if (!twoPersonsMsgNotifyIsHandleing
                    && !groupMsgNotifyIsHandleing
                    && !systemMsgNotifyIsHandleing
                    && !publicPlatformMsgNotifyIsHandleing) {
                Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                mService.sendBroadcast(intent);
                conversationListNotifyed = true;
            }
        } else {
            if (initiativeGetMsg) {
                if (!twoPersonsMsgNotifyIsHandleing
                        && !groupMsgNotifyIsHandleing
                        && !systemMsgNotifyIsHandleing
                        && !publicPlatformMsgNotifyIsHandleing) {
                    Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                    mService.sendBroadcast(intent);
                    initiativeGetMsg = false;
                }
            }
        }
        // This runs whether or not a broadcast was sent, so a notification queued for this type
        // while it was busy is still handled.
        doCacheMsgNotify(msgType);
    }

    private boolean initiativeGetMsg;

    // Sends the most recently cached notification of the given message type, if any.
    private void doCacheMsgNotify(final int msgType) {
        if (1 == msgType) {
            // Only one entry is taken per call. The rest wait until the next round of this type
            // ends.
            if (twoPersonsMsgNotifyCache != null && twoPersonsMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(twoPersonsMsgNotifyCache.remove(twoPersonsMsgNotifyCache.size() - 1));
            }

        } else if (2 == msgType) {
            if (groupMsgNotifyCache != null && groupMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(groupMsgNotifyCache.remove(groupMsgNotifyCache.size() - 1));
            }

        } else if (3 == msgType) {
            if (systemMsgNotifyCache != null && systemMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(systemMsgNotifyCache.remove(systemMsgNotifyCache.size() - 1));
            }
        } else if (4 == msgType) {
            if (publicPlatformMsgNotifyCache != null && publicPlatformMsgNotifyCache.size() > 0) {
                sendGetMsgRequest(publicPlatformMsgNotifyCache.remove(publicPlatformMsgNotifyCache.size() - 1));
            }
        }
    }

    private boolean twoPersonsMsgNotifyIsHandleing;
    private boolean groupMsgNotifyIsHandleing;
    private boolean systemMsgNotifyIsHandleing;
    private boolean publicPlatformMsgNotifyIsHandleing;
    private boolean conversationListNotifyed;

    /**
     * Types 1 to 4 map to two-person, group, system and public platform. Any other value changes
     * nothing.
     */
    private void setMsgNotifyIsHandleing(int msgType, boolean isHandleing) {
        if (1 == msgType) {
            twoPersonsMsgNotifyIsHandleing = isHandleing;

        } else if (2 == msgType) {
            groupMsgNotifyIsHandleing = isHandleing;

        } else if (3 == msgType) {
            systemMsgNotifyIsHandleing = isHandleing;

        } else if (4 == msgType) {
            publicPlatformMsgNotifyIsHandleing = isHandleing;
        }
    }

    /**
     * Clears all handling flags but leaves the caches and conversationListNotifyed as they are.
     */
    private void setMsgNotifyIsFreed() {
        twoPersonsMsgNotifyIsHandleing = false;
        groupMsgNotifyIsHandleing = false;
        systemMsgNotifyIsHandleing = false;
        publicPlatformMsgNotifyIsHandleing = false;
    }

    private List<SVCNewMsgNotify> twoPersonsMsgNotifyCache;
    private List<SVCNewMsgNotify> groupMsgNotifyCache;
    private List<SVCNewMsgNotify> systemMsgNotifyCache;
    private List<SVCNewMsgNotify> publicPlatformMsgNotifyCache;

    /**
     * Empties the notification caches and acknowledgement lists without discarding them. It also
     * drops the cached intent, message and conversation. Handling flags and
     * conversationListNotifyed are not touched.
     */
    private void setMsgNotifyCacheEmpty() {
        if (twoPersonsMsgNotifyCache != null) {
            twoPersonsMsgNotifyCache.clear();
        }

        if (groupMsgNotifyCache != null) {
            groupMsgNotifyCache.clear();
        }

        if (systemMsgNotifyCache != null) {
            systemMsgNotifyCache.clear();
        }

        if (publicPlatformMsgNotifyCache != null) {
            publicPlatformMsgNotifyCache.clear();
        }

        if (twoPersonsMsgSuccess != null) {
            twoPersonsMsgSuccess.clear();
        }

        if (twoPersonsMsgError != null) {
            twoPersonsMsgError.clear();
        }

        if (groupMsgSuccess != null) {
            groupMsgSuccess.clear();
        }

        if (groupMsgError != null) {
            groupMsgError.clear();
        }

        if (systemMsgSuccess != null) {
            systemMsgSuccess.clear();
        }

        if (systemMsgError != null) {
            systemMsgError.clear();
        }

        if (publicPlatformMsgSuccess != null) {
            publicPlatformMsgSuccess.clear();
        }

        if (publicPlatformMsgError != null) {
            publicPlatformMsgError.clear();
        }

        initiativeGetMsg = false;
        cacheIntent = null;
        cacheRecentConversation = null;
        cacheMessage = null;
    }

    /**
     * Every type with a positive unread count starts notification handling and marks the round as
     * started by this check. If no type has unread messages, the update broadcast goes out here.
     * Otherwise it waits for doGetMsgEnd.
     */
    private void doIsExistUnReadMsgRequest(ACKIsExistUnReadMsg rspArgs) {
        List<UnReadMsgResponse> list = rspArgs.getUnReadMsgResponses();
        boolean isNotExistUnReadMsg = true;
        if (listIsNotEmpty(list)) {
            for (UnReadMsgResponse unReadMsgInfo : list) {
                final int msgType = unReadMsgInfo.getMsgType();
                final int count = unReadMsgInfo.getCount();
                if (count > 0) {
                    initiativeGetMsg = true;
                    isNotExistUnReadMsg = false;
                    Intent intent = new Intent();
                    // This may carry -1 when no user id is configured.
                    intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID",
                            mService.getAppConfigValue(-1));
                    intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE",
                            msgType);
                    doMessageNotification(intent);
                }
            }
        }
        if (!initiativeGetMsg) {
            Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
            mService.sendBroadcast(intent);
        } else {
            if (isNotExistUnReadMsg) {
                Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
                mService.sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns true if at least one row has this msg_id. A missing resolver or a failed query
     * counts as not present. The cursor is closed on every path.
     */
    private boolean checkMessageIsExit(String msgId) {
        Cursor cursor = null;
        ContentResolver contentResolver = mService.getContentResolver();
        try {
            if (contentResolver != null) {
                cursor = contentResolver.query(ProviderUris.messageUri, null, "msg_id=?", new String[]{msgId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * An input-state message is acknowledged for deletion and only updates the peer's title, using
     * the first card's type. twoPersonsMsgSuccess must already exist when this is called.
     */
    private void senseInput(SVCMsgBody msgBody) {
        SetMsgSendArgs sendArgs = new SetMsgSendArgs();
        sendArgs.setDel(true);
        sendArgs.setMsgId(msgBody.getMessageId());
        twoPersonsMsgSuccess.add(sendArgs);
        List<CardMessage> cardMessages = MessageObjectUtil.parseObjects(msgBody.getContent());
        String peer = String.valueOf(msgBody.getUserid());
        if (cardMessages != null && cardMessages.size() > 0) {
            CardMessage cardMsg = cardMessages.get(0);
            notifyUIChangeTitle(peer, cardMsg.getCardType());
        }
    }

    private void notifyUIChangeTitle(String peer, String cardType) {
        Intent intent = new Intent();
        intent.setAction("input_state_action");
        intent.putExtra("input_state_action_peer", peer);
        intent.putExtra("input_state_action_type", cardType);
        mService.sendBroadcast(intent);
    }

    /**
     * Trims the text. Null stays null and blank text comes back empty. If font markup cannot be
     * removed, the text is kept. Content type 1 also has its font tags stripped.
     */
    private String getContentMsg(String content, int contentType) {
        String msgContent = content;
        if (content != null) {
            msgContent = content.trim();
        }
        if (!TextUtils.isEmpty(msgContent)) {
            msgContent = NameFormatter.format(msgContent);

            if (msgContent.contains("<Font")) {
                try {
                    msgContent = MsgSpliter.removerXmlNode(msgContent);
                } catch (Exception e) {
                    // keep the text as it is when the font markup cannot be removed
                }
            }

            switch (contentType) {
                case 1:
                    if (FontManager.isFontTag(msgContent)) {
                        msgContent = FontManager.stripFontTags(msgContent, FontManager.fontCloseTag);
                    }
                    break;
            }
        }
        return msgContent;
    }

    /**
     * Stores at most one attention or at-member record per group. This happens only for a live
     * group message (type 3) from someone other than the current user, when the group has no such
     * record yet (count below 1).
     */
    private void storeOrUpdateAttentionContactAndAtGroupMemberDB(final SVCMsgBody msgBody, int groupType, boolean isHistoryMsg, String originalMsg, int contentType) {
        String myUri = Account2.getUri();
        String senderUri = msgBody.getSource();
        boolean isNotMessageSelf = true;
        if (!TextUtils.isEmpty(myUri) && !TextUtils.isEmpty(senderUri)) {
            if (myUri.equals(senderUri)) {
                isNotMessageSelf = false;
            }
        } else {
            // When either uri is missing, the message counts as sent by the current user, so no
            // record is stored.
            isNotMessageSelf = false;
        }

        String groupUri = msgBody.getPeerUri();
        AttentionAtFrendCount attentionAtFrendCount = getAttentionAtFrendCount(groupUri);

        boolean isAtMySelf = isAtMySelf(msgBody.getSupportList());
        boolean isAttentionContact = isAttentionContact(senderUri);
        boolean isNotAtFrIdIng = false;
        // An attention contact takes precedence. The at-member check is skipped even if the
        // message also mentions the current user.
        if (isAttentionContact) {
            if (attentionAtFrendCount.attentionContactCount < 1) {
                isNotAtFrIdIng = true;
            }
        } else if (isAtMySelf) {
            if (attentionAtFrendCount.atGroupMemberCount < 1) {
                isNotAtFrIdIng = true;
            }
        }
        boolean isGroup = false;
        if (3 == groupType) {
            isGroup = true;
        }

        if (!isHistoryMsg && isNotMessageSelf && isGroup && isNotAtFrIdIng) {
            String nickname = msgBody.getSenderNickname();
            nickname = TextFormatter.format(nickname);
            String attentionOrAtMsgContent = getContentMsg(originalMsg, contentType);
            String msgId = msgBody.getMessageId();
            String sendDate = formatServerDate(msgBody.getSenddate());
            String sortKey = getTimeFromServerDate(msgBody.getSenddate());
            int senderUserId = msgBody.getUserid();
            Intent intent = new Intent();
            ContentValues cv;
            Uri uri = null;
            int attentionAtFriendType = 0;
            if (isAttentionContact) {
                cv = new ContentValues();
                cv.put("group_uri", groupUri);
                cv.put("msg_id", msgId);
                cv.put("content", attentionOrAtMsgContent);
                cv.put("attention_user_id", senderUserId);
                cv.put("attention_nick_name", nickname);
                cv.put("attention_uri", senderUri);
                cv.put("create_date", sendDate);
                cv.put("send_sort_key", sortKey);
                cv.put("ATTENTION_COUNT", attentionAtFrendCount.atGroupMemberCount + 1);
                uri = ProviderUris.attentionContactUri;
                attentionAtFriendType = AtFriendType.ATTENTION_CONTACT.getCode();
            } else {
                cv = new ContentValues();
                cv.put("group_uri", groupUri);
                cv.put("msg_id", msgId);
                cv.put("content", attentionOrAtMsgContent);
                cv.put("sender_user_id", senderUserId);
                cv.put("sender_nick_name", nickname);
                cv.put("sender_uri", senderUri);
                cv.put("create_date", sendDate);
                cv.put("send_sort_key", sortKey);
                cv.put("AT_COUNT", attentionAtFrendCount.attentionContactCount + 1);
                uri = ProviderUris.atGroupMemberUri;
                attentionAtFriendType = AtFriendType.AT_GROUP_MEMBER.getCode();
            }

            // Both branches set uri, so this always inserts and broadcasts.
            if (null != uri) {
                mService.getContentResolver().insert(uri, cv);
                intent.setAction(NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE);
                intent.putExtra(EXTRA_STRING_GROUP_URI, groupUri);
                intent.putExtra(EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE, attentionAtFriendType);
                mService.sendBroadcast(intent);
            }
        }
    }

}
