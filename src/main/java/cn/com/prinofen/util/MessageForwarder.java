/*
 * Shows a confirmation dialog for forwarding a message object to a one-to-one, PG or DG
 * conversation, and on confirmation sends the forward through the activity. The objects string is
 * parsed into CardMessage items, and only the first item drives the dialog; an OUT_CARD item adds
 * a preview with a note field. On Send, the handler picks the action and screen from targetUri,
 * sends the forward, sends any note as a separate text message, broadcasts a finish action and
 * then either stops or opens the conversation. shareView and dialogTitle are set while the dialog
 * is built and read later in the click handler.
 */
package cn.com.prinofen.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.DGroupConversationActivity;
import cn.com.prinofen.activity.PGroupConversationActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.view.ShareOutCardView;

import java.util.ArrayList;

public class MessageForwarder {
    /**
     * Hosts the toasts and the dialog and sends every action through sendAction. Every button path
     * finishes it, except Send with isFinish.
     */
    private BaseActivity activity;

    /**
     * These two fields are assigned but never reset, so a second call on the same instance for a
     * non-OUT_CARD item keeps the earlier preview and title.
     */
    private ShareOutCardView shareView;
    private String dialogTitle;

    public MessageForwarder(BaseActivity activity) {
        this.activity = activity;
    }

    public void showForwardDialog(final String forwardTitle, final String targetUri, final String extraMessage,
                                  final String objects, final boolean isFinish) {
        final ArrayList<CardMessage> objsList = MessageObjectUtil.parseObjects(objects);
        // A null or empty parse shows a toast and returns without a dialog, and the activity stays
        // open.
        if (objsList == null || objsList.size() <= 0) {
            DialogToasts.makeToast(activity, "转发信息内容错误", Toast.LENGTH_SHORT).show();
            return;
        }
        CardMessage obj = objsList.get(0);

        String type = obj.getCardType();
        // Only the "OUT_CARD" type builds the preview view, and its dialog title comes from the
        // card description. Other cards are forwarded from a dialog with no preview and no note.
        if (type.equals("OUT_CARD")) {
            shareView = new ShareOutCardView(activity);
            shareView.setNeedDescribe(true);
            dialogTitle = obj.getCardDesc();
            String title = obj.getCardContent();
            String imageUrl = obj.getCardImage();
            String url = obj.getCardLink();

            // Headers are built for the same image URL that is passed as imageUrl.
            shareView.setData(url, imageUrl, title, ImageLoadHelper.buildHeaders(objsList.get(0).getCardImage(), activity));
        }

        // Also reached when the preview's description is empty, which falls back to the generic
        // forward title.
        if (TextUtils.isEmpty(dialogTitle)) {
            dialogTitle = activity.getResources().getString(R.string.activity_bulksms_dialog_forward);
        }

        new AlertDialogF.AlertDialogBuilder(activity).setTitle(dialogTitle)
                .setView(shareView != null ? shareView.getContentView() : null)
                .setPositiveButton(R.string.app_msg_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(objects)) {
                            DialogToasts.makeToast(activity, "消息内容为空", Toast.LENGTH_LONG).show();
                            activity.finish();
                            return;
                        }
                        Class<?> cls = ConversationActivity.class;
                        String action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
                        String event = "ForceOfflineMsg";
                        String emptyMsgAction = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
                        // PG is tested before DG, so a uri containing both picks the PG action,
                        // event and screen; an empty or other uri keeps the one-to-one defaults.
                        if (!TextUtils.isEmpty(targetUri) && targetUri.contains("PG")) {
                            action = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
                            event = "PGMsg";
                            emptyMsgAction = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
                            cls = PGroupConversationActivity.class;
                        } else if (!TextUtils.isEmpty(targetUri) && targetUri.contains("DG")) {
                            action = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";
                            event = "DGMessage";
                            emptyMsgAction = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
                            cls = DGroupConversationActivity.class;
                        }

                        // forwardTitle becomes the target and targetUri the label. With only
                        // forwardTitle, the label is looked up from it; with only targetUri, that
                        // value fills both; with both or neither, they pass through as given.
                        String forwardTargetUri = forwardTitle;
                        String forrwardLabel = targetUri;
                        if (!TextUtils.isEmpty(forwardTitle) && TextUtils.isEmpty(targetUri)) {
                            forrwardLabel = PhoneUtils.getUriByUserId(forwardTitle, activity);
                        } else if (TextUtils.isEmpty(forwardTitle) && !TextUtils.isEmpty(targetUri)) {
                            forwardTargetUri = targetUri;
                        }

                        // Writes the action and extras onto the activity's own launch intent, so
                        // getIntent later returns the changed intent.
                        sendConversationAction(activity.getIntent(), action, forwardTargetUri, forrwardLabel, event);
                        // The typed note goes out as its own plain-text message after the forward,
                        // and only when there is a preview and the note is not empty.
                        if (shareView != null && !TextUtils.isEmpty(shareView.getDescribe())) {
                            sendForwardAction(emptyMsgAction, event, forwardTargetUri, forrwardLabel, shareView.getDescribe());
                        }

                        // Sent on every send that gets this far, before either returning or
                        // opening the conversation.
                        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
                        activity.sendBroadcast(intent);

                        // With isFinish set, the conversation is not opened and this activity is
                        // not finished here.
                        if (isFinish) {
                            return;
                        }

                        Intent i = new Intent(activity, cls);
                        i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", forwardTargetUri);
                        i.putExtra("CONVERSATION_TARGET_URI", forrwardLabel);
                        i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", extraMessage);
                        activity.startActivity(i);

                        activity.finish();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends nothing and closes the activity.
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Builds a fresh intent that carries the note as both formatted and raw content, typed
     * text/plain with content type code 1, and the current account's nickname and uri as sender.
     */
    protected void sendForwardAction(String action, String event, String targetUri, String forrwardLabel,
                                     String messageInfo) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetUri);
        intent.putExtra("CONVERSATION_TARGET_URI", forrwardLabel);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", event);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 1);
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", messageInfo);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", messageInfo);
        activity.sendAction(intent);
    }

    /**
     * Unlike sendForwardAction, fills the intent it is given and sets an empty sid, so any extras
     * that intent already holds are sent along.
     */
    private void sendConversationAction(Intent intent, String action, String targetUri, String forwardContact,
                                        String event) {
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetUri);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", "");
        intent.putExtra("CONVERSATION_TARGET_URI", forwardContact);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", event);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        activity.sendAction(intent);
    }
}
