/*
 * Sends one GET or POST request with a fresh client and wraps the outcome in an HttpResult holding
 * either the response or the exception. executeRequest picks the method, calls executeGet or
 * executePost, and loops on general I/O failures and NullPointerExceptions, asking the client's
 * HttpRetryHandler whether to try again and passing it a count that grows by one with each failed
 * attempt.
 */
package cn.com.prinofen.http.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.network.http.result.HttpResult;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpMethodManager {
	public enum HttpMethod {
		Get, Post, Put
	}

	public HttpResponse executeGet(String URI,
			DefaultHttpClient defaultHttpClient, RequestParams2 requestParams)
			throws URISyntaxException, IOException {
		// The params are appended as a query string starting with "?", so the URI passed in must
		// not already carry a query.
		URI = URI + requestParams.toQueryString();
		PrinofenLog.log("HttpMethodManager", "uri:" + URI);
		HttpGet httpGet = new HttpGet(URI);
		requestParams.applyHeaders(httpGet);
		return execute(defaultHttpClient, httpGet);
	}

	public HttpResponse executePost(String path,
			DefaultHttpClient defaultHttpClient, RequestParams2 requestParams)
			throws IOException, URISyntaxException {
		// The given path is placed on a fixed http host at port 8080; the params travel as a UTF-8
		// form body, not in the URL.
		java.net.URI uri = URIUtils
				.createURI("http", "192.168.0.123", 8080, path, null, null);
		// 使用NameValuePair来保存要传递的Post参数
		List<NameValuePair> params = requestParams.toNameValuePairs();
		// 将参数按UTF-8编码成表单格式
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		// Chunked transfer sends the form without a Content-Length header.
		entity.setChunked(true);
		HttpEntityEnclosingRequest enclosingRequest = new HttpPost(uri);
		enclosingRequest.setEntity(entity);
		return execute(defaultHttpClient, (HttpUriRequest) enclosingRequest);
	}

	private HttpResponse execute(DefaultHttpClient defaultHttpClient,
			HttpUriRequest httpUriRequest) throws IOException {
		return defaultHttpClient.execute(httpUriRequest);
	}

	public HttpResult executeRequest(String URI, HttpMethod httpMethod,
			RequestParams2 requestParams) {
		DefaultHttpClient defaultHttpClient = HttpClientFactory.create();
		SyncBasicHttpContext localContext = new SyncBasicHttpContext(
				new BasicHttpContext());
		// The cast requires HttpClientFactory to install an HttpRetryHandler on the client.
		HttpRetryHandler retryHandler = (HttpRetryHandler) defaultHttpClient
				.getHttpRequestRetryHandler();
		HttpResult httpResult = new HttpResult();
		httpResult.response = null;
		// This is the count the handler compares with its maxRetries. For a GET with maxRetries 2,
		// failures counted 0, 1 and 2 may retry, and the fourth failure, counted 3, ends the loop.
		int rediectCount = 0;
		while (true) {
			try {
				HttpResponse httpResponse = null;
				switch (httpMethod) {
				case Get:
					// 表示进入GET方式的请求
					httpResponse = executeGet(URI, defaultHttpClient,
							requestParams);
					break;
				case Post:
					// 表示进入POST方式的请求
					httpResponse = executePost(URI, defaultHttpClient,
							requestParams);
					break;
				// Put sends nothing and returns a result whose response and exception are both
				// null.
				case Put:
					break;
				}
				httpResult.exception = null;
				httpResult.response = httpResponse;
			} catch (URISyntaxException e) {
				httpResult.exception = e;
				httpResult.response = null;
			} catch (UnknownHostException e) {
				httpResult.exception = e;
				httpResult.response = null;
			} catch (SocketException e) {
				httpResult.exception = e;
				httpResult.response = null;
			} catch (SocketTimeoutException e) {
				httpResult.exception = e;
				httpResult.response = null;
			} catch (IOException e) {
				// 会有若干次的尝试
				boolean retry = retryHandler.retryRequest(e, rediectCount, localContext);
				// Other IOExceptions go round the loop and resend the request while the handler
				// allows it; NPEs always do. The handler sleeps 1.5 s first when it allows a retry.
				httpResult.exception = e;
				httpResult.response = null;
				rediectCount++;
				if (retry) {
					continue;
				}
			} catch (NullPointerException e) {
				retryHandler.retryRequest(new IOException("NPE in HttpClient"
						+ e.getMessage()), rediectCount, localContext);
				rediectCount++;
				// A NullPointerException never sets httpResult, and the loop continues whatever
				// the handler answers.
				continue;
			}
			return httpResult;
		}
	}
}
