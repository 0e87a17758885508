/*
 * Screen for composing and sending a bulk SMS: the user picks recipients (personal contacts,
 * system contacts, or an organisation's members and departments), writes text that may hold name
 * placeholders, attaches files, cards, audio, video or a location, and may schedule the send.
 * Recipient state lives in mSelectedFriends, which picker results, search hits and the participant
 * edit box replace or extend. mSelectEnterpriseId and mTempSelectEnterpriseId decide, through
 * getContactType, whether a send counts as organisational. Sending runs handleSendSms, then a
 * quota check or a free/paid count dialog, then sendSms, which serialises peers to JSON and
 * dispatches an SMS action; result broadcasts close the progress dialog, which finishes the
 * screen. Data loading waits for the first window focus change, and receivers registered in
 * onStart are released in onDestroy.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;
import cn.com.prinofen.adapter.SelectSmsContactSearchAdapter;
import cn.com.prinofen.adapter.SmsSendMutiselectGridViewAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.bean.sms.SendORGSmsPeerBean;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DensityUtil;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.audio.AudioRecordThread;
import cn.com.prinofen.util.message.ConversationVideoUtil;
import cn.com.prinofen.view.CustomToast;
import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import cn.com.prinofen.view.GuidePopupWindow;
import cn.com.prinofen.view.ParticipantOptimizationEditText;
import cn.com.prinofen.view.SMSTimerDialog;
import cn.com.prinofen.view.SmsAudioPlayLayout;
import cn.com.prinofen.view.SmsNameSpan;
import cn.com.prinofen.view.SmsUploadFileLayout;

import com.chinaMobile.MobileAgent;
import com.obvalin.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, focus and touch listener, as the search list's item listener, and as the
 * callback target of the participant edit box (updateCount, exraMode, isByondOneLine) and of the
 * attachment layout (onAddFilePressed, onFileCountUpdate, onFileStatusChange).
 */
public class SmsSendActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        ParticipantOptimizationEditText.ParticipantCountChangeListener, SmsUploadFileLayout.SmsUploadFileListener {
    //含通讯录选择
    private static final int REQUEST_CODE_SELECT_LIST = 0;
    //企业通讯录选择
    private static final int REQUEST_CODE_SELECT_ORG_LIST = 1;

    /**
     * Passed to mBulkSelectEdit.setItemScalHeight in initView.
     */
    private static final int EDIT_TEXT_MAX_HEIGHT = 400;
    private static final String TAG = "SmsSendActivity";
    /**
     * Boolean intent extra key. When true, the screen was opened from the system contacts screen,
     * and the add-recipient button then skips the organisation chooser.
     */
    public static final String SMSSENDACTIVITY = "SmsSendActivity";
    //是否从系统通讯录过来
    private boolean isFromSystemContactActivity = false;
    private EditText mSmsContent; // 短信内容
    private TextView send;// 发送按钮
    private CheckBox sendToMySelf; // 发送给自己的checkbox
    private CheckBox realNumber; // 真实号发送的checkbox
    private CheckBox sysNumber;
    private LinearLayout mSelectContactsLayout;// 顶部---收件人UI布局
    private SelectSmsContactSearchAdapter searchAdapter;//搜索列表Adapter
    private ListView mSearchListView;// 查询的结果列表
    private EditText searchEdit;// 搜索框
    private TextView multiselect_eidt_end;// 输入框后---“...”
    private ParticipantOptimizationEditText mBulkSelectEdit;//发送给之 。。。 EditText
    private ImageView mAddRecipient;// 添加好友
    private TextView mSaveModel;//保存为模板
    private SmsUploadFileLayout mSmsUploadFileLayout;//短信附件
    private GridView multiselect_gridview;//收件人列表
    private SmsSendMutiselectGridViewAdapter mutiselectGridViewAdapter = null;//收件人列表Adapter
    /**
     * Current recipients. Picker results and updateCount replace the list as a whole; search
     * clicks and contact lookups append to it. It stays null until initData runs.
     */
    private ArrayList<SelectContactBean> mSelectedFriends; //要发送的人员列表
    /**
     * Overridden display names, keyed by recipient target id, with self keyed by the current user
     * id. The rename screen fills it and sendSms reads it, falling back to the contact label when
     * a key is missing.
     */
    private HashMap<String, String> mFixedNames;//修改名称后的人员列表
    /**
     * Search hits backing searchAdapter. The list is cleared before every search and then filled
     * by getSearchContactList or getSearchOrgContactList.
     */
    public List<SelectContactBean> mQueryAllList; // 查询的结果列表

    private static final int SELECT_MESSAGE_BIBLE = 15;//跳转到消息列表
    private static final int REQUEST_CODE_FIX_NAME = 888;//跳转到修改发送人列表
    private static final int WHAT_SHOW_BOTTOM_LAYOUT = 9;
    private static final int SELECT_FRIENDS_TO_SEND_NAME_CARD = 111;//选择名片
    public static final int TO_SMS_TEMPLATE = 22;//短信模板
    public static final int TO_SMS_TEMPLATE_BACK = 20;//短信模板

    /**
     * Message codes handled by CountDownHandler; the recording callbacks send them from the
     * recording thread.
     */
    protected static final int WHAT_AUDIO_TIME_TOO_SHORT = 4;
    protected static final int WHAT_AUDIO_RECORD_TO_COUNTDOWN = 5;
    private static final int WHAT_AUDIO_RECORD_STOP = 6;
    private static final int WHAT_AUDIO_START_TO_RECORD = 7;
    private static final int WHAT_AUDIO_RECORD_STOP_DELAY = 8;
    private static final int WHAT_AUDIO_FILE_TO_TEXT = 10;

    protected static final int WHAT_UPDATE_VOLUME_VIEW = 1;

    //短信发送界面从何处进入
    private int isFrom = -1;

    private LinearLayout bottomLayout;//底部布局
    private PrinofenOpenApiViewPagerAdapter prinofenOpenApiViewPagerAdapter;
    private PrinofenOpenApiViewPager mOpenApiViewPager;

    /**
     * Organisation the screen is bound to. It comes from the intent, or is promoted from
     * mTempSelectEnterpriseId after an org pick that returns recipients; -1 means none.
     */
    private long mSelectEnterpriseId = -1;//来自于企业
    /**
     * Organisation chosen in the add-contact dialog but not yet confirmed. It is preferred over
     * mSelectEnterpriseId when opening the org picker or searching members, and is reset to -1
     * whenever the org picker returns.
     */
    private long mTempSelectEnterpriseId = -1;//临时企业Id
    private String mTempSelectEnterpriseName = ""; //临时企业名称
    private TextView addName, fixName;
    TextView mSmsTimer;
    View mSmsTimerDelete;
    private LinearLayout mSmsTimerLayout;
    private TextView timer;//定时短信
    public static String EXTRA_LIMIT_COUNT = "EXTRA_LIMIT_COUNT";
    public static String EXTRA_IS_FROM_SMS_CENTER = "EXTRA_IS_FROM_SMS_CENTER";
    public static String EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE = "EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE";
    /**
     * Static flag that other code can read. onCreate sets it false and finish sets it true.
     */
    public static boolean SmsSendActivityIsFinish = true;//短信界面是否已结束
    /**
     * Recipient cap. initData and sObserver replace it with the credit lookup, and it applies only
     * while hasLimit is true.
     */
    private int upLimitCount = 100; //短信发送上限数量
    /**
     * Maximum number of attachments. isFileLimited, addIntentLimitExtra and selectContactCard
     * compute the remaining slots by subtracting the current file count.
     */
    public static final int DEFAULT_LIMIT_COUNT = 9;
    public static String TO_SMSTEMPLATE = "TO_SMSTEMPLATE";
    public static String EXTRA_SMS_CONTENT = "EXTRA_SMS_CONTENT";
    /**
     * onStart registers each of these three receivers at most once, and onDestroy unregisters
     * them. uploadReceiver is taken from the attachment layout rather than created here.
     */
    SendMessageBroadCast mReceiver;// 添加附件的监听
    BroadcastReceiver uploadReceiver = null;
    private BroadcastReceiver mSendSmsBroadCastReceiver;
    //默认和组织联系人
    public static final String EXTRA_SMS_SELECT_ORG_FRIENDS = "EXTRA_SMS_SELECT_ORG_FRIENDS";
    public static String EXTRA_SMS_SELECT_FRIENDS = "EXTRA_SMS_SELECT_FRIENDS";
    public static final String EXTRA_LONG_SELECT_ENTERPRISE_ID = "EXTRA_LONG_SELECT_ENTERPRISE_ID";

