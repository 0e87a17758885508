/*
 * Runs the "more" screen: a header with the user's nickname, id, portrait, level, VIP and
 * pretty-number badges, badge dots for new items, and entries that open other activities or in-app
 * browser pages with credentials added to the URL. onCreate builds the views and loads the user's
 * row through a managed cursor whose content observer refreshes the header. Each onResume rereads
 * the badge flags, the user row and the stored mobile number and carrier, which decide which
 * entries are shown. A broadcast receiver refreshes the badges and passes home-network results on
 * only while the screen is in front. The 139 mail entry runs an HTTP request on a worker thread
 * and hands the result to a main-thread Handler, which dismisses the progress dialog and opens the
 * browser.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.parse.xml.Ams139CodeParser;
import cn.com.prinofen.parse.xml.AmsInfo;
import cn.com.prinofen.protocol.android.AppPlugin;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.performance.PerformanceTestActivity;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.HomeNetworkUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.zxing.qrcode.activity.QRBusinessCardActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @category 更多页面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base page for the photo album; startBrowserActivity(String) appends "?c=" and the
     * URL-encoded album credential to it.
     */
    public static final String PHOTO_ALUMB_URL = "http://album.messenger.example/mc/photo/list";
    /** 日志标签 */
    private static final String TAG = "MoreActivity";
    private ImageView     mImagePortrait;
    private TextView      mtextPrinofenName;
    private TextView      mtextPrinofenID;
    private ImageView     mAmsTip;
    private ImageView     mPrinofenVip;
    private ImageButton   mButtonSet;
    /**
     * Formatted nickname from the latest user row, also sent as the name extra for the QR card.
     */
    private String        mNickName;
    /**
     * User uri read by downloadPhoto; the QR card entry sends it as an extra.
     */
    private String        uri;

    private ImageView     mPrinofenDress;

    private LinearLayout  Layout_caiyun;
    private ImageView     mIV_person_caiyun;


    private Handler       mHandler;
    private Context       mContext;

    /**
     * Public portrait directory; its absolute path is passed to the image displayer as the options
     * key.
     */
    private File          mPortraitDir; 
    /**
     * Built once in onCreate from the "portrait-url" config value plus a fixed path ending in "?";
     * downloadPhoto uses it both for the request URL and for options.url.
     */
    private String        mPortraitUrl;
    /**
     * Intent filter
     */
    private IntentFilter  mIntentFilter;

    /**
     * Receiver for the broadcasts registered in initAction
     */
    private BroadcastReceiver mReceiver;
    protected ImageLoader     mIconloader;

    /**
     * Cursor over the current user's row, set by initData; the activity manages it, an observer
     * watches it, and onDestroy closes it.
     */
    private Cursor            mCursor;

    private boolean           showGuide      = false;
    /**
     * True only between onResume and onPause; the receiver drops home-network results while this
     * is false.
     */
    private boolean           mActivityVisible = false;
    private boolean           homenet_cancel;
    /**
     * Filled by getMobileNumber on each resume; while both stay empty, the pay entry, the cloud
     * entry and the badges stay hidden.
     */
    String phoneNum = "";
    String carrier = "";
    
    private ImageView  vip_icon;
    private ImageView  pretty_number_icon;
    private RelativeLayout dressStoreLayout;
	private TextView tvDressStore;
    /**
     * Created in onCreate; its addTask and cacelTask methods are never called here.
     */
    private TimeoutManager          timeManager;
    /**
     * Raw "services" column; the VIP badge is chosen from Account2 checks, not from this string.
     */
    private String mVip;
    private String mPrettyNumber;
    private LinearLayout layoutMorePerformanceTest;

    /**
     * Timeout guard shared by the home-network entry in onClick and by the receiver's result
     * handlers, so both act on the same pending request.
     */
    private HomeNetworkUtil.RequestTimeoutGuard mTimeOutToastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log(TAG + "-->onCreate");
        }
        setContentView(R.layout.activity_more);
        // Config value read per login name, with the portrait script path appended; downloadPhoto
        // adds uri and crc after the "?".
        mPortraitUrl = ConfigReader.read(this, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir); 
        PrinofenLog.debug("MORE ", "onCreate");
        // Must be set before initTitle, which inflates the title view through
        // LayoutInflater.from(mContext).
        mContext = this;
        initTitle();
        // initView must come before initData, because updateUserInfoInTime writes into the views
        // and badges found here.
        initView();
        updateTitleUI();
        initData();
        // Safe to register before progressDialog exists: the only handlers that use it check
        // mActivityVisible, which first becomes true in onResume.
        initAction();
        initPrinofenLevel();
        timeManager = new TimeoutManager(new Handler());
        
        // This dialog is shared with the home-network flow; the 139 mail case in onClick replaces
        // the field with a new dialog.
        progressDialog = new ProgressDialogF(this);
        progressDialog.setMessage(R.string.progress_loading_waiting);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key pressed while the dialog shows sets skipNextResult, so the next
                // home-network result is ignored; returning false leaves the key to the dialog's
                // normal handling.
                HomeNetworkUtil.skipNextResult = true;
                return false;
            }
        });

        mTimeOutToastManager = new HomeNetworkUtil.RequestTimeoutGuard(this, new Handler(), progressDialog);
        
        // The QR card row is hidden, so its onClick case cannot be reached from this layout.
        View v = findViewById(R.id.layout_more_user_qr);
        v.setVisibility(View.GONE);
    }

    private void initPrinofenLevel() {
        // -1 means no level is stored, and the label keeps its layout visibility; 0 shows the
        // newcomer text, any other value shows "LV" plus the number, e.g. 3 gives "LV3".
        final int prinofenLevel = PrinofenConfig.UserShareStore.getInt("PRINOFEN_EXP_LEVEL", -1);
        PrinofenLog.info("PrinofenLevel","ReceiverLogic level = "+prinofenLevel);
        if (prinofenLevel != -1) {
            final TextView textView = (TextView) findViewById(R.id.prinofen_exp_level);
            textView.setVisibility(View.VISIBLE);
            if (prinofenLevel == 0) {
                textView.setText("飞信新人");
            } else {
                textView.setText("LV" + prinofenLevel);
            }
            // This runs again on every initData and every observer change, so the listener is
            // replaced each time rather than stacked.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MoreActivity.this, AmsBrowserActivity.class);
                    // The credential is URL-encoded with the one-argument URLEncoder.encode, so an
                    // empty stored value gives an empty "c" parameter.
                    String url = "https://portal.messenger.example/myright/myright.do?c=" + URLEncoder.encode(PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", ""));
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", "我的等级");
                    intent.putExtra("action_forward_flag", false);
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", false);
                    MoreActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Initialized required actions
     */
    private void initAction() {
        // The filter and the receiver are created only once; later calls reuse them and only
        // register again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_VIP_NEW_MESSAGE");
            mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
            mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND");
            mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES");
            mIntentFilter.addAction("cn.com.prinofen.logic.ActLogic.ACTION_GETACT");
        }
        if (mReceiver == null) {
            mReceiver = new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_VIP_NEW_MESSAGE".equals(action)) {
                        loadPrinofenVipNewMessage();
                    } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION".equals(action) || "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND".equals(action) || "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES".equals(action)) {
                        loadPrinofenEmNewMessage();
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST".equals(action)) {
                        // A result is handled only while the screen is in front and when its TAG
                        // extra equals this activity's TAG, so results requested by other screens
                        // are skipped.
                        if (mActivityVisible && TAG.equals(intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"))) {
                            HomeNetworkUtil.handleVNetListResult(MoreActivity.this, intent, progressDialog, mTimeOutToastManager);
                        }
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL".equals(action)) {
                        if (mActivityVisible && TAG.equals(intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"))) {
                            HomeNetworkUtil.handleVNetDetailResult(MoreActivity.this, intent, progressDialog, mTimeOutToastManager);
                        }
                    } else if ("cn.com.prinofen.logic.ActLogic.ACTION_GETACT".equals(action)) {
                        // Fired by startMoreAms after it clears ACT_NEED_UPDATE, so this refresh
                        // hides the activity tip dot.
                        loadMoreAmsCount();
                    }
                }
            };
        }
        AppReceivers.register(this, mReceiver, mIntentFilter);
    }
    
    private void initPerformanceTest() {
        layoutMorePerformanceTest = (LinearLayout) findViewById(R.id.layout_more_performance_test);
        // MODE_MULTI_PROCESS lets other processes reading this preferences file see the flag;
        // commit writes it synchronously before the entry is shown.
        SharedPreferences sharedPreferences = getSharedPreferences(PrinofenConfig.openPerformanceTestKey, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PrinofenConfig.openPerformanceTestKey, true);
        editor.commit();
        layoutMorePerformanceTest.setVisibility(View.VISIBLE);
    }
    
    /**
     * get self mobile number
     */
    private void getMobileNumber() {
        Cursor cursor = null;
        try {
            // Selects the row whose _id is the logged-in user's id; if there is no row, phoneNum
            // and carrier keep their earlier values.
            cursor = getContentResolver().query(ProviderUris.userUri, new String[] { "mobile_no", "carrier"}, "_id=? ", new String[]{ String.valueOf(Account2.getUserId())}, null);
            if(cursor!=null){
                if(cursor.moveToFirst())
                {
                    phoneNum = cursor.getString(cursor.getColumnIndex("mobile_no"));
                    carrier  = cursor.getString(cursor.getColumnIndex("carrier"));
                }
            }
        } catch (Exception ex) {
            // Any query failure is logged and swallowed, so the visibility checks run on whatever
            // values are already stored.
            ex.printStackTrace();
        }   finally{
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * @return 号码是否属于支持的运营商
     */
    private boolean isRealMobileNumber()
    {
        // Without a number the pay entry is hidden, whatever the carrier.
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        return NetworkUtil.isCarrierSupported(carrier);
    }
    
    /**
     * @return 是否为移动号码
     */
    private boolean isMobileNumber()
    {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        
        // When the "mobile-no-dist" config is set, or no carrier is stored, the decision uses
        // number ranges from MobileNumberChecker instead of the carrier code.
        if (!TextUtils.isEmpty(ConfigReader.read(this, Account2.getLoginName(), "mobile-no-dist", null)) || TextUtils.isEmpty(carrier)) {
            long mobilenum = 0;
            try {
                // A number that is not all digits, e.g. "+86...", fails parsing and counts as not
                // a mobile number.
                mobilenum = Long.parseLong(phoneNum);
            } catch (Exception e) {
                return false;
            }
            return MobileNumberChecker.isAnyMobileNumber(this, mobilenum);
        }
        
        // Otherwise only these two exact, case-sensitive carrier codes count.
        if (carrier.equals("CMCC") || carrier.equals("CMHK")) {
            return true;
        }
        return false;
    }
    
    /**
     * 设置飞信支付是否显示
     */
    private void setPrinofenPayView()
    {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_more_prinofen_pay);
        if (isRealMobileNumber()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置彩云view是否显示
     */
    private void setCaiyunView() {
        Layout_caiyun = (LinearLayout) findViewById(R.id.layout_more_person_caiyun);
        mIV_person_caiyun = (ImageView) findViewById(R.id.imageview_more_person_caiyun);
        LinearLayout linearOperateProduct = (LinearLayout) findViewById(R.id.layout_more_prinofen_business);
        View splideBusinessline = findViewById(R.id.splide_business_line);
        // One check drives five views: the cloud entry, the business entry with its divider, and
        // both header badges.
        if (isMobileNumber())
        {
            Layout_caiyun.setVisibility(View.VISIBLE);
            linearOperateProduct.setVisibility(View.VISIBLE);
            splideBusinessline.setVisibility(View.VISIBLE);
            vip_icon.setVisibility(View.VISIBLE);
            pretty_number_icon.setVisibility(View.VISIBLE);
        }
        else
        {
            Layout_caiyun.setVisibility(View.GONE);
            linearOperateProduct.setVisibility(View.GONE);
            splideBusinessline.setVisibility(View.GONE);
            vip_icon.setVisibility(View.GONE);
            pretty_number_icon.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        // Inflated without a parent; requestWindowTitle places it in the title bar.
        View view = LayoutInflater.from(mContext).inflate(R.layout.button_more_mark, null);
        mButtonSet = (ImageButton) view.findViewById(R.id.id_more_mark);
        mButtonSet.setBackgroundResource(R.drawable.userinfo_header_set);
        mButtonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, SettingActivity.class);
                startActivity(intent);
                // Recorded after the settings screen is started, so the trace is logged even if
                // that screen fails to appear.
                BehaviorTally.recordTrace(160070033);
            }
        });
        requestWindowTitle(true, view);
    }

    /**
     * Initialized view
     */
    private void initView() {
        mImagePortrait = (ImageView) findViewById(R.id.imageview_more_person_info);
        mtextPrinofenName = (TextView) findViewById(R.id.textview_more_person_info_name);
        mtextPrinofenID = (TextView) findViewById(R.id.textview_more_person_info_fetionid);
        mAmsTip = (ImageView) findViewById(R.id.tab_iv_more_ams_tip);
        mPrinofenVip = (ImageView) findViewById(R.id.tab_iv_more_prinofen_vip);
        mPrinofenDress = (ImageView) findViewById(R.id.tab_iv_more_prinofen_dress);
        vip_icon = (ImageView) findViewById(R.id.prinofen_vip_icon);
        pretty_number_icon=(ImageView) findViewById(R.id.prinofen_pretty_number_icon);
        vip_icon.setOnClickListener(this);
        pretty_number_icon.setOnClickListener(this);
        loadMoreAmsCount();
        mtextPrinofenName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mtextPrinofenName.getPaint().setFakeBoldText(true);
        dressStoreLayout = (RelativeLayout) findViewById(R.id.layout_more_dress_store);
        tvDressStore = (TextView)findViewById(R.id.textview_more_dress_store);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three badge dots are reread on each resume, because flags cleared on other screens
        // do not send a broadcast.
        loadMoreAmsCount();
        loadPrinofenVipNewMessage();
        loadPrinofenEmNewMessage();
        // Queries the user row again into a new managed cursor with its own observer, so the
        // header reflects changes made while the screen was away.
        initData();
        // Must run before the two visibility setters below, which read the phoneNum and carrier
        // fields it fills.
        getMobileNumber();
        setPrinofenPayView();
        setCaiyunView();
        if (DebugLog.enabled) {
            DebugLog.log(TAG + "-->onResume");
        }
        // Set last, so receiver results are accepted only once the resume work is done.
        mActivityVisible = true;
    }

    private void initData() {
        int userId = getUserId(-1);
        Uri uri = Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(userId));
        mCursor = getContentResolver().query(uri, null, null, null, null);
        PrinofenLog.debug("MORE ", "initData");
        // Lets the activity deactivate and requery the cursor along with its own lifecycle.
        startManagingCursor(mCursor);
        mHandler = new Handler();
        // The observer is bound to mHandler, created on the main thread, so onChange runs on the
        // main thread and may update views.
        mCursor.registerContentObserver(new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // onDestroy closes the cursor and sets it to null, and this check makes a late
                // change notification do nothing.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.requery();
                    PrinofenLog.debug("MORE ", "initData onChange");
                    updateUserInfoInTime(mCursor);
                    initPrinofenLevel();
                }
            }
        });
        // The first fill happens here; later fills come from the observer above.
        updateUserInfoInTime(mCursor);
        initPrinofenLevel();
    }

    /**
     * Set user info into views
     * 
     * @param cursor
     */
    private void updateUserInfoInTime(Cursor cursor) {
        // A null cursor or an empty one leaves the header as it was.
        if (cursor != null && cursor.moveToFirst()) {
            mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));

            mNickName = NameFormatter.format(mNickName);
            mtextPrinofenName.setText(mNickName);
            mtextPrinofenID.setText(cursor.getString(cursor.getColumnIndex("sid")));

            // Reads uri and crc with a separate query, not from this cursor.
            downloadPhoto();

            mVip = cursor.getString(cursor.getColumnIndex("services"));
            // The first matching check wins, so a user with several service codes gets the highest
            // badge in this order.
            if (Account2.hasServiceCode63()) {
                vip_icon.setImageResource(R.drawable.more_vip1);
            } else if (Account2.hasServiceCode62()) {
                vip_icon.setImageResource(R.drawable.more_vip2);
            } else if (Account2.hasServiceCode50() || Account2.hasServiceCode56() || Account2.hasServiceCode53()) {
                vip_icon.setImageResource(R.drawable.more_vip3);
            } else {
                vip_icon.setImageResource(R.drawable.not_vip);
            }

            mPrettyNumber = cursor.getString(cursor.getColumnIndex("chargesidstatus"));
            // The pretty-number badge appears if the status contains a '1' anywhere, e.g. "0,1";
            // null, empty or "0" shows the plain badge.
            if (TextUtils.isEmpty(mPrettyNumber) || !mPrettyNumber.contains("1")) {
                pretty_number_icon.setImageResource(R.drawable.not_pretty_number);
            } else {
                pretty_number_icon.setImageResource(R.drawable.pretty_number);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, and set to null so the observer's guard ignores later
        // changes.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log(TAG + "-->onDestroy");
        }
    }

    /**
     * Download portrait from server
     */
    private void downloadPhoto() {
        Cursor cursor = null;
        int userId = getUserId(-1);
        try {
            // Asks only for the uri and portrait_crc columns of the current user's row.
            cursor = getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, userId), new String[] {
                    "uri", "portrait_crc" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PrinofenLog.debug("MORE ", "downloadPhoto ");
                uri = cursor.getString(cursor.getColumnIndex("uri"));
                String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                // Stores the uri on Account2, so code outside this screen can read it.
                Account2.setUri(uri);
                // The request URL combines the portrait base, the uri and the crc; options.url
                // below holds only the base and the uri.
                String uriString = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, crc); 
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.url = mPortraitUrl + uri;
                options.path = uri;
                options.tag = crc;
                options.animate = false;
                options.key = mPortraitDir.getAbsolutePath();
                // default_icon_contact is passed as the fallback image for the portrait view.
                ImageDisplayer.displayImage(this,uriString, mImagePortrait, options, R.drawable.default_icon_contact);
            }
        } catch (Exception ex) {
            // Failures are logged only, and the portrait keeps its current image.
            ex.printStackTrace();
        }

        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void updateTitleUI() {
        setTitle(R.string.activity_more_title);
        // Hidden triple tap on the title: start is taken on the first tap, end on the third, and
        // the entry is shown only if they are under 700 ms apart and performance testing is
        // enabled. Taps at 0, 300 and 650 ms qualify; taps at 0, 400 and 900 ms do not. The count
        // returns to 0 after every third tap either way.
        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            int count = 0;
            long start = 0;
            long end = 0;
            @Override
            public void onClick(View v) {
                count += 1;
                if (count == 1) {
                    start = System.currentTimeMillis();
                }
                if (count == 3) {
                    end = System.currentTimeMillis();
                }
                if (count >= 3) {
                    if (end - start < 700) {
                        if (PrinofenConfig.isPerformanceTestEnabled()) {
                            initPerformanceTest();
                        }
                    }
                    count = 0;
                }
            }
        });
        setTitleDrawable(null);
        // INVISIBLE rather than GONE keeps the left title slot's space, so the title stays in
        // place.
        mTitleViewLeft.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back sends the activity to the background through the application object and consumes
        // the key, so this screen is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mApp.moveActivityToBack(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Start more information
     */
    private void startMoreAms() {
        // The flag is cleared before the broadcast, so the receiver's loadMoreAmsCount sees false
        // and hides the tip dot.
        PrinofenConfig.UserShareStore.putBoolean("ACT_NEED_UPDATE", false);
        Intent intent = new Intent("cn.com.prinofen.logic.ActLogic.ACTION_GETACT");
        sendBroadcast(intent);
        intent = new Intent();
        intent.setClass(this, MoreAmsNewActivity.class);
        startActivity(intent);
    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View v) {
      // Only the two header badges are given this listener in the shown code; every other case
      // runs only if its view routes clicks here.
      switch (v.getId()) {
      case R.id.layout_more_person_info:
          Intent intent = new Intent();
          intent.setClass(this, UserInfoActivity.class);
          startActivity(intent);
          BehaviorTally.recordTraceType(160070123, 22);
          break;
          
      case R.id.prinofen_vip_icon:
          AmsBrowserActivity.openVipFirstPage(mContext);
          break;
          
      case R.id.prinofen_pretty_number_icon:
          AmsBrowserActivity.openPrettyNumber(mContext);
          break;
          
      case R.id.layout_more_person_home_net:
          BehaviorTally.recordTraceType(160070124, 24);
          // Passes TAG, so the receiver can pick out the results of this request by their TAG
          // extra.
          HomeNetworkUtil.openHomeNetwork(this, progressDialog, TAG, mTimeOutToastManager);
          break;
          
      case R.id.layout_more_user_qr:
          Intent qrIntent = new Intent(this, QRBusinessCardActivity.class);
          // The user id is turned into a string by appending "".
          qrIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", PrinofenConfig.getUserId() + "");
          qrIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI", uri);
          qrIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME", mNickName);
          qrIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
          startActivity(qrIntent);
          break;
          
      case R.id.layout_more_person_caiyun:
          BehaviorTally.recordTrace(160070112);
          Intent cyintent = new Intent();
          cyintent.setClass(this, CaiyunFavoriteListActivity.class);
          startActivity(cyintent);
          break;
          
      case R.id.layout_more_139_email:
          // Replaces the shared dialog; the 139 handler later dismisses whichever dialog the field
          // holds at that time.
          progressDialog = new ProgressDialogF(this);
          progressDialog.setMessage(R.string.progress_common_hint_waiting);
          progressDialog.show();
          // The request runs off the main thread, and the result returns through handler as
          // SEND_INTENT_139.
          thread_139 = new EmailThread();
          thread_139.start();
          break;

      case R.id.layout_more_voice_mail:
          Cursor cursor = null;
          String provCode = "";
          try {
              // Reads the user's row for its carrier_region; if there is no row or the query
              // fails, provCode stays "".
              cursor = getContentResolver().query(Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(Account2.getUserId())), null, null, null, null);
              if (cursor != null) {
                  if(cursor.moveToFirst()){
                      provCode = cursor.getString(cursor.getColumnIndex("carrier_region"));
                  }
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          } finally {
              if (cursor != null) {
                  cursor.close();
              }
          }
          String url = "http://mobile.messenger.example/icm-mobile-v5/index.jsp?v=" + getString(R.string.version) + "&provcode=" + provCode + "&req=34&fromReq=34&sign=vmail";
          Intent intentVoice = new Intent(this, AmsBrowserActivity.class);
          intentVoice.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
          intentVoice.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
          intentVoice.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.activity_more_voice_mail));
          intentVoice.putExtra("from_AmsActivity", true);
          intentVoice.putExtra("action_forward_flag", false);
          startActivity(intentVoice);
          break;

      case R.id.layout_more_dress_store:
          Intent dressIntent = new Intent(this, DressIndexActivity.class);
          // Cleared before opening, so the dress dot is gone when onResume rereads it.
          PrinofenConfig.UserShareStore.putBoolean("prinofen_dress_new_message", false);
          startActivity(dressIntent);
          break;

      case R.id.layout_more_prinofen_business:
          BehaviorTally.recordTrace(160070128);
          AmsInfo amsInfo = new AmsInfo();
          AmsInfo.AppInfo startAmsInfo=amsInfo.new AppInfo();
          // Platform "2" sends this AppInfo down the web branch of startBrowserActivity, and its
          // name picks the sub-branch by matching string resources.
          startAmsInfo.setmApp_name(getString(R.string.prinofen_business));         
          startAmsInfo.setmApp_adaptPlatform("2");
          startAmsInfo.setmApp_icon("http://img.messenger.example/cms/20130822/0d2b7289-c6a5-42fc-a457-677eeeb4b9ed_original.png");
          startAmsInfo.setmApp_url("http://mobile.messenger.example/icm-mobile-v5/index.jsp");
          startAmsInfo.setmApp_packegname(null);
          startAmsInfo.setmApp_owner("1");
          startAmsInfo.setmApp_version(null);
          startBrowserActivity(startAmsInfo);
          break;

      case R.id.layout_more_prinofen_pay:
          BehaviorTally.recordTrace(160070129);
          AmsInfo paymemtAmsInfo = new AmsInfo();
          AmsInfo.AppInfo paymentStartInfo=paymemtAmsInfo.new AppInfo();
          // Also platform "2"; which web sub-branch it takes depends on the name string equalling
          // one of the names startBrowserActivity compares against.
          paymentStartInfo.setmApp_name(getString(R.string.activity_more_prinofen_pay));
          paymentStartInfo.setmApp_adaptPlatform("2");
          paymentStartInfo.setmApp_icon("http://img.messenger.example/cms/20130823/44ac0e09-d49a-43cb-bfb8-c21e7ed237ac_original.png");
          final String payment_url = "http://mobile.messenger.example/cmpay-mobile/web/home?req=34&actionCode=400000001&v=" + getString(R.string.version);
          paymentStartInfo.setmApp_url(payment_url);
          paymentStartInfo.setmApp_packegname(null);
          paymentStartInfo.setmApp_owner("1");
          paymentStartInfo.setmApp_version(null);
          startBrowserActivity(paymentStartInfo);
          break;
          
      case R.id.layout_more_prinofen_vip:
          // Cleared before the VIP page opens, so the VIP dot is hidden on the next resume.
          PrinofenConfig.UserShareStore.putBoolean("prinofen_vip_new_message", false);
          AmsBrowserActivity.vipWebPage(this);
          BehaviorTally.recordTrace(160070130);
          break;
          
      case R.id.layout_more_ams:
          BehaviorTally.recordTraceType(160070201, 21);
          BehaviorTally.recordTrace(160070049);
          startMoreAms();
          break;

      case R.id.layout_more_performance_test:
          Intent in = new Intent();
          in.setClass(this, PerformanceTestActivity.class);
          startActivity(in);
          break;

      default:
          break;
      }
    }

    private void startBrowserActivity(String name) {
        // Only the album name does anything; any other name returns without starting an activity.
        if (name.equals(getString(R.string.photo_album))) {
            String albumUrl = PHOTO_ALUMB_URL + "?c=" + URLEncoder.encode(PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", ""));
            Intent intent = new Intent(this, PhotoAlbumBrowserActivity.class);
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", albumUrl);
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", albumUrl);
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.photo_album));
            intent.putExtra("photo_album_is_self", 0);
            startActivity(intent);
        }
    }
    
    private void startBrowserActivity(AmsInfo.AppInfo startInfo) {
        final String url = startInfo.getmApp_url();
        final String name = startInfo.getmApp_name();
        // "2" means a web page opened in AmsBrowserActivity; any other value means a native app
        // handled by package name. Names are compared in order and the first match wins, and an
        // unmatched name opens the generic page with the name as its title.
        if ("2".equals(startInfo.getmApp_adaptPlatform())){
            if (name.equals(getString(R.string.prinofen_business))){
                final String provCode = NetworkUtil.getProvCode(mContext);
                // E.g. url "U" becomes "U?c=<credential>&req=34&v=<version>&provcode=<code>"; here
                // the credential is appended without URL encoding.
                String startURL=url+"?c="+PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "")
                +"&req="+34+"&v="+ClientInfo.getAppVersion(this)+"&provcode="+provCode;
                Intent intent = new Intent();
                intent.setClass(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", startURL);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", startURL);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.prinofen_business));
                intent.putExtra("action_forward_flag", false);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", "0");
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else if (name.equals(getString(R.string.prinofen_pay))) {
                Intent intent = new Intent(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", url);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.prinofen_pay));
                intent.putExtra("action_forward_flag", false);
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else if (name.equals(getString(R.string.prinofen_news))){
                Intent intent = new Intent(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
                // Appends "&c=", so this page's url is expected to carry a query string already.
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url + "&c="+ URLEncoder.encode(PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "")));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.prinofen_news));
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else if (name.equals(getString(R.string.prinofen_weibo))){
                Intent intent = new Intent(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url + "/index/header/SSO/prinofen?c="+ URLEncoder.encode(PrinofenConfig.UserShareStore.getString("MICROBLOG_CREDENTIAL", "")));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.prinofen_weibo));
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else if (name.equals(getString(R.string.sms_business))){
                Intent intent = new Intent(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
                // A missing CARRIERREGION is appended by string concatenation as the text "null".
                final String provCode =PrinofenConfig.UserShareStore.getString("CARRIERREGION", null);
                String businessUrl = url +"?c="+PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "")
                       +"&req="+34+"&v="+ClientInfo.getAppVersion(this)+"&provcode="+provCode +"&mobile="+SmsUtils.getPhoneNumber(this);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", businessUrl );
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.sms_business));
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else if (name.equals(getString(R.string.prinofen_live))){
                Intent intent = new Intent(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url + "?c="+ PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", ""));
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.prinofen_live));
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            } else {                
                Intent intent = new Intent();
                intent.setClass(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", url);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", name);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", mContext.getString(R.string.activity_brower_full_screen));
                intent.putExtra("from_AmsActivity", true);
                startActivity(intent);
            }
        }else{
            // Native-app branch: if the app is installed and its version matches the server's, it
            // is launched at once; if the versions differ, a dialog offers download or run; if it
            // is not installed, a dialog offers download.
            final String pkgName = startInfo.getmApp_packegname();
            final String localVersion = NetworkUtil.getInstalledVersion(this, pkgName);
            final String serverVersion = startInfo.getmApp_version();
            if (NetworkUtil.isInstalled(this, pkgName)) {
                if (!serverVersion.equals(localVersion)) {
                    new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(R.string.activity_vientiane_updated_info).
                    setPositiveButton(R.string.activity_vientiane_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtil.openUrl(MoreActivity.this, url);
                        }
                    }).setNegativeButton(R.string.activity_vientiane_run, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Launch order: a plugin app first, then the cloud client through its
                            // SSO intent, then a plain launch by package name.
                            if (AppPlugin.isPluginApp(MoreActivity.this, pkgName)) {
                                AppPlugin.startPluginApp(MoreActivity.this, pkgName);
                            }else if(name.equals(getString(R.string.prinofen_cloudy))){
                                intoMcloud();
                            } else {                                
                                NetworkUtil.launchApp(MoreActivity.this, pkgName, null);
                            }
                        }
                    }).show();
                } else {
                    if (AppPlugin.isPluginApp(this, pkgName)) {
                        AppPlugin.startPluginApp(this, pkgName);
                    }else if(name.equals(getString(R.string.prinofen_cloudy))){
                        intoMcloud();
                    }else{
                        NetworkUtil.launchApp(this, pkgName, null);
                    }
                }
            } else {
                new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.activity_vientiane_download).setMessage(R.string.activity_vientiane_download_info).
                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtil.openUrl(MoreActivity.this, url);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            }
        }
    }    
    /**
     * 通过sso凭证启动彩云客户端
     */
    private void intoMcloud() {
        Intent intent = new Intent();
        // Implicit intent by action, carrying the SSO credential for the cloud client.
        intent.setAction("com.chinamobile.mcloud.client.business.login.activity.ExternalCallActivity");
        intent.putExtra("SSO_CREDENTIAL", Account2.getMcloudCredential());
        try {
            startActivity(intent);
            // Called by hand after the start, so the activity's leave-hint handling runs for this
            // hand-off.
            this.onUserLeaveHint();
        } catch (ActivityNotFoundException t) {
            // If no installed activity handles the action, the click does nothing and shows no
            // message.
            return;
        }

    }
    /**
     * @return 是否为广东用户
     */
    public boolean isFromGuangDong() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.userUri,
                    new String[] { "carrier_region" }, "_id=?",
                    new String[] { Account2.getUserId() + "" }, null);
            if (cursor != null) {

                cursor.moveToFirst();
                String region = cursor.getString(0);
                // Matches case-insensitively, e.g. "CN.GD.SZ" becomes "cn.gd.sz" and returns true;
                // a null region returns false.
                if (region != null && region.toLowerCase().contains("cn.gd")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached when the query throws or returns no cursor.
        return false;
    }

    /**
     * Load more new count
     */
    private void loadMoreAmsCount() {
        // Shows the activity tip dot while ACT_NEED_UPDATE is set; startMoreAms clears it.
        boolean new_ams = PrinofenConfig.UserShareStore.getBoolean3("ACT_NEED_UPDATE", false);
        if (new_ams) {
            mAmsTip.setVisibility(View.VISIBLE);
        } else {
            mAmsTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, the receiver ignores home-network results.
        mActivityVisible = false;
    }

    private void loadPrinofenVipNewMessage() {
        // Shows the VIP dot while the flag is set; the VIP entry in onClick clears it.
        boolean new_message = PrinofenConfig.UserShareStore.getBoolean3("prinofen_vip_new_message", false);
        if (new_message) {
            mPrinofenVip.setVisibility(View.VISIBLE);
        } else {
            mPrinofenVip.setVisibility(View.GONE);
        }
    }

    private void loadPrinofenEmNewMessage() {
        // The dress flag is shared with the three broadcasts that call this, and the dress store
        // entry clears it.
        boolean new_message = PrinofenConfig.UserShareStore.getBoolean3("prinofen_dress_new_message", false);
        if (new_message) {
            mPrinofenDress.setVisibility(View.VISIBLE);
        } else {
            mPrinofenDress.setVisibility(View.GONE);
        }

    }

    /**
     * 139邮箱
     */
    ProgressDialogF progressDialog;
    /**
     * Worker thread for the 139 request; a new thread is made on every click.
     */
    private Thread thread_139;
    /**
     * Builds the SSO login URL from the account's mobile number and the given id; a null id is
     * appended as the text "null".
     */
    protected void jumpTo139(String leasessoid) {
        String mobile_no = Account2.getMobileNo();
        StringBuilder builder = new StringBuilder();
        builder.append("http://mail.messenger.example/wapsso2?");
        builder.append("Mobile_No=").append(mobile_no);
        builder.append("&SSOID=").append(leasessoid);
        builder.append("&Flag=0");
        String url139 = builder.toString();
        
        Intent _139Intent = new Intent(this, AmsBrowserActivity.class);
        _139Intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", getString(R.string.activity_brower_full_screen));
        _139Intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url139);
        _139Intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", "139邮箱");
        _139Intent.putExtra("from_AmsActivity", true);
        startActivity(_139Intent);
    }
    
    /**
     * Static, so when a reply carries no id, the last id from any earlier instance is reused, or
     * null if there was none.
     */
    private static String sssoid;
    private final static int SEND_INTENT_139 = 0x01;
    /**
     * Created when the field is set up on the main thread, so its messages are handled there and
     * may touch the dialog and start activities.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
            case SEND_INTENT_139:
                if(msg.obj!=null)
                sssoid = msg.obj.toString();
                // Dismissed only if still showing, since the user may have closed it already.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }                 
                jumpTo139(sssoid);
                break;
            }
            // Still hands the message to the normal dispatch after the custom handling.
            super.dispatchMessage(msg);
        }
    };
    
    private final class EmailThread extends Thread implements Runnable {
        
        @Override
        public void run() {
            // The stored credential is Base64-encoded without line breaks, so it fits in one query
            // parameter.
            String authentication = Base64.encodeToString(PrinofenConfig.UserShareStore.getString(
                    "ENCRYPT_CREDENTIAL", "").getBytes(), Base64.NO_WRAP);

            String mobile_no = Account2.getMobileNo();
            StringBuilder builder = new StringBuilder();
            builder.append("credential-value=").append(authentication);
            builder.append("&userid=").append(getUserId(-1));
            builder.append("&mobilephone=").append(mobile_no);

            String url = "https://oapi.messenger.example/oms-oauth2/auth/oauth2/139?"
                    + builder.toString();
            // Logs the URL only up to and including '?', leaving the credential and phone
            // parameters out of the log.
            PrinofenLog.info(TAG, "139 request Url =" + url.substring(0, url.indexOf('?') + 1));
            // A POST whose parameters all travel in the query string; no body is set here.
            HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD);
            request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
                @Override
                public void onHttpResponse(HttpResponse2 response) {

                    int length = response.getBodyLength();
                    // The message is always sent; obj holds the parsed SSO id only when the body
                    // passes the checks below, otherwise it stays null.
                    android.os.Message msg = new android.os.Message();
                    msg.what = SEND_INTENT_139;
                    if (length == 200) {
                        byte[] body = response.getBody();
                        if (body != null && body.length > 0) {
                            if(body!=null){
                                msg.obj = Ams139CodeParser.parserAms139Code(body).getSsosid();
                            }
                            
                        }
                        
                    }
                    
                    handler.sendMessage(msg);
                }

            });
            // The connection attempt may take up to 30000 ms before it fails.
            request.setConnectTimeout(30000);
            request.addHeader("Content-Type", "application/xml");
            request.addHeader("Accept", "text/html,application/xhtml+xml,application/xml");

            HttpClient2 client = new HttpClient2();
            HttpResponse2 response;
            try {
                // execute runs on this worker thread, and the listener is then called by hand with
                // the response on the same thread.
                response = client.execute(request);
                request.getOnHttpResponse().onHttpResponse(response);
            } catch (IOException e) {

                // On an I/O failure an empty message is still sent, so the dialog is dismissed and
                // jumpTo139 runs with the last cached id.
                handler.sendEmptyMessage(SEND_INTENT_139);
                e.printStackTrace();
            }

        }
    }
    
    
    /**
     * Holds at most one pending timeout, because the pool is cleared before each add and on each
     * cancel.
     */
    private class TimeoutManager {
        
        /**
         * Maps each callback's hashCode to its timeout runnable, so cacelTask can find the
         * runnable again by that id.
         */
        private final Map<Integer, Runnable> mTaskPool;
        private final Handler                mHandler;

        public TimeoutManager(Handler handler) {
            mHandler = handler;
            mTaskPool = new LinkedHashMap<Integer, Runnable>();
        }

        /**
         * After 60 seconds without a cancel, calls the callback with an intent whose
         * "server_response" is false.
         */
        public void addTask(final ActionCallback ac) {
            // Clearing the pool drops the older entry from the map but does not remove its
            // runnable from the handler.
            mTaskPool.clear();
            Runnable r = new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("server_response", false);
                    ac.callback(intent);
                }
            };
            mTaskPool.put(ac.hashCode(), r);
            // 60 * 1000 = 60000 ms.
            mHandler.postDelayed(r, 60 * 1000);
        }

        /**
         * Takes the id that addTask used, namely the callback's hashCode, removes that runnable
         * from the handler and empties the pool.
         */
        public void cacelTask(int id) {
            Runnable r = mTaskPool.get(id);
            mHandler.removeCallbacks(r);
            mTaskPool.clear();
        }
    }

}
