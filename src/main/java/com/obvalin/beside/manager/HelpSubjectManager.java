/*
 * Keeps the help-page subject list in a singleton and stores the raw server JSON in the
 * help_subject shared preferences. A server reply is parsed into mSubjectDatas, saved as text and
 * posted to the listener on the main looper. The cache getter returns the memory list, or parses
 * the saved text when there is none.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.HelpSubjectResponse;
import com.obvalin.beside.model.HelpSubjectData;
import com.obvalin.beside.utils.HttpUrl;

import java.util.List;

import org.apache.http.Header;

/**
 * 有关帮助页面的全部信息管理类
 * 
 */
public class HelpSubjectManager {

	private static HelpSubjectManager INSTANCE = null;

	public List<HelpSubjectData> mSubjectDatas;

	/**
	 * Static and overwritten by every getInstance call, so save and parsing use the context passed
	 * most recently.
	 */
	private static Context mContext;

	/**
	 * Built once, with the context from the first getInstance call, because that call sets
	 * mContext before constructing.
	 */
	private BesideHttpClient mHttpClient = BesideHttpClient.getClient(mContext);
	/**
	 * Bound to the main looper, so listener calls run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private HelpSubjectManager() {

	}

	/**
	 * 获取HelpSubjectManager实例
	 * 
	 * @param context
	 *            （获取共享数据，建议使用该类对应的应用程序上下文）
	 */
	public static final HelpSubjectManager getInstance(Context context) {
		mContext = context;

		synchronized (HelpSubjectManager.class) {
			if (INSTANCE == null) {
				INSTANCE = new HelpSubjectManager();
			}
		}
		return INSTANCE;
	}

	private void save(String str) {
		SharedPreferences preferences = mContext.getSharedPreferences("help_subject", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("subject", str);
		// commit writes synchronously. The raw reply text is stored, not the parsed list.
		editor.commit();
	}

	// 将json字符串转成相应的列表
	private List<HelpSubjectData> parseJsonString(String str) {
		HelpSubjectResponse response = new BesideJsonHandler<HelpSubjectResponse>(mContext,
				HelpSubjectResponse.class).parseToBean(str);
		// Sets the field even when the list is empty. The return value is then null, but the field
		// keeps the empty list.
		mSubjectDatas = response.data;
		boolean isEmpty = mSubjectDatas.isEmpty();
		return isEmpty ? null : mSubjectDatas;
	}

	/**
	 * 从缓存中获取数据
	 */
	public List<HelpSubjectData> getHelpSubjectFromCache() {

		// A non-null list, even an empty one, is returned without reading the preferences.
		if (mSubjectDatas != null) {
			return mSubjectDatas;
		}

		SharedPreferences preferences = mContext.getSharedPreferences("help_subject", Context.MODE_PRIVATE);
		String content = preferences.getString("subject", "");
		if (TextUtils.isEmpty(content)) {
			return null;
		} else {
			// The return value is ignored and the field is returned, so an empty saved list comes
			// back empty here while the server path gives null.
			parseJsonString(content);
			return mSubjectDatas;
		}
	}

	/**
	 * 从服务器获取数据
	 */
	public void getHelpSubjectFromService(final BaseManager.LoadDataListener<HelpSubjectData> listener) {
		mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_GET_SUBJECT, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {

				final List<HelpSubjectData> datas = parseJsonString(content);
				// The reply text is saved only after parsing has filled mSubjectDatas.
				save(content);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onFinish(datas);
					}
				});
			}

			@Override
			public void onFailure(int code) {
				super.onFailure(code);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onFailed(String.valueOf(code));
					}
				});
			}
		});
	}
}