    /**
     * Progress dialog shown while a send is dispatched. Its dismiss listener finishes the screen,
     * and the send-result receiver dismisses and clears it.
     */
    ProgressDialogF dialogF;//加载框
    Cursor addContactEnableCursor;
    private boolean isExraMode = false;
    /**
     * Enables the add-recipient button when addContactEnableCursor has at least one row, and
     * disables and greys it otherwise.
     */
    private DataSetObserver mAddContentObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (addContactEnableCursor != null && addContactEnableCursor.moveToFirst()) {
                mAddRecipient.setClickable(true);
                mAddRecipient.setImageResource(R.drawable.icon_addfriends);
            } else {
                mAddRecipient.setClickable(false);
                mAddRecipient.setImageResource(R.drawable.icon_addfriends_no);
            }
        }
    };
    private AlertDialogF.AlertDialogBuilder alertDialogFBuilder;
    private Handler mCountDownHandler;
    private Button recordBack;
    //控制语音的播放免打扰下的――――――――――――――――――――
    private AudioManager audioManager;
    /**
     * Records whether music was playing when recording began, so stopRecordForPermit resumes
     * playback only in that case.
     */
    private boolean isMusicActive;
    private LinearLayout mOpenApiLinearLayout;
    private PrinofenOpenApiViewPagerAdapter.ConversationInfo conversationContext;
    /**
     * Loaded from the global store in showAddNamePop. Once the add-name guide has been shown, the
     * stored true keeps it from appearing again.
     */
    boolean isShowSmsCenterAddName = false;//是否显示短信中心短信添加名字提示框
    private int smsType;

    private static final int OPEN_CAMERA_REQUEST = 101;

    private Button confirm_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_send);
        //获取过来的Intent信息
        isFrom = getIntent().getIntExtra("FROM", -1);
        isFromSystemContactActivity = getIntent().getBooleanExtra(SMSSENDACTIVITY, false);
        // Both enterprise ids start from the same extra, so an org passed in by the caller counts
        // as already chosen and confirmed.
        mTempSelectEnterpriseId = mSelectEnterpriseId = getIntent().getLongExtra(EXTRA_LONG_SELECT_ENTERPRISE_ID, -1);
        mTempSelectEnterpriseName = getIntent().getStringExtra("ORGNAME");
        SmsSendActivityIsFinish = false;
        // initView must run before initUserRegion, which hides the realNumber checkbox bound
        // there. Recipient data is loaded later, in initData on first focus.
        initView();
        initUserRegion();
    }

    /**
     * Keeps the real-number option only when the matched region name contains one of the
     * sms_real_number_city entries. The loop returns on the first hit and otherwise falls through
     * to hide the checkbox. The region comes from NetworkUtil.matchRegion applied to the province
     * reported by NetworkUtil.getCurrentProvince.
     */
    public void initUserRegion() {
        String[] cities = getResources().getStringArray(R.array.sms_real_number_city);
        String province = NetworkUtil.getCurrentProvince(this);
        String city = NetworkUtil.matchRegion(
                SmsSendActivity.this,
                R.xml.world_country_province_city,
                province,
                R.array.select_location_special,
                getString(R.string.activity_select_province_special)
        );

        for (int i = 0; i < cities.length; i++) {
            if (city.contains(cities[i])) {
                return;
            }
        }
        realNumber.setVisibility(View.GONE);
    }


    /**
     * Runs when the content box loses focus or setSelectEdit(false) is called. It swaps the
     * one-line participant box for the full recipient grid, shows and focuses the search box, and
     * sizes the grid with setListViewHeightBasedOnChildren. The message contents are ignored: any
     * message triggers the same switch.
     */
    private Handler mSmsSendActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            multiselect_eidt_end.setVisibility(View.GONE);
            multiselect_gridview.setVisibility(View.VISIBLE);
            mBulkSelectEdit.setVisibility(View.GONE);
            //数据源
            mutiselectGridViewAdapter.setmSelectContacts(mSelectedFriends);
            //只显示前8行
            setListViewHeightBasedOnChildren(multiselect_gridview);
            mutiselectGridViewAdapter.setmSelectContacts(mSelectedFriends);

            super.handleMessage(msg);
        }
    };

    /**
     * 设置收件人列表高度
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // Sums measured item heights and assigns the total as the grid height; nothing happens
        // before the adapter exists. With 8 or fewer recipients it measures one item per pair of
        // positions, so 5 recipients measure positions 0, 2 and 4. Items are inflated fresh with a
        // null convertView and measured with unspecified specs.
        if (null != mutiselectGridViewAdapter) {
            int totalHeight = 0;
            if (mutiselectGridViewAdapter.getCount() <= 8) {
                for (int i = 0, len = mutiselectGridViewAdapter.getCount(); i < len; i+=2) {

                    View listItem = mutiselectGridViewAdapter.getView(i, null, listView);
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

                }
            } else {
                // With more than 8 recipients only the first six items are measured, so the grid
                // height stops growing past that count.
                for (int i = 0; i < 6; i++) {

                    View listItem = mutiselectGridViewAdapter.getView(i, null, listView);
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

                }
            }


            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;

            listView.setLayoutParams(params);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the static flag reports the screen as finished; onCreate
        // clears it again.
        SmsSendActivityIsFinish = true;
    }

    /**
     * Guards initData so it runs only on the first window focus change.
     */
    boolean hasInitData = false;

    /**
     * Loads recipients and limits once the window has focus. It registers sObserver on the user
     * services row so upLimitCount follows service changes, and also computes the limit right
     * away. It fills the text from EXTRA_SMS_CONTENT, takes organisation recipients from the
     * intent, and appends the contacts listed in selected_contact. Finally it refreshes the
     * recipient box and schedules the add-name guide.
     */
    private void initData() {
        sObserver = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange) {
                // A service code selects lookupCreditValue; without one, the general
                // getCreditLimit applies.
                if (Account2.getServiceCode() != null) {
                    String serviceCode = Account2.getServiceCode();
                    upLimitCount = SmsUtils.lookupCreditValue(serviceCode,
                            SmsSendActivity.this);
                } else {
                    upLimitCount = SmsUtils.getCreditLimit(SmsSendActivity.this);
                }

            }
        };
        // On failure the cursor is closed and nulled, so no observer stays registered and
        // onDestroy has nothing left to close.
        try {
            serviceCursor = getContentResolver().query(ProviderUris.userUri, new String[]{"services"}, null, null, null);
            serviceCursor.registerContentObserver(sObserver);
        } catch (Exception e) {
            e.printStackTrace();
            if (serviceCursor != null) {
                serviceCursor.close();
                serviceCursor = null;
            }
        }

        // Created here rather than in initView. Recording callbacks post to this handler, so it
        // must exist before any recording starts.
        mCountDownHandler = new CountDownHandler();
        //短信发送上限
        if (Account2.getServiceCode() != null) {
            upLimitCount = SmsUtils.lookupCreditValue(Account2.getServiceCode(), this);
        } else {
            upLimitCount = SmsUtils.getCreditLimit(this);
        }
        String smsContent = getIntent().getStringExtra(EXTRA_SMS_CONTENT);
        mSmsContent.setText(smsContent);
        //发送收件人
        mSelectedFriends = getIntent().getParcelableArrayListExtra(EXTRA_SMS_SELECT_ORG_FRIENDS);
        ArrayList<Integer> contacts = getIntent().getIntegerArrayListExtra("selected_contact");
        // Needed before the contact lookups below, which append to this list.
        if (mSelectedFriends == null) {
            mSelectedFriends = new ArrayList<SelectContactBean>();
        }//为空则创建
        // Positive ids are looked up among app contacts, falling back to system and then
        // organisation records. Other ids are system contact _id values, made positive by Math.abs
        // in getSystemContactInfo. Here these lookups run on the UI thread, unlike the
        // GetContactListTask path.
        if (contacts != null) {
            for (Integer contactId : contacts) {
                if (contactId > 0) {
                    getContactInfo(String.valueOf(contactId), true);
                } else {
                    getSystemContactInfo("_id", contactId, true);
                }
            }
        }
        // Refreshes the participant box, the hint and the send button for the loaded recipients
        // before focus is chosen.
        setSelectEdit(true);
        mFixedNames = new HashMap<String, String>();
        // Focus goes to the recipient search when text was prefilled, otherwise to the content
        // when recipients were prefilled. With neither, focus is left alone.
        if (!TextUtils.isEmpty(smsContent)) {
            searchEdit.requestFocus();

        } else if (contacts != null && contacts.size() > 0) {
            mSmsContent.requestFocus();
        }

        hasInitData = true;

        //显示在短信中心发消息可以给自己添加姓名
        showAddNamePop();
    }

    /**
     * Only organisational sends escape upLimitCount; NONE and DEFAULT are both capped.
     */
    private boolean hasLimit() {
        return getContactType() != SmsContactType.ORG;
    }

    enum SmsContactType {
        NONE, DEFAULT /*默认和组织联系人*/, ORG /*组织联系人*/;
    }

    /**
     * Any set enterprise id, confirmed or pending, makes the send organisational. Without one, the
     * first recipient decides: an empty enterprise type means DEFAULT and anything else means ORG,
     * while no recipients means NONE. Only element 0 is inspected, so a mixed list is classified
     * by its first entry.
     */
    private SmsContactType getContactType() {
        if (mTempSelectEnterpriseId == -1 && mSelectEnterpriseId == -1) {
            if (0 < mSelectedFriends.size()) {
                return TextUtils.isEmpty(mSelectedFriends.get(0).getEnterprise_type()) ? SmsContactType.DEFAULT : SmsContactType.ORG;
            } else {
                return SmsContactType.NONE;
            }
        }
        return SmsContactType.ORG;
    }

    /**
     * 在短信中心发消息可以给自己添加姓名提示效果
     */
    PopupWindow addNamePop = null;

    /**
     * Shows the add-name guide popup under addName at most once while the stored flag stays true.
     * After 500 ms it reads the flag and, if it is unset, shows the guide and stores true. The
     * horizontal offset is half the anchor width. The vertical offset is (-257 * density -
     * anchorHeight) / 2, so density 2 with a 40 px anchor gives (-514 - 40) / 2 = -277 px.
     */
    private void showAddNamePop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowSmsCenterAddName = PrinofenConfig.GlobalShareStore.getBoolean2(
                        "IS_SHOW_SMSCENTER_ADD_NAME", false);
                if (!isShowSmsCenterAddName) {
                    float dp = GuidePopupWindow.getDensity(rootView.getContext());
                    int anchorWidth = addName.getWidth();
                    int xoff = anchorWidth / 2;
                    int anchorHeight = addName.getHeight();
                    int popEndY = (int) ((-257 * dp - anchorHeight) / 2.0f);
                    addNamePop = GuidePopupWindow.showGuideAsDropDown(R.drawable.smscenter_show_addname, rootView, addName, xoff, popEndY);
                    PrinofenConfig.GlobalShareStore.putBoolean("IS_SHOW_SMSCENTER_ADD_NAME", true);
                }
            }
        }, 500);

    }

    /**
     * Dismisses only while addName is on screen. The keyboard-hidden path in initKeyBoardView
     * calls this.
     */
    private void dismissAddNamePop() {
        if (addNamePop != null && addName.isShown()) {
            addNamePop.dismiss();
            addNamePop = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change triggers initData; later focus changes add nothing.
        if (!hasInitData) {
            initData();
        }
    }

    //文件数量是否已达上限
    public boolean isFileLimited() {
        // Remaining slots are DEFAULT_LIMIT_COUNT minus the current files. With 9 attachments that
        // is 0, so it shows a toast and returns true, and callers then skip opening their pickers.
        boolean islimit = false;
        int LimitCount = DEFAULT_LIMIT_COUNT - mSmsUploadFileLayout.getFileCount();
        if (LimitCount <= 0) {
            islimit = true;
        }
        if (islimit) {
            DialogToasts.makeToastFromResource(this, R.string.sms_upload_limit_toast, Toast.LENGTH_SHORT).show();
        }
        return islimit;
    }

    //扩充uri数量
    public Intent addIntentLimitExtra(Intent intent) {
        // Marks the picker as launched from the SMS screen and passes the remaining attachment
        // slots under two keys. With 6 files, both keys carry 3.
        intent.putExtra(EXTRA_IS_FROM_SMS_CENTER, true);
        int LimitCount = DEFAULT_LIMIT_COUNT - mSmsUploadFileLayout.getFileCount();
        intent.putExtra(EXTRA_LIMIT_COUNT, LimitCount);
        intent.putExtra("max_pic_size", DEFAULT_LIMIT_COUNT - mSmsUploadFileLayout.getFileCount());
        return intent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the search results hides the keyboard. Returning false lets the list still
        // handle the touch for scrolling and item clicks.
        NetworkUtil.hideKeyboard(this, null);
        return false;
    }

    /**
     * Binds every view and listener. The checkboxes are bound before showOrHiddenSysNumber reads
     * sysNumber. The recipient grid adapter is built last, from mSelectedFriends, which is still
     * null at this point.
     */
    private void initView() {
        initKeyBoardView();
        setTitle(R.string.title_bulk_sms_list);
        initSendButton();
        initOpenApiViewPager();
        initSmsTimer();
        initReocrdLayout();
        addName = (TextView) findViewById(R.id.add_name);
        fixName = (TextView) findViewById(R.id.fix_name);
        addName.setOnClickListener(this);
        fixName.setOnClickListener(this);
        //给自己发
        sendToMySelf = (CheckBox) findViewById(R.id.send_to_myself);
        sendToMySelf.setOnCheckedChangeListener(sendToMyselfChangeListener);
        //真实发送
        realNumber = (CheckBox) findViewById(R.id.real_number);
        realNumber.setOnCheckedChangeListener(realNumberListener);
        //系统发送
        sysNumber = (CheckBox) findViewById(R.id.sys_number);
        sysNumber.setOnCheckedChangeListener(sysNumberListener);
        // Relies on mSelectEnterpriseId, which onCreate has already read from the intent.
        showOrHiddenSysNumber();
        mSmsContent = (EditText) findViewById(R.id.ed_sms);
        mSmsContent.addTextChangedListener(new smsContentTextWatcher());
        mSmsContent.setOnFocusChangeListener(this);
        mSearchListView = (ListView) findViewById(R.id.mSearchContactsListView);
        mSearchListView.setOnTouchListener(this);//触摸
        // 输入框上收部分
        mSelectContactsLayout = (LinearLayout) findViewById(R.id.linearlayout_select_contacts);
        // 输入框上+收件人部分
        mAddRecipient = (ImageView) mSelectContactsLayout.findViewById(R.id.add_recipient);
        mAddRecipient.setOnClickListener(this);
        // 输入框后的“…等”文字
        multiselect_eidt_end = (TextView) mSelectContactsLayout.findViewById(R.id.multiselect_eidt_end);
        //搜索框上----于之展示等的输入框
        mBulkSelectEdit = (ParticipantOptimizationEditText) mSelectContactsLayout.findViewById(R.id.multiselect_eidt);
        // The participant box posts to this handler to request the expanded grid view.
        mBulkSelectEdit.setmSmsSendActivityHandler(mSmsSendActivityHandler);
        mBulkSelectEdit.setItemScalHeight(EDIT_TEXT_MAX_HEIGHT);
        mBulkSelectEdit.setParticipantCountChangeListener(this);
        mBulkSelectEdit.setSenderWidthView(mSelectContactsLayout.findViewById(R.id.senderLayout));
        mBulkSelectEdit.setOnFocusChangeListener(this);
        searchEdit = (EditText) mSelectContactsLayout.findViewById(R.id.search_eidt);
        searchEdit.addTextChangedListener(new searchTextWatcher());
        searchEdit.setOnFocusChangeListener(this);
        // init searchAdapter
        mQueryAllList = new ArrayList<SelectContactBean>();
        // The adapter and the field share the same list instance, so filling mQueryAllList and
        // then calling searchAdapter.update shows the new hits.
        searchAdapter = new SelectSmsContactSearchAdapter(this, mQueryAllList);
        mSearchListView.setAdapter(searchAdapter);
        mSearchListView.setOnItemClickListener(this);
        //保存为模板，我的模板
        findViewById(R.id.my_model).setOnClickListener(this);
        mSaveModel = (TextView) findViewById(R.id.save_model);
        mSaveModel.setOnClickListener(this);

        mSmsUploadFileLayout = (SmsUploadFileLayout) findViewById(R.id.upload_layout);
        mSmsUploadFileLayout.setSmsUploadFileListener(this);
        mSmsUploadFileLayout.setActivity(this);

        multiselect_gridview = (GridView) findViewById(R.id.multiselect_gridview);
        // mSelectedFriends is still null here; the list reaches the adapter later through
        // setmSelectContacts.
        mutiselectGridViewAdapter = new SmsSendMutiselectGridViewAdapter(this, mSelectedFriends, multiselect_gridview, searchEdit);
        multiselect_gridview.setAdapter(mutiselectGridViewAdapter);
    }

    /**
     * Cached permission. Once true it is not queried again, while a false result is re-queried on
     * each call.
     */
    boolean isCanSendSysSms = false;

    /**
     * Shows the system-number option only for a bound organisation (id > 0) whose SMS permission
     * DeptHelper confirms. In every other case a visible checkbox is unchecked before it is
     * hidden, so the option is not left selected while hidden.
     */
    private void showOrHiddenSysNumber() {
        if (mSelectEnterpriseId > 0) {
            if (!isCanSendSysSms) {
                String certifiedTempId = mSelectEnterpriseId + "";
                isCanSendSysSms = DeptHelper.hasSmsPermission(getApplicationContext(), certifiedTempId);
            }
            if (isCanSendSysSms) {
                sysNumber.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (sysNumber.getVisibility() == View.VISIBLE) {
            sysNumber.setChecked(false);
            sysNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Infers soft-keyboard visibility from layout changes. A root-minus-content height gap over
     * 100 px counts as the keyboard being open and hides keyboard_content_view; e.g. a 2000 px
     * root over 1200 px of content gives 800. Otherwise, after 150 ms, it dismisses the add-name
     * guide and shows that view again.
     */
    private void initKeyBoardView() {
        rootView = findViewById(R.id.linearlayout_base);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight()
                        - rootView.getHeight();
                if (heightDiff > 100) {
                    findViewById(R.id.keyboard_content_view).setVisibility(View.GONE);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAddNamePop();
                            findViewById(R.id.keyboard_content_view).setVisibility(
                                    View.VISIBLE);
                        }
                    }, 150);

                }
            }
        });
    }

    ImageView recordView;
    View rootView;
    protected TextView mRecordAudioHint;
    protected TextView mRecordAudioTip;
    protected TextView mRecordAudioOver;
    private TextView mRecordAudioText;
    private View mRecordLayout;// 录音的layout
    private SmsAudioPlayLayout mAudioLayout;
    private ImageButton mRecordAudioButton;
    /**
     * Latest recording thread. startRecord replaces it on each new recording and also stores it in
     * mAudioRecordThreadMap, keyed by start time.
     */
    AudioRecordThread mAudioRecordThread;
    private Dialog mRecordAudioDialog;
    private AudioTouchListener mAudioTouchListener;

    /**
     * Builds the hold-to-record dialog and wires the recorded-audio preview. Cancel closes the
     * bottom panels and discards the recording. Add attaches the recorded card, when there is one,
     * as an audio file and then closes the panels.
     */
    private void initReocrdLayout() {
        mRecordLayout = findViewById(R.id.audio_record_layout);
        mRecordAudioButton = (ImageButton) findViewById(R.id.record_image);
        mRecordAudioText = (TextView) findViewById(R.id.record_audio_tip);
        mAudioTouchListener = new AudioTouchListener();
        mRecordAudioButton.setOnTouchListener(mAudioTouchListener);
        mRecordAudioDialog = new Dialog(this, R.style.PrinofenTheme_Dialog_Audio);
        mRecordAudioDialog.getWindow().setGravity(Gravity.CENTER);
        View view = getLayoutInflater().inflate(
                R.layout.dialog_conversation_record_audio, null);
        mRecordAudioDialog.setContentView(view);

        recordView = (ImageView) view.findViewById(R.id.recordView);
        mRecordAudioHint = (TextView) view
                .findViewById(R.id.record_audio_hint);
        mRecordAudioTip = (TextView) view.findViewById(R.id.record_audio_tip);
        mRecordAudioOver = (TextView) view
                .findViewById(R.id.record_audio_over);
        recordBack=(Button)findViewById(R.id.record_back);
        recordBack.setOnClickListener(this);
        mAudioLayout = (SmsAudioPlayLayout) findViewById(R.id.audioPlayLayout);

        mAudioLayout.setAudioClickListener(new SmsAudioPlayLayout.AudioClickListener() {
            @Override
            public void onCancelClick() {
                refreshBottomLayout();
                mAudioLayout.clearData();
            }

            @Override
            public void onAddClick(CardMessage audioMsg) {
                if (audioMsg != null) {
                    mSmsUploadFileLayout.addFile("audio", null, audioMsg.getCardUrl(), audioMsg);
                }
                refreshBottomLayout();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each receiver is registered only while its field is null, so returning to the screen
        // does not register duplicates; onDestroy unregisters and nulls them.
        if (uploadReceiver == null) {
            // The attachment layout owns this receiver. Upload start, progress, success and
            // failure broadcasts reach it while the screen exists.
            uploadReceiver = mSmsUploadFileLayout.mReceiver;
            IntentFilter filter = new IntentFilter();
            filter.addAction(SmsLogic.ACTION_UPLOAD_FAIL);
            filter.addAction(SmsLogic.ACTION_UPLOAD_START);
            filter.addAction(SmsLogic.ACTION_UPLOAD_SUCCESS);
            filter.addAction(SmsLogic.ACTION_UPLOAD_PROGRESS);
            AppReceivers.register(this, uploadReceiver, filter);
        }
        if (mReceiver == null) {
            mReceiver = new SendMessageBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.com.prinofen.activity.ShowImageActivity");//为了图片显示
            filter.addAction("cn.com.prinofen.activity.ACTION_SMSSENDFUJIANFILES");//为了文件
            AppReceivers.register(this, mReceiver, filter);
        }
        if (mSendSmsBroadCastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");
            filter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED");
            filter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS");
            // Handles the outcome of a dispatched send. Errors and successes show a toast, and a
            // scheduled-send success shows the send time as a date and minute. The progress dialog
            // is then dismissed, which finishes the screen through its dismiss listener. After a
            // failed timer setup the listener is removed first, so the screen stays open.
            mSendSmsBroadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // 为true时关闭加载框后结束界面
                    boolean isDismiss = true;
                    if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
                        if (intent.getBooleanExtra(SmsLogic.EXTRA_IS_TIMER_SMS, false)) {
                            DialogToasts.makeToast(SmsSendActivity.this, "定时发送设置失败", Toast.LENGTH_LONG).show();
                            isDismiss = false;
                        } else {
                            DialogToasts.makeToast(SmsSendActivity.this, intent.getStringExtra("ERROR_MESSAGE"), Toast.LENGTH_LONG).show();
                        }
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS".equals(action)) {
                        String time = intent.getStringExtra("cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        // The time extra is parsed as epoch milliseconds, the same string sendSms
                        // put under SETTIME.
                        String formatedTime = format.format(new Date(Long.parseLong(time)));
                        DialogToasts.makeToast(SmsSendActivity.this, "定时短信将于" + formatedTime + "发出", Toast.LENGTH_LONG).show();
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED".equals(action)) {
                        DialogToasts.makeToast(SmsSendActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                    }
                    if (dialogF != null && dialogF.isShowing()) {
                        if (!isDismiss) {
                            dialogF.setOnDismissListener(null);
                        }
                        dialogF.dismiss();
                        dialogF = null;
                    }
                }
            };
            AppReceivers.register(this, mSendSmsBroadCastReceiver, filter);
        }
    }

    /**
     * Maps contact type and timer to a send type code. DEFAULT, or NONE with send-to-self checked,
     * gives 1, or 3 with a timer. ORG gives 4, or 5 with a timer. NONE without self stays -1.
     * Since && binds tighter than ||, the self check applies only to NONE.
     */
    public int getSmsType() {
        int smsType = -1;
        SmsContactType type = getContactType();
        if (type == SmsContactType.DEFAULT || type == SmsContactType.NONE && sendToMySelf.isChecked()) {
            smsType = mSmsTimerLayout.getVisibility() == View.VISIBLE ? 3 : 1;
        } else if (type == SmsContactType.ORG) {
            smsType = mSmsTimerLayout.getVisibility() == View.VISIBLE ? 5 : 4;
        }
        return smsType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mSendSmsBroadCastReceiver != null) {
            unregisterReceiver(mSendSmsBroadCastReceiver);
            mSendSmsBroadCastReceiver = null;
        }
        // Closing the services cursor also ends sObserver's notifications.
        if (serviceCursor != null) {
            serviceCursor.close();
            serviceCursor = null;
        }
        // shutdownNow interrupts a worker still blocked in blockingQueue.take, which ends that
        // wait.
        if (mAudioTouchListener != null) {
            mAudioTouchListener.executorService.shutdownNow();
        }
    }


    @Override
    protected void onTitleBackPressed() {
        // showFinishDialog returns true when it has asked for confirmation; the screen closes
        // directly only when there is nothing to lose.
        if (!showFinishDialog()) {
            back();
        }
    }

    //隐藏键盘返回
    private void back() {
        NetworkUtil.hideKeyboard(this, null);
        // finish runs 100 ms after the keyboard hide request rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    /**
     * The send button is a TextView built in code and placed in the title bar. It starts disabled,
     * and updateSendEnable is the only place in this screen that enables it.
     */
    private void initSendButton() {
        send = new TextView(this);
        send.setBackgroundResource(R.drawable.button_confirm_bar_bg);
        send.setTextColor(getResources().getColorStateList(R.color.title_btn_text_color_selector));
        send.setPadding(25, 10, 25, 10);
        send.setTextSize(15);
        send.setText("发送");
        send.setGravity(Gravity.CENTER);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileAgent.onEvent(SmsSendActivity.this, "101_008");
                //发送短信
                handleSendSms();
            }
        });
        requestWindowTitle(true, send);
        send.setEnabled(false);
    }

    /**
     * First gate of sending. It needs at least one recipient or send-to-self, and asks for
     * confirmation when an attachment has failed to upload. Both routes continue to
     * handleSendSmsLimitCheck.
     */
    private void handleSendSms() {
        BehaviorTally.recordTrace(160030135);
        SmsContactType type = getContactType();
        if (mSelectedFriends == null || mSelectedFriends.size() == 0) {
            if (!sendToMySelf.isChecked()) {
                DialogToasts.makeToast(this, getString(R.string.activity_bulksms_add_hint), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (mSmsUploadFileLayout.hasFailed()) {
            //含有发送失败的
            new AlertDialogF.AlertDialogBuilder(this)
                    .setTitle(R.string.public_dialog_title)
                    .setMessage(getString(R.string.dialog_message_has_fail_file))
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleSendSmsLimitCheck();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            handleSendSmsLimitCheck();
        }
    }

    /**
     * 发送短信
     */
    private void handleSendSmsLimitCheck() {
        // For a bound organisation, reads day_sms_count for that org and the current user and
        // subtracts it from the recipient total of getSelectMembersNumber. A result of 0 or less
        // opens the free/paid summary; a positive result opens a dialog reporting the excess, and
        // the send stops. E.g. a count of 50 with 30 recipients gives -20, so sending proceeds;
        // with 60 recipients it gives 10, so it stops. If no row is found, no dialog appears at
        // all.
        if (mSelectEnterpriseId > 0) {
            String[] columns = new String[]{"day_sms_count"};
            String selection = "org_id=? and ower_id = " + Account2.getUserId();
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(
                        ProviderUris.enterpriseUri, columns, selection,
                        new String[]{mSelectEnterpriseId + ""}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int dayCount = cursor.getInt(0);
                    MemberNumber number = getSelectMembersNumber();
                    int result = number.sumNum - dayCount;
                    if (result <= 0) {
                        showSmsFreeDialog(number);
                    } else {
                        new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(getString(R.string.activity_sms_send_dialogf_beyond_limit_content_hint, result)).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            } catch (Exception e) {
                // Query failures log an error, show a busy toast and abort the send.
                PrinofenLog.logError(TAG, "获取企业每日配额信息失败，请检查", e);
                DialogToasts.makeToast(getApplicationContext(), "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            showSmsFreeDialog();
        }
    }

    /**
     * Counts recipients for the confirmation dialog. With real-number sending, every recipient
     * counts as not free. Otherwise a tel: uri counts as free only when MobileNumberChecker
     * accepts the number as mobile or virtual mobile, and any other uri counts as free only for
     * the two carrier codes checked. Send-to-self adds one, free unless real-number is on. E.g. a
     * tel: landline, two matching carriers and self give 4 in total, 3 free and 1 not free.
     */
    private void showSmsFreeDialog() {
        int count = mSelectedFriends.size();
        int freeNum = 0, notFreeNum = 0;
        long phoneNumber;
        for (int i = 0; i < count; i++) {
            if (realNumber.isChecked()) {
                notFreeNum++;
                continue;
            }
            String uri = mSelectedFriends.get(i).getUri();
            // The part after tel: must be all digits, since Long.parseLong throws otherwise.
            if (uri.contains("tel:")) {
                phoneNumber = Long.parseLong(uri.replace("tel:", ""));
                if (!MobileNumberChecker.isAnyMobileNumber(this, phoneNumber) && !MobileNumberChecker.isVirtualMobileNumber(this, phoneNumber)) {
                    notFreeNum++;
                } else {
                    freeNum++;
                }
            } else {
                String carrier = mSelectedFriends.get(i).getCarrier();
                if ("CMCC".equals(carrier) || "CMHK".equals(carrier)) {
                    freeNum++;
                } else {
                    notFreeNum++;
                }
            }
        }
        if (sendToMySelf.isChecked()) {
            if (realNumber.isChecked()) {
                notFreeNum++;
            } else {
                freeNum++;
            }
        }

        count = freeNum + notFreeNum;
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_real_number_sms, null);
        TextView messageView = (TextView) view
                .findViewById(R.id.content);
        messageView.setText(getString(R.string.dialog_message_send_sms,
                count, freeNum, notFreeNum));
        new AlertDialogF.AlertDialogBuilder(this)
                .setTitle(R.string.public_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        sendSms();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Organisation version of the count. A department expands to the mobiles of itself and every
     * sub-department that DeptHelper collects. A member counts once, by its mobile. A null type is
     * counted the same way as the personal path. Departments with no mobiles add nothing, and
     * other type values are skipped.
     */
    private MemberNumber getSelectMembersNumber() {
        int count = mSelectedFriends.size();
        int freeNum = 0, notFreeNum = 0;
        for (int i = 0; i < count; i++) {
            SelectContactBean bean = mSelectedFriends.get(i);
            if ("enterprise_dept".equals(bean.getEnterprise_type())) {
                List<String> mobiles = new ArrayList<String>();
                DeptHelper.reset();
                List<String> deptIds = DeptHelper.collectSubDeptIds(this, String.valueOf(bean.getDept_Id()));
                if (deptIds != null && deptIds.size() > 0) {
                    for (String deptId : deptIds) {
                        mobiles.addAll(DeptHelper.getMobilesInDept(this, deptId));
                    }
                }
                if (mobiles == null || mobiles.size() == 0) continue;
                // Real-number sending counts every department mobile as not free; otherwise each
                // mobile is checked with isAnyMobileNumber alone.
                if (realNumber.isChecked()) {
                    notFreeNum += mobiles.size();
                } else {
                    for (int j = 0; j < mobiles.size(); j++) {
                        if (MobileNumberChecker.isAnyMobileNumber(this, Long.parseLong(mobiles.get(j)))) {
                            freeNum++;
                        } else {
                            notFreeNum++;
                        }
                    }
                }
            } else if ("enterprise_member".equals(bean.getEnterprise_type())) {
                if (realNumber.isChecked()) {
                    notFreeNum++;
                } else {
                    if (MobileNumberChecker.isAnyMobileNumber(
                            this, Long.parseLong(bean.getMobile_No()))) {
                        freeNum++;
                    } else {
                        notFreeNum++;
                    }
                }
            } else if (bean.getEnterprise_type() == null) {  // 默认组织联系人
                if (realNumber.isChecked()) {
                    notFreeNum++;
                } else {
                    String uri = mSelectedFriends.get(i).getUri();
                    if (TextUtils.isEmpty(uri) || uri.contains("tel:") == false) {
                        String carrier = mSelectedFriends.get(i).getCarrier();
                        if ("CMCC".equals(carrier) || "CMHK".equals(carrier)) {
                            freeNum++;
                        } else {
                            notFreeNum++;
                        }
                    } else {
                        long phoneNumber = Long.parseLong(uri.replace("tel:", ""));
                        if (!MobileNumberChecker.isAnyMobileNumber(this, phoneNumber) && !MobileNumberChecker.isVirtualMobileNumber(this, phoneNumber)) {
                            notFreeNum++;
                        } else {
                            freeNum++;
                        }
                    }
                }
            }
        }
        // The user counts as one more recipient, classified by the real-number option alone.
        if (sendToMySelf.isChecked()) {
            if (realNumber.isChecked()) {
                notFreeNum++;
            } else {
                freeNum++;
            }
        }
        return new MemberNumber(freeNum, notFreeNum);
    }

    /**
     * Recipient count holder. sumNum is computed once in the constructor as free plus not free, so
     * 7 free and 2 not free give 9.
     */
    private static class MemberNumber {
        int freeNum;
        int notFreeNum;
        int sumNum;

        MemberNumber(int freeNum, int notFreeNum) {
            this.freeNum = freeNum;
            this.notFreeNum = notFreeNum;
            this.sumNum = freeNum + notFreeNum;
        }
    }

    /**
     * Shows precomputed counts using the same layout and string as the no-argument variant;
     * confirming calls sendSms.
     */
    private void showSmsFreeDialog(MemberNumber number) {
        int count = number.sumNum;
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_real_number_sms, null);
        TextView messageView = (TextView) view.findViewById(R.id.content);
        messageView.setText(getString(R.string.dialog_message_send_sms,
                count, number.freeNum, number.notFreeNum));
        new AlertDialogF.AlertDialogBuilder(this)
                .setTitle(R.string.public_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        sendSms();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * 发送短信
     */
    protected void sendSms() {
        // Assembles and dispatches the send action. The peer list is built from organisation peers
        // or personal peers, depending on getContactType, optionally headed by the user, and is
        // then serialised to JSON. A timer that is too close cancels the send. Otherwise content,
        // type and number-mode flags are added, a progress dialog is shown, the action is sent and
        // the keyboard is hidden.
        Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_SENDSMS");
        int messageType = getSmsType();
        //组装发送对象列表
        String contactJson = null;
        if (getContactType() == SmsContactType.ORG) {
            ArrayList<SendORGSmsPeerBean> orgFriendBeans = new ArrayList<SendORGSmsPeerBean>();
            if (sendToMySelf.isChecked()) {
                // The user's own fixed name comes from the rename map, keyed by the user id, then
                // falls back to the nickname and then to the sid.
                String myFixedName = mFixedNames.get(String.valueOf(Account2.getUserId()));
                SendORGSmsPeerBean bean = new SendORGSmsPeerBean();
                bean.setMobile(Long.parseLong(Account2.getMobileNo()));
                // The user's department comes from the bound organisation, or from the user's
                // mobile when that lookup returns null. An empty result leaves the department
                // unset.
                String certifiedTempId = DeptHelper.getMyDeptId(getApplicationContext(), mSelectEnterpriseId + "");
                if (certifiedTempId == null) {
                    certifiedTempId = DeptHelper.getDeptIdByMobile(this, Account2.getMobileNo());
                }
                if (!TextUtils.isEmpty(certifiedTempId)) {
                    bean.setDeptId(Integer.parseInt(certifiedTempId));
                }
                if (TextUtils.isEmpty(myFixedName)) {
                    if (!TextUtils.isEmpty(Account2.getNickName())) {
                        myFixedName = Account2.getNickName();
                    } else {
                        myFixedName = String.valueOf(Account2.getSid());
                    }
                }
                bean.setFixedName(myFixedName);
                bean.setDisplayName(getString(R.string.myself));
                orgFriendBeans.add(bean);
            }
            for (int i = 0; i < mSelectedFriends.size(); i++) {
                SendORGSmsPeerBean bean = new SendORGSmsPeerBean();
                SelectContactBean contact = mSelectedFriends.get(i);
                bean.setDisplayName(contact.getLable());
                // Every organisation recipient must carry a numeric department id, or parseInt
                // throws.
                bean.setDeptId(Integer.parseInt(contact.getDept_Id()));
                // Departments send under their label and carry no mobile. Members use their
                // renamed value when one exists, and their mobile number.
                if ("enterprise_dept".equals(contact.getEnterprise_type())) {
                    bean.setFixedName(contact.getLable());
                } else if ("enterprise_member".equals(contact.getEnterprise_type())) {
                    String fixedName = mFixedNames.get(contact.getTarget());
                    if (TextUtils.isEmpty(fixedName)) {
                        fixedName = contact.getLable();
                    }
                    bean.setFixedName(fixedName);
                    bean.setMobile(Long.parseLong(contact.getMobile_No()));
                }
                orgFriendBeans.add(bean);
            }
            contactJson = SendORGSmsPeerBean.toJson(orgFriendBeans);
            // Only organisational sends carry the org id.
            intent.putExtra(SmsLogic.ORG_ID, mSelectEnterpriseId);
        } else {
            ArrayList<SendSmsPeerBean> peerBeans = new ArrayList<SendSmsPeerBean>();
            if (sendToMySelf.isChecked()) {
                String myFixedName = mFixedNames.get(String.valueOf(Account2.getUserId()));
                SendSmsPeerBean bean = new SendSmsPeerBean();
                bean.setDisplayName(getString(R.string.myself));
                if (TextUtils.isEmpty(myFixedName)) {//如果没有添加到备注名
                    if (!TextUtils.isEmpty(Account2.getNickName())) {
                        myFixedName = Account2.getNickName();
                    } else {
                        myFixedName = String.valueOf(Account2.getSid());
                    }
                }
                bean.setFixedName(myFixedName);
                bean.setPeerUri(Account2.getUri());
                peerBeans.add(bean);
            }
            // For personal peers the display name is the label, and the fixed name is the rename
            // entry for the target id or, failing that, the label.
            for (int i = 0; i < mSelectedFriends.size(); i++) {
                String fixedName = mFixedNames.get(mSelectedFriends.get(i).getTarget());
                SendSmsPeerBean bean = new SendSmsPeerBean();

                bean.setDisplayName(mSelectedFriends.get(i).getLable());
                if (TextUtils.isEmpty(fixedName)) {
                    fixedName = mSelectedFriends.get(i).getLable();
                }
                bean.setFixedName(fixedName);
                bean.setPeerUri(mSelectedFriends.get(i).getUri());
                peerBeans.add(bean);
            }
            contactJson = SendSmsPeerBean.toJson(peerBeans);
        }
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.SMS_TYPE", messageType);
        intent.putExtra(SmsLogic.PEER_OBJECT, contactJson);
        // 设置定时时间
        if (mSmsTimerLayout.getVisibility() == View.VISIBLE) {
            Calendar cal = Calendar.getInstance();
            // Rejects a send time that is 14 minutes or less ahead when send is pressed: with now
            // at 10:00, a 10:14 timer fails and 10:15 passes. The timer is removed, so the user
            // must set a new one.
            if (mTime - 14 * 60 * 1000 <= cal.getTimeInMillis()) {
                DialogToasts.makeToast(SmsSendActivity.this, getString(R.string.sms_timer_set_after_15), Toast.LENGTH_LONG).show();
                removeSmsTimer();
                return;
            }
            String time = String.valueOf(mTime);
            intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME", time);
        }
        setContentAndType(intent);
        intent.putExtra(SmsLogic.REAL_NUMBER, realNumber.isChecked() ? 1 : 0);
        intent.putExtra(SmsLogic.SYS_NUMBER, sysNumber.isChecked() ? 1 : 0);
        // Real-number and system-number sending are exclusive. sysNumberListener clears
        // realNumber, and reaching this point with both checked throws instead of sending.
        if (realNumber.isChecked() && sysNumber.isChecked()) {
            throw new RuntimeException("不能同时选中系统号发送和真实号发送");
        }
        // 发送命令
        String content = "发送中...";
        if (mSmsTimerLayout.getVisibility() == View.VISIBLE) {
            content = "设置中...";
        }
        // Cancelability is decided only when the dialog is first created.
        if (dialogF == null) {
            dialogF = new ProgressDialogF(this);
            dialogF.setCancelable(mSmsTimerLayout.getVisibility() == View.VISIBLE ? false : true);// 定时短信发送菊花不能被取消
        }
        dialogF.setMessage(content);
        // Dismissing the progress dialog by any route, the result receiver included, finishes the
        // screen.
        dialogF.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialogF.show();
        // Dispatch happens after the dialog is shown, so a quick result broadcast finds dialogF
        // showing and can dismiss it.
        sendAction(intent);//发送
        hideKeyboard();
    }

    /**
     * 以文本还是多媒体来发送
     *
     * @param intent
     */
    private void setContentAndType(Intent intent) {
        // A timed send is always plain text. Otherwise any attachment switches the type to mixed
        // multimedia. The chosen type is read back from the intent so getSmsContent can format the
        // content.
        if (mSmsTimerLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT_TYPE", "text/plain");
        } else {
            if (mSmsUploadFileLayout.getFileCount() == 0) {
                intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT_TYPE", "text/plain");
            } else {
                intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT_TYPE", "text/mixmultimedia");
            }
        }
        String contentType = intent.getStringExtra("cn.com.prinofen.logic.SmsLogic.CONTENT_TYPE");
        String content = getSmsContent(contentType);
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT", content);
    }

    /**
     * Escapes the text around each name placeholder and rebuilds it with the placeholders kept.
     * For multimedia, each segment is wrapped in font tags and the attachment markup is appended
     * with its objects wrapper removed. E.g. plain "A<nickname></nickname>B" splits into A and B
     * and becomes A, placeholder, B.
     */
    private String getSmsContent(String contentType) {
        boolean isText = "text/plain".equals(contentType);
        String content = mSmsContent.getText().toString();
        // String.split drops trailing empty parts. So a trailing placeholder has to be restored by
        // the endsWith check, and text made only of placeholders yields no parts at all.
        String[] contents = content.split("<nickname></nickname>");
        StringBuffer buffer = new StringBuffer();
        if (contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                if (!isText) {//不是文本消息加html
                    buffer.append("<font>");
                }
                buffer.append(TextCodec.escapeXmlBasic(contents[i]));
                if (!isText) {
                    buffer.append("</font>");
                }
                // Adds a placeholder between parts, and after the last part only when the original
                // ended with one; "Hi<nickname></nickname>" gives the single part Hi plus the
                // restored placeholder.
                if (i < contents.length - 1 || content.endsWith("<nickname></nickname>")) {
                    buffer.append("<nickname></nickname>");
                }
            }
        } else if (content.contains("<nickname></nickname>")) {
            // Reached when split returned no parts, as for text made only of placeholders; a
            // single placeholder is written back.
            buffer.append("<nickname></nickname>");
        } else {
            buffer.append(TextUtils.isEmpty(content) ? "" : TextCodec.escapeXmlBasic(content));
        }
        if (!isText) {
            // getContent returns the attachment markup; the objects tags are stripped so the
            // pieces follow the text directly.
            String fileContent = mSmsUploadFileLayout.getContent();
            buffer.append(fileContent.replaceAll("<objects>", "").replaceAll("</objects>", ""));
        }
        return buffer.toString();
    }

    /**
     * Also brings back the attachment pager in place of the speech-to-text panel.
     */
    private void hideKeyboard() {
        mOpenApiViewPager.setVisibility(View.VISIBLE);
        mAudioToTextLayout.setVisibility(View.GONE);
        NetworkUtil.hideKeyboard(this, null);
    }

    /**
     * Undoes setTimer: hides the timer row, shows the attachments again and clears mTime, so
     * getSmsType and setContentAndType treat the send as untimed.
     */
    private void removeSmsTimer() {
        mSmsTimerLayout.setVisibility(View.GONE);
        mSmsUploadFileLayout.setVisibility(View.VISIBLE);
        mTime = null;
    }

    /**
     * verifyTime decides whether the pick is valid. An invalid pick shows a toast and leaves any
     * existing timer unchanged.
     */
    public void showSmsTimerDialog() {
        final SMSTimerDialog datePicker = new SMSTimerDialog(this);
        new AlertDialogF.AlertDialogBuilder(this)
                .setTitle(R.string.title_send_sms_timer)
                .setView(datePicker)
                .setPositiveButton(R.string.btn_register_done,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!datePicker.verifyTime()) {
                                    DialogToasts.makeToast(SmsSendActivity.this, getString(R.string.sms_timer_set_after_15), Toast.LENGTH_LONG).show();
                                } else {
                                    setTimer(datePicker.getDate());
                                    NetworkUtil.hideKeyboard(SmsSendActivity.this, datePicker);
                                }
                            }
                        }).create().show();
    }

    /**
     * Scheduled send time in epoch milliseconds, null when no timer is set. It matters only while
     * mSmsTimerLayout is visible.
     */
    private Long mTime;

    /**
     * Formats the time with the full weekday name, then shortens the weekday prefix for display.
     * Setting a timer hides the attachment layout, and onFileCountUpdate hides the timer entry
     * while attachments exist.
     */
    private void setTimer(long time) {
        String formatString = "yyyy年MM月dd日 EEEE HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(formatString);

        Date date = new Date(time);
        mTime = time;

        mSmsTimer.setText(format.format(date).replace("星期", "周"));
        mSmsTimerLayout.setVisibility(View.VISIBLE);
        mSmsUploadFileLayout.setVisibility(View.GONE);
    }

    private void initSmsTimer() {
        timer = (TextView) findViewById(R.id.sms_timer);
        timer.setOnClickListener(this);
        mSmsTimerLayout = (LinearLayout) findViewById(R.id.sms_timer_layout);
        mSmsTimer = (TextView) mSmsTimerLayout.findViewById(R.id.mSmsTimer);
        mSmsTimerDelete = mSmsTimerLayout.findViewById(R.id.mSmsTimerDelete);
        mSmsTimerDelete.setOnClickListener(this);
    }

    /**
     * 设置EditText文本内容
     */
    private void insertText(String text) {
        // Inserts at the cursor: for "abcd" with the cursor at 2, inserting XY gives "abXYcd".
        // With no cursor, empty text, or the cursor at the end, the text is appended instead.
        if (mSmsContent != null) {
            String eidtString = mSmsContent.getText().toString();
            int location = mSmsContent.getSelectionEnd();
            if (location != -1 && !TextUtils.isEmpty(eidtString) && location != eidtString.length()) {
                String eBod = eidtString.substring(0, location);
                String aFter = eidtString.substring(location);
                String bAfter = eBod + text;
                String cAfter = bAfter + aFter;
                mSmsContent.setText(cAfter);
            } else {
                mSmsContent.append(text);
            }
        }
    }

    /**
     * Sets up the attachment pager. It registers the abilities, builds the adapter with a context
     * holding this activity and the user ids, and handles the ability ids this screen reacts to.
     * Ids 19 (file), 21 (voice) and 8 (card) check the attachment limit first; 16 opens the timer;
     * this listener ignores all other ids.
     */
    private void initOpenApiViewPager() {
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        mOpenApiLinearLayout = (LinearLayout) findViewById(R.id.openapi_layout);
        mOpenApiViewPager = (PrinofenOpenApiViewPager) findViewById(R.id.viewpager_openapi);
        // Runs before the adapter exists, so only the ability list is set here and the adapter
        // refresh is skipped.
        addOpenApiViewPagerData();

        conversationContext = new PrinofenOpenApiViewPagerAdapter.ConversationInfo();
        conversationContext.activity = this;
        conversationContext.userId = Account2.getUserId() + "";
        conversationContext.sid = "" + Account2.getSid();

        prinofenOpenApiViewPagerAdapter = new PrinofenOpenApiViewPagerAdapter(this, conversationContext, 1, mOpenApiViewPager);
        mOpenApiViewPager.setViewPagerAdapter(prinofenOpenApiViewPagerAdapter);
        mOpenApiViewPager.setOnOpenApiItemClickListener(new PrinofenOpenApiViewPager.OnOpenApiItemClickListener() {

            @Override
            public void onOpenApiItemClick(int which) {
                switch (which) {
                    case 16://定时
                        showSmsTimerDialog();
                        break;
                    case 8://名片
                        selectContactCard();
                        break;
                    case 21://语音
                        if (!isFileLimited()) {
                            mRecordLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                            mOpenApiLinearLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 19://本地文件
                        if (!isFileLimited()) {
                            Intent intent = new Intent(SmsSendActivity.this, SelectFileActivity.class);
                            intent.putExtra("select_file_act_title", "本地文件");
                            intent.putExtra(EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, true);
                            // Request code 113 comes back to onActivityResult, where picked files
                            // are checked and attached.
                            startActivityForResult(addIntentLimitExtra(intent), 113);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        initAudioToText();
    }

    /**
     * Opens the contact picker in card mode with an empty preselection. Its result returns as
     * SELECT_FRIENDS_TO_SEND_NAME_CARD and becomes card attachments rather than recipients.
     */
    private void selectContactCard() {
        if (!isFileLimited()) {
            ArrayList<Integer> checkContacts = new ArrayList<Integer>();
            Intent intent = new Intent(this, SelectContactsExpandActivity.class);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 7);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 5);
            intent.putExtra(EXTRA_IS_FROM_SMS_CENTER, true);
            intent.putExtra("selected_contact", checkContacts);
            int LimitCount = DEFAULT_LIMIT_COUNT - mSmsUploadFileLayout.getFileCount();
            intent.putExtra("EXTRA_LIMIT_COUNT", LimitCount);
            startActivityForResult(intent, SELECT_FRIENDS_TO_SEND_NAME_CARD);
        }
    }

    /**
     * Feeds recognised speech into the message. End of speech switches the panel to its
     * recognising state. On end, the result is inserted at the cursor and the panel is reset, both
     * on the main handler. The runnable is created once and reused.
     */
    private void initAudioToText() {
        //语音转文字
        mAudioToTextLayout = mOpenApiViewPager.getPrinofenAudioToTextViewLayout();
        mAudioToTextLayout.setClickable(true);
        mAudioToTextLayout.setOnKedaListener(new PrinofenAudioToTextViewLayout.kedaListener() {
            @Override
            public void onEndOfSpeech() {
                mAudioToTextLayout.kedaChangeStatueToRecognizeing();
            }

            @Override
            public void onEnd() {
                if (kedaRunnable == null) {
                    kedaRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String text = mAudioToTextLayout.getResult();
                            if (!TextUtils.isEmpty(text)) {
                                insertText(text);
                            }
                            mAudioToTextLayout.kedaFinishAndReset();
                        }
                    };
                }
                mHandler.post(kedaRunnable);
            }
        });
    }

    private Runnable kedaRunnable;

    /**
     * Clears the ability ids and re-adds the fixed set in display order. When an adapter exists,
     * it also refreshes the pages and the page indicator.
     */
    private void addOpenApiViewPagerData() {
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.removeAllAbility();
            mOpenApiViewPager.addAbility(19);
            mOpenApiViewPager.addAbility(1);
            mOpenApiViewPager.addAbility(2);
            mOpenApiViewPager.addAbility(21);
            mOpenApiViewPager.addAbility(8);
            mOpenApiViewPager.addAbility(10);
            mOpenApiViewPager.addAbility(3);
            if (prinofenOpenApiViewPagerAdapter != null) {
                prinofenOpenApiViewPagerAdapter.refresh();
                mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles a name placeholder. If one is present, the first occurrence is removed.
            // Otherwise one is inserted at the cursor, or at the end with focus moved to the box,
            // provided the 10000-character budget leaves room for its 21 characters; 9990
            // characters leave only 10, so a toast appears instead. The cursor then moves to the
            // end.
            case R.id.add_name://给自己添加名字
                MobileAgent.onEvent(this, "101_007");
                if (mSmsContent.getText().toString().contains("<nickname></nickname>")) {
                    int index = mSmsContent.getText().toString().indexOf("<nickname></nickname>");
                    mSmsContent.getText().delete(index, index + "<nickname></nickname>".length());
                } else {
                    if (10000 - mSmsContent.getText().length() >= "<nickname></nickname>".length()) {
                        if (mSmsContent.hasFocus()) {
                            mSmsContent.setText(mSmsContent.getText().insert(mSmsContent.getSelectionStart(), "<nickname></nickname>"));
                        } else {
                            mSmsContent.setText(mSmsContent.getText().insert(mSmsContent.getText().length(), "<nickname></nickname>"));
                            mSmsContent.requestFocus();
                        }

                    } else {
                        DialogToasts.makeToastFromResource(this, R.string.beyond_sms_content_lenth, Toast.LENGTH_SHORT).show();
                    }
                }

                mSmsContent.setSelection(mSmsContent.getText().length());
                break;
            case R.id.fix_name:
                // Renaming needs a recipient or send-to-self. Departments are left out of the list
                // passed on, and the current rename map and self flag go along for the rename
                // screen to edit.
                if ((mSelectedFriends == null || mSelectedFriends.size() == 0) && !sendToMySelf.isChecked()) {
                    DialogToasts.makeToastFromResource(this, R.string.no_sms_reciver, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SmsModifySenderNameActivity.class);
                    ArrayList<SelectContactBean> contactBeans = new ArrayList<SelectContactBean>();
                    for (int i = 0; i < mSelectedFriends.size(); i++) {
                        if (!"enterprise_dept".equals(mSelectedFriends.get(i).getEnterprise_type())) {//部门不修改名称
                            contactBeans.add(mSelectedFriends.get(i));
                        }
                    }
                    intent.putExtra(EXTRA_SMS_SELECT_FRIENDS, contactBeans);
                    intent.putExtra("EXTRA_FIXED_NAMES", mFixedNames);
                    intent.putExtra("EXTRA_SEND_MYSELF", sendToMySelf.isChecked());//是否发送给自己
                    startActivityForResult(intent, REQUEST_CODE_FIX_NAME);
                }
                break;
            case R.id.my_model:
                jumpToMySmsModel();
                break;
            case R.id.save_model:
                saveSmsModel(mSmsContent.getText().toString());
                break;
            case R.id.sms_timer:
                BehaviorTally.recordTrace(160030136);
                showSmsTimerDialog();
                break;
            case R.id.record_back:
                refreshBottomLayout();
                break;
            case R.id.mSmsTimerDelete:
                removeSmsTimer();
                break;
            case R.id.add_recipient://添加联系人
                // isFrom 0 always opens the organisation picker.
                if (isFrom == 0) {
                    startAddContactActivity(SmsContactType.ORG);
                    break;
                }
                SmsContactType type = getContactType();
                // hasOpenORGContact returns true, so a NONE type always goes through the source
                // choice. Screens opened from system contacts get personal contacts; otherwise
                // SMS-enabled organisations are offered in a dialog, and if there are none the
                // personal picker opens. Every other type reopens its own picker.
                if (type == SmsContactType.NONE && hasOpenORGContact()) {
                    if (isFromSystemContactActivity) {
                        startAddContactActivity(SmsContactType.DEFAULT);
                        break;
                    }
                    List<OrgInfo> orgs = DeptHelper.getSmsEnabledOrgs(getApplicationContext());
                    if (orgs.isEmpty()) {
                        startAddContactActivity(SmsContactType.DEFAULT);
                    } else {
                        showAddContactDialog(orgs);
                    }
                } else {
                    startAddContactActivity(type);
                }
                break;
            default:
                break;
        }
    }

    //判断是否开通企业
    private boolean hasOpenORGContact() {
        return true;
    }

    /**
     * Last SMS ability looked up for an organisation, which is passed to the organisation picker.
     */
    int authority = -1;

    /**
     * Opens the picker for a contact type. For personal types it blocks at the cap, counting self
     * as one: a cap of 100 with 99 recipients plus self reaches 100 and shows a toast. It also
     * cancels any running speech recognition and preselects the current target ids, plus the
     * user's id when self is checked. For organisations it passes the pending org if one is set,
     * else the bound one, along with the current recipients and that org's SMS ability.
     */
    private void startAddContactActivity(SmsContactType contactType) {
        if (contactType == SmsContactType.DEFAULT || contactType == SmsContactType.NONE) {
            int contactCount = sendToMySelf.isChecked() ? 1 : 0;
            if (mSelectedFriends != null && (contactCount + mSelectedFriends.size() >= upLimitCount && hasLimit())) {
                //提示收件人超过上限
                DialogToasts.makeToast(this, getString(R.string.activity_multiselect_dg_toast_can_add_xxperson), Toast.LENGTH_LONG).show();
                return;
            }
            if (mAudioToTextLayout.isShown()) {
                mAudioToTextLayout.kedaCancel();
                mAudioToTextLayout.kedaFinishAndReset();
            }
            ArrayList<Integer> checkContacts = new ArrayList<Integer>();
            if (mSelectedFriends != null) {
                for (int i = 0; i < mSelectedFriends.size(); i++) {
                    // Targets must be numeric. Prinofen user ids are positive, and system contacts
                    // are stored negative.
                    checkContacts.add(Integer.parseInt(mSelectedFriends.get(i).getTarget()));
                }
            }
            if (sendToMySelf.isChecked()) {
                checkContacts.add(Account2.getUserId());
            }
            Intent intent = new Intent(this, SelectContactsExpandActivity.class);
            intent.putIntegerArrayListExtra("selected_contact", checkContacts);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 4);
            intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 5);
            startActivityForResult(intent, REQUEST_CODE_SELECT_LIST);
        } else if (contactType == SmsContactType.ORG) {
            Intent intent = new Intent(this, SelectEnterpriseContactIndexActivity.class);
            intent.putExtra("ORGNAME", String.valueOf(mTempSelectEnterpriseName));
            if (mTempSelectEnterpriseId != -1) {
                intent.putExtra("ORGID", String.valueOf(mTempSelectEnterpriseId));
            } else {
                intent.putExtra("ORGID", String.valueOf(mSelectEnterpriseId));
            }
            intent.putExtra("FROM", 2);
            intent.putExtra("horizontal_checked_friends", mSelectedFriends);
            // The SMS ability is looked up each time, for the org being opened.
            authority = DeptHelper.getSmsAbility(getApplicationContext(),
                    (mTempSelectEnterpriseId != -1 ? mTempSelectEnterpriseId : mSelectEnterpriseId) + "");
            intent.putExtra("EXTRA_INTEGER_SMS_ABILITY", authority);
            startActivityForResult(intent, REQUEST_CODE_SELECT_ORG_LIST);
        }
    }

    /**
     * The template screen returns TO_SMS_TEMPLATE_BACK with EXTRA_SMS_CONTENT, and that content
     * replaces the message text.
     */
    private void jumpToMySmsModel() {
        Intent intent = new Intent(this, SMSTemplateActivity.class);
        intent.putExtra(TO_SMSTEMPLATE, TO_SMSTEMPLATE);
        startActivityForResult(intent, TO_SMS_TEMPLATE);
    }

    /**
     * Set when the personal option is chosen in the source dialog.
     */
    private boolean mSelectSystemContact = false;

    /**
     * The dialog is stored as the content view's tag after creation, so each organisation button
     * built in getAddContactDialogContentView can dismiss it. The contacts entry opens the
     * personal picker.
     */
    private void showAddContactDialog(List<OrgInfo> orgs) {
        View rootView = getAddContactDialogContentView(orgs);
        final AlertDialogF addContactDialog = new AlertDialogF.AlertDialogBuilder(this).
                setView(rootView).
                setTitle("选择分类").
                setPositiveButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                create();

        rootView.setTag(addContactDialog);
        rootView.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectSystemContact = true;
                startAddContactActivity(SmsContactType.DEFAULT);
                addContactDialog.dismiss();
            }
        });
        addContactDialog.show();
    }

    /**
     * Builds one fixed-width button per organisation, tagged with its org id. A click stores that
     * id and name as the pending selection and opens the org picker. onActivityResult promotes the
     * pending org only when the pick returns recipients. The click then dismisses the dialog found
     * through the root view's tag.
     */
    private View getAddContactDialogContentView(List<OrgInfo> orgs) {
        final View rootView = LayoutInflater.from(this).inflate(R.layout.sms_choose_mode_dialog, null);
        LinearLayout indicatorBar = (LinearLayout) rootView.findViewById(R.id.layout_content);
        for (OrgInfo org : orgs) {
            TextView textView = new TextView(getApplicationContext());
            textView.setText(org.getOrgName());
            textView.setTag(org.getOrgId());
            textView.setCompoundDrawablePadding(DensityUtil.dpToPx(getApplicationContext(), 9));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_txl_08), null, null);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.gray_666666));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a Long org id, as set above; a tag of any other type would
                    // throw here.
                    mTempSelectEnterpriseId = (Long) v.getTag();
                    mTempSelectEnterpriseName = ((TextView) v).getText().toString();
                    startAddContactActivity(SmsContactType.ORG);
                    final AlertDialogF adf = (AlertDialogF) rootView.getTag();
                    if (adf != null) {
                        adf.dismiss();
                    }
                }
            });
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getApplicationContext(), 100), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            int margin = DensityUtil.dpToPx(getApplicationContext(), 3);
            params.topMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            indicatorBar.addView(textView, params);
        }
        return rootView;
    }

    String smsName;

    /**
     * Validates the text before asking for a name: text over 1024 characters, or containing emoji,
     * is refused. The name field accepts up to 20 characters and is prefilled with a default.
     * Confirming saves through saveToSmsModel, and both buttons hide the keyboard.
     */
    private void saveSmsModel(final String smsContent) {
        if (smsContent.length() > 1024) {
            DialogToasts.makeToastFromResource(this, R.string.save_sms_mode_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isContainsEmoji(smsContent)) {
            DialogToasts.makeToast(this, getString(R.string.input_limit_emoji), Toast.LENGTH_SHORT).show();
            return;
        }
        //输入模板名称
        final EditText view = new EditText(this);
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        view.setText("未命名");
        view.setSelection(view.getText().length());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                view.requestFocus();
            }
        });
        AlertDialogF dialog = new AlertDialogF.AlertDialogBuilder(this).setView(view).setTitle("输入模板名")
                .setNegativeButton(R.string.sms_model_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkUtil.hideKeyboard(SmsSendActivity.this, view);
                    }
                }).setPositiveButton(R.string.sms_model_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        smsName = view.getText().toString();
                        saveToSmsModel(smsContent, smsName);
                        NetworkUtil.hideKeyboard(SmsSendActivity.this, view);
                    }
                }).create();
        // confirm_button is kept in a field for NameTextWatcher, which disables it while the name
        // is blank.
        confirm_button = dialog.getmButtonRight();
        confirm_button.setTextColor(getResources().getColorStateList(R.color.dialog_confirm_btn_text_color_selector));
        //编辑框加入监听
        view.addTextChangedListener(new NameTextWatcher());
        dialog.show();
        NetworkUtil.showKeyboard(this);
    }

    /**
     * 判断是否含有emoji表情
     */
    private boolean isContainsEmoji(String name) {
        // Matches code points U+1F000 to U+1F7FF, written as surrogate pairs, and U+2600 to
        // U+27FF; a single match is enough.
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(name);
        return matcher.find();
    }

    /**
     * 模板名称为空时禁用确认按钮
     */
    private class NameTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // A name of only whitespace counts as blank.
            if ("".equals(s.toString().trim())) {
                confirm_button.setEnabled(false);
                confirm_button.setClickable(false);
            } else {
                confirm_button.setEnabled(true);
                confirm_button.setClickable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Escapes the name and text for XML and dispatches the template action; the callback reports
     * success only for status 200. An empty name is refused before anything is sent.
     */
    private void saveToSmsModel(String smsText, String smsName) {
        String escapedText = TextCodec.escapeXmlBasic(smsText);
        String escapedName = TextCodec.escapeXmlBasic(smsName);
        if (TextUtils.isEmpty(smsName)) {
            DialogToasts.makeToast(this, "短信模板名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE");
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", escapedName);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT", escapedText);
        sendAction(intent, new BaseActivity.ActionCallback() {
            @Override
            public void callback(Intent data) {
                int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                if (200 == statueCode) {
                    CustomToast.makeText_SMS(SmsSendActivity.this, R.drawable.account_upgrade_succeed, R.string.sms_model_sava_succeed, Toast.LENGTH_LONG).show();
                } else {
                    CustomToast.makeText_SMS(SmsSendActivity.this, R.drawable.account_upgrade_error, R.string.sms_model_sava_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open audio, record or attachment panel and discards any recorded
        // preview; only when none is open does it go on to the leave check.
        if (mAudioLayout.isShown() || mRecordLayout.isShown() || mOpenApiLinearLayout.isShown()) {
            refreshBottomLayout();
            mAudioLayout.clearData();
        } else {
            if (!showFinishDialog()) {
                super.onBackPressed();
            }
        }
    }

    // 有未发送的内容时弹出放弃确认框，返回是否已弹出
    private boolean showFinishDialog() {
        // Any typed text, attachment, recipient or checked option counts as unsent. Confirming
        // removes all attachments and then finishes the screen. The dialog cannot be dismissed
        // except through its buttons.
        boolean isGiveUp = false;
        if (!TextUtils.isEmpty(mSmsContent.getText().toString())
                || mSmsUploadFileLayout.getFileCount() != 0
                || (mSelectedFriends != null && mSelectedFriends.size() > 0)
                || sendToMySelf.isChecked()
                || realNumber.isChecked()
                || sysNumber.isChecked()) {
            alertDialogFBuilder = new AlertDialogF.AlertDialogBuilder(this)
                    .setTitle(R.string.public_dialog_title)
                    .setMessage(
                            R.string.dialog_message_give_up_sms_content)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    mSmsUploadFileLayout.removeAllFile();
                                    finish();
                                }
                            }).setNegativeButton(R.string.dialog_cantel,
                            null);
            alertDialogFBuilder.setCancelable(false);
            alertDialogFBuilder.show();
            isGiveUp = true;
        }
        return isGiveUp;
    }

    /**
     * 更新收件人状态，运行在UI线程
     */
    @Override
    public void updateCount() {
        // The participant box owns the recipient list after the user edits it, so the field is
        // replaced by its list; the hint and the add button then follow the new size.
        if (mBulkSelectEdit != null) {
            mSelectedFriends = mBulkSelectEdit.getSelectContacts();
        }
        if (mSelectedFriends != null && mSelectedFriends.size() > 0) {
            searchEdit.setHint("");
        } else {
            searchEdit.setHint(R.string.activity_bulksms_add_hint);
        }
        setAddContactEnabled();
    }

    @Override
    public void exraMode(boolean isExraMode) {
        this.isExraMode = isExraMode;
        if (isExraMode) {
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            multiselect_eidt_end.setVisibility(View.GONE);
        } else {
            if (mSelectedFriends != null && mSelectedFriends.size() > 0) {
                searchEdit.setVisibility(View.GONE);
            } else {
                searchEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void isByondOneLine(boolean isByond, int height) {
        multiselect_eidt_end.setText("…等");
        multiselect_eidt_end.setVisibility(isByond ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制“添加联系人”
     */
    private void setAddContactEnabled() {
        // Greys out the add button once the recipient list reaches the cap, for capped contact
        // types only.
        if (mSelectedFriends != null && mSelectedFriends.size() >= upLimitCount && hasLimit()) {
            mAddRecipient.setClickable(false);
            mAddRecipient.setImageResource(R.drawable.icon_addfriends_no);
        } else {
            mAddRecipient.setClickable(true);
            mAddRecipient.setImageResource(R.drawable.icon_addfriends);
        }
    }

    /**
     * Observes the services row of the user table; see initData.
     */
    private ContentObserver sObserver;
    private Cursor serviceCursor;

    /**
     * Base filter for personal recipients: active contacts on the two accepted carriers that have
     * the given online status string.
     */
    public String appendSelection() {
        String str = "contact_status=1";
        //发送短信只能是移动本地号
        str += " AND (carrier='CMCC' or carrier ='CMHK' )";
        str += " AND sms_online_status= '0.0:0:0' ";
        return str;
    }

    /**
     * Adds an exclusion of the current recipients and of blocked contacts. With targets 12 and 34
     * it appends " AND user_id not in (12,34) AND (is_blocked=0)". Targets are inserted as
     * written, so they must be numeric ids.
     */
    public String getAddContactSelection() {
        String selection = appendSelection();
        if (mSelectedFriends != null && mSelectedFriends.size() != 0) {
            selection += " AND user_id not in ("
                    + mSelectedFriends.get(0).getTarget();
            for (int i = 1; i < mSelectedFriends.size(); i++) {
                selection += "," + mSelectedFriends.get(i).getTarget();
            }
            selection += ")";
        }
        selection += " AND (is_blocked=0)";
        return selection;
    }

    /**
     * 搜索组织联系人方法
     *
     * @param queryString
     */
    private void getSearchOrgContactList(String queryString) {
        // Searches the organisation's members by sort key, name and mobile, excluding the current
        // recipients. Results are limited to the current user's copy and to the pending org if one
        // is set, else the bound one. Hits are appended as enterprise members with their
        // department id. No hits shows a toast; a query failure logs and clears the list.
        Cursor cursor = null;
        String key = SearchSortUtil.buildSearchCondition(queryString, null
                , "sort_key"
                , "name"
                , "mobile_no");
        if (mSelectedFriends != null && mSelectedFriends.size() != 0) {
            key += " AND user_id not in ("
                    + mSelectedFriends.get(0).getTarget();
            for (int i = 1; i < mSelectedFriends.size(); i++) {
                key += "," + mSelectedFriends.get(i).getTarget();
            }
            key += ")";
        }
        String where = "ower_id = " + Account2.getUserId();
        key += " and " + where;
        key += " and enterprise_id = " + (mTempSelectEnterpriseId == -1 ? mSelectEnterpriseId : mTempSelectEnterpriseId);
        try {
            cursor = getContentResolver().query(ProviderUris.enterpriseContactUri, null, key, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SelectContactBean contactBean = new SelectContactBean();
                    contactBean.setTarget(cursor.getString(cursor.getColumnIndex("user_id")));
                    contactBean.setLable(cursor.getString(cursor.getColumnIndex("name")));
                    contactBean.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                    contactBean.setMobile_No(cursor.getString(cursor.getColumnIndex("mobile_no")));
                    contactBean.setEnterprise_type("enterprise_member");
                    contactBean.setDept_Id(cursor.getString(cursor.getColumnIndex("dept_id")));
                    mQueryAllList.add(contactBean);
                } while (cursor.moveToNext());
            } else {
                DialogToasts.makeToast(this, "无匹配好友，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            PrinofenLog.logError(TAG, "搜索组织联系人失败", e);
            mQueryAllList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fuzzy personal search. Each character is surrounded by wildcards, so "ab" becomes %a%b%,
     * matched against sort key, mobile, sid, nickname and local name. Rows whose carrier is empty,
     * NIL or ROBOT are skipped, as are rows with basic service status 0 and a non-positive user
     * id. Labels prefer local name, then nickname, then a mobile matching ^[1][3-8]\d{9}$, then
     * sid.
     */
    private void getSearchContactList(String queryString) {
        Cursor cursor = null;
        String key = null;
        if (!TextUtils.isEmpty(queryString)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("%");
            for (int i = 0; i < queryString.length(); i++) {
                buffer.append(queryString.charAt(i)).append("%");
            }
            String filter = buffer.toString();
            key = "(sort_key LIKE '" + filter + "' or mobile_no LIKE '" + filter
                    + "' or sid LIKE '" + filter
                    + "' or nick_name LIKE '" + filter
                    + "' or local_name LIKE '" + filter + "')";
        }
        if (!TextUtils.isEmpty(key)) {
            String selection = null;
            if (!TextUtils.isEmpty(selection)) {
                key = selection + " and (" + key + ")";
            }
        } else {
            key = null;
        }
        String addContactSelection = getAddContactSelection();
        // The search key goes in front, giving "key and (base filter)"; with no key, the base
        // filter alone is used.
        if (!TextUtils.isEmpty(addContactSelection)) {
            if (!TextUtils.isEmpty(key)) {
                addContactSelection = key + " and (" + addContactSelection + ")";
            }
        } else {
            addContactSelection = key;
        }
        mQueryAllList.clear();
        try {
            cursor = getContentResolver().query(ProviderUris.contactUri, null, addContactSelection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("contact_status")) == 1) {
                        SelectContactBean contactBean = new SelectContactBean();
                        cursor.getString(cursor.getColumnIndex("sms_online_status"));
                        String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
                        if ("".equals(carrier) || "NIL".equals(carrier) || "ROBOT".equals(carrier)) {
                            continue;
                        }
                        int basicServiceStatus = cursor.getInt(cursor
                                .getColumnIndex("basic_service_status"));
                        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                        if (basicServiceStatus == 0 && userId <= 0) {
                            continue;
                        }
                        String imageCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                        String sid = cursor.getString(cursor.getColumnIndex("sid"));
                        String localName = cursor.getString(cursor.getColumnIndex("local_name"));
                        String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));

                        String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
                        String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
                        String uri = cursor.getString(cursor.getColumnIndex("uri"));
                        int groupIdIndex = cursor.getColumnIndex("group_id");
                        if (groupIdIndex > -1) {
                            int groupId = cursor.getInt(groupIdIndex);
                        }
                        //列表显示姓名优先为备注名
                        if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
                            localName = localName;
                        } else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
                            localName = nickName;
                        } else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
                            localName = mobileNo;
                        } else {
                            localName = sid;
                        }
                        contactBean.setLable(localName);
                        contactBean.setSid(sid);
                        contactBean.setTarget(String.valueOf(userId));
                        contactBean.setUri(uri);
                        contactBean.setCrc(imageCrc);
                        contactBean.setCarrier(carrier);
                        mQueryAllList.add(contactBean);
                    }
                } while (cursor.moveToNext());
            } else {
                DialogToasts.makeToast(this, "无匹配好友，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 收件人搜索框输入监听
     */
    private class searchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Every text change reruns the query. Empty input just clears the hits. Otherwise
            // organisational sends search members and all others search personal contacts. The
            // list view is hidden whenever there are no hits.
            if (StringUtils2.isEmpty(s.toString())) {
                mQueryAllList.clear();
            } else {
                // 去掉单引号后再拼入查询条件
                String queryString = s.toString().trim().replace("'", "");
                mQueryAllList.clear();
                if (getContactType() == SmsContactType.ORG) {
                    getSearchOrgContactList(queryString);
                } else {
                    getSearchContactList(queryString);
                }
            }
            mSearchListView.setVisibility(mQueryAllList.size() == 0 ? View.GONE : View.VISIBLE);
            searchAdapter.update(mQueryAllList);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen resets the bottom area to the attachment pager and hides the
        // keyboard.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the content box matters here. Gaining focus collapses the recipients into the
        // one-line participant box; losing it sends an empty message so mSmsSendActivityHandler
        // shows the full grid.
        if (v.getId() == mSmsContent.getId()) {
            if (hasFocus) {
                mBulkSelectEdit.setVisibility(View.VISIBLE);
                multiselect_gridview.setVisibility(View.GONE);
                mBulkSelectEdit.oneLineView();
            } else {
                mSmsSendActivityHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 隐藏上面拍照定界面的状态
     */
    private void refreshBottomLayout() {
        // Acts only while bottomLayout is hidden, that is, while the attachment pager or the
        // recorder has replaced it. It restores the bottom bar and hides the pager, the recorder
        // and the audio preview.
        if (bottomLayout.getVisibility() == View.GONE) {
            findViewById(R.id.openapi_layout).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            mRecordLayout.setVisibility(View.GONE);
            if (mAudioLayout.isShown()) {
                mAudioLayout.setVisibility(View.GONE);
            }
        }
    }

    //收件人搜索点击效果
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Adds a search hit as a recipient unless the cap is reached. Self uses one slot, so a cap
        // of 100 with self checked allows 99. After adding, the participant box collapses to one
        // line and the search text clears, which also clears the hits.
        SelectContactBean contactBean = (SelectContactBean) searchAdapter.getItem(position);
        if (mSelectedFriends == null) {
            mSelectedFriends = new ArrayList<SelectContactBean>();
        }
        if (mSelectedFriends.size() >= upLimitCount
                - (sendToMySelf.isChecked() ? 1 : 0)
                && hasLimit()) {//达到发送上限
            new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
                    .setMessage(getString(R.string.activity_select_contacts_toast_limit_reached_sms_is_vip, String.valueOf(upLimitCount)))
                    .setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            mSelectedFriends.add(contactBean);
            setSelectEdit(true);
            mBulkSelectEdit.setVisibility(View.VISIBLE);
            multiselect_gridview.setVisibility(View.GONE);
            mBulkSelectEdit.oneLineView();
            searchEdit.setText(null);
        }
    }

    //刷新短信收件人
    private void setSelectEdit(boolean oneLine) {
        mHandler = mHandler;
        // Pushes mSelectedFriends into the participant box and sets the search hint. It then
        // either shows one line or asks the handler for the full grid, and finally recomputes
        // whether send is allowed.
        if (mSelectedFriends != null && mSelectedFriends.size() > 0) {
            searchEdit.setHint("");
        } else {
            searchEdit.setHint(R.string.activity_bulksms_add_hint);
        }
        mBulkSelectEdit.updateTargets(mSelectedFriends);
        if (oneLine) {
            mBulkSelectEdit.oneLineView();
        } else {
            mSmsSendActivityHandler.sendEmptyMessage(0);
        }
        updateSendEnable();
    }

    private CompoundButton.OnCheckedChangeListener sendToMyselfChangeListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobileAgent.onEvent(SmsSendActivity.this, "101_009");
            if (isChecked) {
                // Checking self while the list is exactly at the cap is refused. A dialog opens
                // and the box is unchecked, which calls this listener again with false and so
                // updates the send button.
                if (mSelectedFriends != null && mSelectedFriends.size() == upLimitCount && hasLimit()) {
                    new AlertDialogF.AlertDialogBuilder(SmsSendActivity.this).setTitle(R.string.public_dialog_title).setMessage(getString(R.string.activity_select_contacts_toast_limit_reached_sms_is_vip, String.valueOf(upLimitCount))).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    sendToMySelf.setChecked(false);
                } else {
                    updateSendEnable();
                }
            } else {
                updateSendEnable();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener realNumberListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton arg0, boolean isChecked) {
            MobileAgent.onEvent(SmsSendActivity.this, "101_008");
            // Checking asks for confirmation with the real-number explanation; cancel unchecks the
            // box and OK keeps it.
            if (isChecked) {
                new AlertDialogF.AlertDialogBuilder(SmsSendActivity.this)
                        .setTitle(R.string.dialog_title_alert)
                        .setView(LayoutInflater.from(SmsSendActivity.this).inflate(R.layout.dialog_real_number_sms, null))
                        .setNegativeButton(R.string.sms_model_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                arg0.setChecked(false);
                            }
                        })
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener sysNumberListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            // System-number sending excludes real-number sending, so checking it unchecks and
            // hides realNumber.
            if (isChecked) {
                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.activity_sms_send_toastf_system_number, Toast.LENGTH_SHORT).show();
                realNumber.setChecked(false);
                realNumber.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Send is allowed only with a recipient or self. A timed send needs non-blank text. An untimed
     * send needs no upload still in progress, and either non-blank text or at least one
     * successfully uploaded file.
     */
    private void updateSendEnable() {
        boolean enable = false;
        if ((mSelectedFriends != null && mSelectedFriends.size() > 0)
                || sendToMySelf.isChecked()) {
            if (mSmsTimerLayout.isShown()) {
                // 纯定时短信
                enable = !TextUtils.isEmpty(mSmsContent.getText().toString().trim());
            } else {
                //非定时短信
                if (mSmsUploadFileLayout.hasUploading()) {
                    //含有正在上传的
                    enable = false;
                } else {
                    enable = !TextUtils.isEmpty(mSmsContent.getText().toString().trim())//信息短信
                            || mSmsUploadFileLayout.hasSuccessedFile();//含有成功的文件
                }
            }
        }
        send.setEnabled(enable);
    }

    /**
     * 短信内容输入监听，处理姓名占位标记
     */
    private class smsContentTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Every change removes all name spans and adds one back per placeholder occurrence,
            // scanning forward past each match; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Any
            // placeholder shows the rename link and switches add-name to its cancel label.
            if (s.toString().contains("<nickname></nickname>")) {
                SmsNameSpan[] spans = mSmsContent.getText().getSpans(0, s.length(), SmsNameSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    mSmsContent.getText().removeSpan(spans[i]);
                }
                String text = s.toString();
                int index;
                for (int start = 0; text.indexOf("<nickname></nickname>", start) >= 0; start = index
                        + "<nickname></nickname>".length()) {
                    index = s.toString().indexOf("<nickname></nickname>", start);
                    s.setSpan(new SmsNameSpan(SmsSendActivity.this), index,
                            index + "<nickname></nickname>".length(), 33);
                }
                fixName.setVisibility(View.VISIBLE);
                addName.setText(getString(R.string.sms_center_cancel_name));
            } else {
                SmsNameSpan[] spans = mSmsContent.getText().getSpans(0, s.length(), SmsNameSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    mSmsContent.getText().removeSpan(spans[i]);
                }
                addName.setText(getString(R.string.sms_center_add_name));
                fixName.setVisibility(View.GONE);
            }
            // Saving a template needs non-blank text.
            mSaveModel.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            updateSendEnable();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Receives attachments picked elsewhere. Image paths become IMG files. File beans without a
     * content ID are attached only if their local path exists, while beans that have one are
     * attached directly. The bottom panel closes afterwards.
     */
    class SendMessageBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals("cn.com.prinofen.activity.ShowImageActivity")) {
                List<String> uriList = intent.getStringArrayListExtra("pathList");
                // pathList must be present in the broadcast, since the loop reads its size.
                for (int i = 0; i < uriList.size(); i++) {
                    mSmsUploadFileLayout.addFile("IMG", null, uriList.get(i), null);
                }
                refreshBottomLayout();
            } else if (intentAction.equals("cn.com.prinofen.activity.ACTION_SMSSENDFUJIANFILES")) {
                //选择文件
                if (intent.getSerializableExtra("EXTRA_FILES") != null) {
                    @SuppressWarnings({"unchecked", "unused"})
                    ArrayList<FileBean> files = (ArrayList<FileBean>) intent.getSerializableExtra("EXTRA_FILES");
                    if (files != null && files.size() > 0) {
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getContentID() == null) {
                                if (!FileUtils2.fileExists(files.get(i).getPath())) {//判断发送此文件是否存在
                                    DialogToasts.makeToast(SmsSendActivity.this, "本地未找到此文件" + files.get(i).getPath(), Toast.LENGTH_SHORT).show();
                                } else {
                                    mSmsUploadFileLayout.addFile("CYFILE", files.get(i));
                                }
                            } else {
                                mSmsUploadFileLayout.addFile("CYFILE", files.get(i));
                            }

                        }
                    }
                }
                refreshBottomLayout();
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int res, final Intent data) {
        super.onActivityResult(reqCode, res, data);
        // The result codes are compared with -1, which equals RESULT_OK.
        switch (reqCode) {
            case REQUEST_CODE_SELECT_LIST: //更改收件人
                if (-1 == res && data != null) {
                    // Clearing the list makes GetContactListTask start a new one, so the picker's
                    // selection replaces the old recipients instead of adding to them.
                    mSelectedFriends = null;
                    getContactList(data, true);
                    searchEdit.setText("");//给搜索框设定
                    refreshBottomLayout();
                    multiselect_eidt_end.setVisibility(View.VISIBLE);
                    multiselect_gridview.setVisibility(View.GONE);
                    mBulkSelectEdit.setVisibility(View.VISIBLE);
                }
                break;
            case SELECT_FRIENDS_TO_SEND_NAME_CARD://名片
                if (-1 == res && data != null) {
                    // isSelect false turns each picked contact into a card attachment.
                    getContactList(data, false);
                }
                refreshBottomLayout();
                break;
            case REQUEST_CODE_SELECT_ORG_LIST:
                if (res == -1 && data != null) {

                    final ProgressDialogF dialog = new ProgressDialogF(this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
                    dialog.setCancelable(false);
                    dialog.show();

                    // Reads the picked organisation recipients off the UI thread and posts the
                    // refresh back; the non-cancelable dialog blocks interaction in the meantime.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mSelectedFriends = data.getParcelableArrayListExtra(EXTRA_SMS_SELECT_ORG_FRIENDS);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setSelectEdit(true);
                                    searchEdit.setText("");
                                    dialog.dismiss();
                                    // A pending org becomes the bound org only when the pick
                                    // returned recipients; either way the pending id resets.
                                    // System-number visibility is then recomputed for the result.
                                    if (mTempSelectEnterpriseId > 0) {
                                        if (mSelectedFriends != null && !mSelectedFriends.isEmpty()) {
                                            mSelectEnterpriseId = mTempSelectEnterpriseId;
                                            mTempSelectEnterpriseId = -1;
                                        } else {
                                            mTempSelectEnterpriseId = -1;
                                        }
                                    }
                                    showOrHiddenSysNumber();
                                }
                            });
                        }
                    }).start();
                } else {
                    // A cancelled organisation pick discards the pending org.
                    mTempSelectEnterpriseId = -1;
                }
                refreshBottomLayout();
                break;
            case REQUEST_CODE_FIX_NAME:
                if (-1 == res && data != null) {
                    // The rename screen returns the whole map, which replaces the current one.
                    mFixedNames = (HashMap<String, String>) data
                            .getSerializableExtra("EXTRA_FIXED_NAMES");
                }
                refreshBottomLayout();
                break;
            case 113://本地文件
                if (res == -1 && data != null) {
                    if (data.getSerializableExtra("EXTRA_FILES") != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra("EXTRA_FILES");
                        if (files != null && files.size() > 0) {
                            for (int i = 0; i < files.size(); i++) {
                                if (files.get(i).getContentID() == null) {
                                    if (!FileUtils2.fileExists(files.get(i).getPath())) {//判断发送此文件是否存在
                                        DialogToasts.makeToast(this, "本地未找到此文件" + files.get(i).getPath(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        mSmsUploadFileLayout.addFile("CYFILE", files.get(i));
                                    }
                                } else {
                                    mSmsUploadFileLayout.addFile("CYFILE", files.get(i));
                                }
                            }
                        }
                    }
                    refreshBottomLayout();
                }
                break;
            case SELECT_MESSAGE_BIBLE:
                if (-1 == res && data != null) {
                    // Picked content replaces the message text entirely.
                    mSmsContent.setText(data.getStringExtra(EXTRA_SMS_CONTENT));
                }
                refreshBottomLayout();
                break;
            case TO_SMS_TEMPLATE:
                // The template screen signals success with its own result code, not RESULT_OK.
                if (TO_SMS_TEMPLATE_BACK == res && data != null) {
                    mSmsContent.setText(data.getStringExtra(EXTRA_SMS_CONTENT));
                }
                refreshBottomLayout();
                break;
            case 100://相册
                if (data != null) {
                    mOpenApiViewPager.getAdapter().handlePickedPicture(data);
                }
                refreshBottomLayout();
                break;
            // A video result is turned into a VIDEO attachment by the video helper at the end of
            // this class. Any other OK result reopens the camera preview 10 ms later on the main
            // looper.
            case OPEN_CAMERA_REQUEST:
                //拍照视频
                if (ConversationVideoUtil.isVideoRecordResult(reqCode, res)) {
                    String path = ConversationVideoUtil.getVideoFilePath(data);
                    if (!TextUtils.isEmpty(path)) {
                    	getPrinofenVideoData(path);
                    }
                } else {
                    if (res == RESULT_OK) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOpenApiViewPager.getAdapter().openCameraPreview(true);
                            }
                        }, 10);
                    }
                }
                refreshBottomLayout();
                break;
            case 102://拍照图片成功返回
                if (res == RESULT_OK && data != null) {
                    // The edited image uri is wrapped in a one-element list and attached as IMG.
                    String uri = data.getStringExtra("EXTRA_EDITED_URI");
                    List<String> uriList = new ArrayList<String>();
                    uriList.add(uri);
                    for (int i = 0; i < uriList.size(); i++) {
                        mSmsUploadFileLayout.addFile("IMG", null, uriList.get(i), null);
                    }
                }
                refreshBottomLayout();
                break;
            case 103://位置
                if (res == RESULT_OK && data != null) {
                    String strAddr = data.getStringExtra("ADDRESS");
                    float longitude = data.getFloatExtra("LONGITUDE", -1f);
                    float latitude = data.getFloatExtra("LATITUDE", -1f);

                    // -1 is the default for a missing coordinate, so the location is attached only
                    // when both coordinates came back. It is stored as "latitude,longitude".
                    if (longitude != -1f && latitude != -1f) {
                        String contentStr = MessageObjectUtil.buildObjectWithAttrs("LOCATION", null, null, latitude + "," + longitude, null, null, null, getString(R.string.tips_location, strAddr), null, strAddr, null, null, null, null, null);
                        mSmsUploadFileLayout.addFile("LOCATION", contentStr, null, null);
                    }
                }
                refreshBottomLayout();
                break;
            case 112://视频
                if (res == RESULT_OK) {
                    CardMessage videoMsgObj = (CardMessage) data.getSerializableExtra("VIDEOOBJ");
                    // The card extra holds the duration. A non-positive duration drops the clip,
                    // and break then skips refreshBottomLayout.
                    int duration = Integer.valueOf(videoMsgObj.getCardExtra());
                    if (duration <= 0) {
                        break;
                    }
                    mSmsUploadFileLayout.addFile("VIDEO", null, videoMsgObj.getCardUrl(), videoMsgObj);
                }
                refreshBottomLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddFilePressed() {
        // The attachment picker opens only when slots are free, and it takes the place of the
        // bottom bar.
        if (isFileLimited()) {
            return;
        }
        bottomLayout.setVisibility(View.GONE);
        mOpenApiLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFileCountUpdate(int count) {
        updateSendEnable();
        // While any attachment exists, the timer entry is made invisible, which keeps its space.
        // This matches setTimer, which hides the attachments while a timer is set.
        if (count > 0) {
            timer.setVisibility(View.INVISIBLE);
        } else {
            timer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文件状态发生改变
     *
     * @param index  索引
     * @param status 状态
     */
    @Override
    public void onFileStatusChange(int index, int status) {
        // Upload progress can change whether sending is allowed, so every status change
        // re-evaluates it.
        updateSendEnable();
    }

    /**
     * Resolves picked contact ids on a background task. isSystemContact is passed as the task's
     * isSelect, so true adds recipients and false adds card attachments.
     */
    private void getContactList(Intent data, boolean isSystemContact) {
        new GetContactListTask().execute(isSystemContact, data);
    }

    /**
     * Last fallback for a contact lookup. It finds the organisation member for this user and
     * derives a sid from the uri when the uri is empty or contains @. The card text has the name,
     * the sid when it is longer than two characters, and the phone. The card is attached on the UI
     * thread through mHandler.
     */
    private void getEnterpriseContactInfo(Integer userId) {
        Cursor cursor = null;
        try {
            String selection = "user_id =? and ower_id = " + Account2.getUserId();
            cursor = getContentResolver().query(ProviderUris.enterpriseContactUri, null, selection, new String[]{userId + ""}, null);
            if (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mobile_no = cursor.getString(cursor.getColumnIndex("mobile_no"));
                String uri = cursor.getString(cursor.getColumnIndex("uri"));
                String sid = "";
                if (TextUtils.isEmpty(uri) || uri.contains("@")) {
                    sid = NetworkUtil.formatUri(uri);
                }
                String content;
                if (!TextUtils.isEmpty(sid) && sid.length() > 2) {
                    content = name + ",飞信号:" + sid + ",电话:" + mobile_no;
                } else if (!TextUtils.isEmpty(mobile_no)) {
                    content = name + ",电话:" + mobile_no;
                } else {
                    content = name;
                    mobile_no = "";
                }
                content = TextCodec.escapeHtmlQuotes(content);
                final String objectXML = MessageObjectUtil.buildObjectWithAttrs(
                        "PHONE_CARD", null, null,
                        TextCodec.escapeHtmlQuotes(name), null, null, null,
                        content, "", null, sid, uri, mobile_no, null, null);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mSmsUploadFileLayout.addFile(
                                "OBVALIN_CARD", objectXML, null, null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves an app contact id. As a recipient, the label prefers local name, then nickname,
     * then sid. As a card, the name prefers nickname, then local name, then sid, and the card is
     * attached on the UI thread. With no app contact match, system contacts are tried by user_id,
     * then organisation members. It runs on the UI thread from initData and on a worker from
     * GetContactListTask.
     */
    private void getContactInfo(final String userId, boolean isSelect) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.contactUri, null, "user_id =?", new String[]{userId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String localName = cursor.getString(cursor.getColumnIndex("local_name"));
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                String mobile_No = cursor.getString(cursor.getColumnIndex("mobile_no"));
                String uri = cursor.getString(cursor.getColumnIndex("uri"));
                String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
                String name;
                if (!TextUtils.isEmpty(nickName)) {
                    name = NameFormatter.formatName(nickName);
                } else if (!TextUtils.isEmpty(localName)) {
                    name = NameFormatter.formatName(localName);
                } else {
                    name = sid;
                }
                if (isSelect) {//获取联系人信息
                    if (!TextUtils.isEmpty(localName)) {
                        sid = NameFormatter.formatName(localName);
                    } else if (!TextUtils.isEmpty(nickName)) {
                        sid = NameFormatter.formatName(nickName);
                    }
                    SelectContactBean contactBean = new SelectContactBean();
                    contactBean.setLable(sid);
                    contactBean.setTarget(userId);
                    contactBean.setUri(uri);
                    contactBean.setCarrier(carrier);
                    mSelectedFriends.add(contactBean);
                } else {
                    String content;
                    if (!TextUtils.isEmpty(mobile_No)) {
                        content = name + ",飞信号:" + sid + ",电话:" + mobile_No;
                    } else {
                        content = name + ",飞信号:" + sid;
                        mobile_No = "";
                    }
                    content = TextCodec.escapeHtmlQuotes(content);
                    final String objectXML = MessageObjectUtil.buildObjectWithAttrs(
                            "OBVALIN_CARD", null, null,
                            TextCodec.escapeHtmlQuotes(name), null, null, null,
                            content, "", null, sid, uri, mobile_No, null, null);
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            mSmsUploadFileLayout.addFile(
                                    "OBVALIN_CARD", objectXML, null, null);
                        }
                    });
                }
            } else if (!getSystemContactInfo("user_id", Integer.parseInt(userId), isSelect)) {
                getEnterpriseContactInfo(Integer.parseInt(userId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrinofenLog.logDebug(TAG, "getUserInfo error .....");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 获取系统联系人
     *
     * @param type
     * @param id
     * @param isSelect
     * @return
     */
    private Boolean getSystemContactInfo(String type, Integer id, boolean isSelect) {
        // Looks up a system contact by the given column using the absolute id, so negative
        // selection ids match stored positive ones. Returns true whenever a row is found;
        // getContactInfo uses false to fall back to organisation members.
        Boolean isSysContact = false;
        Cursor cursor = null;
        id = Math.abs(id);
        try {
            cursor = getContentResolver().query(ProviderUris.systemContactUri, null, type + " =?", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                isSysContact = true;
                String sid = cursor.getString(cursor.getColumnIndex("sid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mobile_No = cursor.getString(cursor.getColumnIndex("phone"));
                String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
                String content;
                String uri;
                // A sid longer than 2 characters marks a Prinofen user, and its uri is resolved from
                // the sid. Failing that, and for everyone else, a uri scheme is derived from the
                // phone number.
                if (!TextUtils.isEmpty(sid) && sid.length() > 2) {// 说明是飞信用户
                    content = name + ",飞信号:" + sid + ",电话:" + mobile_No;
                    uri = NetworkUtil.findUriBySid(this, sid);
                    if (TextUtils.isEmpty(uri)) {
                        uri = NetworkUtil.getUriScheme(mobile_No);
                    }
                } else {// 不是飞信用户
                    if (!TextUtils.isEmpty(mobile_No)) {
                        content = name + ",电话:" + mobile_No;
                    } else {
                        content = name;
                        mobile_No = "";
                    }
                    uri = NetworkUtil.getUriScheme(mobile_No);
                }
                if (isSelect) {
                    SelectContactBean contactBean = new SelectContactBean();
                    contactBean.setLable(name);
                    contactBean.setTarget(String.valueOf(id));
                    // A uri equal to tel gets a negative target, matching the negative ids the
                    // pickers use for system contacts; any other uri keeps the positive id.
                    if (uri.equals("tel")) {
                        contactBean.setTarget(String.valueOf(-id));
                    }
                    contactBean.setUri(uri);
                    contactBean.setCarrier(carrier);
                    mSelectedFriends.add(contactBean);
                    isSysContact = true;
                } else {
                    content = TextCodec.escapeHtmlQuotes(content);
                    final String objectXML = MessageObjectUtil.buildObjectWithAttrs(
                            "PHONE_CARD", null, null,
                            TextCodec.escapeHtmlQuotes(name), null, null, null,
                            content, "", null, sid, uri, mobile_No, null, null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSmsUploadFileLayout.addFile(
                                    "OBVALIN_CARD", objectXML, null, null);

                        }
                    });
                }
            } else {
                isSysContact = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrinofenLog.logDebug(TAG, "getSystemContactInfo error .....");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isSysContact;
    }

    /**
     * Params are a Boolean isSelect and the result Intent. A blocking progress dialog shows before
     * the work starts. The background step creates the list if needed and resolves each id in
     * selected_contact. Afterwards the dialog closes and, when selecting, the recipient box
     * refreshes on the UI thread.
     */
    public class GetContactListTask extends AsyncTask<Object, Void, Boolean> {
        ProgressDialogF dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialogF(SmsSendActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean isSelect = (Boolean) params[0];
            Intent data = (Intent) params[1];
            if (isSelect && mSelectedFriends == null) {
                mSelectedFriends = new ArrayList<SelectContactBean>();
            }
            ArrayList<Integer> checkContacts = data.getIntegerArrayListExtra("selected_contact");
            // selected_contact must be present in the result, because the loop does not check it
            // for null.
            for (Integer contactId : checkContacts) {
                if (contactId > 0) {//是飞信联系人
                    getContactInfo(String.valueOf(contactId), isSelect);
                } else {//是系统联系人
                    getSystemContactInfo("_id", contactId, isSelect);
                }
            }
            return isSelect;
        }

        @Override
        protected void onPostExecute(Boolean isSelect) {
            super.onPostExecute(isSelect);
            dialog.dismiss();
            if (isSelect) {
                setSelectEdit(true);
            }
        }
    }

    /**
     * 判断手指是否悬空录音区
     *
     * @param v       参照控件
     * @param isAbove 绝对坐标
     * @return 悬空否
     */
    private boolean isAboveRecordBtnZone(View v, int isAbove) {
        // True when the view's top on screen lies more than 100 px below the touch Y, meaning the
        // finger has slid more than 100 px above the button. E.g. a top at 1500 and a touch at
        // 1350 give 1500 > 1450, so true, and releasing there aborts the recording.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1] > isAbove + 100;
    }

    /**
     * Set by startRecord and cleared by stopRecordAudio. While true, a new press signals the queue
     * instead of starting a second thread.
     */
    private boolean isRecording = false;

    /**
     * Resumes music that startRecord paused. Then, if storage and the encoder are available, it
     * closes the dialog and stops recording; isCanRecord false makes stopRecord show the
     * permission-denied toast.
     */
    private void stopRecordForPermit(boolean isCanRecord) {
        if (isMusicActive) {
            replayMusic();
        }
        if (NetworkUtil.isSpaceAvailable()) {
            if (AudioRecordThread.encoderReady) {
                mRecordAudioDialog.dismiss();
                stopRecordAudio(isCanRecord);
            }
        }
    }

    /**
     * 重新播放音乐
     */
    private void replayMusic() {
        // Sends the music service command broadcast with play; pauseMusic sends pause the same
        // way.
        Intent mainIntent = new Intent();
        mainIntent.setAction("com.android.music.musicservicecommand");
        mainIntent.putExtra("command", "play");
        sendBroadcast(mainIntent);
    }

    private void pauseMusic() {
        Intent mainIntent = new Intent();
        mainIntent.setAction("com.android.music.musicservicecommand");
        mainIntent.putExtra("command", "pause");
        sendBroadcast(mainIntent);
    }

    /**
     * Stops only an active recording. isRecording is cleared even when storage is unavailable and
     * stopRecord is skipped.
     */
    private void stopRecordAudio(boolean isCanRecord) {
        if (isRecording) {
            if (NetworkUtil.isSpaceAvailable()) {
                stopRecord(isCanRecord);
            }
            isRecording = false;
        }
    }

    /**
     * Cancels the thread's timer, stops recording with the permission flag, and resets the button,
     * text, dialog and volume image. Any exception thrown along the way is caught and printed.
     */
    private void stopRecord(boolean isCanRecord) {
        try {
            if (!isCanRecord)
                DialogToasts.makeToastFromResource(this, R.string.toast_audio_permission_deny_alert, Toast.LENGTH_SHORT).show();
            mAudioRecordThread.cancelTimer();
            mAudioRecordThread.stopRecording(isCanRecord);

            mRecordAudioButton
                    .setBackgroundResource(R.drawable.msg_tool_icon_voice);
            mRecordAudioText
                    .setText(R.string.sms_center_down_record);
            if (mRecordAudioDialog != null && mRecordAudioDialog.isShowing()) {
                mRecordAudioDialog.dismiss();
            }
            recordView.setBackgroundResource(R.drawable.voice0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMediaPlay() {

    }

    /**
     * Callbacks from the recording thread, turned into messages for mCountDownHandler so UI
     * updates run on the main thread. Volume updates are dropped while the finger is in the cancel
     * zone. A finished clip is shown in the audio preview instead of being attached directly.
     */
    AudioRecordThread.RecordListener audioRecordInterface = new AudioRecordThread.RecordListener() {

        @Override
        public void volumeChange(byte volume) {
            if (!isAboveRecordBtn) {
                float volume1 = Float.valueOf(volume);
                mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(WHAT_UPDATE_VOLUME_VIEW, volume1));
                PrinofenLog.logDebug("NCG-----><volume>", volume1 + "");
            }
        }

        @Override
        public void isRecordTimeTooShort(boolean isTooShort) {
            if (isTooShort) {
                mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(WHAT_AUDIO_TIME_TOO_SHORT));
            }
        }

        @Override
        public void recordTimeLength(long recordTime) {
            mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(WHAT_AUDIO_RECORD_TO_COUNTDOWN, recordTime));
        }

        @Override
        public void isAudioRecordUsed(boolean isUsed) {

        }

        @Override
        public void updateAudioTime(long currentTime,
                                    String audioTime) {

        }

        @Override
        public void audioRecordFinish() {
            mCountDownHandler.sendEmptyMessage(WHAT_AUDIO_RECORD_STOP);
        }

        public void audioRecordError() {
            DialogToasts.makeToastFromResource(
                    SmsSendActivity.this,
                    R.string.activity_conversation_record_audio_error,
                    Toast.LENGTH_LONG).show();

        }

        @Override
        public boolean isAboveRecordBtn() {
            return isAboveRecordBtn;
        }

        @Override
        public void recordFinish(final CardMessage audioMsgObj) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mAudioLayout.setMessageObject(audioMsgObj);
                    mRecordLayout.setVisibility(View.GONE);
                    mAudioLayout.setVisibility(View.VISIBLE);
                }
            });

        }

        public void sendAudioCreateMessage(long currentTime, String objectId) {

        }

        @Override
        public void sendAudioBodyMessage(byte[] bufData, int size, String recordId) {

        }

        @Override
        public void sendAudioFinishMessage(int totalPacketNum, int duration, String objectId, long currentTimeMillis, String mMobileNo, long recordTime) {

        }

        @Override
        public void startToRecord() {
            mCountDownHandler.sendEmptyMessage(WHAT_AUDIO_START_TO_RECORD);
        }
    };

    /**
     * Pauses playing music and remembers that it did. If a recording is already active, it puts -1
     * into the queue, blocking while the single slot is full. Otherwise it starts a new
     * AudioRecordThread that shares the queue and is keyed by its start time.
     */
    private void startRecord(final BlockingQueue<Integer> blockingQueue) {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            pauseMusic();
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (isRecording) {
            try {
                blockingQueue.put(-1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            isRecording = true;
            mAudioRecordThread = new AudioRecordThread(audioRecordInterface, currentTimeMillis, blockingQueue);
            mAudioRecordThreadMap.put(String.valueOf(currentTimeMillis), mAudioRecordThread);
            mAudioRecordThread.start();
            stopMediaPlay();
        }
    }

    private boolean isAboveRecordBtn = false;
    /**
     * Every started recording thread, keyed by its start time in milliseconds.
     */
    final HashMap<String, AudioRecordThread> mAudioRecordThreadMap = new HashMap<String, AudioRecordThread>();

    /**
     * Press-to-record control. Down starts recording after the storage and encoder checks, and
     * move tracks whether the finger is in the cancel zone. Up, and cancel falling through to it,
     * hands a wait to the single-thread executor. That worker takes one value from the capacity-1
     * queue shared with the recording thread, aborts when released in the cancel zone, and posts
     * the stop to the UI thread. A value of 1 means permission denied; any other value means a
     * normal stop.
     */
    class AudioTouchListener implements View.OnTouchListener {
        private final BlockingQueue<Integer> blockingQueue = new ArrayBlockingQueue<Integer>(1);
        private final ExecutorService executorService = Executors.newSingleThreadExecutor();
        private long time1 = 0;
        private Timer timer = new Timer();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            new ArrayList<Object>();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PrinofenLog.logInfo("audio_msg", "down");
                    mRecordAudioOver.setVisibility(View.GONE);
                    if (NetworkUtil.isSpaceAvailable()) {
                        if (AudioRecordThread.encoderReady) {
                            mRecordAudioButton
                                    .setBackgroundResource(R.drawable.msg_tool_icon_voice_press);
                            mRecordAudioText
                                    .setText(R.string.activity_conversation_button_record_audio_end);
                            mRecordAudioHint
                                    .setText(R.string.progress_common_hint_waiting);
                            //发生震动
                            Vibrator button = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            button.vibrate(100);
                            mRecordAudioDialog.show();
                            startRecord(blockingQueue);
                        } else {
                            DialogToasts.makeToastFromResource(SmsSendActivity.this, R.string.activity_conversation_record_audio_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 存储空间不足
                        DialogToasts.makeToastFromResource(SmsSendActivity.this, R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves with more than one pointer are ignored.
                    if (event.getPointerCount() <= 1) {
                        PrinofenLog.logInfo("audio_msg", "move");
                        int y = (int) event.getRawY();
                        isAboveRecordBtn = isAboveRecordBtnZone(v, y);
                        if (isAboveRecordBtn) {
                            recordView
                                    .setBackgroundResource(R.drawable.slid_down_continue_record);
                            mRecordAudioTip
                                    .setText(R.string.activity_conversation_audio_message_record_resume);
                        } else {
                            mRecordAudioTip
                                    .setText(R.string.activity_conversation_audio_message_record_cancel);
                        }
                    }
                    break;
                // No break here, so a cancelled gesture is finished the same way as a release.
                case MotionEvent.ACTION_CANCEL:
                    PrinofenLog.logInfo("audio_msg", "CANCEL");
                case MotionEvent.ACTION_UP:
                    PrinofenLog.logInfo("audio_msg", "UP");
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int take = blockingQueue.take();
                                if (isAboveRecordBtn) {
                                    mAudioRecordThread.abort();
                                    BehaviorTally.recordTrace(160030099);
                                }
                                if (take == 0) {
                                    mRecordAudioButton.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopRecordForPermit(true);
                                        }
                                    });
                                }else if (1 == take) {
                                    mRecordAudioButton.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopRecordForPermit(false);
                                        }
                                    });
                                } else {
                                    mRecordAudioButton.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopRecordForPermit(true);
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Main-thread side of the recording callbacks.
     */
    private class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int totalVolume = 10;
            switch (msg.what) {
                case WHAT_AUDIO_TIME_TOO_SHORT:
                    DialogToasts.makeToastFromResource(SmsSendActivity.this, R.string.record_time_too_short, Toast.LENGTH_LONG).show();
                    break;
                case WHAT_AUDIO_RECORD_TO_COUNTDOWN:
                    long recordTime = ((Long) msg.obj).longValue();
                    //倒计时最后6秒开始显示
                    if (recordTime > 60 - 6) {
                        // The countdown is 60 minus the elapsed seconds: 55 shows 5, 57 shows 3,
                        // and reaching 60 hides the badge.
                        long countdown = 60 - recordTime;
                        if (countdown == 0) {
                            mRecordAudioOver.setVisibility(View.GONE);
                        } else {
                            mRecordAudioOver.setText("" + countdown);
                            mRecordAudioOver.setVisibility(View.VISIBLE);
                        }
                    }
                    mRecordAudioHint.setText(recordTime + getResources().getString(R.string.activity_conversation_record_countdown_time));
                    break;
                case WHAT_AUDIO_RECORD_STOP:
                    stopRecord(true);
                    break;
                case WHAT_AUDIO_START_TO_RECORD:
                    mRecordAudioHint
                            .setText(R.string.activity_conversation_is_speaking);
                    break;
                case WHAT_AUDIO_RECORD_STOP_DELAY:
                    stopRecordAudio(true);
                    break;
                case WHAT_UPDATE_VOLUME_VIEW://音量
                    float volumeFloat = ((Float) msg.obj).floatValue();
                    // The cast applies before the division. Volume 120 gives 12, which exceeds 10
                    // and is quartered to 3, showing voice3. Values 0 to 9 give 0, and any result
                    // outside 0 to 6 shows voice0.
                    int volumeFinal = (int) volumeFloat/10;
                    PrinofenLog.logDebug("Ncg\tvolume-------->",""+volumeFinal);
                    if (volumeFinal > totalVolume) {
                        volumeFinal = volumeFinal / 4;
                    }
                    switch (volumeFinal) {
                        case 0:
                            recordView.setBackgroundResource(R.drawable.voice0);
                            break;
                        case 1:
                            recordView.setBackgroundResource(R.drawable.voice1);
                            break;
                        case 2:
                            recordView.setBackgroundResource(R.drawable.voice2);
                            break;
                        case 3:
                            recordView.setBackgroundResource(R.drawable.voice3);
                            break;
                        case 4:
                            recordView.setBackgroundResource(R.drawable.voice4);
                            break;
                        case 5:
                            recordView.setBackgroundResource(R.drawable.voice5);
                            break;
                        case 6:
                            recordView.setBackgroundResource(R.drawable.voice6);
                            break;
                        default:
                            recordView.setBackgroundResource(R.drawable.voice0);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns a recorded video file into a VIDEO attachment; a zero-length or missing file is
     * ignored. The player is prepared synchronously. The prepared listener reads the duration in
     * whole seconds (12345 ms gives 12), releases the player, builds a card with the file's MD5,
     * name, path, duration and size, and attaches it.
     */
    private void getPrinofenVideoData(final String path) {
        final File toUploadFile = new File(path);
        if (toUploadFile.length() == 0) {
            PrinofenLog.logInfo(TAG, "errors feiton video result  path is  null ...");
            return;
        }
        final MediaPlayer video_mp = new MediaPlayer();
        try {
            video_mp.setDataSource(path);
            video_mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        video_mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //在OnPrepared里面获取视频的时间
                int video_length = video_mp.getDuration();
                String durationStr = String.valueOf(video_length / 1000);
                PrinofenLog.logInfo(TAG, "PrinofenVideo time=" + durationStr);
                video_mp.reset();
                video_mp.release();
                CardMessage videoMsgObj = new CardMessage(
                        "VIDEO", Md5Util.computeFileMd5(toUploadFile),
                        toUploadFile.getName(), path, durationStr.toString(), String.valueOf(toUploadFile.length()),
                        String.valueOf(7400), null, null, null, null, null, null, null, null, null, null
                );
                PrinofenLog.logInfo(TAG, "videoMsgObj=" + videoMsgObj);
                mSmsUploadFileLayout.addFile("VIDEO", null,
                        videoMsgObj.getCardUrl(), videoMsgObj);
            }
        });
    }

    /**
     * Speech-to-text panel, taken from the attachment pager in initAudioToText. hideKeyboard hides
     * it, and startAddContactActivity cancels and resets it.
     */
    private PrinofenAudioToTextViewLayout mAudioToTextLayout;
}
