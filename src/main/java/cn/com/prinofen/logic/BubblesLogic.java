/*
 * Fetches a list of bubble packages from a configured HTTP endpoint, stores it per user through a
 * content provider and broadcasts the result back on the request intent. onHandleAction starts
 * doSendHttpGetBubblesList, which builds a GET URL from stored settings and the screen height. The
 * asynchronous response is parsed with Gson into the static bubblesList and lastModifyTime and
 * merged with the caller's already-downloaded list. It is then written to the provider and added
 * to the same intent that is broadcast. Inside the callback the order is fixed: parse, read the
 * status code, build downloadedMap, delete old rows, insert new rows, broadcast.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.DisplayMetrics;

import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.Account2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.parse.xml.BubbleBean;
import cn.com.prinofen.parse.xml.BubblesListInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class BubblesLogic. 泡泡信息的获取
 */
public class BubblesLogic extends BaseLogic {
	/** 日志. */
	public static String TAG = "BubblesLogic";
	/** 获取泡泡的列表信息. */
	public final static String ACTION_GET_BUBBLES_LIST = "cn.com.prinofen.logic.BubblesLogic.ACTION_GET_BUBBLES_LIST";
	/** 最后修改的时间. */
	private static String lastModifyTime = "0";
	/** 请求地址. */
	private static String uri = null;
	/** 已下载泡泡的列表. */
	public final static String BUBBLE_DOWNLOADED_LIST = "cn.com.prinofen.logic.BubblesLogic.BUBBLE_DOWNLOADED_LIST";
	/** 已下载泡泡的列表. */
	private List<BubbleBean> downloadedList = new ArrayList<BubbleBean>();
	/** 已下载泡泡的键值对. */
	private HashMap<String, String> downloadedMap = new HashMap<String, String>();
	/** 最新泡泡包的列表. */
	public final static String BUBBLE_BEAN_LIST = "cn.com.prinofen.logic.BubblesLogic.BUBBLE_BEAN_LIST";
	/** 最新泡泡包的列表. */
	private static List<BubbleBean> bubblesList = new ArrayList<BubbleBean>();
	/** The service. */
	public PrinofenService mService;

