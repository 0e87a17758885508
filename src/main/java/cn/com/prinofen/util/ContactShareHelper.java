/*
 * Sends shared content to chosen contacts after a confirmation dialog. The constructor builds a
 * SelectContactsShareView that asks for a description. showShareDialog, or shareToTargetUri for a
 * single preset URI, shows that view. On Send it fires one message intent per contact through the
 * activity's sendAction, plus a second plain-text intent when a description was typed. Both
 * buttons hide the keyboard and finish the host screen. extractShareText is a standalone static
 * helper that pulls share text out of a JSON payload.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.view.SelectContactsShareView;
import cn.com.prinofen.view.ShareOutCardView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactShareHelper {
    /**
     * Host screen that dispatches the message intents, supplies strings and is finished on cancel.
     */
    private BaseActivity activity;
    /**
     * Content, content type, target URI and save-conversation flag for this share.
     */
    private ShareInfoBean shareInfo;
    /**
     * Dialog body; it also holds the description text that is read when Send is pressed.
     */
    SelectContactsShareView contactsShareView;

    public ContactShareHelper(BaseActivity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.contactsShareView = new SelectContactsShareView(activity);
        // 需要描述信息
        this.contactsShareView.setNeedDescribe(true);
    }

    /**
     * 发送分享消息
     * @param action
     * @param conversationTarget
     * @param targetUri
     * @param messageEvent
     * @param type
     * @param messageContent
     * @param messageContentType
     */
    private void sendShareIntent(String action, String conversationTarget, String targetUri, String messageEvent, String type, String messageContent, int messageContentType) {
        // messageContent fills both the formatted and the plain content extras, type and
        // messageContentType go into two separate extras, and the sender nickname and source URI
        // come from the current account.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", messageEvent);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", type);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", messageContentType);
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", messageContent);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", messageContent);
        activity.sendAction(intent);
    }

    /**
     * 分享信息给对方
     * @param context
     */
    public void shareToTargetUri(Context context) {
        // An empty target URI shows nothing; otherwise the URI alone becomes a one-contact list,
        // and showShareDialog fills in the target on Send.
        if (!TextUtils.isEmpty(shareInfo.getTargetUri())) {
            ArrayList<SelectContactBean> contacts = new ArrayList<SelectContactBean>();
            SelectContactBean bean = new SelectContactBean();
            bean.setUri(shareInfo.getTargetUri());
            contacts.add(bean);
            showShareDialog(contacts, context);
        }
    }

    public void showShareDialog(final ArrayList<SelectContactBean> contacts, final Context context) {
        // A null or empty list shows nothing. When the share only saves the conversation and the
        // view gives no title, the default share title is used. context must be a BaseActivity,
        // because both buttons cast it in order to finish it.
        if (contacts == null || contacts.size() == 0) return;
        final View contactsView = this.contactsShareView.getView(shareInfo);
        // 显示的标题，接口里写什么就显示什么
        String title = this.contactsShareView.getTitle();
        // 注意：如果是只保存（无发送）的分享，但是格式没有title（可以是给空字符串），那么就显示默认文案
        if (shareInfo.isSaveConversation() && TextUtils.isEmpty(title)) {
            title = this.activity.getResources().getString(R.string.outcard_share_dailog_default_title);
        }
        new AlertDialogF.AlertDialogBuilder(context)
                .setTitle(title)
                .setView(contactsView)
                .setPositiveButton(R.string.app_msg_send,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Contacts are handled one by one. An empty share content skips
                                // every contact with a toast for each, but the completion toast,
                                // broadcast and finish below still run.
                                for (int i = 0; i < contacts.size(); i++) {
                                    final SelectContactBean bean = contacts.get(i);
                                    final String conversationTarget = bean.getTarget();
                                    final String targetUri = bean.getUri();
                                    // 无内容不分享
                                    if(TextUtils.isEmpty(shareInfo.getContent())) {
                                        DialogToasts.makeToast(activity, "消息内容为空", Toast.LENGTH_LONG).show();
                                        continue;
                                    }

                                    // 默认离线
                                    String action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
                                    String messageEvent = "ForceOfflineMsg";
                                    // The URI picks the action: one containing "PG" uses the PG
                                    // group action, otherwise one containing "DG" uses the DG
                                    // action, otherwise the default offline action with
                                    // ForceOfflineMsg; a URI with both markers is treated as PG
                                    // because that test runs first.
                                    if (!TextUtils.isEmpty(targetUri) && targetUri.contains("PG")) {
                                        // 发送群组消息
                                        action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
                                        messageEvent = "PGMsg";
                                    } else if (!TextUtils.isEmpty(targetUri) && targetUri.contains("DG")) {
                                        action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
                                        messageEvent = "DGMessage";
                                    }
                                    String finalTarget = conversationTarget;
                                    String finalTargetUri = targetUri;
                                    // Fills whichever of target and URI is missing: a target alone
                                    // gets its URI looked up by user id, a URI alone is reused as
                                    // the target, and when both or neither are set they pass
                                    // through unchanged.
                                    if (!TextUtils.isEmpty(conversationTarget) && TextUtils.isEmpty(targetUri)) {
                                        finalTargetUri = PhoneUtils.getUriByUserId(conversationTarget, activity);
                                    } else if (TextUtils.isEmpty(conversationTarget) && !TextUtils.isEmpty(targetUri)) {
                                        finalTarget = targetUri;
                                    }
                                    // 发送分享消息
                                    sendShareIntent(action, finalTarget, finalTargetUri, messageEvent, "text/outcard", shareInfo.getContent(), shareInfo.getContentType());
                                    // 发送描述textplain
                                    if(!TextUtils.isEmpty(contactsShareView.getDescribe())){
                                        // The description goes as its own text/plain message with
                                        // content type 1, using the same action and target, and
                                        // its length is logged as the event extra; a 12-character
                                        // description records "12".
                                        sendShareIntent(action, finalTarget, finalTargetUri, messageEvent, "text/plain", contactsShareView.getDescribe(), 1);
                                        // 统计描述长度
                                        BehaviorTally.recordTraceWithExtra(
                                                160030101, 26,
                                                contactsShareView.getDescribe().length() + "");
                                    }
                                }
                                // The toast depends on the save flag: a normal share shows the
                                // share toast, and a save-conversation share shows the sent text.
                                if (!shareInfo.isSaveConversation()) {
                                    DialogToasts.makeToast(activity,
                                            activity.getResources().getString(
                                                    R.string.outcard_share_toast),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    DialogToasts.makeToast(activity,
                                            activity.getResources().getString(
                                                    R.string.activity_openapi_sent),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // 保存描述
                                saveDescription();
                                // Broadcasts the finish-select-contact action, then finishes the
                                // dialog's host context.
                                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH_SELECT_CONTACT");
                                ((BaseActivity) context).sendBroadcast(intent);
                                ((BaseActivity) context).finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel sends nothing, but it still hides the keyboard and finishes both the
                    // dialog's context and the stored activity, which may be the same screen.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 保存描述
                        saveDescription();
                        ((BaseActivity) context).finish();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 保存分享时的描述
     */
    private void saveDescription() {
        // Its only effect is hiding the soft keyboard from the description field, and only once
        // the share view has created its card view.
        ShareOutCardView shareOutCardView = this.contactsShareView.getShareOutCardView();
        if (shareOutCardView != null) {
            NetworkUtil.hideSoftInput(this.activity, shareOutCardView.getEditTextDescrible());
        }
    }

    /**
     * 提取json串里的需要的分享内容，如果没有，则返回默认的文案
     * @param jsonStr
     * @param contentStr
     * @return
     */
    public static String extractShareText(String jsonStr,String contentStr) {
        // contentStr comes back unchanged unless the JSON has a non-null sharecontent object
        // holding a non-null cards array. Each card overwrites the result with its uri, or with
        // its content when uri is missing or null, so the last qualifying card wins: cards
        // [{uri:a},{content:b}] give b. Parse errors are printed and leave the value as it stood
        // at that point.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null && jsonObject.has("sharecontent")
                    && !jsonObject.isNull("sharecontent")) {
                JSONObject sharecontentJsonObj = jsonObject.getJSONObject("sharecontent");
                if (sharecontentJsonObj != null && sharecontentJsonObj.has("cards") && !sharecontentJsonObj.isNull("cards")) {
                    JSONArray cardsJsonArray = sharecontentJsonObj.getJSONArray("cards");
                    for (int i = 0; i < cardsJsonArray.length(); i++) {
                        JSONObject arrayJson = cardsJsonArray.getJSONObject(i);
                        if (arrayJson != null && arrayJson.has("uri") && !arrayJson.isNull("uri")) {
                            contentStr = arrayJson.getString("uri");
                        } else if(arrayJson != null && arrayJson.has("content") && !arrayJson.isNull("content")){
                            contentStr = arrayJson.getString("content");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentStr;
    }

}
