/*
 * Shows the members of the current user's home network and runs the master's and guests' actions
 * on it: add, remove, dissolve or manage for the master, and quit for a guest. The member list is
 * a cursor over the member provider. Every change is requested by sending an action Intent to the
 * app's service. The service's reply arrives as a broadcast, and the receiver built in initAction
 * routes it to one of the do* handlers, which update the provider, the cursor and the views. The
 * shared state is mCursor, the isMaster/isEffect flags worked out from the master row, and the
 * more-menu popup, which is built lazily from those flags once the list has rows. onCreate must
 * register the receiver before it sends the first detail request.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.HomeNetworkListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.ResultCodeToast;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Implements OnClickListener so that the buttons, the intro text and every popup menu item all
 * route into the one onClick switch, keyed by view id.
 */
public class HomeVNetActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Logs nothing here; it is sent as the TAG extra with each detail request and compared in the
	 * receiver, so detail replies meant for other screens are ignored.
	 */
	private static final String TAG = "HomeVNetActivity";
	public Button btnAddMember, btnUnreg;
	public ImageButton ibtnRight;
	public PullDownRefreshListView lvShowNumber;
	/**
	 * Built over mCursor in initAdapter; doRefreshView and doRefrsehNickName later swap in new
	 * cursors through changeCursor.
	 */
	private HomeNetworkListAdapter mHomeNetworkAdapter;
	/**
	 * Read from the launch intent and attached to every member, discard and exit request sent to
	 * the service.
	 */
	private String vNetId;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	private ProgressDialogF mProgressDialog;
	public TextView tvBusinessIntroduce;
	/**
	 * Inside this class it is only set to true, by updateMasterAndEffect, when the current user
	 * matches a row flagged ismaster=1.
	 */
	private boolean isMaster = false;
	/**
	 * Cleared when a master row's homestatus is not 1; it is handed to the adapter once, when
	 * initAdapter builds it.
	 */
	private boolean isEffect = true;
	int flag = 0;
	ContentObserver observer;
	private LinearLayout menuView;
	/**
	 * Stays null until initPopup runs with a non-empty member cursor, and after that it is built
	 * only once, so its host or guest layout reflects isMaster at that moment.
	 */
	private PopupWindow popupWindow;
	private Animation menuAnim;
	private View addMember, dissolveHomeNetwork, businessIntroduce;
	private View quitHomenetwork;
	private View refreshLayout;
	private TextView showRefreshResult;
	private ProgressBar showRefreshProgerss;
	public LinearLayout llytShowNumber;
	public RelativeLayout llytShowNoMember;
	/**
	 * Taken from the launch intent; the values "js" and "hn" choose the labels, icons and
	 * behaviour of the menu items, and it is forwarded to the activities started from the menu.
	 */
	private String numLocalName;
	/**
	 * The current user's member rows with homestatus other than 3; it is re-queried after detail
	 * and nickname updates and closed in onDestroy.
	 */
	private Cursor mCursor;
	/**
	 * Time in milliseconds of the last detail request; getHomeVNet uses it as a five-second
	 * throttle, and the code sets it to 0 wherever the next request must not be throttled.
	 */
	private long lastTimeGetDetail = 0;

	/**
	 * Either field can end up null if the launching intent lacks the extra; a null numLocalName
	 * simply skips the label setup in setPopViewEvent.
	 */
	private void getIntentData() {
		vNetId = getIntent().getStringExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
		numLocalName = getIntent().getStringExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("HomeVNetActivity-->onCreate");
		}
		// The layout must be set before findView looks up views. initTitle runs before initAdapter
		// because updateView, which initAdapter calls, toggles ibtnRight.
		setContentView(R.layout.activity_home_vnet);
		getIntentData();
		// The receiver is registered before getHomeVNet sends its request, so the service's
		// ACTION_V_GET_DETAIL reply cannot arrive unheard.
		initAction();
		initTitle();
		findView();
		initViews();
		setListener();
		initAdapter();
		// The first call passes the throttle because lastTimeGetDetail starts at 0, so the elapsed
		// time is the full current clock value.
		getHomeVNet(0);
	}

	/**
	 * The null checks build the filter and receiver only once, so a repeat call reuses them
	 * instead of creating a second receiver; the method then registers through AppReceivers.
	 */
	private void initAction() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter
					.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			mIntentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each action string matches one request this screen sends to the service,
					// apart from the contact-upload action, which refreshes the member nicknames.
					String action = intent.getAction();
					if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET"
							.equals(action)) {
						doDiscard(intent);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET"
							.equals(action)) {
						doExitHomeNet(intent);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER"
							.equals(action)) {
						doDelMember(intent);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL"
							.equals(action)) {
						String tag = intent
								.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG");
						// Only handle detail results requested by this page
						if (TAG.equals(tag)) {
							doRefreshView(intent);
						}
					} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT"
							.equals(action)) {
						doRefrsehNickName(intent);
					}
				}
			};
		}
		registerAction();
	}

	private void registerAction() {
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}

	/**
	 * The "more" button tapped here opens the popup menu. Until initPopup has built popupWindow
	 * the tap does nothing, and updateView hides the button whenever the list is empty.
	 */
	private void initTitle() {
		setTitle(R.string.activity_homenetwork_title);
		final View rightView = LayoutInflater.from(this).inflate(
				R.layout.button_more_mark, null);
		ibtnRight = (ImageButton) rightView.findViewById(R.id.id_more_mark);
		ibtnRight.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		ibtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160070077);
				if (popupWindow != null) {
					// Restarting the enter animation on the item layout each time makes the menu
					// animate on every opening, not just the first.
					setShowPopupAnim(menuView, menuAnim);
					// Anchors the full-screen popup to the title button with a 2-pixel upward
					// offset.
					popupWindow.showAsDropDown(rightView, 0, -2);
					popupWindow.update();
				}
			}
		});
		requestWindowTitle(true, rightView);
	}

	/**
	 * Sets up the list adapter, row click handling, long-press removal and scroll-driven image
	 * loading.
	 */
	private void initAdapter() {
		try {
			// The selection omits rows with homestatus 3, which doDelMember writes for removed
			// members. The CASE expression sorts the current user's own row first: with user id
			// 42, a row with user_id 42 gets 0 and all others get 1. The remaining rows follow in
			// ascending shortnumber.
			mCursor = getContentResolver().query(
					ProviderUris.homenetworkMemberUri,
					null,
					"ower_id=" + Account2.getUserId()
							+ " and homestatus!=3",
					null,
					"case when user_id=" + Account2.getUserId()
							+ " THEN 0 ELSE 1 END, shortnumber asc");
			mHomeNetworkAdapter = new HomeNetworkListAdapter(this,
					mCursor, isEffect, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Row child views carry ids set by the adapter: view_layer opens the
							// member's profile, and call logs a call record and then dials.
							int id = v.getId();
							switch (id) {
							case R.id.view_layer:
								toActivity(v);
								break;

							case R.id.call:
								String userName = (String) v
										.getTag(R.id.textview_user_name);
								// Before dialling, it asks the service to store a call-record
								// message holding the member's name with a fixed prefix and a
								// closing tip string.
								Intent intentRecord = new Intent();
								intentRecord
										.putExtra(
												"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_ID",
												Account2.getUserId());
								intentRecord
										.putExtra(
												"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_NAME",
												"与" + userName);
								intentRecord
										.putExtra(
												"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_CALL_END_TIP",
												getString(R.string.prinofen_homenet_record_content));
								intentRecord
										.setAction("cn.com.prinofen.logic.HomeNetworkLogic.ACTION_STORE_MESSAGE");
								mApp.startPrinofenService(intentRecord);

								// ACTION_CALL places the call at once without showing the dialer,
								// which on Android requires the CALL_PHONE permission.
								String phone = (String) v.getTag(R.id.call);
								Intent home = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:" + phone));
								startActivity(home);
								BehaviorTally
										.recordTrace(160070075);
								break;
							default:
								break;
							}
						}
					});
			lvShowNumber.setAdapter(mHomeNetworkAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvShowNumber.setTimeViewVisible();
		updateView();
		lvShowNumber
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						toActivity(view);
					}
				});
		// The guards run in order: network available, row not the user's own, state_tv tag not 1,
		// and the user is master while the list holds more than two rows. For example, a list with
		// only the master and one member (count 2) returns at the fourth guard, and no dialog
		// appears.
		lvShowNumber
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (!NetworkUtil.isNetworkAvailable(HomeVNetActivity.this)) {
							DialogToasts
									.makeToastFromResource(
											HomeVNetActivity.this,
											R.string.homenetwork_network_disable,
											Toast.LENGTH_SHORT).show();
							// Returning true marks the long press as handled, even when no dialog
							// is shown.
							return true;
						}
						String mobile = (String) view.getTag(R.id.call);
						if (mobile.equals(Account2.getMobileNo())) {
							return true;
						}
						// The tag is cast to Integer and unboxed, so the adapter must set an
						// Integer under state_tv on every row view.
						if ((Integer) view.getTag(R.id.state_tv) == 1) {
							return true;
						}

						// Only the master may remove members, and only while more than two remain
						if (!isMaster || (mHomeNetworkAdapter != null
								&& mHomeNetworkAdapter.getCount() <= 2)) {
							return true;
						}

						if (!isMaster
								|| mobile.equals(Account2.getMobileNo())
								|| (Integer) view.getTag(R.id.state_tv) == 1) {
							return true;
						}
						String name = (String) view
								.getTag(R.id.textview_user_name);
						new AlertDialogF.AlertDialogBuilder(
								HomeVNetActivity.this)
								.setTitle(R.string.public_dialog_title)
								.setMessage(
										getString(
												R.string.activity_homenetwork_dialog_del_content,
												name))
								.setPositiveButton(
										android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The progress dialog stays up until doDelMember
												// receives the service's reply and dismisses it.
												mProgressDialog.show();
												Intent intent = new Intent();
												// The request names the network and the member's
												// mobile; the service answers with an
												// ACTION_V_RM_MEMBER broadcast, handled by
												// doDelMember.
												intent.putExtra(
														"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
														vNetId);
												intent.putExtra(
														"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID",
														mobile);
												intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER");
												mApp.startPrinofenService(intent);
											}
										})
								.setNegativeButton(
										android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});

		lvShowNumber
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// The values match AbsListView's scroll states: 0 is idle, which triggers
						// loading of the visible images; 2 is a fling; 1 is a touch scroll, and
						// these two toggle the adapter's first-show flag.
						if (scrollState == 0) {
							mHomeNetworkAdapter.loadImage();
						} else if (2 == scrollState) {
							mHomeNetworkAdapter.setIsFirstShow(false);
						} else if (1 == scrollState) {
							mHomeNetworkAdapter.setIsFirstShow(true);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	}

	/**
	 * The timestamp is stored before the network check, so an offline call also starts a new
	 * window. For example, a last request at 10,000 ms blocks a call at 13,000 ms (3,000 < 5,000),
	 * while a call at 15,000 ms goes through and stores 15,000.
	 */
	private void getHomeVNet(int pullToRefresh) {
		long currentTime = System.currentTimeMillis();
		// Request details at most once every five seconds
		if (currentTime - lastTimeGetDetail >= 5000L) {
			lastTimeGetDetail = currentTime;
		} else {
			return;
		}
		if (NetworkUtil.isNetworkAvailable(this)) {
			// A pullToRefresh value of 1 means the call came from the pull gesture, so the refresh
			// result strip is hidden.
			if (pullToRefresh == 1) {
				refreshLayout.setVisibility(View.GONE);
			}
			// The reply comes back as an ACTION_V_GET_DETAIL broadcast carrying the same TAG, and
			// doRefreshView then re-reads the provider.
			Intent intent = new Intent();
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", vNetId);
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", TAG);
			intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			mApp.startPrinofenService(intent);

		} else {
			DialogToasts.makeToastFromResource(HomeVNetActivity.this,
					R.string.homenetwork_network_disable,
					Toast.LENGTH_SHORT).show();
			// When offline, the pull spinner has to be ended here, because no reply will reach
			// doRefreshView to end it.
			if (pullToRefresh == 1) {
				lvShowNumber.onRefreshComplete();
			}
		}

	}

	/**
	 * Both arguments are null until initPopup has built the menu, so the checks make a tap before
	 * then a no-op.
	 */
	private void setShowPopupAnim(View content, Animation enterAnim) {
		if (content != null && enterAnim != null) {
			content.startAnimation(enterAnim);
		}
	}

	private void findView() {
		llytShowNumber = (LinearLayout) findViewById(R.id.llyt_show_number);
		llytShowNoMember = (RelativeLayout) findViewById(R.id.llyt_show_no_menber);

		lvShowNumber = (PullDownRefreshListView) findViewById(R.id.lv_show_number);
		btnUnreg = (Button) findViewById(R.id.btn_unreg);
		btnAddMember = (Button) findViewById(R.id.btn_add_menuber);
		tvBusinessIntroduce = (TextView) findViewById(R.id.tv_business_introduce);

		refreshLayout = findViewById(R.id.layout_dialog_popup_refresh_homenetworklist);
		showRefreshResult = (TextView) refreshLayout
				.findViewById(R.id.textview_refresh_explain);
		showRefreshProgerss = (ProgressBar) refreshLayout
				.findViewById(R.id.head_progressBar);

		// The progress dialog is created here, before setListener and the receiver handlers, which
		// all call it.
		mProgressDialog = new ProgressDialogF(this);

	}

	private void initViews() {
		tvBusinessIntroduce.setText(getString(
				R.string.activity_homenetwork_right_btn_content)
				+ ">");
		tvBusinessIntroduce.setTextColor(Color.parseColor("#5DA5EF"));
		refreshLayout.setBackgroundResource(R.color.gray_f7f7f7);
		showRefreshProgerss.setVisibility(View.GONE);
		mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
	}

	private void setListener() {
		btnAddMember.setOnClickListener(this);
		tvBusinessIntroduce.setOnClickListener(this);
		btnUnreg.setOnClickListener(this);
		// Returning false leaves every key, back included, to the dialog's default handling.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		lvShowNumber
				.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						BehaviorTally
								.recordTrace(160070095);
						if (NetworkUtil.isNetworkAvailable(HomeVNetActivity.this)) {
							// Clearing the timestamp makes a manual pull bypass the five-second
							// throttle in getHomeVNet.
							lastTimeGetDetail = 0;
							getHomeVNet(1);
						} else {
							DialogToasts
									.makeToastFromResource(
											HomeVNetActivity.this,
											R.string.homenetwork_network_disable,
											Toast.LENGTH_SHORT).show();
							lvShowNumber.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Wires the items that exist in each layout: the host menu has add, dissolve or manage, and
	 * intro, while the guest menu has intro and quit. For the host, "js" labels the dissolve item
	 * as join and "hn" as manage. For a guest, "js" disables and greys the quit item and "hn"
	 * enables it. Any other value keeps the layout defaults.
	 */
	private void setPopViewEvent(ViewGroup view, boolean isMaster) {
		if (isMaster) {
			addMember = view.findViewById(R.id.tv_addnumber);
			addMember.setOnClickListener(this);

			dissolveHomeNetwork = view
					.findViewById(R.id.tv_dissolve_homenetwork);
			dissolveHomeNetwork.setOnClickListener(this);

			businessIntroduce = view.findViewById(R.id.tv_business_introduce);
			businessIntroduce.setOnClickListener(this);
			if (numLocalName != null) {
				if (numLocalName.equals("js")) {
					((TextView) dissolveHomeNetwork)
							.setText(R.string.activity_homenetwork_join_Btn);
					Drawable drawable = getResources().getDrawable(
							R.drawable.popup_menu_text_src_select);
					// setCompoundDrawables draws using the drawable's current bounds, so without
					// setBounds the icon would have zero size and not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					((TextView) dissolveHomeNetwork).setCompoundDrawables(null,
							drawable, null, null);

				} else if (numLocalName.equals("hn")) {
					((TextView) dissolveHomeNetwork)
							.setText(R.string.activity_homenetwork_mng_Btn);
					Drawable drawable = getResources().getDrawable(
							R.drawable.vnet_manage);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					((TextView) dissolveHomeNetwork).setCompoundDrawables(null,
							drawable, null, null);

				}
			}
		} else {
			businessIntroduce = view.findViewById(R.id.tv_business_introduce);
			businessIntroduce.setOnClickListener(this);

			quitHomenetwork = view.findViewById(R.id.tv_quit_homenetwork);
			quitHomenetwork.setOnClickListener(this);
			if (numLocalName != null) {
				if (numLocalName.equals("js")) {
					quitHomenetwork.setEnabled(false);
					Drawable drawable = getResources().getDrawable(
							R.drawable.exit_gray);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					((TextView) quitHomenetwork).setCompoundDrawables(null,
							drawable, null, null);
					int color = getResources()
							.getColor(R.color.gray_c1c1c1);
					((TextView) quitHomenetwork).setTextColor(color);
				} else if (numLocalName.equals("hn")) {
					quitHomenetwork.setEnabled(true);
					Drawable drawable = getResources().getDrawable(
							R.drawable.exit);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					((TextView) quitHomenetwork).setCompoundDrawables(null,
							drawable, null, null);
					int color = getResources().getColor(R.color.gray_333333);
					((TextView) quitHomenetwork).setTextColor(color);
				}
			}
		}
		// The popup fills the window, so this root layout covers the area outside the menu items,
		// and tapping it closes the menu.
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.popwindow_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Without member rows, isMaster cannot yet be known, so building is deferred; doRefreshView
	 * and onResume call this again later.
	 */
	private void initPopup() {
		if (mCursor == null || mCursor.getCount() == 0) {
			return;
		}
		if (popupWindow == null) {
			ViewGroup view;
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			if (isMaster()) {
				view = (ViewGroup) inflater.inflate(
						R.layout.dialog_popmenu_homenetwork_host, null, true);
			} else {
				view = (ViewGroup) inflater.inflate(
						R.layout.dialog_popmenu_homenetwork_guest, null, true);
			}
			menuView = (LinearLayout) view.findViewById(R.id.item_layout);
			menuAnim = AnimationUtils.loadAnimation(this,
					R.anim.popmenu_dialog_enter_anim);
			// The -1 values are MATCH_PARENT for width and height, and true makes the popup
			// focusable so it receives the back key.
			popupWindow = new PopupWindow(view, -1, -1, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
			setPopViewEvent(view, isMaster());
		}
	}

	/**
	 * Each network action checks connectivity first and shows a toast instead when offline.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case has no break: the menu item records its own trace and then runs the same
		// add-member path as the button.
		case R.id.tv_addnumber:
			BehaviorTally
					.recordTrace(160070081);
		case R.id.btn_add_menuber:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.homenetwork_network_disable,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				BehaviorTally
						.recordTrace(160070085);
				popupWindow.dismiss();
				// Clearing the throttle lets onActivityResult fetch fresh details as soon as the
				// selection screen returns.
				lastTimeGetDetail = 0;
				Intent intent = new Intent(HomeVNetActivity.this,
						HomeVNetSelectActivity.class);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", numLocalName);
				// Request code 0 is what onActivityResult checks before it refetches the member
				// details.
				startActivityForResult(intent, 0);
			}
			break;
		// The two buttons stay disabled from confirmation until doDiscard's reply re-enables them
		// or the screen finishes.
		case R.id.btn_unreg:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.homenetwork_network_disable,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				popupWindow.dismiss();
				new AlertDialogF.AlertDialogBuilder(this)
						.setTitle(R.string.activity_homenetwork_dialog_title)
						.setMessage(
								getString(R.string.activity_homenetwork_dialog_dissolve_content))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										btnUnreg.setEnabled(false);
										btnAddMember.setEnabled(false);
										mProgressDialog.show();
										Intent intent = new Intent();
										intent.putExtra(
												"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
												vNetId);
										intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
										mApp.startPrinofenService(intent);
									}
								}).setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
			break;
		// The guest's quit item stays disabled until doExitHomeNet either finishes the activity or
		// re-enables the item on failure.
		case R.id.tv_quit_homenetwork:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.homenetwork_network_disable,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				BehaviorTally
						.recordTrace(160070078);
				popupWindow.dismiss();
				new AlertDialogF.AlertDialogBuilder(this)
						.setTitle(R.string.activity_homenetwork_dialog_title)
						.setMessage(
								getString(R.string.activity_homenetwork_dialog_quit_content))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										BehaviorTally
												.recordTrace(160070076);
										quitHomenetwork.setEnabled(false);
										mProgressDialog.show();
										Intent intent = new Intent();
										intent.putExtra(
												"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
												vNetId);
										intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET");
										mApp.startPrinofenService(intent);
									}
								}).setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										BehaviorTally
												.recordTrace(160070072);
									}
								}).show();
			}
			break;
		// With "hn" this opens the management screen directly, with no network check. With "js" it
		// confirms and then sends the same discard request as the dissolve button. Other values do
		// nothing.
		case R.id.tv_dissolve_homenetwork:
			if (numLocalName.equals("hn")) {
				Intent intent = new Intent();
				intent.setClass(this, ManageVNetActivity.class);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID", vNetId);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", numLocalName);
				startActivity(intent);

			} else if (numLocalName.equals("js")) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					DialogToasts.makeToastFromResource(this,
							R.string.homenetwork_network_disable,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					BehaviorTally
							.recordTrace(160070065);
					popupWindow.dismiss();
					new AlertDialogF.AlertDialogBuilder(this)
							.setTitle(
									R.string.activity_homenetwork_dialog_title)
							.setMessage(
									getString(R.string.activity_homenetwork_dialog_dissolve_content))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											BehaviorTally
													.recordTrace(160070066);
											// Disabling the item stops repeated requests;
											// doDiscard re-enables it if the server refuses.
											dissolveHomeNetwork
													.setEnabled(false);
											mProgressDialog.show();
											Intent intent = new Intent();
											intent.putExtra(
													"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
													vNetId);
											intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
											mApp.startPrinofenService(intent);
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											BehaviorTally
													.recordTrace(160070062);
											dialog.dismiss();
										}
									}).show();
				}
			}
			break;
		case R.id.tv_business_introduce:
			BehaviorTally.recordTrace(160070071);
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.homenetwork_network_disable,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(this, HomeNetExpenseActivity.class);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", numLocalName);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void toUserInfoActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Started for a result with code 0, so returning from the invite page triggers a detail
	 * refetch in onActivityResult.
	 */
	private void toInviteUserInfoActivity(String phone) {
		Intent intent = new Intent(this, ContactNewInfoActivity.class);
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", phone);
		startActivityForResult(intent, 0);
	}

	private void toContactInfoActivity(String mobile, int userId) {
		Intent intent = new Intent();
		intent.setClass(this, ContactNewInfoActivity.class);
		// The contact screen receives the user id as a string.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", "" + userId);
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobile);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// updateView recomputes the master flags before initPopup, so a menu built here gets the
		// right host or guest layout; the dismiss then closes a menu left open before the activity
		// was paused.
		updateView();
		initPopup();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onResume();
	}

	/**
	 * On code 200 it clears addto_homenet_status for that mobile in both contact tables and marks
	 * the member row homestatus 3, which the list query filters out. Any other code only shows the
	 * result toast.
	 */
	private void doDelMember(Intent intent) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		boolean serverResult = intent.getBooleanExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false);
		String mobile = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID");
		// A false or missing SERVER_RESPONSE is treated as a transport failure and reported with
		// the network-unavailable message.
		if (!serverResult) {
			DialogToasts.makeToast(this,
					getString(R.string.homenetwork_network_disable),
					Toast.LENGTH_LONG).show();
		} else {
			// A missing code defaults to 0, which falls to the default branch and shows its result
			// toast.
			int code = intent.getIntExtra(
					"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
			switch (code) {
			case 200:
				ContentValues sv = new ContentValues();
				sv.put("addto_homenet_status",
						Integer.valueOf(0));
				getContentResolver().update(ProviderUris.systemContactUri, sv,
						"phone=?",
						new String[] { mobile });
				getContentResolver().update(ProviderUris.contactUri, sv,
						"mobile_no=?",
						new String[] { mobile });

				// Mark the member as removed (status 3)
				ContentValues deletesv = new ContentValues();
				deletesv.put("homestatus",
						Integer.valueOf(3));
				getContentResolver().update(ProviderUris.homenetworkMemberUri,
						deletesv, "ower_id=" + Account2.getUserId() + " and mobile=?",
						new String[] { mobile });
				mHomeNetworkAdapter.notifyDataSetChanged();
				ResultCodeToast.showResultToast(this, code, null);

				break;
			default:
				ResultCodeToast.showResultToast(this, code, null);
				break;
			}
		}
		mHomeNetworkAdapter.notifyDataSetChanged();

	}

	/**
	 * On success it stores the dissolve_homenetwork flag and deletes every member row, since a
	 * null selection matches all rows. It also deletes the recent conversation whose target is the
	 * user id plus "homenetwork", for example "42homenetwork", and then finishes. On any failure
	 * it re-enables the quit item.
	 */
	private void doExitHomeNet(Intent intent) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		boolean serverResult = intent.getBooleanExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false);
		if (serverResult) {
			int resultCode = intent.getIntExtra(
					"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
			String unReadMessageId = Account2.getUserId() + "homenetwork";
			switch (resultCode) {
			case 200:

				PrinofenConfig.UserShareStore.putBoolean(
						"dissolve_homenetwork",
						true);
				try {
					getContentResolver().delete(
							ProviderUris.homenetworkMemberUri, null, null);
					getContentResolver().delete(
							ProviderUris.recentConversationUri,
							"target=?",
							new String[] { unReadMessageId });
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCodeToast.showResultToast(this, resultCode, null);
				finish();
				break;

			default:
				quitHomenetwork.setEnabled(true);
				ResultCodeToast.showResultToast(this, resultCode, null);
				break;
			}
		} else {
			quitHomenetwork.setEnabled(true);
			DialogToasts.makeToast(this,
					getString(R.string.homenetwork_network_disable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Codes 200 and 220 both count as success and get the same cleanup as a successful exit: flag
	 * stored, member rows and conversation deleted, activity finished.
	 */
	private void doDiscard(Intent intent) {
		int resultCode = intent.getIntExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		int flag = intent.getIntExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG",
				0);
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		boolean serverResult = intent.getBooleanExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false);
		if (serverResult) {
			String unReadMessageId = Account2.getUserId() + "homenetwork";
			switch (resultCode) {
			case 200:
			case 220:
				PrinofenConfig.UserShareStore.putBoolean(
						"dissolve_homenetwork",
						true);
				try {
					getContentResolver().delete(
							ProviderUris.homenetworkMemberUri, null, null);
					getContentResolver().delete(
							ProviderUris.recentConversationUri,
							"target=?",
							new String[] { unReadMessageId });
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCodeToast.showResultToast(this, resultCode, null);
				finish();
				break;
			default:
				// Re-enable the control that started the request
				if (R.id.btn_unreg == flag) {
					btnUnreg.setEnabled(true);
					btnAddMember.setEnabled(true);
				} else if (R.id.tv_dissolve_homenetwork == flag) {
					dissolveHomeNetwork.setEnabled(true);
				} else {
					btnUnreg.setEnabled(true);
					btnAddMember.setEnabled(true);
					if (dissolveHomeNetwork != null) {
						dissolveHomeNetwork.setEnabled(true);
					}
				}
				ResultCodeToast.showResultToast(this, resultCode, null);
				break;
			}
		} else {

			// A transport failure re-enables the two buttons but leaves the dissolve menu item as
			// it was.
			btnUnreg.setEnabled(true);
			btnAddMember.setEnabled(true);
			DialogToasts.makeToast(this,
					getString(R.string.homenetwork_network_disable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Code 535 closes the screen. A missing code defaults to 200, which goes to the refresh path.
	 */
	private void doRefreshView(Intent intent) {

		if (intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",
				200) == 535) {
			finish();
		} else {
			// The refresh spinner is ended for every reply, whether or not the request came from a
			// pull.
			lvShowNumber.onRefreshComplete();
			try {
				// Uses the same selection and ordering as initAdapter, so the list keeps the
				// user's own row first and hides removed members.
				mCursor = getContentResolver().query(
						ProviderUris.homenetworkMemberUri,
						null,
						"ower_id=" + Account2.getUserId()
								+ " and homestatus!=3",
						null,
						"case when user_id=" + Account2.getUserId()
								+ " THEN 0 ELSE 1 END, shortnumber asc");
				mHomeNetworkAdapter.changeCursor(mCursor);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHomeNetworkAdapter.notifyDataSetChanged();
			updateView();
			// This is where the menu usually gets built: the first detail reply that leaves rows
			// in the cursor lets initPopup pass its empty check.
			initPopup();
		}

	}

	/**
	 * Refreshes the master flags first, then shows either the member list with the more button or
	 * the empty layout without it, so the menu cannot be opened when there are no members.
	 */
	private void updateView() {
		updateMasterAndEffect();
		if (mCursor != null && mCursor.getCount() > 0) {
			llytShowNumber.setVisibility(View.VISIBLE);
			llytShowNoMember.setVisibility(View.GONE);
			mHomeNetworkAdapter.notifyDataSetChanged();
			ibtnRight.setVisibility(View.VISIBLE);
		} else {
			llytShowNumber.setVisibility(View.GONE);
			llytShowNoMember.setVisibility(View.VISIBLE);
			ibtnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only when the status code is -2. For each member row with islocalname "1" and a
	 * non-empty mobile other than "0", it looks up that phone in the system contacts and copies
	 * the first name found into the row's nickname, then re-queries the list.
	 */
	public void doRefrsehNickName(Intent intent) {
		int result = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
		if (result == -2) {
			Cursor cursor = null;
			Cursor locname = null;
			try {
				// This query has no owner filter, so it reads every member row in the provider.
				locname = getContentResolver().query(
						ProviderUris.homenetworkMemberUri,
						new String[] { "mobile",
								"islocalname", "_id" },
						null, null, null);
				if (locname != null) {

					// Copy the system contact name to members shown by local name
					while (locname.moveToNext()) {
						String mobile = locname.getString(0);
						String islocalname = locname.getString(1);
						int id = locname.getInt(2);
						if (islocalname != null
								&& islocalname.equals("1")
								&& !TextUtils.isEmpty(mobile)
								&& !"0".equals(mobile)) {
							// The previous lookup cursor is closed before the next query, so at
							// most one lookup cursor is open, and the finally block closes the
							// last one.
							if (cursor != null) {
								cursor.close();
							}
							cursor = getContentResolver().query(
									ProviderUris.systemContactUri,
									new String[] { "name" },
									"phone=?",
									new String[] { mobile }, null);
							if (cursor != null && cursor.moveToFirst()) {
								ContentValues value = new ContentValues();
								value.put("nickname",
										cursor.getString(0));
								getContentResolver()
										.update(ProviderUris.homenetworkMemberUri,
												value, "_id=?",
												new String[] { id + "" });
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (locname != null) {
					locname.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// This re-query sits outside the try, so an exception here propagates, unlike the
			// lookups above.
			mCursor = getContentResolver().query(
					ProviderUris.homenetworkMemberUri,
					null,
					"ower_id=" + Account2.getUserId()
							+ " and homestatus!=3",
					null,
					"case when user_id=" + Account2.getUserId()
							+ " THEN 0 ELSE 1 END, shortnumber asc");
			mHomeNetworkAdapter.changeCursor(mCursor);
			mHomeNetworkAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scans the rows flagged ismaster=1 in the current user's network. Any such row with
	 * homestatus other than 1 clears isEffect, and a user id equal to the current user's sets
	 * isMaster. Neither flag is reset first, so values from earlier calls carry over.
	 */
	public void updateMasterAndEffect() {
		Cursor c = null;
		try {
			c = getContentResolver().query(
					ProviderUris.homenetworkMemberUri,
					null,
					"ower_id=" + Account2.getUserId()
							+ " and ismaster=1", null,
					null);
			while (c != null && c.moveToNext()) {
				int userId = c
						.getInt(c
								.getColumnIndex("user_id"));
				String mobile = c
						.getString(c
								.getColumnIndex("mobile"));
				int status = c
						.getInt(c
								.getColumnIndex("homestatus"));
				if (status != 1) {
					setEffect(false);
				}
				if(!TextUtils.isEmpty(String.valueOf(userId).trim())){
					if (userId == Account2.getUserId()) {
						setMaster(true);
					}
				}else{
					if (mobile.equals(Account2.getMobileNo())) {
						setMaster(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open menu and is consumed; otherwise it records a trace
		// and falls through to the default back handling.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return true;
			}
			BehaviorTally.recordTrace(160070074);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -10 asks the service to refresh its database instead of fetching
		// details; any other result for request code 0 refetches the member details.
		if (resultCode == -10) {
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_REFRESH_DATABASE");
			mApp.startPrinofenService(intent);
		} else if(requestCode ==0){
		     getHomeVNet(0);
		}
	}
	@Override
	public void onDestroy() {
		// Closes the activity's cursor and the adapter's cursor before the superclass teardown,
		// then unregisters the receiver registered in initAction.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (mHomeNetworkAdapter != null) {
			mHomeNetworkAdapter.closeCursor();
		}
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("HomeVNetActivity-->onDestroy");
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Reads the tags the adapter sets on each row. A main_layout value of 2 opens the invite page
	 * for that mobile; otherwise the user's own id opens their profile, and any other id opens the
	 * contact page.
	 */
	private void toActivity(View v) {
		String mobile = (String) v.getTag(R.id.call);
		// Both casts unbox Integer tags, so rows missing the imageview_user_photo or main_layout
		// tag cannot be opened.
		int userId = (Integer) v.getTag(R.id.imageview_user_photo);
		if ((Integer) v.getTag(R.id.main_layout) == 2) {
			toInviteUserInfoActivity(mobile);
			return;
		}
		if (userId == Account2.getUserId()) {
			toUserInfoActivity();
		} else {
			toContactInfoActivity(mobile, userId);
		}
	}

	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public boolean isEffect() {
		return isEffect;
	}

	public void setEffect(boolean isEffect) {
		this.isEffect = isEffect;
	}

}
