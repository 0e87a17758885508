/*
 * Shows the current account's home-network group as a pull-to-refresh list read from the local
 * member provider, and runs the group actions (add member, remove member, dissolve, quit, group
 * call, business introduction). Each server-backed action is sent as an intent whose reply arrives
 * in an ActionCallback. onCreate builds the views and adapter, then synchHomenetworkList asks for
 * the group detail. On a successful reply, RefreshDataTask re-queries the provider, swaps the
 * cursor into the adapter, recomputes isMaster and isEffect through getMaster, and rebuilds the
 * view state and the popup menu for that role. Every request is paired with a TimeoutManager task
 * that calls the same callback with a failed response after 60 seconds, and each callback cancels
 * its own timeout first.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.HomeNetworkListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Title: ShanXiHomeVnetActivity.java</p>
 * <p>Description:陕西 家庭网群列表 </p>
 */
public class ShanXiHomeVnetActivity extends BaseActivity implements OnClickListener{
	/**
	 * Sent with each detail request and echoed back in the reply. The sync callback handles only
	 * replies carrying this tag, and timeout replies carry it too, so they pass that check.
	 */
	private static final String TAG = "HomeNetworkListActivity";
	/**
	 * Group id read from the launching intent and forwarded with every detail, remove, dissolve
	 * and quit request. It stays null when the extra is absent.
	 */
	private String mVnetId;
	/** 家庭网群列表 */
	private PullDownRefreshListView mRefreshListView;
	/** 设置家庭网群按钮*/
	private ImageButton mTitleRightBtn;
	/**
	 * Set true by getMaster when the master row's user_id matches getUserId(-1), and nothing here
	 * sets it back. It chooses the host or guest popup and gates member removal and the group-call
	 * button.
	 */
	private boolean isMaster = false;
	/**
	 * Shown while a remove, dissolve or quit request is pending. The request's callback dismisses
	 * it, including on the timeout path.
	 */
	private ProgressDialogF mProgressDialog;
	private HomeNetworkListAdapter mHomeNetworkAdapter;
	/**
	 * Cleared by getMaster when the master row's homestatus is not 1. It is passed to the adapter
	 * and used to disable the group-call button.
	 */
	private boolean isEffect = true; //主号状态是否有效
	private Context mContext;
	/** 家庭网群成员数据源 */
	private Cursor mCursor;
	/** 设置家庭网群popwindow */
	private PopupWindow mPopupWindow;
	/** 设置家庭网群layout */
	private LinearLayout mMenuView;
	/** 一开始加载显示数据异步刷新 */
	private View refreshLayout;
	private ProgressBar showRefreshProgerss;
	private TextView showRefreshResult;
	/**
	 * Overlay whose background alpha is set in initView. It starts hidden and is hidden again when
	 * a sync finishes or a pull starts.
	 */
	private View refreshLoading;
	
	/**
	 * Registered in onCreate, then unregistered and cleared in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	private Button mAddMemberBtn;
	private TextView mBusinessIntroduceTv;
	private Button mUnsubscribeBtn;
	private View mShowNoMemberView;
	private LinearLayout mShowHomeNetWorkLayout;
    private Button mAddGroupChatBtn ;
    /** 弹出菜单进入动画 */
	private Animation mMenuAnim;
	
	/**
	 * Popup menu items found in setPopViewEvent. Which ones are non-null depends on the role when
	 * the popup was last built, so the host-only unsubscribe view can still be null.
	 */
	private View mPwAddMemberView;
	private View mPwBusinessIntroduceView;
	private View mPwUnsubscribeView;
	private View mPwExitHomenetworkView;
	
	/**
	 * Created in onCreate with a Handler on that thread. It holds the pending 60-second timeout of
	 * each outstanding request.
	 */
	private TimeoutManager mTimeoutManager;

