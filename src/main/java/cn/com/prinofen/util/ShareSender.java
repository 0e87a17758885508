/*
 * Sends content shared from another app to a chosen contact as chat messages, through intents
 * passed to the activity's sendAction. send checks the share's owner id and target contact.
 * sendToTarget then wraps the target as a one-element list, and showSendDialog asks the user to
 * confirm. On confirm, non-image content goes straight to sendToEachContact. Content type 2 goes
 * through sendImage, which reuses a cached big image or downloads it, writes a thumbnail, rewrites
 * the share content as an IMG object in sendFile and broadcasts it. Each successful path hides
 * progress and shows the result dialog one second later; a failed download offers a retry.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.SelectContactsShareView;

import java.io.File;
import java.util.ArrayList;

/**
 * 将第三方应用分享的内容发送给所选联系人
 */
public class ShareSender extends ShareResultHelper {
    /**
     * The share being sent. sendFile overwrites its content with the image message object, so any
     * broadcastSend after that reads the rewritten content.
     */
    private ShareInfoBean shareInfo;
    /**
     * Supplies the dialog body and the optional description texts that sendToEachContact reads
     * after confirmation.
     */
    private SelectContactsShareView contactsView;
    /**
     * Used for resources, dialogs, contact lookups and sendAction; setActivity can replace it.
     */
    private BaseActivity activity;

    /**
     * The contact view is built here against this first activity, and setActivity does not rebuild
     * it.
     */
    public ShareSender(BaseActivity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        contactsView = new SelectContactsShareView(activity);
        contactsView.setNeedDescribe(false);

    }

    /**
     * A myId of -1 skips the owner check; any other value must equal the logged-in user id.
     * Example: myId 1001 while logged in as 1002 shows the app_share_valid dialog and stops. A
     * target id of 0 or less does nothing.
     */
    public void send() {
        if (shareInfo.getMyId() != -1 && shareInfo.getMyId() != Account2.getUserId()) {
            showBackToAppDialog(activity, activity.getResources().getString(R.string.app_share_valid),
                    shareInfo.getBackToMessage());
            return;
        }
        if (shareInfo.getTargetId() > 0) {
            // Only a target already in the contact list gets the send dialog; anyone else gets the
            // failure dialog, which points back to the other app.
            if (ContactChecker.hasContact(activity, shareInfo.getTargetId())) {
                sendToTarget(String.valueOf(shareInfo.getTargetId()));
                // Set right after the dialog is shown but before the user can press a button, so
                // Cancel in that dialog returns to the other app instead of only dismissing.
                sending = true;
            } else {
                showBackToAppDialog(activity, activity.getResources().getString(R.string.app_share_failure),
                        shareInfo.getBackToMessage());
                return;
            }
        }
    }

    /**
     * Turns one user id into a contact whose conversation URI comes from PhoneUtils, so the
     * single-target path reuses showSendDialog.
     */
    private void sendToTarget(String userId) {
        ArrayList<SelectContactBean> contacts = new ArrayList<SelectContactBean>();
        SelectContactBean bean = new SelectContactBean();
        bean.setTarget(userId);
        bean.setUri(PhoneUtils.queryUriByUserId(String.valueOf(userId), activity));
        contacts.add(bean);
        showSendDialog(contacts);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns silently on a null or empty list. The dialog can't be closed by back or an outside
     * touch, so only its two buttons end it.
     */
    public void showSendDialog(final ArrayList<SelectContactBean> contacts) {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        View view = contactsView.getView(shareInfo);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setView(view);
        // Captured as finals for the click listener. content holds the value read when the dialog
        // is built, before any image rewrite.
        final int contentType = shareInfo.getContentType();
        final String content = shareInfo.getContent();
        // 内容类型 2 为图片，需先下载大图再发送
        final OnClickListener disClick = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (contentType == 2) {
                    BehaviorTally.recordTrace(160080104);
                    // Images are sent from the share's big URL, not from its content text.
                    String url = shareInfo.getBigUrl();
                    sendImage(url, contacts);
                } else {
                    // In this branch contentType is never 2, so only the empty test decides. Empty
                    // text shows a toast, closes the dialog and returns to the other app without
                    // sending anything.
                    if (TextUtils.isEmpty(content) && contentType != 2) {
                        DialogToasts.makeToast(activity, "消息内容为空", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        returnToThirdApp(activity);
                    } else {
                        sendToEachContact(contacts);
                        // Handler() binds to the looper of the calling thread, which is the main
                        // thread for a dialog click. The progress indicator shown by
                        // sendToEachContact stays up for one second before the result dialog.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showBackDialog();
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }
                }
            }
        };
        // Only content type 17 uses the contact view's title as the dialog title.
        if (contentType == 17) {
            builder.setTitle(contactsView.getTitle());
        }
        builder.setPositiveButton(R.string.app_msg_send, disClick);
        builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When send started this dialog, sending is true: Cancel clears it and returns to
                // the other app. Otherwise Cancel only dismisses.
                if (sending) {
                    sending = false;
                    returnToThirdApp(activity);
                } else {
                    dialog.dismiss();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The content-type extra follows shareInfo's type: 1 is text/plain, 2 is text/pic plus the
     * image path, 17 is text/outcard and 10 is text/multiplepic. Any other value adds no type
     * extra. Types 17 and 10 also record a trace. filePath is read only for type 2.
     */
    private void broadcastSend(String action, String target, String targetUri, String conversationEvent,
                               String filePath) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
        intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", conversationEvent);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());

        switch (shareInfo.getContentType()) {
        case 1:
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
            break;
        case 2:
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/pic");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", filePath);
            break;
        case 17:
            BehaviorTally.recordTrace(160080103);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/outcard");
            break;
        case 10:
            BehaviorTally.recordTrace(160080105);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/multiplepic");
            break;
        default:
            break;
        }
        // Both content extras carry shareInfo's current content. For images this is the IMG object
        // written by sendFile.
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", shareInfo.getContent());
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", shareInfo.getContent());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        activity.sendAction(intent);
    }

