/*
 * Builds intents that open screens either through one shared action plus an integer "type" extra,
 * or directly by activity class within this module. Most type-based calls go through
 * startAtivityWithExtras, which stamps the action, the type and a requestCode of -1, then starts
 * the activity inside a try/catch so a failed launch is only logged. startPersonEdit and
 * showPrinofenContactsActivity instead use startActivityForResult with a matching requestCode
 * extra. The direct-class methods copy fields from model objects into named extras and let any
 * launch failure propagate.
 */
package com.obvalin.beside.utils.prinofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PraiseListActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.date.DateWebViewActivity;
import com.obvalin.beside.ui.activity.help.HelpDetailActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.activity.topic.TopicWebViewActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and fires intents that jump from this module into Prinofen screens, either by a "type" code
 * or directly to activities in this module.
 */
public class UISwitch {

	/**
	 * Each code is sent as the "type" extra with OPENFETIONACTIVITYACTION, so the receiver must
	 * treat the same number as the same screen.
	 */
	public static int BESIDE2FETIONPGROUPINFO = 1; 
	public static int BESIDE2FETIONSETTINGACTIVITY = 2;
	public static int BESIDE2FETIONBROWSER = 3;
	public static int BESIDE2FETIONUSERINFO = 4;
	public static int BESIDE2FETIONCONTACTINFO = 5;
	public static int BESIDE2FETIONCONVERSATION = 6;
	public static int BESIDE2FETIONGROUPCONVERSATION = 7;
	public static int BESIDE2FETIONSELECTCONTACTSEXPANDACTIVITY = 8;
	public static int BESIDE2FETIONSHOWGAMECENTER = 9;
	public static int BESIDE2FETIONSHOWGAMEINFORMATION = 10;
	public static int BESIDE2FETIONSHAREBROADCAST = 11;
	public static int BESIDE2PRINOFEN_PUBLICPLATFORM_INFO = 15;
	
	/**
	 * Every type-based intent in this class uses this action; the receiving screen is chosen by
	 * the "type" extra, not by the action.
	 */
	public static String OPENFETIONACTIVITYACTION = "android.intent.action.beside2fetion";
	
	String TAG = "UISwitch";

	public UISwitch() {
	}

	/**
	 * Sends type 14 with requestCode 14, so the result comes back to this activity's
	 * onActivityResult under code 14. A launch exception is caught and logged here instead of
	 * reaching the caller.
	 */
	public void startPersonEdit(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(OPENFETIONACTIVITYACTION);
		intent.putExtra("type", 14);
		intent.putExtra("requestCode", 14);
		LogSystem.e(TAG, "type = 14");
		try {
			activity.startActivityForResult(intent,14);
		} catch (Exception e) {
			LogSystem.e(TAG, "Exception type = 14");
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 * @param mTitle
	 * @param userId
	 */
	public void goToPrinofenConvertion(Context context ,String mTitle,long userId) {
		// Uses its own conversation action rather than the shared type-based action. There is no
		// try/catch here, so if nothing handles the action, the exception from startActivity
		// reaches the caller.
		Intent intent = new Intent(
				"cn.com.prinofen.action.conversation");
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				userId + "");// 用户Id
		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mTitle);// 标题
		intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
		context.startActivity(intent);
	}
	
