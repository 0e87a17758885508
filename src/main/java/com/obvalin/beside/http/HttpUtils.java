/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the whole reply as a string,
 * as raw bytes, or as a map built from a zipped body. doPost, doGet and the public doRequest all
 * go through the private doRequest, which connects, may write a UTF-8 body, copies the reply into
 * memory and disconnects. doRequestGzip repeats that setup but reads the reply as a zip stream.
 * Both paths share the timeouts, the 4096-byte buffer size and copy, and both print errors and
 * return null instead of throwing.
 */
package com.obvalin.beside.http;

import com.chinamobile.icloud.im.sync.util.Base64;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpUtils {
	public static String s = "";

	/**
	 * Connect timeout of 30000 ms, or 30 seconds, set by both doRequest and doRequestGzip.
	 */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 30000;

	/**
	 * Read timeout of 60000 ms, or 60 seconds, for each blocking read of the reply.
	 */
	public static final int HTTP_READ_TIMEOUT_MS = 60000;

	/**
	 * Decodes the reply bytes with the platform default charset, and returns null when doRequest
	 * returned null.
	 */
	public static String doPost(final String requestUrl,
			final String requestData) {
		byte[] responseData;
		responseData = doRequest(requestUrl, requestData);
		if (responseData == null) {
			return null;
		}
		return new String(responseData);
	}

	/**
	 * Sends a GET request with no body and returns the response body, or null on failure.
	 */
	public static String doGet(final String requestUrl) {
		byte[] responseData;
		responseData = doRequest(requestUrl, null, false);
		if (responseData == null) {
			return null;
		}
		return new String(responseData);
	}

	/**
	 * The third argument true makes the private overload send requestData as a POST body.
	 */
	public static byte[] doRequest(final String requestUrl,
			final String requestData) {
		return doRequest(requestUrl, requestData, true);
	}

	/** A POST with the data as its body, or a GET without one. */
	private static byte[] doRequest(final String requestUrl,
			final String requestData, boolean post) {
		byte[] responseData = null;
		// An empty URL string returns null at once, before any connection is opened.
		if (requestUrl != null && requestUrl.length() <= 0) {
			return responseData;
		}
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// Output has to be enabled before connect for getOutputStream to work, and for a GET
			// it stays off.
			urlConnection.setDoOutput(post);
			urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			urlConnection.connect();
			try {
				if (post) {
					OutputStreamWriter out = new OutputStreamWriter(
							urlConnection.getOutputStream(), "UTF-8");
					// A null body still opens, flushes and closes the writer, so the POST goes out
					// with an empty body.
					if (requestData != null) {
						out.write(requestData);
					}
					out.flush();
					out.close();
				}
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				// The reply is collected in memory through a 4096-byte buffer. The flush before
				// toByteArray is needed, or bytes still sitting in the buffer would be left out of
				// the result.
				OutputStream outputStream = new BufferedOutputStream(
						dataStream, IO_BUFFER_SIZE);
				copy(inputStream, outputStream);
				outputStream.flush();
				responseData = dataStream.toByteArray();
			} finally {
				// This runs whether reading succeeded or threw, so the connection is released
				// before the catch blocks turn an error into a null return.
				urlConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseData;
	}

	/**
	 * 4 * 1024 = 4096 bytes, the chunk size in copy and the size of every BufferedOutputStream
	 * here.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * Posts the request and unpacks the zipped response into a map from
	 * entry name (without extension) to Base64 content.
	 */
	public static Map<String, String> doRequestGzip(final String requestUrl,
			final String requestData) {
		Map<String, String> responseData = null;
		if (requestUrl != null && requestUrl.length() <= 0) {
			return responseData;
		}
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			urlConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			urlConnection.connect();
			try {
				OutputStreamWriter out = new OutputStreamWriter(
						urlConnection.getOutputStream(), "UTF-8");
				if (requestData != null) {
					out.write(requestData);
					LogSystem.e("photosrequestData", requestData);
				}
				out.flush();
				out.close();
				InputStream inputStream = urlConnection.getInputStream();

				// Each zip entry becomes one map entry. The map is created on the first entry, so
				// a reply with no entries returns null.
				ZipEntry entry = null;
				ZipInputStream zipentryStream = new ZipInputStream(
						new BufferedInputStream(inputStream));
				while ((entry = zipentryStream.getNextEntry()) != null) {
					if (responseData == null) {
						responseData = new HashMap<String, String>();
					}
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					OutputStream outputStream = new BufferedOutputStream(
							dataStream, IO_BUFFER_SIZE);
					// copy reads until the zip stream reports the end of the current entry, and
					// then getNextEntry moves on to the next one.
					copy(zipentryStream, outputStream);
					outputStream.flush();
					byte[] bytes = dataStream.toByteArray();
					LogSystem.e("photoentryname", entry.getName());
					// The key is the entry name up to its last dot, so "img.01.jpg" becomes
					// "img.01", and the name must contain a dot. A later entry with the same key
					// replaces the earlier one.
					responseData.put(entry.getName().substring(
							0,
							entry.getName().lastIndexOf(".")), Base64
							.encodeToString(bytes, 2));
				}
				zipentryStream.close();
			} finally {
				urlConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Entries collected before the failure are discarded, so callers get either the full
			// map or null.
			responseData = null;
		} catch (IOException e) {
			e.printStackTrace();
			responseData = null;
		}
		return responseData;
	}

	/**
	 * Copies in 4096-byte chunks until end of stream. It closes and flushes neither stream, so
	 * callers flush buffered output themselves.
	 */
	public static void copy(InputStream in, OutputStream out)
            throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	interface ContentProducer {
		public void writeTo(OutputStream outstream) throws IOException;
	}

}
