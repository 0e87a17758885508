/*
 * Callback base whose methods do nothing. The header-taking onSuccess passes down through
 * onSuccess(int, String) to onSuccess(String), so an override at any level gets the response.
 */
package com.obvalin.beside.http;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {
	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(int statusCode, Header[] headers,
			String response) {
		onSuccess(statusCode,response);
	}
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}
	
	public void onSuccess(String content) {
	}




	public void onFailure(int errorCode){
	}

}
