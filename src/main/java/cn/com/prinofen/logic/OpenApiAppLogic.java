/*
 * Fetches open-API configuration and an application list over HTTP POST, and mirrors the results
 * into a content-provider table. Two registered actions route to the root and list fetchers. Each
 * fetcher reads its endpoint and a cached version, sends the request, and in the response listener
 * saves the body to the public open-API directory when the SD card is available. It then parses
 * the body and, if the parser reports an update, rebroadcasts the triggering intent; the list path
 * also rewrites the provider rows first. Both fetchers call updateLocalApiInfo right after handing
 * over the request, which records apps found on the device as available.
 */
package cn.com.prinofen.logic;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.parse.xml.OpenApiInfo;
import cn.com.prinofen.parse.xml.OpenApiParser;
import cn.com.prinofen.parse.xml.OpenApiRootParser;
import cn.com.prinofen.protocol.android.OpenApi;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class OpenApiAppLogic extends BaseLogic {
	private final PrinofenService mService;

	private final String fTag = "OpenApiLogic";

	public static final String ACTION_GET_OPEN_API_LIST = "cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_LIST";
	public static final String ACTION_GET_OPEN_API_ROOT = "cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_ROOT";
	/**
	 * Values of the open_status column: rows written from the server list get API_DOWNLOAD, and
	 * apps found locally get API_AVALIABLE; API_DONE is not written here.
	 */
	public static final String API_DOWNLOAD = "0";
	public static final String API_DONE = "1";
	public static final String API_AVALIABLE = "2";
	/**
	 * Static, so all instances share these; each is written before its request is sent and read
	 * again inside the response listener.
	 */
	private static String mListVersion;
	private static String mRootVersion;

	public OpenApiAppLogic(PrinofenService service) {
		super(service);
		this.mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_GET_OPEN_API_ROOT);
		actions.add(ACTION_GET_OPEN_API_LIST);
		mService.registerAction(this, actions);
	}

	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		if (ACTION_GET_OPEN_API_ROOT.equals(action)) {
			doGetOpenApiRoot(intent);
		} else if (ACTION_GET_OPEN_API_LIST.equals(action)) {
			doGetOpenApiList(intent);
		}
	}

	private void doGetOpenApiRoot(final Intent intent) {
		String uri = ConfigReader.getConfigValue(mService, Account2.getLoginName(),
				"get-ams-config", null);
		// With no configured endpoint, nothing happens, not even the local refresh.
		if (!TextUtils.isEmpty(uri)) {
			mRootVersion = PrinofenConfig.GlobalShareStore.getString(
					"ROOT_APP_VERSION", null);
			// A missing stored version becomes "0", so the openapi element always carries a
			// version attribute.
			if (StringUtils2.isEmpty(mRootVersion)) {
				mRootVersion = "0";
			}

			// The body looks like <config><client type="android" version="…" platform="android"
			// oemtag="…"/><user uid="…"/><openapi version="0"/></config>.
			StringBuffer buffer = new StringBuffer();
			buffer.append("<config>")
					.append("<client type=\"")
					.append("android")
					.append("\" version=\"")
					.append(ClientInfo.getAppVersion(mService))
					.append("\" platform=\"")
					.append("android")
					.append("\" oemtag=\"")
					.append(ClientInfo.oem)
					.append("\"/><user uid=\"")
					.append(mService.getAppConfigValue(-1))
					.append("\"/><openapi version=\"").append(mRootVersion)
					.append("\"/></config>");
			
			HttpRequest2 request = new HttpRequest2(uri, HttpRequest2.POST_METHOD,
					new NetworkManager2.HttpResponseListener() {
						@Override
						public void onHttpResponse(HttpResponse2 httpResponse) {
							byte[] body = httpResponse.getBody();
							OpenApiRootParser parser = new OpenApiRootParser();
							// Input is given to the parser only when the card is available and the
							// body is non-null; otherwise the input check below blocks the
							// broadcast.
							if (NetworkUtil.isSdCardAvailable()) {
								File list = new File(PrinofenConfig
										.getPublicDir(PrinofenConfig.openApiDir),
										"openapiRoot.xml");
								if (body != null) {
									FileUtils2.writeFile(list, body, false);
									parser.setInputStream(body);
								}
							}
							// Parsing runs even when no input was set, unlike the list path, which
							// checks first.
							parser.parserAms(mRootVersion);
							if (parser.getInputStream() != null
									&& parser.needUpdate()) {
								// The original intent is broadcast unchanged.
								mService.sendBroadcast(intent);
							}
						}

					});
			request.setBody(buffer.toString().getBytes());
			request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");  
			request.addHeader("Accept-Language", "zh-cn"); 
			mService.sendHttpRequest(request);
			// Runs outside the listener, right after the request is handed over, so it does not
			// wait for the response.
			updateLocalApiInfo();

		}
	}

	private void doGetOpenApiList(final Intent intent) {
		String uriApoList = PrinofenConfig.GlobalShareStore.getString(
				"GET_APP_LIST", null);
		if (!TextUtils.isEmpty(uriApoList)) {
			mListVersion = PrinofenConfig.GlobalShareStore.getString(
					"GET_APP_LIST_VERSION", null);
			StringBuffer buffer = new StringBuffer();
			// With no stored version the URL becomes base +
			// "?type=1&version=0&pagesize=0&curpage=0"; the ternary mixes an int and a String, so
			// append(Object) prints 0.
			buffer.append(uriApoList).append("?type=1").append("&version=")
					.append(StringUtils2.isEmpty(mListVersion) ?	0 : mListVersion).append("&pagesize=0")
					.append("&curpage=0");
			HttpRequest2 request = new HttpRequest2(buffer.toString(),
					HttpRequest2.POST_METHOD, new NetworkManager2.HttpResponseListener() {
						@Override
						public void onHttpResponse(HttpResponse2 httpResponse) {
							PrinofenLog.log(fTag, "Get Open API LIST "
									+ httpResponse.getBodyLength());
							byte[] data = httpResponse.getBody();
							OpenApiInfo info = new OpenApiInfo();
							OpenApiParser parser = new OpenApiParser();
							if (NetworkUtil.isSdCardAvailable()) {
								File list = new File(PrinofenConfig
										.getPublicDir(PrinofenConfig.openApiDir),
										"openapiList.xml");
								if (data != null) {
									FileUtils2.writeFile(list, data, false);
									parser.setInputStream(data);
								}
							}
							if (parser.getInputStream() != null) {
								// info is replaced by the parser's result; the empty OpenApiInfo
								// created above is used only when no input was set.
								info = parser.parserAms(mListVersion);
								if (parser != null && parser.needUpdate()) {
									// Rows are written before the broadcast, so receivers that
									// query the provider see the new list.
									storeApiInfo(info);
									mService.sendBroadcast(intent);
								}
							}
						}

					});

			mService.sendHttpRequest(request);
			updateLocalApiInfo();
		}
	}

	private void storeApiInfo(OpenApiInfo info) {
		ArrayList<OpenApiInfo.AppInfo> list = info.getAppInfo();
		// All rows still marked API_DOWNLOAD are removed first, so each list replaces the previous
		// downloadable entries, while rows with other statuses remain.
		mService.getContentResolver().delete(ProviderUris.openapiUri, "open_status=?",
				new String[] { API_DOWNLOAD });
		for (int i = 0; i < list.size(); i++) {
			// skip apps that are already installed on the device
			if (NetworkUtil.isAppInstalled(mService, list.get(i)
					.getmApp_packegname())) {
				continue;
			} else {
				ContentValues values = new ContentValues();
				values.put("open_name", list.get(i).getmApp_name());
				values.put("open_app_id", list.get(i).getmApp_id());
				values.put("officialWebsite", list.get(i)
						.getmApp_website());
				values.put("mainIcon", list.get(i).getmApp_icon());
				values.put("suffixIcon", list.get(i)
						.getmApp_suffixIcon());
				values.put("downloadUrl", list.get(i).getmApp_url());
				values.put("open_package", list.get(i)
						.getmApp_packegname());
				values.put("androidSign", list.get(i)
						.getmApp_sign());
				values.put("open_desc", list.get(i)
						.getmApp_desc());
				values.put("createTime", list.get(i)
						.getmApp_creattime());
				values.put("open_status", API_DOWNLOAD);
				// Stored as epoch milliseconds in string form.
				values.put("last_operate_time",
						String.valueOf(System.currentTimeMillis()));
				mService.getContentResolver().insert(ProviderUris.openapiUri, values);
			}

		}
	}

	/**
	 * For each app id and component pair reported by OpenApi.getOpenApiApps, looks up rows by
	 * package name. If the first row is marked API_DOWNLOAD, every row for that package becomes
	 * API_AVALIABLE. If there is no row, a new one is inserted using the component's short class
	 * name as its name. Rows with any other status are left alone, and a null map does nothing.
	 */
	private void updateLocalApiInfo() {
		Map<String, ComponentName> apps = OpenApi.getOpenApiApps(mService);
		if (apps != null) {
			Iterator<Entry<String, ComponentName>> iterator = apps.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ComponentName> pairsMap = iterator
						.next();
				String appid = pairsMap.getKey();
				String packageName = pairsMap.getValue().getPackageName();
				Cursor cursor = null;
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.openapiUri, null, "open_package=?",
							new String[] { packageName }, null);
					ContentValues values = new ContentValues();
					if (cursor != null && cursor.moveToFirst()
							&& API_DOWNLOAD.equals(cursor.getString(cursor.getColumnIndex("open_status")))) {
						values.put("open_status", API_AVALIABLE);
						mService.getContentResolver().update(ProviderUris.openapiUri, values,
								"open_package=?", new String[] { packageName });
					} else if (cursor == null || cursor.getCount() <= 0) {
						values = new ContentValues();
						values.put("open_package", packageName);
						values.put("open_app_id", appid);
						values.put("open_name", pairsMap.getValue()
								.getShortClassName());
						values.put("open_status", API_AVALIABLE);
						values.put("last_operate_time",
								String.valueOf(System.currentTimeMillis()));
						mService.getContentResolver().insert(ProviderUris.openapiUri,
															 values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
	
}
