/*
 * Base activity that wraps every subclass layout in a shared screen with a custom title bar and a
 * network-status strip, and wires up the broadcast receivers each screen needs. Activities send
 * work to the app's service with sendAction. When a callback is given, it is stored in mOnActions
 * under the intent's action and tagged with the callback's hashCode. CommonReceiver then matches
 * the returned broadcast to that callback and calls it once. Other receivers finish the screen on
 * group or forward broadcasts, end the process on the exit broadcast, react to network and login
 * changes, and show upgrade or download dialogs. A subclass must call setContentView before
 * onResume, because the handler, the base filter and CommonReceiver are only created there;
 * requestWindowNoTitle must come before setContentView to keep the title bar unbound.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.appupgrade.AppUpgrader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.UpgradeDialog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.test.performance.PerformanceTestActivity;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;

import com.chinaMobile.MobileAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:BaseActivity
 * </p>
 * <p>
 * Description:这是Activity基类
 */

public class BaseActivity extends FragmentActivity {
    /**
     * 需要用户登录的Action
     */
    public static final String ACTION_NEED_LOGIN    = "ACTION_NEED_LOGIN";

    public static final String BACK_TO_NEW_GUIDE = "BACK_TO_NEW_GUIDE";				// 返回，回到GuideActivity
    

    /** 云记录的会话 */
    public static final String CLOUD_RECORD_CONVERSATION = "cloud_conversation";
    
    

    /** 标题右边的View */
    protected View                  rightView;
    /**
     * Title bar parts, looked up in setContentView only when mIsNoTitle is false and left null
     * otherwise; setTitle, setTitleColor and requestWindowTitle check mIsNoTitle before touching
     * them.
     */
    protected View                  mTitleViewLeft;
    protected LinearLayout          mTitleViewRight;
    /**
     * Spinner in the status area, made visible by NetworkStatusReceiver while a login is in
     * progress (status 2) and hidden on every other login or network outcome.
     */
    protected ProgressBar    netConnection;
    protected ProgressBar    titleConnection;
    protected View                  mTitleViewLeftButton;
    protected TextView           mTitleTextView;
    protected View                  mTitleViewRightDivider;
    protected View                  mTitleBarView;
    protected View                  mTitleBarBackView;

    /** 是否不需要标题 */
    protected boolean               mIsNoTitle;
    /**
     * CommonReceiver instance, created in setContentView, registered in onResume with
     * mIntentFilter and unregistered in onPause or onDestroy depending on the flags below.
     */
    private BroadcastReceiver       mReceiverBase;
    /**
     * Starts empty; sendAction adds each new callback action to it, so the base receiver only
     * hears actions some caller is waiting on.
     */
    private IntentFilter            mIntentFilter;
    /**
     * Action string to the callbacks still waiting for that action's result; each list is
     * synchronized, and an entry is removed once its list empties.
     */
    private Map<String, List<ActionCallback>>     mOnActions;
    /**
     * Created in setContentView and used to delay the network-disconnected display by five
     * seconds.
     */
    protected Handler               mHandler;

    /** 基础界面 */
    public ViewGroup                vg;
    /** 应用对象 */
    protected App                   mApp;
    /**
     * The activity itself, kept so anonymous listeners can start activities and open settings with
     * it.
     */
    private Context                 mContext;

    /** 退出广播*/
    private BroadcastReceiver       mExitReceiver;
   
    /**
     * Registered in onCreate for the upgrade and upgrade-progress actions, so it listens for the
     * whole lifetime, not only while resumed; released in onDestroy.
     */
    private BroadcastReceiver       mUpgradeReceiver;
    
    
    /** 结束当前Activity广播 */
    private BroadcastReceiver       mFinishBroadcastReceiver;
    /**
     * Shared by both finish registrations; registerForwardFinishActivityReceiver overwrites
     * whatever filter registerFinishActivityReceiver stored here.
     */
    private IntentFilter            mFinishIntentFilter;

    /** 结束当前Activity广播 */
    private BroadcastReceiver       mForwardFinishBroadcastReceiver;

    /** 当前网络状态:1-网络不可用;2-登录中;3-登录成功;4-登录失败 */
    private int                     mNetworkStatus ;

    /**
     * True by default, so onPause unregisters the CommonReceiver and result broadcasts that arrive
     * while paused are not received; a subclass can set it false to keep listening until
     * onDestroy.
     */
    public boolean isWhetherUnregisterBaseReceiver() {
		return whetherUnregisterBaseReceiver;
	}

	public void setWhetherUnregisterBaseReceiver(boolean whetherUnregisterBaseReceiver) {
		this.whetherUnregisterBaseReceiver = whetherUnregisterBaseReceiver;
	}

