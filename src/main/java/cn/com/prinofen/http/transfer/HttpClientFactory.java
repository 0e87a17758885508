package cn.com.prinofen.http.transfer;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HttpClient of the transfers: a pooled connection manager set up by HttpClientConfig,
 * with an HttpRetryHandler that the transfers ask whether a failed request may be sent again.
 */
public class HttpClientFactory {

	/** How often a failed request is sent again. */
	private static final int MAX_RETRIES = 3;

	public static DefaultHttpClient create() {
		HttpClientConfig config = new HttpClientConfig();
		HttpParams params = new BasicHttpParams();
		config.configureParams(params);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		config.registerSchemes(schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, schemeRegistry), params);
		client.setHttpRequestRetryHandler(new HttpRetryHandler(MAX_RETRIES));
		return client;
	}
}
