/*
 * Launcher screen that routes the user onward. On creation it adds a home-screen shortcut once,
 * starts the bound push service and registers a receiver for the app-wide exit broadcast. A
 * launcher start waits one second, then goes to the guide, main or login screen, clearing guide
 * flags when the version name changed. A VIEW intent from the system contacts app is resolved in
 * the background to a conversation or add-contact screen, with a login round trip first when no
 * cached login exists. Notification extras from the starting intent are copied into static App
 * fields.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;

import com.cmcc.aoe.AoeCallback;
import com.cmcc.aoe.BindAoeService;
import com.cmcc.aoe.sdk.AoiSDK;

/**
 * The MAIN path finishes after its delayed redirect and the VIEW path finishes after the contact
 * lookup or the login result; any other action leaves this activity open.
 */
public class LaunchActivity extends BaseActivity {

	private final String fTag = "LaunchActivity";
    private BroadcastReceiver mExitReceiver;
    
    /**
     * Matched in onActivityResult to resume contact handling after login.
     */
    private final int REQUEST_CODE_NEED_LOGIN = 1;
    /**
     * Passed to AoiSDK.init by initAoe.
     */
    private static String APPID = "YOUR_AOE_APP_ID";
    private AoiSDK aoi;
    private AoeCallback callback;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
	    if (DebugLog.enabled) {
	        DebugLog.log("LaunchActivity-->onCreate");
	    } 	
		setContentView(R.layout.activity_splash);
		
		Intent intent = getIntent();
		PrinofenLog.log(fTag, "intent = " + NetworkUtil.describeIntent(intent));
		
		//@ 尚未创建快捷方式时创建
		if (!PrinofenConfig.GlobalShareStore.getBoolean2("IS_SHORTCUT_ADDED", false)) {
		    PrinofenLog.log(fTag, "create shortcut");
			// The flag is written only after createShortcut returns, so if that call throws the
			// shortcut is tried again on the next launch.
			NetworkUtil.createShortcut(this, getString(R.string.app_name), R.drawable.ic_splash_icon, LaunchActivity.class);
			PrinofenConfig.GlobalShareStore.putBoolean("IS_SHORTCUT_ADDED", true);
		}
		
		//@ 启动AoeService
		startService(new Intent(this, BindAoeService.class));
		
		// Only launcher starts get the one-second splash delay; other actions, such as VIEW from
		// system contacts, go straight to handleIntent.
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
			PrinofenLog.log(fTag, "ACTION_MAIN");
			
