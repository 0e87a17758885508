package cn.com.prinofen.logic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;

import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;

/**
 * The game platform's intent actions and extras, and the state of the game packages being
 * downloaded, which the game screens and the download manager share.
 */
public final class GameLogic {

	public static final String ACTION_GAME_APPLY_OFF_BILL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_APPLY_OFF_BILL";
	public static final String ACTION_GAME_FRIENDS_BILL_LIST = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_FRIENDS_BILL_LIST";
	public static final String ACTION_GAME_FRIEND_DETAIL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_FRIEND_DETAIL";
	public static final String ACTION_GAME_GET_BANNER = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_BANNER";
	public static final String ACTION_GAME_GET_DETAIL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_DETAIL";
	public static final String ACTION_GAME_GET_EXCLUSIVITY = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_EXCLUSIVITY";
	public static final String ACTION_GAME_GET_GIFT = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT";
	public static final String ACTION_GAME_GET_LIST = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_LIST";
	public static final String ACTION_GAME_GET_PLAYERS = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_PLAYERS";
	public static final String ACTION_GAME_GET_RELATIVE = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_RELATIVE";
	public static final String ACTION_GAME_GIFT_DETAIL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_DETAIL";
	public static final String ACTION_GAME_GIFT_LIST = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_LIST";
	public static final String ACTION_GAME_INVALID_TOKEN = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_INVALID_TOKEN";
	public static final String ACTION_GAME_NEW_MESSAGE = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_NEW_MESSAGE";
	public static final String ACTION_GAME_RANKING = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_RANKING";
	public static final String ACTION_GAME_REDMARK_UPDATE = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_REDMARK_UPDATE";
	public static final String ACTION_GAME_REPLY_OFF_BILL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_REPLY_OFF_BILL";
	public static final String ACTION_GAME_STRATEGY = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_STRATEGY";
	public static final String ACTION_GAME_USER_HEAD_PHOTO = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO";
	public static final String ACTION_GAME_USER_SINGLE_HEAD_PHOTO = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_SINGLE_HEAD_PHOTO";
	public static final String ACTION_GAME_VERIFY = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_VERIFY";
	public static final String ACTION_GAME_VIP_ONLY = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY";
	public static final String ACTION_GAME_VIP_ONLY_DETAIL = "cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY_DETAIL";
	public static final String ACTION_SINGLE_GAME_GIFT = "cn.com.prinofen.logic.GameLogic.ACTION_SINGLE_GAME_GIFT";
	public static final String EXTRA_GAME_BANNER_RESOLUTION = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BANNER_RESOLUTION";
	public static final String EXTRA_GAME_BANNER_RESULT_CODE = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BANNER_RESULT_CODE";
	public static final String EXTRA_GAME_BILL_FRIEND_ID = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID";
	public static final String EXTRA_GAME_DETAIL_APP_DESC = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_DESC";
	public static final String EXTRA_GAME_DETAIL_APP_IMAGES = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_IMAGES";
	public static final String EXTRA_GAME_DETAIL_APP_SIGNATURE = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_SIGNATURE";
	public static final String EXTRA_GAME_DETAIL_INFO = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO";
	public static final String EXTRA_GAME_DETAIL_STATISTICSID = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATISTICSID";
	public static final String EXTRA_GAME_DETAIL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATUS";
	public static final String EXTRA_GAME_DETIAL_ICON = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETIAL_ICON";
	public static final String EXTRA_GAME_EXCLUSIVITY_ID = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_EXCLUSIVITY_ID";
	public static final String EXTRA_GAME_FRIEND_APPLY_OFF_BILL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_APPLY_OFF_BILL_STATUS";
	public static final String EXTRA_GAME_FRIEND_BILL_DETAIL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_DETAIL_STATUS";
	public static final String EXTRA_GAME_FRIEND_BILL_LIST = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_LIST";
	public static final String EXTRA_GAME_FRIEND_BILL_LIST_CURRENTPAGER = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_LIST_CURRENTPAGER";
	public static final String EXTRA_GAME_FRIEND_BILL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_STATUS";
	public static final String EXTRA_GAME_FRIEND_DETAIL_INFO = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_DETAIL_INFO";
	public static final String EXTRA_GAME_FRIEND_ITEM_AMOUNT = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_AMOUNT";
	public static final String EXTRA_GAME_FRIEND_ITEM_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_STATUS";
	public static final String EXTRA_GAME_FRIEND_REPLY_IF_OFF_BILL = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_REPLY_IF_OFF_BILL";
	public static final String EXTRA_GAME_FRIEND_REPLY_OFF_BILL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_REPLY_OFF_BILL_STATUS";
	public static final String EXTRA_GAME_ID = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID";
	public static final String EXTRA_GAME_LIST_RESULT_CODE = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_LIST_RESULT_CODE";
	public static final String EXTRA_GAME_OAUTH_LIST = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_LIST";
	public static final String EXTRA_GAME_OAUTH_SCOPES = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_SCOPES";
	public static final String EXTRA_GAME_OAUTH_TOKEN = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_OAUTH_TOKEN";
	public static final String EXTRA_GAME_PLAYERS_INFO = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_PLAYERS_INFO";
	public static final String EXTRA_GAME_RANK_LIST = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_RANK_LIST";
	public static final String EXTRA_GAME_RANK_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_RANK_STATUS";
	public static final String EXTRA_GAME_STRATEGY_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_STRATEGY_STATUS";
	public static final String EXTRA_GAME_USER_HEAD_LIST = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_USER_HEAD_LIST";
	public static final String EXTRA_GAME_VIP_ONLY_DETAIL = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_VIP_ONLY_DETAIL";
	public static final String EXTRA_GAME_VIP_ONLY_DETAIL_STATUS = "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_VIP_ONLY_DETAIL_STATUS";
	public static final String EXTRA_SINGLE_GAME_GIFT_LIST = "cn.com.prinofen.logic.GameLogic.EXTRA_SINGLE_GAME_GIFT_LIST";

	/** Running downloads, by game id. */
	public static final Map<String, HttpUpAndDownloadCenter> downloadQueue = new ConcurrentHashMap<String, HttpUpAndDownloadCenter>();

	/** The pending progress task of each download, by game id. */
	public static final Map<String, Runnable> PublicGameLoadMap = new ConcurrentHashMap<String, Runnable>();

	/** Where download progress is reported; set by the screen that shows it, null when none does. */
	public static Handler downloadHandler;

	/** Whether a screen wants progress messages on downloadHandler. */
	public static boolean isNeedUpateProgress;

	private GameLogic() {
	}
}
