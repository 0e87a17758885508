/*
 * Wraps the app's server endpoints in Java calls, in two styles. Blocking methods build form
 * pairs, post them through executePost, read the whole reply as text and parse it with a JSON
 * handler into a response bean; they return null when there is no network, no ckey, no body or
 * nothing parseable. Non-blocking methods fill RequestParams and hand them to HttpTaskPool or to
 * one of two static AsyncHttpClients, and report through the caller's handler. Publishing a
 * broadcast runs in two phases: sendBroadCastNewsAndSendAttachment uploads attachment files, and
 * each finished upload re-enters sendBroadCastWithServerAttachment, which posts the JSON body once
 * every attachment carries server URIs.
 */
package com.obvalin.beside.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.AttachmentHandler;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.handler.BesideGroupInfoHandler;
import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.handler.BroadCastNewsListHandler;
import com.obvalin.beside.json.handler.CommentListHandler;
import com.obvalin.beside.json.handler.MarkerHandler;
import com.obvalin.beside.json.handler.OneCommentHandler;
import com.obvalin.beside.json.response.AttachmentResponse;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.json.response.ShareGameToBroadcastJson;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.SendBroadData;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * 从网络端获取数据
 */
public class GetData {

	private static final String TAG = "GetData";
	static final String SUFFIX = "/beside";
	/**
	 * Maps four default portrait paths to the value "1". It is filled once in the static block and
	 * is never changed by the methods here.
	 */
	private static Map<String, String> alldefaultIconPath = new HashMap<String, String>();
	/**
	 * Static, so every GetData instance shares this one client for all attachment uploads. It is
	 * created once when the class loads.
	 */
	private static AsyncHttpClient mUploadAttachmentClient;
	private final String SEND_BROADCAST_TYPE = "application/json";
	/**
	 * Static client shared by all instances for the JSON posts of broadcasts and shared games.
	 * Both use the content type in SEND_BROADCAST_TYPE.
	 */
	private static AsyncHttpClient mSendBroadcastClient;
	/**
	 * Needed by httpClientConfig for the network and APN checks, and passed to every JSON handler
	 * and to the async posts.
	 */
	private Context mContext;

	private String setGroupVisual = "setGroupVisual";
	private String getGroupMarker = "getGroupMarker";
	private String groupImgsTag = "getGroupNewestImg";
	/**
	 * Connection timeout in milliseconds (30 s) for every client that httpClientConfig builds.
	 */
	private static final int TIME_OUT = 30000;
	/**
	 * Socket read timeout of 90 s for ordinary form posts. Uploads use IMAGE_READ_TIME_OUT of 180
	 * s.
	 */
	private static final int READ_TIME_OUT = 90000;
	private static final int IMAGE_READ_TIME_OUT = 180000;
	private static final String ENCODE_UTF_8 = "UTF-8";
	private static final int SEND_BROADCAST_TIME_OUT = 180000;
	/**
	 * Retry limit used by both retry handlers. An attempt whose execution count is below 2 is
	 * retried; from 2 on, the user callback runs instead.
	 */
	private final int SEND_BROADCAST_RETRY_COUNT = 2;

	/**
	 * Receives the results of both publishing phases, the attachment upload and the broadcast
	 * post. The methods here call the success and failure methods; each call carries the
	 * SendBroadData or Attachment it concerns, so one listener can serve several sends.
	 */
	public static interface SendBroadcastCallback {

		void onFailureSendBroadcast(Throwable error, String content, SendBroadData sendBroadData);

		void onSuccessSendBroadcast(int statusCode, String content, SendBroadData sendBroadData, BroadCastNews[] broadCastNewsList);

		boolean retryRequestSendBroadcast(IOException cause, int executionCount, HttpContext context, SendBroadData sendBroadData);

		void onSuccessUploadAccachment(int statusCode, String content, Attachment att);

		void onFailureUploadAccachment(Throwable error, String content, Attachment att);

		boolean retryRequestUploadAccachment(IOException cause, int executionCount, HttpContext context, Attachment att);
	}

	static {
		// The four keys are all distinct, so the map ends with four entries.
		alldefaultIconPath.put("/beside/portrait/group.png", "1");
		alldefaultIconPath.put("/beside/portrait/male.png", "1");
		alldefaultIconPath.put("/beside/portrait/female.png", "1");
		alldefaultIconPath.put("/beside/portrait/unknown.jpg", "1");
		if (!UIUtils.hasFroyo()) {
			// Android 2.2 以下版本关闭keep alive
			System.setProperty("http.keepAlive", "false");
		}
		// Built once per class load. Later GetData instances reuse these clients instead of making
		// new ones.
		mUploadAttachmentClient = new AsyncHttpClient();
		mSendBroadcastClient = new AsyncHttpClient();
	}

	public GetData(Context context) {
		// The context is kept for the life of the instance and used on every request, both for
		// connectivity checks and for the JSON handlers.
		this.mContext = context;
	}

	/**
	 * Builds a new Apache HttpClient on every call. The connect timeout is 30 s and the read
	 * timeout is 180 s when isSendOrDownload is true, else 90 s. Plain http on 80 and https on 443
	 * are registered. It returns null when no network is available, and executePost and
	 * executePostAttachment treat that null as "no data" and return a null stream without
	 * throwing.
	 */
	private HttpClient httpClientConfig(boolean isSendOrDownload) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
		if (isSendOrDownload) {
			HttpConnectionParams.setSoTimeout(httpParameters, IMAGE_READ_TIME_OUT);
		} else {
			HttpConnectionParams.setSoTimeout(httpParameters, READ_TIME_OUT);
		}
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager _ccm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
		HttpClient client = new DefaultHttpClient(_ccm, httpParameters);
		// No network means no client: the null return is how callers learn of being offline.
		if (NetworkHelpers.isNetworkAvailable(mContext)) {
			// A proxy is set only off Wi-Fi and only when NetworkHelpers.useMobile() agrees; on
			// Wi-Fi the client connects directly.
			if (NetworkHelpers.queryPreferedNetworkType(mContext) != ConnectivityManager.TYPE_WIFI && (NetworkHelpers.useMobile())) {
				APN apn = NetworkHelpers.queryPreferedApn(mContext);
				if (!TextUtils.isEmpty(apn.getProxy()) && !TextUtils.isEmpty(apn.getPort()) && apn.getPort().matches("[0-9]*")) {
					// 为APN设置代理
					HttpHost proxy = new HttpHost(apn.getProxy(), Integer.parseInt(apn.getPort()));
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
		} else {
			client = null;
		}
		return client;
	}

	/**
	 * post请求，从网络上获取数据
	 * 
	 * @param url
	 * @param postValues
	 *            请求参数
	 * @param isGzip
	 *            未使用，返回数据按Content-Encoding自动解压
	 * @return 返回InputStream
	 * @throws IOException
	 */
	public InputStream executePost(String url, List<NameValuePair> postValues, boolean isGzip) throws IOException {
		// Stays null on every early exit: an empty ckey, no network, or a response without an
		// entity. Callers check for null before reading.
		InputStream instream = null;
		url = Config.replaceUrl(url);
		LogSystem.d(TAG, "Requesting URL: " + url);
		// Without a ckey the request is dropped before any network work. Callers get a null
		// stream, not an exception.
		if (TextUtils.isEmpty(BesideInitUtil.getCKEY())) {
			LogSystem.d(TAG, "ckey is empty,Requesting URL: " + url + " is rejected");
			return instream;
		}
		HttpClient client = httpClientConfig(false);
		HttpResponse response = null;
		if (client != null) {
			// A null list is replaced so that the three common pairs below can still be appended.
			if (postValues == null) {
				postValues = new ArrayList<NameValuePair>();
			}
			try {
				HttpPost post = new HttpPost(url);
				// The ckey, clienttype 16 and version pairs are added to the list the caller
				// passed in, not to a copy, so that list grows by three entries on each call.
				postValues.add(new BasicNameValuePair("ckey", BesideInitUtil.getCKEY()));
				postValues.add(new BasicNameValuePair("clienttype", String.valueOf(16)));
				postValues.add(new BasicNameValuePair("version", Config.VERSION_NAME));
				// The ckey is replaced with *** before logging, so the key never reaches the log
				// in plain text.
				LogSystem.d(TAG, "postValues = " + (TextUtils.isEmpty(BesideInitUtil.getCKEY()) ? postValues.toString()
						: postValues.toString().replace(BesideInitUtil.getCKEY(), "***")));

				post.setEntity(new UrlEncodedFormEntity(postValues, ENCODE_UTF_8));
				// The server is asked for gzip. The reply is decompressed below only if its
				// Content-Encoding says gzip, so a plain reply is still read correctly.
				post.setHeader("Accept-Encoding", "gzip");
				client.getConnectionManager().closeExpiredConnections();
				response = client.execute(post);

				if (response != null) {
					LogSystem.i(TAG, "==executePost=statusCode=" + response.getStatusLine().getStatusCode());
					// Any status other than 200 is turned into an IOException, so a body returned
					// with an error status is never parsed.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("request return error");
					}
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						// The Content-Encoding header is scanned element by element. For
						// "Content-Encoding: gzip" the first element matches, and the entity is
						// wrapped in InflatingEntity so that getContent returns decompressed
						// bytes.
						Header header = entity.getContentEncoding();
						if (header != null) {
							for (HeaderElement element : header.getElements()) {
								if (element.getName().equalsIgnoreCase("gzip")) {
									response.setEntity(new InflatingEntity(response.getEntity()));
									break;
								}
							}
						}
						// The returned stream holds the connection's body. The caller must read
						// and close it; every caller here closes it in a finally block.
						instream = response.getEntity().getContent();
					}
				}

			} catch (final IOException e) {
				// The exception is logged and then rethrown, so callers still see the IOException
				// and decide whether to retry.
				e.printStackTrace();
				throw e;
			}

		}