    /**
     * Result dialog: Stay goes to the app's main screen, and the positive button, labelled with
     * the share's back-to text, returns to the other app. It can't be cancelled, so one of them
     * must be chosen.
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
                }).create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * First runs sendToEachContact, which shows progress and broadcasts to each contact with a
     * null image path, plus any description. Then the image itself is sent.
     */
    private void sendImage(String path, final ArrayList<SelectContactBean> contacts) {
        sendToEachContact(contacts);
        final String target = path;
        // The cache name is the MD5 of the URL plus bigSuffix in the public message image dir, so
        // a URL hashing to H always maps to dir/H plus bigSuffix and a repeated share skips the
        // download.
        String toPath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath() + "/"
                + Md5Util.computeStringMd5(path) + PrinofenConfig.bigSuffix;
        File file = new File(toPath);
        if (file.exists()) {
            // On a cache hit the file is sent at once on this thread, and the result dialog
            // follows one second later.
            sendFile(file, contacts, target);

            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {                    
                    hideProgress();
                    showBackDialog();      
                }
            };
            handler.postDelayed(r, 1000);
            
        } else {
            // On a cache miss the big image is downloaded to toPath. UI work in the callbacks is
            // posted to the main looper, so it runs on the main thread whichever thread calls
            // back.
            HttpUpAndDownloadCenter downloader = new HttpUpAndDownloadCenter(1,
                    target, toPath, HttpUpAndDownloadCenter.TYPE_DOWNLOAD, new UpDownloader.DownloadCallback() {

                        @Override
                        public void onStart(long totalSize) {
                        }

                        @Override
                        public void onSucceed(String url, String path) {
                            File bigFile = new File(path);
                            // The thumbnail path is the downloaded path with bigSuffix removed,
                            // and the image is scaled to the thumbnail dimension as width.
                            File smallFile = new File(path.replace(PrinofenConfig.bigSuffix, ""));
                            int width = (int) (activity.getResources().getDimension(R.dimen.conversation_create_thumbnail_size));
                            ImageUtil.saveScaledImage(bigFile, smallFile, width);
                            // Sends on the callback's thread; only the progress and dialog steps
                            // move to the main thread.
                            sendFile(bigFile, contacts, target);
                            Handler handler = new Handler(Looper.getMainLooper());
                            Runnable r = new Runnable() {
                                public void run() {                                   
                                    hideProgress();
                                    showBackDialog();        
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }

                        @Override
                        public void onProgressUpdate(long completedSize, long totalSize) {
                        }

                        @Override
                        public void onFailed() {
                            // A failed download leads, after one second on the main thread, to the
                            // retry dialog with the same URL and contacts.
                            Handler handler = new Handler(Looper.getMainLooper());
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    showRetryDialog(target, contacts);
                                }
                            };
                            handler.postDelayed(run, 1000);
                        }

                        @Override
                        public void onExpired() {
                        }

                        @Override
                        public HttpResponse2 getHttpResult(HttpRequest2 request) {
                            return null;
                        }
                    });
            downloader.startTask();
        }
    }

    /**
     * Built on App's current activity rather than the activity field. Retry calls sendImage again,
     * which runs sendToEachContact again before retrying the download. The other button returns to
     * the other app.
     */
    private void showRetryDialog(final String target, final ArrayList<SelectContactBean> contacts) {
        Dialog alert = new AlertDialogBuilder(App.getInstance().getCurrentActivity()).setView(createResultView(activity, false))
                .setPositiveButton(R.string.retry, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendImage(target, contacts);
                    }
                }).setNegativeButton(R.string.app_back_to_pic, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnToThirdApp(activity);
                    }
                }).create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Replaces shareInfo's content with an IMG object built from the file's MD5, size, name, the
     * source URL and the default picture caption. It then broadcasts to each contact with the
     * file's absolute path.
     */
    private void sendFile(File file, ArrayList<SelectContactBean> contacts, String streamUrl) {
        String md5 = Md5Util.computeFileMd5(file);
        String filesize = String.valueOf(file.length());
        String filename = file.getName();
        shareInfo.setContent(MessageObjectUtil.buildObjectWithAttrs("IMG", md5, streamUrl, filename, filesize, null,
                null, activity.getString(R.string.send_pic_default), null, null, null, null, null, null, null));
        for (int i = 0; i < contacts.size(); i++) {
            SelectContactBean bean = contacts.get(i);
            String target = bean.getTarget();
            String targetUri = bean.getUri();
            String action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
            String conversationEvent = "ForceOfflineMsg";
            // Routes by URI substring. A URI containing PG goes to the PG group action with event
            // PGMsg. Otherwise one containing DG goes to the DG group action. Anything else is an
            // offline one-to-one send. PG is tested first, so a URI containing both counts as PG.
            if (TextUtils.isEmpty(targetUri) == false && targetUri.contains("PG")) {
                action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
                conversationEvent = "PGMsg";
            } else if (TextUtils.isEmpty(targetUri) == false && targetUri.contains("DG")) {
                action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
                conversationEvent = "DGMessage";
            }
            // A missing URI is looked up from the target id, and a missing target takes the URI's
            // value. When both are empty, both stay empty.
            if (TextUtils.isEmpty(target) == false & TextUtils.isEmpty(targetUri)) {
                targetUri = PhoneUtils.queryUriByUserId(target, activity);
            } else if (TextUtils.isEmpty(target) && TextUtils.isEmpty(targetUri) == false) {
                target = targetUri;
            }
            broadcastSend(action, target, targetUri, conversationEvent, file.getAbsolutePath());

        }
    }

    /**
     * Like broadcastSend, but the content type and text come from the caller, it adds a numeric
     * MESSAGE_CONTENT_TYPE, and it does not read shareInfo.
     */
    private void broadcastMessage(String action, String target, String targetUri, String conversationEvent,
                                  String messageContentType, String messageText, int messageType) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
        intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", conversationEvent);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", messageContentType);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", messageType);
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", messageText);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", messageText);
        activity.sendAction(intent);
    }

    /**
     * Shows progress, then for each contact broadcasts the share content with no file path. A
     * separate plain-text message follows when a description exists.
     */
    private void sendToEachContact(ArrayList<SelectContactBean> contacts) {
        showProgress((Activity) activity);   
        for (int i = 0; i < contacts.size(); i++) {
            SelectContactBean bean = contacts.get(i);
            String target = bean.getTarget();
            String targetUri = bean.getUri();
            String action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
            String conversationEvent = "ForceOfflineMsg";
            // Same routing and target/URI filling as in sendFile.
            if (TextUtils.isEmpty(targetUri) == false && targetUri.contains("PG")) {
                action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
                conversationEvent = "PGMsg";
            } else if (TextUtils.isEmpty(targetUri) == false && targetUri.contains("DG")) {
                action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
                conversationEvent = "DGMessage";
            }
            if (TextUtils.isEmpty(target) == false & TextUtils.isEmpty(targetUri)) {
                targetUri = PhoneUtils.queryUriByUserId(target, activity);
            } else if (TextUtils.isEmpty(target) && TextUtils.isEmpty(targetUri) == false) {
                target = targetUri;
            }

            broadcastSend(action, target, targetUri, conversationEvent, null);
            // The edit-image description takes precedence over the plain description, and at most
            // one of them is sent per contact.
            if (TextUtils.isEmpty(contactsView.getEditImgDescribe()) == false) {
                broadcastMessage(action, target, targetUri, conversationEvent, "text/plain",
                        contactsView.getEditImgDescribe(), 1);
            } else if (TextUtils.isEmpty(contactsView.getDescribe()) == false) {
                broadcastMessage(action, target, targetUri, conversationEvent, "text/plain",
                        contactsView.getDescribe(), 1);
            }
        }
    }

}
