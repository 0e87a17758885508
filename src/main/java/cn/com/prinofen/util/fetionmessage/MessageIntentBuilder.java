/*
 * Builds the send-message intent for one conversation. configure, which the constructor also runs,
 * stores the target and picks the action and event name from the target URI. buildIntent then
 * loads a stored message by id and packs conversation and message extras onto an intent with that
 * action. Because buildIntent reads the action set by configure, a builder whose only configure
 * call had an empty URI builds with a null action.
 */
package cn.com.prinofen.util.fetionmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.util.ArrayList;

public class MessageIntentBuilder {

    private String conversationTarget;

    /**
     * Account nickname, or a fixed label when the target is the user's own account; only configure
     * sets it.
     */
    private String senderNickname;

    private String targetName;

    private String targetUri;

    /**
     * Broadcast action and event name chosen by configure; both keep their previous values when
     * configure returns false.
     */
    private String action;

    private String event;

    public MessageIntentBuilder(String conversationTarget, String targetUri, String targetName) {
        configure(conversationTarget, targetUri, targetName);
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean configure(String conversationTarget, String targetUri, String targetName) {

        this.conversationTarget = conversationTarget;

        this.targetUri = targetUri;
        this.targetName = targetName;

        senderNickname = Account2.getNickName();

        // The checks run in order, so a URI containing both PG and DG is treated as PG, and PF
        // reuses the DG action with its own event. Any other non-empty URI is a one-to-one send,
        // marked as to-self when it equals the account URI.
        if (TextUtils.isEmpty(targetUri)) {
            return false;
        } else if (targetUri.contains("PG")) {
            action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
            event = "PGMsg";
        } else if (targetUri.contains("DG")) {
            action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
            event = "DGMessage";
        } else if (targetUri.contains("PF")) {
            action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
            event = "PublicPlatformMsg";
        } else {
            if (targetUri.equals(Account2.getUri())) {
                senderNickname = "我的手机";
                action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
                event = "SendOneselfMsg";
            } else {
                senderNickname = Account2.getNickName();
                action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
                event = "ForceOfflineMsg";
            }
        }
        return true;
    }

    /**
     * CONVERSATION_SOURCE reads the account URI at build time, not at configure time.
     */
    private Intent putConversationExtras(Intent intent) {
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", targetName);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", senderNickname);
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        return intent;
    }

    private Intent putMessageExtras(Intent intent, PrinofenMessage message) {
        if (message != null) {
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message.getContent());
            // The same content string goes out under both the message-content key and the
            // file-path key.
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", message.getContent());
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
                    message.getFormattedContent());
            ArrayList<CardMessage> cardMessages = MessageObjectUtil.parseObjects(message
                    .getFormattedContent());
            // Only the first parsed card is attached.
            if (cardMessages != null && cardMessages.size() > 0) {
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", cardMessages.get(0));
            }
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", message.getMd5Id());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", message.getId());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", message.getMessageType());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", message.getContentType());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", message.getSavePath());
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", message.getFromSmsUp());
        }
        return intent;
    }

    public Intent buildIntent(long messageId, Context context) {
        Intent intent = new Intent(action);
        PrinofenMessage message = PrinofenMessage.loadById(context, messageId);
        // Set before the extras are written, so EXTRA_MESSAGE_IS_SMS always carries 2 rather than
        // the stored value.
        message.setFromSmsUp(2);
        putConversationExtras(intent);
        putMessageExtras(intent, message);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", event);
        // 文件类消息
        if (message.getMessageType() == 25
                || message.getMessageType() == 26) {
            // Same key as above, so this replaces the event chosen by configure.
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "SendFile");
        }
        return intent;

    }

}
