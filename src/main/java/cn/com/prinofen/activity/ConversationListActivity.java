/*
 * Shows the recent-conversation list as a pull-to-refresh list backed by ConversationListAdapter,
 * and swaps in an empty layout whenever there are no rows. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy; it ends refreshes, toggles the receiving banner and
 * forwards home-network results while the screen is visible. Touch, long-click and item-click
 * listeners share the ismove flag so that the click that follows a swipe or a long press is
 * swallowed. A list header shows a function-leading banner that is fetched on resume and on login
 * broadcasts, and closing it hides it for good. The title's more button opens a popup whose
 * entries, like the banner's close button, are handled in onClick.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.ConversationListAdapter;
import cn.com.prinofen.adapter.EmptyLayoutAdapter;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.LeadingFunctionParser;
import cn.com.prinofen.parse.xml.LeadingFunctionSubject;
import cn.com.prinofen.smsmanager.transcation.SmsContentObserver;
import cn.com.prinofen.smsmanager.ui.SmsListController;
import cn.com.prinofen.smsmanager.utils.SmsCountUtil;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.HomeNetworkUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCallDialogs;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;
import cn.com.prinofen.view.CustomToast;
import cn.com.prinofen.view.GuidePopupWindow;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import cn.com.prinofen.zxing.qrcode.activity.CaptureActivity;

import com.chinaMobile.MobileAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表类
 */
public class ConversationListActivity extends BaseActivity implements View.OnClickListener, SmsContentObserver.SmsDataChangedListener {
	/**
	 * Alias of this, used inside anonymous listeners where this would name the listener.
	 */
	private final ConversationListActivity mContext = this;
	private static final String TAG = "ConversationListActivity";
	public PullDownRefreshListView mConversationListView;
	private Animation bgAnim;// 菜单背景动画
	private Animation menuAnim;// 菜单进入和出来动画
	private LinearLayout menuView;
	/**
	 * Set after a swipe, a long press or a routed click, so the next item click or long click is
	 * swallowed and the flag reset; every ACTION_DOWN clears it first.
	 */
	private boolean ismove = false;
	protected BaseConversationUiActivity.QueryHandler mQueryHandler;
	private ProgressDialogF progressDialog;
	/**
	 * True only between onResume and onPause; home-network list and detail broadcasts are handled
	 * only while it is true.
	 */
	private boolean mActivityVisible = false;
	private RelativeLayout mLLMarket;
	/**
	 * Broadcast when no unread conversation is left, after marking everything read, clearing all
	 * conversations, or finding no unread rows.
	 */
	public static final String NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE = "cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE";
	private ViewGroup popupView = null;