		return instream;
	}

	/**
	 * 附件上传接口
	 * 
	 * @param url
	 * @param attachmentEntity
	 * @param isGzip
	 * @return
	 * @throws IOException
	 */
	public InputStream executePostAttachment(String url, HttpEntity attachmentEntity, boolean isGzip) throws IOException {
		// Unlike executePost, this adds no ckey and does no ckey check. The caller must put any
		// auth fields into the url or the entity, as uploadGroupCoverImage does with its query
		// string.
		InputStream instream = null;
		url = Config.replaceUrl(url);
		// Passing true gives the 180 s read timeout used for file transfers.
		HttpClient client = httpClientConfig(true);
		HttpResponse response = null;
		if (client != null) {
			LogSystem.d(TAG, "executePostAttachment,url  =" + url);
			HttpPost post = new HttpPost(url);

			// Here isGzip alone decides both the request header and the wrapping of the reply in
			// GZIPInputStream. The Content-Encoding header is not consulted, unlike in
			// executePost.
			if (isGzip) {
				post.setHeader("Accept-Encoding", "gzip");
			}
			post.setEntity(attachmentEntity);
			client.getConnectionManager().closeExpiredConnections();
			response = client.execute(post);
			if (response != null) {
				// A status other than 200 throws an IOException here too, before the entity is
				// touched.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("request return error");
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					instream = entity.getContent();
				}

				if (instream != null && isGzip) {
					instream = new GZIPInputStream(instream);
				}
			}
		}
		return instream;
	}

	public int setGroupVisual(String groupuri, int feedauthority) {
		// Only groupuri and feedauthority are added here; executePost appends the auth pairs.
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("groupuri", groupuri));
		postValues.add(new BasicNameValuePair("feedauthority", String.valueOf(feedauthority)));
		// -1 is returned when anything fails: a null stream, an I/O error, or a parse that throws.
		// Otherwise the server's status field is returned.
		int netstatus = -1;
		InputStream in = null;
		try {
			in = executePost(Config.set_group_visual(), postValues, false);
			String json = readInputStream(in);
			LogSystem.d(setGroupVisual, "setGroupVisual json = " + json);

			MarkerHandler groupJsonHandler = new MarkerHandler(
					mContext);
			MarkerResponse requestObj = groupJsonHandler.parseToBean(json);
			// Parsed with MarkerHandler, and only the status field is used; any data in the reply
			// is ignored.
			netstatus = requestObj.status;
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return netstatus;
	}

	public Marker getGroupMarker(String groupUri) {
		// An empty uri returns null without any request.
		if (TextUtils.isEmpty(groupUri)) {
			return null;
		}
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("groupuri", groupUri));
		// Up to three attempts, but only an exception leads to another one. A null stream, an
		// empty body, a null parse or an empty marker array returns null at once, without a retry.
		int repeatTime = 0;
		do {
			InputStream in = null;
			try {
				in = executePost(Config.get_group_marker(), postValues, false);
				if (in == null) {
					LogSystem.d(getGroupMarker, "getGroupMarker,get stream is null");
					return null;
				}
				String json = readInputStream(in);
				LogSystem.d(getGroupMarker, "getGroupMarker,json = " + json);
				if (TextUtils.isEmpty(json)) {
					return null;
				}
				MarkerHandler groupJsonHandler = new MarkerHandler(
						mContext);
				MarkerResponse markerObj = groupJsonHandler.parseToBean(json);
				if (markerObj == null) {
					LogSystem.d(getGroupMarker, "getGroupMarker,response is null");
					return null;
				}
				Marker[] markers = markerObj.data;
				if (markers == null || markers.length == 0) {
					LogSystem.d(getGroupMarker, "getGroupMarker,markers is empty");
					return null;
				}
				// Only the first marker is returned, even when the server sends several.
				return markers[0];
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			repeatTime++;
			LogSystem.d(TAG, "getGroupMarker is exception ,try agine,try time = " + repeatTime);
		} while (repeatTime < 3);
		return null;
	}

	public List<String> getGroupNewestImg(String groupUri) {
		if (TextUtils.isEmpty(groupUri)) {
			return null;
		}
		// Stays null unless a reply with broadcasts is parsed. A null list therefore means no
		// data, while an empty list means broadcasts without images.
		List<String> newImgUrls = null;
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("groupuri", groupUri));
		// Retries happen when executePost returns no stream or when an exception is thrown, for
		// three attempts in all. A parsed but empty reply returns at once.
		int repeatTime = 0;
		do {
			InputStream in = null;
			try {
				in = executePost(Config.get_group_rich_broadcast(), postValues, false);
				// 没有拿到数据流时重试
				if (in != null) {
					String json = readInputStream(in);
					BroadCastNewsListHandler broadCastNewstListHandler = new BroadCastNewsListHandler(
							mContext);
					BroadCastNewsResponse response = broadCastNewstListHandler.parseToBean(json);
					if (response == null) {
						LogSystem.d(groupImgsTag, "get group images,response is null");
						return newImgUrls;
					}
					BroadCastNews[] broadCastNewsList = response.data;
					if (broadCastNewsList == null || broadCastNewsList.length == 0) {
						LogSystem.d(groupImgsTag, "get group images,cast news is empty ,value = " + broadCastNewsList);
						return newImgUrls;
					}
					// Gathers the small thumbnail of every image of every broadcast, in order. For
					// example, two broadcasts with 3 and 1 images give a list of 4 URLs.
					newImgUrls = new ArrayList<String>();
					int nl = broadCastNewsList.length;
					for (int i = 0; i < nl; i++) {
						BroadCastNews broadcastNews = broadCastNewsList[i];
						for (Attachment attachment : broadcastNews.images) {

							newImgUrls.add(attachment.thumburi_s);

							LogSystem.d(TAG, "get group images, url = " + attachment.thumburi_s);

						}
					}
					return newImgUrls;
				}
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			repeatTime++;
			LogSystem.d(TAG, "getGroupNewestImg is exception ,try agine,try time = " + repeatTime);
		} while (repeatTime < 3);
		return newImgUrls;
	}

	public List<String> getPersonalNewestImg(long userId) {
		// Three attempts at most, but only an IOException from getUserBroadCastNews leads to
		// another try.
		List<String> newImgUrls = null;
		int repeatTime = 0;
		do {
			try {
				// The count and offset of -1 are not positive, so getUserBroadCastNews sends
				// neither, and only uid goes out.
				BroadCastNewsResponse broadCastNewsResponse = getUserBroadCastNews(Config
						.get_broadcast_list_rich(), userId, -1, -1);
				// A null response ends the loop at once, with no retry, and the method returns
				// null.
				if (broadCastNewsResponse == null) {
					LogSystem.d(TAG, "getBroadCastNews, response is null");
					break;
				}
				BroadCastNews[] broadCastNewsList = broadCastNewsResponse.data;
				if (broadCastNewsList == null || broadCastNewsList.length == 0) {
					LogSystem.d(TAG, "getBroadCastNews, response.data is null or length is 0");
					break;
				}
				int nl = broadCastNewsList.length;
				newImgUrls = new ArrayList<String>();
				for (int i = 0; i < nl; i++) {
					BroadCastNews broadcastNews = broadCastNewsList[i];
					for (Attachment attachment : broadcastNews.images) {
						newImgUrls.add(attachment.thumburi_s);
						LogSystem.d(TAG, "getBroadCastNews, url = " + attachment.thumburi_s);
					}
				}
				break;
			} catch (IOException e) {
				e.printStackTrace();
			}
			repeatTime++;
			LogSystem.d(TAG, "getBroadCastNews is exception ,try agine,try time = " + repeatTime);
		} while (repeatTime < 3);
		LogSystem.d(TAG, "getBroadCastNews finished,image count = " + (newImgUrls == null ? 0 : newImgUrls.size()));
		return newImgUrls;
	}

	public void sendTranspondother(String url, ShareGameToBroadcastJson obj, AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		// The auth fields are written into the caller's object before it is serialized, so the
		// object keeps them after this call.
		obj.ckey = (BesideInitUtil.getCKEY());
		obj.clienttype = 16;
		obj.version = Config.VERSION_NAME;

		// A null exclusion list means every field of obj, including ckey, goes into the JSON body.
		String jsonStr = convertObj2Json(obj, null);
		LogSystem.i(TAG, "shareGame==jsonStr=" + (TextUtils.isEmpty(obj.ckey) ? jsonStr : jsonStr.replace(obj.ckey, "***")));
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonStr, ENCODE_UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent through the shared broadcast client with no custom retry handler. The outcome is
		// reported only through the caller's responseHandler.
		mSendBroadcastClient.post(mContext, url, entity, SEND_BROADCAST_TYPE, responseHandler, null);

	}

	public BroadCastNewsResponse getUserBroadCastNews(String url, long userId, int count, long offset)
			throws IOException {
		url = Config.replaceUrl(url);
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		// count and offset are optional: zero or negative values leave them out, so -1 asks for
		// the server's defaults.
		if (count > 0) {
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
		}
		if (offset > 0) {
			postValues.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		}
		postValues.add(new BasicNameValuePair("uid", String.valueOf(userId)));
		BroadCastNewsResponse response = null;
		String json = "";
		// An IOException from executePost, such as a non-200 status, is not caught here and
		// reaches the caller.
		InputStream inputStream = executePost(url, postValues, false);
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				// A read error is rethrown after the finally block has closed the stream.
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		BroadCastNewsListHandler handler = new BroadCastNewsListHandler(mContext);
		// An empty body, including one from a null stream, gives a null response instead of a
		// parse error.
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "get mybroadcast json string =" + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	public void getMyArroundBroadCastNews2(String url, String groupuri, double longt, double lat, int count,
			int clientType, long offset, int status, long friendGroupId, long themeId, String title,
			final AsyncHttpResponseHandler responseHandler) {

		url = Config.replaceUrl(url);
		// The parameter set is chosen by exact string equality between the rewritten url and each
		// Config endpoint. A url that matches none falls into the last branch.
		RequestParams params = new RequestParams();
		LogSystem.i(TAG, "==getMyAroundBroadCastNews2=url=" + url);
		// -1 means the first page, so no offset is sent.
		if (offset != -1) {
			params.put("offset", String.valueOf(offset));
		}
		// The group feed needs groupuri and status but no count. The theme feeds below need count
		// plus themeid, groupuri or title.
		if (url.equals(Config.get_group_boradcast_list_all_url())) {
			params.put("groupuri", String.valueOf(groupuri));
			params.put("status", String.valueOf(status));
		} else if (url.equals(Config.getThemeBroadcastList())) {
			params.put("themeid", String.valueOf(themeId));
			params.put("count", String.valueOf(count));

		} else if (url.equals(Config.getThemeGroupBroadcastList())) {
			params.put("groupuri", String.valueOf(groupuri));
			params.put("themeid", String.valueOf(themeId));
			params.put("count", String.valueOf(count));

		} else if (url.equals(Config.getThemeGroupBroadcastListByTitle())) {
			params.put("groupuri", String.valueOf(groupuri));
			params.put("title", title);
			params.put("count", String.valueOf(count));

		} else if (url.equals(Config.getThemeBroadcastListByTitle())) {
			params.put("title", title);
			params.put("count", String.valueOf(count));

		} else {
			// Friend-circle feeds: count and clienttype always, coordinates only for the "around"
			// endpoint, and friendgroupid always.
			params.put("count", String.valueOf(count));
			params.put("clienttype", String.valueOf(clientType));
			if (url.equals(Config.get_broadcast_list_around_url())) {
				LogSystem.i(TAG, "==getMyAroundBroadCastNews2=longt=" + longt + "=lat=" + lat);
				params.put("longt", String.valueOf(longt));
				params.put("lat", String.valueOf(lat));
			}
			// 朋友圈分组广播查询
			params.put("friendgroupid", String.valueOf(friendGroupId));
		}

		// Runs asynchronously in the shared task pool; results arrive only through
		// responseHandler.
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);

	}

	public void getArroundBroadCast(String url, double longt, double lat, int count, long offceTag, int type,
			AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
		params.put("longt", String.valueOf(longt));
		params.put("lat", String.valueOf(lat));
		// type and offset are sent only when positive, so 0 or -1 leaves them out.
		if (type > 0) {
			params.put("type", String.valueOf(type));
		}
		if (offceTag > 0) {
			params.put("offset", String.valueOf(offceTag));
		}

		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getArroundBroadCastMap(String url, final double longt, final double lat, double leftlongt,
			double toplat, double rightlongt, double bottomlat, int count, int offset, int type,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longt));
		params.put("lat", String.valueOf(lat));
		params.put("leftlongt", String.valueOf(leftlongt));
		params.put("toplat", String.valueOf(toplat));
		params.put("rightlongt", String.valueOf(rightlongt));
		params.put("bottomlat", String.valueOf(bottomlat));
		params.put("count", String.valueOf(count));
		// Here -1 is the "not set" value for both offset and type, unlike getArroundBroadCast,
		// where any value not above zero is left out.
		if (offset != -1) {
			params.put("offset", String.valueOf(offset));
		}
		if (type != -1) {
			params.put("type", String.valueOf(type));
		}

		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public FeedResponse getMyAroundBroadCastNews(String url, String groupuri, double longt, double lat, int count,
			int clientType, long offset, int status, long friendGroupId, long themeId, String title) {
		url = Config.replaceUrl(url);
		// Stays null on any failure, because this method catches every IOException itself instead
		// of throwing.
		FeedResponse feedResponse = null;
		LogSystem.d(TAG, "getMyAroundBroadCastNews  url =" + url + "  groupUri=" + groupuri + " count=" + count
				+ " clientType = " + clientType + " offset = " + offset + " status = " + status);
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		// The same parameter rules as getMyArroundBroadCastNews2, but built as form pairs for the
		// blocking executePost path.
		if (offset != -1) {
			postValues.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		}
		if (url.equals(Config.get_group_boradcast_list_all_url())) {
			postValues.add(new BasicNameValuePair("groupuri", String.valueOf(groupuri)));
			postValues.add(new BasicNameValuePair("status", String.valueOf(status)));
		} else if (url.equals(Config.getThemeBroadcastList())) {
			postValues.add(new BasicNameValuePair("themeid", String.valueOf(themeId)));
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
		} else if (url.equals(Config.getThemeGroupBroadcastList())) {
			postValues.add(new BasicNameValuePair("groupuri", String.valueOf(groupuri)));
			postValues.add(new BasicNameValuePair("themeid", String.valueOf(themeId)));
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
		} else if (url.equals(Config.getThemeGroupBroadcastListByTitle())) {
			postValues.add(new BasicNameValuePair("groupuri", String.valueOf(groupuri)));
			postValues.add(new BasicNameValuePair("title", title));
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
		} else if (url.equals(Config.getThemeBroadcastListByTitle())) {
			postValues.add(new BasicNameValuePair("title", title));
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
		} else {
			postValues.add(new BasicNameValuePair("count", String.valueOf(count)));
			postValues.add(new BasicNameValuePair("clienttype", String.valueOf(clientType)));
			if (url.equals(Config.get_broadcast_list_around_url())) {
				LogSystem.i(TAG, "==getMyAroundBroadCastNews=longt=" + longt + "=lat=" + lat);
				postValues.add(new BasicNameValuePair("longt", String.valueOf(longt)));
				postValues.add(new BasicNameValuePair("lat", String.valueOf(lat)));
			}
			// 朋友圈分组广播查询
			postValues.add(new BasicNameValuePair("friendgroupid", String.valueOf(friendGroupId)));
		}

		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				String json = null;
				try {
					// A generic handler bound to FeedResponse.class does the parsing, unlike the
					// type-specific handlers used elsewhere.
					BesideCommonJsonHandler<FeedResponse> handler = new BesideCommonJsonHandler<FeedResponse>(
							FeedResponse.class);
					json = readInputStream(inputStream);
					if (!TextUtils.isEmpty(json)) {
						LogSystem.d(TAG, "getMyAroundBroadCastNews json string =" + json);
						feedResponse = handler.parseToBean(json);
					}
				} catch (IOException e) {
					// A read failure is only logged; json stays null and the method returns null.
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return feedResponse;
	}

	public BesidePersonGroupListResponse getOrCloseUserShare(String url) {

		BesidePersonGroupListResponse response = null;
		String json = "";
		// The list starts empty; executePost adds the auth pairs, and it also rewrites the url
		// through Config.replaceUrl.
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
					mContext);
			if (!TextUtils.isEmpty(json)) {
				LogSystem.d(TAG, "getOrCloseUserShare json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public GroupInfoResponse getGroupInfo(String url, String groupUri) {
		url = Config.replaceUrl(url);
		GroupInfoResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		// String.valueOf on a null uri yields the text "null", so the pair is still sent with that
		// value.
		postValues.add(new BasicNameValuePair("groupuri", String.valueOf(groupUri)));
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesideGroupInfoHandler handler = new BesideGroupInfoHandler(mContext);
			if (!TextUtils.isEmpty(json)) {
				LogSystem.d(TAG, "getGroupInfo json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void getFriendGroupList(String url, long begin, int count, int clientType,
			final AsyncHttpResponseHandler responseHandler) {

		// No url rewrite here; the url goes to HttpTaskPool as given.
		RequestParams params = new RequestParams();
		params.put("begin", String.valueOf(begin));
		params.put("count", String.valueOf(count));
		params.put("clienttype", String.valueOf(clientType));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getHotGroupList(String url, long begin, int count, final AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("begin", String.valueOf(begin));
		params.put("count", String.valueOf(count));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public BesidePersonGroupListResponse getBesidePersonGroupList(String url, double longitude, double latitude,
			int updatetime) {

		url = Config.replaceUrl(url);
		BesidePersonGroupListResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();

		postValues.add(new BasicNameValuePair("longt", String.valueOf(longitude)));
		postValues.add(new BasicNameValuePair("lat", String.valueOf(latitude)));
		// The updatetime argument is sent under the key "status".
		postValues.add(new BasicNameValuePair("status", String.valueOf(updatetime)));
		// The ckey is written as *** directly into the log text, so its value is never logged.
		LogSystem.e(TAG, "+++++++++++" + url + "ckey=***" + "&longt="
				+ String.valueOf(longitude) + "&lat=" + String.valueOf(latitude) + "&status="
				+ String.valueOf(updatetime));
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
					mContext);
			if (!TextUtils.isEmpty(json)) {
				LogSystem.d(TAG, "getBesidePersonGroupList json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void getBesideGroupList(String url, double longt, double lat, int updatetime, int distance,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longt));
		params.put("lat", String.valueOf(lat));
		params.put("status", String.valueOf(updatetime));
		// distance is optional: zero or negative leaves it out.
		if (distance > 0) {
			params.put("distance", String.valueOf(distance));
		}
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getBesideGroupMapList(String url, double longitude, double latitude, double leftlongitude,
			double topLatitude, double rightlongitude, double bottomLatitude,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));
		params.put("leftlongt", String.valueOf(leftlongitude));
		params.put("toplat", String.valueOf(topLatitude));
		params.put("rightlongt", String.valueOf(rightlongitude));
		params.put("bottomlat", String.valueOf(bottomLatitude));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void createGroup(String url, String groupname, final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		// A null name would be sent as the text "null", because String.valueOf is applied.
		params.put("groupname", String.valueOf(groupname));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getBesidePersonList(String url, double longitude, double latitude, int status, int sex, int updatetime,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));
		params.put("status", String.valueOf(status));
		// A value of -1 or lower leaves sex or updatetime out; 0 and up are sent.
		if (sex > -1) {
			params.put("sex", String.valueOf(sex));

		}
		if (updatetime > -1) {
			params.put("updatetime", String.valueOf(updatetime));

		}
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getVisitorList(long userId, long offset, int active, final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("TAG", String.format("-->> getVisitorList.url=%s", Config.getVisitorList()));
		params.put("userid", String.valueOf(userId));
		// An offset of 0 means the first page and is not sent.
		if (offset != 0) {
			params.put("offset", String.valueOf(offset));
		}
		params.put("active", String.valueOf(active));
		// Logged under the literal tag "TAG", not the class's TAG constant.
		HttpTaskPool.getTaskPool().executeRequest(Config.getVisitorList(), params, responseHandler);
	}

	public void getFavorMeOrOtherList(long userId, long offset, int active,
			final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("TAG", String.format("-->> getFavorMeOrOtherList.url=%s", Config.getFavorMeOrOtherList()));
		params.put("userid", String.valueOf(userId));
		// Same paging rule as getVisitorList: 0 omits the offset.
		if (offset != 0) {
			params.put("offset", String.valueOf(offset));
		}
		params.put("active", String.valueOf(active));
		HttpTaskPool.getTaskPool().executeRequest(Config.getFavorMeOrOtherList(), params, responseHandler);
	}

	public void getBesidePersonMapList(String url, double longitude, final double latitude, double leftlongitude,
			double topLatitude, double rightlongitude, double bottomLatitude, int gender, int status,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));
		params.put("leftlongt", String.valueOf(leftlongitude));
		params.put("toplat", String.valueOf(topLatitude));
		params.put("rightlongt", String.valueOf(rightlongitude));
		params.put("bottomlat", String.valueOf(bottomLatitude));
		// gender is sent as "sex" and status as "updatetime", each only when it is 0 or more.
		if (gender > -1) {
			params.put("sex", String.valueOf(gender));

		}
		if (status > -1) {
			params.put("updatetime", String.valueOf(status));

		}
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);

	}

	public void getBesidePersonGroupList(String url, double longt, double lat, int status,
			final AsyncHttpResponseHandler responseHandler) {
		// The async form of the same request. Unlike the blocking getBesidePersonGroupList, it
		// passes status directly.
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("longt", String.valueOf(longt));
		params.put("lat", String.valueOf(lat));
		params.put("status", String.valueOf(status));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public BesidePersonGroupListResponse getMarkGroupList(String url, long markerId, int authority) {
		url = Config.replaceUrl(url);
		BesidePersonGroupListResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();

		// markerId goes out as "mid" and authority as "status".
		postValues.add(new BasicNameValuePair("mid", String.valueOf(markerId)));
		postValues.add(new BasicNameValuePair("status", String.valueOf(authority)));
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
					mContext);
			if (!TextUtils.isEmpty(json)) {
				LogSystem.d(TAG, "getMarkGroupList json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public BesidePersonGroupListResponse getMyCreateGroupList(String url) {

		url = Config.replaceUrl(url);
		BesidePersonGroupListResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		// Only the literal *** is logged in place of the ckey.
		LogSystem.e(TAG, "+++++++++++" + url + "ckey=***");
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
					mContext);
			LogSystem.d(TAG, "getMyCreateGroupList json string =" + json);
			if (!TextUtils.isEmpty(json)) {
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public BesidePersonGroupListResponse getMyCreateGroupList(String url, double longitude, double latitude) {
		url = Config.replaceUrl(url);
		BesidePersonGroupListResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		// The same request as the overload above, plus the caller's coordinates.
		postValues.add(new BasicNameValuePair("longt", String.valueOf(longitude)));
		postValues.add(new BasicNameValuePair("lat", String.valueOf(latitude)));
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
					mContext);
			if (!TextUtils.isEmpty(json)) {
				LogSystem.d(TAG, "getMyCreateGroupList json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public BesidePersonGroupListResponse addBesideGroup(String url, String groupuri, long markerId, double longt,
			double lat) {
		url = Config.replaceUrl(url);
		BesidePersonGroupListResponse response = null;
		String json = "";
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("groupuri", groupuri));
		postValues.add(new BasicNameValuePair("mid", String.valueOf(markerId)));
		// Coordinates are sent only when strictly positive; zero or negative values leave the pair
		// out.
		if (longt > 0) {
			postValues.add(new BasicNameValuePair("longt", String.valueOf(longt)));
		}
		if (lat > 0) {
			postValues.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		}
		try {
			InputStream inputStream = executePost(url, postValues, false);
			if (inputStream != null) {
				try {
					json = readInputStream(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			if (!TextUtils.isEmpty(json)) {
				BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
						mContext);
				LogSystem.d(TAG, "addBesideGroup json string =" + json);
				response = handler.parseToBean(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void shareTopicToGroup(String url, long topicId, String groupUri, String broadcastContent, String type,
			final AsyncHttpResponseHandler responseHandler) {
		url = Config.replaceUrl(url);
		RequestParams params = new RequestParams();
		params.put("topicid", String.valueOf(topicId));
		params.put("type", String.valueOf(type));
		params.put("groupuri", groupUri);
		// broadcastcontent is optional; an empty or null text leaves it out.
		if (!TextUtils.isEmpty(broadcastContent)) {
			params.put("broadcastcontent", broadcastContent);
		}
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	/**
	 * 发送广播（文字或者已经生成附件）
	 * 
	 * @param type
	 *            0:公开 1:群广播 2:话题 3:局部短信
	 * @param sendBroadData
	 * @param sendBroadcastCallback
	 * @param attachments
	 */
	public void sendBroadCastWithServerAttachment(int type, SendBroadData sendBroadData,
			final SendBroadcastCallback sendBroadcastCallback, List<Attachment> attachments) {

		// type selects both the endpoint and which SendBroadData fields are left out of the JSON.
		// An unknown type leaves url and the exclusion list null.
		String url = null;
		String[] fieldsNotToSerialize = null;
		switch (type) {
		case 0:
			url = Config.send_broadcast_json_ur();
			// Local bookkeeping fields (ids, local uris, retry and send state) are never sent.
			// Each type also drops the fields its endpoint does not take: vest, syncfriend and
			// groupuri for public posts, mid for group and short-message posts.
			fieldsNotToSerialize = new String[] { "retryTime", "sendType", "localAttachmentUri", "localThumbUri",
					"localType", "_id", "broadcastUuid", "attachmentUuid", "sendStatus", "vest", "syncfriend",
					"groupuri" };

			break;
		case 1:
			url = Config.send_group_broadcast_json_url();
			fieldsNotToSerialize = new String[] { "retryTime", "sendType", "localAttachmentUri", "localThumbUri",
					"localType", "_id", "broadcastUuid", "attachmentUuid", "sendStatus", "mid" };
			break;
		case 2:
			url = Config.getTopicSendUrl();
			fieldsNotToSerialize = new String[] { "mid", "_id", "localAttachmentUri", "localThumbUri", "localType",
					"attachmentUuid", "retryTime", "sendStatus" };
			break;
		case 3:
			url = Config.sendGroupPhonesUrl();
			fieldsNotToSerialize = new String[] { "retryTime", "sendType", "localAttachmentUri", "localThumbUri",
					"localType", "_id", "broadcastUuid", "attachmentUuid", "sendStatus", "mid" };
			break;

		default:
			break;
		}

		// A null list is treated as no attachments. The readiness count is then 0 of 0, which
		// passes, so a text-only broadcast is sent.
		if (attachments == null) {
			attachments = new ArrayList<Attachment>();
		}
		// An attachment counts as ready when it has a server datauri and either both server
		// thumbnails or no local thumbnail. For example, of 3 attachments, one still lacking
		// datauri gives a count of 2, not 3, and nothing is sent.
		int attachmentSendSuccessCount = 0;
		for (Attachment attachment : attachments) {
			if (!TextUtils.isEmpty(attachment.datauri)
					&& ((!TextUtils.isEmpty(attachment.thumburi_s) && !TextUtils.isEmpty(attachment.thumburi_m)) || TextUtils
							.isEmpty(attachment.localThumbUri))) {
				attachmentSendSuccessCount++;
			}
		}
		LogSystem.i(TAG, "sendBroadCastByNewAttachment==url==" + url + "==attachmentSendSuccessCount=="
				+ attachmentSendSuccessCount + "==attachments.length==" + attachments.size()
				+ "==sendBroadData.sendStatus=" + sendBroadData.sendStatus);
		// Nothing is sent while some attachment is not ready, or when sendStatus is neither 0 nor
		// 1. Each later upload completion calls this method again, so the post happens once the
		// last attachment is ready.
		if (attachmentSendSuccessCount != attachments.size()) {
		} else if (sendBroadData.sendStatus != 0
				&& sendBroadData.sendStatus != 1) {
		} else {
			sendBroadData.ckey = (BesideInitUtil.getCKEY());
			sendBroadData.clienttype = 16;
			sendBroadData.version = Config.VERSION_NAME;
			// The list is copied into an array so that the JSON carries every attachment's server
			// URIs under attlist.
			sendBroadData.attlist = attachments.toArray(new Attachment[attachments.size()]);
			try {
				String jsonStr = convertObj2Json(sendBroadData, fieldsNotToSerialize);
				LogSystem.i(TAG, "sendbroad==jsonStr=" + (TextUtils.isEmpty(sendBroadData.ckey) ? jsonStr
						: jsonStr.replace(sendBroadData.ckey, "***")));
				StringEntity entity = new StringEntity(jsonStr, ENCODE_UTF_8);
				// Posted as a JSON body on the shared broadcast client, with the retry policy
				// given below.
				mSendBroadcastClient.post(mContext, url, entity, SEND_BROADCAST_TYPE,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								BroadCastNewsListHandler jsonHandler = new BroadCastNewsListHandler(mContext);
								BroadCastNews[] broadCastNewsList = null;
								boolean isSuccess = false;
								// Stays the reported error when content is empty or parses to
								// null. A parsed reply that fails replaces it with a Throwable
								// carrying the server's errormsg.
								Throwable error = new NullPointerException();
								if (!TextUtils.isEmpty(content)) {
									BroadCastNewsResponse response = jsonHandler.parseToBean(content);
									if (response != null) {
										// Success needs status 288 or 200 in the body and at least
										// one returned broadcast; anything else is reported as a
										// failure.
										if ((response.status == 288 || response.status == 200)
												&& response.data != null && response.data.length > 0) {
											isSuccess = true;
											// The callback receives the status from the body (288
											// or 200), not the HTTP status code.
											statusCode = response.status;
											broadCastNewsList = response.data;
										} else {
											error = new Throwable(response.errormsg);
										}
									}
								}
								if (isSuccess) {
									sendBroadcastCallback.onSuccessSendBroadcast(statusCode, content, sendBroadData,
											broadCastNewsList);
								} else {
									sendBroadcastCallback.onFailureSendBroadcast(error, content, sendBroadData);
								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								sendBroadcastCallback.onFailureSendBroadcast(error, content, sendBroadData);
							}
						}, new AsyncHttpRequest.RetryRequestHandler() {
							@Override
							public boolean retryRequest(Throwable cause, int executionCount, HttpResponse context) {
								LogSystem.i(TAG, "sendbroadcast=retryRequest===cause=" + cause + "===executionCount=="
										+ executionCount);

								// Retries while fewer than SEND_BROADCAST_RETRY_COUNT attempts
								// have run. With the limit of 2, attempt 1 is retried and attempt
								// 2 is not.
								return executionCount < SEND_BROADCAST_RETRY_COUNT;
							}

							@Override
							public boolean executeCallback(Throwable cause, int executionCount, HttpResponse response) {
								LogSystem.i(TAG, "sendbroadcast=retryRequest===cause=" + cause + "===executionCount=="
										+ executionCount);

								// The opposite of retryRequest, so a callback runs only once
								// retries are over. With the limit of 2, the callback is skipped
								// at count 1 and runs at count 2.
								return executionCount >= SEND_BROADCAST_RETRY_COUNT;
							}
						});
			} catch (Exception e) {
				// Any exception while building or posting the body is reported as a send failure
				// with null content.
				sendBroadcastCallback.onFailureSendBroadcast(e, null, sendBroadData);

			}
		}
	}

	/**
	 * 将对象转换为json字符串
	 * 
	 * @param instance
	 * @return
	 */
	public static String convertObj2Json(Object instance, String[] fieldsNotToSerialize) {

		// Returns an empty string if Gson throws, and the error is only logged, so callers post an
		// empty body.
		String str = "";
		try {

			// A null or empty array excludes nothing. Names are matched on fields of every
			// serialized class, including the nested attachments in attlist.
			ExclusionStrategy exclusionStrategy = new BroadcastExclusionStrategy(fieldsNotToSerialize);
			str = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create().toJson(instance);
		} catch (Exception e) {
			LogSystem.i(TAG, "convertObj2Json Exception:" + e);
		}
		return str;
	}

	/**
	 * 上传广播图片
	 * 
	 * @param fieldName
	 * @param attachmentUri
	 * @param responseHandler
	 */
	public void uploadBroadcastAttachment(boolean isUploadGroupImg, String fieldName, String attachmentUri,
			AsyncHttpResponseHandler responseHandler, AsyncHttpRequest.RetryRequestHandler retryRequestHandler) {
		// The url is set only when isUploadGroupImg is true; every call in this class passes true.
		String url = null;
		if (isUploadGroupImg) {
			url = Config.upload_broadcast_attachment();
		}
		LogSystem.i(TAG, "uploadBroadcastAttachment==url==" + url + ",attachment uri = " + attachmentUri);

		RequestParams params = new RequestParams();

		try {
			File file = new File(attachmentUri);
			// A missing file fails synchronously through responseHandler.onFailure with no request
			// made, so the same failure path runs as for a network error.
			if (file.exists()) {
				params.put("ckey", BesideInitUtil.getCKEY());
				// fieldName is the multipart part name, such as "1_2" or "2_3", built by
				// sendBroadCastNewsAndSendAttachment from the category and position.
				params.put(fieldName, file);
				params.put("clienttype", String.valueOf(16));
				params.put("version", Config.VERSION_NAME);
				mUploadAttachmentClient.post(url, params, responseHandler, retryRequestHandler);
			} else {
				responseHandler.onFailure(new FileNotFoundException(), null);
			}
		} catch (FileNotFoundException e) {
			responseHandler.onFailure(e, null);
		}
	}

	private AsyncHttpResponseHandler getAsyncHttpResponseHandler(final int fromPerson,
			final SendBroadData sendBroadData, final SendBroadcastCallback sendBroadcastCallback,
			final List<Attachment> attachments, final Attachment att) {

		// One handler per attachment, reused for both its thumbnail and data uploads in categories
		// 2 and 3. On success it copies the server URIs into att and re-runs the broadcast send.
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				LogSystem.i(TAG, "==getAsyncHttpResponseHandler=onSuccess==statusCode=" + statusCode + "=content=="
						+ content + "===attachment==" + att.localAttachmentUri);
				boolean isSuccess = false;
				Throwable error = new NullPointerException();
				AttachmentHandler jsonHandler = new AttachmentHandler(mContext);
				// Reset before parsing, so a reply that cannot be parsed leaves status 0; a
				// success overwrites it with the server's value.
				att.status = 0;
				if (!TextUtils.isEmpty(content)) {
					AttachmentResponse response = jsonHandler.parseToBean(content);
					if (response != null) {
						if (response.status == 200 && response.data != null
								&& response.data.length > 0) {
							isSuccess = true;
							Attachment serverAttachment = response.data[0];
							// Empty server values never overwrite URIs already on att. This
							// matters because the thumbnail and data uploads each fill in only
							// their own fields.
							if (!TextUtils.isEmpty(serverAttachment.datauri)) {
								att.datauri = serverAttachment.datauri;
							}
							if (!TextUtils.isEmpty(serverAttachment.thumburi_m)) {
								att.thumburi_m = serverAttachment.thumburi_m;
							}
							if (!TextUtils.isEmpty(serverAttachment.thumburi_s)) {
								att.thumburi_s = serverAttachment.thumburi_s;
							}
							att.height = serverAttachment.height;
							att.width = serverAttachment.width;
							LogSystem.d(TAG, "att.type====" + att.type);
							// Only an unset type is derived: GIF data becomes 4, anything else
							// takes the broadcast's category. For example, a JPEG in an image
							// broadcast with category 1 gets type 1.
							if (att.type <= 0) {
								if (!BitmapUtils.isGIF(att.datauri)) {
									att.type = sendBroadData.categroy;
								} else {
									att.type = 4;
								}
							}
							if (sendBroadData.categroy == 2
									|| sendBroadData.categroy == 3) {
								if (!TextUtils.isEmpty(serverAttachment.thumburi_s)
										&& TextUtils.isEmpty(serverAttachment.thumburi_m)) {
								}

							}
							// The server's status replaces the 0 set above only on this success
							// path.
							att.status = serverAttachment.status;

						} else {
							error = new Throwable(response.errormsg);
						}
					}
				}
				// Each successful upload reports itself and then tries the send. That attempt
				// stays a no-op until the readiness check passes for every attachment.
				if (isSuccess) {
					sendBroadcastCallback.onSuccessUploadAccachment(statusCode, content, att);
					sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback, attachments);
				} else {
					// An upload failure also fails the whole broadcast, so the listener gets both
					// callbacks.
					sendBroadcastCallback.onFailureUploadAccachment(error, content, att);
					sendBroadcastCallback.onFailureSendBroadcast(error, content, sendBroadData);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				sendBroadcastCallback.onFailureUploadAccachment(error, content, att);
				sendBroadcastCallback.onFailureSendBroadcast(error, content, sendBroadData);
			}
		};
	}

	private AsyncHttpRequest.RetryRequestHandler getRetryRequestHandler() {
		// A new handler with the same policy as the one inside sendBroadCastWithServerAttachment:
		// retry below 2 executions, callback from 2 on.
		AsyncHttpRequest.RetryRequestHandler retryHandler = new AsyncHttpRequest.RetryRequestHandler() {
			@Override
			public boolean retryRequest(Throwable cause, int executionCount, HttpResponse response) {
				LogSystem.i(TAG, "getRetryRequestHandler=retryRequest====cause=" + cause + "===executionCount=="
						+ executionCount);

				boolean isRetry = executionCount < SEND_BROADCAST_RETRY_COUNT;

				return isRetry;
			}

			@Override
			public boolean executeCallback(Throwable cause, int executionCount, HttpResponse response) {
				LogSystem.i("dev", "getRetryRequestHandler=executeCallback====cause=" + cause + "===executionCount=="
						+ executionCount);

				boolean isRetry = executionCount >= SEND_BROADCAST_RETRY_COUNT;

				return isRetry;
			}
		};
		return retryHandler;
	}

	public void sendBroadCastNewsAndSendAttachment(int fromPerson, SendBroadData sendBroadData,
			SendBroadcastCallback sendBroadcastCallback, List<Attachment> attachments) {
		Attachment attachment;

		// The broadcast's category decides how files are uploaded: 0 text, 1 images, 2 and 3 a
		// thumbnail plus a data file per attachment. Any other value does nothing.
		switch (sendBroadData.categroy) {
		case 0:
			// Text goes straight to the send, which passes the readiness check when every listed
			// attachment already has server URIs.
			sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback, attachments);
			break;
		case 1:
			// Part names are numbered from 1 and counted only for attachments handled while
			// sendStatus is 0. Three images give the names 1_1, 1_2, 1_3.
			int imgSendPosition = 1;
			int imgAttachmentsSize = attachments.size();
			// The ckey is stored on the data before uploads start; the send path sets it again
			// before serializing.
			sendBroadData.ckey = BesideInitUtil.getCKEY();
			for (int i = 0; i < imgAttachmentsSize; i++) {
				attachment = attachments.get(i);
				AsyncHttpResponseHandler asyncHttpResponseHandler = getAsyncHttpResponseHandler(fromPerson,
						sendBroadData, sendBroadcastCallback, attachments, attachment);
				AsyncHttpRequest.RetryRequestHandler retryRequestHandler = getRetryRequestHandler();
				// Only sendStatus 0 starts uploads. Any other value makes the loop create handlers
				// but upload nothing.
				if (sendBroadData.sendStatus == 0) {
					if (TextUtils.isEmpty(attachment.datauri)) {
						// localType 4 uses the prefix "4_" in place of "1_"; the position number
						// still comes from the shared counter.
						if (attachment.localType == 4) {

							uploadBroadcastAttachment(true, "4_" + imgSendPosition, attachment.localAttachmentUri,
									asyncHttpResponseHandler, retryRequestHandler);

						} else {
							uploadBroadcastAttachment(true, "1_" + imgSendPosition, attachment.localAttachmentUri,
									asyncHttpResponseHandler, retryRequestHandler);
						}
					} else if (i == imgAttachmentsSize - 1) {
						// The last attachment already has a server datauri, so no upload is needed.
						// Only the last one tries the send, so a broadcast whose attachments all
						// carry server URIs is posted once; while other attachments are pending the
						// readiness check makes the attempt a no-op.
						sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback,
								attachments);
					}
					imgSendPosition++;

				}
			}
			break;
		case 2:

			// Each attachment takes two positions, thumbnail first, then data. Attachment 0 uses
			// 2_1 and 2_2, attachment 1 uses 2_3 and 2_4.
			int txtSendPosition = 1;

			int txtAttachmentsSize = attachments.size();
			sendBroadData.ckey = BesideInitUtil.getCKEY();
			for (int i = 0; i < txtAttachmentsSize; i++) {
				attachment = attachments.get(i);
				AsyncHttpResponseHandler asyncHttpResponseHandler = getAsyncHttpResponseHandler(fromPerson,
						sendBroadData, sendBroadcastCallback, attachments, attachment);
				AsyncHttpRequest.RetryRequestHandler retryRequestHandler = getRetryRequestHandler();

				if (sendBroadData.sendStatus == 0) {
					if (!TextUtils.isEmpty(attachment.thumburi_m) && !TextUtils.isEmpty(attachment.thumburi_s)) {
						// Only the last attachment tries the send, and only once: here when its
						// thumbnails are on the server, else after its file check below.
						if (i == txtAttachmentsSize - 1) {
							sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback,
									attachments);
						}
					} else {
						// A missing server thumbnail means the local thumbnail is uploaded under
						// the odd position.
						uploadBroadcastAttachment(true, "2_" + txtSendPosition, attachment.localThumbUri,
								asyncHttpResponseHandler, retryRequestHandler);
					}
					if (TextUtils.isEmpty(attachment.datauri)) {
						// The data file goes under the even position, right after its thumbnail.
						uploadBroadcastAttachment(true, "2_" + (txtSendPosition + 1), attachment.localAttachmentUri,
								asyncHttpResponseHandler, retryRequestHandler);
					} else if (i == txtAttachmentsSize - 1
							&& (TextUtils.isEmpty(attachment.thumburi_m) || TextUtils.isEmpty(attachment.thumburi_s))) {
						sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback,
								attachments);
					}
					// Advances by two even when nothing was uploaded, so the numbering depends
					// only on list order.
					txtSendPosition = txtSendPosition + 2;

				}
			}
			break;
		case 3:

			// The same two-part numbering as category 2, with the prefix "3_".
			int vocieSendPosition = 1;

			int voiceAttachmentsSize = attachments.size();
			sendBroadData.ckey = BesideInitUtil.getCKEY();
			for (int i = 0; i < voiceAttachmentsSize; i++) {
				attachment = attachments.get(i);
				AsyncHttpResponseHandler asyncHttpResponseHandler = getAsyncHttpResponseHandler(fromPerson,
						sendBroadData, sendBroadcastCallback, attachments, attachment);
				AsyncHttpRequest.RetryRequestHandler retryRequestHandler = getRetryRequestHandler();

				if (sendBroadData.sendStatus == 0) {
					if (!TextUtils.isEmpty(attachment.thumburi_m) && !TextUtils.isEmpty(attachment.thumburi_s)) {
						// Only the last attachment tries the send, and only once: here when its
						// thumbnails are on the server, else after its file check below.
						if (i == voiceAttachmentsSize - 1) {
							sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback,
									attachments);
						}
					} else {
						// Unlike category 2, no thumbnail upload is made when there is no local
						// thumbnail.
						if (!TextUtils.isEmpty(attachment.localThumbUri)) {
							uploadBroadcastAttachment(true, "3_" + vocieSendPosition, attachment.localThumbUri,
									asyncHttpResponseHandler, retryRequestHandler);
						}
					}
					if (TextUtils.isEmpty(attachment.datauri)) {
						uploadBroadcastAttachment(true, "3_" + (vocieSendPosition + 1), attachment.localAttachmentUri,
								asyncHttpResponseHandler, retryRequestHandler);
					} else if (i == voiceAttachmentsSize - 1
							&& (TextUtils.isEmpty(attachment.thumburi_m) || TextUtils.isEmpty(attachment.thumburi_s))) {
						sendBroadCastWithServerAttachment(fromPerson, sendBroadData, sendBroadcastCallback,
								attachments);
					}
					vocieSendPosition = vocieSendPosition + 2;

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发布评论
	 * 
	 * @param mid
	 *            发表评论的人
	 * @param bid
	 *            评论的广播id
	 * @param parentid
	 *            回复评论是所回复的id，发表评论时此值为0
	 * @param parentuid
	 *            回复哪个人，发表评论是此值为0
	 * @return
	 * @throws IOException
	 */
	public CommentListResponse sendBroadCastComment(boolean isFriend, long mid, long bid, String groupUri,
			String content, long parentid, long parentuid) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Pairs sent by both endpoints: the text, the parent id, and a msgkey made of the user id
		// followed by a random UUID, so each call carries a new key.
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("parentid", String.valueOf(parentid)));
		// userid+uuid
		nameValuePairs.add(new BasicNameValuePair("msgkey", (Account.getUserId() + UUID.randomUUID().toString())));
		CommentListResponse response = null;
		String json = "";
		InputStream inputStream = null;
		String url;
		// Friend comments name the broadcast "bid" and include mid and parentuid; group comments
		// name it "broadcastid" and need groupuri.
		if (isFriend) {
			url = Config.send_broadcast_comment_url();
			nameValuePairs.add(new BasicNameValuePair("mid", String.valueOf(mid)));
			nameValuePairs.add(new BasicNameValuePair("bid", String.valueOf(bid)));
			nameValuePairs.add(new BasicNameValuePair("parentuid", String.valueOf(parentuid)));
		} else {
			url = Config.send_group_boradcast_add_comment_url();
			nameValuePairs.add(new BasicNameValuePair("groupuri", String.valueOf(groupUri)));
			nameValuePairs.add(new BasicNameValuePair("broadcastid", String.valueOf(bid)));
		}
		inputStream = executePost(url, nameValuePairs, false);
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		CommentListHandler handler = new CommentListHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "sendBroadCastComment json string =" + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	public OneCommentResponse deleteBroadCastComment(boolean isFriend, long bid, String groupUri, long commentId)
			throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		OneCommentResponse response = null;
		String json = "";
		String url;
		InputStream inputStream = null;
		// The two endpoints name the comment id differently: "id" for friend broadcasts,
		// "commentid" for group broadcasts.
		if (isFriend) {
			url = Config.delete_broadcast_comment_url();
			nameValuePairs.add(new BasicNameValuePair("bid", String.valueOf(bid)));
			nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(commentId)));
		} else {
			url = Config.delete_group_boradcast_comment_url();
			nameValuePairs.add(new BasicNameValuePair("groupuri", groupUri));
			nameValuePairs.add(new BasicNameValuePair("bid", String.valueOf(bid)));
			nameValuePairs.add(new BasicNameValuePair("commentid", String.valueOf(commentId)));
		}
		inputStream = executePost(url, nameValuePairs, false);
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		OneCommentHandler handler = new OneCommentHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "delete comment json string =" + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	/**
	 * 删除好友广播或群广播
	 * 
	 * @param isFriend
	 * @param groupUri
	 * @param bid
	 * @param responseHandler
	 */
	public void deleteFrindOrGroupBroadcast(boolean isFriend, String groupUri, long bid,
			final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		String url = null;
		// A friend broadcast is named by "id"; a group broadcast needs groupuri plus "bid".
		if (isFriend) {
			url = Config.delete_broadcast_url();
			params.put("id", String.valueOf(bid));
		} else {
			url = Config.delete_group_boradcast_url();
			params.put("groupuri", groupUri);
			params.put("bid", String.valueOf(bid));
		}
		LogSystem.i(TAG, String.format(">>--- deleteFrindOrGroupBroadcast.url=%s", url));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	/**
	 * 我周围的Marker列表
	 * 
	 * @param longt
	 * @param lat
	 * @return
	 * @throws IOException
	 */
	public MarkerResponse getMyAroundMakerList(double longt, double lat) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("longt", String.valueOf(longt)));
		nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		MarkerResponse response = null;
		LogSystem.i(TAG, "==getMyAroundMakerList=longt=" + longt + "=lat=" + lat);
		String json = "";
		// An IOException from executePost reaches the caller. An empty body returns null.
		InputStream inputStream = executePost(Config.get_marker_myaround_url(), nameValuePairs, false);
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		MarkerHandler handler = new MarkerHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "getMyAroundMakerList json string =" + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	/**
	 * 获取我关注的Maker列表
	 * 
	 * @return
	 * @throws IOException
	 */
	public MarkerResponse getAttentionMarkerList() throws IOException {
		// No parameters of its own; executePost adds the auth pairs.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = Config.my_attention_markers_url();
		InputStream inputStream = executePost(url, nameValuePairs, false);
		MarkerResponse response = null;
		String json = "";
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MarkerHandler handler = new MarkerHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "getAttentionMarkerList json string = " + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	/**
	 * 根据关键字查询landmark
	 * 
	 * @return
	 * @throws IOException
	 */
	public MarkerResponse queryLandmarksByKeyword(String longt, String lat, String keyword) throws IOException {
		// The coordinates are passed as strings and sent unchanged, without formatting.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("longt", longt));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		String url = Config.query_marker_by_keyword();
		InputStream inputStream = executePost(url, nameValuePairs, false);
		MarkerResponse response = null;
		String json = "";
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MarkerHandler handler = new MarkerHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "queryLandmarksByKeyword json string = " + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	public MarkerResponse signLandMark(String id, String status) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", id));

		// 0:取消关注
		// 1:关注
		nameValuePairs.add(new BasicNameValuePair("status", status));
		String url = Config.pay_attention_to_marker_url();
		// A null stream returns null at the end without parsing.
		InputStream inputStream = executePost(url, nameValuePairs, false);
		if (inputStream != null) {
			MarkerResponse response = null;
			try {
				String json = readInputStream(inputStream);
				MarkerHandler handler = new MarkerHandler(mContext);
				if (!TextUtils.isEmpty(json)) {
					LogSystem.d(TAG, "signLandMark json string = " + json);
					response = handler.parseToBean(json);
				}
				// The parsed value is returned, but the finally block closes the stream before the
				// caller receives it.
				return response;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 创建地标
	 * 
	 * @return
	 * @throws IOException
	 */
	public MarkerResponse createLandMark(String name, String longt, String lat) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("longt", longt));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		String url = Config.create_landmarker_url();
		// The same read, close and parse pattern: an empty body gives null, and read errors are
		// rethrown.
		InputStream inputStream = executePost(url, nameValuePairs, false);
		MarkerResponse response = null;
		String json = "";
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MarkerHandler handler = new MarkerHandler(mContext);
		if (!TextUtils.isEmpty(json)) {
			LogSystem.d(TAG, "createLandMark json string = " + json);
			response = handler.parseToBean(json);
		}
		return response;
	}

	/**
	 * 根据uid获取个人皮肤信息
	 * 
	 * @param uid
	 *            好友用户id
	 * @param responseHandler
	 *            回调时执行的handler
	 */
	public void getVestInfo(long uid, final AsyncHttpResponseHandler responseHandler) {
		// The ckey is put into the params directly here, alongside uid.
		RequestParams params = new RequestParams("uid", String.valueOf(uid), "ckey",
				BesideInitUtil.getCKEY());
		HttpTaskPool.getTaskPool().executeRequest(Config.getVest(), params, responseHandler);
	}

	public GroupInfoResponse uploadGroupCoverImage(String groupUri, String filePath) throws IOException {
		InputStream inputStream = null;
		try {
			// A multipart body with a single file part, named "1_1" and sent as image/jpeg.
			MultipartEntity entity = new MultipartEntity();
			LogSystem.d(TAG, "uploadGroupCoverImage groupUri= " + groupUri + ",filePath=" + filePath);
			// Only the ckey is URL-encoded; groupuri and version are appended as they are.
			String curCkey = "ckey=" + URLEncoder.encode(BesideInitUtil.getCKEY(), ENCODE_UTF_8);
			String guri = "groupuri=" + groupUri;
			File file = new File(filePath);
			FileBody fileBody = new FileBody(file, file.getName(), "image/jpeg", ENCODE_UTF_8);
			entity.addPart("1_1", fileBody);
			String url = Config.upload_group_cover_image_url() + curCkey + "&" + guri + "&clienttype=16&version="
					+ Config.VERSION_NAME;
			// The encoded ckey is masked in the log by replacing the whole "ckey=..." text.
			LogSystem.d(TAG, "request url = " + url.replace(curCkey, "ckey=***"));
			// isGzip is false, so the reply is read as a plain stream with no gzip header and no
			// wrapping.
			inputStream = executePostAttachment(url, entity, false);
		} catch (RuntimeException ex) {
			LogSystem.e(TAG, "uploadCoverImage RunTimeEx", ex);
			throw ex;
		} catch (IOException e) {
			LogSystem.e(TAG, "uploadCoverImage IOException", e);
			throw e;
		}
		GroupInfoResponse response = null;
		String json = "";
		if (inputStream != null) {
			try {
				json = readInputStream(inputStream);
			} catch (IOException e) {
				// Unlike most readers here, errors from both reading and closing are rethrown.
				throw e;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		LogSystem.d(TAG, "uploadCoverImage json string = " + json);
		// The body is parsed as group info, so the caller gets the group state after the cover
		// change.
		if (!TextUtils.isEmpty(json)) {
			BesideGroupInfoHandler handler = new BesideGroupInfoHandler(mContext);
			response = handler.parseToBean(json);
		}
		return response;
	}

	private static String readInputStream(InputStream in) throws IOException {
		// Uses the platform default charset, because no charset is given to InputStreamReader.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder buffer = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// readLine drops line terminators, so a multi-line body is joined into one line. JSON
			// still parses because the breaks are whitespace.
			buffer.append(line);
		}
		return buffer.toString();
	}

	public void getFriendGroupingList(String url, AsyncHttpResponseHandler responseHandler) {
		// Sends an empty params object; any auth the pool adds comes from HttpTaskPool.
		RequestParams params = new RequestParams();
		LogSystem.i(TAG, "==getFriendGroupList=url=" + url);
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void getPraiseList(BroadCastNews broadCastNews, int groupOrFriend, AsyncHttpResponseHandler responseHandler) {
		String url = Config.getPraiseListUrl();
		RequestParams params = new RequestParams();
		// 1 selects the group praise endpoint and adds groupuri; any other value uses the friend
		// endpoint.
		if (groupOrFriend == 1) {
			url = Config.getGroupPraiseListUrl();
			params.put("groupuri", broadCastNews.groupuri);
			LogSystem.i(TAG, "==getPraiseList=groupuri=" + broadCastNews.groupuri);
		}

		params.put("bid", String.valueOf(broadCastNews.broadid));
		// The current time in milliseconds makes each request's parameters differ.
		params.put("time", "" + System.currentTimeMillis());
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	public void deleteGroupBcByAdmin(String groupuri, long bid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Logged under the literal tag "TAG".
		LogSystem.i("TAG", String.format(">>--- deleteGroupBcByAdmin.url=%s", Config.getDeleteGroupBcByAdminUri()));
		params.put("bid", String.valueOf(bid));
		params.put("groupuri", groupuri);
		HttpTaskPool.getTaskPool().executeRequest(Config.getDeleteGroupBcByAdminUri(), params, responseHandler);
	}

	public void setTopBroadcast(String groupuri, long bid, AsyncHttpResponseHandler responseHandler) {
		// Built with the varargs RequestParams constructor, which takes alternating keys and
		// values.
		RequestParams params = new RequestParams("groupuri", groupuri, "bid", String.valueOf(bid));
		HttpTaskPool.getTaskPool().executeRequest(Config.getSetTopBroadcast(), params, responseHandler);
	}

	public void deleteTopBroadcast(String groupuri, long bid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams("groupuri", groupuri, "bid", String.valueOf(bid));
		HttpTaskPool.getTaskPool().executeRequest(Config.getDeleteTopBroadcast(), params, responseHandler);
	}

	public void getSimpleGroupsList(AsyncHttpResponseHandler responseHandler) {
		// No parameters at all are passed to the pool.
		HttpTaskPool.getTaskPool().executeRequest(Config.getSimpleGroupsUrl(), null, responseHandler);
	}

	/**
	 * 获取百度的地图图片
	 * 
	 * @param longt
	 * @param lat
	 */
	public HttpResponse getMapImage(double longt, double lat) {
		String position = longt + "," + lat;
		HttpResponse response = null;
		// The position is "longt,lat" in default double formatting, for example "116.4,39.9". It
		// is used for both the center and the marker.
		// the map's renderer is at this machine unless the system property "map.image.url" names another one
		String url = System.getProperty("map.image.url", "http://127.0.0.1:8080/map/") + "staticimage?center=" + position + "&width=400&height=300&zoom=16&markers="
				+ position + "&markerStyles=" + "l,A";
		LogSystem.d(TAG, "getMapImage url = " + url);
		try {
			HttpPost httpRequest = new HttpPost(url);
			// A plain DefaultHttpClient with none of httpClientConfig's timeouts, proxy or network
			// check.
			HttpClient httpclient = new DefaultHttpClient();
			response = httpclient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Null on any exception. The entity of a returned response is unread, so the caller must
		// consume it.
		return response;
	}

	/**
	 * 获取主题分组列表，isHotOrLast、keyword、byBcCount、areaName未使用
	 * 
	 * @param responseHandler
	 *            回调时执行的handler
	 */
	public void getThemeGeneralList(boolean isHotOrLast, String keyword, boolean byBcCount, String areaName,
			final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		String url = Config.getBroadcastThemeList();
		// Always the first 20 entries; none of the method's arguments reach the request.
		params.put("count", String.valueOf(20));
		params.put("offset", String.valueOf(0));
		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	/**
	 * 获取群内分组列表
	 * 
	 * @param count
	 *            每页个数
	 * @param offset
	 *            分页信息
	 * @param groupuri
	 *            群组：uri
	 * @param responseHandler
	 *            回调时执行的handler
	 */
	public void getGroupThemeList(int count, long offset, String groupuri, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		params.put("count", String.valueOf(count));
		params.put("offset", String.valueOf(offset));
		params.put("groupuri", groupuri);

		HttpTaskPool.getTaskPool().executeRequest(Config.getGroupThemeList(), params, responseHandler);
	}

	/**
	 * 群组置顶/取消置顶 <br/>
	 * remove： false：置顶 true ：取消置顶
	 */
	public void groupTopTheme(boolean remove, String groupUri, long themeid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("groupuri", groupUri);
		params.put("themeid", String.valueOf(themeid));
		String url = Config.groupTopTheme();

		// The same parameters go to either endpoint; only remove picks which one.
		if (remove) {
			url = Config.groupRemoveTopTheme();
		}

		HttpTaskPool.getTaskPool().executeRequest(url, params, responseHandler);
	}

	/**
	 * 获取好友印象列表
	 *
	 * @param uid             用户id
	 * @param responseHandler 回调时执行的handler
	 */
	public void getFriendImpressList(long uid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> getFriendImpressList.url=%s", Config.getFriendImpressListUri()));
		// The target user's id is sent as "uid".
		params.put("uid", String.valueOf(uid));
		HttpTaskPool.getTaskPool().executeRequest(Config.getFriendImpressListUri(), params, responseHandler);
	}

	/**
	 * 添加好友印象
	 *
	 * @param targetid 目标帐号
	 * @param content  印象内容
	 */
	public void addFriendImpress(long targetid, String content, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> addFriendImpress.url=%s", Config.addFriendImpressUri()));
		// The impression text is sent under the key "impressiontext".
		params.put("targetid", String.valueOf(targetid));
		params.put("impressiontext", content);
		HttpTaskPool.getTaskPool().executeRequest(Config.addFriendImpressUri(), params, responseHandler);
	}

	/**
	 * 获取教育经历列表
	 */
	public void getEducationInfoList(long uid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> getEducationInfoList.url=%s", Config.getEducationInfoUri()));
		params.put("uid", String.valueOf(uid));
		HttpTaskPool.getTaskPool().executeRequest(Config.getEducationInfoUri(), params, responseHandler);
	}

	/**
	 * 获取工作经历列表
	 */
	public void getWorkInfoList(long uid, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> getWorkInfoList.url=%s", Config.getWorkInfoListUri()));
		params.put("uid", String.valueOf(uid));
		HttpTaskPool.getTaskPool().executeRequest(Config.getWorkInfoListUri(), params, responseHandler);
	}

	/**
	 * 修改工作经历列表
	 */
	public void addWorkInfo(long uid, int id, int stype, int begintime, int endtime, String company, String title,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> addWorkInfo.url=%s", Config.modifyWorkInfoUri()));
		params.put("type", String.valueOf(stype));
		// An id of 0 is left out, so the request carries no id.
		if (id != 0) {
			params.put("id", String.valueOf(id));
		}

		params.put("beginyear", String.valueOf(begintime));
		// Only years come from the caller; both months are always sent as "0".
		params.put("beginmonth", "0");
		params.put("endyear", String.valueOf(endtime));
		params.put("endmonth", "0");

		params.put("company", company);
		params.put("position", title);
		HttpTaskPool.getTaskPool().executeRequest(Config.modifyWorkInfoUri(), params, responseHandler);
	}

	/**
	 * 删除工作经历列表
	 */
	public void deleteWorkInfo(int stype, int id, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		LogSystem.i("GetData", String.format("-->> deleteWorkInfo.url=%s", Config.modifyWorkInfoUri()));
		// Uses the same endpoint as addWorkInfo, with only type and id, and no dates or texts.
		params.put("type", String.valueOf(stype));
		params.put("id", String.valueOf(id));
		HttpTaskPool.getTaskPool().executeRequest(Config.modifyWorkInfoUri(), params, responseHandler);
	}

	/**
	 * Decompresses a gzip-encoded response on the fly for executePost. All other entity methods
	 * pass through to the wrapped entity.
	 */
	private static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			// Each call wraps the wrapped entity's stream in a new GZIPInputStream.
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			// -1 marks the length as unknown, because the decompressed size differs from the
			// compressed Content-Length.
			return -1;
		}
	}

	/**
	 * A Gson exclusion strategy that skips fields by simple name. It lets one SendBroadData class
	 * serve several endpoints with different field sets.
	 */
	static class BroadcastExclusionStrategy implements ExclusionStrategy {
		private String[] fields;

		public BroadcastExclusionStrategy(String[] fields) {
			this.fields = fields;
		}

		/**
		 * No class is ever skipped; only fields are filtered.
		 */
		public boolean shouldSkipClass(Class<?> arg0) {
			return false;
		}

		public boolean shouldSkipField(FieldAttributes f) {
			String filedName = f.getName();
			// A linear scan of the names: any match skips the field, in whatever class it is
			// declared. Null or empty arrays skip nothing.
			if (fields != null && fields.length > 0) {
				for (String field : fields) {
					if (filedName.equals(field)) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
