/*
 * Static helpers connect the beside module to the host app. They read a server address from a
 * content provider and send a group-join request to PrinofenService. User properties and icon
 * directories come through a channel registered with the setter, and these lookups return null or
 * "" until one is set. Per-group notification counts are stored in preferences and broadcast, and
 * the share, game-center and info screens are opened from App.getInstance().getCurrentActivity().
 */
package com.obvalin.beside;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.App;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.GamePlatformActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.util.IPrinofenUserChannel;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.XmlAttrUtil;

/**
 * Static bridge for the beside module; user lookups depend on a channel registered through
 * setiPrinofenUserChannel.
 */
public class BesidePrinofenChannel {
    /**
     * Shared by getUserProties and getUserHIconDir; it stays null until setiPrinofenUserChannel
     * runs, and each later call replaces the earlier channel.
     */
    private static IPrinofenUserChannel iPrinofenUserChannel = null;

    /**
     * Action of the broadcast sent by updateNewBroadcastCount; receivers find the count in an
     * extra whose key is the group URI, not a fixed name.
     */
    public static String BESIDE_GROUP_DYNAMIC_NOTIFY = "cn.com.prinofen.util.BesidePrinofenChannel.groupdynamicnotify";

    // Reads the "mylife-server-address" entry from the provider's nav_info table; "" when absent or on error.
    public static String getBesideNavUrl(Context context, String unused) {

        String url = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "nav_info"),
                    new String[] { "nav_value" }, "nav_key=?",
                    new String[] { "mylife-server-address" }, null);
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query or getString throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing row, a null cursor and a caught exception all leave url null, which becomes
        // "", so callers never receive null.
        return url == null ? "" : url;
    }

    public static void setiPrinofenUserChannel(IPrinofenUserChannel iPrinofenUserChannel) {
        BesidePrinofenChannel.iPrinofenUserChannel = iPrinofenUserChannel;
    }

    public static void JionGroup(Context contenxt, String groupId, String groupName) {
        Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
        intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupId);
        intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_BESIDE", true);

        intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME", groupName);
        // The explicit component sends the join request to PrinofenService rather than resolving it
        // by action.
        intent.setComponent(new ComponentName(contenxt, PrinofenService.class));
        contenxt.startService(intent);
    }

    public static Object getUserProties(String key) {

        // Returns null when no channel is registered, otherwise whatever resolveName gives for the
        // key.
        return iPrinofenUserChannel != null ? iPrinofenUserChannel.resolveName(key) : null;
    }

    public static String getUserHIconDir(int iconId) {
        // Unlike getUserProties, this falls back to "" rather than null when no channel is
        // registered.
        return iPrinofenUserChannel != null ? iPrinofenUserChannel.resolveCode(iconId) : "";
    }

    public static void updateNewBroadcastCount(String groupUri, int count) {
        PrinofenLog.debug("kami", "updateNewBroadcastCount:  groupUri = " + groupUri + " \uff0c  count ="
                + count);
        SharedPreferences preSP = App.getInstance().getSharedPreferences(
                "beside_group_notify", 0);
        SharedPreferences.Editor edit = preSP.edit();
        // The group URI itself is the preference key, so each group holds one count and a new call
        // overwrites the previous value; mode 0 is Context.MODE_PRIVATE.
        edit.putInt(groupUri, count);
        // commit writes synchronously, so the value is stored before the broadcast goes out and a
        // receiver re-reading the preferences sees the new count.
        edit.commit();
        Intent intent = new Intent();
        intent.setAction(BESIDE_GROUP_DYNAMIC_NOTIFY);
        intent.putExtra(groupUri, count);
        App.getInstance().sendBroadcast(intent);
    }

    public static void shareBroadcast(String groupUri, String broadCast) {
       
        // A null or empty broadcast text makes the whole method a no-op: nothing is parsed and no
        // screen opens.
        if (!TextUtils.isEmpty(broadCast)) {
            PrinofenLog.debug("ttf", "Broadcast = " + broadCast);
            // Each lookup passes the attribute name joined with =" as the search prefix, for
            // example type=" for the type attribute, against the raw broadcast text.
            String type = XmlAttrUtil
                    .getAttrValue("type" + "=\"", broadCast);
            String mTitle = XmlAttrUtil
                    .getAttrValue("name" + "=\"",
                            broadCast);
            String mSender = XmlAttrUtil
                    .getAttrValue("source" + "=\"",
                            broadCast);
            String mContent = XmlAttrUtil.getAttrValue(
                    "object-text-value" + "=\"",
                    broadCast);
            String mInfor = XmlAttrUtil
                    .getAttrValue("desc" + "=\"",
                            broadCast);
            String mCoverurl = XmlAttrUtil
                    .getAttrValue("thumb" + "=\"",
                            broadCast);
            String infformation = XmlAttrUtil
                    .getAttrValue("url" + "=\"",
                            broadCast);
            // The url attribute is passed in the third argument slot and the source attribute as
            // the sender, with the remaining slots left null.
            String object = MessageObjectUtil.buildObjectWithAttrs(type, null, infformation, mTitle, null, null, null, mContent, mCoverurl, mInfor, null, null, null, mSender, null);
            Intent shareIntent = new Intent(App.getInstance().getCurrentActivity(), SelectContactsExpandActivity.class);
            shareIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", object);
            shareIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 17);
            shareIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 9);
            // The groupUri extra is added only when non-empty, so the contact picker gets no such
            // extra for a null or empty URI.
            if (!TextUtils.isEmpty(groupUri)){
                shareIntent.putExtra("groupUri", groupUri);
            }
            App.getInstance().getCurrentActivity().startActivity(shareIntent);
        }
    }

	public static void showGameCenter() {
		PrinofenLog.debug("kami", "showGameCenter");
		Intent intent = new Intent(App.getInstance().getCurrentActivity(), GamePlatformActivity.class);
		App.getInstance().getCurrentActivity().startActivity(intent);
	}
	
	public static void showGameInformation(String Information){
		Intent intent = new Intent(App.getInstance().getCurrentActivity(),AmsBrowserActivity.class);
		// The information string travels under the URL_IMG extra key, which is the value
		// AmsBrowserActivity receives.
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", Information);
		App.getInstance().getCurrentActivity().startActivity(intent);
		PrinofenLog.debug("kami", "Information = " + Information);
	}
}