	private Button mConversationBtn;
	private Button mSmsBtn;
	private ImageView mSmsTipImage;
	/**
	 * Tab indices compared with mCurrentPage by the title buttons and switchConversationAndSms.
	 */
	private static final int TAB_CONVERSATION = 0;
	private static final int TAB_SMS = 1;
	private int mCurrentPage = 0;
	private RelativeLayout mSmsListLayout;
	private SmsContentObserver mSmsObserver;
	private SmsListController mSmsListActivity;
	private LinearLayout mConversationListLayout;
	private View mBulkSMSLayout;
	/**
	 * Reread in onCreate and onResume; "0" hides the call entry in the more popup and makes the
	 * first click on the more button show a one-time dialog instead.
	 */
	private String prinofenCallConfigValue = "1";// 飞信电话开关值SharePreferences存值，默认为打开状态
	// 账号升级提示
	private Dialog mAccountUpgradePrompt;
	/**
	 * The views of mAccountUpgradePrompt are built once in initWidget and reused by
	 * reqAccountUpgrade each time an upgrade request starts.
	 */
	private ProgressBar mAccountUpgradeProgress;
	private ImageView mAccountUpgradeSucceedLoseImage;
	private TextView mAccountUpgradePromptText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.isDebug) {
			DebugLog.log("ConversationListActivity-->onCreate");
		}
		PrinofenLog.log(TAG, "setContentView-->startTime:" + System.currentTimeMillis());
		setContentView(R.layout.activity_conversationlist);
		// Read before initWidget because the more-button listener and setPopViewEvent test this
		// value.
		prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
		PrinofenLog.log(TAG, "setContentView-->endTime:" + System.currentTimeMillis());
		// initWidget must run before validateRecentList, which sets the adapter on
		// mConversationListView, and before the header is needed; the header is added inside
		// initWidget so it exists before any adapter is set.
		initWidget();
		PrinofenLog.log(TAG, "initWidget-->endTime:" + System.currentTimeMillis());
		updateTitleUI();
		PrinofenLog.log(TAG, "updateTitleUI-->endTime:" + System.currentTimeMillis());
		// initAction builds mIntentFilter and mReceiver, so it has to run before registerReceiver
		// uses them.
		initAction();
		PrinofenLog.log(TAG, "initAction-->endTime:" + System.currentTimeMillis());
		registerReceiver(mReceiver, mIntentFilter);
		PrinofenLog.log(TAG, "registerReceiver-->endTime:" + System.currentTimeMillis());
		validateRecentList();
		PrinofenLog.log(TAG, "validateRecentList-->endTime:" + System.currentTimeMillis());
		// Item clicks go through the category router below; the touch listener set in initWidget
		// decides whether a click is swallowed.
		mConversationListView.setOnItemClickListener(new ConversatioListOnItemclickLinstener());
		// 判断账号升级提示框状态
		int isUMCUser = PrinofenConfig.GlobalShareStore.getInt("IS_UMC_USER", -1);
		boolean isNotPromptAccountUpgradeDialg = PrinofenConfig.GlobalShareStore.getBoolean2("NOT_PROMPT_MESSAGE", true);
		// The upgrade dialog is offered only when IS_UMC_USER is stored as 0 and
		// NOT_PROMPT_MESSAGE is still true; it defaults to true when missing, and the dialog's
		// checkbox sets it to false.
		if (isUMCUser == 0 && isNotPromptAccountUpgradeDialg) {
			doAccountUpgradeDialogStatus();
		}

		// Built after initWidget so that progressDialog already exists when the guard takes it;
		// the receiver and gotoHomeNetWork pass this guard to HomeNetworkUtil.
		mTimeOutToastManager = new HomeNetworkUtil.RequestTimeoutGuard(this, new Handler(), progressDialog);
	}

	/**
	 * Both the filter and the receiver are created only when null, so a second call reuses them
	 * instead of building new ones.
	 */
	private void initAction() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY");
			mIntentFilter.addAction("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_MSG_RECEIVERING");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
			// Login,Quit的广播
			mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			mIntentFilter.addAction("action_smsmanager_notify");
		}

		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();

					// Ends any pull refresh, hides the receiving banner, and notifies observers of
					// CONVERSATION_URI so the adapter's data refreshes; it then reloads the
					// leading banner.
					if ("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY".equals(action)) {// 消息列表广播
						mConversationListView.onRefreshComplete();
						netConnection.setVisibility(View.GONE);
						getContentResolver().notifyChange(ProviderUris.CONVERSATION_URI, null);
						getFunctionLeadingList(null);
					} else if ("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_MSG_RECEIVERING".equals(action)) {// 正在接受离线消息
						netConnection.setVisibility(View.VISIBLE);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST".equals(action)) {
						// Only results tagged with this activity's TAG, and only while it is
						// visible, are handled, so results requested by other screens or arriving
						// in the background are ignored.
						if (mActivityVisible && TAG.equals(intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"))) {
							HomeNetworkUtil.handleVNetListResult(ConversationListActivity.this, intent, progressDialog, mTimeOutToastManager);
						}
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS".equals(action)) {// 登入登出广播
						// The intent is passed on so getFunctionLeadingList can skip the banner
						// request when the login-status extra is 1.
						getFunctionLeadingList(intent);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL".equals(action)) {
						if (mActivityVisible && TAG.equals(intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"))) {
							HomeNetworkUtil.handleVNetDetailResult(ConversationListActivity.this, intent, progressDialog, mTimeOutToastManager);
						}
					} else if ("action_smsmanager_notify".equals(action)) {
					}
				}
			};
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The guide popup is dismissed and dropped on pause so it does not outlive the window it
		// is anchored to.
		if (guidePopupWindow != null) {
			guidePopupWindow.dismiss();
			guidePopupWindow = null;
		}
		mActivityVisible = false;
	}

	/**
	 * 初始化按钮，更多，的弹出控件
	 */
	private void initButtonMoreItem(View anchor) {
		// The popup is rebuilt on every click, so it always reflects the current call-config value
		// and mobile-number check.
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) layoutInflater.inflate(R.layout.layout_conversation_list_more, null, true);
		this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A focusable popup with a background drawable is dismissed by a touch outside it or by
		// back; without the drawable, outside touches do not close it on older platforms.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(popupView);
		// Measuring with 0,0 (unspecified) gives the content its natural width, which the x offset
		// below needs before the popup is shown.
		popupView.measure(0, 0);
		int anchorWidth = anchor.getMeasuredWidth();
		int anchorHeight = anchor.getMeasuredHeight();

		// 通过触点偏移来控制位置
		int titleHeight = dip2px(ConversationListActivity.this, 51);
		// The offset is half the 51dp title bar minus half the anchor height; at density 2 and an
		// anchor 60px high, 102 - (51 + 30) = 21px below the anchor, which lines the popup up with
		// the bottom of the title bar when the anchor is centred in it.
		yoff = (int) (titleHeight - (titleHeight / 2.0 + anchorHeight / 2.0));
		// Right-aligns the popup with the anchor and shifts it 10px right; a 300px popup and a
		// 60px anchor give -300 + 60 + 10 = -230.
		xoff = 0 - popupWindow.getContentView().getMeasuredWidth() + anchorWidth + 10;
		this.popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * dp转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 51dp at density 1.5 is 76.5 +
		// 0.5, which gives 77.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + (float) 0.5);
	}

	/**
	 * 设置 popwindow布局的事件处理
	 */
	private void setPopViewEvent(ViewGroup popupView) {
		// All four entries route their clicks to this activity's onClick, which dismisses the
		// popup itself.
		TextView tvFreeMessage = (TextView) popupView.findViewById(R.id.tvFreeMessage);
		TextView tvBulkSMS = (TextView) popupView.findViewById(R.id.tvBulkSMS);
		TextView tvPrinofenCall = (TextView) popupView.findViewById(R.id.tvPrinofenCall);
		TextView tvScan = (TextView) popupView.findViewById(R.id.tvScan);
		tvFreeMessage.setOnClickListener(this);
		tvBulkSMS.setOnClickListener(this);
		tvPrinofenCall.setOnClickListener(this);
		tvScan.setOnClickListener(this);

		// 如果是号码用户，展现飞信电话入口
		/*
		 * 飞信电话入口,本地配置控制时关闭非号码用户飞信电话入口显示
		 */
		if (!prinofenCallConfigValue.equals("0")) {
			// The call entry and its divider ivLineThree are shown only when the config is not "0"
			// and the current user counts as a mobile number; in every other case both are hidden.
			if(isMobileNumber()){
				tvPrinofenCall.setVisibility(View.VISIBLE);
				popupView.findViewById(R.id.ivLineThree).setVisibility(View.VISIBLE);
			} else {
				tvPrinofenCall.setVisibility(View.GONE);
				popupView.findViewById(R.id.ivLineThree).setVisibility(View.GONE);
			}
		} else {
			tvPrinofenCall.setVisibility(View.GONE);
			popupView.findViewById(R.id.ivLineThree).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据用户表中的carrier字段来判断是否为本地手机号码
	 * 如果mobile-no-dist配置为空且carrier不为空,CMCC,CMHK,VCMCC为本地用户,否则按号码判断
	 */
	private boolean isMobileNumber() {
		boolean isMobile = false;
		Cursor cursor = null;
		String mobileno = "";
		String carrier = "";
		try {
			cursor = getContentResolver().query(ProviderUris.userUri, 
					new String[] { "mobile_no", "carrier"},
					"_id=? ",new String[] { String.valueOf(Account2.getUserId()) }, null);
			if (null != cursor) {
				if (cursor.moveToNext()) {
					mobileno = cursor.getString(cursor.getColumnIndex("mobile_no"));
					carrier = cursor.getString(cursor.getColumnIndex("carrier"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the account's mobile-no-dist navigation value is empty, a known carrier decides the
		// answer alone; otherwise the number is judged by MobileNumberChecker.
		String mobileno_dist = ConfigReader.getAccountNavValue(this,
				Account2.getLoginName(), "mobile-no-dist", null);

		// Carrier rule: only the three carrier strings listed count as mobile, and any other
		// non-empty carrier gives false without checking the number.
		if (TextUtils.isEmpty(mobileno_dist) && !TextUtils.isEmpty(carrier)) {
			if (carrier.equals("CMCC") || carrier.equals("CMHK")
					|| carrier.equals("VCMCC")) {
				isMobile = true;
			} else {
				isMobile = false;
			}

		} else {
			// Number rule: a non-empty number counts when MobileNumberChecker accepts it as either
			// a regular or a virtual mobile number.
			if (mobileno != null && mobileno.length() > 0) {
				if (MobileNumberChecker.isAnyMobileNumber(this,
						Long.parseLong(mobileno))
						|| MobileNumberChecker.isVirtualMobileNumber(this,
								Long.parseLong(mobileno))) {
					isMobile = true;
				}
			}
		}

		return isMobile;
	}

	private void setShowPopupAnim() {
		if ((this.popupBackground == null) || (this.menuView == null) || (this.bgAnim == null) || (this.menuAnim == null))
			return;
		menuView.startAnimation(this.menuAnim);
	}

	/**
	 * 初始化界面控件
	 */
	@SuppressWarnings("deprecation")
	private void initWidget() {
		// 会话列表
		mConversationListLayout = (LinearLayout) findViewById(R.id.conversation_list_layout);

		// 账号升级提示框
		mAccountUpgradePrompt = new Dialog(this, R.style.PrinofenTheme_Dialog_Account);
		// The upgrade progress dialog is inflated here once; reqAccountUpgrade only changes its
		// views' visibility and text before showing it.
		View accountUpgradeView = getLayoutInflater().inflate(R.layout.account_upgrade_succeed_lose_prompt, null);
		mAccountUpgradePrompt.setContentView(accountUpgradeView);
		mAccountUpgradeProgress = (ProgressBar) accountUpgradeView.findViewById(R.id.account_upgrade_progressbar);
		mAccountUpgradeSucceedLoseImage = (ImageView) accountUpgradeView.findViewById(R.id.account_upgrade_image);
		mAccountUpgradePromptText = (TextView) accountUpgradeView.findViewById(R.id.account_upgrade_text);

		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.progress_loading_waiting);
		// Any key on the loading dialog, including the back press that cancels it, sets
		// HomeNetworkUtil.skipNextResult so a late home-network result is dropped; returning false
		// keeps the default key handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				HomeNetworkUtil.skipNextResult = true;
				return false;
			}
		});
		mMiddleTitleView = LayoutInflater.from(mContext).inflate(R.layout.button_message_mark, null);
		mButtonMore = (ImageButton) mMiddleTitleView.findViewById(R.id.id_message_mark);
		mButtonMore.setBackgroundResource(R.drawable.conversationlist_header_more_drawable);
		mButtonMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录日志
				BehaviorTally.recordTrace(160030002);
				// With the call config "0", the first click shows the call dialog and stores the
				// flag in the user store; every later click, and every click when the config is
				// not "0", opens the more popup.
				if (prinofenCallConfigValue.equals("0") && !PrinofenConfig.UserShareStore.getBoolean3("IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", false)) {
					VoipCallDialogs.showVoipCallDialog(ConversationListActivity.this);
					PrinofenConfig.UserShareStore.putBoolean("IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", true);
				} else {
					initButtonMoreItem(v);
				}
			}
		});

		mConversationListView = (PullDownRefreshListView) findViewById(R.id.conversationListListView);

		// The header is added before any adapter is set on the list, which validateRecentList and
		// updateEmptyView do later; older ListView versions reject headers added after setAdapter.
		initHeadView(mConversationListView);

		mConversationListView.setTimeViewVisible();
		mConversationListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh asks the message logic for unread messages; the refresh ends when
				// the list-update broadcast arrives, or at once when there is no network.
				if (NetworkUtil.isNetworkConnected(ConversationListActivity.this)) {
					Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ISEXIST_UNREADMSG_REQUEST");
					sendAction(intent);
				} else {
					mConversationListView.onRefreshComplete();
				}
			}
		});

		// Swipe-to-reveal delete: the adapter tracks at most one open delete button through
		// curDel_btn, together with its user id and the time text hidden in its place. The
		// listener returns true only when it consumed a gesture.
		mConversationListView.setOnTouchListener(new View.OnTouchListener() {
			float x, y, upx, upy;

			@Override
			public boolean onTouch(View v, MotionEvent event_x) {
				// On press: ismove is cleared and the start point recorded. If a delete button is
				// open, pressing outside any row closes it and lets the touch continue, while
				// pressing on a row whose button is visible closes it and consumes the touch.
				if (event_x.getAction() == MotionEvent.ACTION_DOWN) {// 按下
					ismove = false;
					x = event_x.getX();
					y = event_x.getY();

					int position = ((PullDownRefreshListView) v).pointToPosition((int) x, (int) y);

					if (mRecentConversationAdapter.getcurDel_btn() != null) {
						// pointToPosition gives an adapter position counted from the header, and
						// getChildAt needs an index among visible children; position 7 with first
						// visible 5 is child 2. INVALID_POSITION or an off-screen row yields null.
						final View view = ((PullDownRefreshListView) v).getChildAt(position - mConversationListView.getFirstVisiblePosition());
						if (view == null) {
							if ((mRecentConversationAdapter.getcurDel_btn() != null) && (mRecentConversationAdapter.getcurDel_btn().getVisibility() == View.VISIBLE)) {
								Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
								mRecentConversationAdapter.getcurDel_btn().startAnimation(anim);
								mRecentConversationAdapter.getcurDel_btn().setVisibility(View.GONE);
								mRecentConversationAdapter.getcurDel_btn().setVisibility(View.GONE);
								mRecentConversationAdapter.setcurDel_UserId(null);
								if (mRecentConversationAdapter.getcurMessageTimeTextView() != null) {
									mRecentConversationAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
								}
								mRecentConversationAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
							}
							return false;
						}
						ConversationListAdapter.ViewHolder holder = (ConversationListAdapter.ViewHolder) view.getTag();
						if (mRecentConversationAdapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
							mRecentConversationAdapter.getcurDel_btn().startAnimation(anim);
							mRecentConversationAdapter.getcurDel_btn().setVisibility(View.GONE);
							holder.deleteButton.setVisibility(View.GONE);
							mRecentConversationAdapter.setcurDel_UserId(null);
							if (mRecentConversationAdapter.getcurMessageTimeTextView() != null) {
								mRecentConversationAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
							}
							holder.timeText.setVisibility(View.VISIBLE);
							// Marks the gesture so the item click produced by this tap is
							// swallowed.
							ismove = true;
							return true;
						}

					}

				} else if (event_x.getAction() == MotionEvent.ACTION_UP) {
					// On release: the gesture counts only when press and release map to the same
					// row.
					upx = event_x.getX();
					upy = event_x.getY();

					int position = ((PullDownRefreshListView) v).pointToPosition((int) x, (int) y);

					int position_up = ((PullDownRefreshListView) v).pointToPosition((int) upx, (int) upy);
					if (position == position_up) {
						View deleteButton;
						// Only horizontal travel of more than 20px counts. Pressing at x=300 and
						// releasing at 250 is a 50px left swipe and toggles the row's button;
						// pressing at 100 and releasing at 150 is a right swipe and is consumed
						// with no change.
						if (Math.abs(x - upx) > 20) {
							if (x < upx) {
								return true;
							}

							final View view = ((PullDownRefreshListView) v).getChildAt(position - mConversationListView.getFirstVisiblePosition());
							if (view == null) {
								return false;
							}

							// If the press already closed a button, the release only resets the
							// flag and consumes the event.
							if (ismove) {
								ismove = false;
								return true;
							}
							final ConversationListAdapter.ViewHolder holder = (ConversationListAdapter.ViewHolder) view.getTag();

							// With a tracked button: if it is visible, a left swipe closes it (and
							// this row's button) and restores the time text; if it is hidden, the
							// same steps used for no tracked button open this row's button.
							if (mRecentConversationAdapter.getcurDel_btn() != null) {
								deleteButton = mRecentConversationAdapter.getcurDel_btn();
								if (deleteButton.getVisibility() == View.VISIBLE) {
									Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
									deleteButton.startAnimation(anim);
									mRecentConversationAdapter.getcurDel_btn().setVisibility(View.GONE);
									holder.deleteButton.setVisibility(View.GONE);
									mRecentConversationAdapter.setcurDel_UserId(null);
									if (mRecentConversationAdapter.getcurMessageTimeTextView() != null) {
										mRecentConversationAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
									}
									holder.timeText.setVisibility(View.VISIBLE);
								} else {
									// Opening: shows this row's delete button, records its user
									// id, time text and button in the adapter, hides the time text
									// and plays the scale-in animation.
									holder.deleteButton.setVisibility(View.VISIBLE);
									mRecentConversationAdapter.setcurDel_UserId(view.getTag(R.id.contact_userid_tag).toString());
									mRecentConversationAdapter.setcurMessageTimeTextView(holder.timeText);
									holder.timeText.setVisibility(View.GONE);
									mRecentConversationAdapter.setcurDel_btn(holder.deleteButton);
									Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
									mRecentConversationAdapter.getcurDel_btn().startAnimation(anim);
								}

							} else {
								holder.deleteButton.setVisibility(View.VISIBLE);
								mRecentConversationAdapter.setcurDel_UserId(view.getTag(R.id.contact_userid_tag).toString());
								mRecentConversationAdapter.setcurMessageTimeTextView(holder.timeText);
								holder.timeText.setVisibility(View.GONE);
								mRecentConversationAdapter.setcurDel_btn(holder.deleteButton);
								Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
								mRecentConversationAdapter.getcurDel_btn().startAnimation(anim);
							}

							// Sets the flag so the click that follows the swipe is swallowed.
							ismove = true;
							return true;

						}
					}
				}
				return false;
			}
		});

		mConversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press right after a swipe is swallowed and only logged.
				if (ismove) {
					ismove = false;
					BehaviorTally.recordTrace(160030005);
					return true;
				}
				final View mainLayout = view.findViewById(R.id.main_layout);
				if (mainLayout != null) {
					final String userId = (String) mainLayout.getTag(R.id.contact_userid_tag);
					// Row data is read from tags that the adapter puts on main_layout; rows
					// without that layout get no dialog but still set ismove and consume the
					// press.
					final int mCategory = (Integer) mainLayout.getTag(R.id.conversation_message_category);
					String isTopString = (String) mainLayout.getTag(R.id.recent_conversation_top_tag);
					final String items[];
					// The first option toggles: an empty or "0" top tag offers pinning, any other
					// value offers unpinning.
					if (TextUtils.isEmpty(isTopString) || isTopString.equals("0")) {
						items = new String[] { getString(R.string.textview_recent_top), getString(R.string.textview_recent_delete),
								getString(R.string.textview_close_all_session), };
					} else {
						items = new String[] { getString(R.string.textview_recent_top_cancel), getString(R.string.textview_recent_delete),
								getString(R.string.textview_close_all_session), };
					}
					// The first label is captured so the click handler can tell whether it was
					// shown as pin or as unpin.
					final String items2 = items[0];
					String userName;
					switch (mCategory) {
					case 3:
						userName = getString(R.string.textview_recent_system_msg);
						break;
					case 7:
						userName = getString(R.string.textview_recent_system_apply_msg);
						break;
					default:
						userName = (String) mainLayout.getTag(R.id.textview_user_name);
						break;
					}

					new AlertDialogBuilder(getCurrentContext()).setTitle(R.string.public_dialog_title).setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: {
								PrinofenLog.log("devuser", "which==" + which);
								ContentValues values = new ContentValues();
								// Pinning stores the current time in message_top_time and
								// unpinning stores "0"; only rows whose target is this user id are
								// updated.
								if (items2.equals(getString(R.string.textview_recent_top))) {
									values.put("message_top_time",String.valueOf(System.currentTimeMillis()));
									BehaviorTally.recordTrace(160030119);
								} else {
									values.put("message_top_time", "0");
								}
								getContentResolver().update(ProviderUris.CONVERSATION_URI, values, "target=?", new String[] { userId });
								break;
							}
							// Second option: zeroes unread_count on every conversation that has
							// unread messages and whose subscribe_type is not 6, cancels
							// notification 1, broadcasts NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE,
							// sets the badge to 0 and tells the message logic that all contacts
							// are read.
							case 1: {
								BehaviorTally.recordTrace(160301120);
								ContentValues values = new ContentValues(1);
								values.put("unread_count", 0);
								getContentResolver().update(ProviderUris.CONVERSATION_URI, values, "unread_count !=0 AND subscribe_type is not 6", null);
								NotificationManager notifocationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								notifocationManager.cancel(1);
								Intent intent2 = new Intent(NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE);
								sendBroadcast(intent2);
								BadgeUtil.updateBadge(ConversationListActivity.this, 0);
								sendAction(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ALL_CONTACT_MSG_READED"));
								break;
							}
							// Third option: after confirmation, deletes every conversation whose
							// ower_id is the current user id and clears the notification, badge
							// and new-message marker.
							case 2: {
								BehaviorTally.recordTrace(160030121);
								PopupUtil.dismissIfShowing(popupWindow);
								new AlertDialogBuilder(getCurrentContext()).setTitle(R.string.public_dialog_title).setMessage(R.string.clear_conversation_confirm)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												getContentResolver().delete(ProviderUris.CONVERSATION_URI, "ower_id=?", new String[] { String.valueOf(Account2.getUserId()) });
												NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												notification.cancel(1);
												BadgeUtil.updateBadge(ConversationListActivity.this, 0);
												Intent intent2 = new Intent(NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE);
												sendBroadcast(intent2);
											}
										}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
								break;
							}
							default:
								break;
							}
						}
					}).show();

				}
				// Set after the dialog opens so a click arriving with this long press is
				// swallowed; returning true consumes the press.
				ismove = true;

				BehaviorTally.recordTrace(160030005);
				return true;

			}
		});

	}

	/**
	 * Opens the screen for a clicked row, chosen by the row's category tag. A row without a
	 * category, such as the header or the empty layout, does nothing. A row with a user id first
	 * tells the message logic that this contact's messages are read.
	 */
	class ConversatioListOnItemclickLinstener implements AdapterView.OnItemClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ismove) {
				ismove = false;
				return;
			}
			Integer mCategory = (Integer) view.getTag(R.id.conversation_message_category);
			if (mCategory == null) {
				return;
			}
			// Set before routing; the next ACTION_DOWN clears it, so a second quick click before
			// any new press is swallowed.
			ismove = true;
			if (view.getTag(R.id.contact_userid_tag) != null) {
				sendAction(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ONE_CONTACT_MSG_READED").putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_CONTACT_TARGET",
						view.getTag(R.id.contact_userid_tag).toString()));
			}
			switch (mCategory) {

			// One-to-one chat: the target URI comes from tag_dg_uri or from the conversation's
			// receive_user_url; a contact with basic_service_status 0 is marked unopened, and the
			// sid is resolved with fallbacks below.
			case 1: {
				if (view.getTag(R.id.contact_userid_tag) == null) {
					return;
				}
				Intent intent = new Intent(getCurrentContext(), ConversationActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);// 是否会返回标识
				String userId = view.getTag(R.id.contact_userid_tag).toString();
				if (view.getTag(R.id.tag_dg_uri) != null) {
					intent.putExtra("CONVERSATION_TARGET_URI", view.getTag(R.id.tag_dg_uri).toString());
				} else {
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(ProviderUris.CONVERSATION_URI, new String[] { "receive_user_url" }, "target=?", new String[] { userId },
								null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								intent.putExtra("CONVERSATION_TARGET_URI", cursor.getString(cursor.getColumnIndex("receive_user_url")));
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						if (cursor != null) {
							cursor.close();
						}
						
					}
					
				}
				// Runs after the URI lookup, so for "tel:" targets the id itself replaces any URI
				// found and the target is marked unregistered.
				if (userId.startsWith("tel:")) {
					intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
					intent.putExtra("CONVERSATION_TARGET_URI", userId);
				}

				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id=?", new String[] { userId }, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int basic_service_status = cursor.getInt(cursor.getColumnIndex("basic_service_status"));
							if (basic_service_status == 0) {
								intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNOPEN", true);
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (cursor != null) {
						cursor.close();
					}
				}
				
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
				Object conversationType = view.getTag(R.id.recent_conversation_type_tag);
				if (conversationType != null) {
					intent.putExtra("cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE", (Integer) conversationType);
				}
				Cursor c = null;
				try {
					c = getContentResolver().query(ProviderUris.CONTACT_URI, new String[] { "sid" }, "user_id=?",
							new String[] { view.getTag(R.id.contact_userid_tag).toString() }, null);
					// Sid fallback order: the contact table's sid for this user id, otherwise the
					// sid tag, replaced by the sid extracted from tag_dg_uri when that tag exists.
					if ((c != null) && c.moveToFirst()) {
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", c.getString(0));
					} else {
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", view.getTag(R.id.contact_sid_tag).toString());
						if (view.getTag(R.id.tag_dg_uri) != null) {
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.extractSid(view.getTag(R.id.tag_dg_uri).toString()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (c != null) {
						c.close();
					}
				}

				// The unread count is stored on the row as text and parsed back with
				// Integer.valueOf.
				if (view.getTag(R.id.conversation_unreadmsg_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_UNREAD_MESSAGE", Integer.valueOf(view.getTag(R.id.conversation_unreadmsg_tag).toString()));
				}
				if (view.getTag(R.id.conversation_title_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", view.getTag(R.id.conversation_title_tag).toString());
				}
				startActivity(intent);
				break;
			}
			// Categories 2 and 4 open the two group-conversation screens with the target and the
			// unread count when their tags exist.
			case 2: {
				Intent intent = new Intent(getCurrentContext(), DGroupConversationActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);
				if (view.getTag(R.id.contact_userid_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", view.getTag(R.id.contact_userid_tag).toString());
				}
				if (view.getTag(R.id.conversation_unreadmsg_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_UNREAD_MSG", Integer.valueOf(view.getTag(R.id.conversation_unreadmsg_tag).toString()));
				}
				startActivity(intent);
				break;
			}
			case 4: {
				Intent intent = new Intent(getCurrentContext(), PGroupConversationActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);
				if (view.getTag(R.id.contact_userid_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", view.getTag(R.id.contact_userid_tag).toString());
				}
				if (view.getTag(R.id.conversation_unreadmsg_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_UNREAD_MSG", Integer.valueOf(view.getTag(R.id.conversation_unreadmsg_tag).toString()));
				}
				startActivity(intent);
				break;
			}
			// Public-platform chat; unlike the other cases it reads the user id and sid tags
			// without null checks.
			case 5: {
				Intent intent = new Intent(getCurrentContext(), PublicPlatformConversationActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", view.getTag(R.id.contact_userid_tag).toString());
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", view.getTag(R.id.contact_sid_tag).toString());
				if (view.getTag(R.id.tag_dg_uri) != null) {
					intent.putExtra("CONVERSATION_TARGET_URI", view.getTag(R.id.tag_dg_uri).toString());
				}
				if (view.getTag(R.id.conversation_title_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", view.getTag(R.id.conversation_title_tag).toString());
				}
				startActivity(intent);
				break;
			}
			// Categories 3 and 7 both open the system message list; 7 adds type "apply".
			case 3: {
				Intent intent = new Intent(getCurrentContext(), SystemMessageListActivity.class);
				startActivity(intent);
				break;
			}
			case 7: {
				Intent intent = new Intent(getCurrentContext(), SystemMessageListActivity.class);
				intent.putExtra("type", "apply");
				startActivity(intent);
				break;
			}
			case 9: {
				gotoHomeNetWork();
				break;
			}
			// Reads the stored JSON content and send_sort_key for this target; sort_key is -1 when
			// no row is found or the query throws. The row's unread count is cleared before the
			// details screen opens.
			case 8: {
				String call_detail_json = null;
				long sort_key;
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(ProviderUris.CONVERSATION_URI,
							new String[] { "content", "send_sort_key" }, "target=?",
							new String[] { view.getTag(R.id.contact_userid_tag).toString() }, null);
					if (cursor != null && cursor.moveToFirst()) {
						call_detail_json = cursor.getString(cursor.getColumnIndex("content"));
						sort_key = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
					} else {
						sort_key = -1;
						call_detail_json = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					sort_key = -1;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				ContentValues valuesClear = new ContentValues(1);
				valuesClear.put("unread_count", 0);
				getContentResolver().update(ProviderUris.CONVERSATION_URI, valuesClear, "target= ?", new String[] { view.getTag(R.id.contact_userid_tag).toString() });

				Intent intent = new Intent(ConversationListActivity.this, ConferenceDetailsActivity.class);
				intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 2);
				intent.putExtra("call_detail_json", call_detail_json);
				intent.putExtra("call_detals_time", sort_key);
				startActivity(intent);
				break;
			}
			// Opens only when tag_dg_uri is set; it clears unread on the "space_target" row and
			// opens the URL in the in-app browser.
			case 6: {
				Intent intent = new Intent();
				if (view.getTag(R.id.tag_dg_uri) != null) {
					ContentValues valuesClear = new ContentValues(1);
					valuesClear.put("unread_count", 0);
					getContentResolver().update(ProviderUris.CONVERSATION_URI, valuesClear, "target= ?", new String[] { "space_target" });
					intent.setClass(ConversationListActivity.this, AmsBrowserActivity.class);
					String url = modifyUrlWithScreenSize(view.getTag(R.id.tag_dg_uri).toString());
					PrinofenLog.log(TAG, "space url = " + url);
					String credential = PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", "");
					// 地址已带有分辨率参数，凭证以&追加
					url += "&c=" + credential;
					intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
					intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.textview_recent_space_msg));
					startActivity(intent);
				}
				break;

			}
			case 10: {// 会话
				Intent intent = new Intent(getCurrentContext(), MyDeviceConversationActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);
				String phoneId = view.getTag(R.id.contact_userid_tag).toString();
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", phoneId);
				startActivity(intent);
				BehaviorTally.recordTrace(160030093);
				break;
			}
			case 11: {
				MobileAgent.onEvent(ConversationListActivity.this, "101_002");
				Intent intent = new Intent(getCurrentContext(), SmsListActivity.class);
				startActivity(intent);
				break;
			}
			case 12: {
				Intent intent = new Intent(ConversationListActivity.this, MailActivity.class);
				intent.putExtra("CONVERSATION_ISNEEDBACK", true);// 是否会返回标识
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "enterprise_email");// 消息目标
				startActivity(intent);
				break;
			}
			case 13: {
				// Marks the subscription list as visited so onStop clears the "subscribe_target"
				// unread count.
				isStartScriptionUi=true;
				Intent intent = new Intent(getCurrentContext(), PublicSubScriptionListActivity.class);
				startActivity(intent);
				break;
			}
			default:
				break;

			}
		}

	}

	/**
	 * Sends NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE only when the SMS unread count is 0 or less and
	 * the query finds no conversation with unread_count above 0; a null cursor sends nothing. Uses
	 * the shared cursor field and closes and clears it.
	 */
	private void NotifyMainActivity() {
		cursor = getContentResolver().query(ProviderUris.CONVERSATION_URI, null, "unread_count> 0", null, null);
		SmsCountUtil smsCountUtil = new SmsCountUtil(this);
		int smsCount = smsCountUtil.getUnreadCount();
		if (smsCount <= 0 && cursor != null) {
			if (cursor.getCount() <= 0) {
				Intent intent = new Intent(NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE);
				sendBroadcast(intent);
			}
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * 根据短信功能的停用状态显示未读短信提示
	 */
	private void loadSmsCount() {
		// The SMS tip stays hidden while smsmanger_close is true; otherwise it is shown only when
		// the unread SMS count is above 0.
		boolean bool = false;
		bool = PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false);
		if (!bool) {
			SmsCountUtil smsCountUtil = new SmsCountUtil(this);
			int unreadCount = smsCountUtil.getUnreadCount();
			mSmsTipImage.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
		} else {
			mSmsTipImage.setVisibility(View.GONE);
		}

	}

	private void validateRecentList() {
		// Builds the list adapter over recentConversationCursor; its click listener handles taps
		// on a row's view_layer (avatar area) and opens info screens by the same category tags
		// used for item clicks.
		mRecentConversationAdapter = new ConversationListAdapter(ConversationListActivity.this, recentConversationCursor, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.view_layer) {
					switch ((Integer) v.getTag(R.id.conversation_message_category)) {
					case 1: {
						v.setClickable(true);
						String uriString = v.getTag(R.id.tag_dg_uri) != null ? v.getTag(R.id.tag_dg_uri).toString() : null;
						Intent intent;
						// A "tel:" URI opens contact info by nick name and extracted mobile
						// number; other rows pass the user id, group id (kept in mGroupId), nick
						// name and URI when their tags exist.
						if ((uriString != null) && uriString.startsWith("tel:")) {
							intent = new Intent(getCurrentContext(), ContactNewInfoActivity.class);
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", v.getTag(R.id.textview_user_name).toString());
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", NetworkUtil.extractMobileNumber(uriString) + "");
						} else {
							intent = new Intent(getCurrentContext(), ContactNewInfoActivity.class);
							if (v.getTag(R.id.contact_userid_tag) != null) {
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v.getTag(R.id.contact_userid_tag).toString());
								Object obj = v.getTag(R.id.contact_groupid_tag);
								String userName = (String) v.getTag(R.id.textview_user_name);
								mGroupId = obj == null ? null : obj.toString();
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID", mGroupId);
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", userName);
							}
							if (v.getTag(R.id.tag_dg_uri) != null) {
								intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", uriString);
							}
						}
						startActivity(intent);
						break;
					}
					case 2: {
						v.setClickable(true);
						Intent intent = new Intent(getCurrentContext(), DGroupInfoActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", v.getTag(R.id.contact_userid_tag).toString());
						startActivity(intent);
						break;
					}
					case 4: {
						v.setClickable(true);
						Intent intent = new Intent(getCurrentContext(), PGroupInfoActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", v.getTag(R.id.contact_userid_tag).toString());
						startActivity(intent);
						break;
					}
					case 5: {
						v.setClickable(true);
						String sysAccounts = PrinofenConfig.UserShareStore.getString("public_system_userid_list", "");
						String userId = v.getTag(R.id.contact_userid_tag).toString();
						// A public account whose id appears as a whole entry in
						// public_system_userid_list opens SysInfoActivity; an empty list or id
						// never matches.
						boolean isFromReservedPlatform = TextUtils.isEmpty(sysAccounts) || TextUtils.isEmpty(userId) ? false : BaseConversationAdapter.containsWholeId(sysAccounts, userId);
						if (isFromReservedPlatform) {
							Intent intent = new Intent(ConversationListActivity.this, SysInfoActivity.class);
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							int pType = 0;
							// Otherwise the platform type comes from the sid tag, or from the sid
							// extracted from the uri tag; type 1 opens the public-platform contact
							// page, type 2 opens SysInfoActivity, and any other type opens
							// nothing.
							if (!TextUtils.isEmpty(v.getTag(R.id.contact_sid_tag).toString())) {
								pType = NetworkUtil.getPlatformType(ConversationListActivity.this, v.getTag(R.id.contact_sid_tag).toString());
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", v.getTag(R.id.contact_sid_tag).toString());
							} else if (!TextUtils.isEmpty(v.getTag(R.id.contact_uri_tag).toString())) {
								pType = NetworkUtil.getPlatformType(ConversationListActivity.this, NetworkUtil.extractSid(v.getTag(R.id.contact_uri_tag).toString()));
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", NetworkUtil.extractSid(v.getTag(R.id.contact_uri_tag).toString()));
							}
							if (pType == 1) {
								intent.setClass(ConversationListActivity.this, PublicPlatformContactInfoActivity.class);
							} else if (pType == 2) {
								intent.setClass(ConversationListActivity.this, SysInfoActivity.class);
							} else {
								return;
							}
							if (v.getTag(R.id.contact_userid_tag) != null) {
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v.getTag(R.id.contact_userid_tag).toString());
							}
							startActivity(intent);
						}
						break;
					}
					case 3: {
						// System-message rows make their layer unclickable, so later taps on it
						// fall through.
						v.setClickable(false);
						break;
					}
					case 7: {
						v.setClickable(true);
						break;
					}
					case 9: {
						gotoHomeNetWork();
						break;
					}
					case 12: {
						v.setClickable(true);
						break;
					}
					default:
						break;
					}
				}
			}
		});

		// The rows arrive after this method returns, so the empty layout is swapped in or out each
		// time the list turns empty or stops being empty; other changes keep the list's position.
		final ConversationListAdapter adapter = mRecentConversationAdapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			// Captured once at registration; going from 0 to 3 rows calls updateEmptyView once,
			// while going from 3 to 5 rows calls nothing.
			private boolean mEmpty = adapter.getCount() == 0;

			@Override
			public void onChanged() {
				if (mEmpty != (adapter.getCount() == 0)) {
					mEmpty = !mEmpty;
					updateEmptyView();
				}
			}
		});
		mConversationListView.setAdapter(mRecentConversationAdapter);
		// The first call picks the empty layout or the adapter according to the current row count.
		updateEmptyView();
	}

	@Override
	protected void onResume() {
		if (mConversationListView != null) {

			// Any pending pull refresh is ended before the screen shows again, so the spinner does
			// not stay after returning.
			mConversationListView.onRefreshComplete();
		}

		super.onResume();
		if (DebugLog.isDebug) {
			DebugLog.log("ConversationListActivity-->onCreate");
		}
		// The banner is reloaded on every resume; the call config is reread so a change made
		// elsewhere applies to the next popup.
		getFunctionLeadingList(null);
		mActivityVisible = true;
		prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
	}

	/**
	 * Requests the market list only when close_function is still true (its default), the network
	 * is up, and the login-status extra is not 1. Otherwise the header is hidden and its images
	 * cleared.
	 */
	private void getFunctionLeadingList(final Intent intent) {
		// 获取关闭功能引导状态
		boolean closeFunction = PrinofenConfig.UserShareStore.getBoolean3("close_function", true);
		boolean isConnect = NetworkUtil.isNetworkConnected(mContext);
		boolean isLogout_login = false;
		if (intent != null) {
			boolean logout_login = 1 == intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1) ? true : false;
			if (logout_login) {
				isLogout_login = true;
			}
		}
		if (closeFunction && isConnect && !isLogout_login) {
			Intent getListIntent = new Intent("cn.com.prinofen.logic.MarketLogic.ACIIONS_GET_MARKET_LIST");
			sendAction(getListIntent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					// Codes 200 and 202 both run the banner check; any other code, including the
					// default 5000 when the extra is missing, leaves the header as it was.
					int rescode = intent.getIntExtra("cn.com.prinofen.logic.MarketLogic.RES_CODE", 5000);
					if (rescode == 200) {
						isShowLeadingFunctionView();
					} else if (rescode == 202) {
						isShowLeadingFunctionView();
					}

				}
			});

		} else {
			// 隐藏功能引导
			mHeaderView.setVisibility(View.GONE);
			mFunctionPic.setImageBitmap(null);
			mCloseMarket.setImageBitmap(null);
		}
	}

	/**
	 * Statistics id of the last subject the loop processed, shared by the banner click trace and
	 * the close-button trace in onClick.
	 */
	private int statisticsid;
	/**
	 * 判断是否显示功能引导
	 */
	private void isShowLeadingFunctionView() {
		Cursor cursor = null;
		String carrier = null;
		Cursor prinofenCallCursor = null;
		try {
			cursor = this.getContentResolver().query(ProviderUris.userUri, new String[] { "carrier" }, "_id=" + Account2.getUserId(), null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					carrier = cursor.getString(cursor.getColumnIndex("carrier"));
				}
			}
			if (!TextUtils.isEmpty(carrier) && "CMCC".equals(carrier.trim())) {
				prinofenCallCursor = this.getContentResolver().query(ProviderUris.CONTACT_URI, new String[] { "user_id" }, "carrier=?", new String[] { "CMCC" },
						null);
				if (prinofenCallCursor != null && prinofenCallCursor.getCount() > 0) {
					SharedPreferences leadingFucntionSp = getSharedPreferences("leading_function", Context.MODE_WORLD_READABLE);
					String listString = leadingFucntionSp.getString("leading_function", null);

					if (listString != null) {
						LeadingFunctionParser parser = new LeadingFunctionParser();
						List<LeadingFunctionSubject> subjects = parser.getSubject(listString.getBytes());
						Display display = getWindowManager().getDefaultDisplay();
						int density = display.getWidth();
						int density_height = display.getHeight();
						for (int i = 0; i < subjects.size(); i++) {
							String url = null;
							// The image is chosen by display width and height tiers: 720x1280
							// fails the first tier (500 ≥ 720 is false) and takes the Xhpdi image.
							// Screens larger than 1100x2000 get no URL, so no download starts.
							if (500 >= density && 900 >= density_height) {
								url = subjects.get(i).getImageHpdi();
							} else if (720 >= density && 1300 >= density_height) {
								url = subjects.get(i).getImageXhpdi();
							} else if (1100 >= density && 2000 >= density_height) {
								url = subjects.get(i).getImageXxhpdi();
							}
							if (url != null) {
								startDownloadFile(url);
							}
							statisticsid = subjects.get(i).getStatisticsid();
							String title = subjects.get(i).getTitle();
							// A subject titled "duanxinzhongxin" opens the SMS center and stops
							// the loop. Otherwise redirect type 1 opens the redirect URL in the
							// browser and type 2 shows the call guide. Later subjects overwrite
							// the image and listener, so the last one processed wins.
							if (!TextUtils.isEmpty(title) && "duanxinzhongxin".equals(title)) {
								mFunctionPic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(ConversationListActivity.this, SmsCenterActivity.class);
										mContext.startActivity(intent);
										closeFunctionPic();
									}
								});
								break;
							} else if (1 == subjects.get(i).getRedirectType()) {
								final String urlAdd = subjects.get(i).getRedirect();
								final String remark = subjects.get(i).getRemark();
								mFunctionPic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										BehaviorTally.recordPageTrace("004", "" + statisticsid, "001");
										MobileAgent.onEvent(ConversationListActivity.this, "100_007");
										Intent intent = new Intent();
										intent.setClass(mContext, AmsBrowserActivity.class);
										intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", urlAdd);
										intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", remark);
										intent.putExtra("action_forward_flag", false);
										mContext.startActivity(intent);
										closeFunctionPic();
									}
								});
							} else if (2 == subjects.get(i).getRedirectType()) {
								mFunctionPic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										BehaviorTally.recordPageTrace("004", "" + statisticsid, "001");
										MobileAgent.onEvent(ConversationListActivity.this, "100_007");
										showPrinofenCallDialog();
									}
								});

							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (prinofenCallCursor != null) {
				prinofenCallCursor.close();
			}
		}

	}

	/**
	 * 展示飞信电话引导Dialog
	 */
	private void showPrinofenCallDialog() {
		View savedGuideDialog = getLayoutInflater().inflate(R.layout.prinofen_call_guide_dialog, null);
		ViewPager viewPager = (ViewPager) savedGuideDialog.findViewById(R.id.prinofen_call_guide_viewpager);
		final List<View> pageList = new ArrayList<View>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// Both page backgrounds are decoded up front and set on views that are inflated once and
		// reused by the pager.
		Bitmap pageBitmap1 = ImageUtil.decodeResource(getResources(), R.drawable.prinofen_call_guide_page1);
		BitmapDrawable backdrawble1 = new BitmapDrawable(getResources(), pageBitmap1);
		Bitmap pageBitmap2 = ImageUtil.decodeResource(getResources(), R.drawable.prinofen_call_guide_page2);
		BitmapDrawable backdrawble2 = new BitmapDrawable(getResources(), pageBitmap2);
		pageList.add(getLayoutInflater().inflate(R.layout.prinofen_call_guide_page1, null));
		pageList.add(getLayoutInflater().inflate(R.layout.prinofen_call_guide_page2, null));
		pageList.get(0).findViewById(R.id.prinofen_call_page1_view).setBackgroundDrawable(backdrawble1);
		pageList.get(1).findViewById(R.id.prinofen_call_page2_view).setBackgroundDrawable(backdrawble2);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are the prebuilt views, so instantiateItem adds the same view object it
				// returns, which isViewFromObject matches by identity.
				container.addView(pageList.get(position));
				return pageList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeAllViews();
			}

		});
		final CheckBox checkBox = (CheckBox) pageList.get(pageList.size() - 1).findViewById(R.id.guide_checkbox);
		Button btnCancel = (Button) pageList.get(pageList.size() - 1).findViewById(R.id.guide_button_cancel);
		Button btnOk = (Button) pageList.get(pageList.size() - 1).findViewById(R.id.guide_button_ok);
		final TextView callTextView = (TextView) pageList.get(pageList.size() - 1).findViewById(R.id.guide_call_textview);
		final Dialog dialog = new Dialog(this, R.style.prinofen_call_dialog_style);
		dialog.setContentView(savedGuideDialog);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.show();

		callTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AmsBrowserActivity.class);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", "http://service.example/vip/special.action?p=spcall");
				intent.putExtra("action_forward_flag", false);
				mContext.startActivity(intent);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box stores fetioncall_state 1 on the current user's row; then the
				// function-leading screen opens and the banner is closed for good.
				if (checkBox.isChecked()) {
					ContentValues values = new ContentValues();
					values.put("fetioncall_state", 1);
					mContext.getContentResolver().update(ProviderUris.userUri, values, "_id = ? ", new String[] { String.valueOf(Account2.getUserId()), });
				}
				Intent intent = new Intent(ConversationListActivity.this, FunctionLeadingActivity.class);
				mContext.startActivity(intent);
				closeFunctionPic();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the header and loads the banner image into mFunctionPic, cached under marketPath with
	 * the file name as its key; for ".../img/a.png" the key is "a.png". The close button is shown
	 * with it.
	 */
	private void startDownloadFile(String image_url) {
		mHeaderView.setVisibility(View.VISIBLE);
		String urlKey = image_url.substring(image_url.lastIndexOf("/") + 1);
		ImageDisplayOptions displayOption = new ImageDisplayOptions();
		displayOption.key = marketPath;
		displayOption.url = urlKey;
		displayOption.loadingResId = 0;
		displayOption.processor = null;
		displayOption.maxHeight = 120;
		displayOption.enabled = true;
		displayOption.loadingResId = 0;
		ImageDisplayer.displayImage(this, image_url, mFunctionPic, displayOption, R.drawable.default_icon_contact);
		mCloseMarket.setImageResource(R.drawable.function_leading_close);
		mCloseMarket.setVisibility(View.VISIBLE);
	}

	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;

	private HomeNetworkUtil.RequestTimeoutGuard mTimeOutToastManager;

	// 按钮，更多功能
	private ImageButton mButtonMore;

	private PopupWindow popupWindow;
	private PopupWindow guidePopupWindow;

	/**
	 * Evaluated when the activity instance is created, so it uses the user id current at that
	 * moment: the public external root folder, then the user id, then a separator.
	 */
	String marketPath = Environment.getExternalStoragePublicDirectory(PrinofenConfig.rootDirName) + File.separator + Account2.getUserId() + File.separator;
	/**
	 * Used only by NotifyMainActivity, which closes it and sets it back to null.
	 */
	private Cursor cursor;
	private View mHeaderView;
	private View mStartConversationLayout; // 空白会话列表布局
	private ImageView mNoConversationListImageView;
	private View mNoConversationListView;
	private EmptyLayoutAdapter emptyLayoutAdapter;
	private ImageView mFunctionPic;
	private Bitmap noConversationListBitmap;
	private ImageView mCloseMarket;
	private ConversationListAdapter mRecentConversationAdapter;
	private Cursor recentConversationCursor;
	/**
	 * Request code for the free-message contact picker; onActivityResult uses it to open the chat
	 * with the picked contacts.
	 */
	private static final int REQUEST_CODE_SELECTED_CONTACT = 2;
	private int xoff;
	private int yoff;
	private View popupBackground;

	private String mGroupId;// 头像 群组ID

	private View mMiddleTitleView;
	private View mTitleView;
	/**
	 * Set when the subscription list is opened from a row and cleared by onStop after zeroing that
	 * row's unread count.
	 */
	boolean isStartScriptionUi = false;
	/**
	 * Counts showGuide calls, so the guide can appear only on the first call in this instance.
	 */
	int i=0;

	@Override
	protected void onDestroy() {
		// The conversation cursor and the adapter's cursor are closed, and the receiver
		// unregistered, before super.onDestroy; nulling the fields keeps a later call from
		// touching them again.
		if ((recentConversationCursor != null) && !recentConversationCursor.isClosed()) {
			recentConversationCursor.close();
			recentConversationCursor = null;
		}
		if (mRecentConversationAdapter != null) {
			mRecentConversationAdapter.closeCursor();
			mRecentConversationAdapter = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		super.onDestroy();
		if (DebugLog.isDebug) {
			DebugLog.log("ConversationListActivity-->onCreate");
		}
	}

	private Context getCurrentContext() {
		return this;
	}

	private String modifyUrlWithScreenSize(String url) {
		// Appends the display size with "?" or "&" depending on whether the URL already has a
		// query: "a/b" becomes "a/b?resolution=720x1280", and "a/b?x=1" becomes
		// "a/b?x=1&resolution=720x1280".
		String screen = "resolution=" + getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager().getDefaultDisplay().getHeight();
		String result = "";
		if (url.indexOf("?") == -1) {
			result = url + "?" + screen;
		} else {
			result = url + "&" + screen;
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	private void showGuide() {
		// Shown at most once per user, because of the stored flag, and only on the first call in
		// this instance.
		if (i == 0 && !PrinofenConfig.UserShareStore.getBoolean3("IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE", false)) {
			Bitmap bitmapGuidePage = ImageUtil.decodeContextResource(this, R.drawable.guide_message);
			int bitmapWidth = bitmapGuidePage.getWidth();
			int buttonWidth = mButtonMore.getWidth();
			// The bitmap is decoded only for its width: a 200px guide image and a 48px button give
			// -100 - 48 - 20 = -168.
			int xoffset = -bitmapWidth / 2 - buttonWidth - 20;
			int yoffset = -10;
			guidePopupWindow = GuidePopupWindow.showGuidePopView(R.drawable.guide_message, mButtonMore, xoffset, yoffset);
			PrinofenConfig.UserShareStore.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE", true);
		}
		i++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECTED_CONTACT: {
			// A successful pick opens a conversation with the picker's extras plus SELECTED_MODE
			// 1.
			if ((RESULT_OK == resultCode) && (data != null)) {
				data.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 1);
				Intent intent = new Intent(this, ConversationActivity.class);
				intent.putExtras(data);

				startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Closing the banner logs the last subject's statistics id and hides the banner
		// permanently.
		case R.id.iv_market_close: {// 关闭功能引导
			BehaviorTally.recordPageTrace("004", "" + statisticsid, "002");
			closeFunctionPic();
			break;
		}

		case R.id.tvFreeMessage: {// 自由消息群发
			BehaviorTally.recordTrace(160070192);
			BehaviorTally.recordTraceType(160070192, 21);
			PopupUtil.dismissIfShowing(popupWindow);
			Intent intent = new Intent(this, SelectContactsExpandActivity.class);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 2);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 2);
			// Started for a result so onActivityResult can open the chat with the chosen contacts.
			startActivityForResult(intent, REQUEST_CODE_SELECTED_CONTACT);
			BehaviorTally.recordTrace(160030003);
			PopupUtil.dismissIfShowing(popupWindow);
			break;
		}

		case R.id.tvBulkSMS: {// 群发短信
			MobileAgent.onEvent(this, "101_003");// 短信
			BehaviorTally.recordTrace(160070193);
			BehaviorTally.recordTraceType(160070193, 21);
			MobileAgent.onEvent(this, "101_003");

			PopupUtil.dismissIfShowing(popupWindow);
			String carrier = null;
			int carrier_status = 0;
			Cursor cursor0 = null;

			try {
				// Reads carrier and carrier_status from the current user's row, addressed by id
				// appended to userUri; with no row or a failed query the carrier stays null.
				cursor0 = getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.userUri, Long.valueOf(PrinofenConfig.getUserId()).longValue()),
						new String[] { "carrier", "carrier_status" }, null, null, null);

				if (cursor0 != null) {
					if (cursor0.moveToFirst()) {
						carrier = cursor0.getString(0);
						carrier_status = cursor0.getInt(cursor0.getColumnIndex("carrier_status"));
					} else {
						carrier_status = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor0 != null) {
					cursor0.close();
				}
			}
			if (carrier != null) {
				// Only the three listed carriers can reach the SMS center, and only with status 0;
				// status 1 shows the arrears toast, and any other status shows nothing. A missing
				// or other carrier shows the carrier-only toast.
				if (carrier.equals("CMCC") || carrier.equals("CMHK") || carrier.equals("VCMCC")) {
					if (carrier_status == 0) {
						Intent intent = new Intent(getCurrentContext(), SmsCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else if (carrier_status == 1) {
						DialogToasts.makeToast(this, getString(R.string.public_error_arrearage), Toast.LENGTH_SHORT).show();
					}
				} else {
					DialogToasts.makeToast(this, getString(R.string.only_cmcc_can_send_sms), Toast.LENGTH_LONG).show();
				}
			} else {
				DialogToasts.makeToast(this, getString(R.string.only_cmcc_can_send_sms), Toast.LENGTH_LONG).show();
			}

			BehaviorTally.recordTrace(160030004);

			PopupUtil.dismissIfShowing(popupWindow);
			break;
		}

		case R.id.tvPrinofenCall: {// 飞信电话
			BehaviorTally.recordTrace(160070194);
			BehaviorTally.recordTraceType(160050053, 21);
			BehaviorTally.recordTraceType(160070194, 21);
			
			MobileAgent.onEvent(this, "100_006"); 
			PopupUtil.dismissIfShowing(popupWindow);
			// Opens the contact selector with source 15 and mode 6 for the call feature; it is not
			// started for a result.
			Intent intent = new Intent(this, SelectContactsExpandActivity.class);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 15);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 6);
			startActivity(intent);
			PopupUtil.dismissIfShowing(popupWindow);
			break;
		}

		case R.id.tvScan: {// 二维码扫描
			BehaviorTally.recordTrace(160070195);
			BehaviorTally.recordTraceType(160070195, 21);

			PopupUtil.dismissIfShowing(popupWindow);
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Removes the header from the list and stores close_function false, so getFunctionLeadingList
	 * stops requesting the banner for this user.
	 */
	private void closeFunctionPic() {
		mHeaderView.setVisibility(View.GONE);
		mConversationListView.removeHeaderView(mHeaderView);
		PrinofenConfig.UserShareStore.putBoolean("close_function", false);
	}

	@Override
	public void onSmsDataChanged() {
		// Always broadcasts a new-message notice; the SMS list is refreshed only while its tab is
		// showing.
		sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY"));
		if (mSmsListLayout.getVisibility() == View.VISIBLE) {
			mSmsListActivity.refresh();
		}
	}

	private void initHeadView(ListView headerView) {
		// The header holds the banner image and its close button; the close button routes to
		// onClick.
		mHeaderView = getLayoutInflater().inflate(R.layout.dialog_market_entry, null);
		mLLMarket = (RelativeLayout) mHeaderView.findViewById(R.id.ll_market_explain);
		mFunctionPic = (ImageView) mHeaderView.findViewById(R.id.iv_leanding_function_pic);
		mCloseMarket = (ImageView) mHeaderView.findViewById(R.id.iv_market_close);
		headerView.addHeaderView(mHeaderView);

		mCloseMarket.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the more popup if it is showing; otherwise the activity is
		// moved to the back through mApp instead of finishing. In both cases the key is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if ((popupWindow != null) && popupWindow.isShowing()) {
				PopupUtil.dismissIfShowing(popupWindow);
				return true;
			} else {
				mApp.moveActivityToBack(this);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onStop() {
		// Unregisters the SMS observer only if one was set.
		if (mSmsObserver != null) {
			getContentResolver().unregisterContentObserver(mSmsObserver);
		}

		// After the subscription list was opened from this screen, the "subscribe_target" row's
		// unread count is cleared once and the flag reset.
		if(isStartScriptionUi){
			ContentValues values = new ContentValues();
			values.put("unread_count", 0);
			getContentResolver().update(ProviderUris.CONVERSATION_URI, values, "target=?", new String[] { "subscribe_target" });
			isStartScriptionUi=false;
		}
		
		super.onStop();
	}

	private void initSmsListComponent() {
		// The SMS tab starts hidden; SmsListController fills the layout and is refreshed each time
		// the tab is shown.
		mSmsListLayout = (RelativeLayout) findViewById(R.id.sms_list_layout);
		mSmsListLayout.setVisibility(View.GONE);
		
		mSmsListActivity = new SmsListController(this,mSmsListLayout);
	}

	private void initTitleEvent() {
		setTitle("");
		mTitleView = LayoutInflater.from(this).inflate(R.layout.activity_conversationlist_middle_view, null);
		mConversationBtn = (Button) mTitleView.findViewById(R.id.conversationBtn);
		mSmsBtn = (Button) mTitleView.findViewById(R.id.smsBtn);
		mSmsTipImage = (ImageView) mTitleView.findViewById(R.id.tab_sms_tip);
		// Each tab button switches only when its tab is not already current; the initial colours
		// and backgrounds mark the conversation tab as selected.
		mConversationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentPage != TAB_CONVERSATION) {
					switchConversationAndSms(TAB_CONVERSATION);
				}
			}
		});

		mSmsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentPage != TAB_SMS) {
					switchConversationAndSms(TAB_SMS);
				}
			}
		});

		mConversationBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
		mSmsBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
		mConversationBtn.setBackgroundResource(R.drawable.titlebar_button_left_on);
		mSmsBtn.setBackgroundResource(R.drawable.titlebar_button_right_off);
	}

	private void updateTitleUI() {
		// Also called from onNewIntent so the title bar is restored when the activity is brought
		// back by a new intent.
		setTitle(R.string.textview_contact_and_conversationlist_title_conversationlist);
		setTitleDrawable(null);
		setWindowTitleMiddle(mTitleView);
		requestWindowTitle(true, mMiddleTitleView);
		mTitleViewLeft.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		updateTitleUI();
		super.onNewIntent(intent);
	}

	/**
	 * Sets mCurrentPage and the tab styles, and shows one layout while hiding the other; switching
	 * to SMS also refreshes the SMS list.
	 */
	private void switchConversationAndSms(int type) {
		switch (type) {
		case TAB_CONVERSATION:
			mCurrentPage = TAB_CONVERSATION;
			mConversationBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
			mSmsBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
			mConversationBtn.setBackgroundResource(R.drawable.titlebar_button_left_on);
			mSmsBtn.setBackgroundResource(R.drawable.titlebar_button_right_off);
			mConversationListLayout.setVisibility(View.VISIBLE);
			mSmsListLayout.setVisibility(View.GONE);
			break;

		case TAB_SMS:
			mCurrentPage = TAB_SMS;
			mSmsBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
			mConversationBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
			mConversationBtn.setBackgroundResource(R.drawable.titlebar_button_left_off);
			mSmsBtn.setBackgroundResource(R.drawable.titlebar_button_right_on);
			mConversationListLayout.setVisibility(View.GONE);
			mSmsListLayout.setVisibility(View.VISIBLE);
			mSmsListActivity.refresh();
			break;

		default:
			break;
		}
	}

	public void updateEmptyView() {
		// On the first call the empty layout is detached from its parent and wrapped in
		// EmptyLayoutAdapter, so it shows as the list's only row and the header and pull refresh
		// stay available.
		if (mNoConversationListView == null) {
			// 空布局
			mNoConversationListView = findViewById(R.id.noConversationListLayout);
			((ViewGroup) mNoConversationListView.getParent()).removeView(mNoConversationListView);
			mNoConversationListView.setVisibility(View.VISIBLE);
			mNoConversationListImageView = (ImageView) mNoConversationListView.findViewById(R.id.no_conversationlisy_imageview);
		}

		if (emptyLayoutAdapter == null) {
			emptyLayoutAdapter = new EmptyLayoutAdapter(mNoConversationListView);
		}

		// With rows, the real adapter is set and the empty-state bitmap recycled; with none, the
		// bitmap is decoded once and the empty adapter set. Each setAdapter resets the scroll
		// position, which is why the observer calls this method only on transitions.
		if ((mRecentConversationAdapter != null) && (mRecentConversationAdapter.getCount() > 0)) {
			mConversationListView.setAdapter(mRecentConversationAdapter);
			if ((noConversationListBitmap != null) && !noConversationListBitmap.isRecycled()) {
				noConversationListBitmap.recycle();
				noConversationListBitmap = null;
			}
		} else {
			if (noConversationListBitmap == null) {
				noConversationListBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_conversationlist_icon);
			}
			mNoConversationListImageView.setImageBitmap(noConversationListBitmap);
			mConversationListView.setAdapter(emptyLayoutAdapter);
		}
	}

	/**
	 * 跳转到 家网络页面
	 */
	private void gotoHomeNetWork() {
		// Opens the home-network screen through HomeNetworkUtil, which reports back with results
		// tagged TAG that the receiver handles while the screen is visible.
		HomeNetworkUtil.openHomeNetwork(this, progressDialog, TAG, mTimeOutToastManager);
		BehaviorTally.recordTrace(160030001);
	}

	/**
	 * 判断账号升级状态，弹出升级或消息提示框
	 */
	private void doAccountUpgradeDialogStatus() {
		// Status "1" shows the text with a do-not-prompt checkbox, and its upgrade button asks for
		// confirmation first. Status "2" shows only the message and upgrades at once. Any other
		// value shows nothing.
		String passpopStatus = ConfigReader.getNavValue(this, "user-passpop-status", null);
		String passpopText = ConfigReader.getNavValue(this, "user-passpop-text", null);
		PrinofenLog.log("AccountUpgrade", "passpopStatus == " + passpopStatus + "  passpopText == " + passpopText);

		View contentView = getLayoutInflater().inflate(R.layout.account_upgrade, null);
		TextView upgradeTextView = (TextView) contentView.findViewById(R.id.textview);
		CheckBox upgradeCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox);
		upgradeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box stores NOT_PROMPT_MESSAGE false, which makes onCreate skip this
				// dialog next time; unchecking restores true.
				if (isChecked) {
					PrinofenConfig.GlobalShareStore.putBoolean("NOT_PROMPT_MESSAGE", false);
				} else {
					PrinofenConfig.GlobalShareStore.putBoolean("NOT_PROMPT_MESSAGE", true);
				}
			}
		});
		if (!TextUtils.isEmpty(passpopStatus) && passpopStatus.equals("1")) {
			// 提示窗口
			upgradeTextView.setText(passpopText);
			Dialog accountUpgradeDialog = new AlertDialogBuilder(this).setTitle(R.string.account_upgrade).setView(contentView)
					.setPositiveButton(R.string.accoun_only_key_upgrade, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doAccountUpgradeDialog();
						}
					}).setNegativeButton(R.string.account_temporarily_not_to_upgrade, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			accountUpgradeDialog.setCanceledOnTouchOutside(false);
			accountUpgradeDialog.show();
		} else if (!TextUtils.isEmpty(passpopStatus) && passpopStatus.equals("2")) {
			Dialog accountUpgradeDialog = new AlertDialogBuilder(this).setTitle(R.string.account_upgrade).setMessage(passpopText)
					.setPositiveButton(R.string.accoun_only_key_upgrade_tow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reqAccountUpgrade();
						}
					}).create();
			accountUpgradeDialog.setCanceledOnTouchOutside(false);
			accountUpgradeDialog.show();
		}
	}

	private void doAccountUpgradeDialog() {
		new AlertDialogBuilder(ConversationListActivity.this).setTitle(R.string.public_dialog_title).setMessage(R.string.whether_upgrade_account)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reqAccountUpgrade();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void reqAccountUpgrade() {
		// The shared prompt is reset to its waiting state (spinner on, result image off) before
		// the upgrade action is sent.
		mAccountUpgradeSucceedLoseImage.setVisibility(View.GONE);
		mAccountUpgradeProgress.setVisibility(View.VISIBLE);
		mAccountUpgradePromptText.setText(R.string.waiting_validation_text);
		mAccountUpgradePrompt.show();
		sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE_ACCOUNT"), new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (mAccountUpgradePrompt != null & mAccountUpgradePrompt.isShowing()) {
					mAccountUpgradePrompt.dismiss();
				}
				// Status code 200 shows the success toast; any other code, including the default
				// -1, shows the failure toast.
				if (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
					CustomToast.makeText(ConversationListActivity.this, R.drawable.account_upgrade_succeed, R.string.account_upgrade_succeed, Toast.LENGTH_LONG).show();
				} else {
					CustomToast.makeText(ConversationListActivity.this, R.drawable.account_upgrade_error, R.string.account_upgrade_lose, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