    int flag = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("HomeNetworkListActivity-->onCreate");
		}
		setContentView(R.layout.activity_homenetwork_shanxi);
		getIntentData();
		registerReceiver();
		initTitle();
		initView();
		initProgressDialogF();
		mTimeoutManager = new TimeoutManager(new Handler());
		initAdapter();
		setListViewListener();
		updateView();
		synchHomenetworkList(0);
	}
	
	/**
	 * 描述 获取通道跳转到页面之前携带的数据
	 */
	private void getIntentData() {
		// Returns null when the extra is missing; the value is forwarded unchanged to later
		// requests.
		mVnetId = getIntent().getStringExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
	}
	
	/**
	 * 描述 接收上传通讯录广播，用系统通讯录中的姓名补全没有昵称的家庭网群成员
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent data) {
				// Runs for each upload-contacts broadcast. Only status code -2 starts the nickname
				// backfill; any other code, including the default 0 when the extra is absent, does
				// nothing.
				String action = data.getAction();
				if (!TextUtils.isEmpty(action)
						&& action.equals("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT")) {
					final int code = data.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
					PrinofenLog.log("homenetwork", "code =接收广播==>> " + code);
					if (code == -2) {
						// The backfill runs on a new thread so that provider queries and updates
						// stay off the main thread. It does not notify the adapter itself.
						new Thread(new Runnable() {
							public void run() {
								Cursor cursor = null;
								Cursor userCursor = null;
								try {
									userCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
											new String[] { "mobile", "nickname", "_id" },null,null,null);
									if (userCursor != null) {
										while(userCursor.moveToNext()) {
											String nickName = userCursor.getString(1);
											String mobile = userCursor.getString(0);
											int id = userCursor.getInt(2);
											// Only rows with a null or empty nickname and a mobile
											// that is neither empty nor "0" are looked up.
											// Example: a row with mobile 5551234 and no nickname
											// gets the name of the first system contact whose
											// phone equals 5551234. A row with no matching contact
											// is left unchanged.
											if ((nickName == null || TextUtils.isEmpty(nickName))
													&& !TextUtils.isEmpty(mobile)
													&& !"0".equals(mobile)) {
												// One lookup cursor is reused for all members, so
												// the previous one is closed before each new query;
												// the last one is closed in finally.
												if (cursor != null) {
													cursor.close();
												}
												cursor = getContentResolver().query(ProviderUris.systemContactUri,
														new String[] { "name" },
														"phone=?",
														new String[] {mobile}, null);
												if (cursor != null) {
													if (cursor.moveToFirst()) {
														ContentValues values = new ContentValues();
														values.put("nickname", cursor.getString(0));
														// The update matches by _id, so only the member
														// currently being scanned is renamed.
														getContentResolver().update(ProviderUris.homenetworkMemberUri, values,
																"_id=?", new String[] {id + ""});
													}
												}
											} 
										}
									}
								}catch (Exception e) {
									e.printStackTrace();
									if (userCursor != null) {
										userCursor.close();
										userCursor = null;
									}
								}finally {
									if (userCursor != null) {
										userCursor.close();
									}
									if (cursor != null) {
										cursor.close();
									}
								}
							}
						}).start();
					}
				}
			}
		};
		AppReceivers.register(this, mReceiver, filter);
	}

	/**
	 * 描述：标题栏初始化
	 */
	private void initTitle() {
		setTitle(R.string.activity_homenetwork_title);
		mTitleRightBtn = new ImageButton(this);
		// mContext is set here and later used for toasts in the remove and dissolve callbacks, so
		// initTitle must run before those requests.
		mContext = this;	
		//家庭网群右侧title的背景按钮
		mTitleRightBtn.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		//添加事件 弹出popwindow添加成员，管理成员等
		mTitleRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160070077);//点击家庭网群设置按钮，弹出家庭网群设置菜单
				// mPopupWindow is built only by initPopupWindow, called from onResume or
				// RefreshDataTask, so a tap before that does nothing.
				if (mPopupWindow != null) {
					setShowPopupAnim();
					// Anchored under the title bar view with a -2 pixel vertical offset. update
					// then refreshes the shown window's state.
					mPopupWindow.showAsDropDown(mTitleBarView, 0, -2);//显示popwindow
					mPopupWindow.update();//更新状态
				}
			}
		});
		requestWindowTitle(false, mTitleRightBtn);
	}
	/**
	 * 描述：加载资源文件
	 */
	private void initView() {
		// Looks up every view that later methods touch. The group-call button starts hidden;
		// updateView shows it only for the master when the list has more than one row.
		mShowHomeNetWorkLayout=(LinearLayout) findViewById(R.id.show_homenetwork_number);
		mRefreshListView=(PullDownRefreshListView) findViewById(R.id.listview_show_homenetword_number);
        mAddGroupChatBtn = (Button) findViewById(R.id.tv_agroupchat);
		mAddGroupChatBtn.setOnClickListener(this);
		mAddGroupChatBtn.setVisibility(View.GONE);
		mShowNoMemberView = findViewById(R.id.has_no_menber_show_explain);
		mBusinessIntroduceTv = (TextView) findViewById(R.id.no_has_number_business_introduce);
		mBusinessIntroduceTv.setOnClickListener(this);
		mAddMemberBtn = (Button) findViewById(R.id.btn_add_homenetwork_menuber);
		mAddMemberBtn.setOnClickListener(this);
		mUnsubscribeBtn = (Button) findViewById(R.id.btn_unreg_homenetwork);
		mUnsubscribeBtn.setOnClickListener(this);
		refreshLayout = findViewById(R.id.layout_dialog_popup_refresh_homenetworklist);
		refreshLayout.setBackgroundResource(R.color.gray_f7f7f7);
		showRefreshResult = (TextView) refreshLayout.findViewById(R.id.textview_refresh_explain);
		showRefreshProgerss = (ProgressBar) refreshLayout.findViewById(R.id.head_progressBar);
		// The banner's progress bar is made visible here. The banner itself is shown or hidden by
		// synchHomenetworkList and updateView.
		showRefreshProgerss.setVisibility(View.VISIBLE);
		refreshLoading = findViewById(R.id.custom_menu_action_loading_ll);
		// Alpha 70 out of 255 makes the overlay background translucent. getBackground must return
		// a drawable here, so the layout must give this view a background.
		refreshLoading.getBackground().setAlpha(70);
		refreshLoading.setVisibility(View.GONE);
		// netConnection comes from the base class and is hidden on this screen.
		netConnection.setVisibility(View.GONE);
	}
	
	/**
	 * 描述：初始化进度对话框
	 */
	private void initProgressDialogF() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
		mProgressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves every key, including back, to the dialog's default
				// handling.
				return false;
			}
		});
	}
	
	/**
	 * 描述: 初始化家网群列表
	 */
	private void initAdapter() {
		try {
			// Keeps the current owner's rows whose homestatus is not 3. The CASE sorts the current
			// user's row first (0, others 1), then the rest by shortnumber ascending.
			mCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
					null,"ower_id=" + Account2.getUserId() + " and homestatus!=3",
					null,
					"case when user_id=" + Account2.getUserId() + " THEN 0 ELSE 1 END, shortnumber asc");//升序排列 
		} catch (Exception e) {
			e.printStackTrace();
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}

		// The adapter's click listener handles two row parts: the row layer opens a profile, and
		// the call key logs and dials the member.
		mHomeNetworkAdapter = new HomeNetworkListAdapter(this, mCursor,isEffect, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.view_layer:
					// Row views must carry these tags: R.id.call holds the mobile,
					// R.id.imageview_user_photo an Integer user id, and R.id.main_layout an
					// Integer type. A missing Integer tag would throw when unboxed.
					String UserPhonenumber = (String) v.getTag(R.id.call);
					int UserId = (Integer) v.getTag(R.id.imageview_user_photo);
					Intent intent = null;
					// Type 2 opens the contact page by mobile only. Otherwise the current user's
					// own row (id equal to getUserId(0)) opens UserInfoActivity, and any other
					// member opens the contact page with both id and mobile.
					if ((Integer)v.getTag(R.id.main_layout) == 2 ) {
						intent = new Intent(ShanXiHomeVnetActivity.this, ContactNewInfoActivity.class);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", UserPhonenumber);
					}else if (UserId == getUserId(0)) {
						intent = new Intent(ShanXiHomeVnetActivity.this, UserInfoActivity.class);
					} else {
						intent = new Intent(ShanXiHomeVnetActivity.this, ContactNewInfoActivity.class);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(UserId));
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", UserPhonenumber);
					}
					// Request code 0 makes onActivityResult resync the list when the page returns,
					// unless the result code is -10.
					startActivityForResult(intent, 0);
					break;
				case R.id.call:
					String userName = (String) v.getTag(R.id.textview_user_name);
					// The call is logged into recent conversations before dialing, under the
					// target built from getUserId(-1).
					storeMessageToRecent(getUserId(-1), "与" + userName);
					String MobilePhone = (String) v.getTag(R.id.call);
					// The CALL action dials directly instead of opening the dialer, and it needs
					// the call-phone permission.
					Intent calls = new Intent("android.intent.action.CALL",Uri.parse("tel:" + MobilePhone));
					startActivity(calls);
					BehaviorTally.recordTrace(160070075);//点击家庭网群列表item ，弹出下方呼叫key
					break;
				default:
					break;
				}

			}
		});
		// 设置适配器
		mRefreshListView.setAdapter(mHomeNetworkAdapter);
		mRefreshListView.setTimeViewVisible();
		// 添加刷新监听
		mRefreshListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 处理下拉刷新之后的代码逻辑
				BehaviorTally.recordTrace(160070095);// 刷新中
				// Both the loading overlay and the banner are hidden, so only the list's own pull
				// indicator shows during the refresh.
				refreshLoading.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				// An offline pull ends at once with a toast. Otherwise flag 1 tells
				// synchHomenetworkList to finish the pull in its callback.
				if (NetworkUtil.isConnected(ShanXiHomeVnetActivity.this)) {
					synchHomenetworkList(1);
				} else {
					DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
					mRefreshListView.onRefreshComplete();
				}
			}
		});
		// Pulling stays disabled until the first sync returns or is found offline;
		// synchHomenetworkList(0) enables it on those paths.
		mRefreshListView.setisRefreshable(false);
	}

	/**
	 * Wires row taps to open a profile, using the same tag rules as the adapter's row-layer click.
	 * Long presses lead to member removal, which only the master can reach.
	 */
	private void setListViewListener() {
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String UserPhonenumber = (String) view.getTag(R.id.call);
				int UserId = (Integer) view.getTag(R.id.imageview_user_photo);
				Intent intent = null;
				if ((Integer) view.getTag(R.id.main_layout) == 2) {
					intent = new Intent(ShanXiHomeVnetActivity.this,ContactNewInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",UserPhonenumber);
				} else if (UserId == getUserId(0)) {
					intent = new Intent(ShanXiHomeVnetActivity.this,UserInfoActivity.class);
				} else {
					intent = new Intent(ShanXiHomeVnetActivity.this,ContactNewInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",String.valueOf(UserId));
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",UserPhonenumber);
				}
				// Unlike the adapter path, this uses startActivity, so returning from the profile
				// does not trigger a resync.
				startActivity(intent);
			}
		});

		mRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// Offline long presses only show a toast, and the press is still consumed.
						if (!(NetworkUtil.isConnected(ShanXiHomeVnetActivity.this))) {
							DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
						} else {
							final String mobile = (String) view.getTag(R.id.call);
							// No dialog is offered for the user's own number, or for a member
							// whose Integer state_tv tag is 1. Both cases return true to consume
							// the press.
							if (!mobile.equals(Account2.getMobileNo())) {
								if ((Integer) view.getTag(R.id.state_tv) == 1) {
									return true;
								}
							} else {
								return true;
							}
							// Only the master reaches the confirmation dialog; other users' long
							// presses are consumed silently.
							if (isMaster) {
								if (isMaster) {
									if (!mobile.equals(Account2.getMobileNo())) {
										if ((Integer) view.getTag(R.id.state_tv) == 1) {
											return true;
										}
									} else {
										return true;
									}
									final String userName = (String) view.getTag(R.id.textview_user_name);
									new AlertDialogF.AlertDialogBuilder(ShanXiHomeVnetActivity.this)
											.setTitle(R.string.public_dialog_title)
											.setMessage(getString(R.string.activity_homenetwork_dialog_del_content,userName))
											.setPositiveButton(android.R.string.ok,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The progress dialog stays up until this request's
															// callback, or its 60-second timeout, dismisses it.
															mProgressDialog.show();
															Intent intent = new Intent();
															intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",mVnetId);
															intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID",mobile);
															intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER");
															final ActionCallback ac = new ActionCallback() {
																@Override
																public void callback(Intent intent) {
																	// Inside this anonymous callback, hashCode is the
																	// callback's own, which is the key
																	// TimeoutManager.addTask stored. The call therefore
																	// cancels exactly this request's timeout.
																	mTimeoutManager.cacelTask(hashCode());
																	if (mProgressDialog.isShowing()) {
																		mProgressDialog.dismiss();
																	}

																	boolean serverSuccess = intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",false);
																	if (serverSuccess) {
																		int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",0);
																		String msg = null;
																		switch (code) {
																		// On code 200 the number is unmarked in both contact
																		// tables (addto_homenet_status 0). The member row
																		// gets homestatus 3, which the list query excludes.
																		case 200:
																			msg = getString(R.string.homenetwork_delet_menber_200);
																			ContentValues values = new ContentValues();
																			values.put("addto_homenet_status", 0);
																			getContentResolver().update(ProviderUris.systemContactUri, values, "phone=?", new String[] {mobile});
																			getContentResolver().update(ProviderUris.contactUri, values,"mobile_no=?", new String[] {mobile});
																			ContentValues updatehomeValue = new ContentValues();
																			updatehomeValue.put("homestatus",3);
																			getContentResolver().update(ProviderUris.homenetworkMemberUri,updatehomeValue, "ower_id=" + Account2.getUserId() + " and mobile=?", new String[] {mobile});
																			mHomeNetworkAdapter.notifyDataSetChanged();
																			break;
																		case 220:
																			msg = getString(R.string.homenetwork_delet_menber_220);
																			break;
																		case 440:
																			msg = getString(R.string.homenetwork_delet_menber_440);
																			break;
																		case 553:
																			msg = getString(R.string.homenetwork_delet_menber_553);
																			break;
																		case 561:
																			msg = getString(R.string.homenetwork_delet_menber_561);
																			
																			break;
																		// These codes share one message, and any unlisted
																		// code takes the default message, so msg is always
																		// set in this branch.
																		case 400:
																		case 405:
																		case 408:
																		case 500:
																		case 541:
																		case 550:
																		case 557:
																		case 558:
                                                                        case 571:
																			msg = getString(R.string.homenetwork_delet_menber_400);
																			break;
																		default:
																			msg = getString(R.string.homenetwork_delet_menber_default);
																			break;
																		}

																		if (msg != null) {
																			DialogToasts.makeToast(mContext, msg,
																					Toast.LENGTH_LONG)
																					.show();
																		}
																	} else {
																		// With no server response, including a timeout,
																		// homestatus 1 is written to that member's row for
																		// owner getUserId(-1), and the network toast is
																		// shown.
																		ContentValues updatehomeValue = new ContentValues();
																		updatehomeValue.put("homestatus",1);
																		getContentResolver().update(ProviderUris.homenetworkMemberUri,updatehomeValue,
																				"ower_id=" + getUserId(-1) + " and mobile=?",new String[] {mobile});
																		DialogToasts.makeToast(ShanXiHomeVnetActivity.this,
																				getString(R.string.network_disable),
																				Toast.LENGTH_LONG)
																				.show();
																	}
																	mHomeNetworkAdapter.notifyDataSetChanged();
																	// mCursor is not re-queried in this callback, so the
																	// count still comes from the last RefreshDataTask. A
																	// count of 1 disables group calling for the master.
																	if (isMaster
																			&& mCursor.getCount() == 1) {
																		mAddGroupChatBtn.setEnabled(false);
																	}
																}
															};
															// The callback is handed over before its timeout is
															// queued. The callback cancels that timeout as its
															// first step on every path.
															sendAction(intent,ac);
															mTimeoutManager.addTask(ac);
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
								}
							}
						}
						// Returning true consumes every long press, so no item click follows it.
						return true;
					}
				});

	}
	
	/**
	 * 通话记录存入最近会话
	 */
	private void storeMessageToRecent(int userId, String receiver) {
		// Upserts one recent-conversation row per target. The target is the user id plus
		// "homenetwork", e.g. 42 gives "42homenetwork", which is the key the quit and dissolve
		// paths later delete.
		ContentValues values = new ContentValues();
		values.put("last_active_date",
				DateFormat.format("yyyy-MM-dd",System.currentTimeMillis()).toString());
		// send_sort_key holds the raw millisecond clock, while last_active_date holds only the
		// day.
		values.put("send_sort_key", System.currentTimeMillis());
		values.put("target", userId + "homenetwork");
		values.put("message_type", 2);
		values.put("sender_nickname", receiver);
		// The content is the time, a space, the receiver and a fixed resource text; at 09:05 with
		// receiver "与Mom" it starts "09:05 与Mom".
		values.put("content",DateFormat.format("kk:mm", System.currentTimeMillis()).toString()+ " "+ receiver+ getString(R.string.prinofen_homenet_record_content));
		values.put("message_category",9);
		if (values != null && values.getAsString("target") != null) {
			String value = values.getAsString("target");
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(ProviderUris.recentConversationUri,
						new String[] { "_id" }, "target=?",
						new String[] { value }, null);
				// An existing row for the target is overwritten in place. Only a newly inserted
				// row gets unread_count 0, so an existing unread count is kept.
				if (cursor != null && cursor.getCount() > 0) {
					getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?",
							new String[] { value });
				} else {
					values.put("unread_count", 0);
					getContentResolver().insert(ProviderUris.recentConversationUri, values);
				}
			} catch (Exception e) {
				// Provider errors are printed and swallowed, so a failed write does not stop the
				// call or dial that follows.
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * 描述：家庭网群列表服务
	 * @param flag 0 首次加载，显示加载提示；1 下拉刷新
	 */
	private void synchHomenetworkList(int flag) {
		// The flag argument shadows the field of the same name. 0 is the first load, which shows
		// the banner; 1 is a pull-to-refresh.
		if (NetworkUtil.isConnected(ShanXiHomeVnetActivity.this)) {
			if (flag == 0) {
				refreshLayout.setVisibility(View.VISIBLE);
			} else if (flag == 1) {
				refreshLayout.setVisibility(View.GONE); 
			}
			Intent data = new Intent();
			data.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",mVnetId);
			data.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", TAG);
			data.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			final ActionCallback ac = new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					String tag = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG");
					// Only replies tagged with TAG are handled. The synthetic timeout reply also
					// carries TAG, so it takes the failure path here.
					if (TAG.equals(tag)) {
						mTimeoutManager.cacelTask(hashCode());
						// A pull must be completed on every reply path, which is why this happens
						// before the success check.
						if (flag == 1) {
							mRefreshListView.onRefreshComplete();
						}
						boolean serverSuccess = intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",false);
						if (!serverSuccess) {
							// On failure, a first load hides the banner and enables pulling; a
							// pull shows the failure text in the banner instead.
							if (flag == 0) {
								refreshLayout.setVisibility(View.GONE);
								mRefreshListView.setisRefreshable(true);
							} else if (flag == 1) {
								showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
									}
								}, 500);
							}
							DialogToasts.makeToast(ShanXiHomeVnetActivity.this,
									getString(R.string.network_disable),
									Toast.LENGTH_LONG).show();
						} else {
							int code = intent.getIntExtra(
									"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
							// For a pull, code 200 hides the banner at once and any other code
							// shows the failure text. Either way, the banner is hidden 500 ms
							// later.
							if (flag == 1) {
								if (code == 200) {
									refreshLayout.setVisibility(View.GONE);
								} else {
									showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
								}
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										refreshLayout.setVisibility(View.GONE);
									}
								}, 500);
							} else {
								// First load: pulling is enabled only now, and both the overlay
								// and the banner are hidden.
								mRefreshListView.setisRefreshable(true);
								refreshLoading.setVisibility(View.GONE);
								refreshLayout.setVisibility(View.GONE);
							}
							// Any successful server reply, whatever its code, re-reads the local
							// table. A failed reply leaves the list as it was.
							new RefreshDataTask().execute();
						}
					}

				}
			};
			// The callback is registered with sendAction before its timeout is queued.
			sendAction(data, ac);
			mTimeoutManager.addTask(ac);
		} else {
			DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			// Offline: a pull is ended, and a first load re-enables pulling, matching the failure
			// path.
			if (flag == 1) {
				mRefreshListView.onRefreshComplete();
			}
			if (flag == 0) {
				mRefreshListView.setisRefreshable(true);
			}
		}
	}
	
	/**
	 * Chooses between the member list and the no-member explanation from mCursor's row count, and
	 * shows the settings and group-call buttons by role. It reads isMaster and isEffect, so
	 * getMaster must run first to reflect the latest rows. Example: a null cursor, 0 rows or 1 row
	 * show the explanation; 3 rows with isMaster true show the group-call button, disabled if
	 * isEffect is false.
	 */
	private void updateView() {
		if (mCursor != null && mCursor.getCount() > 0) {
			if (mCursor.getCount() == 1) {
				// 这个时候没有家庭网群成员
				refreshLayout.setVisibility(View.GONE);
				mShowHomeNetWorkLayout.setVisibility(View.GONE);
				mShowNoMemberView.setVisibility(View.VISIBLE);
				mTitleRightBtn.setVisibility(View.GONE);// 取消设定按钮
				mAddGroupChatBtn.setVisibility(View.GONE);
			} else {
				// 列表数据
				mShowHomeNetWorkLayout.setVisibility(View.VISIBLE);
				mShowNoMemberView.setVisibility(View.GONE);
				mHomeNetworkAdapter.notifyDataSetChanged();
				mTitleRightBtn.setVisibility(View.VISIBLE);
				if (isMaster) {
					mAddGroupChatBtn.setVisibility(View.VISIBLE);
					// Nothing in this class sets the button enabled again once it is disabled
					// here.
					if (!isEffect) {
						mAddGroupChatBtn.setEnabled(false);
					}
				} else {
					mAddGroupChatBtn.setVisibility(View.GONE);
				}
			}
		} else {
			refreshLayout.setVisibility(View.GONE);
			mShowHomeNetWorkLayout.setVisibility(View.GONE);// 不显示成员列表
			mShowNoMemberView.setVisibility(View.VISIBLE);// 显示无成员说明
			mTitleRightBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-runs the list query off the main thread, then installs the result and refreshes role and
	 * views on the main thread.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... arg0) {
			// Same selection and ordering as initAdapter, so the current user's row stays first.
			return getContentResolver().query(ProviderUris.homenetworkMemberUri,
							null,"ower_id=" + Account2.getUserId() + " and homestatus!=3",
							null,"case when user_id=" + Account2.getUserId() + " THEN 0 ELSE 1 END, shortnumber asc");
		}
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// The adapter gets the new cursor before the old mCursor is closed. mCursor then
			// tracks the new cursor for updateView, the remove callback and onDestroy.
			mHomeNetworkAdapter.changeCursor(cursor);
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = cursor;
			// getMaster runs before updateView and initPopupWindow because both read isMaster, and
			// updateView also reads isEffect.
			getMaster();
			updateView();
			initPopupWindow();
		}
		
	}

	/**
	 * 描述：初始化设置菜单弹窗
	 */
	private void initPopupWindow() {
		// Rebuilds the settings popup on each call from the host or guest layout chosen by
		// isMaster, replacing mPopupWindow and mMenuView, then wires its items.
		ViewGroup menuView = null;
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isMaster) {
			menuView = (ViewGroup) inflater.inflate(R.layout.dialog_popmenu_homenetwork_host, null, true);
		} else {
			menuView = (ViewGroup) inflater.inflate(R.layout.dialog_popmenu_homenetwork_guest, null, true);
		}
		mMenuView = (LinearLayout) menuView.findViewById(R.id.item_layout);
		mMenuAnim = AnimationUtils.loadAnimation(this, R.anim.popmenu_dialog_enter_anim);// 加载进入动画
		// The popup is full-screen and focusable (last argument true); its outer popwindow_layout
		// serves as a tap-to-close area.
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The window style animates the popup itself, while mMenuAnim is started on the item
		// layout by setShowPopupAnim.
		mPopupWindow.setAnimationStyle(R.style.Popmenu_Anim);// 菜单动画
		setPopViewEvent(menuView);
		
	}

	/**
	 * Host menus get add, dissolve and introduction items; guest menus get introduction and quit.
	 * All of them route to this activity's onClick, so each id must exist in the chosen layout or
	 * setOnClickListener throws.
	 */
	private void setPopViewEvent(ViewGroup menuView) {
		if (isMaster) {
			mPwAddMemberView = menuView.findViewById(R.id.tv_addnumber);
			mPwAddMemberView.setOnClickListener(this);
			mPwUnsubscribeView = menuView.findViewById(R.id.tv_dissolve_homenetwork);
			mPwUnsubscribeView.setOnClickListener(this);
			mPwBusinessIntroduceView = menuView.findViewById(R.id.tv_business_introduce);
			mPwBusinessIntroduceView.setOnClickListener(this);
		} else {
			mPwBusinessIntroduceView = menuView.findViewById(R.id.tv_business_introduce);
			mPwBusinessIntroduceView.setOnClickListener(this);
			mPwExitHomenetworkView = menuView.findViewById(R.id.tv_quit_homenetwork);
			mPwExitHomenetworkView.setOnClickListener(this);
		}
		// A tap on the outer layout, outside the items, dismisses the popup.
		RelativeLayout popCancelLayout = (RelativeLayout) menuView.findViewById(R.id.popwindow_layout);
		popCancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.dismissIfShowing(mPopupWindow);
			}
		});
	}
	/**
	 * 描述：播放设置菜单进入动画
	 */
	private void setShowPopupAnim() {
		// Does nothing until initPopupWindow has loaded both the item layout and the animation.
		if (mMenuView != null && mMenuAnim != null) {
			mMenuView.startAnimation(mMenuAnim);
		}
	}
	/**
	 * 描述:判断当前本机号码是不是家庭网群主号 可以设置家庭网群
	 */
	private void getMaster() {
		// Reads the first ismaster=1 row for owner getUserId(-1) and updates isEffect and isMaster
		// from it. With no such row, neither flag changes.
		Cursor masterCursor = null;
		try {
			masterCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
									null,"ower_id=" + getUserId(-1) + " and ismaster=1", null, null);

			if (masterCursor != null) {
				if (masterCursor.moveToFirst()) {
					int MemberUserId = masterCursor.getInt(masterCursor.getColumnIndex("user_id"));
					String memberMobile = masterCursor.getString(masterCursor.getColumnIndex("mobile"));
					int state = masterCursor.getInt(masterCursor.getColumnIndex("homestatus"));
					// Any status other than 1, e.g. 2, clears isEffect. A later status 1 does not
					// restore it here.
					if (state != 1) {
						isEffect = false;
					}
					if (!TextUtils.isEmpty(String.valueOf(MemberUserId).trim())) {
						// The row's user_id is compared with getUserId(-1); a match marks this
						// user as master.
						if (MemberUserId == getUserId(-1)) {
							isMaster = true;
						}
					} else {
						if (memberMobile.equals(Account2.getMobileNo())) {
							isMaster = true;
						}
					}
				}
			}
		} catch (Exception e) {
			// Query errors are printed, and the flags keep their previous values.
			e.printStackTrace();
		}finally {
			if (masterCursor != null) {
				masterCursor.close();
			}
		}
	}
	

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to the screen, recomputing the role and
		// rebuilding the popup before refreshing visibility. On first start no rows have been
		// loaded yet, so this shows the empty state until RefreshDataTask runs.
		super.onResume();
		getMaster();// 获取主号
		initPopupWindow();
		updateView();
		if (DebugLog.enabled) {
			DebugLog.log("HomeNetworkListActivity-->onResume");
		}
	}

	@Override
	public void setTitle(int titleId) {
		// The given id is ignored; this screen always shows the home-network title.
		super.setTitle(R.string.activity_homenetwork_title);
	}
    /**
     * 监听物理返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event of a press acts on the popup: it closes an open popup and
			// consumes the key, or else records a trace and falls through to default back
			// handling. Repeated events from a held key go straight to the base class.
			if (event.getRepeatCount() == 0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					PopupUtil.dismissIfShowing(mPopupWindow);
					return true;
				}
				BehaviorTally.recordTrace(160070074);
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 监听标题栏左侧返回
	 */
	@Override
	protected void onTitleBackPressed() {
		// The base handling runs first, then the trace is recorded.
		super.onTitleBackPressed();
		BehaviorTally.recordTrace(160070070);
	}
	/**
	 * click 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//添加成员
		case R.id.tv_addnumber:
			// There is no break after the trace, so the menu item falls through and shares the
			// add-member button's logic.
			BehaviorTally.recordTrace(160070081);
		case R.id.btn_add_homenetwork_menuber:
			if (!NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			} else {
				BehaviorTally.recordTrace(160070085);// 点击添加成员
				PopupUtil.dismissIfShowing(mPopupWindow);
				Intent intent = new Intent(ShanXiHomeVnetActivity.this, HomeVNetSelectActivity.class);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "sx");
				// Request code 0 makes onActivityResult resync the list when the picker returns.
				startActivityForResult(intent, 0);
			}
			break;
		//解散群网
		case R.id.btn_unreg_homenetwork:
			if (!NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			} else {
			    BehaviorTally.recordTrace(160070065);// 取消订购
				PopupUtil.dismissIfShowing(mPopupWindow);
				new AlertDialogF.AlertDialogBuilder(ShanXiHomeVnetActivity.this).setTitle(R.string.activity_homenetwork_dialog_title)
						.setMessage(getString(R.string.activity_homenetwork_dialog_dissolve_content))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										BehaviorTally.recordTrace(160070066);
										// Both on-screen buttons are disabled until
										// unsubscribeHomeVnet's callback re-enables them, which it
										// does for every outcome except codes 200 and 220.
										mUnsubscribeBtn.setEnabled(false);
										mAddMemberBtn.setEnabled(false);
										unsubscribeHomeVnet();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										BehaviorTally.recordTrace(160070062);
									}
								}).show();
			}
			break;
		// 菜单中的解散群网
		case R.id.tv_dissolve_homenetwork:
			if (!NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			} else {
				PopupUtil.dismissIfShowing(mPopupWindow);
				new AlertDialogF.AlertDialogBuilder(ShanXiHomeVnetActivity.this).setTitle(R.string.activity_homenetwork_dialog_title)
						.setMessage(getString(R.string.activity_homenetwork_dialog_dissolve_content))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The menu path disables only its own item; the callback
										// re-enables it when it is non-null.
										mPwUnsubscribeView.setEnabled(false);
										unsubscribeHomeVnet();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										BehaviorTally.recordTrace(160070062);
									}
								}).show();
			}
			break;
		// 退出群组
		case R.id.tv_quit_homenetwork:
			if (!NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			} else {
				PopupUtil.dismissIfShowing(mPopupWindow);
				BehaviorTally.recordTrace(160070072);
				new AlertDialogF.AlertDialogBuilder(ShanXiHomeVnetActivity.this).setTitle(R.string.activity_homenetwork_dialog_title)
						.setMessage(getString(R.string.activity_homenetwork_dialog_quit_content))
						.setPositiveButton(android.R.string.ok,	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										BehaviorTally.recordTrace(160070076);
										// The quit item stays disabled after codes 200, 553, 548,
										// 598, 599, 566, 568, 500 and 400. It is re-enabled only
										// for an unlisted code or a failed or timed-out reply.
										mPwExitHomenetworkView.setEnabled(false);
										mProgressDialog.show();
										Intent intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET");
										intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",mVnetId);
										final ActionCallback ac = new ActionCallback() {// 监听逻辑发送发来的广播
											@Override
											public void callback(Intent intent) {
												// Cancels the timeout stored under this callback's
												// own hash code before handling the reply.
												mTimeoutManager.cacelTask(hashCode());
												if (mProgressDialog.isShowing()) {
													mProgressDialog.dismiss();
												}
												boolean serverSuccess = intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",false);
												if (serverSuccess) {
													int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",0);
													String msg = null;
													// mobile holds the recent-conversation target built
													// the same way as in storeMessageToRecent: the user
													// id plus "homenetwork".
													String mobile = Account2.getUserId()+ "homenetwork";
													switch (code) {
													case 200:
														msg = getString(R.string.homenetwork_quit_200);
														// On 200 the flag is stored, and every row of the
														// member table is deleted (null selection), along
														// with this user's group-call recent entry. The
														// screen then closes; delete errors are printed so
														// that finish still runs.
														PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                        try{
														getContentResolver().delete(ProviderUris.homenetworkMemberUri,null, null);
														getContentResolver().delete(ProviderUris.recentConversationUri,"target=?",new String[] { mobile });
                                                        }catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
														finish();
														break;
													case 553:
														msg = getString(R.string.homevnetwork_result_code_553);
														break;
													case 548:
														msg = getString(R.string.homevnetwork_result_code_548);
														
														break;
														
														case 598:
                                                            msg = getString(R.string.homevnetwork_result_code_598);
                                                            break;
                                                        case 599:
                                                            msg = getString(R.string.homevnetwork_result_code_599);
                                                            break;
													case 566:
														msg = getString(R.string.homevnetwork_result_code_566);
														break;
													case 568:
														msg = getString(R.string.homevnetwork_result_code_568);
														break;
													case 500:
														msg = getString(R.string.homevnetwork_result_code_500);
														break;
													case 400:
														msg = getString(R.string.homevnetwork_result_code_400);
														break;
													default:
														mPwExitHomenetworkView.setEnabled(true);
														msg = getString(R.string.homenetwork_quit_default);

														break;
													}
													if (msg != null) {
														DialogToasts.makeToast(ShanXiHomeVnetActivity.this,
																msg,
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													mPwExitHomenetworkView.setEnabled(true);
													DialogToasts.makeToast(ShanXiHomeVnetActivity.this,getString(R.string.network_disable),Toast.LENGTH_LONG).show();
												}
											}
										};

										sendAction(intent, ac);
										mTimeoutManager.addTask(ac);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();
			}
			break;
	    // 业务介绍
		case R.id.tv_business_introduce:
		// Both the menu item and the empty-state link open the expense page with the same extras.
		case R.id.no_has_number_business_introduce:
			if (!NetworkUtil.isConnected(this)) {
				DialogToasts.makeToastFromResource(ShanXiHomeVnetActivity.this,R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			} else {
				BehaviorTally.recordTrace(160070071);// 点击业务介绍
				PopupUtil.dismissIfShowing(mPopupWindow);
				Intent introduce_intent = new Intent();
				introduce_intent.setClass(ShanXiHomeVnetActivity.this,HomeNetExpenseActivity.class);
				introduce_intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "sx");
				startActivity(introduce_intent);
			}
			break;
		// 发起集体通话
		case R.id.tv_agroupchat:
			BehaviorTally.recordTrace(160070067);// 点击发起集体通话
			new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(getString(R.string.activity_homenetwork_addgroup_call_content))
					.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									String receiver = "";
									String phoneNumber = "";
									Cursor cursor = null;
									try {
										// Collects every member of owner getUserId(-1) except that
										// user, using the nickname or, when it is null or empty,
										// the mobile. For a member "Mom" and one with no nickname
										// and mobile 5551234, phoneNumber becomes "Mom,5551234,",
										// and the trailing comma is then cut to give
										// "Mom,5551234".
										cursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,new String[] { "nickname","user_id", "mobile" },
														"ower_id = " + getUserId(-1),null,null);
										if (cursor != null && cursor.getCount() > 0) {
											while (cursor.moveToNext()) {
												int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
												if (userId != getUserId(-1)) {
													
													String name = cursor.getString(cursor.getColumnIndex("nickname"));
													String memberPhone = cursor.getString(cursor.getColumnIndex("mobile"));
													if (name == null || name.equals("")) {
														phoneNumber = phoneNumber+ memberPhone + ",";
													} else {
														phoneNumber = phoneNumber + name + ",";
													}
												}
											}
										}
										receiver = phoneNumber;
										// The comma is cut only when there is more than one
										// character, so an empty list leaves an empty string.
										if (receiver != null && receiver.length() > 1) {
											receiver = receiver.substring(0, receiver.length() - 1);
								        }
										
										storeMessageToRecent(getUserId(-1),	"与" + receiver);
										Intent calls = new Intent(
												"android.intent.action.CALL",Uri.parse("tel:" + "550"));
										startActivity(calls);
									} catch (Exception e) {
									}finally {
										if (cursor != null) {
											cursor.close();
										}
									}
									// The trace is recorded even if the query or the dial threw,
									// because the empty catch swallows the error.
									BehaviorTally.recordTrace(160070063);// 确认发起集体通话
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BehaviorTally.recordTrace(160070064);// 取消发起集体通话
								}
							}).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -10) {
			Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE");
			sendAction(intent);
		} else {
			if (requestCode == 0) {
				synchHomenetworkList(0);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the current list cursor and unregisters the receiver, clearing both fields so
		// that a second pass skips them.
		super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
		if (this.mReceiver != null) {
			unregisterReceiver(this.mReceiver);
			this.mReceiver = null;
		}
		if (DebugLog.enabled) {
			DebugLog.log("HomeNetworkListActivity-->onDestroy");
		}
	}
	
	/**
	 * 退订（解散）家庭网群
	 */
	private void unsubscribeHomeVnet() {
		// Sends the dissolve request for mVnetId with a progress dialog and a 60-second timeout.
		// Codes 200 and 220 both store the dissolved flag, clear the member table and this user's
		// group-call recent entry, and finish. Every other reply, including a failure or timeout,
		// re-enables the controls disabled by onClick so the user can retry.
		mProgressDialog.show();
		Intent intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
		intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", mVnetId);
		final ActionCallback ac = new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				mTimeoutManager.cacelTask(hashCode());
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",0);
				boolean serverSuccess = intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",false);
				if (serverSuccess) {
					String msg = null;
					String mobile = Account2.getUserId()+ "homenetwork";
					switch (code) {
						case 200:
							msg = getString(R.string.homenetwork_unreg_200);
							PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                            try{
							getContentResolver().delete(ProviderUris.homenetworkMemberUri,null, null);
							getContentResolver().delete(ProviderUris.recentConversationUri,"target=?",new String[] { mobile });
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
							finish();
							break;
						case 220:
							msg = getString(R.string.homenetwork_unreg_220);
							PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                            try{
							getContentResolver().delete(ProviderUris.homenetworkMemberUri,null, null);
							getContentResolver().delete(ProviderUris.recentConversationUri,"target=?",new String[] { mobile });
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
							finish();
							break;
						// These codes share one message and, like the default branch, re-enable
						// the buttons.
						case 400:
						case 405:
						case 408:
						case 500:
						case 505:
						case 557:
						case 558:
							mUnsubscribeBtn.setEnabled(true);
							mAddMemberBtn.setEnabled(true);
							// The unsubscribe menu item exists only when the host menu was built,
							// hence the null check.
							if (mPwUnsubscribeView != null) {
								mPwUnsubscribeView.setEnabled(true);
							}
							msg = getString(R.string.homenetwork_unreg_400);
							break;

						default:
							msg = getString(R.string.homenetwork_unreg_default);
							mUnsubscribeBtn.setEnabled(true);
							mAddMemberBtn.setEnabled(true);
							if (mPwUnsubscribeView != null) {
								mPwUnsubscribeView.setEnabled(true);
							}
							break;
					}
					if (msg != null) {
						DialogToasts.makeToast(mContext, msg,
								Toast.LENGTH_LONG).show();
					}
				} else {
					mUnsubscribeBtn.setEnabled(true);
					mAddMemberBtn.setEnabled(true);
					if (mPwUnsubscribeView != null) {
						mPwUnsubscribeView.setEnabled(true);
					}
					DialogToasts.makeToast(ShanXiHomeVnetActivity.this,
							getString(R.string.network_disable),
							Toast.LENGTH_LONG).show();
				}
			}
		};
		sendAction(intent, ac);
		mTimeoutManager.addTask(ac);
	}
	
	/**
	 * Turns a missing server reply into a normal failed callback. If a posted runnable fires after
	 * 60000 ms, it invokes the callback as a failed response; cancelling removes the runnable from
	 * the map and unposts it. The map has no locking of its own.
	 */
	private class TimeoutManager {
		private final Handler mHandler;
		private final Map<Integer, Runnable> mTaskPool;
		public TimeoutManager(Handler handler) {
			this.mHandler = handler;
			mTaskPool = new LinkedHashMap<Integer, Runnable>();
		}
		public void addTask(final ActionCallback ac) {

			// Each pending timeout is kept under its callback's hash code until it is cancelled.
			// 超时后按服务器无响应回调
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// The synthetic reply carries SERVER_RESPONSE false and TAG. It therefore
					// passes the tag check in synchHomenetworkList, and each callback takes its
					// failure branch.
					ac.callback(new Intent().putExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",false)
							.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", TAG));
				}
			};
			// Two callbacks with equal hash codes would share one key: the later put replaces the
			// earlier runnable in the map, while both stay posted.
			mTaskPool.put(ac.hashCode(), r);
			mHandler.postDelayed(r, 60000);
		}
		public void cacelTask(final int hashcode) {
			// A fired timeout calls the callback, which calls this method first, so fired tasks
			// also leave the map. An unknown key does nothing.
			Runnable r = mTaskPool.remove(hashcode);
			if (r != null) {
				mHandler.removeCallbacks(r);
			}
		}
	}
	

}
