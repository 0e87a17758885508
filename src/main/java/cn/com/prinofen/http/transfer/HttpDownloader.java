/*
 * Downloads one byte span of a remote file over HTTP GET and writes it into a local file at the
 * same offset, on behalf of a MultiThreadFileTransfer that splits the transfer into parts. Each
 * call builds its own client from HttpClientFactory, appends the span as a range query parameter,
 * streams the body into the file and reports a FileDownload result code through
 * onDownloadPartFinished, then shuts down that client's connection manager.
 */
package cn.com.prinofen.http.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.concurrent.transfer.MultiThreadFileTransfer;
import cn.com.prinofen.parse.xml.contacts.FileDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpDownloader {
	private String baseUrl;

	public HttpDownloader(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * x is the file offset where writing starts and y-x is the most bytes read; the outcome
	 * reaches fileDownload as "200", as the HTTP status for any other code, or as "-1" for a
	 * caught exception.
	 */
	public void downloadRange(long x, final long y,
			final MultiThreadFileTransfer fileDownload, final File module,
			RequestParams2 requestParams, final long TOTAL) {

		DefaultHttpClient httpClient = HttpClientFactory.create();
		SyncBasicHttpContext localContext = new SyncBasicHttpContext(
				new BasicHttpContext());
		HttpRetryHandler retryHandler = (HttpRetryHandler) httpClient
				.getHttpRequestRetryHandler();

		// If the encoded params already opened a query, the span joins with "&"; otherwise it
		// opens one. Params {id=5} and span 0..1024 give base?id=5&range=0-1024, and no params
		// give base?range=0-1024.
		String tempUrl = baseUrl + requestParams.toQueryString();
		if (tempUrl.contains("?")) {
			tempUrl = tempUrl + "&range=" + x + "-" + y;
		} else {
			tempUrl = tempUrl + "?range=" + x + "-" + y;
		}
		PrinofenLog.log("HttpDownloadManager", "tempUrl:" + tempUrl);
		try {
			HttpGet httpGet = new HttpGet(tempUrl);
			requestParams.applyHeaders(httpGet);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			PrinofenLog.log("HttpDownloadManager", "statusCode:"
					+ httpResponse.getStatusLine().getStatusCode());

			// controlled non-200 return code.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 将获取到的数据写入到相对应的module中 */
				int x_y = (int) (y - x);
				// The buffer holds the whole span, so the span must fit in an int; x=1000, y=2000
				// gives 1000 bytes written to offsets 1000 through 1999.
				byte[] result = new byte[x_y];
				int len = 0;
				int index = 0;

				PrinofenLog.log("HttpDownloadManager", "pos:" + x);
				// "rwd" makes each content write reach the storage device before returning, and
				// opening does not truncate, so parts written by other calls stay in place.
				RandomAccessFile data = new RandomAccessFile(module, "rwd");
				try {
					data.seek(x);
					InputStream inputStream = httpResponse.getEntity().getContent();
					// Reading stops once the span is full or the stream ends, so extra bytes from
					// the server are left unread and a short stream still yields "200".
					while (index < x_y
							&& (len = inputStream.read(result, index, x_y - index)) != -1) {
						data.write(result, index, len);
						index += len;
					}
					PrinofenLog.log("HttpDownloadManager", "len:" + len + ",index:"
							+ index);
					PrinofenLog.log("HttpDownloadManager", "length:" + data.length());
				} finally {
					data.close();
				}
				FileDownload fdown = new FileDownload();
				fdown.setResultcode("200");
				fileDownload.onDownloadPartFinished(fdown);
				return;
			} else {
				FileDownload fdown = new FileDownload();
				fdown.setResultcode(String.valueOf(httpResponse
						.getStatusLine().getStatusCode()));
				fileDownload.onDownloadPartFinished(fdown);
			}
		} catch (UnknownHostException e) {
			PrinofenLog.log("HttpDownloadManager",
					"UnknownHostException:" + e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
		} catch (SocketException e) {
			PrinofenLog.log("HttpDownloadManager",
					"SocketException:" + e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
		} catch (SocketTimeoutException e) {
			PrinofenLog.log("HttpDownloadManager",
					"SocketTimeoutException:" + e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
		} catch (IOException e) {
			PrinofenLog.log("HttpDownloadManager",
					"IOException:" + e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
			retryHandler.retryRequest(e, 0, localContext);
		} catch (NullPointerException e) {
			PrinofenLog.log("HttpDownloadManager", "NullPointerException:"
					+ e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
			retryHandler.retryRequest(new IOException("NPE in HttpClient"
					+ e.getMessage()), 0, localContext);
		} catch (IllegalStateException e) {
			PrinofenLog.log("HttpDownloadManager", "IllegalStateException:"
					+ e.getMessage());
			FileDownload fdown = new FileDownload();
			fdown.setResultcode("-1");
			fileDownload.onDownloadPartFinished(fdown);
		} finally {
			// Runs on every path, including the early return, closing this call's pooled
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

	}

}
