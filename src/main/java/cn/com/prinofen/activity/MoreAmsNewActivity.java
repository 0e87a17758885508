/*
 * Shows a two-tab list of activity records held in a content provider, a newest tab ordered by
 * publishTime descending and a second tab ordered by _id ascending, each in its own
 * pull-to-refresh list. onCreate builds the views, registers a content observer and asks the logic
 * layer for fresh data through sendAction. Any change to the provider re-queries both adapters at
 * their current window sizes. Pulling down re-requests data and then shows content, an empty image
 * or a failure image. Pulling up widens one tab's row limit by ten.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ActAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.ActLogic;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AmsDownloadUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PullToRefreshListView;

public class MoreAmsNewActivity extends BaseActivity {

	private static final String fTag = "MoreAmsNewActivity";

	private RadioButton act_new_btn, act_hot_btn;
	private RadioGroup radiogroup;

	private Context mContext;
	private LinearLayout mNadBanner;
	private PullToRefreshListView mNewlistView, mHotlistView;
	RelativeLayout more_ams_layout;
	ImageView more_ams_loading_fail_layout;
	ImageView more_ams_loading_no_layout;
	private ActAdapter actNewAdapter, actHotAdapter;
	private Cursor newCursor, hotCursor;
	private BroadcastReceiver mReceiver;
	/**
	 * Row limits passed to getNewCursor and getHotCursor; each grows by 10 per pull-up and is
	 * clamped to the table's row count.
	 */
	private int newindex = 10, hotindex = 10;// 最新最热初始值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG) {
			DebugLog.log("MoreAmsActivity-->onCreate");
		}
		setContentView(R.layout.layout_ams_more_new);

		// initUI must run before dataListener and getACT, because their callbacks use the adapters
		// and list views it creates.
		mContext = this;

		// 检查当前网络，给出提示
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts
					.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting,
							Toast.LENGTH_SHORT).show();
		}

		AmsDownloadUtil.ensureThread();
		updateTitleUI();

		initUI();
		// 数据监听
		dataListener();
		// If this changes the group's selection, the radio group listener set in initUI fires,
		// which shows the newest list, hides the other and sets plain white and black text
		// colours.
		act_new_btn.setChecked(true);
		// 请求网络获取活动数据
		getACT();

	}

	public void dataListener() {
		// This cursor exists only to carry the observer; startManagingCursor ties its lifetime to
		// the activity.
		Cursor c = getContentResolver().query(ProviderUris.actUri, null, null,
				null, null);
		startManagingCursor(c);
		c.registerContentObserver(new ContentObserver(mHandler) {

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				PrinofenLog.log(fTag, "selfChange =" + selfChange);
				// The refresh is posted to mHandler so both changeCursor calls run through that
				// handler, not inside the observer callback.
				mHandler.post(new Runnable() {
					public void run() {
						// 刷新活动列表
						if (actNewAdapter != null && actHotAdapter != null) {
							actNewAdapter.changeCursor(getNewCursor(newindex));
							actHotAdapter.changeCursor(getHotCursor(hotindex));
						}
					}
				});
			}

		});

	}

	// 初始化控件
	private void initUI() {

		radiogroup = (RadioGroup) findViewById(R.id.radio_group);
		act_new_btn = (RadioButton) findViewById(R.id.act_new_btn);
		act_hot_btn = (RadioButton) findViewById(R.id.act_hot_btn);
		mNewlistView = (PullToRefreshListView) findViewById(R.id.ams_new_listview);
		mHotlistView = (PullToRefreshListView) findViewById(R.id.ams_hot_listview);
		mNadBanner = (LinearLayout) this
				.findViewById(R.id.nad_banner_linearlayout);
		mNadBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BehaviorTally.recordTraceType(160070240, 21);
				PrinofenLog.log("SDK_MORE_ACTIVITY_NADBANNER",
						"SDK_MORE_ACTIVITY_NADBANNER");
			}
		});

		mNewlistView.setFooterEnable(true);
		mNewlistView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onPulldownRefresh() {
						// 更新显示数据
						getACT();
					}

					@Override
					public void onPullupRefresh() {
						// Worked example with 23 rows: the limit goes 10, 20, then 30, which is
						// clamped to 23, and the footer is disabled so no further pull-up is
						// offered.
						if (actNewAdapter != null) {
							newindex = newindex + 10;
							int count = getCount();
							if (newindex >= count) {
								newindex = count;
								mNewlistView.setFooterEnable(false);
							}
							actNewAdapter.changeCursor(getNewCursor(newindex));
						}
						mNewlistView.donePullupRefresh();
					}

				});
		// Both footers start enabled only when the table already holds more rows than the first
		// page of 10; this count is taken once, at setup.
		if (getCount() <= 10) {
			mNewlistView.setFooterEnable(false);
			mHotlistView.setFooterEnable(false);
		} else {
			mNewlistView.setFooterEnable(true);
			mHotlistView.setFooterEnable(true);
		}

		mHotlistView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onPulldownRefresh() {
						// 更新显示数据
						getACT();
					}

					@Override
					public void onPullupRefresh() {
						if (actHotAdapter != null) {
							hotindex = hotindex + 10;
							int count = getCount();
							if (hotindex >= count) {
								hotindex = count;
								mHotlistView.setFooterEnable(false);
							}

							actHotAdapter.changeCursor(getHotCursor(hotindex));
						}

						mHotlistView.donePullupRefresh();
					}

				});

		// 加载失败
		more_ams_loading_fail_layout = (ImageView) findViewById(R.id.more_ams_loading_fail_layout);

		// 加载无数据
		more_ams_loading_no_layout = (ImageView) findViewById(R.id.ams_emptyview);

		more_ams_layout = (RelativeLayout) findViewById(R.id.more_ams_layout);

		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == act_new_btn.getId()) {
							BehaviorTally.recordTraceType(160070199, 21);
							act_new_btn.setTextColor(Color.WHITE);
							act_hot_btn.setTextColor(Color.BLACK);
							mNewlistView.setVisibility(View.VISIBLE);
							mHotlistView.setVisibility(View.GONE);
						} else if (checkedId == act_hot_btn.getId()) {
							BehaviorTally.recordTraceType(160070199, 21);
							act_new_btn.setTextColor(Color.BLACK);
							act_hot_btn.setTextColor(Color.WHITE);
							mNewlistView.setVisibility(View.GONE);
							mHotlistView.setVisibility(View.VISIBLE);
						}

					}
				});

		// These colour state lists replace the text colours set by the checked-change listener
		// until the next tab switch.
		ColorStateList textcolor = getResources().getColorStateList(
				R.drawable.tab_text_color);
		act_new_btn.setTextColor(textcolor);
		act_hot_btn.setTextColor(textcolor);

		act_new_btn.setBackgroundResource(R.drawable.button_bg_emtab_left);
		act_hot_btn.setBackgroundResource(R.drawable.button_bg_emtab_right);

		// Each adapter gets its own cursor from getNewCursor or getHotCursor, which also registers
		// that cursor with the activity.
		actNewAdapter = new ActAdapter(this, getNewCursor(newindex));
		actHotAdapter = new ActAdapter(this, getHotCursor(hotindex));
		AdapterView.OnItemClickListener vListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BehaviorTally.recordTraceType(160070200, 21);
				BehaviorTally.recordTraceView(Long.parseLong("1600300000002002"), 27,
						160090006);

				// Row details are read back from view tags, so the item view must have stored
				// these ids as Strings.
				String imgUrl = (String) view.getTag(R.id.ams_image);
				String startTime = (String) view.getTag(R.id.ams_start_time);
				String endTime = (String) view.getTag(R.id.ams_end_time);
				String actid = (String) view.getTag(R.id.ams_act_id);
				String new_flag = (String) view
						.getTag(R.id.ams_more_item_new_flag);
				// The ams_image tag must be a numeric string, or parseInt throws. A value of 0
				// opens the detail screen with the act id and start-time tag. Any other value
				// opens the browser screen with the end-time tag as the URL extra and the
				// start-time tag as the title.
				if (Integer.parseInt(imgUrl) == 0) {
					startMoreAmsInfoActivity(actid, startTime);
				} else {
					// 否则跳转到browserActivity
					startBrowserActivity(endTime, startTime);
				}

				// 如果是最新活动(标记为1),将数据库中的标记更新为0
				if (new_flag != null && actid != null
						&& "1".equalsIgnoreCase(new_flag.toString())) {
					ContentValues values = new ContentValues();
					values.put("actFlag", "0");
					getContentResolver().update(ProviderUris.actUri,
							values, "_id = ?",
							new String[] { actid.toString() });
				}
			}
		};

		// Integer division runs before the multiply, so the gap is 10 times the whole density
		// factor: 480 dpi / 160 = 3, giving 30 px, while 240 dpi / 160 truncates to 1, giving 10
		// px.
		int listViewItemPadding = getResources().getDisplayMetrics().densityDpi
				/ DisplayMetrics.DENSITY_DEFAULT
				* 10;

		// Each pull-to-refresh wrapper gets a plain ListView with transparent dividers of that
		// height and the shared click listener.
		ListView mListView = new ListView(MoreAmsNewActivity.this);
		mListView.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		mListView.setDividerHeight(listViewItemPadding);
		mListView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mListView.setAdapter(actNewAdapter);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(vListener);
		mNewlistView.setListView(mListView);

		ListView mHotListView = new ListView(MoreAmsNewActivity.this);
		mHotListView.setDivider(getResources().getDrawable(
				android.R.color.transparent));
		mHotListView.setDividerHeight(listViewItemPadding);
		mHotListView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mHotListView.setAdapter(actHotAdapter);
		mHotListView.setVerticalScrollBarEnabled(false);
		mHotListView.setOnItemClickListener(vListener);
		mHotlistView.setListView(mHotListView);

	}

	/**
	 * 请求网络获取活动数据
	 */
	private void getACT() {
		Intent intent = new Intent("cn.com.prinofen.logic.ActLogic.ACTION_GETACT");
		// The callback ends the pull-down animation on both lists, whichever tab started it, then
		// chooses which view to show.
		BaseActivity.ActionCallback listener = new BaseActivity.ActionCallback() {
			public void callback(Intent intent) {

				int responseCode = intent.getIntExtra(
						ActLogic.EXTRA_ACT_RESPONSE_CODE, 0);
				int resultCode = intent.getIntExtra(
						ActLogic.EXTRA_ACT_RESULT_CODE, 0);
				PrinofenLog.log(fTag, "responseCode=" + responseCode
						+ "--resultcode=" + resultCode);

				if (mNewlistView != null)
					mNewlistView.donePulldownRefresh();

				if (mHotlistView != null)
					mHotlistView.donePulldownRefresh();

				// A 200 response, or a 202 with result code 304, counts as success. Either way
				// showError checks the stored rows before deciding what to show.
				if (responseCode == 200
						|| (responseCode == 202 && resultCode == 304)) {
					showError(true);
				} else {
					// 加载失败
					showError(false);
				}
			}
		};
		sendAction(intent, listener);
	}

	/**
	 * Counts every row in the table by querying it all; a null cursor or an exception gives 0, and
	 * the cursor is closed in every case.
	 */
	public int getCount() {

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.actUri, null,
					null, null, null);
			if (null != cursor) {
				return cursor.getCount();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;

	}

	// 显示错误提示
	public void showError(boolean showMode) {

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.actUri, null,
					null, null, null);

			PrinofenLog.log(fTag, "responseCode=" + "showError--------1-------");
			if (cursor == null || cursor.getCount() <= 0) {
				// 没数据
				if (showMode) {
					more_ams_layout.setVisibility(View.GONE);
					PrinofenLog.log(fTag, "responseCode=" + "showError--------3-------");
					more_ams_loading_no_layout.setVisibility(View.VISIBLE);// 暂无内容
					more_ams_loading_fail_layout.setVisibility(View.GONE);// 隐藏网络错误界面
				} else {
					// 刷新失败
					more_ams_layout.setVisibility(View.GONE);
					more_ams_loading_no_layout.setVisibility(View.GONE);
					more_ams_loading_fail_layout.setVisibility(View.VISIBLE);
				}
				return;

			} else {
				more_ams_layout.setVisibility(View.VISIBLE);
				more_ams_loading_fail_layout.setVisibility(View.GONE);
				more_ams_loading_no_layout.setVisibility(View.GONE);
				PrinofenLog.log(fTag, "responseCode=" + "showError--------2-------");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private Cursor getNewCursor(int number) {

		// The row limit is appended to the sort clause, so a number of 20 gives "publishTime desc
		// limit 20".
		String orderBy = "publishTime desc limit " + number;
		// changeCursor closes the adapter's old cursor: the activity must not requery it on restart
		stopManagingCursor(newCursor);
		newCursor = getContentResolver().query(ProviderUris.actUri, null, null,
				null, orderBy);
		// 将游标交给activity管理
		startManagingCursor(newCursor);
		return newCursor;
	}

	private Cursor getHotCursor(int number) {

		// Same scheme as getNewCursor, but ordered by _id ascending, for example "_id asc limit
		// 10".
		String orderBy = "_id asc limit " + number;
		stopManagingCursor(hotCursor);
		hotCursor = getContentResolver().query(ProviderUris.actUri, null, null,
				null, orderBy);
		// 将游标交给activity管理
		startManagingCursor(hotCursor);
		return hotCursor;
	}

	@Override
	protected void onDestroy() {
		mHandler = null;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		super.onDestroy();
		if (DebugLog.DEBUG) {
			DebugLog.log("MoreAmsNewActivity-->onDestroy");
		}

	}

	/**
	 * Uses title helpers and the mTitleViewLeft view inherited from BaseActivity and shows the
	 * left title view.
	 */
	private void updateTitleUI() {
		setTitle(R.string.ams_text_title);
		setTitleDrawable(null);
		mTitleViewLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The urlString and title arguments go out as the URL_IMG and ACTION_TITLE extras.
	 * ACTION_NAVIGATE carries the full-screen browser string resource, with the two flags marking
	 * this screen as the caller.
	 */
	private void startBrowserActivity(String urlString, String title) {
		Intent intent = new Intent();
		intent.setClass(this, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", urlString);
		intent.putExtra(
				"cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
				title);
		intent.putExtra(
				"cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", mContext
						.getString(R.string.activity_brower_full_screen));
		intent.putExtra("from_AmsActivity", true);
		intent.putExtra("action_forward_flag", false);
		startActivity(intent);

	}

	/**
	 * 由activity启动moreAmsInfoActivity
	 */
	public void startMoreAmsInfoActivity(String actid, String actname) {
		Intent intent = new Intent();
		intent.setClass(MoreAmsNewActivity.this, MoreAmsInfoActivity.class);
		intent.putExtra("actid", actid);
		intent.putExtra("actname", actname);
		startActivity(intent);

	}

	@Override
	protected void onTitleBackPressed() {
		BehaviorTally.recordTraceType(160070240, 21);
		PrinofenLog.log("SDK_MORE_ACTIVITY_NADBANNER",
				"SDK_MORE_ACTIVITY_NADBANNER--");
		super.onTitleBackPressed();
	}

}
