/*
 * Singleton manager that sends nearby-person map queries, reports, position clearing, file uploads
 * and geocoding lookups to servers, and hands parsed results to listener callbacks. Requests built
 * from RequestParams go through the inherited mHttpClient. Their handlers parse the JSON body with
 * BesideJsonHandler and post the listener call to the main thread through mHandler. Geocoding
 * lookups that build a full URL go through get instead, which runs a plain HTTP GET on the shared
 * pool and posts the raw body to the main thread. The caller's handler then parses that body and
 * posts again. Most request methods read mContext or mHttpClient, so the inherited init must have
 * run first.
 */
package com.obvalin.beside.manager;

import android.text.TextUtils;

import cn.com.prinofen.R;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.AroundPersonDataResponse;
import com.obvalin.beside.json.response.AttachmentResponse;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.json.response.GeocoderAddressResponse;
import com.obvalin.beside.json.response.GeocoderLatLngResponse;
import com.obvalin.beside.json.response.KeyWordAddressResponse;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.AroundPersonData;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.GeocodeAddress;
import com.obvalin.beside.model.KeyWordAddress;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.Position;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BesideAroundPersonManager extends BaseManager {

	private String TAG = BesideAroundPersonManager.class.getSimpleName();
	private static BesideAroundPersonManager mSelf;
	/**
	 * Sent as the ak parameter by all four geocoding methods.
	 */
	public static final String AK = "";

	private BesideAroundPersonManager() {
	}

	/**
	 * Locks on the class on every call, so concurrent first calls still create only one instance.
	 */
	public static BesideAroundPersonManager getInstance() {
		synchronized (BesideAroundPersonManager.class) {
			if (mSelf == null) {
				mSelf = new BesideAroundPersonManager();
			}
		}
		return mSelf;
	}

	/**
	 * Sends the visible map bounds around a center point; a sex or updatetime below zero leaves
	 * that filter out of the request. Only a non-empty data array reaches onFinish, so an empty
	 * body, unparsable JSON or an empty array produces no callback. A failure status goes to
	 * onFailed as its decimal string.
	 */
	public void loadAroundPersonMapFromServer(double longt, double lat,
			double leftLongt, double topLat, double bottomLat,
			double rightLongt, int sex, int updatetime,
			final LoadDataListener<PersonGroupData> listener) {
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longt));
		params.put("lat", String.valueOf(lat));
		params.put("leftlongt", String.valueOf(leftLongt));
		params.put("toplat", String.valueOf(topLat));
		params.put("rightlongt", String.valueOf(rightLongt));
		params.put("bottomlat", String.valueOf(bottomLat));
		if (sex > -1) {
			params.put("sex", String.valueOf(sex));
		}

		if (updatetime > -1) {
			params.put("updatetime", String.valueOf(updatetime));
		}
		mHttpClient.executeRequest(Config.beside_person_map_url(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, final String content) {
						LogSystem
								.i(TAG,
										"--->>loadAroundPersonMapFromServer onSuccess content="
												+ content);
						if (!TextUtils.isEmpty(content)) {
							final BesideJsonHandler<BesidePersonGroupListResponse> handler = new BesideJsonHandler<BesidePersonGroupListResponse>(
									mContext,
									BesidePersonGroupListResponse.class);
							final BesidePersonGroupListResponse response = handler
									.parseToBean(content);
							if (response != null && response.data != null
									&& response.data.length != 0) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										listener.onFinish(Arrays
												.asList(response.data));
									}
								});
							}
						}
					}

					@Override
					public void onFailure(final int statusCode) {
						LogSystem
								.e(TAG,
										"--->>loadAroundPersonMapFromServer onFailure statusCode="
												+ statusCode);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailed(String.valueOf(statusCode));
							}
						});
					}
				});
	}

	/**
	 * Maps a 1-based age choice to a range string: "2" gives index 1, which is "23-26". The input
	 * must be a number from 1 to 4.
	 */
	private String processAge(String more) {
		String[] ages = { "18-22", "23-26", "27-35", "35-" };
		int index = Integer.valueOf(more) - 1;
		return ages[index];
	}
    
	/**
	 * Copies the user id and bounds from the map as given, then adds optional filters. Sex and age
	 * are added only when non-empty and not "0", with age converted through processAge. Updatetime
	 * goes through processTime, and type is added when non-empty.
	 */
	public void loadMapDataFromServer(Map<String, String> paramsMap,
			final LoadDataListener<AroundPersonData> listener) {
		RequestParams params = new RequestParams();
		params.put("userid", paramsMap.get("userid"));
		params.put("longt", paramsMap.get("longt"));
		params.put("lat", paramsMap.get("lat"));
		params.put("leftlongt", paramsMap.get("leftlongt"));
		params.put("toplat", paramsMap.get("toplat"));
		params.put("rightlongt", paramsMap.get("rightlongt"));
		params.put("bottomlat", paramsMap.get("bottomlat"));
		String sex = paramsMap.get("sex");
		if (!TextUtils.isEmpty(sex) && !"0".equals(sex)) {
			params.put("sex", sex);
		}
		String age = paramsMap.get("age");
		if (!TextUtils.isEmpty(age) && !"0".equals(age)) {
			params.put("age", processAge(age));
		}
		String updatetime = paramsMap.get("updatetime");
		if (!TextUtils.isEmpty(updatetime)) {
			params.put("updatetime", processTime(updatetime));
		}

		String type = paramsMap.get("type");
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}

		mHttpClient.executeRequest(HttpUrl.BESIDE_DATE_MAP_AROUND, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final String content) {
						super.onSuccess(statusCode, headers, content);
						LogSystem
								.i(TAG,
										"--->>loadAroundPersonMapFromServer onSuccess content="
												+ content);
						if (!TextUtils.isEmpty(content)) {
							final BesideJsonHandler<AroundPersonDataResponse> handler = new BesideJsonHandler<AroundPersonDataResponse>(
									mContext, AroundPersonDataResponse.class);
							AroundPersonDataResponse response = handler
									.parseToBean(content);
							// A missing response or missing data becomes an empty list, so unlike
							// loadAroundPersonMapFromServer, any non-empty body always yields an
							// onFinish call, possibly with no items.
							List<AroundPersonData> data = response == null
									|| response.data == null ? null : Arrays
									.asList(response.data);
							if(data == null){
								data = new ArrayList<AroundPersonData>();
							}
							final List<AroundPersonData> resultData = data;
							
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									listener.onFinish(resultData);
								}
							});
						}
					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailed("" + statusCode);
							}
						});
					}
				});
	}

	/**
	 * Converts a 1-based time choice to minutes: "3" picks times[2], which is 60*24 = 1440. Values
	 * outside 1 to 4 return an empty string, which loadMapDataFromServer still sends as
	 * updatetime.
	 */
	private String processTime(String updatetime) {
		String result = "";
		int pos = Integer.valueOf(updatetime);
		if (pos >= 1 && pos <= 4) {
			String[] times = { Integer.toString(30), Integer.toString(60),
					Integer.toString(60 * 24), Integer.toString(60 * 24 * 3) };
			result = times[pos - 1];
		}
		return result;
	}

	public void clearPosition(boolean userSetting) {
	}

	/**
	 * Attaches the file under the given field name only if it exists on disk, and the request also
	 * carries filePath as beside_file_name. Unlike the other methods, onFinish and onFailed are
	 * called directly here rather than posted through mHandler. Every failure path passes an empty
	 * reason.
	 */
	public void uploadFile(String name, String filePath,
			final LoadDataListener<Attachment> callback) {
		final RequestParams params = new RequestParams("beside_file_name",
				filePath);
		File file = null;
		try {
			file = new File(filePath);
			if (file.exists()) {
				params.put(name, file);

				mHttpClient.executeRequest(HttpUrl.BROADCAST_UPLOAD_ATTACHMENT,
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								super.onSuccess(statusCode, headers, content);
								final BesideJsonHandler<AttachmentResponse> handler = new BesideJsonHandler<AttachmentResponse>(
										mContext, AttachmentResponse.class);
								AttachmentResponse response = handler
										.parseToBean(content);
								// A null, unparsable or empty response gives no callback.
								if (response != null && response.data != null
										&& response.data.length > 0) {
									List<Attachment> infos = Arrays
											.asList(response.data);
									callback.onFinish(infos);
								}
							}

							@Override
							public void onFailure(int statusCode) {
								super.onFailure(statusCode);
								callback.onFailed("");
							}
						});
			} else {
				callback.onFailed("");
				LogSystem
						.e(TAG,
								"-->> uploadBroadcastAttachment file not found file.uri="
										+ filePath);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogSystem
					.e(TAG,
							"-->> uploadBroadcastAttachment file not found file.uri="
									+ filePath);
			callback.onFailed("");
		}
	}

	/**
	 * 举报
	 * 
	 * @param id
	 * @param authorId
	 * @param reason
	 * @param content
	 * @param listener
	 */
	public void reportDate(long id, long authorId, int reason, String content,
			final BesideHelpManager.ReportListener listener) {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		params.put("reason", String.valueOf(reason));
		params.put("authorid", String.valueOf(authorId));
		params.put("type", String.valueOf(9));
		mHttpClient.executeRequest(HttpUrl.BESIDE_AROUND_PERSON_REPORT_DATE,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
						if (content != null) {
							final BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
									mContext, GenericResponse.class);
							final GenericResponse res = handler
									.parseToBean(content);
							// Only a parsed status of 200 reaches onSuccess; any other status or
							// an unparsable body ends with no callback.
							if (res != null) {
								if (res.status == 200) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											listener.onSuccess(res.status);

										}
									});
								}
							}
						}

					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
						// The raw int status is passed to onFailure; the list-based methods
						// instead convert it to a string.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailure(statusCode);
							}
						});
					}

				});
	}
	

	/**
	 * Sends an empty parameter set and relays the raw status and body to the caller's handler,
	 * posting both outcomes to the main thread.
	 */
	public void clearPosition(final AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		mHttpClient.executeRequest(
				HttpUrl.BESIDE_AROUND_PERSON_CLEAR_POSITION, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode,
							Header[] headers, final String content) {
						super.onSuccess(statusCode, headers, content);
						mHandler.post(new Runnable() {
							
						
							@Override
							public void run() {
							
								handler.onSuccess(statusCode, content);
							}
						});
					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								handler.onFailure(statusCode);
							}
						});
					}
				});
	}
	public void searchKeyword(String keyword,double longt,double lat,final LoadDataListener<Marker> listener){
		RequestParams params = new RequestParams();
		params.put("longt", longt+"");
		params.put("lat", lat+"");
		params.put("keyword", keyword);
		mHttpClient.executeRequest(HttpUrl.BESIDE_SEARCH_KEYWORD, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				final BesideJsonHandler<MarkerResponse> handler = new BesideJsonHandler<MarkerResponse>(
						mContext, MarkerResponse.class);
				MarkerResponse res = handler
						.parseToBean(content);

				// A null result or null data gives no callback.
				if (res != null) {
					if(res.data != null){
						// An empty data array is still delivered, so onFinish may receive an empty
						// list.
						final List<Marker> data = Arrays.asList(res.data); 
					
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
									listener.onFinish(data);
								
							}
						});
					}
					
				
					
				}
			}

			@Override
			public void onFailure(final int statusCode) {
				super.onFailure(statusCode);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onFailed("" + statusCode);
					}
				});
			}
			
		});
	}

	/**
	 * 根据地址名称获取反地址编码
	 * 
	 * @param add
	 * @param listener
	 */
	public void searchKeyWord(String add,
			final LoadDataListener<KeyWordAddress> listener) {
		// The region comes from a string resource. The query is URL-encoded and the region is
		// appended to the URL exactly as given.
		String key = mContext.getResources().getString(
				R.string.beside_date_keyword_search_region);
		// The URL is built by hand and fetched with get, whose onFinish already runs on the main
		// thread. This handler parses there and posts again, so the listener is called one
		// main-loop turn later.
		StringBuilder sb = new StringBuilder(
				HttpUrl.BESIDE_AROUND_DATE_SEARCH_KEYWORD);
		sb.append("query=").append(NetworkUtil.encode(add));
		sb.append("&region=").append(key);
		sb.append("&ak=").append(AK);
		sb.append("&output=").append("json");
		String url = sb.toString();

		LogSystem.i(TAG, "searchKeyWord url=" + url);
		get(url, new LoadLocDataListener<String>() {

			@Override
			public void onFinish(String result) {
				if (!TextUtils.isEmpty(result)) {
					LogSystem.i(TAG, result);
					final BesideJsonHandler<KeyWordAddressResponse> handler = new BesideJsonHandler<KeyWordAddressResponse>(
							mContext, KeyWordAddressResponse.class);
					KeyWordAddressResponse response = handler
							.parseToBean(result);
					// Only status 0 with at least one result reaches the listener.
					if (response != null && response.status == 0 && response.result != null
							&& response.result.length > 0) {
						final List<KeyWordAddress> kk = Arrays
								.asList(response.result);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFinish(kk);
							}
						});
					}

				}
			}

			@Override
			public void onFailed(String failed) {

				
			}

		});
	}

	/**
	 * 根据经纬度计算地址
	 * 
	 * @param latLng
	 * @param listener
	 */
	public void getAddressFromLatLng(String latLng,
			final LoadLocDataListener<GeocodeAddress> listener) {
		// The latLng string is appended without encoding, unlike the address in
		// getLatLngFromAddress.
		StringBuilder sb = new StringBuilder(
				HttpUrl.BESIDE_AROUND_DATE_LOCATION_GEOCODE);
		sb.append("location=").append(latLng);
		sb.append("&ak=").append(AK);
		sb.append("&output=").append("json");
		String url = sb.toString();
		get(url, new LoadLocDataListener<String>() {

			@Override
			public void onFinish(String result) {
				if (!TextUtils.isEmpty(result)) {
					LogSystem.i(TAG, result);
					final BesideJsonHandler<GeocoderAddressResponse> handler = new BesideJsonHandler<GeocoderAddressResponse>(
							mContext, GeocoderAddressResponse.class);
					GeocoderAddressResponse response = handler
							.parseToBean(result);

					// A single GeocodeAddress is delivered through LoadLocDataListener rather than
					// as a list. A status other than 0, or a missing result, gives no callback.
					if (response != null && response.status == 0 && response.result != null) {
						final GeocodeAddress addres = response.result;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFinish(addres);
							}
						});
						
					}

				}
			}

			@Override
			public void onFailed(String failed) {
			
			}

		});
	}

	/**
	 * 根据地址计算经纬度
	 */
	public void getLatLngFromAddress(String add,
			final LoadLocDataListener<Position> listener) {
		// Uses the same endpoint as getAddressFromLatLng, selected by the address parameter
		// instead of location, and parses into GeocoderLatLngResponse to yield a Position.
		StringBuilder sb = new StringBuilder(
				HttpUrl.BESIDE_AROUND_DATE_LOCATION_GEOCODE);
		// The address is URL-encoded before it is appended.
		sb.append("address=").append(NetworkUtil.encode(add));
		sb.append("&ak=").append(AK);
		sb.append("&output=").append("json");
		String url = sb.toString();
		get(url, new LoadLocDataListener<String>() {

			@Override
			public void onFinish(String result) {
				if (!TextUtils.isEmpty(result)) {
					LogSystem.i(TAG, result);
					final BesideJsonHandler<GeocoderLatLngResponse> handler = new BesideJsonHandler<GeocoderLatLngResponse>(
							mContext, GeocoderLatLngResponse.class);
					GeocoderLatLngResponse response = handler
							.parseToBean(result);

					if (response != null && response.status == 0 && response.result != null) {
						final Position pos = response.result;
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onFinish(pos);
							}
						});
					}
				}
			}

			@Override
			public void onFailed(String failed) {
			
			}

		});
	}

	/**
	 * 地理编码
	 */
	public void geocodeAddress(boolean fromLatLon, String key,
			final LoadDataListener<GeocodeAddress> listener) {
		// Hits the same geocode endpoint as the URL-built methods, but through mHttpClient and
		// RequestParams, so any encoding of key is left to RequestParams. fromLatLon chooses
		// whether key is sent as location or address.
		RequestParams params = new RequestParams();

		if (fromLatLon) {
			params.put("location", key);
		} else {
			params.put("address", key);
		}
		params.put("ak", AK);
		params.put("output", "json");
		LogSystem.i(TAG, "geocodeAddress url :" + params.toString());
		mHttpClient.executeRequest(
				HttpUrl.BESIDE_AROUND_DATE_LOCATION_GEOCODE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final String content) {
						super.onSuccess(statusCode, headers, content);
						if (!TextUtils.isEmpty(content)) {
							LogSystem.i(TAG, content);
							final BesideJsonHandler<GeocoderAddressResponse> handler = new BesideJsonHandler<GeocoderAddressResponse>(
									mContext, GeocoderAddressResponse.class);
							GeocoderAddressResponse response = handler
									.parseToBean(content);

							if (response != null && response.status == 0 && response.result != null) {
								// The single result is wrapped in a one-item list to fit
								// LoadDataListener.
								final List<GeocodeAddress> addres = new ArrayList<GeocodeAddress>();
								addres.add(response.result);
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										listener.onFinish(addres);
									}
								});
							}

						}
					}

					@Override
					public void onFailure(final int statusCode) {
						super.onFailure(statusCode);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailed("" + statusCode);
							}
						});
					}
				});
	}

	/**
	 * Runs on BaseManager's shared pool using a fresh DefaultHttpClient per call, which is shut
	 * down in finally. Both outcomes are posted to the main thread, and a non-200 status is
	 * reported as its code in string form. The listener is a raw type; callers declare
	 * LoadLocDataListener<String> and receive the body as a String.
	 */
	public void get(final String url, final LoadLocDataListener listener) {

		executeDBOperation(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				HttpClient client = new DefaultHttpClient();
				try {
					HttpGet get = new HttpGet(url);
					HttpResponse res = client.execute(get);
					HttpEntity entity = res.getEntity();
					final StatusLine line = res.getStatusLine();
					if (line.getStatusCode() == HttpStatus.SC_OK) {
						in = entity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						String str;
						StringBuilder sb = new StringBuilder();
						// readLine strips line breaks and they are not added back, so a multi-line
						// body arrives joined into one line.
						while ((str = reader.readLine()) != null) {
							sb.append(str);
						}
						final String content = sb.toString();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFinish(content);
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailed("" + line.getStatusCode());
							}
						});
					}

				} catch (IOException e) {
					// An IOException is printed and reported to onFailed with an empty reason.
					e.printStackTrace();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFailed("");
						}
					});
				} finally {
					// in stays null when the status was not 200 or the request threw before the
					// content was opened, so only an opened stream is closed.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Releases the connections of this call's own client, since each call creates
					// a new one.
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	/**
	 * Single-value counterpart of LoadDataListener, used by get and the URL-built geocoding
	 * lookups.
	 */
	public interface LoadLocDataListener<V> {

		void onFinish(V successData);

		void onFailed(String reson);
	}

	@Override
	public void destory() {
		
	}
}
