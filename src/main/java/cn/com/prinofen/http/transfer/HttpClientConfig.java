/*
 * Fills an HttpClient 4.x parameter set and scheme registry that the caller passes in:
 * configureParams sets pool limits and timeouts, and registerSchemes maps http and https to their
 * socket factories and default ports; the class keeps no per-instance state.
 */
package cn.com.prinofen.http.transfer;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 用来对HttpClient工作方式进行配置的类
 */
public class HttpClientConfig {

	private static int maxConnectionsPerRoute = 10;
	/**
	 * One value, 180000 ms (three minutes), serves as the wait for a pooled connection, the socket
	 * read timeout and the connect timeout.
	 */
	private static int timeoutMillis = 180000;
	
	// 用来设置网络连接相关的参数，比如连接超时和Socket超时以及连接池的最大连接数等
    public void configureParams(final HttpParams params) {
		ConnManagerParams.setTimeout(params, timeoutMillis);
		//设置每个路由的最大连接
		ConnManagerParams.setMaxConnectionsPerRoute(params, 
				new ConnPerRouteBean(maxConnectionsPerRoute));
		//设置最大连接数
		ConnManagerParams.setMaxTotalConnections(params, 10);
		
		//设置连接超时和 Socket 超时
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
    }
    
    // 注册HTTP和HTTPS的套接字工厂
    public void registerSchemes(final SchemeRegistry schemeRegistry) {
    	Scheme httpScheme = new Scheme("http", 
    			PlainSocketFactory.getSocketFactory(), 80);
		Scheme httpsScheme = new Scheme("https", 
				SSLSocketFactory.getSocketFactory(), 443);
		schemeRegistry.register(httpScheme);
        schemeRegistry.register(httpsScheme);
    }
}
