/*
 * Maps numeric page ids to screens. savePageIds stores id-to-simple-class-name pairs in the
 * private "PAGE_IDS" preferences. buildPageIntent reads a name back from those preferences, finds
 * the class with that simple name in activityClasses, and builds an Intent with extras for that
 * page. Until savePageIds has run, every lookup misses and buildPageIntent returns null. The list
 * pages open MainActivity and pass the page name as "viewId" instead of opening their own class.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.AddFriendsFromContactActivity;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BesideActivity;
import cn.com.prinofen.activity.BlackListActivity;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.activity.CloudMsgActivity;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.activity.DGroupListActivity;
import cn.com.prinofen.activity.DressIndexActivity;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.activity.GameDescriptionActivity;
import cn.com.prinofen.activity.GameFriendsBillDetailActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.activity.MoreActivity;
import cn.com.prinofen.activity.MoreAmsNewActivity;
import cn.com.prinofen.activity.MyDeviceConversationActivity;
import cn.com.prinofen.activity.PGroupListActivity;
import cn.com.prinofen.activity.PublicPlatformShowNewActivity;
import cn.com.prinofen.activity.RecommendFriendsActivity;
import cn.com.prinofen.activity.RegisterActivity;
import cn.com.prinofen.activity.SettingActivity;
import cn.com.prinofen.activity.SystemContactActivity;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.store.PrinofenConfig;

public class PageIntentUtil {
	
	/**
	 * Lookup is by simple name, so each entry must match a value written by savePageIds. Index 0
	 * must stay MainActivity, because list pages open it as their host. MainActivity itself has no
	 * page id.
	 */
	private final static Class<?>[] activityClasses = {
		MainActivity.class,
		EmDetailActivity.class,
		ContactListActivity.class,
		GameDescriptionActivity.class,
		GameFriendsBillDetailActivity.class,
		ConversationListActivity.class,
		SystemContactActivity.class,
		PGroupListActivity.class,
		DGroupListActivity.class,
		PublicPlatformShowNewActivity.class,
		RecommendFriendsActivity.class,
		MyDeviceConversationActivity.class,
		AmsBrowserActivity.class,
		CloudMsgActivity.class,
		MoreAmsNewActivity.class,
		BesideActivity.class,
		MoreActivity.class,
		DressIndexActivity.class,
		CaiyunFavoriteListActivity.class,
		SettingActivity.class,
		BlackListActivity.class,
		RegisterActivity.class,
		AddFriendsFromContactActivity.class
	};
	
	public static void savePageIds(Context context) {
		// The file name must match the one read in buildPageIntent.
		SharedPreferences.Editor editor = context.getSharedPreferences("PAGE_IDS", Context.MODE_PRIVATE).edit();
		editor.putString("10001", "EmDetailActivity");
		editor.putString("10002", "SystemContactActivity");
		editor.putString("10003", "GameDescriptionActivity");		
		editor.putString("10004", "GameFriendsBillDetailActivity");
		editor.putString("10005", "ConversationListActivity");
		editor.putString("10006", "ContactListActivity");
		editor.putString("10007", "PGroupListActivity");
		editor.putString("10008", "DGroupListActivity");
		editor.putString("10009", "PublicPlatformShowNewActivity");
		editor.putString("10010", "RecommendFriendsActivity");
		editor.putString("10011", "MyDeviceConversationActivity");
		editor.putString("10012", "AmsBrowserActivity");
		editor.putString("10013", "CloudMsgActivity");
		editor.putString("10014", "MoreAmsNewActivity");
		editor.putString("10015", "BesideActivity");
		editor.putString("10016", "MoreActivity");
		editor.putString("10017", "DressIndexActivity");
		editor.putString("10018", "CaiyunFavoriteListActivity");
		editor.putString("10019", "SettingActivity");
		editor.putString("10020", "BlackListActivity");
		editor.putString("10021", "RegisterActivity");
		editor.putString("10022", "AddFriendsFromContactActivity");
		
		// commit writes synchronously before returning, so the ids are stored once this method
		// ends.
		editor.commit();
	}
	
	public static Intent buildPageIntent(Context mContext,String pageId,String sid,String gameId) {
		SharedPreferences pageIds = mContext.getSharedPreferences("PAGE_IDS", Context.MODE_PRIVATE);
		// An unknown id gives "", which skips the loop and returns null.
		String simpleClassName = pageIds.getString(pageId, "");
		if (!"".equals(simpleClassName)) {
			// Linear scan by simple name. For example, "10005" reads "ConversationListActivity",
			// which matches index 5.
			for (int i = 0;i<activityClasses.length;i++) {
				if (simpleClassName.equals(activityClasses[i].getSimpleName())) {
					Intent intent = new Intent();
					// ConversationListActivity, ContactListActivity and SystemContactActivity are
					// shown inside MainActivity. For example, "10006" yields an Intent for
					// MainActivity with viewId "ContactListActivity".
					if ("ConversationListActivity".equals(simpleClassName) || "ContactListActivity".equals(simpleClassName) || "ContactListActivity".equals(simpleClassName) || "SystemContactActivity".equals(simpleClassName)) {
						intent.putExtra("viewId", simpleClassName);
						intent.setClass(mContext, activityClasses[0]);
					} else {
						intent.setClass(mContext, activityClasses[i]);
						// The device conversation targets the current user's own id.
						if ("MyDeviceConversationActivity".equals(simpleClassName)) {
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
									String.valueOf(Account2.getUserId()));
							intent.putExtra("BackActivityKey",
									"ConversatioList");
						} else if ("AmsBrowserActivity".equals(simpleClassName)) {
							// "10012" is the only id that savePageIds maps to AmsBrowserActivity,
							// so this branch runs for every AmsBrowserActivity match.
							if ("10012".equals(pageId)) {
								// If no number is stored, Java concatenation puts the text "null"
								// into both the hash and the URL.
								String mbNumber = PrinofenConfig.UserShareStore.getString("USER_MOBILE_NUMBER", null);
								String sourceid = "2";
								int optype = 12;
								String urlend = "CHECK_KEY_PLACEHOLDER";
								// The check is MD5(MD5(optype + sourceid + number) + urlend). With
								// optype 12 and sourceid "2", the inner input starts with "122"
								// and is followed by the number.
								String md5 = Md5Util.computeStringMd5(optype+sourceid+mbNumber);
								String check = Md5Util.computeStringMd5(md5+urlend);
								StringBuffer url = new StringBuffer();
								url.append("http://wap.account.example/xmdpwd?optype="+optype+"&");
								url.append("sourceid="+sourceid);
								url.append("&mobilenumber="+mbNumber);
								url.append("&check="+check);
								// The same URL is passed as both the image URL and the home
								// action, and the title comes from the change-password string.
								intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url.toString());
								intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME",url.toString());
								intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",mContext.getResources().getString(R.string.setting_changepassword));
								intent.putExtra("action_forward_flag",
										false);
							} else if ("10012".equals(pageId)) {
								
							}
						} else if ("CloudMsgActivity".equals(simpleClassName)) {
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
									String.valueOf(Account2.getUserId()));
							// sid is passed through unchanged and may be null.
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
							intent.putExtra("cloud_conversation", true);
						} else if ("GameDescriptionActivity".equals(simpleClassName)) {
							// gameId is forwarded only for the game description page.
							intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", gameId);
						} else if ("GameFriendsBillDetailActivity".equals(simpleClassName) || "EmDetailActivity".equals(simpleClassName)) {
							// These two pages have ids but return null, so callers must handle
							// null even for a known id.
							return null;
						} 
					}
					// Any other match gets a plain Intent for its own class. For example, "10019"
					// opens SettingActivity with no extras.
					return intent;
				}
			}
		}
		// Also reached when the stored name matches no class in activityClasses.
		return null;
	}

}
