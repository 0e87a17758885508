/*
 * Uploads one byte span of a file as the body of an HTTP POST and hands the server's parsed reply
 * to a MultiThreadFileTransfer. Each call creates its own client, tags the URL with the span as a
 * range parameter, parses the response body into a FileUpload and passes it to
 * onUploadPartFinished. On a caught exception it passes a FileUpload with result code "-1"
 * instead, and it shuts the client down in every case.
 */
package cn.com.prinofen.http.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.concurrent.transfer.MultiThreadFileTransfer;
import cn.com.prinofen.parse.xml.contacts.FileUpload;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.xmlpull.v1.XmlPullParserException;

public class HttpUploader {
	private String baseUrl;

	public HttpUploader(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * x and y only label the span in the URL; the body is rangedBytes as given, whatever its
	 * length, and the log below prints both sizes for comparison.
	 */
	public void uploadRange(long x, final long y, MultiThreadFileTransfer mfu,
			RequestParams2 params, byte[] rangedBytes) {

		DefaultHttpClient httpClient = HttpClientFactory.create();
		SyncBasicHttpContext localContext = new SyncBasicHttpContext(
				new BasicHttpContext());
		HttpRetryHandler retryHandler = (HttpRetryHandler) httpClient
				.getHttpRequestRetryHandler();

		// The query is joined as in the download: "&range=x-y" after existing params, or
		// "?range=x-y" when there are none.
		String tempUrl = baseUrl + params.toQueryString();
		if (tempUrl.contains("?")) {
			tempUrl = tempUrl + "&range=" + x + "-" + y;
		} else {
			tempUrl = tempUrl + "?range=" + x + "-" + y;
		}
		PrinofenLog.log("HttpUploadManager", "tempUrl:" + tempUrl);
		try {
			HttpPost httpPost = new HttpPost(tempUrl);
			PrinofenLog.log("HttpUploadManager",
					"x:" + (y - x) + ",bytelength:" + rangedBytes.length);

			params.applyHeaders(httpPost);
			httpPost.setEntity(new ByteArrayEntity(rangedBytes));

			PrinofenLog.log("HttpUploadManager", "start-httpResponse");
			HttpResponse httpResponse = httpClient.execute(httpPost);

			PrinofenLog.log("HttpUploadManager",
					"statusCode:" + httpResponse.getStatusLine().getStatusCode());

			// The body is parsed whatever the status code, so a non-200 reply reaches mfu only
			// through what parseFileUpload reads from it; a reply that is not XML lands in the
			// XmlPullParserException branch.
			FileUpload fupload = FileUpload.parseFileUpload(httpResponse
					.getEntity().getContent());
			mfu.onUploadPartFinished(fupload);
			PrinofenLog.log("HttpUploadManager", "httpUpload:" + fupload.toString());

		} catch (ClientProtocolException e) {
			PrinofenLog.log("HttpUploadManager", "ClientProtocolException:"
					+ e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} catch (UnknownHostException e) {
			PrinofenLog.log("HttpUploadManager",
					"UnknownHostException:" + e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} catch (SocketException e) {
			PrinofenLog.log("HttpUploadManager",
					"SocketException:" + e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} catch (SocketTimeoutException e) {
			PrinofenLog.log("HttpUploadManager",
					"SocketTimeoutException:" + e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} catch (IOException e) {
			PrinofenLog.log("HttpUploadManager",
					"IOException:" + e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
			retryHandler.retryRequest(e, 0, localContext);
		} catch (IllegalStateException e) {
			PrinofenLog.log("HttpUploadManager", "IllegalStateException:"
					+ e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} catch (XmlPullParserException e) {
			PrinofenLog.log("HttpUploadManager", "XmlPullParserException:"
					+ e.getMessage());
			FileUpload fupload = new FileUpload();
			fupload.setResultcode("-1");
			mfu.onUploadPartFinished(fupload);
		} finally {
			// Closes this call's connections on every path, after mfu has been notified.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