	/**
	 * Constructor of BubblesLogic.
	 *
	 * @param service the service
	 */
	public BubblesLogic(PrinofenService service) {
		super(service);
		this.mService = service;
		// Registers ACTION_GET_BUBBLES_LIST with the service; it is the only action onHandleAction
		// handles.
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_GET_BUBBLES_LIST);
		mService.registerAction(this, actions);
	}

	@Override
	public void onHandleAction(Intent intent) {
		final String action = intent.getAction();
		if (action.equals(ACTION_GET_BUBBLES_LIST)) {
			doSendHttpGetBubblesList(intent);
		}
	}

	/**
	 * Gets the bubbles list from http.
	 *
	 * @param intent the intent
	 */
	private void doSendHttpGetBubblesList(final Intent intent) {

		String version = NetworkUtil.getAppVersion(mService.getApplicationContext());
		String token = PrinofenConfig.UserShareStore.getString("EMTION_SHOP", "");
		// bubbles_time is written only by saveData after a non-empty list has been stored, so
		// until then the request sends "0".
		String mLastModifyTime = PrinofenConfig.UserShareStore.getString("bubbles_time", "0");
		String scal = calculateScreen();
		String baseUrl = ConfigReader.getConfigValue(mService.getApplicationContext(), Account2.getLoginName(), "brow-shop-address", null);
		uri = baseUrl + "/hipapi/app/android/bubble.action?token=" + token + "&cversion=" + version + "&size="
				+ scal + "&lastmodifytime=" + mLastModifyTime;

		PrinofenLog.d(TAG, "拼装的请求地址是：" + uri);
		// The callback writes status extras onto the intent it was given and broadcasts that
		// intent in every case, including a null response, so receivers read EXTRA_STATUE_CODE and
		// BUBBLE_BEAN_LIST from it.
		HttpRequest2 request = new HttpRequest2(uri, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 response) {
				if (response != null) {
					PrinofenLog.d(TAG, " response  is " + response.toString());
					byte[] returnData = response.getBody();
					if (returnData != null && returnData.length > 0) {
						String rsps = new String(returnData);
						PrinofenLog.d(TAG, " rsps  " + rsps.toString());
						// 解析
						parseBubblesList(rsps, intent);
						// parseBubblesList has set the code: the server's code, or -100 if Gson
						// threw; if Gson returned null the caller's value stays, else the default
						// -100 applies.
						int requestCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
						if (requestCode == 200) {
							// The caller must supply the already-downloaded beans under
							// BUBBLE_DOWNLOADED_LIST; a missing extra gives null, which
							// getDownloadedMap treats as empty.
							downloadedList = (List<BubbleBean>) intent.getSerializableExtra(BUBBLE_DOWNLOADED_LIST);
							getDownloadedMap();
							if (bubblesList != null && bubblesList.size() > 0) {
								// clearData must run before saveData, because it deletes every row
								// of this user and saveData reinserts the new list; swapped, the
								// fresh rows would be wiped. A 200 with an empty or null list
								// leaves the table and stored time untouched and adds no
								// BUBBLE_BEAN_LIST.
								clearData();
								saveData();
								intent.putExtra(BUBBLE_BEAN_LIST, (Serializable) bubblesList);
							}

						}
					} else {
						PrinofenLog.d(TAG, " response  is null ");
						// An empty or missing body is reported to receivers as status 304 without
						// touching stored data.
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 304);
					}
				}
				mService.sendBroadcast(intent);
			}

		});

		request.addHeader("Accept-Language", " utf-8");
		// Connect timeout in milliseconds.
		request.setConnectTimeout(10000);
		mService.sendHttpRequest(request);
	}

	/**
	 * Method calculateScreen.
	 * @return String
	 */
	private String calculateScreen() {
		// Picks the label whose reference height (800, 1280 or 1920) is nearest the screen height
		// in pixels, falling back to "s" without metrics. For example, height 1080 gives distances
		// {280, 200, 840}, so index 1 and "m".
		String scal = "s";
		DisplayMetrics metrics = NetworkUtil.getDisplayMetrics(mService);
		if (metrics != null) {
			int height = metrics.heightPixels;
			String[] s = { "s", "m", "l" };
			int[] d = { Math.abs(800 - height), Math.abs(1280 - height), Math.abs(1920 - height) };
			scal = s[getMinPosition(d)];

		}
		return scal;
	}

	/**
	 * Method getMinPosition.
	 * @param source int[]
	 * @return int
	 */
	private int getMinPosition(int[] source) {
		// Returns the index of the smallest value. The strict > keeps the earlier index on ties,
		// so {240, 240, 880} (height 1040) gives 0; an empty array also gives 0.
		int first = 0;
		for (int index = 1; index < source.length; index++) {
			if (source[first] > source[index]) {
				first = index;
			}
		}
		return first;
	}

	/**
	 * parse the bubbles list.
	 *
	 * @param result the result
	 * @param intent the intent
	 */
	private void parseBubblesList(String result, Intent intent) {

		Gson gson = new Gson();
		BubblesListInfo bubblesListInfo = null;
		try {
			bubblesListInfo = gson.fromJson(result, BubblesListInfo.class);
		} catch (Exception e) {
			intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
			e.printStackTrace();
		}
		if (bubblesListInfo != null) {
			intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", bubblesListInfo.getCode());
			if (bubblesListInfo.getCode() == 200) {

				// Only code 200 replaces the static time and list. The old list object is emptied
				// before the reference is replaced with the parsed list, which may be null.
				lastModifyTime = bubblesListInfo.getLastmodifytime();
				PrinofenLog.d(TAG, lastModifyTime);
				if (bubblesList != null) {
					bubblesList.clear();
				}
				bubblesList = bubblesListInfo.getList();
			}
		}
	}

	/**
	 * Method getDownloadedMap.
	 */

	private void getDownloadedMap() {
		// Rebuilt from scratch on each call as id to local path; with duplicate ids the later
		// entry's path wins.
		downloadedMap.clear();
		if (downloadedList != null && downloadedList.size() > 0) {

			for (int i = 0; i < downloadedList.size(); i++) {
				downloadedMap.put(downloadedList.get(i).getId(), downloadedList.get(i).getPath());
			}
		}
	}

	/**
	 * Method saveData.
	 */
	private void saveData() {

		if (bubblesList != null && bubblesList.size() > 0) {
			PrinofenConfig.UserShareStore.putString("bubbles_time", lastModifyTime);

		}
		PrinofenLog.d(TAG, " rsps  " + PrinofenConfig.UserShareStore.getString("bubbles_time", "0"));
		PrinofenLog.d(TAG, " saveData() bubblesList:" + bubblesList);
		ContentResolver resolver = mService.getContentResolver();
		String userId = String.valueOf(Account2.getUserId());
		// Each bean becomes one row owned by the current user id. A bean whose id maps to a
		// non-null path is marked status "1" with that local path in both the row and the bean, so
		// the broadcast list carries them; every other bean gets "0".
		for (int i = 0; bubblesList != null && i < bubblesList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("ower_id", userId);
			values.put("bubbles_id", bubblesList.get(i).getId());
			values.put("bubbles_thumb_url", bubblesList.get(i).getThumb());
			values.put("bubbles_net_path", bubblesList.get(i).getZip());
			values.put("bubbles_icon_url", bubblesList.get(i).getIcon());
			values.put("bubbles_ruby", bubblesList.get(i).getRuby());
			values.put("bubbles_vip", bubblesList.get(i).getVip());
			values.put("bubbles_md5", bubblesList.get(i).getMd5());
			values.put("bubbles_price", bubblesList.get(i).getPrice());
			if (downloadedMap != null && downloadedMap.get(bubblesList.get(i).getId()) != null) {
				bubblesList.get(i).setStatus("1");
				bubblesList.get(i).setPath(downloadedMap.get(bubblesList.get(i).getId()));
				values.put("bubbles_status", "1");
				values.put("bubbles_local_path", downloadedMap.get(bubblesList.get(i).getId()));
			} else {
				values.put("bubbles_status", "0");
			}
			resolver.insert(ProviderUris.bubblesUri, values);

		}

	}

	/**
	 * Method clearData.
	 */
	private void clearData() {

		ContentResolver resolver = mService.getContentResolver();
		// Matches on the provider's "ower_id" column, the same name saveData writes.
		String selection = "ower_id = ? ";
		String userId = String.valueOf(Account2.getUserId());
		String[] selectionArgs = new String[] { userId };
		// 首先清空此账号下的所有信息
		resolver.delete(ProviderUris.bubblesUri, selection, selectionArgs);
	}

}
