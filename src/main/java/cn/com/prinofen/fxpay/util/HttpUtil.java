package cn.com.prinofen.fxpay.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.prinofen.fxpay.Listener;
import cn.com.prinofen.fxpay.Response;

/**
 * Requests to the payment server. Each request runs on its own thread; the listener gets onStart,
 * onResponse and onFinsh on the main thread. The Response holds the HTTP status, its reason and the
 * body as UTF-8 text, or NETWORK_ERROR and the exception when no answer came.
 */
public class HttpUtil {

	public static final int NETWORK_ERROR = -1;
	public static final int TIMEOUT = 30 * 1000;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpUtil() {
	}

	/**
	 * POSTs body (XML, UTF-8) to url.
	 */
	public static void requestPostEntity(String url, String body, Listener listener) {
		request(url, body, listener);
	}

	public static void requestGet(String url, Listener listener) {
		request(url, null, listener);
	}

	private static void request(final String url, final String body, final Listener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response res = execute(url, body);
				post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(res);
						listener.onFinsh();
					}
				});
			}
		}, "fxpay-http").start();
	}

	private static void post(Runnable r) {
		mainHandler.post(r);
	}

	/**
	 * Runs one request on the calling thread: a GET when body is null, else a POST of body.
	 */
	private static Response execute(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new Response(code, conn.getResponseMessage(), in == null ? null : read(in));
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return new Response(NETWORK_ERROR, "网络错误: " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
