/*
 * Shows the user's groups from the local group content provider in a pull-to-refresh list, with a
 * header holding a search box and an initially hidden home-network entry. Every query (the first
 * load, the broadcast-driven requery and the keyword search) goes through PgAsyncQueryHandler. Its
 * first result creates PgGroupListAdapter, and later results swap that adapter's cursor. Tapping a
 * row opens the group conversation, or, for status 4, offers a join request whose result code
 * becomes a toast or a VIP dialog. A title-bar button opens a full-screen popup menu. The flags
 * mFlag and mActivityVisible decide which home-network results this screen handles.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PgGroupListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.common.biz.query.SearchOptions;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.HomeNetworkUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VipOpenUtil;
import cn.com.prinofen.view.GuidePopupWindow;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the click listener for the header and popup-menu buttons, the cursor-change listener of
 * the adapter, and the row-click listener of the list.
 */
public class PGroupListActivity extends BaseActivity implements
		View.OnClickListener, PgGroupListAdapter.OnCursorChangedListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "PGroupListActivity";

	protected EditText mEditTextSearch;
	private Button mButtonSearch;
	private Button mButtonClearSearch;
	private ImageView mAudioSearch;

	private PgGroupListAdapter mAdapter;
	private PgAsyncQueryHandler mAsyncQueryHandler;
	private PullDownRefreshListView mListView;

	private View mHeaderView;
	private View mHeaderViewSearchbox;

	private View mHeaderViewHomenetwork;
	private View mHeaderViewPgDgGroup;
	private View mHeaderViewMessage;
	private View mHeaderViewPublicPlatform;
	String nickName;
	private PopupWindow guidePopupWindow;

	private LinearLayout menuView;
	private Animation bgAnim;
	private Animation menuAnim;
	private PopupWindow popupWindow;
	private View popupBackground;

	ProgressDialogF progressDialog;
	/**
	 * True only between onResume and onPause; the home-network result receiver ignores results
	 * while this is false.
	 */
	private boolean mActivityVisible = false;
	/**
	 * Starts true, is set false by gotoHomenetwork and set back to true in onResume. The receiver
	 * built in initAction acts only while it is false, so it handles results only for a
	 * home-network open started from this screen. requestHomeNetWorkData runs only while it is
	 * true.
	 */
	private boolean mFlag = true;

	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;

	TimeoutManager timeManager;

	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	private static final int AUDIO_TO_TEXT_FINISH = 0;

	/**
	 * Calls onTitlRightPressed on the main thread; onQueryComplete posts to it with zero delay, so
	 * it runs after the query callback has returned.
	 */
	Handler menuDelayShow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onTitlRightPressed();
		}
	};

	private Handler mHandler;
	/**
	 * While true, text changes neither swap the clear and microphone buttons nor run a search; the
	 * clear button resets it and re-enables the search box.
	 */
	private boolean mIsAudioRecognizing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupListActivity-->onCreate");
		}
		setContentView(R.layout.activity_pggroup_list);

		doInitView();
		doInit();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE");
		intentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
		mHomeNetWorkReceiver = new HomeNetWorkReceiver();
		AppReceivers.register(this, mHomeNetWorkReceiver, intentFilter);

		// This receiver listens for the same group-info action as mHomeNetWorkReceiver, so one
		// broadcast triggers both the full requery and the search-or-finish logic below.
		mRefreshReceiver = new RefreshGroupListReceiver();
		AppReceivers.register(this, mRefreshReceiver, new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO"));

		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.progress_loading_waiting);
		// Any key on the loading dialog sets skipNextResult so the pending home-network result is
		// dropped. Returning false still lets the dialog process the key itself, for example to
		// cancel on back.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				HomeNetworkUtil.skipNextResult = true;
				return false;
			}
		});

		mTimeOutToastManger = new HomeNetworkUtil.RequestTimeoutGuard(this, new Handler(),
				progressDialog);

		initAction();

		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();

		// TextWatch
		TextWatcher watch = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-blank text shows the clear button and hides the microphone; blank text does
				// the reverse. Both branches keep the three group-type header entries hidden.
				if (!mIsAudioRecognizing) {
					final String searchContent = s.toString().trim();

					if (searchContent.length() > 0) {

						mHeaderViewMessage.setVisibility(View.GONE);
						mHeaderViewPublicPlatform.setVisibility(View.GONE);
						mButtonClearSearch.setVisibility(View.VISIBLE);
						mAudioSearch.setVisibility(View.GONE);
						mHeaderViewPgDgGroup.setVisibility(View.GONE);

					} else {
						mHeaderViewMessage.setVisibility(View.GONE);
						mHeaderViewPublicPlatform.setVisibility(View.GONE);
						mButtonClearSearch.setVisibility(View.GONE);
						mAudioSearch.setVisibility(View.VISIBLE);
						mHeaderViewPgDgGroup.setVisibility(View.GONE);

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					mListView.onRefreshComplete();
					mListView.setisRefreshable(true);
				} else {
					if (!mIsAudioRecognizing) {
						searchPg();
					}
					if (s.toString().length() <= 0) {
						mEditTextSearch.setHint(R.string.hint_search);
						mListView.setisRefreshable(true);
					} else {
						mListView.onRefreshComplete();
						mListView.setisRefreshable(false);
					}

				}
			}
		};
		mEditTextSearch.addTextChangedListener(watch);

		mEditTextSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						return false;
					}
				});
		mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mEditTextSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Moves a voice-search result onto the UI thread. setText fires the TextWatcher, which
		// runs the search, and the buttons are then switched as for typed text.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AUDIO_TO_TEXT_FINISH: {

					String content = null;

					if (msg.obj != null) {
						content = (String) msg.obj;
					}

					mEditTextSearch.setText(content);

					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				}
					break;
				default:
					break;

				}
			}

		};

		mListView.setTimeViewVisible();
		// Touching the list drops focus from the search box and hides the keyboard. Returning
		// false leaves scrolling and row clicks to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				// 当在列表处按下的时候，隐藏键盘
				NetworkUtil.hideKeyboard(PGroupListActivity.this, null);
				return false;
			}
		});

		mListView
				.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {

					// Without a network the refresh animation stops at once. Otherwise the group
					// list is requested, and the animation is stopped later by
					// RefreshGroupListReceiver when the group-info broadcast arrives.
					@Override
					public void onRefresh() {
						if (NetworkUtil.isNetworkConnected(PGroupListActivity.this)) {
							onRefreshPgroupListData();
						} else {
							mListView.onRefreshComplete();
						}
					}
				});

		mListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// State 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL: images
						// load only once scrolling stops, and the first finger scroll clears the
						// adapter's first-show flag.
						if (mAdapter != null) {
							if (scrollState == 0) {
								mAdapter.loadImage();
							} else if (scrollState == 1) {
								mAdapter.setIsFirstShow(false);
							}
						}
					}

					@Override
					public void onScroll(AbsListView listview,
							int firstVisateItem, int arg2, int arg3) {

					}

				});

		getGroupCategray();

	}

	/**
	 * Sends the group-list request with no extras, unlike the popup's search item, which adds the
	 * create-group-name extra.
	 */
	private void onRefreshPgroupListData() {
		final Intent intent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST");
		sendAction(intent);
	}
	
	private RefreshGroupListReceiver mRefreshReceiver;

	private HomeNetworkUtil.RequestTimeoutGuard mTimeOutToastManger;

	private BroadcastReceiver mHomeNetWorkReceiver;

	/**
	 * With search text present, reruns the keyword search so refreshed rows still match it, and
	 * keeps pulling disabled. With an empty box it only ends the refresh animation and leaves the
	 * new rows to the requery started by HomeNetWorkReceiver.
	 */
	class RefreshGroupListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            final String searchContent =mEditTextSearch.getText().toString();
			
            if(searchContent != null && searchContent.length() > 0 ) {
            	searchPg();
				mListView.onRefreshComplete();
        		mListView.setisRefreshable(false);
            }
            else {
            	 mListView.onRefreshComplete();
            }
		}	
	}

	/**
	 * The filter and receiver are built lazily behind null checks and then registered. List and
	 * detail results are passed to HomeNetworkUtil only when mFlag is false and the screen is
	 * visible, together with the progress dialog and timeout guard they update.
	 */
	private void initAction() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
		}

		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST".equals(action)) {
						if (!mFlag) {
							if (mActivityVisible) {
								HomeNetworkUtil.handleVNetListResult(
										PGroupListActivity.this, intent,
										progressDialog, mTimeOutToastManger);
							}
						}
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL"
							.equals(action)) {
						if (!mFlag) {
							if (mActivityVisible) {
								HomeNetworkUtil.handleVNetDetailResult(
										PGroupListActivity.this, intent,
										progressDialog, mTimeOutToastManger);
							}
						}
					}

				}
			};
		}
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}

	/**
	 * A database-refresh broadcast reveals the home-network header entry. A group-info broadcast
	 * reloads the full group list through reQuery.
	 */
	class HomeNetWorkReceiver extends BroadcastReceiver {
		BroadcastReceiver mbroadcastReceiver;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE")) {
				mHeaderViewHomenetwork.setVisibility(View.VISIBLE);
			} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO".equals(intent
					.getAction())) {
				reQuery();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityVisible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupListActivity-->onResume");
		}
		mActivityVisible = true;
		// Resetting here means home-network results arriving after the user returns are no longer
		// handled by the receiver in initAction.
		mFlag = true;
	}

	/**
	 * 获取群分类列表
	 */
	private void getGroupCategray() {
		Intent intent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_CATEGORY");
		sendAction(intent);
	}

	private synchronized void searchPg() {
		searchGroupContent();
	}

	/**
	 * 初始化视图
	 */
	private void doInitView() {

		setTitle(R.string.activity_pg_list_title);

		mListView = (PullDownRefreshListView) findViewById(R.id.listview_pggroup);
		mListView.setOnItemClickListener(this);

		mHeaderView = getLayoutInflater().inflate(
				R.layout.widget_contact_header_view, null);
		mHeaderViewSearchbox = mHeaderView
				.findViewById(R.id.item_header_view_search);
		mHeaderTab = mHeaderView.findViewById(R.id.group_four_tab);
		mHeaderViewPgDgGroup = mHeaderView
				.findViewById(R.id.group_friends);
		mHeaderViewMessage = mHeaderView
				.findViewById(R.id.group_disscuse_friends);
		mHeaderViewPublicPlatform = mHeaderView
				.findViewById(R.id.public_friends);
		mHeaderViewPgDgGroup.setVisibility(View.GONE);
		mHeaderViewMessage.setVisibility(View.GONE);
		mHeaderViewPublicPlatform.setVisibility(View.GONE);
		mHeaderTab.setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.friend_from_friends).setVisibility(
				View.GONE);

		mEditTextSearch = (EditText) mHeaderViewSearchbox
				.findViewById(R.id.edittext_search_search);
		mEditTextSearch.setHint(R.string.hint_search);
		mButtonClearSearch = (Button) mHeaderViewSearchbox
				.findViewById(R.id.button_clear_search);
		mAudioSearch = (ImageView) mHeaderViewSearchbox
				.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);

		mHeaderView.findViewById(R.id.group_four_tab).setVisibility(View.GONE);
		mHeaderViewHomenetwork = mHeaderView
				.findViewById(R.id.item_header_view_homenetwork);
		mHeaderViewHomenetwork.setOnClickListener(this);
		homenetworkIcon = ((ImageView) mHeaderViewHomenetwork
				.findViewById(R.id.imageview_contact_avatar));

		TextView textViewNickName = ((TextView) mHeaderViewHomenetwork
				.findViewById(R.id.textview_nick_name));

		viewLayer = mHeaderViewHomenetwork.findViewById(R.id.view_layer);
		// The overlay layer on the home-network entry opens home network directly, by the same
		// path as a click on the entry itself.
		viewLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHomenetwork();
			}
		});

		homenetworkIcon.setImageResource(R.drawable.more_home_work);

		textViewNickName.setText(R.string.activity_more_self_home_net);

		// Stays hidden until the database-refresh broadcast arrives or setHeaderViewVisibility
		// finds both statuses open.
		mHeaderViewHomenetwork.setVisibility(View.GONE);
		// Runs while mFlag still holds its initial true value, so the region lookup always happens
		// on creation.
		requestHomeNetWorkData();

		mListView.addHeaderView(mHeaderView);

		createPoupWindow();
	}

	/**
	 * 初始化数据
	 */
	private void doInit() {

		final String PROJECTION[] = { "_id", "name",
				"identity", "msg_receive_policy", "uri",
				"name", "version",
				"group_id", "portrait_crc" };

		mAsyncQueryHandler = new PgAsyncQueryHandler(getContentResolver());

		mAsyncQueryHandler
				.startQuery(
						0,
						null,
						ProviderUris.GROUP_URI,
						PROJECTION,
						"identity <> 5 and group_id <> ''", null,
						null);

	}

	private class PgAsyncQueryHandler extends AsyncQueryHandler {
		public PgAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);

			if (mAdapter == null) {
				mAdapter = new PgGroupListAdapter(PGroupListActivity.this,
						cursor, mListView, PGroupListActivity.this);
				mAdapter.setOnCursorChangedListener(PGroupListActivity.this);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.changeCursor(cursor);
			}

			if (cursor.getCount() <= 0
					&& TextUtils.isEmpty(mEditTextSearch.getText())) {
				if (mAdapter != null) {
					if (mAdapter.getCount() == 0) {
						menuDelayShow.sendEmptyMessageDelayed(0, 0);
					}
				}
			}
		}
	}

	/**
	 * Same selection as doInit, creating the handler if needed. It always reloads the full list,
	 * even when search text is present; RefreshGroupListReceiver reacts to the same broadcast by
	 * rerunning the search.
	 */
	private void reQuery() {
		final String PROJECTION[] = { "_id", "name",
				"identity", "msg_receive_policy", "uri",
				"name", "version",
				"group_id", "portrait_crc" };

		if (mAsyncQueryHandler == null) {
			mAsyncQueryHandler = new PgAsyncQueryHandler(getContentResolver());
		}

		mAsyncQueryHandler
				.startQuery(
						0,
						null,
						ProviderUris.GROUP_URI,
						PROJECTION,
						"identity <> 5 and group_id <> ''", null,
						null);
	}

	private void showGuide(View item) {

		// The stored flag is set right after the guide is shown, so it appears at most once for
		// this store. The x offset is twice the anchor's width, for example 96 for a 48-pixel
		// item.
		if (!PrinofenConfig.GlobalShareStore.getBoolean2(
				"IS_SHOWED_INTERNAL_GUIDE_VIEW_PGROUPLIST", false)) {
			Animation anim = new AlphaAnimation(0f, 0f);
			anim.setDuration(300);
			guidePopupWindow = GuidePopupWindow.showGuidePopViewLocation2(
					R.drawable.pgroup_list_more, getWindow().getDecorView(),
					item.getWidth() * 2, 0, anim);

			PrinofenConfig.GlobalShareStore.putBoolean(
					"IS_SHOWED_INTERNAL_GUIDE_VIEW_PGROUPLIST", true);
		}
	}

	/**
	 * The popup is full-screen and focusable. A background drawable must be set, even an empty
	 * BitmapDrawable, for outside touches and back to dismiss a PopupWindow on older Android
	 * versions.
	 */
	private void createPoupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) inflater.inflate(
				R.layout.dialog_popmenu_pglist, null, true);
		popupBackground = popupView.findViewById(R.id.popwindow_bg);
		menuView = (LinearLayout) popupView.findViewById(R.id.item_layout);
		bgAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_bg_enter_anim);
		menuAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_enter_anim);
		popupWindow = new PopupWindow(popupView,
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
		setPopViewEvent(popupView);
	}

	private void setPopViewEvent(ViewGroup popupView) {
		popupView.findViewById(R.id.pglist_create_pgroup).setOnClickListener(
				this);
		popupView.findViewById(R.id.pglist_search_pgroup).setOnClickListener(
				this);

		popupView.findViewById(R.id.pglist_quick_create_pgroup)
				.setOnClickListener(this);
		popupView.findViewById(R.id.pglist_quick_add_pgroup)
				.setOnClickListener(this);

		// the title's menu button, which names itself over its picture
		Button more = (Button) getLayoutInflater().inflate(R.layout.widget_title_right_button_of_view, null);
		more.setText(R.string.message_more);
		more.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup height is the root height minus the title bar, so the menu covers
				// exactly the area below the title. For example, a 1280-pixel root and a 96-pixel
				// title bar give 1184.
				View content = findViewById(R.id.pgroup_list_layout);
				View rootView = (View) content.getParent();
				int screenHeight = rootView.getHeight();
				popupWindow
						.setHeight(screenHeight - mTitleBarView.getHeight());
				setShowPopupAnim();
				popupWindow.showAsDropDown(mTitleBarView, 0, 0);
				popupWindow.update();

				NetworkUtil.hideKeyboard(PGroupListActivity.this,
						mEditTextSearch);

				BehaviorTally.recordTrace(160040127);

				if (popupWindow.isShowing()) {
				}
			}
		});
		RelativeLayout popupLayout = (RelativeLayout) popupView
				.findViewById(R.id.popwindow_layout);
		// Tapping the dimmed area outside the menu items closes the menu and any guide overlay.
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.dismissIfShowing(popupWindow);
				dismissGuidePopWindow();
			}
		});

		// 把三点图标加入Title
		requestWindowTitle(true, more);
	}

	private void dismissGuidePopWindow() {
		if (guidePopupWindow != null) {
			guidePopupWindow.dismiss();
			guidePopupWindow = null;
		}
	}

	/**
	 * Only the menu slide-in animation is started; the background animation is loaded but only
	 * checked here.
	 */
	private void setShowPopupAnim() {
		if (popupBackground != null && menuView != null && bgAnim != null
				&& menuAnim != null) {
			menuView.startAnimation(menuAnim);
		}
	}

	/**
	 * Only a RESULT_OK voice result with non-empty text is used. It is routed through mHandler as
	 * AUDIO_TO_TEXT_FINISH instead of being written to the box directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT: {
			if (RESULT_OK == resultCode) {
				if (null != data) {
					String content = data
							.getStringExtra("audio_search_result");

					if (!TextUtils.isEmpty(content)) {
						Message msg = mHandler.obtainMessage();

						msg.obj = content;
						msg.what = AUDIO_TO_TEXT_FINISH;
						mHandler.sendMessage(msg);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Group rows carry all four tags. The header view carries none and is ignored here.
		Object statusTag = view.getTag(R.id.tag_pg_status);
		if (statusTag == null) {
			return;
		}
		String uri = (String) view.getTag(R.id.tag_pg_uri);
		String version = (String) view.getTag(R.id.tag_pg_version);
		// Kept in a field so showJoinResult can put the group name into its toasts.
		nickName = (String) view.getTag(R.id.tag_pg_nickname);
		int status = (Integer) statusTag;
		// verifyGroup returns false for status 4 after offering the join dialog, so the
		// conversation opens only for other statuses.
		if (verifyGroup(uri, nickName, version, status)) {
			BehaviorTally.recordTrace(160040158);
			Intent intent;
			intent = new Intent(this, PGroupConversationActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
			intent.putExtra("CONVERSATION_ISNEEDBACK", true);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (guidePopupWindow != null) {
				dismissGuidePopWindow();
				return res;
			} else {
				if (popupWindow != null && popupWindow.isShowing()) {
					PopupUtil.dismissIfShowing(popupWindow);
					return res;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Clearing the text fires the TextWatcher, which reruns the search with an empty keyword
		// and re-enables pull-to-refresh.
		case R.id.button_clear_search: {
			if (mIsAudioRecognizing) {
				mIsAudioRecognizing = false;
				mEditTextSearch.setEnabled(true);
			}
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_search);
		}
			break;
		case R.id.view_layer:
			BehaviorTally.recordTrace(160040159);

			String uri = (String) view.getTag(R.id.tag_pg_uri);
			Intent intent = new Intent(this, PGroupInfoActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
			startActivity(intent);

			break;
		case R.id.imageview_audio_search:
			if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
				startActivityForResult(new Intent(this,
						AudioToTextDialogActivity.class),
						REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				DialogToasts
						.makeToast(
								getApplicationContext(),
								R.string.activity_conversation_audio_to_text_nonetwork,
								Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.pglist_create_pgroup:
			PopupUtil.dismissIfShowing(popupWindow);
			BehaviorTally.recordTrace(160040128);

			startActivity(new Intent(this, PGroupCreateActivity.class));
			break;
		case R.id.pglist_search_pgroup:

			// Requests the group list with the create-group-name extra set to "0" before opening
			// the search screen.
			final Intent refresh = new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST");
			refresh.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", "0");
			sendAction(refresh);

			PopupUtil.dismissIfShowing(popupWindow);
			startActivity(new Intent(this, PGroupSearchListActivity.class));
			BehaviorTally.recordTrace(160040203);

			break;

		case R.id.pglist_quick_create_pgroup:
			BehaviorTally.recordTrace(160040257);
			PopupUtil.dismissIfShowing(popupWindow);
			startActivity(new Intent(this, PGFEOGroupInfoActivity.class));
			break;

		case R.id.pglist_quick_add_pgroup:
			BehaviorTally.recordTraceType(160040280, 21);
			PopupUtil.dismissIfShowing(popupWindow);
			startActivity(new Intent(this, PGFEOGroupJoinActivity.class));
			break;
		case R.id.item_header_view_homenetwork:
			BehaviorTally.recordTrace(160040205);
			gotoHomenetwork();
			break;
		}
	}

	/**
	 * Clearing mFlag lets the receiver in initAction process the list and detail results this open
	 * triggers, until onResume sets it again.
	 */
	private void gotoHomenetwork() {
		mFlag = false;
		HomeNetworkUtil.openHomeNetwork(this, progressDialog,
				TAG, mTimeOutToastManger);
	}

	/**
	 * 根据群状态判断能否直接进入该群，未加入时提示申请加入。
	 * 
	 * @param uri
	 *            需要进入的群 uri
	 * @param nickName
	 *            需要进入的群名字
	 * @param version
	 *            需要进入的群版本
	 * @param status
	 *            需要进入的群状态
	 */
	private boolean verifyGroup(final String uri, final String nickName, final String version,
			final int status) {
		boolean res = true;
		if (4 == status) {
			res = false;
			new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(R.string.activity_pg_list_join_tip)
					.setPositiveButton(R.string.activity_pg_list_join,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final Intent intent = new Intent(
											"cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", uri);
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME",
											nickName);
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION",
											version);
									DialogToasts
											.makeToast(
													PGroupListActivity.this,
													PGroupListActivity.this
															.getResources()
															.getString(
																	R.string.textview_pgroup_info_join_send_success,
																	nickName),
													Toast.LENGTH_LONG).show();
									sendAction(intent, new ActionCallback() {
										@Override
										public void callback(Intent intent) {
											PGroupListActivity.this.nickName = nickName;
											showJoinResult(intent);
										}
									});
								}
							})
					.setNegativeButton(R.string.activity_pg_list_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		return res;
	}

	/**
	 * 显示加群结果
	 * 
	 * @param intent
	 *            加群请求的返回结果
	 */
	private void showJoinResult(Intent intent) {
		int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (code) {
		case 200:
			DialogToasts
					.makeToast(
							this,
							this.getResources().getString(
									R.string.textview_pgroup_info_join_ok,
									nickName), Toast.LENGTH_LONG).show();
			break;
		case 1:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_agreed,
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_wait_verify,
					Toast.LENGTH_LONG).show();
			break;
		case 202:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_reapply_sucess,
					Toast.LENGTH_LONG).show();
			break;
		case 520:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_out_number,
					Toast.LENGTH_LONG).show();
			break;
		case 521:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_all_refused,
					Toast.LENGTH_LONG).show();
			break;
		case 522:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_send_max_limit,
					Toast.LENGTH_LONG).show();
			break;
		case 400:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_request_format_error,
					Toast.LENGTH_LONG).show();
			break;
		case 404:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join__not_exist,
					Toast.LENGTH_LONG).show();
			break;
		case 403:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join__forbidden,
					Toast.LENGTH_LONG).show();
			break;
		case 409:
			boolean isMaster = Account2.hasServiceCode50();
			if (isMaster) {
				DialogToasts.makeToast(this,
						R.string.textview_pgroup_info_join_excess_total_vip,
						Toast.LENGTH_LONG).show();
			} else {
				new AlertDialogF.AlertDialogBuilder(this)
						.setTitle(R.string.public_dialog_title)
						.setMessage(
								R.string.textview_pgroup_info_join_excess_total)
						.setPositiveButton(
								R.string.textview_pgroup_info_open_vip,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										VipOpenUtil
												.openVip(PGroupListActivity.this);
										dialog.dismiss();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										dialog.dismiss();
									}
								}).show();
			}
			break;
		case 523:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_need_beapplied,
					Toast.LENGTH_LONG).show();
			break;
		case 401:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_sensitive_word,
					Toast.LENGTH_LONG).show();
			break;
		case 416:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_highrank_freeze,
					Toast.LENGTH_LONG).show();
			break;
		case 461:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_already_member,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			DialogToasts.makeToast(this,
					R.string.textview_pgroup_info_join_refused,
					Toast.LENGTH_LONG).show();
			break;
		default:
			if (Arrays.binarySearch(
					PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, code) >= 0
					&& Arrays.binarySearch(
							PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, code) < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length) {
				DialogToasts.makeToast(this,
						R.string.textview_pgroup_info_join_server_inner_error,
						Toast.LENGTH_LONG).show();
			} else {
				DialogToasts.makeToast(this,
						R.string.textview_pgroup_info_join_send_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onCursorChanged(int status) {
		PrinofenLog.log(TAG, "onCursorChanged " + status);
		if (status > 0) {
			PopupUtil.dismissIfShowing(popupWindow);
			dismissGuidePopWindow();
		}
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (menuDelayShow != null) {
			menuDelayShow.removeCallbacksAndMessages(null);
		}
		unregisterReceiver(mHomeNetWorkReceiver);
		unregisterReceiver(mRefreshReceiver);
		unregisterReceiver(mReceiver);
		mHandler = null;
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupListActivity-->onDestroy");
		}
	}

	// 根据群名、群号共同查询
	private void searchGroupContent() {
		final String PROJECTION[] = { "_id", "name",
				"identity", "msg_receive_policy", "uri",
				"name", "version",
				"group_id", "sort_key",
				"portrait_crc" };

		String keyword = mEditTextSearch.getText().toString();

		SearchOptions options = new SearchOptions();
		options.addClause(new SearchOptions.Clause(SearchOptions.Position2.suffix,
				SearchOptions.Connector.and, "identity <> 5"));

		String condition = SearchSortUtil.buildSearchCondition(keyword, options,
				"name", "group_id");
		mAsyncQueryHandler.startQuery(0, null, ProviderUris.GROUP_URI,
				PROJECTION, condition, null, null);
	}

	private View mHeaderTab;
	private View viewLayer;
	private ImageView homenetworkIcon;

	/**
	 * Reads the number attribution and home-network setting for the logged-in account and maps the
	 * attribution to a region name. For example, "CN.js.*" sends "js". The "gd" branch also
	 * requires home-net-work to be "1", while the other branches do not check it. An attribution
	 * matching none of the four patterns sends no request.
	 */
	private void requestHomeNetWorkData() {

		if (mFlag) {
			mFlag = true;

			String areaName = ConfigReader.readConfig(PGroupListActivity.this,
					Account2.getLoginName(), "number-attribution", "");
			String homeNetWork = ConfigReader.readConfig(
					PGroupListActivity.this, Account2.getLoginName(),
					"home-net-work", null);

			PrinofenLog.log(TAG, "hasNetwork:" + homeNetWork
					+ "===numberAttribution:" + areaName);
			if (homeNetWork != null && "1".equals(homeNetWork)
					&& areaName.equals("CN.gd.*")) {
				requestHomeVnetRember("gd");
			} else if (areaName.equals("CN.js.*")) {
				requestHomeVnetRember("js");
			} else if (areaName.equals("CN.hn.*")) {
				requestHomeVnetRember("hn");
			} else if (areaName.equals("abc3219cn.sx.*")) {
				requestHomeVnetRember("sx");
			}
		}
	}

	/**
	 * Queries synchronously for the current user's home-network row. The entry is shown only when
	 * homestatus and vnetstatus are both 1; a different value or a missing row hides it.
	 */
	private void setHeaderViewVisibility() {
		Cursor c = null;
		try {
			c = getContentResolver().query(ProviderUris.homenetworkMemberUri,
					null,
					"user_id= " + getUserId(-1),
					null, null);
			if (c != null && c.moveToFirst()) {
				int openStatus = c.getInt(c
						.getColumnIndex("homestatus"));
				int vnetStatus = c.getInt(c
						.getColumnIndex("vnetstatus"));
				if (openStatus == 1 && vnetStatus == 1) {
					mHeaderViewHomenetwork.setVisibility(View.VISIBLE);
				} else {
					mHeaderViewHomenetwork.setVisibility(View.GONE);
				}
			} else {
				mHeaderViewHomenetwork.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// 查询失败时保持当前显示状态
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Two chained actions. The list request carries the region name. Only a 200 code, with 0 used
	 * when the code is missing, sends the detail request for the returned target vnet id, and the
	 * detail callback then recomputes the header entry's visibility.
	 */
	private void requestHomeVnetRember(String localName) {
		Intent intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
		intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", localName);
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				int code = intent.getIntExtra(
						"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
				String targetVnetId = intent
						.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");

				if (code == 200) {
					Intent intent1 = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
					intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
							targetVnetId);
					ActionCallback callback = new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							setHeaderViewVisibility();
						}
					};

					sendAction(intent1, callback);
				}
			}
		});
	}

	/**
	 * Holds at most one pending timeout. addTask empties the map before storing the new runnable
	 * under the callback's hashCode. After 60 seconds the runnable calls the callback with
	 * server_response set to false. cacelTask(ac.hashCode()) within that time removes it so the
	 * callback never fires.
	 */
	private class TimeoutManager {

		private final Handler mHandler;

		private final Map<Integer, Runnable> mTaskPool;

		public TimeoutManager(Handler mHandler) {
			super();
			this.mHandler = mHandler;
			this.mTaskPool = new LinkedHashMap<Integer, Runnable>();
		}

		/**
		 * 添加超时任务
		 * 
		 * @param ac
		 *            加入该任务的关联 ActionCallback
		 */
		public void addTask(final ActionCallback ac) {
			mTaskPool.clear();
			final Runnable run = new Runnable() {
				@Override
				public void run() {
					ac.callback(new Intent().putExtra("server_response", false));
				}
			};
			mTaskPool.put(ac.hashCode(), run);
			mHandler.postDelayed(run, 60 * 1000);
		}

		/**
		 * 取消超时任务，该超时任务自首次发起时最长60秒
		 * 
		 * @param hashCode
		 *            需要取消的任务所关联 ActionCallback 的 hashCode
		 */
		public void cacelTask(int hashCode) {
			mHandler.removeCallbacks(mTaskPool.get(hashCode));
			mTaskPool.clear();
		}
	}

}
