package com.obvalin.beside.chatroom.logic;

import android.content.Context;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatMessageStatus;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.model.TruthQuestionMessage;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.DatabaseUtil;
import com.obvalin.sdk.imps.bop.login.inter.LoginModule;
import com.obvalin.sdk.imps.bop.login.inter.LoginRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageModuleImpl;
import com.obvalin.sdk.imps.bop.message.inter.SendAudioMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendImageMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.service.ServiceComponent;
import com.obvalin.util.MessageIdGenerator;

/**
 * The chat room's link to the message platform (bop): it logs in with the room's token and sends
 * the room's messages as group messages; each result goes back to the ChatRoomManager.
 */
public class BOPHelper {

    private static final String TAG = BOPHelper.class.getSimpleName();

    /** Content types of the chat room's messages, as BaseMessage.parseMessageInfo reads them. */
    static final String TYPE_TEXT = "text/plain";
    static final String TYPE_DICE = "json/bosonresult";
    static final String TYPE_ADVENTURE = "json/creatadventure";
    static final String TYPE_TRUTH_QUESTION = "json/creattruth";
    static final String TYPE_TRUTH_ANSWER = "json/answertruth";

    /** Login by password; the room token stands for the password. */
    private static final int LOGIN_TYPE_PASSWORD = 1;

    private final ChatRoomManager mManager;
    /** The app key of the environment that the settings name, unless one is set. */
    private String mAppKey = Config.getBOPAPPkey();

    public BOPHelper(ChatRoomManager manager) {
        mManager = manager;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Logs the user in to the platform with the chat room's token.
     */
    public void login(String token) {
        // As ChatRoomManager does: the platform's service is asked only while it is bound; before,
        // getCoreListener is null and the login would throw on the thread of the join answer.
        if (!ServiceComponent.getInstance().isBinderAlive()) {
            mManager.doBopLoginFinish(-1);
            return;
        }
        LoginRequestArgs args = new LoginRequestArgs();
        args.setLoginType(LOGIN_TYPE_PASSWORD);
        args.setLoginValue(String.valueOf(Account.getUserId()));
        args.setPwd(token);
        args.setAppkey(mAppKey);
        new LoginModule(ServiceComponent.getInstance().getCoreListener()).login(args, new Action<ResponseArgs>() {
            @Override
            public void run(ResponseArgs result) {
                mManager.doBopLoginFinish(result == null ? -1 : result.getStatusCode());
            }
        });
    }

    /**
     * Forgets the messages of earlier rooms.
     */
    public void clearHistory() {
        Context context = BesideInitUtil.getBesideInitUtilInstance().getApplication();
        try {
            DatabaseUtil.getDatabase(context, 2).delete("group_message", "owner_id = ?",
                    new String[] {com.obvalin.sdk.imps.Account.getUserId()});
        } catch (RuntimeException e) {
            LogSystem.e(TAG, "clearHistory " + e);
        }
    }

    public void sendTextMessage(BaseMessage msg, boolean isResend) {
        sendText(msg, TYPE_TEXT, isResend);
    }

    public void sendDicePoitMessage(BaseMessage msg, boolean isResend) {
        sendText(msg, TYPE_DICE, isResend);
    }

    public void sendCreateAdventureMessage(BaseMessage msg, boolean isResend) {
        sendText(msg, TYPE_ADVENTURE, isResend);
    }

    /**
     * A question sent as a truth question, anything else as an answer.
     */
    public void sendTruthTextMessage(BaseMessage msg, boolean isResend) {
        sendText(msg, msg instanceof TruthQuestionMessage ? TYPE_TRUTH_QUESTION : TYPE_TRUTH_ANSWER, isResend);
    }

    public void sendImageMessage(final ImageMessage msg, final boolean isResend) {
        ImageMessageContent content = new ImageMessageContent();
        content.setContentType("text/pic");
        content.setFilePath(msg.imgpath);
        content.setFileThumPath(msg.thumnailpath);
        SendImageMessageRequestArgs args = new SendImageMessageRequestArgs();
        args.setToUserId(msg.toid);
        args.setContent(content);
        args.setSenderNickname(msg.fromname);
        args.setSenderUserId(msg.fromid);
        args.setMsgId(MessageIdGenerator.getInstance().nextId());
        args.setIsResend((byte) (isResend ? 1 : 0));
        msg.status = ChatMessageStatus.ChatMessageStatus_Sending;
        messages().sendImageMessageToGroup(args, result(msg, isResend));
    }

    public void sendAudioMessage(final AudioMessage msg, final boolean isResend) {
        AudioMessageContent content = new AudioMessageContent();
        content.setContentType("text/audio");
        content.setFilePath(msg.sendpath);
        content.setDuration(msg.audiotimes);
        SendAudioMessageRequestArgs args = new SendAudioMessageRequestArgs();
        args.setToUserId(msg.toid);
        args.setContent(content);
        args.setSenderNickname(msg.fromname);
        args.setSenderUserId(msg.fromid);
        args.setMsgId(MessageIdGenerator.getInstance().nextId());
        args.setIsResend((byte) (isResend ? 1 : 0));
        msg.status = ChatMessageStatus.ChatMessageStatus_Sending;
        messages().sendAudioMessageToGroup(args, result(msg, isResend));
    }

    private void sendText(BaseMessage msg, String contentType, boolean isResend) {
        TextMessageContent content = new TextMessageContent();
        content.setContentType(contentType);
        content.setContent(msg.content);
        SendTextMessageRequestArgs args = new SendTextMessageRequestArgs();
        args.setToUserId(msg.toid);
        args.setContent(content);
        args.setSenderNickname(msg.fromname);
        args.setSenderUserId(msg.fromid);
        args.setMsgId(MessageIdGenerator.getInstance().nextId());
        args.setIsResend((byte) (isResend ? 1 : 0));
        msg.status = ChatMessageStatus.ChatMessageStatus_Sending;
        messages().sendTextMessageToGroup(args, result(msg, isResend));
    }

    private MessageModuleImpl messages() {
        return new MessageModuleImpl(ServiceComponent.getInstance().getCoreListener());
    }

    /**
     * Marks the message sent or failed and tells the manager.
     */
    private Action<SendMsgResult> result(final BaseMessage msg, final boolean isResend) {
        return new Action<SendMsgResult>() {
            @Override
            public void run(SendMsgResult result) {
                int code = result == null ? -1 : result.getStatusCode();
                msg.status = code == 200 ? ChatMessageStatus.ChatMessageStatus_Success
                        : ChatMessageStatus.ChatMessageStatus_Failed;
                mManager.doSendMsgFinish(msg, isResend, code);
            }
        };
    }
}
