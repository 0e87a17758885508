package cn.com.prinofen.logic;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.parse.xml.GameAppPlayer;
import cn.com.prinofen.parse.xml.GameBannerInfo;
import cn.com.prinofen.parse.xml.GameBannerItem;
import cn.com.prinofen.parse.xml.GameBannerParser;
import cn.com.prinofen.parse.xml.GameDetailInfo;
import cn.com.prinofen.parse.xml.GameDetailParser;
import cn.com.prinofen.parse.xml.GameFriendsBillDetailParser;
import cn.com.prinofen.parse.xml.GameFriendsBillItem;
import cn.com.prinofen.parse.xml.GameFriendsBillParser;
import cn.com.prinofen.parse.xml.GameGiftDetailParser;
import cn.com.prinofen.parse.xml.GameGiftListParser;
import cn.com.prinofen.parse.xml.GameListInfo;
import cn.com.prinofen.parse.xml.GameListParser;
import cn.com.prinofen.parse.xml.GameOauthInfo;
import cn.com.prinofen.parse.xml.GameOauthListParser;
import cn.com.prinofen.parse.xml.GamePlayerInfo;
import cn.com.prinofen.parse.xml.GamePlayerList;
import cn.com.prinofen.parse.xml.GamePlayerParser;
import cn.com.prinofen.parse.xml.GamePlayers;
import cn.com.prinofen.parse.xml.GameRankInfo;
import cn.com.prinofen.parse.xml.GameRankInfoParser;
import cn.com.prinofen.parse.xml.GameSingleGiftInfo;
import cn.com.prinofen.parse.xml.GameSingleGiftParser;
import cn.com.prinofen.parse.xml.GameStrategyListParser;
import cn.com.prinofen.parse.xml.GameUserHeadParser;
import cn.com.prinofen.parse.xml.GameVipOnlyDetailParser;
import cn.com.prinofen.parse.xml.GameVipOnlyParser;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.store.StoreUris.AppIconType;

/**
 * The game platform: answers the game screens' requests from the platform's HTTP service, and
 * keeps the state of the game packages being downloaded, which the game screens and the download
 * manager share.
 */
public class GameLogic extends BaseLogic {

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

	/** The requests that the game screens send. */
	private static final String[] REQUESTS = {ACTION_GAME_GET_LIST, ACTION_GAME_GET_BANNER, ACTION_GAME_GET_PLAYERS,
			ACTION_GAME_GET_DETAIL, ACTION_SINGLE_GAME_GIFT, ACTION_GAME_RANKING, ACTION_GAME_USER_HEAD_PHOTO,
			ACTION_GAME_USER_SINGLE_HEAD_PHOTO, ACTION_GAME_STRATEGY, ACTION_GAME_GIFT_LIST, ACTION_GAME_GIFT_DETAIL,
			ACTION_GAME_GET_GIFT, ACTION_GAME_VIP_ONLY, ACTION_GAME_VIP_ONLY_DETAIL, ACTION_GAME_GET_EXCLUSIVITY,
			ACTION_GAME_FRIENDS_BILL_LIST, ACTION_GAME_FRIEND_DETAIL, ACTION_GAME_APPLY_OFF_BILL,
			ACTION_GAME_REPLY_OFF_BILL, ACTION_GAME_GET_RELATIVE, ACTION_GAME_INVALID_TOKEN, ACTION_GAME_VERIFY};

	private final PrinofenService mService;

	public GameLogic(PrinofenService service) {
		super(service);
		mService = service;
		mService.registerAction(this, Arrays.asList(REQUESTS));
	}