			// The Handler is created on the main thread, so the Runnable, with its startActivity
			// and finish calls, runs on the UI thread after 1000 ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    PrinofenLog.log(fTag, "LastVersionName is " + PrinofenConfig.GlobalShareStore.getString("LAST_VERSION_NAME", null) 
				            + ", currentVersionName is " + NetworkUtil.getVersionName(LaunchActivity.this));
					// On first run the stored name is null, and equals(null) is false, so the
					// branch runs: the current name is saved and the guide flags are cleared, as
					// after any version change.
					if (!NetworkUtil.getVersionName(LaunchActivity.this).equals(PrinofenConfig.GlobalShareStore.getString("LAST_VERSION_NAME", null))) {
						PrinofenLog.log(fTag, "DELETE Share showed view");
						PrinofenConfig.GlobalShareStore.putString("LAST_VERSION_NAME", NetworkUtil.getVersionName(LaunchActivity.this));
						//@ 版本变化后清除引导相关的标记
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVER");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT");
				        PrinofenConfig.UserShareStore.removeKey("FIRST_ENTER_BESIDE");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_PUBLIC_FRIENDS");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_RECOMMEND_FRIENDS");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_DETAILS");
				        PrinofenConfig.UserShareStore.removeKey("FIRST_ENTER_SETTING");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVERSATION");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_INTERNAL_GUIDE_VIEW_MORE");
				        PrinofenConfig.UserShareStore.removeKey("IS_FIRST_ADD_CAIYUN");
				        // Removing the global IS_SHOWED_NEW_GUIDE here makes the check below
				        // false, so this launch goes to GuideActivity.
				        PrinofenConfig.GlobalShareStore.removeKey("IS_SHOWED_NEW_GUIDE");
				        PrinofenConfig.UserShareStore.removeKey("IS_SHOWED_NEW_GUIDE");
				        PrinofenConfig.GlobalShareStore.removeKey("GUIDE_JUMP_FLAG");
					}
					if (PrinofenConfig.GlobalShareStore.getBoolean2("IS_SHOWED_NEW_GUIDE", false)) {
					    PrinofenLog.log(fTag, "IS_SHOWED_NEW_GUIDE is true");
					    // A cached login decides between MainActivity and LoginActivity.
					    if (PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext())){
					        PrinofenLog.log(fTag, "IS_SHOWED_NEW_GUIDE is true go MainActivity");
					        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
					        overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
					    } else {
					        PrinofenLog.log(fTag, "IS_SHOWED_NEW_GUIDE is true go LoginActivity");
					        startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
					        overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
					    }
					    if (ClientInfo.getClientFlag(LaunchActivity.this) == 1) {
	                       
	                   }
					} else {
					    PrinofenLog.log(fTag, "IS_SHOWED_NEW_GUIDE is false go GuideActivity");
					    startActivity(new Intent(LaunchActivity.this, GuideActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_out);
                        // Set after GuideActivity starts, so later launches skip the guide until
                        // the version name changes again.
                        PrinofenConfig.GlobalShareStore.putBoolean("IS_SHOWED_NEW_GUIDE", true);
					}
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					finish();
				}
			}, 1000);
		} else {
			handleIntent();
		}
		// Runs on both paths; the receiver is unregistered in onDestroy.
		registerExitReceiver();
		setNotifyTag(intent);
	}
	
	/**
	 * Builds the SDK and a callback that holds this activity as its context, then initialises the
	 * SDK with the application context and APPID.
	 */
	private void initAoe() {
	    aoi = new AoiSDK();
	    callback = new AoeCallback();
	    callback.setContext(this);
	    aoi.init(getApplicationContext(), APPID, callback);
	}
	
	/**
	 * Only ACTION_VIEW is handled; it needs a logged-in user, so without a cached login
	 * LoginActivity is started for a result.
	 */
	private void handleIntent() {
		String action = getIntent().getAction();
		// 需要登陆的action会进行特殊处理
		if (Intent.ACTION_VIEW.equals(action)) {
		    if (PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext())) {
				handleFromSystemContactAction();
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class).setAction("ACTION_NEED_LOGIN"), REQUEST_CODE_NEED_LOGIN);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_NEED_LOGIN:
			if (RESULT_OK == resultCode) {
				handleFromSystemContactAction();
			}
			// Finishes whatever the result, so a cancelled login also closes this activity.
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @description 系统通讯录跳转至 和通讯录联系人发短信/飞信聊天界面
	 */
	private void handleFromSystemContactAction() {
		// Queries run off the UI thread; the returned Intent has a component only when a row
		// produced a target screen.
		new AsyncTask<Void, Void, Intent>() {
			@Override
			protected Intent doInBackground(Void... params) {
			    Intent intent = new Intent();
				Cursor cursor = null;
				ContentResolver resolver = getApplicationContext().getContentResolver();
				try {
					Uri contactUri = getIntent().getData();
					// A non-contacts or null URI yields an empty Intent, so onPostExecute only
					// finishes.
					if (!isSystemContactUri(contactUri)) {
						return intent;
					}
					cursor = resolver.query(contactUri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						// Every row is visited, and each later row overwrites the class and flags
						// set by earlier rows, so the last row decides the target.
						while (!cursor.isAfterLast()) {
							String nickName = cursor.getString(cursor.getColumnIndex("display_name"));
							String mobile = cursor.getString(cursor.getColumnIndex("data2"));
							// Looks up a contact of the current user with this mobile number and
							// contact_status 1.
							Cursor cursor2 = resolver.query(ProviderUris.CONTACT_URI, new String[] { "user_id", "sid" },
									"mobile_no=? AND ower_id = ? AND contact_status = ?", new String[] { mobile, String.valueOf(Account2.getUserId()), String.valueOf(1) },
									null);
							// One or more matches opens a conversation with the first match's user
							// id and sid; zero matches opens AddContactActivity prefilled with the
							// name and number; a null cursor2 leaves the intent unchanged for this
							// row.
							if (cursor2 != null && cursor2.getCount() > 0) {
								if (cursor2.moveToNext()) {
									int userId = cursor2.getInt(0);
									int sid = cursor2.getInt(1);
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(userId));
									intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", String.valueOf(sid)); //@ 对方的sid

									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.setClass(LaunchActivity.this, ConversationActivity.class);
								}
							} else if (cursor2 != null && cursor2.getCount() < 1) {
								intent.setClass(LaunchActivity.this, AddContactActivity.class);
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
								// The mobile number is passed through PhoneUtils.getMobileNumber
								// before it is prefilled.
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", PhoneUtils.getMobileNumber(mobile));
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							}
							if (cursor2 != null) {
								cursor2.close();
							}
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
					// On any failure the intent built so far is still returned, so rows handled
					// before the error can still drive navigation.
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return intent;
			}

			@Override
			protected void onPostExecute(Intent result) {
			    PrinofenLog.log(fTag, "onPostExecute.intent = " + NetworkUtil.describeIntent(result));
				// A null component means no row matched, so nothing is started.
				if (result.getComponent() != null) {
					startActivity(result);
				}
				finish();
			}
		}.execute();
	}

	private static boolean isSystemContactUri(Uri uri) {
		return uri != null
				&& ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
				&& ContactsContract.AUTHORITY.equals(uri.getAuthority());
	}

	/**
	 * @description 如果点击BACK按钮,则退出应用程序
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, then exitApp runs on the App instance.
		super.onBackPressed();
		((App) getApplication()).exitApp();
	}
	
	/**
     * @description 注册一个广播接收器,接收"退出应用的"的通知/广播
     */
    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter("cn.com.prinofen.toexit");
        mExitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {             
                // Handles the "cn.com.prinofen.toexit" broadcast by finishing, then ending the
                // process with status -1.
                finish();
                System.exit(-1);
            }
        };
        // Registered through AppReceivers but unregistered directly with unregisterReceiver in
        // onDestroy.
        AppReceivers.register(this, mExitReceiver, intentFilter);
    }

	@Override
	protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("LaunchActivity-->onResume");
        } 
	}

	@Override
	protected void onDestroy() {	
	    // Guards onDestroy against a receiver that was never created.
	    if (mExitReceiver != null) {
            unregisterReceiver(mExitReceiver);
        }
		super.onDestroy();
		if (DebugLog.enabled) {
	        DebugLog.log("LaunchActivity-->onDestroy");
	    } 
	}
	
    /**
     * Copies notifyType, pushType, url and notifyId extras into App.deviceName, App.versionCode,
     * App.channelId and App.userAgent. Missing string extras become null and a missing pushType
     * becomes 0, so each start overwrites values left by an earlier one.
     */
    public void setNotifyTag(Intent onCreate){
        if(onCreate != null) {
            App.deviceName = onCreate.getStringExtra("notifyType");
            App.versionCode = onCreate.getIntExtra("pushType", 0);
            App.channelId = onCreate.getStringExtra("url");
            App.userAgent = onCreate.getStringExtra("notifyId");
        }
    }
}