	/**
	 * A null or empty userId does nothing and gives no log. Otherwise the intent goes out as type
	 * 14 through the helper, so unlike startPersonEdit it carries requestCode -1 and is started
	 * without waiting for a result.
	 */
	public void goToNewPrinofenConvertion(Context context ,String userId,String remark,String learyId,String sid,int userType) {
		if (!TextUtils.isEmpty(userId)) {
			Intent intent = new Intent();
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", remark);
			intent.putExtra("CONVERSATION_TARGET_URI", learyId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			startAtivityWithExtras(context, 14, intent);
		}
	}

	/**
	 * 
	 * @param context
	 * @param isSearch
	 *            true 查看资料，false 进入与人会话
	 * @param uid
	 */
	public void lookupOrConversationPersonData(Context context,
			boolean isSearch, long uid,String remark,String prinofenId) {
		Intent intent = new Intent();
		// There are three outcomes. Search on your own uid gives type 4 with no extras of its own.
		// Search on anyone else gives type 5 with the user id, title and sid. Otherwise the call
		// gives type 6, a conversation keyed by the uid as a string. For example, if uid 1001
		// equals Account.getUserId(), the type-4 path runs.
		if (isSearch) {
			// Viewing one's own uid opens the user's own info screen with no extras, so remark and
			// prinofenId are dropped.
			if(Account.getUserId() == uid){
				startAtivityWithExtras(context,BESIDE2FETIONUSERINFO,intent);
				LogSystem.e(TAG, "自己 intent.getExtras() = " + intent.getExtras());
			}else {
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", uid + "");
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", remark);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", prinofenId);
				startAtivityWithExtras(context,BESIDE2FETIONCONTACTINFO,intent);
				LogSystem.e(TAG, "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID = " + uid);
				LogSystem.e(TAG, "好友 intent.getExtras() = " + intent.getExtras());
			}
			
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid + "");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", remark);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", prinofenId);
			startAtivityWithExtras(context,BESIDE2FETIONCONVERSATION,intent);
			LogSystem.e(TAG, "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET = " + uid);
			LogSystem.e(TAG, "与人会话 intent.getExtras() = " + intent.getExtras());
		}
	}
	/**
	 * Same three-way choice as the overload above, but sends only the uid extra, with no title or
	 * sid.
	 */
	public void lookupOrConversationPersonData(Context context,
			boolean isSearch, long uid) {
		Intent intent = new Intent();
		if (isSearch) {
			if(Account.getUserId() == uid){
				startAtivityWithExtras(context,BESIDE2FETIONUSERINFO,intent);
				LogSystem.e(TAG, "自己 intent.getExtras() = " + intent.getExtras());
			}else {
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", uid + "");
				startAtivityWithExtras(context,BESIDE2FETIONCONTACTINFO,intent);
				LogSystem.e(TAG, "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID = " + uid);
				LogSystem.e(TAG, "好友 intent.getExtras() = " + intent.getExtras());
			}
			
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid + "");
			startAtivityWithExtras(context,BESIDE2FETIONCONVERSATION,intent);
			LogSystem.e(TAG, "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET = " + uid);
			LogSystem.e(TAG, "与人会话 intent.getExtras() = " + intent.getExtras());
		}
	}

	public void lookupOrConversationGroupData(Context context,
			boolean isSearch, PersonGroupData data) {
		Intent intent = new Intent();
		// The search path puts the whole PersonGroupData object into the extra. The conversation
		// path puts only its group uri under the same key, so the receiver reads a different type
		// for type 1 than for type 7. A null data throws only on the conversation path, where
		// getGroupuri is called.
		if (isSearch) {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", data);
			startAtivityWithExtras(context,BESIDE2FETIONPGROUPINFO,intent);
			LogSystem
			.e(TAG, "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET = " + data);
			LogSystem.e(TAG, "查看群资料 intent.getExtras() = " + intent.getExtras());
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
					data.getGroupuri());
			startAtivityWithExtras(context, BESIDE2FETIONGROUPCONVERSATION, intent);
			LogSystem.e(TAG, "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET = "
					+ data.getGroupuri());
			LogSystem.e(TAG, "打开群会话 intent.getExtras() = " + intent.getExtras());
		}
	}

	/**
	 * Sends type 2 with no payload of its own; the helper adds the type and requestCode.
	 */
	public void showPrinofenSettingActivity(Context context) {
		Intent intent = new Intent();
		startAtivityWithExtras(context, BESIDE2FETIONSETTINGACTIVITY, intent);
		LogSystem.e(TAG, "showPrinofenSettingActivity intent.getExtras() = " + intent.getExtras());
	}

	/**
	 * Wraps the url into a one-entry list of maps keyed "url", the same shape getInfoByShareCards
	 * produces, then defers to the full overload. A null url still builds the list, but the
	 * overload returns before launching.
	 */
	public void showPrinofenBrowerActivity(Context context, String url) {
		ArrayList<Map<String, String>> info = new ArrayList<Map<String, String>>();
		Map<String, String> m = new HashMap<String, String>();
		m.put("url", url);
		info.add(m);
		LogSystem.e(TAG, "url = " + url);
		showPrinofenBrowerActivity(context, url, info);
	}

	public void showPrinofenBrowerActivity(Context context, String url,
			ArrayList<Map<String, String>> info) {
		// A null url stops here, so no intent is sent. An empty string is not checked and is
		// passed through.
		if (url == null) {
			LogSystem.e(TAG, "showPrinofenBrowerActivity url is null");
			return;
		}
		Intent intent = new Intent();
		// The list is stored as a Serializable extra, so each map in it must hold only
		// serializable values; here they are Strings.
		intent.putExtra("info", info);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		startAtivityWithExtras(context, BESIDE2FETIONBROWSER, intent);
		LogSystem.e(TAG, "showPrinofenBrowerActivity intent.getExtras() = " + intent.getExtras());
	}

	/**
	 * Opens contact selection with mode 2 and source 10, pre-marking the given ids. The ids travel
	 * as an int array, not as the long uids used elsewhere in this class.
	 */
	public void showPrinofenContactsActivity(Context context, int[] uid) {
		Intent i = new Intent(OPENFETIONACTIVITYACTION);
		i.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 2);
		i.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 10);
		i.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_AT_FRIENDS", uid);

		i.putExtra("type", BESIDE2FETIONSELECTCONTACTSEXPANDACTIVITY);
		i.putExtra("requestCode", 10001);
		try {
			LogSystem.e(TAG, "uid = " + uid);
			LogSystem.e(TAG, "showPrinofenContactsActivity intent.getExtras() = " + i.getExtras());
			// The launch happens only when context is an Activity, because startActivityForResult
			// needs one. Any other Context returns silently without starting anything.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(i, 10001);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends type 9 with no payload of its own.
	 */
	public void showGameCenter(Context context) {
		LogSystem.d(TAG, "showGameCenter() ===== ");
		Intent intent = new Intent();
		startAtivityWithExtras(context, BESIDE2FETIONSHOWGAMECENTER, intent);
		LogSystem.e(TAG, "showGameCenter intent.getExtras() = " + intent.getExtras()); 
	}

	/**
	 * The description string and the share-info list go out together under type 10. Either may be
	 * null and is passed through unchecked.
	 */
	public void showGameInformation(Context context, String information, ArrayList<Map<String, String>> info) {
		LogSystem.d(TAG, "showGameInformation() information = " + information);
		Intent intent = new Intent();
		intent.putExtra("information", information);
		intent.putExtra("info", info);
		startAtivityWithExtras(context, BESIDE2FETIONSHOWGAMEINFORMATION, intent);
		LogSystem.e(TAG, "showGameInformation intent.getExtras() = " + intent.getExtras());
	}

	/**
	 * Sends a null group uri, so the receiver gets the "groupUri" key with no value.
	 */
	public void shareBroadcast(Context context, String broadcast) {
		shareBroadcastToGroup(context, null, broadcast);
	}

	/**
	 * Both values are stored as given; neither is checked for null before launching type 11.
	 */
	public void shareBroadcastToGroup(Context context, String groupUri,
			String broadcast) {
		LogSystem.d(TAG, "shareBroadcastToGroup groupUri== " + groupUri);
		LogSystem.d(TAG, "shareBroadcastToGroup broadcast== " + broadcast);
		Intent intent = new Intent();
		intent.putExtra("groupUri", groupUri);
		intent.putExtra("broadCast", broadcast);
		startAtivityWithExtras(context, BESIDE2FETIONSHAREBROADCAST, intent);
		LogSystem.e(TAG, "shareBroadcastToGroup intent.getExtras() = " + intent.getExtras());
	}
	
	/**
	 * Mutates the caller's intent: it overwrites any action and adds "type" and "requestCode".
	 * That is why callers' later getExtras logs include these keys. The requestCode of -1 marks a
	 * plain startActivity with no result expected.
	 */
	private void startAtivityWithExtras(Context context,int type, Intent intent) {
		intent.setAction(OPENFETIONACTIVITYACTION);
		intent.putExtra("type", type);
		intent.putExtra("requestCode", -1);
		LogSystem.e(TAG, "type = " + type);
		// Catching here means a missing handler or a bad extra is logged by type number instead of
		// crashing the calling screen.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogSystem.e(TAG, "Exception type = " + type);
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces the single-map list consumed as the "info" extra. sourceid is turned into a String
	 * because every map value must be a String. A null shareCards throws when the first field is
	 * read.
	 */
	public static ArrayList<Map<String, String>> getInfoByShareCards(ShareCards shareCards) {
		ArrayList<Map<String, String>> info = new ArrayList<Map<String, String>>();
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", shareCards.title);
		m.put("desc", shareCards.content);
		m.put("source", shareCards.source);
		m.put("sourceId", String.valueOf(shareCards.sourceid));
		m.put("thumb", shareCards.thumburi);
		m.put("url", shareCards.uri);
		info.add(m);
		return info;
	}

	/**
	 * Opens a screen in this module directly by class, passing the user id as a long and the user
	 * type as given.
	 */
	public void startActivityToPersonalPage(Context context, long heUserId,
			int userType) {
		Intent intent = new Intent(context, PersonalPageActivity.class);
		intent.putExtra("extra_userid", heUserId);
		intent.putExtra("extra_user_type", userType);
		context.startActivity(intent);
	}

	/**
	 * The card's uri is used for both the user-id extra and the group-uri extra. The input method
	 * is kept hidden on open.
	 */
	public void startActivityToBroadCastDetail(Context context,
			ShareCards mShareCard, boolean sendPerson) {
		Intent intent = new Intent(context, BroadcastDetailActivity.class);
		intent.putExtra("send_broadcast_from_person", sendPerson);
		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID,
				mShareCard.id);

		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID,
				mShareCard.uri);
		intent.putExtra(
				"send_broadcast_group_uri",
				mShareCard.uri);

		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD,
				false);
		context.startActivity(intent);
	}

	public void startActivityToTopicDetail(Context context,
			ShareCards mShareCard) {
		int type = mShareCard.type;
		long id = mShareCard.id;
		// A non-empty key is URL-encoded as UTF-8. A null or empty one becomes "", so the query
		// reads "c=" with no value. If encoding throws, the raw key is used unencoded.
		String m161Key = Account.getM161Key();
		try {
			if (!TextUtils.isEmpty(m161Key)) {
				m161Key = URLEncoder.encode(m161Key, "utf-8");
			} else {
				m161Key = "";
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// With VERSION_NAME V, the query part becomes "?c=<key>&version=V&clienttype=16".
		// navigation.url must be non-null, or "null" is prepended.
		StringBuilder sParam = new StringBuilder();
		sParam.append("&").append("version").append("=")
				.append(Config.VERSION_NAME);
		sParam.append("&").append("clienttype").append("=").append(16);
		String mUrl = mShareCard.navigation.url + "?c=" + m161Key
				+ sParam.toString();

		// The card type picks the path suffix: 3 gives mTopicDetail+"1/"+id, 5 gives
		// mTopicDetail+"2/"+id, and 6 gives mGatherDetail+"6/"+id. For example, type 5 with id 42
		// appends mTopicDetail+"2/42". Any other type opens the bare base url with its query.
		if (mShareCard.type == 3) {
			mUrl += TopicWebViewActivity.mTopicDetail + "1" + "/" + id;
		} else if (mShareCard.type == 5) {
			mUrl += TopicWebViewActivity.mTopicDetail + "2" + "/" + id;
		} else if (mShareCard.type == 6) {
			mUrl += TopicWebViewActivity.mGatherDetail + "6" + "/" + id;
		}
		Intent intent = new Intent(context, TopicWebViewActivity.class);
		intent.putExtra(TopicWebViewActivity.GATHER_DETAIL_URL, mUrl);
		context.startActivity(intent);
	}

	public void startActivityToHelpDetail(Context context,
			BesideHelpItemData helpItemData) {
		// Wraps the single item into a HelpItemData with type 1, tagged with the current user id.
		// The item is inserted at index 0, so it becomes the first entry of the list.
		HelpItemData data = new HelpItemData();
		data.hid = helpItemData.hid;
		data.login_user_id = Account.getUserId();
		data.type = 1;
		data.helpItemDatas.add(0, helpItemData);
		Intent intent = new Intent(context, HelpDetailActivity.class);
		intent.putExtra(HelpDetailActivity.EXTRA_HELP_INFO, data);
		// Marks the detail screen as opened from a broadcast.
		intent.putExtra("from_broadcast", true);
		context.startActivity(intent);
	}
	/**
	 * 打开约会详情
	 * @param context
	 * @param url
	 */
	public void startActivityToDateDetail(Context context ,String url){
		LogSystem.i(TAG, "ui switch date detail url-->>" + url);
		// The title comes from a string resource, so it follows the device locale.
		Intent intent = new Intent(context ,DateWebViewActivity.class);
		intent.putExtra("wv_url", url);
		intent.putExtra("wv_title", context.getString(R.string.beside_date_detail_title));
		intent.putExtra("wv_type", "type_detail");
		context.startActivity(intent);
	}
	
	/**
	 * Sends type 15 with the platform id as its only payload.
	 */
	public void startPublicPlatformInfoAct(Context context, String publicPlatformId){
		LogSystem.d(TAG, "call public platform info act, id = " + publicPlatformId);
		Intent intent = new Intent();
		intent.putExtra("publicPlatformId", publicPlatformId);
		startAtivityWithExtras(context, BESIDE2PRINOFEN_PUBLICPLATFORM_INFO, intent);
		LogSystem.e(TAG, "call public platform info act, intent extras = " + intent.getExtras());
	}
	
	/**
	 * 跳到地图周边
	 * @param context
	 * @param news  广播
	 */
	public void startActivityToMapAround(Context context ,BroadCastNews news){
		Intent intent = new Intent(context ,MapAroundTagActivity.class);
		//marker
		Marker marker = new Marker();
		// Only the marker id, name and coordinates are copied from the news item; other Marker
		// fields keep their defaults.
		marker.id = news.markerid;
		marker.name = news.markername;
		marker.longt = news.longt;
		marker.lat = news.lat;
		
		intent.putExtra("extra_maker", marker);
		// Origin code 4 is passed as given for the map screen to read.
		intent.putExtra("start_activity_from", 4);
		context.startActivity(intent);
	}
	
	/**
	 * 转发 打开广播详情
	 * @param context
	 */
	public void startActivityToBroadCastDetail(Context context,
			Feed mFeed ,String groupUri ,long broadGroupId,boolean sendPerson) {
		// Reads the broadcast id and user id from the first entry of mFeed.mBroadcast, so the feed
		// must hold at least one broadcast. Both the group id and the group uri are forwarded
		// alongside them.
		Intent intent = new Intent(context, BroadcastDetailActivity.class);
		intent.putExtra("send_broadcast_from_person", sendPerson);
		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID,
				mFeed.mBroadcast.get(0).broadid);

		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID,
				mFeed.mBroadcast.get(0).userid);
		intent.putExtra(
				"send_broadcast_group_id",
				broadGroupId);
		intent.putExtra(
				"send_broadcast_group_uri",
				groupUri);

		intent.putExtra(
				BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD,
				false);
		context.startActivity(intent);
	}
	
	/**
	 * 打开Praise列表
	 * @param context
	 * @param puraise
	 * @param mFeed
	 */
	public void startActivityToPraiseList(Context context ,boolean puraise ,Feed mFeed){
		Intent intent = new Intent(context ,PraiseListActivity.class);
		// A true flag is sent as 0 and false as 1 under "extra_from"; the whole Feed travels as
		// the "extra_broadcast" extra.
		intent.putExtra("extra_from", puraise?0:1);
		intent.putExtra("extra_broadcast", mFeed);
		context.startActivity(intent);
	}
	
	/**
	 * 转发 打开广播详情
	 * @param context
	 */
	public void startActivityToBroadCastDetail(Context context, Feed feed, long baseGroupId, String baseGroupUri) {
		// Passes the whole Feed object. baseGroupId is stored under the broadcast-id key, not a
		// group key, and no input-method flag is set here.
		Intent i = new Intent(context, BroadcastDetailActivity.class);
		i.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, feed);
		i.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, baseGroupId);
		i.putExtra("send_broadcast_group_uri", baseGroupUri);
		context.startActivity(i);
	}
}
