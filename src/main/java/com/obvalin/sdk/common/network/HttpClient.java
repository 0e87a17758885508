/*
 * Sends one HTTP or HTTPS request built from an HttpRequest and collects the status code, the
 * header fields, and either the whole body as bytes or the open input stream into an HttpResponse.
 * Each send overload first turns the request URL into a java.net.URL with its own splitter, then
 * opens a connection. For https it installs a process-wide SSL socket factory and sets the host
 * name verifier. It then applies timeouts, the method, default and per-request headers, writes any
 * POST body and reads the reply. The setters only change instance fields that every later send on
 * this object reads; nothing is synchronized.
 */
package com.obvalin.sdk.common.network;

import android.text.TextUtils;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * HttpClient
 * 
 */
public class HttpClient {

	/**
	 * Both timeouts are in milliseconds and stand in whenever the request carries 0 for its own
	 * value.
	 */
	public static final int DEFAULT_READ_TIMEOUT = 60000;
	public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	/**
	 * Size of the chunk array used to copy a response body, 8 KiB unless changed by
	 * setDefaultBufferSize.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

	private String mAcceptLanguage;
	private String mAcceptCharset;

	private int mConnectTimeout

	= DEFAULT_CONNECT_TIMEOUT;
	private int mReadTimeout = DEFAULT_READ_TIMEOUT;
	private int mBufferSize = DEFAULT_BUFFER_SIZE;

	private static final String SCHENE_NAME_HTTPS = "https";
	/**
	 * Used only by openConnection, for plain http URLs when the caller passes isCMWAP as true.
	 */
	private static final Proxy PROXY_CMWAP = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));

	private final String fTag = "HttpClient";
	/**
	 * Separator put between lines of the debug log text built in both send methods.
	 */
	private final String fCR = System.getProperties().getProperty("line.separator");

	public HttpClient() {
		// This is a JVM-wide system property, so constructing any HttpClient turns off keep-alive
		// reuse for every HttpURLConnection in the process, not just this instance.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * setDefaultAcceptLanguage
	 * 
	 * @param acceptLanguage
	 */
	public void setDefaultAcceptLanguage(String acceptLanguage) {
		mAcceptLanguage = acceptLanguage;
	}

	/**
	 * setDefaultAcceptCharset
	 * 
	 * @param acceptCharset
	 */
	public void setDefaultAcceptCharset(String acceptCharset) {
		mAcceptCharset = acceptCharset;
	}

	/**
	 * setDefaultConnectTimeout
	 * 
	 * @param connectTimeout
	 */
	public void setDefaultConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	/**
	 * setDefaultReadTimeout
	 * 
	 * @param readTimeout
	 */
	public void setDefaultReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
	}

	/**
	 * setDefaultBufferSize
	 * 
	 * @param size
	 */
	public void setDefaultBufferSize(int size) {
		mBufferSize = size;
	}

	/**
	 * send
	 * 
	 * @param request
	 * @param isCMWAP
	 * @return
	 * @throws IOException
	 */
	public HttpResponse send(HttpRequest request, boolean isCMWAP) throws IOException {
		// Unlike the one-argument overload, this one lets IOException and other exceptions
		// propagate. It returns null only when the URL cannot be built.
		HttpURLConnection httpConn = null;
		OutputStream os = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		boolean keepOpen = false;
		try {
			// Returns null when the string has no "://" or URL construction fails. A non-numeric
			// port raises NumberFormatException out of this method instead.
			URL url = getURLOfSpecificSymbol(request.getUrl());
			if (url == null)
				return null;

			httpConn = openConnection(url, isCMWAP);

			// A request value of 0 means use this client's default; any other value, including a
			// negative one, is passed straight through.
			httpConn.setConnectTimeout(request.getConnectTimeout() == 0 ? mConnectTimeout : request.getConnectTimeout());
			httpConn.setReadTimeout(request.getReadTimeout() == 0 ? mReadTimeout : request.getReadTimeout());

			httpConn.setRequestMethod(request.getRequestMethod());
			httpConn.setDoInput(true);

			byte[] bytes = null;
			// Only POST sends a body; a body set on a request with any other method is ignored and
			// nothing is written.
			if (HttpRequest.POST.equals(httpConn.getRequestMethod())) {
				httpConn.setDoOutput(true);

				bytes = request.getBody();
				if (bytes != null && bytes.length > 0) {
					httpConn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				}
			}

			if (!TextUtils.isEmpty(mAcceptCharset)) {
				httpConn.setRequestProperty("Accept-Charset", mAcceptCharset);
			}
			if (!TextUtils.isEmpty(mAcceptLanguage)) {
				httpConn.setRequestProperty("Accept-Language", mAcceptLanguage);
			}
			// Request headers are set after Accept-Charset and Accept-Language, and
			// setRequestProperty replaces earlier values. So a request header with the same name
			// overrides these defaults and the Accept set for the proxy path.
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				for (Entry<String, String> entry : headers.entrySet()) {
					httpConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			if (LogF.DEBUG) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.url = ").append(httpConn.getURL().toString()).append(", requestMethod = ")
						.append(httpConn.getRequestMethod()).append(", connectTimeout = ")
						.append(httpConn.getConnectTimeout()).append(", readTimeout = ")
						.append(httpConn.getReadTimeout());
				Map<String, List<String>> map = httpConn.getRequestProperties();
				if (!map.isEmpty()) {
					sb.append(fCR);
				}
				for (Entry<String, List<String>> entry : map.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String value : entry.getValue()) {
						sb.append(value);
					}
					sb.append(fCR);
				}
				if (bytes != null) {
					sb.append(fCR);
					// The body is decoded with mAcceptCharset when it is set, otherwise with the
					// platform default charset.
					sb.append("bytes.length = " + FileUtil.formatSize(bytes.length) + ", bytes = "
							+ (TextUtils.isEmpty(mAcceptCharset) ? new String(bytes) : new String(bytes, mAcceptCharset)));
				}
				LogF.d(fTag, sb.toString());
				sb.setLength(0);
			}

			// A non-null but zero-length body still opens the output stream and writes zero bytes,
			// without a Content-Length header.
			if (bytes != null) {
				os = httpConn.getOutputStream();
				os.write(bytes);
				os.flush();
			}

			HttpResponse response = new HttpResponse();

			// getResponseCode sends the request if it has not gone out yet and blocks until the
			// status line arrives or the read timeout expires.
			int responseCode = httpConn.getResponseCode();
			response.setResponseCode(responseCode);

			// For 4xx and 5xx codes no body is read, so the response has neither bytes nor a
			// stream, only the code and headers.
			if (400 <= responseCode) {
				bytes = null;
			} else {
				is = httpConn.getInputStream();
				if (!request.isNeedStream()) {
					baos = new ByteArrayOutputStream();
				    // Copies the body in chunks of at most mBufferSize bytes. With 8192 and a
				    // 20000-byte body, the reads could return 8192, 8192 and 3616 before -1 ends
				    // the loop.
				    bytes = new byte[mBufferSize];

					int r = 0;
					while (true) {
						r = is.read(bytes, 0, mBufferSize);
						if (-1 == r) break;
						baos.write(bytes, 0, r);
					}
					baos.flush();
					bytes = baos.toByteArray();
					response.setBytes(bytes);
				} else {
					response.setInputStream(is);
					bytes = null;
				}
			}

			// The map from HttpURLConnection normally carries the status line under a null key,
			// which is why the log loop checks for a null key.
			Map<String, List<String>> headerFields = httpConn.getHeaderFields();
			if (LogF.DEBUG) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.responseCode = ").append(responseCode);
				sb.append(", url = ").append(httpConn.getURL().toString());
				if (!headerFields.isEmpty()) {
					sb.append(fCR);
				}
				for (Entry<String, List<String>> entry : headerFields.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String value : entry.getValue()) {
						sb.append(value);
					}
					sb.append(fCR);
				}
				if (bytes != null) {
					sb.append(fCR);
					sb.append("result.length = "
							+ FileUtil.formatSize(bytes.length)
							+ ", result = "
							+ new String(bytes));
				}
				LogF.d(fTag, sb.toString());
				sb.setLength(0);
			}

			response.setHeaderFields(headerFields);
			// True only when the caller asked for the stream and a 2xx/3xx body stream was opened.
			// For an error code with isNeedStream set, is stays null and everything is closed.
			keepOpen = request.isNeedStream() && is != null;
			return response;
		} finally {
			// Once the stream is handed to the caller nothing is closed here, so the caller can
			// still read. The connection stays open until the caller releases it.
			if (!keepOpen) {
				if (os != null) os.close();
				if (baos != null) baos.close();
				if (is != null) is.close();
				if (httpConn != null) httpConn.disconnect();
			}
		}
	}

	/**
	 * send
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 */
	public HttpResponse send(HttpRequest request) throws IOException {
		// Same flow as the two-argument overload but with no proxy option and parseURL instead of
		// getURLOfSpecificSymbol. Any exception is caught and logged, so the caller sees only a
		// return value.
		OutputStream os = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		HttpURLConnection httpConn = null;
		HttpResponse response = null;
		boolean keepOpen = false;
		try {
			URL url = parseURL(request.getUrl());

			// Each https request reinstalls the default SSL socket factory before opening the
			// connection.
			if (SCHENE_NAME_HTTPS.equals(url.getProtocol().toLowerCase())) {
				trustAllHosts();
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setHostnameVerifier(mHostnameVerifier);
				httpConn = httpsConn;
			} else {
				httpConn = (HttpURLConnection) url.openConnection();
			}

			httpConn.setConnectTimeout(request.getConnectTimeout() == 0 ? mConnectTimeout : request.getConnectTimeout());
			httpConn.setReadTimeout(request.getReadTimeout() == 0 ? mReadTimeout : request.getReadTimeout());

			httpConn.setRequestMethod(request.getRequestMethod());
			httpConn.setDoInput(true);

			byte[] bytes = null;
			if (HttpRequest.POST.equals(httpConn.getRequestMethod())) {
				httpConn.setDoOutput(true);

				bytes = request.getBody();
				if (bytes != null && bytes.length > 0) {
					httpConn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				}
			}

			if (!TextUtils.isEmpty(mAcceptCharset)) {
				httpConn.setRequestProperty("Accept-Charset", mAcceptCharset);
			}
			if (!TextUtils.isEmpty(mAcceptLanguage)) {
				httpConn.setRequestProperty("Accept-Language", mAcceptLanguage);
			}
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				for (Entry<String, String> entry : headers.entrySet()) {
					httpConn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			if (LogF.DEBUG) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.url = ").append(httpConn.getURL().toString()).append(", requestMethod = ")
						.append(httpConn.getRequestMethod()).append(", connectTimeout = ")
						.append(httpConn.getConnectTimeout()).append(", readTimeout = ")
						.append(httpConn.getReadTimeout());
				Map<String, List<String>> map = httpConn.getRequestProperties();
				if (!map.isEmpty()) {
					sb.append(fCR);
				}
				for (Entry<String, List<String>> entry : map.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String value : entry.getValue()) {
						sb.append(value);
					}
					sb.append(fCR);
				}
				if (bytes != null) {
					sb.append(fCR);
					sb.append("bytes.length = " + FileUtil.formatSize(bytes.length) +
							", bytes = " + (TextUtils.isEmpty(mAcceptCharset) ? new String(bytes) : new String(bytes, mAcceptCharset)));
				}
				LogF.d(fTag, sb.toString());
				sb.setLength(0);
			}

			if (bytes != null) {
				os = httpConn.getOutputStream();
				os.write(bytes);
				os.flush();
			}

			response = new HttpResponse();

			int responseCode = httpConn.getResponseCode();
			response.setResponseCode(responseCode);

			if (400 <= responseCode) {
				bytes = null;
			} else {
				is = httpConn.getInputStream();
				if (!request.isNeedStream()) {
					baos = new ByteArrayOutputStream();
			    bytes = new byte[mBufferSize];

					int r = 0;
					for (;;) {
						r = is.read(bytes, 0, mBufferSize);
						if (-1 == r) break;
						baos.write(bytes, 0, r);
					}
					baos.flush();
					bytes = baos.toByteArray();
					response.setBytes(bytes);
				} else {
					response.setInputStream(is);
					bytes = null;
				}
			}

			Map<String, List<String>> headerFields = httpConn.getHeaderFields();
			if (LogF.DEBUG) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.responseCode = ").append(responseCode);
				sb.append(", url = ").append(httpConn.getURL().toString());
				if (!headerFields.isEmpty()) {
					sb.append(fCR);
				}
				for (Entry<String, List<String>> entry : headerFields.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String value : entry.getValue()) {
						sb.append(value);
					}
					sb.append(fCR);
				}
				if (bytes != null) {
					sb.append(fCR);

					String result = new String(bytes);
					// The lookup uses the exact key "Content-Type". If any of its values does not
					// begin with "text/", the logged body is replaced by a placeholder; without
					// that header the full body is logged.
					if (headerFields != null && headerFields.containsKey("Content-Type")) {
						List<String> list = headerFields.get("Content-Type");
						// Only text bodies are written out in full
						for (String value : list) {
							if (!value.startsWith("text/")) {
								result = "[..................]";
								break;
							}
						}
					}

					sb.append("result.length = "
							+ FileUtil.formatSize(bytes.length)
							+ ", result = "
							+ result);
				}
				LogF.d(fTag, sb.toString());
				sb.setLength(0);
			}

			response.setHeaderFields(headerFields);
			keepOpen = request.isNeedStream() && is != null;
			return response;
		} catch (Exception e) {
			// Also catches the NullPointerException from url.getProtocol() when parseURL yields
			// nothing usable, and the MalformedURLException for a null URL.
			LogF.e(fTag, "send http request Exception: " + e.toString());
		} finally {
			if (!keepOpen) {
				if (os != null) os.close();
				if (baos != null) baos.close();
				if (is != null) is.close();
				if (httpConn != null) httpConn.disconnect();
			}
		}
		// Reached only after an exception: null if it happened before the response object was
		// made, otherwise a partly filled response. The close calls in finally can still throw
		// IOException to the caller.
		return response;
	}

	/**
	 * Splits the string by hand into protocol, host, optional port and file, then builds the URL
	 * from those parts. It falls back to new URL(url) when no "://" appears after index 0.
	 */
	private URL parseURL(String url) throws MalformedURLException {
		URL result = null;
		if (url != null) {
			url = url.trim();
			int schemeEnd = url.indexOf("://");
			int fileStart = url.indexOf("/", schemeEnd + 3);
			int queryStart = url.indexOf("?", schemeEnd + 3);
			if (queryStart >= 0 && (fileStart < 0 || queryStart < fileStart))
				fileStart = queryStart;
			if (fileStart < 0)
				fileStart = url.length();
			if (schemeEnd > 0 && fileStart > 0) {
				String protocol = url.substring(0, schemeEnd);
				String host = url.substring(schemeEnd + 3, fileStart);
				int port = -1;
				if (host.contains(":")) {
					try {
						// Splits at the last colon. For "a.com:8080" the port is 8080 and the host
						// is "a.com". A non-numeric tail leaves host unchanged and port at -1.
						port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
						host = host.substring(0, host.lastIndexOf(':'));
					} catch (NumberFormatException e) {
					}
				}
				String file = url.substring(fileStart);
				result = new URL(protocol, host, port, file);
			}
		}
		// With a null input this calls new URL(null), which throws MalformedURLException.
		return result != null ? result : new URL(url);
	}

	/**
	 * Installs an SSL context backed by the platform's default trust store.
	 */
	private void trustAllHosts() {
		// Despite the name, this builds a TLS context from the platform's default trust managers,
		// obtained by initializing the factory with a null KeyStore. It sets it as the default
		// factory for all HttpsURLConnections in the process. Failures are logged only in debug
		// builds and leave the previous default factory in place.
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, factory.getTrustManagers(), new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			if (LogF.DEBUG) {
				LogF.e(fTag, "trustAllHosts.Exception : ", e);
			}
		}
	}

	/**
	 * getURLOfSpecificSymbol
	 * 解析URL
	 * @param urlString
	 * @return
	 */
	private URL getURLOfSpecificSymbol(String urlString)
	{
		// A null urlString throws NullPointerException here; callers must pass a non-null URL.
		String strUrl = urlString.trim();
		URL url = null;

		String protocol = null;
		String host = null;
		int port = -1;
		String responseURL = null;

		int startIndex = strUrl.indexOf("://");
		if (startIndex == -1) // 不存在 "://"
			return null;

		protocol = strUrl.substring(0, startIndex);

		String leftUrl = strUrl.substring(startIndex + 3);

		int portStartIndex = leftUrl.indexOf("/");
		int queryStartIndex = leftUrl.indexOf("?");
		// Same end-of-host rule as parseURL: the earlier of the first "/" or "?" after the scheme,
		// or the string end if neither exists.
		if (queryStartIndex >= 0 && (portStartIndex < 0 || queryStartIndex < portStartIndex))
			portStartIndex = queryStartIndex;
		if (portStartIndex < 0)
			portStartIndex = leftUrl.length();

		String middleUrl = null;
		middleUrl = leftUrl.substring(0, portStartIndex);

		responseURL = leftUrl.substring(portStartIndex);

		// Splits at the first colon, unlike parseURL's last colon. For "host:81" this gives host
		// "host" and port 81; without a colon the port stays -1, meaning the protocol default.
		int tmpIndex = middleUrl.indexOf(":");
		if (tmpIndex == -1)
		{
			host = middleUrl;
		}
		else
		{
			host = middleUrl.substring(0, tmpIndex);
			port = Integer.parseInt(middleUrl.substring(tmpIndex + 1));
		}

		try
		{
			url = new URL(protocol, host, port, responseURL);
		}
		catch (MalformedURLException ex)
		{
			LogF.e(fTag, ex.toString());
			url = null;
		}

		return url;
	}

	/**
	 * openConnection
	 * 获取连接
	 * @param url
	 * @param isCMWAP 
	 * @return
	 * @throws IOException
	 */
	private HttpURLConnection openConnection(URL url, boolean isCMWAP)
			throws IOException {
		HttpURLConnection connection = null;
		if ("http".equals(url.getProtocol().toLowerCase()) && isCMWAP) {
			connection = (HttpURLConnection) url.openConnection(PROXY_CMWAP);
			// Set on proxy connections before the caller's headers, so a request header named
			// Accept replaces it.
			connection.setRequestProperty("Accept", "*/*");
		} else if (SCHENE_NAME_HTTPS.equals(url.getProtocol().toLowerCase())) {
			trustAllHosts();

			HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
			connection = httpsConnection;
			httpsConnection.setHostnameVerifier(mHostnameVerifier);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		return connection;
	}

	/**
	 * Delegates every check to the platform's default host name verifier. It is an instance field
	 * initialized at construction, so it is ready before any send runs.
	 */
	private final HostnameVerifier mHostnameVerifier = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

}
