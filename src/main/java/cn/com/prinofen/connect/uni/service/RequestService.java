package cn.com.prinofen.connect.uni.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.BindResult;
import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.model.Comment;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.StatusMessage;
import cn.com.prinofen.connect.uni.model.Topic;

/**
 * Sends the requests of the connect service to the server named by UniUrls and hands each answer,
 * read into models by JsonModels, to the callback of the request. Every sending call returns the
 * id that the callback gets back. The requests of a callback that is cancelled are still run, but
 * their answers are dropped.
 */
public class RequestService {

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final AtomicInteger lastId = new AtomicInteger();

	/** The ids of the requests not answered yet, by callback */
	private final Map pending = Collections.synchronizedMap(new HashMap());

	/** The answer of a request: read from the body of a successful answer */
	interface Reader {
		Object read(String body) throws JSONException;
	}

	private static Reader list(final Class type) {
		return new Reader() {
			@Override
			public Object read(String body) throws JSONException {
				return JsonModels.toList(body, type);
			}
		};
	}

	private static Reader model(final Class type) {
		return new Reader() {
			@Override
			public Object read(String body) throws JSONException {
				return JsonModels.toModel(body, type);
			}
		};
	}

	/** {"code": n, "data": {...}} as a BindResult whose data is a model of the given class */
	private static Reader bindResult(final Class dataType) {
		return new Reader() {
			@Override
			public Object read(String body) throws JSONException {
				JSONObject object = new JSONObject(body);
				JSONObject data = object.optJSONObject("data");
				return new BindResult(object.optInt("code", BindResult.CODE_SUCCESS),
						data == null || dataType == null ? null : JsonModels.toModel(data, dataType));
			}
		};
	}

	// ------------------------------------------------------------------ feeds and comments

	/** The feeds that mention the user: newer than feedId, or older than time when not newer. */
	public int requestMentionFeeds(String feedId, int count, String time, boolean newer,
			ResultCallback callback) {
		return send("feeds/mentions", query("since_id", newer ? feedId : null, "count",
				String.valueOf(count), "max_time", newer ? null : time), null, list(Feed.class),
				callback);
	}

	/** The comments on the user's feeds: older than maxId, or newer than sinceId. */
	public int requestComments(String maxId, String sinceId, boolean newer,
			ResultCallback callback) {
		return send("comments", query("max_id", maxId, "since_id", sinceId, "newer",
				String.valueOf(newer)), null, list(Comment.class), callback);
	}

	public int requestFeed(String feedId, ResultCallback callback) {
		return send("feed", query("feed_id", feedId), null, model(Feed.class), callback);
	}

	public int requestTopicDetail(String topic, ResultCallback callback) {
		return send("topic", query("topic", topic), null, model(Topic.class), callback);
	}

	/** The feeds of a topic, older than feedId when one is given. */
	public int requestTopicFeeds(String feedId, String topic, ResultCallback callback) {
		return send("topic/feeds", query("topic", topic, "max_id", feedId), null,
				list(Feed.class), callback);
	}

	public int publishTextFeed(String userId, String text, String services,
			ResultCallback callback) {
		return send("feed/publish", null, query("user_id", userId, "text", text, "services",
				services), bindResult(Feed.class), callback);
	}

	/** Publishes a feed with a photo, sent in the body as hex text beside the other fields. */
	public int publishPhotoFeed(String userId, String text, String services, File photo,
			ResultCallback callback) {
		String photoData;
		try {
			photoData = toHex(readFile(photo));
		} catch (IOException e) {
			return fail(new ConnectException2(ConnectException2.CODE_NETWORK, e.toString(), e),
					callback);
		}
		return send("feed/publish", null, query("user_id", userId, "text", text, "services",
				services, "photo", photoData), bindResult(Feed.class), callback);
	}

	public int publishComment(String feedId, String text, ResultCallback callback) {
		return send("comment/publish", null, query("feed_id", feedId, "text", text),
				bindResult(Feed.class), callback);
	}

	public int praise(String feedId, ResultCallback callback) {
		return send("feed/praise", null, query("feed_id", feedId), bindResult(null), callback);
	}

	// ------------------------------------------------------------------ services and status

	public int requestBindingServices(String type, ResultCallback callback) {
		return send("services", query("type", type), null, list(BindingService.class), callback);
	}

	public int bindService(String serviceKey, String account, String password,
			ResultCallback callback) {
		return send("service/bind", null, query("service", serviceKey, "account", account,
				"password", password), bindResult(BindingService.class), callback);
	}

	public int unbind(String serviceKey, ResultCallback callback) {
		return send("service/unbind", null, query("service", serviceKey), bindResult(null),
				callback);
	}

	public int requestStatus(ResultCallback callback) {
		return send("status", null, null, model(StatusMessage.class), callback);
	}

	// ------------------------------------------------------------------ cancelling

	/** Drops the answers of all requests of the callback that are not answered yet. */
	public void cancel(ResultCallback callback) {
		pending.remove(callback);
	}

	public void cancelRequests(ResultCallback callback) {
		cancel(callback);
	}

	// ------------------------------------------------------------------ transport

	/** "a=1&b=2" of the pairs whose value is not null, or null when none is left */
	static String query(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				try {
					sb.append(sb.length() == 0 ? "" : "&").append(pairs[i]).append('=')
							.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private int fail(final ConnectException2 e, final ResultCallback callback) {
		final int id = lastId.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(id, e);
			}
		});
		return id;
	}

	/**
	 * Runs the request on a worker thread: a GET with the query, or a POST of the form when one is
	 * given.
	 */
	private int send(final String path, final String query, final String form,
			final Reader reader, final ResultCallback callback) {
		final int id = lastId.incrementAndGet();
		final Integer key = Integer.valueOf(id);
		synchronized (pending) {
			Set ids = (Set) pending.get(callback);
			if (ids == null) {
				ids = new HashSet();
				pending.put(callback, ids);
			}
			ids.add(key);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				ConnectException2 failure = null;
				try {
					String body = http(UniUrls.BASE_URL + path + (query == null ? "" : "?" + query),
							form);
					result = reader.read(body);
				} catch (IOException e) {
					failure = new ConnectException2(ConnectException2.CODE_NETWORK, e.toString(), e);
				} catch (JSONException e) {
					failure = new ConnectException2(ConnectException2.CODE_PARSE, e.toString(), e);
				} catch (ConnectException2 e) {
					failure = e;
				}
				synchronized (pending) {
					Set ids = (Set) pending.get(callback);
					if (ids == null || !ids.remove(key)) {
						return;
					}
					if (ids.isEmpty()) {
						pending.remove(callback);
					}
				}
				if (failure != null) {
					callback.onFailure(id, failure);
				} else {
					callback.onComplete(id, result);
				}
			}
		});
		return id;
	}

	private static String http(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				throw new ConnectException2(code, connection.getResponseMessage());
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
