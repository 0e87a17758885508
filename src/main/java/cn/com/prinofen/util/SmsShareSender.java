/*
 * Sends content shared from another app to one contact as an SMS, using the offline-send intent
 * with an SMS extra set. The constructor loads the user's own carrier. share then checks the owner
 * id, that carrier and that the target is a contact, and checkSmsAllowed checks the receiver's
 * carrier and status. checkSmsAllowed also sets isFreeSend, which showInviteDialog reads to choose
 * the button label and hide the paid notice. Confirming builds the SMS text from the first parsed
 * card, sends it, and shows the result dialog after one second of progress.
 */
package cn.com.prinofen.util;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;

/**
 * 以短信方式将第三方应用分享的内容发送给联系人
 */
public class SmsShareSender extends ShareResultHelper {
    private BaseActivity activity;
    private ShareInfoBean shareInfo;
    /**
     * The user's own carrier code. Null, empty or "NIL" makes both share and checkSmsAllowed
     * refuse SMS.
     */
    private String carrier;
    /**
     * Set only by checkSmsAllowed when sending is permitted. While false, the dialog labels its
     * button for paid sending.
     */
    private boolean isFreeSend = false;

    public SmsShareSender(BaseActivity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        loadCarrier(activity);
    }

    /**
     * Reads the user's own carrier from the user provider row for PrinofenConfig.getUserId, querying
     * a second time if the first query returns no row. Any exception, such as a non-numeric id in
     * Long.valueOf, is caught and leaves carrier null. The cursor is closed in finally, and the
     * first cursor is closed before it is reassigned.
     */
    private void loadCarrier(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    ContentUris.withAppendedId(ProviderUris.userUri,
                            Long.valueOf(PrinofenConfig.getUserId())),
                    new String[] { "carrier", "uri", "nick_name", "carrier_status" }, null, null, null);
            if (c != null && c.moveToFirst()) {
                carrier = c.getString(c.getColumnIndex("carrier"));
            } else {
                if (c != null) {
                    c.close();
                }
                c = context.getContentResolver().query(
                        ContentUris.withAppendedId(ProviderUris.userUri,
                                Long.valueOf(PrinofenConfig.getUserId())),
                        new String[] { "carrier", "uri", "nick_name", "carrier_status" }, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        carrier = c.getString(c.getColumnIndex("carrier"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same owner check as chat sharing, then a missing carrier is refused. The refusal text
     * depends on whether the back-to text equals "游戏". A target id of 0 or less does nothing.
     */
    public void share() {
        if (shareInfo.getMyId() != -1 && shareInfo.getMyId() != Account2.getUserId()) {
            showBackToAppDialog(activity, activity.getResources().getString(R.string.app_share_valid),
                    shareInfo.getBackToMessage());
            return;
        }
        if (TextUtils.isEmpty(carrier) || "NIL".equals(carrier)) {
            showBackToAppDialog(activity, shareInfo.getBackToMessage().equals("游戏") ? "此账号不支持发送短信邀请" : "当前账号不支持发送短信，请在飞信电脑客户端绑定手机号", shareInfo.getBackToMessage());
            return;
        }
        int userId = shareInfo.getTargetId();
        if (userId > 0) {
            if (ContactChecker.hasContact(activity, userId)) {
                // Set before the SMS check, so Cancel in the invite dialog returns to the other
                // app.
                sending = true;
                String number = String.valueOf(userId);
                // When checkSmsAllowed refuses, the activity is finished after any toast or dialog
                // it showed. A missing contact row refuses with no message.
                if (checkSmsAllowed(activity, number)) {
                    String uri = PhoneUtils.queryUriByUserId(number, activity);
                    showInviteDialog(number, uri, null);
                } else {
                    activity.finish();
                }
            } else {
                showBackToAppDialog(activity, activity.getResources().getString(R.string.app_share_failure),
                        shareInfo.getBackToMessage());
                return;
            }
        }
    }

    /**
     * For a target and URI the caller already chose. It opens the invite dialog only if
     * checkSmsAllowed passes, and leaves the sending flag unchanged.
     */
    public void sendSms(String target, String targetUri) {
        if (checkSmsAllowed(activity, target)) {
            showInviteDialog(target, targetUri, null);
        }
    }

    /**
     * Returns false only when the sender is CMCC or CMHK and the receiver is neither; every other
     * pair counts as compatible. Example: sender CMCC and receiver CMHK gives true; sender CMHK
     * and receiver any other code gives false; sender of any other code gives true.
     */
    private boolean isCarrierCompatible(String sendCarrier, String recieverCarrier) {
        if (("CMCC".equals(sendCarrier) || "CMHK".equals(sendCarrier))
                && !("CMCC".equals(recieverCarrier) || "CMHK".equals(recieverCarrier))) {
            return false;
        }
        return true;
    }

    /**
     * Reads the contact row for userId and returns false when there is none. It returns true only
     * for a non-contact or an SMS status of "0.0:0:0" where either side is CMCC/CMHK and the user
     * is a contact or has a mobile number.
     */
    boolean checkSmsAllowed(Context context, String userId) {
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ProviderUris.contactUri, new String[] { "contact_status",
                "sms_online_status", "carrier", "mobile_no", "uri", "carrier_status",
                "last_online_status" },
                "user_id = ? ", new String[] { userId }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
            String smsOnlineStatus = cursor.getString(cursor.getColumnIndex("sms_online_status"));
            String oppCarrier = cursor.getString(cursor.getColumnIndex("carrier"));
            // A contact_status of 1 marks the user as a contact.
            boolean isContact = contactStatus == 1;
            // The cursor is closed before any dialog or toast, so every return leaves it closed.
            cursor.close();
            if (TextUtils.isEmpty(carrier) || "NIL".equals(carrier)) {
                showBackToAppDialog(activity, shareInfo.getBackToMessage().equals("游戏") ? "此账号不支持发送短信邀请" : "当前账号不支持发送短信，请在飞信电脑客户端绑定手机号", shareInfo.getBackToMessage());
                return false;
            } else if (TextUtils.isEmpty(oppCarrier) || "NIL".equals(oppCarrier)) {
                String tip = "对方账号不支持接收短信";
                DialogToasts.makeToast(activity, tip, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!isContact || "0.0:0:0".equals(smsOnlineStatus)) {
                if ("CMCC".equals(carrier) || "CMHK".equals(carrier) ||
                        "CMCC".equals(oppCarrier) || "CMHK".equals(oppCarrier)) {
                    // Example: own carrier CTC, receiver CMCC, not a contact, mobile number found
                    // gives true with isFreeSend true, because only a CMCC/CMHK sender can be
                    // incompatible.
                    if (isContact || !TextUtils.isEmpty(ContactChecker.getMobileNumber(activity, userId))) {
                        isFreeSend = isCarrierCompatible(carrier, oppCarrier);
                        result = true;
                    } else {
                        String tip = "无法发送飞信短信";
                        DialogToasts.makeToast(activity, tip, Toast.LENGTH_SHORT).show();
                        result = false;
                    }
                } else {
                    String tip = "无法发送飞信短信";
                    DialogToasts.makeToast(activity, tip, Toast.LENGTH_SHORT).show();
                    result = false;
                }
            } else {
                String tip = "对方账号不支持接收短信";
                DialogToasts.makeToast(activity, tip, Toast.LENGTH_SHORT).show();
                result = false;
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * In invite mode, when the back-to text is "游戏", the layout's own message stays; otherwise it
     * is replaced with a share question. Free sending hides the paid notice, and INVISIBLE keeps
     * its space, and labels the button 发送 instead of 付费发送.
     */
    private void showInviteDialog(final String target, final String uri, String tipsForNotify) {
        View view = activity.getLayoutInflater().inflate(R.layout.third_app_sms_invite, null);
        
        boolean isInviteMode = shareInfo.getBackToMessage().equals("游戏");
        if (!isInviteMode) {
            TextView textViewAsTitle = (TextView) view.findViewById(R.id.sms_invite_messages);
            textViewAsTitle.setText("发送短信分享给TA吗？");
        }
        if (isFreeSend) {
            view.findViewById(R.id.sms_invite_not_free).setVisibility(View.INVISIBLE);
        }

        
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        
        String positive = isFreeSend ? "发送" : "付费发送";
        builder       
        .setView(view)
        .setTitle(R.string.public_dialog_title)
        .setPositiveButton(positive, new OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first parsed card is used. A null or empty parse sends nothing and
                // shows no result dialog.
                ArrayList<CardMessage> ms = MessageObjectUtil.parseObjects(shareInfo.getContent());
                if (ms != null && ms.size() > 0) {
                    CardMessage mm = ms.get(0);
                    String theURL = mm.getCardUrl();
                    
                    // Every space, carriage return and line feed is removed from the card URL
                    // before it goes into the text.
                    if (theURL.contains(" ")) {
                        theURL = theURL.replaceAll(" ", "");
                    }
                    if (theURL.contains("\r")) {
                        theURL = theURL.replaceAll("\r", "");
                    }
                    if (theURL.contains("\n")) {
                        theURL = theURL.replaceAll("\n", "");
                    }
                    String text = null;
                    boolean isInviteMode = shareInfo.getBackToMessage().equals("游戏");
                    // Invite mode sends the card content, a space and the URL. Otherwise a
                    // bracketed template holds the card link, the content and the URL.
                    if (isInviteMode) {
                        text = mm.getCardContent() + " " + theURL;
                    } else {
                        String sms = "我在【";
                        sms += mm.getCardLink() + "】中分享了一条信息：";
                        sms += "【" + mm.getCardContent() + "】，";
                        sms += "点击查看：【" + theURL + "】";
                        text = sms;
                    }
                    sendSmsIntent(target, uri, text);
                    // Progress is shown after the intent is handed to sendAction, and the result
                    // dialog appears one second later.
                    showProgress(activity);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            hideProgress();
                            showBackDialog();
                        }
                    };
                    handler.postDelayed(r, 1000);
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With sending set, Cancel clears it and returns to the other app; otherwise it
                // only dismisses.
                if (sending) {
                    sending = false;
                    returnToThirdApp(activity);
                } else {
                    dialog.dismiss();
                }
            }
        }).show();        
    }

    /**
     * Stay goes to the main screen, and the positive button, labelled with the back-to text,
     * returns to the other app. The dialog can't be cancelled.
     */
    private void showBackDialog() {
        String appName = shareInfo.getBackToMessage();
        View resultView = createResultView(activity, true);
        Dialog d = new AlertDialogBuilder(activity).setView(resultView)
                .setNegativeButton(R.string.app_stay_in, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnToMain(activity);
                    }
                }).setPositiveButton(activity.getResources().getString(R.string.app_back_to, appName), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnToThirdApp(activity);
                    }
                }
                ).create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();

    }

    /**
     * Always uses the offline one-to-one action and text/plain, whatever the URI. The IS_SMS extra
     * is set to 1, and both content extras carry the same text.
     */
    private void sendSmsIntent(String target, String uri, String content) {
        {
            Intent intent = new Intent();
            intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
            intent.putExtra("CONVERSATION_TARGET_URI", uri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT",
                    "ForceOfflineMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
            intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 1);

            activity.sendAction(intent);
        }
    }

}