	/**
	 * Asks the game platform for what the action names (a path under the platform's address,
	 * with the caller's extras and the user's id as query), and broadcasts the intent back with
	 * the answer parsed under the extras that the screens read; the list and the banners are
	 * stored in game_app, game_annex and bannber, which the game centre reads.
	 */
	@Override
	public void onHandleAction(final Intent intent) {
		final String action = intent.getAction();
		String gameId = intent.getStringExtra(EXTRA_GAME_ID);
		String giftId = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID");
		String exclusivityId = intent.getStringExtra(EXTRA_GAME_EXCLUSIVITY_ID);
		String friendId = String.valueOf(intent.getIntExtra(EXTRA_GAME_BILL_FRIEND_ID, 0));
		String path;
		if (ACTION_GAME_GET_LIST.equals(action)) {
			path = "list";
		} else if (ACTION_GAME_GET_BANNER.equals(action)) {
			path = "banner?resolution=" + query(intent.getStringExtra(EXTRA_GAME_BANNER_RESOLUTION));
		} else if (ACTION_GAME_GET_PLAYERS.equals(action)) {
			path = "players?appIds=" + query(gameId);
		} else if (ACTION_GAME_GET_DETAIL.equals(action)) {
			path = "detail?appId=" + query(gameId);
		} else if (ACTION_SINGLE_GAME_GIFT.equals(action)) {
			path = "gifts?appId=" + query(gameId);
		} else if (ACTION_GAME_RANKING.equals(action)) {
			path = "ranking?appId=" + query(gameId);
		} else if (ACTION_GAME_USER_HEAD_PHOTO.equals(action)) {
			path = "portraits?userIds=" + query(userIds(intent));
		} else if (ACTION_GAME_USER_SINGLE_HEAD_PHOTO.equals(action)) {
			path = "portraits?userIds=" + friendId;
		} else if (ACTION_GAME_STRATEGY.equals(action)) {
			path = "guides?appId=" + query(gameId) + "&version="
					+ query(intent.getStringExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_VERSION"));
		} else if (ACTION_GAME_GIFT_LIST.equals(action)) {
			path = "gifts";
		} else if (ACTION_GAME_GIFT_DETAIL.equals(action)) {
			path = "gift?giftId=" + query(giftId);
		} else if (ACTION_GAME_GET_GIFT.equals(action)) {
			path = "gift/take?giftId=" + query(giftId);
		} else if (ACTION_GAME_VIP_ONLY.equals(action)) {
			path = "exclusivities";
		} else if (ACTION_GAME_VIP_ONLY_DETAIL.equals(action)) {
			path = "exclusivity?exclusivityId=" + query(exclusivityId);
		} else if (ACTION_GAME_GET_EXCLUSIVITY.equals(action)) {
			path = "exclusivity/take?exclusivityId=" + query(exclusivityId);
		} else if (ACTION_GAME_FRIENDS_BILL_LIST.equals(action)) {
			path = "bills?pageNo=" + intent.getIntExtra(EXTRA_GAME_FRIEND_BILL_LIST_CURRENTPAGER, 1);
		} else if (ACTION_GAME_FRIEND_DETAIL.equals(action)) {
			path = "bill?friendId=" + friendId;
		} else if (ACTION_GAME_APPLY_OFF_BILL.equals(action)) {
			path = "bill/apply?friendId=" + friendId;
		} else if (ACTION_GAME_REPLY_OFF_BILL.equals(action)) {
			path = "bill/reply?friendId=" + friendId + "&agree=" + intent.getIntExtra(EXTRA_GAME_FRIEND_REPLY_IF_OFF_BILL, 0);
		} else if (ACTION_GAME_GET_RELATIVE.equals(action)) {
			path = "oauth";
		} else if (ACTION_GAME_INVALID_TOKEN.equals(action)) {
			path = "oauth/revoke?appId=" + query(gameId) + "&token=" + query(intent.getStringExtra(EXTRA_GAME_OAUTH_TOKEN));
		} else if (ACTION_GAME_VERIFY.equals(action)) {
			path = "verify?appId=" + query(gameId) + "&signature="
					+ query(intent.getStringExtra(EXTRA_GAME_DETAIL_APP_SIGNATURE));
		} else {
			return;
		}
		// the navigation answer names no address for the game platform: the system property
		// "game.base.url" names it, as "uni.base.url" does the connect service's
		String url = System.getProperty("game.base.url", "http://127.0.0.1:8080/game/") + path
				+ (path.indexOf('?') < 0 ? "?" : "&") + "userId=" + Account2.getUserId();
		mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
			@Override
			public void onHttpResponse(HttpResponse2 response) {
				int status = response.getStatusCode();
				byte[] body = status != 200 ? null : response.getBody() != null ? response.getBody() : new byte[0];
				answer(intent, action, status, body);
				mService.sendBroadcast(intent);
			}
		}));
	}

	/** Puts the parsed answer on the intent under the extras that the action's screens read. */
	private void answer(Intent intent, String action, int status, byte[] body) {
		String xml = body == null ? null : new String(body, Charset.forName("UTF-8"));
		if (ACTION_GAME_GET_LIST.equals(action)) {
			if (xml != null) {
				saveGames(new GameListParser().parseGameListInfo(xml));
			}
			intent.putExtra(EXTRA_GAME_LIST_RESULT_CODE, status);
		} else if (ACTION_GAME_GET_BANNER.equals(action)) {
			if (xml != null) {
				saveBanners(new GameBannerParser().parseGameBannerInfo(xml));
			}
			intent.putExtra(EXTRA_GAME_BANNER_RESULT_CODE, status);
		} else if (ACTION_GAME_GET_PLAYERS.equals(action)) {
			if (xml != null) {
				GamePlayers players = players(GamePlayerParser.parseGamePlayers(xml));
				for (GameAppPlayer player : players.getList()) {
					// kept with the game's row, which the game centre reads when it opens
					ContentValues values = new ContentValues();
					values.put("players", player.getPlayerNames());
					values.put("playersnum", player.getPlayersNum());
					mService.getContentResolver().update(StoreUris.gameAppUri, values, "app_id = ?",
							new String[] {player.getAppId()});
				}
				intent.putExtra(EXTRA_GAME_PLAYERS_INFO, players);
			}
		} else if (ACTION_GAME_GET_DETAIL.equals(action)) {
			if (xml != null) {
				GameDetailInfo detail = new GameDetailParser().parseGameDetailInfo(xml);
				detail.setAppid(intent.getStringExtra(EXTRA_GAME_ID));
				detail.setId(rowId(detail.getAppid()));
				intent.putExtra(EXTRA_GAME_DETAIL_INFO, detail);
			}
			intent.putExtra(EXTRA_GAME_DETAIL_STATUS, status);
		} else if (ACTION_SINGLE_GAME_GIFT.equals(action)) {
			ArrayList<GameSingleGiftInfo> gifts = body == null ? null : GameSingleGiftParser.parserGameSingleGiftInfo(body);
			intent.putExtra("cn.com.prinofen.logic.EXTRA_SINGLE_GAME_GIFT_STATUS", gifts == null ? -1 : status);
			intent.putExtra(EXTRA_SINGLE_GAME_GIFT_LIST, gifts);
		} else if (ACTION_GAME_RANKING.equals(action)) {
			intent.putExtra(EXTRA_GAME_RANK_LIST, body == null ? null : GameRankInfoParser.parserGameRankInfo(body));
			intent.putExtra(EXTRA_GAME_RANK_STATUS, status);
		} else if (ACTION_GAME_USER_HEAD_PHOTO.equals(action) || ACTION_GAME_USER_SINGLE_HEAD_PHOTO.equals(action)) {
			intent.putExtra(EXTRA_GAME_USER_HEAD_LIST, body == null ? null : GameUserHeadParser.parserGameUserHeadInfo(body));
		} else if (ACTION_GAME_STRATEGY.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_LIST",
					body == null ? null : GameStrategyListParser.parserGameStrategyListInfo(body));
			// the parser keeps the list's version here; the screen sends it with its next request
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_VERSION",
					PrinofenConfig.UserShareStore.getString("GMS_STRATEGY_VERSION", ""));
			intent.putExtra(EXTRA_GAME_STRATEGY_STATUS, status);
		} else if (ACTION_GAME_GIFT_LIST.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_LIST",
					body == null ? null : new GameGiftListParser().parseGameGiftListInfo(body));
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_LIST_STATUS", status);
		} else if (ACTION_GAME_GIFT_DETAIL.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_DETAIL",
					body == null ? null : new GameGiftDetailParser().parseGameGiftDetailInfo(body));
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_DETAIL_STATUS", status);
		} else if (ACTION_GAME_GET_GIFT.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GET_GIFT_DETAIL_STATUS", status);
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GET_GIFT_STATUS",
					body == null ? -1 : new GameGiftDetailParser().parseGameGiftDetailInfo(body).getmReceiveResult());
		} else if (ACTION_GAME_VIP_ONLY.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_VIP_ONLY_LIST",
					body == null ? null : new GameVipOnlyParser().parseGameVipOnlyInfo(body));
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_VIP_ONLY_STATUS", status);
		} else if (ACTION_GAME_VIP_ONLY_DETAIL.equals(action)) {
			intent.putExtra(EXTRA_GAME_VIP_ONLY_DETAIL, body == null ? null : new GameVipOnlyDetailParser().parseGameVipOnlyDetailInfo(body));
			intent.putExtra(EXTRA_GAME_VIP_ONLY_DETAIL_STATUS, status);
		} else if (ACTION_GAME_GET_EXCLUSIVITY.equals(action)) {
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GET_EXCLUSIVITY_DETAIL_STATUS", status);
			intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GET_EXCLUSIVITY_STATUS",
					body == null ? -1 : new GameVipOnlyDetailParser().parseGameVipOnlyDetailInfo(body).getmReceiveResult());
		} else if (ACTION_GAME_FRIENDS_BILL_LIST.equals(action)) {
			intent.putExtra(EXTRA_GAME_FRIEND_BILL_LIST, body == null ? null : GameFriendsBillParser.parserGameFriendsBill(body));
			intent.putExtra(EXTRA_GAME_FRIEND_BILL_STATUS, status);
		} else if (ACTION_GAME_FRIEND_DETAIL.equals(action)) {
			intent.putExtra(EXTRA_GAME_FRIEND_DETAIL_INFO, body == null ? null : GameFriendsBillDetailParser.parserGameFriendsBillDetail(body));
			intent.putExtra(EXTRA_GAME_FRIEND_BILL_DETAIL_STATUS, status);
		} else if (ACTION_GAME_APPLY_OFF_BILL.equals(action)) {
			// the screen reads 0 as done: the platform answers these with its status alone
			intent.putExtra(EXTRA_GAME_FRIEND_APPLY_OFF_BILL_STATUS, status == 200 ? 0 : status);
		} else if (ACTION_GAME_REPLY_OFF_BILL.equals(action)) {
			intent.putExtra(EXTRA_GAME_FRIEND_REPLY_OFF_BILL_STATUS, status == 200 ? 0 : status);
		} else if (ACTION_GAME_GET_RELATIVE.equals(action)) {
			List<GameOauthInfo> oauths = xml == null ? null : new GameOauthListParser().parseGameOauthInfo(xml);
			intent.putExtra(EXTRA_GAME_OAUTH_LIST, oauths == null ? null : new ArrayList<GameOauthInfo>(oauths));
			intent.putExtra(EXTRA_GAME_DETAIL_STATUS, status);
		} else {
			// ACTION_GAME_INVALID_TOKEN and ACTION_GAME_VERIFY: the status alone (202: the game is refused)
			intent.putExtra(EXTRA_GAME_DETAIL_STATUS, status);
		}
	}

	private static String query(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The user ids of the ranking or bill rows whose portraits the screen asks for, comma-separated. */
	private static String userIds(Intent intent) {
		StringBuilder ids = new StringBuilder();
		Serializable rows = intent.getSerializableExtra(EXTRA_GAME_RANK_LIST);
		if (rows == null) {
			rows = intent.getSerializableExtra(EXTRA_GAME_FRIEND_BILL_LIST);
		}
		if (rows instanceof List) {
			for (Object row : (List<?>) rows) {
				String id = row instanceof GameRankInfo ? ((GameRankInfo) row).getUserid()
						: row instanceof GameFriendsBillItem ? ((GameFriendsBillItem) row).getmUserid() : null;
				if (id != null) {
					ids.append(ids.length() > 0 ? "," : "").append(id);
				}
			}
		}
		return ids.toString();
	}

	/** The players of each game, as the game centre's list shows them (names joined). */
	private static GamePlayers players(List<GamePlayerList> games) {
		GamePlayers players = new GamePlayers();
		if (games != null) {
			for (GamePlayerList game : games) {
				GameAppPlayer player = new GameAppPlayer();
				player.setAppId(game.getAppid());
				player.setPlayersNum(game.getPlayersNum());
				StringBuilder names = new StringBuilder();
				if (game.getList() != null) {
					for (GamePlayerInfo user : game.getList()) {
						String name = TextUtils.isEmpty(user.getLocalname()) ? user.getNickname() : user.getLocalname();
						names.append(names.length() > 0 ? "," : "").append(name);
					}
				}
				player.setPlayerNames(names.toString());
				players.add(player);
			}
		}
		return players;
	}

	/** The game's row in game_app (the id that the list's items carry), or its app id when it has none. */
	private String rowId(String appId) {
		Cursor cursor = mService.getContentResolver().query(StoreUris.gameAppUri, new String[] {"_id"}, "app_id = ?",
				new String[] {appId}, null);
		if (cursor == null) {
			return appId;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : appId;
		} finally {
			cursor.close();
		}
	}

	/** Replaces the user's game rows (game_app) and their addresses (game_annex) with the list's. */
	private void saveGames(GameListInfo list) {
		ContentResolver resolver = mService.getContentResolver();
		resolver.delete(StoreUris.gameAppUri, null, null);
		resolver.delete(StoreUris.gameAnnexUri, null, null);
		for (GameAppItem app : list.getApps()) {
			ContentValues values = new ContentValues();
			values.put("app_id", app.getAppId());
			values.put("app_name", app.getName());
			values.put("app_type", app.getType());
			values.put("owner", app.getOwner());
			values.put("app_launch", app.getLaunch());
			values.put("app_descr", app.getDesc());
			values.put("app_status", 0);
			values.put("subject_type", "0");
			values.put("notice_type", 0);
			values.put("init", 0);
			values.put("version", app.getVersion());
			values.put("time", app.getTime() == null ? "" : app.getTime());
			values.put("statisticsid", app.getStatisticsid());
			values.put("isNestSdk", app.getisSDKability());
			resolver.insert(StoreUris.gameAppUri, values);
			String[] urls = {app.getAppUrl(), app.getIcon(), app.getMiddleIcon(), app.getHightIcon(), app.getHomeIcon()};
			for (AppIconType type : AppIconType.values()) {
				if (!TextUtils.isEmpty(urls[type.getCode()])) {
					ContentValues annex = new ContentValues();
					annex.put("app_id", app.getAppId());
					annex.put("annex_name", type.toString());
					annex.put("annex_url", urls[type.getCode()]);
					resolver.insert(StoreUris.gameAnnexUri, annex);
				}
			}
		}
	}

	/** Replaces the user's banner rows (bannber). */
	private void saveBanners(GameBannerInfo banners) {
		ContentResolver resolver = mService.getContentResolver();
		resolver.delete(StoreUris.bannerUri, null, null);
		for (GameBannerItem item : banners.getItems()) {
			ContentValues values = new ContentValues();
			values.put("title", item.getTitle());
			values.put("image_url", item.getImage());
			values.put("target", item.getTarget());
			values.put("position", item.getPosition());
			values.put("redirectType", item.getRedirectType());
			values.put("app_launch", item.getLauncher());
			values.put("statisticsid", item.getStatisticsid());
			values.put("authentication", item.getAuthentication());
			values.put("domain", item.getDomain());
			values.put("version", banners.getVersion());
			resolver.insert(StoreUris.bannerUri, values);
		}
	}
}
