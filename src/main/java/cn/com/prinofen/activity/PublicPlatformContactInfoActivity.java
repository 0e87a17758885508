/*
 * Shows the profile of one public-platform account and lets the user follow it, unfollow it, open
 * its conversation or message history, show its QR card, file a complaint and switch message
 * pushes and location sharing. onCreate fills the screen in stages: first from intent extras, then
 * from the local public-platform provider row found by open sid or user id, then from a server
 * reply that also updates that row. The fields userId, mOpenSid, mNumber400 and
 * publicPlatformContact are shared by every stage and handler, and each later stage may overwrite
 * them. Server actions go through sendAction with a callback that reads a status code, where 200
 * means success. Follow, unfollow and the delete broadcast usually finish the screen.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.NoviceGuideView;
import cn.com.prinofen.zxing.qrcode.activity.QRBusinessCardActivity;

import java.io.File;

/**
 * Every click on the QR code, follow, message, complaint, history and conversation views is routed
 * to the single onClick below. The settings and position switches use their own listeners.
 */
public class PublicPlatformContactInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra. When it is true the constructor skips the user-id lookup, and a server reply
     * that says the account is already followed switches the screen to the followed layout.
     */
    public static final String INTENT_FROM_SCAN = "intent_from_scan";

    /**
     * String extra naming the calling screen. It is passed on to the settings screen and to the
     * conversation screen.
     */
    public static final String INTENT_FROM_ACTIVITY = "intent_from_activity";
    public static final String INTENT_PUBTYPE = "pub_type";
    public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_NO = 0;
    public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_YES = 1;
    /**
     * Item labels for the call dialog. They are loaded from resources when that dialog is built,
     * and the item click handler reads them back.
     */
    private String[] itemNameList = null;
    private TextView mImpresaTextView;
    /**
     * Copy of the INTENT_FROM_SCAN extra. It gates the resetUserId lookup in onCreate and the
     * switch to the followed layout in getPublicFriendsInfoResult.
     */
    private boolean fromFlag;
    private Button mToConversationButton;
    private LinearLayout mSendMessageLinearLayout;
    private LinearLayout mQrCodeLinearLayout;

    private Button mComplainsButton;

    private TextView mNickNameTextView;
    private TextView mOpenShowIdTextView;
    private TextView mBusinessTextView;
    private Button mAtentionButton;
    private static final int CALL_WITH_17951 = 1;
    private static final int CALL_WITH_12593 = 2;
    private static final int CALL_EDIT = 3;
    private String mImpresa;
    /**
     * Dialog ids used with showDialog. They select the branches of onCreateDialog, and each id
     * must stay distinct from DIALOG_CANCEL_ATTENTION_NOT_ACCEPT and
     * DIALOG_CLEAR_HISTORY_NOT_ACCEPT.
     */
    private static final int DIALOG_TEL_LIST = 9;
    private static final int DIALOG_TEL_EDIT = 10;
    /**
     * Layout params for the edit-number dialog view. They are created on first use and reused
     * after that.
     */
    private LinearLayout.LayoutParams mParams;
    private ImageButton mButtonSet;
    private LinearLayout mGetHistoryMessage;
    private IntentFilter mIntentFilter;
    private final String fTag = "PublicPlatformContactInfoActivity";

    private View mUnderGetHistoryMessage_Line;
    private LinearLayout mComplainBtn;

    /**
     * Working copy of the account's data. It starts as a contact built from intent extras, is
     * filled in from the local row, and is replaced by the server's copy when
     * getPublicFriendsInfoResult succeeds. The click handlers read the open sid, portrait and user
     * id from whichever copy is current.
     */
    private PublicPlatformContactParser.PublicPlatformContact publicPlatformContact;
    private PublicPlatformReceiver mReceiver;

    /**
     * Ids for the unfollow confirmation and the clear-history confirmation dialogs. They share one
     * id space with DIALOG_TEL_LIST and DIALOG_TEL_EDIT.
     */
    private static final int DIALOG_CANCEL_ATTENTION_NOT_ACCEPT = 0;
    private static final int DIALOG_CLEAR_HISTORY_NOT_ACCEPT = 1;

    protected ProgressDialogF mProgressDialog;
    private File mPortraitDir;
    private CircularImage mPortraitImageView;
    /**
     * Account phone number read from the local row. The call dialogs prefix it or show it for
     * editing.
     */
    private String phoneNum;
    private String mOpenSid;
    private String mNumber400;
    private String nickName;
    /**
     * Account user id. It comes from the intent, the local row or the server reply, and it is the
     * key for initContactInfo, the push switch, the position request and clearing history.
     * initContactInfo does nothing while it is null.
     */
    private String userId;
    private String mFromActivity;
    private String pubType;
    /**
     * List position of this account on the calling screen, -1 if not given. It is echoed back in
     * the broadcast sent after a successful follow, so the caller can update that row.
     */
    private int mPosition;
    private RelativeLayout mNotifyMessageRl;// 背景的布局
    private PrinofenSwitch mSwitchNotify;// 接受开关按钮
    private boolean isFromCloudConversation = false; // 是否来自云端短信
    private NoviceGuideView mNoviceGuideView;

    /**
     * Local flag from NetworkUtil and the isNeedPositionSet column. When it is 1, refusing
     * location in the dialog sends a server request. Any other value only redraws the switch
     * locally.
     */
    private int isNeedPositionSet = 0;
    private int isGetPosition = 0; // 是否允许别人获取自己的位置1代表允许，2代表拒绝
    /**
     * Set to POSTION_SWITCH_OFF when the user refuses location in the dialog. No shown code reads
     * it back.
     */
    private int isOpen = 0;
    private final int POSTION_SWITCH_ON = 1;
    private final int POSTION_SWITCH_OFF = 2;
    private LinearLayout mProvidePosition;// 提供位置信息条目隐藏
    private PrinofenSwitch mSwitchPrivadePosition;// 提供位置信息条目的开关
    /**
     * Server-side flag from the isPosition column or from the server reply. setIsFriendVisible
     * shows the location row only when it is 1.
     */
    private int isPosition = 0;
    private RelativeLayout industryRl;// 所属行业

    /**
     * Handles what codes 2 and 3. Code 2 sets the result, finishes, and then falls through into
     * code 3, so the progress dialog is also dismissed. Any other code is ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    // 继续执行关闭进度框
                case 3:
                    mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTitle and initViews look up views. The progress dialog
        // must exist before getContactInfo and the switch handlers use it.
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("PublicPlatformContactInfoActivity-->onCreate");
        }
        setContentView(R.layout.activity_public_platform_contact_info);
        setTitle(R.string.activity_public_platform_contact_info_title);
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        // Decides later which launch flag the history click uses: PREVIOUS_IS_TOP when this extra
        // is true, NEW_TASK otherwise.
        isFromCloudConversation = this.getIntent().getBooleanExtra("cloud_conversation", false);
        initTitle();
        initViews();
        setListener();
        mProgressDialog = new ProgressDialogF(this);
        // Sets RESULT_OK up front, so the caller receives OK from every finish path, including
        // ones that never call setResult again.
        setResult(RESULT_OK);
        Intent intent = getIntent();
        publicPlatformContact = new PublicPlatformContactParser.PublicPlatformContact();
        // 初始化信息 开始
        if (intent != null) {
            // Extras are copied into fields first and shown only when they are non-empty, so blank
            // extras never overwrite the layout's default text.
            fromFlag = this.getIntent().getExtras().getBoolean(INTENT_FROM_SCAN);
            nickName = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME");
            mOpenSid = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID");
            mNumber400 = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400");
            mImpresa = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA");
            userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
            mFromActivity = intent.getStringExtra(INTENT_FROM_ACTIVITY);
            pubType = intent.getStringExtra(INTENT_PUBTYPE);
            mPosition = intent.getIntExtra("PulicPlatformActivityPositionForAttention", -1);
            if (!TextUtils.isEmpty(nickName)) {
                mNickNameTextView.setText(nickName);
            }
            if (!TextUtils.isEmpty(mNumber400)) {
                mOpenShowIdTextView.setText(getResources().getString(
                        R.string.activity_public_platform_contact_info_pix) + mNumber400);
            }
            if (!TextUtils.isEmpty(mImpresa)) {
                mImpresaTextView.setText(mImpresa);
            }
            // Seeds the contact with the intent values so that clicks work before any lookup
            // finishes.
            publicPlatformContact.setmImpresa(mImpresa);
            publicPlatformContact.setNickName(nickName);
            publicPlatformContact.setOpenSid(mOpenSid);
            publicPlatformContact.setmNumber400(mNumber400);
            // Screens not opened from a scan look up the user id saved for this account and the
            // current login, and start in the not-followed layout. The provider queries below may
            // switch it to the followed layout.
            if (!fromFlag) {
                resetUserId();
                setIsFriendVisible(false);
            }

            // 查询数据库
            if (!TextUtils.isEmpty(mOpenSid) && (userId == null || userId.equals("0"))) {
                Cursor cursor = null;
                try {
                    cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri, null,
                            "open_sid = ? ", new String[]{mOpenSid}, null);

                    // Only the first matching row is used. Values from the row replace the extras
                    // shown above.
                    if (cursor != null && cursor.moveToFirst()) {
                        mImpresa = cursor.getString(cursor.getColumnIndex("impresa"));
                        mImpresaTextView.setText(mImpresa);
                        mNickNameTextView.setText(cursor.getString(cursor
                                .getColumnIndex("nick_name")));
                        mNumber400 = cursor.getString(cursor.getColumnIndex("number_400"));
                        if (mNumber400 != null) {
                            mOpenShowIdTextView
                                    .setText(getResources().getString(
                                            R.string.activity_public_platform_contact_info_pix)
                                            + mNumber400);
                        }
                        String isFriend = cursor.getString(cursor.getColumnIndex("is_friend"));
                        userId = cursor.getString(cursor.getColumnIndex("user_id"));
                        phoneNum = cursor.getString(cursor.getColumnIndex("mobile_no"));
                        mNumber400 = cursor.getString(cursor.getColumnIndex("number_400"));

                        if (!TextUtils.isEmpty(userId)) {
                            publicPlatformContact.setmUserID(userId);
                        }
                        publicPlatformContact.setmTelephone(phoneNum);
                        publicPlatformContact.setmNumber400(mNumber400);
                        String portraitPath = cursor.getString(cursor
                                .getColumnIndex("uri"));
                        publicPlatformContact.setPortrait(portraitPath);

                        // If is_friend is null, this call throws. The catch below then drops the
                        // exception, so the views keep whatever the earlier steps set.
                        if (isFriend.equalsIgnoreCase("true")) {
                            publicPlatformContact.setmIsFriend("true");
                            setIsFriendVisible(true);
                        } else {
                            publicPlatformContact.setmIsFriend("false");
                            setIsFriendVisible(false);
                        }
                        // The base portrait URL comes from the account's navigation config with a
                        // fixed request path appended. buildRequestUrl joins that base, the
                        // portrait path and its checksum tag. options1.url is only the base plus
                        // the path.
                        String portraitUrl = ConfigReader.getAccountNavValue(this, Account2.getLoginName(),
                                "portrait-url", null)
                                + "hds/GetPortrait.aspx?";
                        String portraitPath1 = publicPlatformContact.getPortrait();
                        String portraitTag = publicPlatformContact.getmPortrait_crc();
                        String url = PrinofenConfig.buildRequestUrl(portraitUrl, portraitPath1, portraitTag);

                        ImageDisplayOptions options1 = new ImageDisplayOptions();
                        options1.key = mPortraitDir.getAbsolutePath();
                        options1.url = portraitUrl + portraitPath1;
                        options1.path = portraitPath1;
                        options1.tag = portraitTag;
                        options1.animate = true;
                        options1.useCache = true;
                        // Nothing is loaded when no portrait path is stored, so the layout's
                        // default image stays.
                        if (!TextUtils.isEmpty(portraitPath1)) {
                            ImageDisplayer.displayImage(this, url, mPortraitImageView, options1,
                                    R.drawable.public_friend_img_default);
                        }
                    } else {
                        publicPlatformContact.setmIsFriend("false");
                        setIsFriendVisible(false);
                    }
                } catch (Exception e) {
                    // 查询失败时忽略
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (userId != null) {
                Cursor cursor = null;
                try {
                    cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri, null,
                            "user_id = ? ", new String[]{userId}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String isFriend = cursor.getString(cursor.getColumnIndex("is_friend"));
                        mOpenSid = cursor.getString(cursor.getColumnIndex("open_sid"));

                        // verify is read as an int and stored on the contact as its decimal
                        // string, for example 1 becomes "1".
                        int verify = cursor.getInt(cursor.getColumnIndex("verify"));
                        phoneNum = cursor.getString(cursor.getColumnIndex("mobile_no"));
                        mNumber400 = cursor.getString(cursor.getColumnIndex("number_400"));
                        publicPlatformContact.setmTelephone(phoneNum);
                        publicPlatformContact.setmNumber400(mNumber400);
                        userId = cursor.getString(cursor.getColumnIndex("user_id"));
                        if (!TextUtils.isEmpty(userId)) {
                            publicPlatformContact.setmUserID(userId);
                        }
                        String portraitPath = cursor.getString(cursor.getColumnIndex("uri"));
                        publicPlatformContact.setPortrait(portraitPath);
                        publicPlatformContact.setOpenSid(mOpenSid);
                        if (isFriend.equalsIgnoreCase("true")) {
                            publicPlatformContact.setmIsFriend("true");
                            setIsFriendVisible(true);
                        } else {
                            publicPlatformContact.setmIsFriend("false");
                            setIsFriendVisible(false);
                        }
                        publicPlatformContact.setmVerify(String.valueOf(verify));

                    } else {
                        publicPlatformContact.setmIsFriend("false");
                        setIsFriendVisible(false);
                    }

                } catch (Exception e) {
                    // 查询失败时忽略
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // Records a page trace with at most the last 8 characters of the number. For example,
        // "4001234567" (10 characters) is cut with substring(2, 10) to "01234567". Numbers of 8
        // characters or fewer are sent unchanged.
        if (!TextUtils.isEmpty(mNumber400)) {
            BehaviorTally.recordPageTraceWithPage("005",
                    mNumber400.length() > 8 ? mNumber400.substring(mNumber400.length() - 8, mNumber400.length())
                            : mNumber400, "001", 160090015);
        }
        // Read after the lookups so that an open sid filled from the provider is used. A flag of 1
        // draws the position switch on, 2 draws it off, and any other value leaves it as initViews
        // set it.
        isGetPosition = NetworkUtil.getPositionFlag(this, mOpenSid);
        isNeedPositionSet = NetworkUtil.getNeedPositionSetFlag(this, mOpenSid);
        if (isGetPosition == 1) {
            mSwitchPrivadePosition.setChecked(true);
            mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_on);
            mSwitchPrivadePosition.checkedChangeRight();
        } else if (isGetPosition == 2) {
            mSwitchPrivadePosition.setChecked(false);
            mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_off);
            mSwitchPrivadePosition.checkedChangeLeft();
        }

        // Without a network only a toast is shown. No server request is sent and the push-switch
        // listener is never attached in this run, although onResume still reloads the local row.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 获取详细信息
            getContactInfo();
            // 初始化信息 结束
            initContactInfo();
            // The push switch gets its listener only if the notify row is visible at this point,
            // which means setIsFriendVisible(true) ran during the lookups above.
            if (mNotifyMessageRl.getVisibility() == View.VISIBLE) {
                setOpenOrCloseListener();
            }
        }
    }

    /**
     * 设置公众号是否接收消息的开关监听
     */
    private void setOpenOrCloseListener() {

        // Each change of the switch sends one request with the new state and the user id, when one
        // is known. With no network it only shows a toast, and the switch keeps the state the user
        // gave it.
        mSwitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (!NetworkUtil.isNetworkAvailable(PublicPlatformContactInfoActivity.this)) {
                    DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                            R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();

                } else {
                    PrinofenLog.debug("publicplact", "切换调用 ：" + isChecked);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCanceledOnTouchOutside(true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setMessage(R.string.progress_common_hint_waiting);
                    mProgressDialog.show();

                    Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG");
                    if (!TextUtils.isEmpty(userId)) {
                        PrinofenLog.debug("pubdebug", "publicPlatformContact.getmUserID()=" + userId);
                        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID", userId);
                    }
                    intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE", isChecked);
                    sendAction(intent, new ActionCallback() {
                        @Override
                        public void callback(Intent rpIntent) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.cancel();
                            }
                            // On status 200 the switch is drawn from the state in the reply, which
                            // defaults to true if the reply omits it. On any other status an error
                            // is shown and the switch is drawn in the state the user chose.
                            int stateCode = rpIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                            boolean isOpen = rpIntent.getBooleanExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE", true);
                            if (stateCode == 200) {
                                if (isOpen) {
                                    mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
                                    mSwitchNotify.checkedChangeRight();
                                    DialogToasts
                                            .makeToastFromResource(
                                                    PublicPlatformContactInfoActivity.this,
                                                    R.string.activity_public_platform_contact_info_notify_switch_open_success,
                                                    Toast.LENGTH_SHORT).show();

                                } else {
                                    mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
                                    mSwitchNotify.checkedChangeLeft();
                                    DialogToasts.makeToastFromResource(
                                            PublicPlatformContactInfoActivity.this,
                                            R.string.activity_public_platform_contact_info_notify_switch_close_success,
                                            Toast.LENGTH_SHORT).show();

                                }
                            } else { // 监听失败的状况
                                DialogToasts.makeToastFromResource(
                                        PublicPlatformContactInfoActivity.this,
                                        R.string.activity_public_platform_contact_server_error,
                                        Toast.LENGTH_SHORT).show();
                                if (!isChecked) {
                                    mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
                                    mSwitchNotify.checkedChangeLeft();
                                } else {
                                    mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
                                    mSwitchNotify.checkedChangeRight();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Only three views are wired here. The complaint, history and conversation views are wired in
     * initViews, and the title button in initTitle.
     */
    private void setListener() {
        mQrCodeLinearLayout.setOnClickListener(this);
        mAtentionButton.setOnClickListener(this);
        mSendMessageLinearLayout.setOnClickListener(this);
    }

    // 重置用户id,在数据库有用户id的时候。
    private void resetUserId() {
        if (userId == null) {
            Cursor resetCursor = null;
            try {
                resetCursor = getContentResolver().query(ProviderUris.publicPlatformUri,
                        new String[]{"user_id"},
                        "ower_id = ? and open_sid = ? ",
                        new String[]{"" + Account2.getUserId(), mOpenSid}, null);
                // A user_id is taken when at least one row matches this account and open_sid.
                if (resetCursor != null && resetCursor.getCount() > 0) {
                    while (resetCursor.moveToNext()) {
                        String user_id = resetCursor.getString(resetCursor
                                .getColumnIndex("user_id"));
                        if (user_id != null) {
                            userId = user_id;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (resetCursor != null) {
                    resetCursor.close();
                }
            }
        }
    }

    /**
     * Builds the settings button shown in the window title. Its click opens the settings screen
     * for this account with the user id, type and calling screen.
     */
    private void initTitle() {
        LayoutInflater li = LayoutInflater.from(this);

        View view = li.inflate(R.layout.button_more_mark, null);
        mButtonSet = (ImageButton) view.findViewById(R.id.id_more_mark);
        mButtonSet.setBackgroundResource(R.drawable.userinfo_header_set);
        mButtonSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Cursor cursor = null;
                Intent intent = new Intent();
                intent.setClass(PublicPlatformContactInfoActivity.this, PublicFriendSettingsActivity.class);
                // When no user id is known yet, it is looked up by open sid and kept in the field.
                // The type is also filled from the row, but only if no pub_type extra was given.
                if (TextUtils.isEmpty(userId)) {
                    try {
                        cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null,
                                "open_sid = ? ", new String[]{mOpenSid}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                userId = cursor.getString(cursor.getColumnIndex("user_id"));
                                if (TextUtils.isEmpty(pubType)) {
                                    pubType = cursor.getString(cursor.getColumnIndex("opContactType"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 查询失败时忽略
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
                intent.putExtra(INTENT_PUBTYPE, pubType);
                intent.putExtra("from_activity", mFromActivity);
                startActivity(intent);
            }
        });

        requestWindowTitle(true, view);
    }

    /**
     * Looks up every view the other methods touch. It must run before setListener,
     * setIsFriendVisible and the onCreate lookups, all of which use these fields.
     */
    private void initViews() {
        mNotifyMessageRl = (RelativeLayout) findViewById(R.id.linearlayout_public_platform_notify); // 背景布局
        mSwitchNotify = (PrinofenSwitch) findViewById(R.id.switch_public_platform_info_notify); // 开关按钮

        mNickNameTextView = (TextView) findViewById(R.id.textview_nickname);
        mOpenShowIdTextView = (TextView) findViewById(R.id.textview_impresa);
        mImpresaTextView = (TextView) findViewById(R.id.textview_description);
        mPortraitImageView = (CircularImage) findViewById(R.id.imageview_portrait);
        mBusinessTextView = (TextView) findViewById(R.id.textview_public_platform_info_industry);

        mSwitchPrivadePosition = (PrinofenSwitch) findViewById(R.id.switch_provide_location_information);
        mProvidePosition = (LinearLayout) findViewById(R.id.public_platform_provide_location_information);
        // 关闭 公众号提供位置信息开关
        mProvidePosition.setVisibility(View.GONE);
        mSwitchPrivadePosition.setVisibility(View.GONE);

        mSwitchPrivadePosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the switch reports checked, a confirmation dialog asks before sharing is
                // turned on. When it reports unchecked, an off request is sent straight away with
                // no dialog.
                if (mSwitchPrivadePosition.isChecked()) {
                    AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
                            PublicPlatformContactInfoActivity.this);

                    builder.setTitle(R.string.public_dialog_title);
                    builder.setMessage(String.format(getString(R.string.activity_into_public_platform_dialog_title),
                            mNickNameTextView.getText().toString()));
                    builder.setPositiveButton(getText(R.string.activity_into_public_platform_dialog_title_yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setRequestPositionSet(POSTION_SWITCH_ON);
                                }
                            });
                    builder.setNegativeButton(getText(R.string.activity_into_public_platform_dialog_title_no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On refusal, a server request is sent only when
                                    // isNeedPositionSet is 1. Otherwise the switch is only redrawn
                                    // off locally.
                                    isOpen = POSTION_SWITCH_OFF;
                                    if (isNeedPositionSet == 1) {
                                        // 向中心请求用户提供位置信息关闭
                                        setRequestPositionSet(POSTION_SWITCH_OFF);
                                    } else {
                                        mSwitchPrivadePosition.setChecked(false);
                                        mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_off);
                                        mSwitchPrivadePosition.checkedChangeLeft();
                                    }
                                }
                            });

                    builder.show();
                } else {
                    // 关闭开关时，向中心者发送请求，禁止获取位置信息
                    setRequestPositionSet(POSTION_SWITCH_OFF);
                }

            }
        });

        mQrCodeLinearLayout = (LinearLayout) findViewById(R.id.layout_public_platform_qr_code);
        mAtentionButton = (Button) findViewById(R.id.button_public_platform_info_action_attention);
        mToConversationButton = (Button) findViewById(R.id.button_public_platform_info_goto_conversation);
        mToConversationButton.setOnClickListener(this);
        mComplainsButton = (Button) findViewById(R.id.button_complains);
        mComplainsButton.setOnClickListener(this);

        mSendMessageLinearLayout = (LinearLayout) findViewById(R.id.button_public_platform_info_message);
        mUnderGetHistoryMessage_Line = findViewById(R.id.view_under_history_message);
        mComplainBtn = (LinearLayout) findViewById(R.id.button_complain);
        mComplainBtn.setOnClickListener(this);
        mGetHistoryMessage = (LinearLayout) findViewById(R.id.button_public_platform_info_get_history_message);
        mGetHistoryMessage.setOnClickListener(this);
        industryRl = (RelativeLayout) findViewById(R.id.industry_rl);
    }

    /**
     * @param isOpen 为1时向中心发送开启请求，为2时向中心发送关闭请求
     */
    public void setRequestPositionSet(final int isOpen) {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(R.string.progress_common_hint_waiting);
        mProgressDialog.show();
        final Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_IF_AGREE_GET_POSITION");
        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID", userId);
        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPEN", isOpen);
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent rpIntent) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
                int stateCode = rpIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                // The reply's own isOpen drives the redraw. If the reply omits it, the value reads
                // 0, no branch redraws the switch, and 0 is written to the isGetPosition column.
                int isOpen = rpIntent.getIntExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPEN", 0);
                if (stateCode == 200) {
                    DialogToasts.makeToastFromResource(
                            PublicPlatformContactInfoActivity.this,
                            R.string.activity_public_platform_contact_info_position_switch_close_success,
                            Toast.LENGTH_SHORT).show();

                    if (isOpen == 1) {
                        mSwitchPrivadePosition.setChecked(true);
                        mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_on);
                        mSwitchPrivadePosition.checkedChangeRight();
                    } else if (isOpen == 2) {
                        mSwitchPrivadePosition.setChecked(false);
                        mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_off);
                        mSwitchPrivadePosition.checkedChangeLeft();
                    }
                    // On success the choice is stored in the row for this open sid, where onCreate
                    // and initContactInfo read it back.
                    ContentValues values = new ContentValues();
                    values.put("isGetPosition", Integer.valueOf(isOpen));
                    getContentResolver().update(ProviderUris.publicPlatformUri, values,
                            "open_sid = ? ", new String[]{mOpenSid});
                } else {
                    DialogToasts.makeToastFromResource(
                            PublicPlatformContactInfoActivity.this,
                            R.string.activity_public_platform_contact_info_position_switch_close_fail,
                            Toast.LENGTH_SHORT).show();
                    // On failure the switch is drawn opposite to the request. For example, a
                    // failed off request (2) is drawn on, and a failed on request (1) is drawn
                    // off.
                    if (isOpen == 2) {
                        mSwitchPrivadePosition.setChecked(true);
                        mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_on);
                        mSwitchPrivadePosition.checkedChangeRight();
                    } else if (isOpen == 1) {
                        mSwitchPrivadePosition.setChecked(false);
                        mSwitchPrivadePosition.setBackgroundResource(R.drawable.switch_off);
                        mSwitchPrivadePosition.checkedChangeLeft();
                    }
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads the local row each time the screen returns, so changes made on the settings
        // screen are shown. It then registers the receiver for delete broadcasts.
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("PublicPlatformContactInfoActivity-->onResume");
        }
        // 初始化信息 开始
        initContactInfo();

        initBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        // Releases the guide view and the receiver before the superclass tears the activity down.
        // The receiver is unregistered only if onResume created one.
        if (mNoviceGuideView != null) {
            mNoviceGuideView.dismiss();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("PublicPlatformContactInfoActivity-->onDestroy");
        }
    }

    // 初始化信息 开始
    private void initContactInfo() {
        PrinofenLog.debug("publicplact", "切换调用 initContactInfo：");
        if (userId != null) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null,
                        "user_id = ? ", new String[]{userId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        mImpresa = cursor.getString(cursor.getColumnIndex("impresa"));
                        mImpresaTextView.setText(mImpresa);
                        mNickNameTextView.setText(cursor.getString(cursor.getColumnIndex("nick_name")));
                        mOpenSid = cursor.getString(cursor.getColumnIndex("open_sid"));
                        mNumber400 = cursor.getString(cursor.getColumnIndex("number_400"));
                        userId = cursor.getString(cursor.getColumnIndex("user_id"));
                        isGetPosition = cursor.getInt(cursor.getColumnIndex("isGetPosition"));
                        isNeedPositionSet = cursor.getInt(cursor
                                .getColumnIndex("isNeedPositionSet"));
                        isPosition = cursor.getInt(cursor.getColumnIndex("isPosition"));
                        String isFriend = cursor
                                .getString(cursor.getColumnIndex("is_friend"));
                        if (mNumber400 != null) {
                            mOpenShowIdTextView.setText(getResources().getString(
                                    R.string.activity_public_platform_contact_info_pix)
                                    + mNumber400);
                        }
                        phoneNum = cursor.getString(cursor.getColumnIndex("mobile_no"));
                        if (isFriend.equalsIgnoreCase("true")) {
                            setIsFriendVisible(true);
                        } else {
                            setIsFriendVisible(false);
                        }
                        // Pushes count as enabled only when is_receive is exactly "1". A null or
                        // any other value counts as disabled.
                        boolean isOpenNotify = "1".equals(cursor.getString(cursor.getColumnIndex("is_receive")));
                        PrinofenLog.debug("publicplact", "数据查询 ：onResume" + isOpenNotify);
                        // 设置开关的各个boolean值
                        if (isOpenNotify) {
                            mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
                            mSwitchNotify.checkedChangeRight();
                        } else {
                            mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
                            mSwitchNotify.checkedChangeLeft();
                        }
                        // The switch graphic is set before the checked state, so both match the
                        // stored value.
                        mSwitchNotify.setChecked(isOpenNotify);
                        String portraitUrl = ConfigReader.getAccountNavValue(this, Account2.getLoginName(),
                                "portrait-url", null)
                                + "hds/GetPortrait.aspx?";
                        // The portrait path comes from the working contact, while the checksum
                        // comes from this row. The image is loaded only when that path is
                        // non-empty.
                        String portraitPath = publicPlatformContact.getPortrait();
                        String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                        String url = PrinofenConfig.buildRequestUrl(portraitUrl, portraitPath, portraitCrc);
                        ImageDisplayOptions options = new ImageDisplayOptions();
                        options.key = mPortraitDir.getAbsolutePath();
                        options.url = portraitUrl + portraitPath;
                        options.path = portraitPath;
                        options.tag = portraitCrc;
                        options.animate = true;
                        options.useCache = true;
                        if (!TextUtils.isEmpty(portraitPath)) {
                            ImageDisplayer.displayImage(this, url, mPortraitImageView, options,
                                    R.drawable.public_friend_img_default);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            PrinofenLog.debug("publicplact", "切换调用 initContactInfo return：");
        }
    }

    // 根据是否为好友的关系设置是否显示
    private void setIsFriendVisible(boolean isFriend) {
        // Shows the followed layout (conversation, complaint, settings, push switch) or the
        // not-followed layout (follow button). History and industry rows are visible in both.
        if (isFriend) {
            mSendMessageLinearLayout.setVisibility(View.GONE);
            mUnderGetHistoryMessage_Line.setVisibility(View.VISIBLE);
            mAtentionButton.setVisibility(View.GONE);
            mComplainBtn.setVisibility(View.GONE);
            mComplainsButton.setVisibility(View.VISIBLE);
            mButtonSet.setVisibility(View.VISIBLE);

            mGetHistoryMessage.setVisibility(View.VISIBLE);
            industryRl.setVisibility(View.VISIBLE);
            mToConversationButton.setVisibility(View.VISIBLE);
            mNotifyMessageRl.setVisibility(View.VISIBLE); // 显示布局
            mSwitchNotify.setVisibility(View.VISIBLE);
            mSwitchPrivadePosition.setVisibility(View.VISIBLE);
            // The location row appears only when isGetPosition is positive and isPosition is 1.
            // For example, isGetPosition 2 with isPosition 1 shows it, while isGetPosition 0 hides
            // it even though the switch was made visible on the line above.
            if (isGetPosition > 0 && isPosition == 1) {
                mProvidePosition.setVisibility(View.VISIBLE);
                mSwitchPrivadePosition.setVisibility(View.VISIBLE);
            } else {
                mProvidePosition.setVisibility(View.GONE);
                mSwitchPrivadePosition.setVisibility(View.GONE);
            }
        } else {
            mSendMessageLinearLayout.setVisibility(View.GONE);
            mUnderGetHistoryMessage_Line.setVisibility(View.GONE);
            mAtentionButton.setVisibility(View.VISIBLE);
            mComplainBtn.setVisibility(View.GONE);
            mComplainsButton.setVisibility(View.GONE);
            mButtonSet.setVisibility(View.GONE);

            mGetHistoryMessage.setVisibility(View.VISIBLE);
            industryRl.setVisibility(View.VISIBLE);
            mToConversationButton.setVisibility(View.GONE);
            mNotifyMessageRl.setVisibility(View.GONE); // 隐藏布局
            mSwitchNotify.setVisibility(View.GONE);
            mSwitchPrivadePosition.setVisibility(View.GONE);
            mProvidePosition.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for this account's full profile, sending the open sid only when one is
     * known. The cancelable progress dialog is closed in the callback before the reply is handled.
     */
    private void getContactInfo() {
        final Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO");
        if (!TextUtils.isEmpty(mOpenSid))
            intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_GET_PUBLIC_INFO_OPID", mOpenSid);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(R.string.progress_common_hint_waiting);
        mProgressDialog.show();
        ActionCallback callback = new ActionCallback() {
            @Override
            public void callback(Intent rpIntent) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                PublicPlatformContactInfoActivity.this.getPublicFriendsInfoResult(rpIntent);
            }
        };
        sendAction(intent, callback);
    }

    /**
     * On status 200, replaces the working contact with the server's copy, refreshes the views, and
     * updates the existing local row. It never inserts a row, so an account with no local row is
     * shown but not stored. Any other status shows a long error toast and changes nothing.
     */
    private void getPublicFriendsInfoResult(final Intent rpIntent) {
        Cursor cursor = null;
        int stateCode = rpIntent.getIntExtra(
                "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (stateCode == 200) {
            publicPlatformContact = (PublicPlatformContactParser.PublicPlatformContact) rpIntent
                    .getSerializableExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_INFO");

            if (publicPlatformContact != null) {
                // The layout switches to followed only when the screen came from a scan and the
                // server reports the account as followed.
                if (fromFlag && publicPlatformContact.getmIsFriend().equals("true")) {
                    isPosition = publicPlatformContact.getmIsPosition();
                    setIsFriendVisible(true);
                }
                mImpresaTextView.setText(publicPlatformContact.getmImpresa());

                if (1 == publicPlatformContact.getmIsPosition()) {
                    mProvidePosition.setVisibility(View.VISIBLE);
                    mSwitchPrivadePosition.setVisibility(View.VISIBLE);
                } else {
                    mProvidePosition.setVisibility(View.GONE);
                    mSwitchPrivadePosition.setVisibility(View.GONE);
                }

                mNickNameTextView.setText(publicPlatformContact.getNickName());
                if (publicPlatformContact.getmNumber400() != null) {
                    mOpenShowIdTextView.setText(getResources().getString(
                            R.string.activity_public_platform_contact_info_pix)
                            + publicPlatformContact.getmNumber400());
                }

                if (publicPlatformContact.getOpContactMainName() != null) {
                    mBusinessTextView.setText(publicPlatformContact.getOpContactMainName());
                }

                // The sid and user id from the server are used only to fill values that are still
                // null. Values already known from the intent or the row are kept.
                if (mOpenSid == null) {
                    mOpenSid = publicPlatformContact.getOpenSid();
                }
                if (userId == null) {
                    this.userId = publicPlatformContact.getmUserID();
                }

                String portraitUrl = ConfigReader.getAccountNavValue(this, Account2.getLoginName(),
                        "portrait-url", null)
                        + "hds/GetPortrait.aspx?";
                String portraitPath = publicPlatformContact.getPortrait();
                String portraitTag = publicPlatformContact.getmPortrait_crc();
                String url = PrinofenConfig.buildRequestUrl(portraitUrl, portraitPath, portraitTag);
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.key = mPortraitDir.getAbsolutePath();
                options.url = portraitUrl + portraitPath;
                options.path = portraitPath;
                options.tag = portraitTag;
                options.animate = true;
                options.useCache = true;
                if (!TextUtils.isEmpty(portraitPath)) {
                    ImageDisplayer.displayImage(this, url, mPortraitImageView, options,
                            R.drawable.public_friend_img_default);
                }

                try {

                    cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri,
                            null, "open_sid = ? ",
                            new String[]{mOpenSid}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            // Because && binds tighter than ||, impresa is written when the local
                            // value is empty, or when it is non-null and differs from the
                            // server's. nick_name below follows the same rule, using the name from
                            // the intent extra.
                            if (TextUtils.isEmpty(mImpresa) || (mImpresa != null)
                                    && !mImpresa.equals(publicPlatformContact.getmImpresa()))
                                values.put("impresa",
                                        publicPlatformContact.getmImpresa());
                            if (TextUtils.isEmpty(nickName) || (nickName != null)
                                    && !nickName.equals(publicPlatformContact.getNickName()))
                                values.put("nick_name",
                                        publicPlatformContact.getNickName());
                            String storedPortrait = cursor.getString(cursor
                                    .getColumnIndex("portrait_url"));
                            if (TextUtils.isEmpty(storedPortrait)
                                    || (storedPortrait != null)
                                    && !storedPortrait.equals(publicPlatformContact
                                    .getPortrait())) {

                                values.put("portrait_url",
                                        publicPlatformContact.getPortrait());
                                String crcValue = cursor.getString(cursor
                                        .getColumnIndex("portrait_crc"));
                                // When the stored checksum is "0" and the new portrait path does
                                // not contain the default avatar file name, the checksum is set to
                                // "-1". This happens only inside the branch where the portrait
                                // changed.
                                if ("0".equals(crcValue)
                                        && (publicPlatformContact.getPortrait() != null)
                                        && (!publicPlatformContact.getPortrait().contains(
                                        "defalut_avatar.jpg"))) {
                                    values.put("portrait_crc", "-1");
                                }
                            }

                            // Numeric fields equal to 0 and text fields that are null are left
                            // out, so the update never blanks a stored column the server did not
                            // send.
                            if (publicPlatformContact.getOpContactMainType() != 0)
                                values.put("opContactMainType",
                                        Integer.valueOf(publicPlatformContact.getOpContactMainType()));

                            if (publicPlatformContact.getOpContactMainName() != null)
                                values.put("opContactMainName",
                                        publicPlatformContact.getOpContactMainName());
                            if (publicPlatformContact.getVerify() != null)
                                values.put("verify",
                                        publicPlatformContact.getVerify());

                            if (publicPlatformContact.getmNumber400() != null)
                                values.put("number_400",
                                        publicPlatformContact.getmNumber400());

                            if (publicPlatformContact.getmTelephone() != null)
                                values.put("mobile_no",
                                        publicPlatformContact.getmTelephone());

                            if (publicPlatformContact.getmEmail() != null)
                                values.put("email",
                                        publicPlatformContact.getmEmail());

                            if (publicPlatformContact.getmAddress() != null)
                                values.put("address",
                                        publicPlatformContact.getmAddress());

                            if (publicPlatformContact.getmBusiness() != null)
                                values.put("business",
                                        publicPlatformContact.getmBusiness());

                            if (publicPlatformContact.getmUserID() != null)
                                values.put("user_id",
                                        publicPlatformContact.getmUserID());

                            if (publicPlatformContact.getmMenu() != null)
                                values.put("custom_menu",
                                        publicPlatformContact.getmMenu());

                            if (publicPlatformContact.getmIsPosition() != 0)
                                values.put("isPosition",
                                        Integer.valueOf(publicPlatformContact.getmIsPosition()));
                            if (publicPlatformContact.getOpContactType() != 0)
                                values.put("opContactType", Integer.valueOf(publicPlatformContact.getOpContactType()));

                            // 更新
                            getContentResolver().update(ProviderUris.publicPlatformUri, values,
                                    "open_sid = ? ",
                                    new String[]{mOpenSid});
                        }
                    }

                } catch (Exception e) {
                    // 更新失败时忽略
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                    R.string.activity_public_platform_contact_server_error,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies every non-null field of the contact into values, skipping opContactType when it is 0.
     * The portrait path goes into the uri column. The friend flag is not copied, so its one caller
     * adds is_friend and _type itself.
     */
    private void fillContentPublicPlatform(ContentValues values, PublicPlatformContactParser.PublicPlatformContact p) {
        String nickName = p.getNickName();
        if (p.getOpenSid() != null) {
            values.put("open_sid", p.getOpenSid());
        }
        if (nickName != null) {
            values.put("nick_name", nickName);
        }
        if (p.getVerify() != null) {
            values.put("verify", p.getVerify());
        }
        if (p.getDescription() != null) {
            values.put("description", p.getDescription());
        }
        if (p.getmImpresa() != null) {
            values.put("impresa", p.getmImpresa());
        }
        if (p.getmNumber400() != null) {
            values.put("number_400", p.getmNumber400());
        }
        if (p.getmTelephone() != null) {
            values.put("mobile_no", p.getmTelephone());
        }

        if (p.getPortrait() != null) {
            values.put("uri", p.getPortrait());
        }
        if (p.getmPortrait_crc() != null) {
            values.put("portrait_crc", p.getmPortrait_crc());
        }
        if (p.getmUserID() != null) {
            values.put("user_id", p.getmUserID());
        }
        if (p.getOpContactType() != 0) {
            values.put("opContactType", Integer.valueOf(p.getOpContactType()));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Cursor cursor = null;

        // The follow request uses a progress dialog that cannot be cancelled. It stays up until
        // getAddPublicFriendsResult cancels it.
        if (v.getId() == R.id.button_public_platform_info_action_attention) {
            intent.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
            intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID",
                    publicPlatformContact.getOpenSid());
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.progress_follow_waiting));
            mProgressDialog.show();
            ActionCallback callback = new ActionCallback() {

                @Override
                public void callback(Intent rpIntent) {
                    getAddPublicFriendsResult(rpIntent);
                }
            };
            sendAction(intent, callback);
            // 行为分析点
            BehaviorTally.recordTrace(160040230);
        } else if (v.getId() == R.id.layout_public_platform_qr_code) {
            BehaviorTally.recordTrace(160040232);
            // The QR card opens only when the contact has a non-empty open sid. It gets the
            // displayed name, summary and industry text rather than the stored values.
            if (!TextUtils.isEmpty(publicPlatformContact.getOpenSid())) {
                intent.setClass(PublicPlatformContactInfoActivity.this, QRBusinessCardActivity.class);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NUMBER_ID", publicPlatformContact.getmNumber400());
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", publicPlatformContact.getOpenSid());
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME", mNickNameTextView.getText().toString());
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI", publicPlatformContact.getPortrait());
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CRC", publicPlatformContact.getmPortrait_crc());
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 2);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY", mImpresaTextView.getText());
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE", mBusinessTextView.getText());
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", publicPlatformContact.getmUserID());
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY", publicPlatformContact.getVerify());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.button_complains) {
            String mComplainOpenSid = publicPlatformContact.getOpenSid();
            if (!TextUtils.isEmpty(mComplainOpenSid)) {
                intent.setClass(this, PublicPlatformComplainActivity.class);
                intent.putExtra("EXTRA_PUBLIC_PLATFORM_INFORM_CONTACTSID", mComplainOpenSid);
                intent.putExtra("EXTRA_PUBLIC_PLATFORM_INFORM_TYPE", 1);
                intent.putExtra("EXTRA_PUBLIC_PLATFORM_INFORM_DATA", mComplainOpenSid);
                startActivity(intent);
                BehaviorTally.recordTrace(160040263);
            }
        } else if (v.getId() == R.id.button_public_platform_info_get_history_message) {
            BehaviorTally.recordTrace(160040233);
            BehaviorTally.recordTrace(160040255);
            try {
                cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri,
                        new String[]{"user_id"},
                        "open_sid = ? ",
                        new String[]{mOpenSid}, null);
                // The user id is read again from the row. This local variable shadows the field,
                // so the field is not changed. A row with an empty user id or "0" opens nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    String userId = cursor.getString(cursor
                            .getColumnIndex("user_id"));
                    if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
                        intent.setClass(PublicPlatformContactInfoActivity.this,
                                PublicPlatformConversationActivity.class);
                        intent.putExtra("cloud_conversation", true);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);// 增加sid属性
                        intent.putExtra("pub_name", mNickNameTextView.getText()); // 公众号名称
                        if (isFromCloudConversation) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(PublicPlatformContactInfoActivity.this,
                            PublicPlatformConversationActivity.class);
                    intent.putExtra("cloud_conversation", true);
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                            "1234567891");
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);// 增加sid属性
                    intent.putExtra("pub_name", mNickNameTextView.getText()); // 公众号名称
                    if (isFromCloudConversation) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                // 查询失败时忽略
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (v.getId() == R.id.button_public_platform_info_goto_conversation) {
            BehaviorTally.recordTrace(160040234);
            // Opens the conversation with the user id, type, isDirect flag and home URL from the
            // row, using CLEAR_TOP, and then finishes. If no row exists, nothing happens.
            try {
                cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri,
                        new String[]{"user_id",
                                "opContactType", "isDirect",
                                "homUrl"},
                        "open_sid = ? ",
                        new String[]{mOpenSid}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String userID = cursor.getString(cursor
                                .getColumnIndex("user_id"));
                        int pubTypeLocal = cursor.getInt(cursor
                                .getColumnIndex("opContactType"));
                        int isDirect = cursor.getInt(cursor
                                .getColumnIndex("isDirect"));
                        String url = cursor.getString(cursor
                                .getColumnIndex("homUrl"));
                        intent.setClass(PublicPlatformContactInfoActivity.this,
                                PublicPlatformConversationActivity.class);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userID);
                        intent.putExtra("cn.com.prinofen.public_form_activity", mFromActivity);
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);// 增加sid属性
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", nickName); // 公众号名称
                        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubTypeLocal);
                        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT", isDirect);
                        intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                // 查询失败时忽略
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds dialogs for showDialog. The Activity keeps each built dialog, so any state captured
     * here stays fixed until removeDialog is called for that id. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_CANCEL_ATTENTION_NOT_ACCEPT:
                return new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.public_dialog_title)
                        .setMessage(String.format(getString(R.string.activity_public_platform_contact_cancel_attention_tip),
                                mNickNameTextView.getText().toString()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BehaviorTally.recordTrace(160040240);
                                Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
                                intent.putExtra(
                                        "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID",
                                        publicPlatformContact.getOpenSid());
                                String mUserID = userId;
                                // The user id is sent only when it is non-empty and not "0". The
                                // sid is always sent. The progress dialog is shown with whatever
                                // settings were last applied to it.
                                if (!TextUtils.isEmpty(mUserID) && !mUserID.equals("0")) {
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID",
                                            mUserID);
                                }
                                mProgressDialog.show();
                                sendAction(intent, new ActionCallback() {

                                    @Override
                                    public void callback(Intent rpIntent) {
                                        getDeletePublicFriendsResult(rpIntent);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BehaviorTally.recordTrace(160040241);
                                    }
                                }).create();
            case DIALOG_CLEAR_HISTORY_NOT_ACCEPT:
                return new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.dialog_title_alert)
                        .setMessage(getString(R.string.activity_public_platform_contact_clear_history_not_accept))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BehaviorTally.recordTrace(160040237);
                                ContentResolver resolver = getContentResolver();
                                // Rich-text rows are deleted first, because their filter selects
                                // conversation ids from message rows with this target. Deleting
                                // the messages first would leave those rows unmatched.
                                resolver.delete(ProviderUris.richTextMessageUri,
                                        "conversation_id in (select _id from message where target = ?) ",
                                        new String[]{userId});
                                resolver.delete(ProviderUris.messageUri, "target = ? ",
                                        new String[]{userId});
                                resolver.delete(ProviderUris.recentConversationUri,
                                        "target = ?", new String[]{userId});
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BehaviorTally.recordTrace(160040238);
                            }
                        }).create();
            case DIALOG_TEL_LIST: {
                itemNameList = getResources().getStringArray(R.array.call_telephone);
                return new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.call_telephone)
                        .setItems(itemNameList, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] temp = itemNameList;
                                // Item 0 does nothing. Items 1 and 2 dial phoneNum behind a fixed
                                // digit prefix, and item 3 opens the edit dialog.
                                switch (which) {
                                    case 1:
                                        makeACall(PublicPlatformContactInfoActivity.this,
                                                "17951" + phoneNum);
                                        break;
                                    case 2:
                                        makeACall(PublicPlatformContactInfoActivity.this,
                                                "12593" + phoneNum);
                                        break;
                                    case 3:
                                        showDialog(DIALOG_TEL_EDIT);
                                        break;
                                }

                            }
                        }).create();
            }
            // The edit dialog starts with phoneNum and the caret at its end. Both buttons call
            // removeDialog, so the next open rebuilds it with the current number.
            case DIALOG_TEL_EDIT: {
                LayoutInflater li = LayoutInflater.from(this);
                View dialogView = li.inflate(R.layout.alertdialog_edit_text, null);

                if (mParams == null) {
                    mParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                dialogView.setLayoutParams(mParams);
                final EditText number = (EditText) dialogView.findViewById(R.id.edittext_username_edit);
                number.setText(phoneNum);
                number.setSelection(phoneNum.length());
                ((TextView) dialogView.findViewById(R.id.username_view)).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.password_view)).setVisibility(View.GONE);
                ((EditText) dialogView.findViewById(R.id.edittext_impresa_edit)).setVisibility(View.GONE);
                return new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.ip_call_item_edit)
                        .setView(dialogView)
                        .setPositiveButton(R.string.button_ok_call, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String phone = number.getText().toString().trim();
                                // The input is trimmed first, so an entry of only spaces is
                                // rejected with a toast instead of being dialled.
                                if ("".equals(phone)) {
                                    DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                                            R.string.phone_call_error_input_number,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    makeACall(PublicPlatformContactInfoActivity.this, phone);
                                }
                                removeDialog(DIALOG_TEL_EDIT);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(DIALOG_TEL_EDIT);
                    }
                }).create();
            }
        }
        return null;
    }

    /**
     * Does nothing for a null context. An empty or null number shows a toast without dialling, and
     * a toast is also shown when NetworkUtil.callNumber returns false.
     */
    public static final void makeACall(Context context, String tel) {
        if (context != null) {
            if (tel == null || tel.length() == 0) {
                DialogToasts.makeToastFromResource(context,
                        R.string.phonenumber_cannot_null,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!NetworkUtil.callNumber(context, tel)) {
                DialogToasts.makeToastFromResource(context, R.string.cannot_connect,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back ends the screen and records the trace.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event is still passed to the superclass after finish, so its default
            // handling also runs.
            this.setResult(RESULT_OK);
            // 行为分析点：击系统返回键返回
            BehaviorTally.recordTrace(160040231);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On status 200 the account is marked as followed locally, the caller's list is told by
     * broadcast, and the conversation opens in place of this screen. Codes 301, 311, 343 and 346
     * show a specific toast and keep the screen open. Any other code shows a network or server
     * toast and finishes.
     */
    private void getAddPublicFriendsResult(final Intent rpIntent) {
        Cursor cursor = null;
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        int stateCode = rpIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (stateCode == 200) {
            // 插入数据
            try {
                cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri, null,
                        "open_sid = ? ", new String[]{mOpenSid}, null);
                // An existing row for this sid only gets is_friend and _type updated. Otherwise a
                // new row is inserted from the working contact, with the same two values added.
                if (cursor != null && cursor.moveToFirst()) {
                    // 更新
                    ContentValues values = new ContentValues();
                    values.put("_type", Integer.valueOf(1));
                    values.put("is_friend", "true");
                    getContentResolver().update(ProviderUris.publicPlatformUri, values,
                            "open_sid = ? ", new String[]{mOpenSid});

                } else { // 新增
                    ContentValues values = new ContentValues();
                    fillContentPublicPlatform(values, publicPlatformContact);
                    values.put("is_friend", "true");
                    values.put("_type", Integer.valueOf(1));
                    getContentResolver().insert(ProviderUris.publicPlatformUri, values);
                }
                // Observers of the public-platform table are notified after either the update or
                // the insert.
                getContentResolver().notifyChange(ProviderUris.publicPlatformUri, null);

            } catch (Exception e) {
                // 写入失败时忽略
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // The broadcast carries the sid, the status "1", and the caller's list position with a
            // "true" result, so the calling list can mark that item as followed.
            Intent intentA = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST");
            intentA.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_HAVE_ATTENTION_PUBLIC_OPENID", mOpenSid);
            intentA.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_UPDATE_ITEM_STATUS", "1");
            rpIntent.putExtra("cn.com.prinofen.public_form_activity", mFromActivity);
            intentA.putExtra("PulicPlatformActivityPositionForAttention", mPosition);
            intentA.putExtra("PulicPlatformActivityPositionForAttentionResult", "true");
            PrinofenLog.info("PublicPlatformBroadcast", "发送广播");
            sendBroadcast(intentA);
            // Looked up again after the write, so a user id saved with the new row can fill a
            // field that is still null.
            resetUserId();
            BehaviorTally.recordTrace(160040234);
            // The first cursor was closed in the finally block above. Clearing the reference
            // before reuse means the second finally block only touches the new cursor.
            cursor = null;
            try {
                cursor = this.getContentResolver().query(ProviderUris.publicPlatformUri, new String[]{"user_id"},
                        "open_sid = ? ", new String[]{mOpenSid}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    // The reply intent itself becomes the launch intent for the conversation, so
                    // any extras the reply carried are kept alongside the ones added here.
                    rpIntent.setClass(PublicPlatformContactInfoActivity.this, PublicPlatformConversationActivity.class);
                    rpIntent.putExtra("cn.com.prinofen.public_form_activity", mFromActivity);
                    rpIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
                    rpIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);// 增加sid属性
                    rpIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", nickName); // 公众号名称
                    rpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(rpIntent);
                    finish();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        } else {
            if (stateCode == 301) {// 已经是好友
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.activity_public_platform_contact_is_friends, Toast.LENGTH_SHORT)
                        .show();
            } else if (stateCode == 311) {// 非好友
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.activity_public_platform_contact_no_friends, Toast.LENGTH_SHORT)
                        .show();
            } else if (stateCode == 343) {// 关注的公众号过多
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.activity_public_platform_contact_so_more, Toast.LENGTH_SHORT)
                        .show();
            } else if (stateCode == 346) { // 邀请信息条数过多
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.activity_public_platform_contact_info_more, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                            R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                            R.string.activity_public_platform_contact_server_error,
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }
    }

    /**
     * Both outcomes finish the screen. Status 200 shows the success toast and sets RESULT_OK. Any
     * other status shows a network or server error toast first.
     */
    private void getDeletePublicFriendsResult(final Intent rpIntent) {
        if (mProgressDialog.isShowing())
            mProgressDialog.cancel();
        int stateCode = rpIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (stateCode == 200) {
            DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                    R.string.activity_public_platform_contact_info_cancel_attention_success,
                    Toast.LENGTH_LONG).show();
            this.setResult(RESULT_OK);
            finish();
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
                        .show();
            } else {
                DialogToasts.makeToastFromResource(PublicPlatformContactInfoActivity.this,
                        R.string.activity_public_platform_contact_server_error,
                        Toast.LENGTH_SHORT).show();
            }
            finish();

        }
    }

    /**
     * The filter and the receiver are created once and then reused. Registration goes through
     * AppReceivers on every resume, and onDestroy unregisters the receiver.
     */
    private void initBroadcastReceiver() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        mIntentFilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
        if (mReceiver == null)
            mReceiver = new PublicPlatformReceiver();

        AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    /**
     * Closes this screen when any delete broadcast reports status 200. The open sid in the
     * broadcast is not checked, so deleting any account closes it.
     */
    private class PublicPlatformReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int stateCode;
            if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND".equals(action)) {
                stateCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                if (stateCode == 200) {
                    PublicPlatformContactInfoActivity.this.finish();
                }
            }
        }
    }
}
