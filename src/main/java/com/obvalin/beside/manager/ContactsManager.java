/*
 * Fetches one page of a user's contacts from the server and passes the parsed PersonInfo array to
 * a listener, through a lazily created singleton. With no network it only shows a toast and never
 * calls the listener. A parsed status of 200 with people posts the list to mHandler. A 200 with
 * none calls onFinish(null). Any other status calls onFailed with the status text, and HTTP
 * failures post onFailed with the code.
 */
package com.obvalin.beside.manager;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.Arrays;

import org.apache.http.Header;

/**
 * Fans管理类<br>
 * 获取关注界面数据
 *
 */
public class ContactsManager extends BaseManager{

	private static final String TAG = "ContactsManager";
	
	private static ContactsManager sInstance = null;
	
	public static final ContactsManager getInstance() {
		// Creation happens under a lock on the BroadcastManager class object, so concurrent first
		// calls produce one instance.
		synchronized (BroadcastManager.class) {
			if (sInstance == null) {
				sInstance = new ContactsManager();
			}
		}
		return sInstance;
	}
	
	public void loadDataFromServer(long userId, int type, int page, String placeName, final LoadDataListener<PersonInfo> listener){
	
		if (!NetworkHelpers.isNetworkAvailable(mContext)) {
			ToastUtils.showShortToast(mContext, R.string.toast_no_neetwork);
		} else {
			RequestParams params = new RequestParams();
			// Page, type and userid are sent as decimal strings; placeName is passed as given.
			params.put("page", String.valueOf(page));
			params.put("type", String.valueOf(type));
			params.put("placeName", placeName);
			params.put("userid", String.valueOf(userId));
		
			mHttpClient.executeRequest(HttpUrl.BESIDE_GET_CONTACT_LIST, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.onSuccess(statusCode, headers, content);
					LogSystem.d(TAG, "onSuccess content = " + content);
					final PersonInfoResponse response = new BesideJsonHandler<PersonInfoResponse>(mContext,
							PersonInfoResponse.class).parseToBean(content);
					
					if (response.status == 200) {
						if (response.data != null && response.data.length > 0) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onFinish(Arrays.asList(response.data));
								}
							});
							
						} else {
							// Empty or missing data gives onFinish(null), called directly in the
							// callback rather than posted, as is onFailed just below.
							listener.onFinish(null);
						}
					} else {
						listener.onFailed("" + response.status);
					}
				}
				
				@Override
				public void onFailure(final int statusCode) {
					super.onFailure(statusCode);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onFailed("" + statusCode);
						}
					});
				}
			});
		}
		
	}
	@Override
	public void destory() {
	
	}

}
