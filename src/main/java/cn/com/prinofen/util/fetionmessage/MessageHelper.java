/*
 * Static message helpers: one broadcasts a fixed forward-finish action, and the other decides from
 * the content type whether a message body carries an HTTP link.
 */
package cn.com.prinofen.util.fetionmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.util.ArrayList;

public class MessageHelper {

    public static final void sendForwardFinishBroadcast(Context context) {
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
        context.sendBroadcast(intent);
    }

    /**
     * The link comes from a different place for each type: cyfile uses the object tag's link URL,
     * oldfile only checks for a file id, and video, audio and pic use the first parsed card's URL.
     * Other types or empty input give false, and the substring test also accepts https.
     */
    public static boolean hasHttpUrl(String contentType, String meessage) {
        if (TextUtils.isEmpty(contentType) || TextUtils.isEmpty(meessage))
            return false;
        String url = null;
        if (contentType.equals("application/cyfile")) {
            url = MessageObjectUtil.parseOutLinkInfoByTag(meessage,
                    "object").mLinkUrl;
        } else if (contentType.equals("application/oldfile")) {
            return !TextUtils.isEmpty(MessageObjectUtil.parseFileInfo(meessage, "file").mFileId);
        } else if (contentType.equals("text/video")
                || contentType.equals("text/audio")
                || contentType.equals("text/pic")) {
            ArrayList<CardMessage> cardMessages = MessageObjectUtil.parseObjects(meessage);
            if (cardMessages != null && cardMessages.size() > 0)
                url = cardMessages.get(0).getCardUrl();
        }
        return url != null && url.contains("http");
    }
}
