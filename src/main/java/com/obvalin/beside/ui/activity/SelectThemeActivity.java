/*
 * Shows a list of themes fetched from the server and filters it as the user types, matching either
 * the name text or its pinyin. The Intent decides both the request parameters and what a tap does:
 * from a topic screen, a tap opens the theme's list screen; otherwise the tapped title is returned
 * to the caller as the result. mTopic holds the full fetched list, while mShownTopic tracks
 * whichever list the adapter was last given, so click positions are resolved against what is on
 * screen.
 */
package com.obvalin.beside.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.ThemeResponse;
import com.obvalin.beside.model.SelectThemeModel;
import com.obvalin.beside.ui.activity.topic.BesideThemeListActivity;
import com.obvalin.beside.ui.adapter.SelectTopicAdapter;
import com.obvalin.beside.ui.view.ClearEditText;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public class SelectThemeActivity extends BaseActivity {

	private static final String TAG = SelectThemeActivity.class.getSimpleName();

	private SelectTopicAdapter mAdapter;

	private ClearEditText mEditText;

	private Context mContext;
	// 汉字转换成拼音的类
	private PinyinHelper mPinyin;

	private String mGroupUri;

	private ArrayList<SelectThemeModel> mTopic = new ArrayList<SelectThemeModel>();

	// The list the adapter currently shows, filtered or not.
	private ArrayList<SelectThemeModel> mShownTopic = mTopic;

	private ListView mTopicList;

	/**
	 * Defaults to true when the extra is absent; it is forwarded to the request and, in topic
	 * mode, to the next screen.
	 */
	private boolean isFromPerson = true;
	
	private LinearLayout selectTopic;
	private TextView selectTopicTitle;
	
	/**
	 * When true, the selection header is hidden and a tap opens BesideThemeListActivity instead of
	 * returning a result.
	 */
	private boolean isFromTopic = false;
	private String mThemeTitle;
	
	public static String FROMTOPIC = "fromTopic";
	public static String THEME_TITLE = "theme_title";
	public static String THEME_ID = "theme_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.beside_activity_select_topic);
		mPinyin = PinyinHelper.getInstance();
		isFromPerson = getIntent().getBooleanExtra(
				"send_broadcast_from_person", true);
		mGroupUri = getIntent().getStringExtra("send_broadcast_group_uri");
		isFromTopic = getIntent().getBooleanExtra(FROMTOPIC, false);
		mThemeTitle = getIntent().getStringExtra(THEME_TITLE);
		initViews();

		getThemeDate();
	}

	private void initViews() {
		requestWindowNoRightTitle();
		setTitle(getResources().getString(R.string.beside_select_topic_title));

		mEditText = (ClearEditText) findViewById(R.id.select_topic_edit);
		mTopicList = (ListView)findViewById(R.id.select_topic_list);
		selectTopic = (LinearLayout) findViewById(R.id.beside_select_topic);
		selectTopicTitle = (TextView) findViewById(R.id.beside_select_topic_title);
		if(isFromTopic){
			selectTopic.setVisibility(View.GONE);
			selectTopicTitle.setVisibility(View.GONE);
		}

		mAdapter = new SelectTopicAdapter(mContext, mTopic);
		mTopicList.setAdapter(mAdapter);

		mTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isFromTopic){
					// Uses mShownTopic, not mTopic, because after filtering the row position
					// indexes the filtered list.
					SelectThemeModel themeModel = mShownTopic.get(position);
					Intent intent = new Intent(SelectThemeActivity.this,BesideThemeListActivity.class);
					intent.putExtra("extra_theme_title", themeModel.title);
					intent.putExtra("extra_theme_id", themeModel.themeid);
					intent.putExtra("send_broadcast_group_uri", mGroupUri);
					intent.putExtra("send_broadcast_from_person", isFromPerson);
					startActivity(intent);
				}else{
					BesideInitUtil.reportWrapper(160400044);
					// Outside topic mode the result is the row's displayed text, read from the
					// view rather than the model.
					TextView topicText = (TextView) view
							.findViewById(R.id.item_select_topic_title);

					Intent intent = new Intent();
					intent.putExtra("result_code_topic_name", topicText.getText()
							.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, so each keystroke reports an event and rebuilds the filtered
				// list.
				BesideInitUtil.reportWrapper(160400045);
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void getThemeDate() {
		themeGeneralAsyncHttpResponseHandler res = new themeGeneralAsyncHttpResponseHandler();
		// The Intent's flags, group uri and theme title all go into the request; the reply arrives
		// in the handler below.
		new GetData(mContext).getThemeGeneralList(isFromPerson, mGroupUri,isFromTopic,mThemeTitle, res);
	}

	private class themeGeneralAsyncHttpResponseHandler extends
			AsyncHttpResponseHandler {
		@Override
		public void onFinish() {

			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);

			BesideJsonHandler<ThemeResponse> handler = new BesideJsonHandler<ThemeResponse>(
					mContext, ThemeResponse.class);
			if (!TextUtils.isEmpty(content)) {
				final ThemeResponse response = handler.parseToBean(content);

				if (response != null && response.status == 200) {
					// A reply with status 200 and data replaces the full list and resets the shown
					// list to it, and the adapter is given the unfiltered list.
					if (response.data != null) {
						mTopic = filledData(Arrays.asList(response.data));
						mShownTopic = mTopic;

						mAdapter.updateListView(mTopic);
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

	}
	
	/**
	 * 隐藏虚拟键盘
	 */
	protected void hideSoftKeyBoard(View v){
		// A null view is ignored; otherwise the keyboard is hidden for that view's window.
		if(v!=null){
		InputMethodManager input = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * 为ListView填充数据
	 */
	private ArrayList<SelectThemeModel> filledData(List<SelectThemeModel> date2) {
		ArrayList<SelectThemeModel> mSortList = new ArrayList<SelectThemeModel>();

		for (SelectThemeModel sortModel : date2) {
			// 汉字转换成拼音
			String pinyin = mPinyin.getPinyins(sortModel.title, "");
			// Changes the model in place, for example "abc" becomes "#abc#". The returned name sees
			// the wrapped title; the pinyin is taken from the original one.
			sortModel.title = "#" + sortModel.title + "#";
			// The sort letter comes from the first pinyin character, uppercased: pinyin beginning
			// with "z" gives "Z", while a first character outside A to Z, such as a digit, gives
			// "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		ArrayList<SelectThemeModel> filterDateList = new ArrayList<SelectThemeModel>();

		// An empty query shows a copy of every theme.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = new ArrayList<SelectThemeModel>(mTopic);
		} else {
			filterDateList.clear();
			for (SelectThemeModel sortModel : mTopic) {
				String name = sortModel.getName();
				// A topic matches when its name contains the typed text or its pinyin, after the
				// leading '#' of the wrapped name, starts with it.
				if (name.indexOf(filterStr.toString()) != -1
						|| mPinyin.getPinyins(name, "").startsWith(
								"#" + filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// Whatever the query, one extra entry titled with the typed text wrapped in '#' is
		// appended last, for example "#ab#" for "ab", or "##" when the box is empty.
		SelectThemeModel st = new SelectThemeModel();
		st.title = "#"+filterStr+"#";
		filterDateList.add(st);
		// The shown list is updated before the adapter so taps on the new rows index the right
		// list.
		mShownTopic = filterDateList;
		mAdapter.updateListView(filterDateList);
	}
}