    /**
     * <注册结束界面的广播：收到与target一致的群组URI时结束当前界面>
     * 
     *@param target 目标界面
     */
    protected void registerFinishActivityReceiver(final String target) {
        
    	
    	PrinofenLog.info(fTag, "registerFinishActivityReceiver.target = " + target);
        
        // An empty or null target registers nothing, so mFinishBroadcastReceiver stays null and
        // finishPre skips it.
        if (!TextUtils.isEmpty(target)) {
            mFinishBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context,Intent intentRecu) {
                    
                    String action = intentRecu.getAction();
                    
                    // A group-finish broadcast ends this screen only when its URI extra equals
                    // target exactly; with target "g1", an extra of "g1" finishes, while "g2" or a
                    // missing extra (null) does not.
                    if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH".equals(action)) {
                    
                    	String dgUri = intentRecu.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI");

                    	PrinofenLog.info(fTag, "registerFinishActivityReceiver.onReceive.target = " + target);
                        PrinofenLog.info(fTag, "registerFinishActivityReceiver.onReceive.dgUri = " + dgUri);
                        
                        if (target.equals(dgUri)) {
                            finish();
                        }
                    } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION".equals(action)) {
                    	
                    	// Hands the new-conversation broadcast to the subclass hook, which does
                    	// nothing by default.
                    	onCreateNewConversation();
                    	
                    }
                
                }
            };

            // One filter carries both actions so a single receiver serves them; it is registered
            // through AppReceivers and released in finishPre.
            mFinishIntentFilter = new IntentFilter();
            mFinishIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH");
            mFinishIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
            
            AppReceivers.register(this, mFinishBroadcastReceiver, mFinishIntentFilter);
        }
    }
    
    /**
     * 	创建新会话
     */
	protected void onCreateNewConversation() {
	}

    /**
     * 
     * <注册转发完成后结束当前界面的广播>
     */
    protected void registerForwardFinishActivityReceiver() {
        
        // Any broadcast this receiver gets finishes the screen; it carries no extras check.
        mForwardFinishBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context,Intent intentRecu) {

                finish();
            }
        };

        // Replaces the field value left by registerFinishActivityReceiver; finishPre unregisters
        // by receiver, not by this filter.
        mFinishIntentFilter = new IntentFilter("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
        
        AppReceivers.register(this, mForwardFinishBroadcastReceiver, mFinishIntentFilter);
    }

    /**
     * 结束当前Activity
     */
    @Override
    public void finish() {
        
        // Unregisters the finish receivers and tells the App before the platform starts finishing;
        // onDestroy checks isFinishing so finishPre is not repeated when finish was the cause.
        finishPre();
        
        super.finish();
    }
    
    /** 在结束当前Activity之前要做的事、监听 */
    private void finishPre() {

        // Setting the field to null after unregistering makes a second finishPre call skip this
        // receiver.
        if (mFinishBroadcastReceiver != null) {
            unregisterReceiver(mFinishBroadcastReceiver);
            mFinishBroadcastReceiver = null;
        }

        if (mForwardFinishBroadcastReceiver != null) {
            unregisterReceiver(mForwardFinishBroadcastReceiver);
            mForwardFinishBroadcastReceiver = null;
        }
        
        // The App is told here, whether the exit comes from finish or from onDestroy without
        // finish.
        mApp.onActivityDestroyed(this);
    }

    /**
     * 当Activity被首次创建时需要执行的逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        if (DebugLog.enabled) {
            DebugLog.log(getClass().getName() + "-->onCreate");
        }

        PrinofenLog.info(fTag, "onCreate.intent = " + NetworkUtil.describeIntent(getIntent()));
        
        // mApp, mContext and mOnActions must be set before any other base method runs, since
        // finishPre, onResume and sendAction all read them.
        mApp = (App) this.getApplication();
        mContext = this;
        mOnActions = new HashMap<String, List<ActionCallback>>();
        
        // 把推送信息设置成默认值-1
        PrinofenConfig.saveOnlinePushValue(this, -1L);
        
        // Each BaseActivity that runs onCreate adds its own exit receiver.
        registerExitReceiver();
        
        // ACTION_UPGRADE is acted on only while resumed (UpgradeReceiver checks mIsResumed), but
        // progress broadcasts are handled even in the background.
        mUpgradeReceiver = new UpgradeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE");
        intentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE_PROGRESS");
        AppReceivers.register(this, mUpgradeReceiver, intentFilter);
        
        
    }

    /**
     * 当布局文件被设置完成之后，添加一些基础控件
     */
    @Override
    public void setContentView(int layoutResID) {

        // 基础布局(包含标题栏)

        super.setContentView(R.layout.activity_base);
        
        
        
        // Every subclass layout is inflated as children of linearlayout_base inside activity_base,
        // which also holds the title bar and the status strip.
        vg = (ViewGroup) findViewById(R.id.linearlayout_base);
        
        // 创建子布局
        LayoutInflater inflater = this.getLayoutInflater();
        // Passing vg as root attaches the inflated views to it directly.
        inflater.inflate(layoutResID, vg);

    // title view
        mTitleBarView = findViewById(R.id.layout_widget_title_bar);
        mTitleBarBackView = findViewById(R.id.title_main_layout);

        // mIsNoTitle must already be set here; calling requestWindowNoTitle later only toggles
        // visibility and leaves the title views unbound.
        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE: View.VISIBLE);

        if (!mIsNoTitle) {

            mTitleBarView.setVisibility(View.VISIBLE);

            mTitleViewLeft = findViewById(R.id.linearlayout_left);
            netConnection = (ProgressBar) findViewById(R.id.network_connection);
            titleConnection = (ProgressBar) findViewById(R.id.title_connection);
            mTitleViewLeftButton = findViewById(R.id.imageview_left);
            mTitleTextView = (TextView) findViewById(R.id.textview_title);
            mTitleViewRightDivider = findViewById(R.id.imageview_right_divider);
            mTitleViewRight = (LinearLayout) findViewById(R.id.linearlayout_right);

            // The back area delegates to onTitleBackPressed so subclasses can override what the
            // title back does.
            mTitleViewLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onTitleBackPressed();
                }
            });
            mTitleViewLeft.setVisibility(View.VISIBLE);
            // Copies the activity label into the custom title text view through the overridden
            // setTitle.
            setTitle(this.getTitle());
        } else {
            mTitleBarView.setVisibility(View.GONE);
        }

        // These are built here and not in onCreate, so onResume and sendAction both depend on
        // setContentView having run first.
        mHandler = new Handler();
        mIntentFilter = new IntentFilter();
        mReceiverBase = new CommonReceiver();

        // Only the conversation list gets the status strip and its receiver; other screens leave
        // those fields null unless NetworkStatusTitleBar binds them.
        if (this.isShowNetworkStatus()) {

            mIntentFilterNetworkStatus = new IntentFilter();
            mReceiverNetworkStatus = new NetworkStatusReceiver();

            mIntentFilterNetworkStatus.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            
            // Login and register screens watch connectivity only, not login status broadcasts.
            if(!(this instanceof LoginActivity) && !(this instanceof RegisterActivity)){
                mIntentFilterNetworkStatus.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS");// 登录状态变化的广播
            }
            // 网络状态界面
            mViewNetworkStatus = findViewById(R.id.layout_dialog_popup_network_status);
            LeftImageView = (ImageView) mViewNetworkStatus.findViewById(R.id.imageview_tanhao_left);

            mViewNetworkStatus.setVisibility(View.GONE);
            
            mViewNetworkStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the strip acts on the last recorded status: disconnected opens
                    // network settings; login failed retries with cached credentials if that is
                    // allowed, otherwise opens LoginActivity asking it to clear the password and
                    // finishes this screen; other statuses do nothing.
                    switch (mNetworkStatus) {

                    case fNetworkStatusNetworkDisconnected://网络不可用
                        cn.com.prinofen.analytics.BehaviorTally.recordTrace(160020030);
                        NetworkUtil.openNetworkSettings(mContext);
                        break;
                    case fNetworkStatusLoginFailed://登录失败
                        if(PrinofenConfig.UserShareStore.isCanLoginForCache(mContext)){
                            sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"));
                        }else{
                            if(!(BaseActivity.this instanceof LoginActivity)){
                                Intent it = new Intent(mContext,LoginActivity.class);
                                it.putExtra("clean_password", true);
                                startActivity(it);
                                finish();
                            }
                        }
                        break; 
                    default:
                        break;
                    }
                }
            });

            // 网络状态
            mTextViewNetworkStatus = (TextView) mViewNetworkStatus.findViewById(R.id.textview_network_status);
            // Registered directly rather than through AppReceivers, and unregistered in onDestroy.
            registerReceiver(mReceiverNetworkStatus, mIntentFilterNetworkStatus);
        }
    }

    /**
     * <是否显示网络状态>
     */
    private boolean isShowNetworkStatus() {

        // Decides by subclass type alone; no flag or intent extra changes it.
        if (this instanceof ConversationListActivity) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在onResume时是否发送通知
     */
    private boolean isSendResumeAction() {

        // Tells App.onActivityResumed whether to send its resume action: launch and guide screens
        // return false unless a cached login is possible, login and register screens always return
        // false, and every other screen returns true.
        boolean flag = true;

        if (this instanceof LaunchActivity || this instanceof GuideActivity) {
            
            // Side effect: every resume of a launch or guide screen stores this global flag as
            // true.
            PrinofenConfig.GlobalShareStore.putBoolean("NO_LOGIN_FEITION", true);
            if(!PrinofenConfig.UserShareStore.isCanLoginForCache(getApplicationContext())){
                flag = false;
            }
        } else if (this instanceof LoginActivity || this instanceof RegisterActivity) {
            flag = false;
        }
        
        return flag;
    }

    /**
     * 当通过setTitle方法为Activity设置或修改标题的时候，会触发该方法
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!mIsNoTitle) {
            // mTitleTextView is null when the title is hidden, hence the guard.
            mTitleTextView.setText(title);
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * An ImageView gets the resource as its image; any other view gets it as its background.
     */
    protected void setTitleViewLeftButtonDrawable(int resId) {
        if (mTitleViewLeftButton instanceof ImageView) {
            ((ImageView) mTitleViewLeftButton).setImageResource(resId);
        } else {
            if (mTitleViewLeftButton instanceof ImageView) {
                ((ImageView) mTitleViewLeftButton).setImageResource(resId);
            } else {
                mTitleViewLeftButton.setBackgroundResource(resId);
            }

        }
    }

    protected void setTitleBarBackground(int resId) {

        // The title bar view only exists after setContentView, so earlier calls are ignored.
        if (this.mTitleBarView != null) mTitleBarView.setBackgroundResource(resId);
    }

    /**
     * 设置标题文字右侧的图标
     * 
     * @param drawable 图标
     */
    public void setTitleDrawable(Drawable drawable) {

        if (!mIsNoTitle) {

            if (drawable != null) {
                // These four values go straight into setBounds(left, top, right, bottom), so right
                // and bottom act as coordinates; with 0, 0, 40, 40 the icon is drawn 40 by 40
                // pixels.
                int padding_friends_icon_Left = getResources().getDimensionPixelSize(R.dimen.friends_icon_paddingLeft);
                int padding_friends_icon_Top = getResources().getDimensionPixelSize(R.dimen.friends_icon_paddingTop);
                int padding_friends_icon_Right = getResources().getDimensionPixelSize(R.dimen.friends_icon_paddingRight);
                int padding_friends_icon_bottom = getResources().getDimensionPixelSize(R.dimen.friends_icon_paddingBottom);

                drawable.setBounds(padding_friends_icon_Left, padding_friends_icon_Top, padding_friends_icon_Right, padding_friends_icon_bottom);
            }

            // Passing null clears the right icon, since setCompoundDrawables takes null as no
            // drawable.
            mTitleTextView.setCompoundDrawablePadding(6);
            mTitleTextView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 当通过setTitle方法为Activity设置或修改标题的时候，会触发该方法
     */
    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload so the custom title
        // view also updates.
        setTitle(getText(titleId));
    }

    /**
     * 当通过setTitleColor方法为Activity设置或修改标题字体颜色的时候，会触发该方法
     */
    @Override
    public void setTitleColor(int color) {
        super.setTitleColor(color);
        if (!mIsNoTitle) {
            mTitleTextView.setTextColor(color);
        }
    }

    /**
     * 请求隐藏或显示该Activity的标题栏
     * 
     * @param bool 是否隐藏
     */
    protected void requestWindowNoTitle(boolean bool) {
        // Before setContentView only the flag is stored, which decides whether the title views get
        // bound; after it, only visibility changes.
        mIsNoTitle = bool;
        if (bool) {
            if (mTitleBarView != null) mTitleBarView.setVisibility(View.GONE);
        } else {
            if (mTitleBarView != null) mTitleBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <设置标题栏右侧的view>
     * 
     * @param showRightDivider 是否显示右侧分隔符
     * @param views 右侧的view
     */
    protected void requestWindowTitle(boolean showRightDivider, View... views) {

        if (!mIsNoTitle) {

            // 标题右方分隔符
            mTitleViewRightDivider.setVisibility(showRightDivider ? View.VISIBLE: View.INVISIBLE);

            // A null array keeps the current right views, while an empty array clears them and
            // leaves rightView null.
            if (views != null) {

                mTitleViewRight.removeAllViews();
                for (View v : views) {

                    // Null entries in the array are skipped, so the child count can be lower than
                    // views.length.
                    if (v != null) {
                        mTitleViewRight.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        
                        if(views.length == 1 && v instanceof ImageView) {
                        	LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)mTitleViewRight.getLayoutParams();
                    		if(layoutParams.rightMargin != 0) {
                    			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    			
                    		}
                        }
                    }
                }
                // The first child becomes the target of onTitlRightPressed.
                rightView = mTitleViewRight.getChildAt(0);
            }
        }
    }

    /**
     * <设置标题栏的左侧是否可用>
     * 
     * @param enable
     */
    public void setLeftTitleEnable(boolean enable) {

        // mTitleViewLeft is only bound when the title bar is shown, so call this after
        // setContentView on a screen that has a title.
        mTitleViewLeft.setClickable(enable);
        mTitleViewLeft.setVisibility(enable ? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * <标题栏中的中间区域加入一个view>
     * 
     * @param view
     */
    protected void setWindowTitleMiddle(View view) {

        if (!mIsNoTitle) {

            if (view != null) {

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);

                // If the view is already in the middle area it is removed and added again, which
                // moves it to the end instead of adding it twice.
                if (linearLayout.indexOfChild(view) != -1) {
                    linearLayout.removeView(view);
                }

                linearLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    protected void onResume() {

        // The App is told before super.onResume, with the flag from isSendResumeAction.
        mApp.onActivityResumed(this, isSendResumeAction());
        
        // The flag keeps the base receiver from being registered twice; onPause clears it only
        // when the unregister option is on.
        if (!registerBaseReceiver) {
            AppReceivers.register(this, mReceiverBase, mIntentFilter);
            registerBaseReceiver = true;
        }

        MobileAgent.onResume(this);

        super.onResume();

        if (DebugLog.enabled) {
            DebugLog.log(getClass().getName() + "-->onResume");
        }
        
        // Any exception from updating the top activity is only printed so the rest of onResume
        // still runs.
        try {
			NetworkUtil.updateTopActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        PrinofenLog.info(fTag, "onResume() currentActivity = " + mApp.getCurrentActivity());
        
        // Read by UpgradeReceiver to show the upgrade dialog only on the foreground screen.
        mIsResumed = true;
        
        showUpgradeDialog();
        
    }
    
    /**
     * Kept so a second upgrade dialog is not stacked on one already showing.
     */
    private UpgradeDialog upgradeDialog = null;
    
    /** 当前界面是否处于前台 */
    private boolean mIsResumed = false;
    
    //显示升级的对话框
    private void showUpgradeDialog() {
    	
    	 // Login-related and launch screens never show it, nor does any screen while the download
    	 // dialog is up.
    	 if(this instanceof LoginActivity || this instanceof RegisterActivity || this instanceof LoginSmsActivity
    			 || this instanceof LaunchActivity || this instanceof GuideActivity || (downloadDialog !=null && downloadDialog.isShowing())){
             return;
         }
         
         // The upgrade images are expected in app_upgrade under the public directory.
         File outputPath = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "app_upgrade");
         
         String tempFilePath = outputPath.getAbsolutePath();
         
         // Stored URLs are separated by "|"; for "u1|u2" the split gives two entries and both
         // files must exist.
         String appChatUpgradeUrls = PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_PIC_DOWNLOAD_URL", "");
         
         List appChatUpgradeUrlList = Arrays.asList(appChatUpgradeUrls.split("\\|"));
         
         // A single missing file skips the dialog; it is checked again on the next onResume or
         // upgrade broadcast.
         boolean isFileExist = true;  //判断是否升级显示文件是否存在,默认存在
         
         for(int i= 0; i<appChatUpgradeUrlList.size(); i++) {
         	 File file =  new File(tempFilePath + File.separator + FileUtils2.fileNameOf((String)appChatUpgradeUrlList.get(i)));
	           if(!file.exists()) {
	        	   isFileExist = false;
	        	   break;
	           }
         }
         
         if (isFileExist) {


             boolean isShowAppChatGuide =  PrinofenConfig.GlobalShareStore.getBoolean2("UPGRADE_SHOW_GUIDE", false);
             
             int local_upgradeType = Integer.parseInt(PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_UPGRADE_TYPE", "-1"));
             
             PrinofenLog.info(fTag, "showUpgradeDialog() Config.Client.UPGRADE_SHOW_GUIDE == " + isShowAppChatGuide);
             
             // Shown only when the guide flag is set and no upgrade dialog of this screen is
             // showing.
             if(isShowAppChatGuide && (upgradeDialog ==null || !upgradeDialog.isShowing())){
             	
                 // Type 0 clears the flag so the dialog appears once; other types keep it set, so
                 // it comes back on every resume.
                 if(local_upgradeType ==0){  //类型为0时只提示一次
               	  PrinofenConfig.GlobalShareStore.putBoolean("UPGRADE_SHOW_GUIDE", false);
                 }          
              	
             	upgradeDialog = new UpgradeDialog(this, local_upgradeType);
             	// For type 0, back dismisses the dialog; for other types back is consumed, and on
             	// key-up it runs the activity's onBackPressed, so back never just closes it.
             	upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 					
 					@Override
 					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 						
 						if(keyCode == KeyEvent.KEYCODE_BACK) {
 							
 							if(local_upgradeType ==0){//类型为0时按返回键关闭对话框
 								upgradeDialog.dismiss();
 							} else {
 								if(event.getAction() == KeyEvent.ACTION_UP) {
 									onBackPressed();
 								}
 								return true; 
 							}

 						}
 						// Non-back keys, and back for type 0, return false so the dialog's own key
 						// handling still applies.
 						return false;
 					}
 				});
             	upgradeDialog.show();
             	
             }
             
            
         }
        
	}




	@Override
    protected void onPause() {
        // Only unregisters when the option is on and the receiver is registered, keeping the flag
        // in step with onResume.
        if(isWhetherUnregisterBaseReceiver() && registerBaseReceiver){
            unregisterReceiver(mReceiverBase);
            registerBaseReceiver = false;
        }

        //统计实现
        MobileAgent.onPause(this);
        
        mIsResumed = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        
        PrinofenLog.info(fTag, "onDestroy() mApp.calCacheActivities()==1");
        
        // When the system destroys the screen without finish, finishPre has not run yet, so it
        // runs here; after finish it already ran.
        if(!isFinishing()){
            finishPre();  
        }

        // Unregisters the base receiver if onPause left it registered.
        if(registerBaseReceiver){
            unregisterReceiver(mReceiverBase);
            mReceiverBase = null;
            registerBaseReceiver = false;
        }
        
        // Drops a pending disconnect runnable so it cannot touch this screen's views after
        // destroy.
        if(this.mHandler != null && mRunnable != null){
            this.mHandler.removeCallbacks(mRunnable);
        }
        
        // Callbacks still waiting for results are discarded and will not be called.
        mOnActions.clear();
        
        if(mReceiverNetworkStatus != null){
            unregisterReceiver(mReceiverNetworkStatus);
            mReceiverNetworkStatus = null;
        }
        
        if(mExitReceiver != null){
            unregisterReceiver(mExitReceiver);
            mExitReceiver = null;
        }
        
        if(mUpgradeReceiver != null){
            unregisterReceiver(mUpgradeReceiver);
            mUpgradeReceiver = null;
        }
        
        super.onDestroy();

        if (DebugLog.enabled) {
            DebugLog.log(getClass().getName() + "-->onDestroy");
        }
    }

    /**
     * 移动当前Activity到最后（后台）
     * 
     * @param activity 未使用，总是移动当前activity
     */
    protected void moveTaskToBack(Activity activity) {
        // The argument is ignored; the current activity is always moved back.
        mApp.moveActivityToBack(this);
    }

    /**
     * 全局发送一个Intent执行到FetionService
     * 
     * @param intent
     */
    public void sendAction(Intent intent) {
        // Fire-and-forget request to the app's service, with no result routing.
        mApp.startPrinofenService(intent);
    }
    /**
     * 给intent持有callback，然后发送intent，结果广播返回时回调callback
     *  
     * @param intent
     */
    public void sendAction(Intent intent,ActionCallback callback) {
        // Routes the result broadcast back: the action joins the base filter (and the receiver is
        // registered again with it), the callback joins that action's list, and its hashCode
        // travels in the intent as the match key.
        String action = intent.getAction();
        if (!mIntentFilter.hasAction(action)) {
            mIntentFilter.addAction(action);
            AppReceivers.register(this, mReceiverBase, mIntentFilter);
        }
        // A synchronized list per action lets several pending callbacks for the same action wait
        // side by side.
        if (!mOnActions.containsKey(action) ) {
            mOnActions.put(action, Collections.synchronizedList(new ArrayList<ActionCallback>()));
        }
        mOnActions.get(action).add(callback);
        
        // CommonReceiver reads this same extra from the returned broadcast to find which callback
        // to run.
        intent.putExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", callback.hashCode());
        mApp.startPrinofenService(intent);
    }

    public int getUserId(int i) {

        return mApp.getUserId(i);

    }

    /**
     * 当点击标题栏左侧按钮时触发的方法
     */
    protected void onTitleBackPressed() {
        // The soft keyboard is hidden before finishing so it does not stay over the previous
        // screen.
        NetworkUtil.hideSoftKeyboard((Activity) this, (View) null);
        finish();
    }

    protected void onTitlRightPressed() {
        // Forwards to the first right view set by requestWindowTitle.
        rightView.performClick();
    }

    /**
     * Activity可能需要处理的一些异常
     * 
     * @param errorCode
     */
    protected void doException(int errorCode) {
        // Maps the four known codes to their messages; any other code, such as 500, shows the
        // generic server error.
        switch (errorCode) {
        case 404: // 无效用户
            showExceptionMessage(getString(R.string.notify_invalid_user));
            break;
        case 402: // 数据格式异常
            showExceptionMessage(getString(R.string.notify_data_format_exception));
            break;
        case 401: // 创建用户异常
            showExceptionMessage(getString(R.string.notify_create_user_exception));
            break;
        case 400: // 会话未找到
            showExceptionMessage(getString(R.string.notify_session_not_find));
            break;
        default:
            showExceptionMessage(getString(R.string.notify_server_exception));
        }
    }

    /**
     * Activity可能需要显示一些异常消息
     * 
     * @param msg
     */
    protected void showExceptionMessage(String msg) {
        // Uses the application context so the toast does not depend on this activity staying
        // alive.
        DialogToasts.makeToast(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /** 带网络状态的广播接收 */
    private View                    mViewNetworkStatus;
    /**
     * Status strip views, bound in setContentView for the status-enabled screen or lazily by
     * NetworkStatusTitleBar on any screen.
     */
    private ImageView               LeftImageView;        // 网络状态左边图片
    private TextView                mTextViewNetworkStatus;
    private IntentFilter            mIntentFilterNetworkStatus;
    private NetworkStatusReceiver   mReceiverNetworkStatus;

    
    
    /** 清除应用小图标数字 */
    private void clearAppIconNum(){
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {                        // 小米
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.mi);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {                // 三星
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.samsung);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {                    // HTC
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.htc);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {                     // LG
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.lg);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {                   // SONY索尼
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.sony);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {                   // VIVO
            BadgeUtil.setBadgeCountUsing(getApplicationContext(), BadgeUtil.Vendor.vivo);
        }           
    }
    
    

    private final String      fTag                                             = "BaseActivity";
    /**
     * Values for mNetworkStatus, read by the strip's click listener.
     */
    private final int         fNetworkStatusNetworkDisconnected                = 1;
    private final int         fNetworkStatusLoging                             = 2;
    private final int         fNetworkStatusLoginSucceed                       = 3;
    private final int         fNetworkStatusLoginFailed                        = 4;
    /** 网络状态Runnable */
    private Runnable          mRunnable;

    /**
     * The subclass's simple name, so each screen's logs carry its own tag.
     */
    protected final String          tag                                              = getClass().getSimpleName();

    /**
     * Lets any subclass show the status strip with its own text, without the network receiver.
     */
    private final NetworkStatusTitleBar mNetworkStatusTitleBar = new NetworkStatusTitleBar();
    
    protected NetworkStatusTitleBar getNetworkStatusTitleBar() {
        return mNetworkStatusTitleBar;
    }
    
    protected class NetworkStatusTitleBar{
        private boolean init;
        private void init(){
            // Looks the views up once; later calls reuse them.
            if(!init){
                mViewNetworkStatus = findViewById(R.id.layout_dialog_popup_network_status);
                LeftImageView = (ImageView) mViewNetworkStatus.findViewById(R.id.imageview_tanhao_left);

                mViewNetworkStatus.setVisibility(View.GONE);
                // 网络状态
                mTextViewNetworkStatus = (TextView) mViewNetworkStatus .findViewById(R.id.textview_network_status);
                init = true;
            }
        }
        protected NetworkStatusTitleBar showNetworkStatusTitleBar(){
            init();
            mViewNetworkStatus.setVisibility(View.VISIBLE);
            return this;
        }
        /**
         * Before the first show or text call nothing is bound, so hiding does nothing.
         */
        protected NetworkStatusTitleBar hideNetworkStatusTitleBar(){
            if(init){
                mViewNetworkStatus.setVisibility(View.GONE);
            }
            return this;
        }
        protected NetworkStatusTitleBar setShowMsg(String msg){
            init();
            // Null or empty text becomes "", clearing the strip's message.
            if(TextUtils.isEmpty(msg)){
                msg = "";
            }
            mTextViewNetworkStatus.setText(msg);
            return this;
        }
        protected NetworkStatusTitleBar setShowMsg(int msgId){
            init();
            mTextViewNetworkStatus.setText(msgId);
            return this;
        }
        protected View getNetworkStatusTitleBarLayout(){
            init();
            return mViewNetworkStatus;
        }
    }
    /**
     * 网络状态及登录状态变化的广播接收
     */
    private class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Handles connectivity changes on every screen that registers it, and login status
            // changes on all of them except the login and register screens.
            PrinofenLog.info(fTag, "NetworkStatusReceiver.onReceive.intent = " + NetworkUtil.describeIntent(intent));

            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {       //网络状态变化的广播
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // 没有网络连接
                if ((networkInfo == null || !networkInfo.isConnected()) && !NetworkUtil.isNetworkConnected(context)) {
                        
                        PerformanceTestActivity.offLineTest(context, "网络连接断开");
                        cn.com.prinofen.analytics.BehaviorTally.recordTrace(160020029);
                        
                        // The runnable is built once and reused; it runs five seconds after the
                        // disconnect, and a reconnect inside those 5000 ms removes it, so short
                        // drops never show the strip.
                        if(mRunnable == null){
                            mRunnable = new Runnable() {

                                @Override
                                public void run() {

                                    LogWriter.logLogin("网络连接断开");
                                    sendAction(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MSGRECEIVER_NET_DISCONNECT"));
                                    sendBroadcast(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_CONVERSATIONLIST_UPDATE_NOTIFY"));
                                    // Shared static flag: 1 while the network or login is
                                    // unusable, 0 once connected or logged in.
                                    AccountLogic.NETWORK_UNABLE = 1;
                                    mViewNetworkStatus.setVisibility(View.VISIBLE);
                                    mTextViewNetworkStatus.setText(R.string.hint_network_disconnected_setting);
                                    netConnection.setVisibility(View.GONE);
                                    LeftImageView.setImageBitmap(BitmapFactory.decodeResource(BaseActivity.this.getResources(),R.drawable.netstatus_tanhao));
                                    
                                    mNetworkStatus = fNetworkStatusNetworkDisconnected;
                                    
                                    if(BaseActivity.this instanceof LoginActivity){
                                        ((LoginActivity) BaseActivity.this).closeDialog();
                                    }
                                }
                            };
                        }
                        // 5秒后再显示网络断开
                        mHandler.postDelayed(mRunnable, 5*1000);
                // 网络已经连接
                } else {
                    // Cancels a pending disconnect display before hiding the strip.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    AccountLogic.NETWORK_UNABLE = 0;
                    LogWriter.logLogin("网络已连上");
                    
                    mViewNetworkStatus.setVisibility(View.GONE);
                    mTextViewNetworkStatus.setText(null);
                } 
            }else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS".equals(action)){         //用户状态变化的广播
               
                // A missing status gives -1 and falls to the default case, changing nothing.
                int loginStatus = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1);

                switch (loginStatus) {

                // Status 1, login failed: shows the failure text, and the strip's click then
                // offers a retry.
                case 1: {// 登录失败
                    PerformanceTestActivity.offLineTest(context, "登录失败");
                    AccountLogic.NETWORK_UNABLE = 1;
                    netConnection.setVisibility(View.GONE);
                    mViewNetworkStatus.setVisibility(View.VISIBLE);
                    mTextViewNetworkStatus.setText(R.string.hint_login_failed);
                    
                    mNetworkStatus = fNetworkStatusLoginFailed;
                    LeftImageView.setImageBitmap(BitmapFactory.decodeResource(BaseActivity.this.getResources(),R.drawable.netstatus_tanhao));
                } break;
                // Status 3, login succeeded: hides the strip and asks the service about unread
                // messages.
                case 3:{// 登录成功
                    
                    AccountLogic.NETWORK_UNABLE = 0;
                    mViewNetworkStatus.setVisibility(View.GONE);
                    netConnection.setVisibility(View.GONE);
                    mNetworkStatus = fNetworkStatusLoginSucceed;
                    
                    // Removes the sticky status broadcast so a receiver registered later does not
                    // get this success again.
                    removeStickyBroadcast(intent);
                    
                    sendAction(new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ISEXIST_UNREADMSG_REQUEST"));
                }break;
                // Status 2, logging in: hides the strip and shows the spinner instead.
                case 2:{// 正在登录
                    mViewNetworkStatus.setVisibility(View.GONE);
                    netConnection.setVisibility(View.VISIBLE);
                    LeftImageView.setImageBitmap(BitmapFactory.decodeResource(BaseActivity.this.getResources(),R.drawable.netstatus_tanhao));
                    mNetworkStatus = fNetworkStatusLoging;
                }break;
                default:
                break;

                }
            }
        }
    }


    /**
     * True while mReceiverBase is registered; onResume, onPause and onDestroy all check it.
     */
    private boolean registerBaseReceiver = false;
    private boolean whetherUnregisterBaseReceiver = true;
	/**
     * 注册退出应用的广播
     */
    private void registerExitReceiver() {

        // Finishes this screen and then ends the whole process with exit code -1, so the first
        // screen to get the broadcast ends the app.
        IntentFilter filter = new IntentFilter("cn.com.prinofen.toexit");
        mExitReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                finish();
                System.exit(-1);

            }
        };
        AppReceivers.register(this, mExitReceiver, filter);
    }

    /**
     * 带回调的Action结果广播接收
     */
    private class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            PrinofenLog.info(fTag, "onReceive.intent = " + NetworkUtil.describeIntent(intent));
            
            // Only actions some sendAction call is waiting on are handled; others are ignored.
            String action = intent.getAction();
            if(mOnActions !=null && mOnActions.containsKey(action)){
                int hashcode = intent.getIntExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", -1);
                // The match key is taken out before the intent reaches the callback.
                intent.removeExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE");
                
                List<ActionCallback> actionCbks = mOnActions.get(action);
                if (actionCbks != null) {
                    int index = -1;
                    // Finds the first callback whose hashCode equals the key; with callbacks A and
                    // B pending on one action, a result carrying A's key runs and removes A only,
                    // and B waits for its own result.
                    for (int i = 0; i < actionCbks.size(); i++) {
                        if (hashcode == actionCbks.get(i).hashCode()) {
                            index = i;
                            break;
                        }
                    }
                    if(index >=0){
                        ActionCallback onAction = actionCbks.remove(index);
                        
                        onAction.callback(intent);
                    }else{
                        PrinofenLog.warn(fTag, "action's hashcode not found, CommonReceiver.onReceive.mOnActions = " + mOnActions + ", intent = " + NetworkUtil.describeIntent(intent));
                    }
                    // An empty list drops the action from the map, so the next sendAction for it
                    // starts a new list.
                    if(actionCbks.isEmpty()){
                        mOnActions.remove(action);
                    }
                }
            }
        }
    }
   
   
    /**
     * Called once with the result intent of the sendAction call that stored it.
     */
    public static interface ActionCallback {

        public void callback(Intent intent);
    }
    

    /**
     * Kept so only one download-resume dialog is open at a time; showUpgradeDialog also skips
     * while it shows.
     */
    private Dialog downloadDialog = null; 
    //升级的广播
    private class UpgradeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			PrinofenLog.info(fTag, "UpgradeReceiver onReceive().intent = " + NetworkUtil.describeIntent(intent));
	        
	        // Ignored when upgrades are not allowed or on login-related and launch screens.
	        if(!NetworkUtil.isUpgradeAllowed(context) || BaseActivity.this instanceof LoginActivity || BaseActivity.this instanceof RegisterActivity || 
	        		BaseActivity.this instanceof LoginSmsActivity || BaseActivity.this instanceof LaunchActivity  || BaseActivity.this instanceof GuideActivity){
	        	return;    
	        }
	        
	        if("cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE".equals(intent.getAction())) {   //升级显示对话框
	        	
	        	// A background screen ignores this; the check runs again on its next onResume.
	        	if(mIsResumed) {
	        		showUpgradeDialog();
	        	}
	        	
	        	
	        } else if("cn.com.prinofen.logic.AccountLogic.ACTION_UPGRADE_PROGRESS".equals(intent.getAction())) {

	        	// The upgrade dialog takes priority over the download prompt.
	        	if(upgradeDialog !=null && upgradeDialog.isShowing()) {  //升级对话框正在显示时不更新对话框
	        		return;
	        	}
	        	
	        	// Offered only once the stored UPGRADE_PROGRESS reaches 3 or more and no download
	        	// dialog is showing.
	        	if(PrinofenConfig.GlobalShareStore.getInt("UPGRADE_PROGRESS", 0) >= 3  && (downloadDialog ==null || !downloadDialog.isShowing()) ) {
	        		
	        		downloadDialog = new AlertDialogF.AlertDialogBuilder(BaseActivity.this)
	                .setTitle(R.string.dialog_title_alert)
	                .setMessage("是否继续完成下载内容")
	                .setPositiveButton(R.string.dialog_liuliang_btn_ok,new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {

	                                // Continuing restarts AppUpgrader with the install URL saved
	                                // in global settings.
	                                String installUrl = PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_INSTALL_URL",  "");
	                                        
	                                AppUpgrader.getInstance(BaseActivity.this, installUrl).startUpgrade();
	                                dialog.dismiss();

	                            }
	                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {   //取消的点击事件
	    						
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    								// Cancel resets the stored progress to 0, so the prompt is
	    								// not offered again until it climbs back to 3.
	    								PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 0);  
	    								dialog.dismiss();								
	    						}
	    					}).show();
	        		// Made non-cancelable after show, so only its two buttons close it.
	        		downloadDialog.setCancelable(false);
	        	}
	        	
	        }

	        
		}

	}
    
}
