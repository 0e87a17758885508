/*
 * Collects query parameters and headers in two maps and turns them into a URL query string, a
 * form-field list or request headers. A repeated key replaces the earlier value, and HashMap
 * iteration decides the output order.
 */
package cn.com.prinofen.http.transfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams2 {
	private Map<String, String> queryParams;
	private Map<String, String> headers;

	public RequestParams2() {
		queryParams = new HashMap<String, String>();
		headers = new HashMap<String, String>();
	}

	public void addParam(String key, String value) {
		queryParams.put(key, value);
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * Values are appended unencoded. {a=1, b=2} gives "?a=1&b=2" in whatever order the HashMap
	 * yields, and no params give an empty string, which is why callers test the URL for "?".
	 */
	public String toQueryString() {
		int index = 0;
		StringBuilder queryString = new StringBuilder();
		Set<String> keys = queryParams.keySet();

		for (String key : keys) {
			String value = queryParams.get(key);
			if (index == 0) {
				queryString.append("?" + key + "=" + value);
			} else {
				queryString.append("&" + key + "=" + value);
			}
			index++;
		}
		return new String(queryString);
	}

	public List<NameValuePair> toNameValuePairs() {
		Iterator<String> it = queryParams.keySet().iterator();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		while (it.hasNext()) {
			String key = it.next();
			list.add(new BasicNameValuePair(key, queryParams.get(key)));
		}
		return list;
	}

	public void applyHeaders(HttpUriRequest httpUriRequest) {
		Set<String> keys = headers.keySet();
		for (String key : keys) {
			// addHeader adds rather than replaces, so headers already on the request stay.
			httpUriRequest.addHeader(key, headers.get(key));
		}
	}
}
