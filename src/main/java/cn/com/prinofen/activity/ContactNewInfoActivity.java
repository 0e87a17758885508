/*
 * Shows one contact's profile and picks a layout for it from mContactInfoType: 1 friend, 2
 * stranger, 3 blacklisted, 4 invite (not registered) or 5 closed service. onCreate reads the
 * intent extras into shared string fields, registers one broadcast receiver and asks for online
 * status. Each onResume reloads the contact row through ContactInfoUtil, falls back to the address
 * book, and may ask the server for a fresh profile through sendAction. Server replies come back as
 * broadcasts in showHint, which can switch the layout again, so the show*View methods may run many
 * times and overwrite the same fields (mUserId, mSid, mMobile, mCarrier, mNickName, mCrc, mUri).
 * The action buttons, company list and click handlers all read those fields as they stand at that
 * moment.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.CompanyInfoAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ContactInfoUtil;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.DensityUtil;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.VoipCallDialogs;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.util.VoipCheckHelper;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every click on the screen goes to onClick, which switches on the view id. Views inflated later
 * by the init*Views methods register this same listener, so ids shared by the four bottom layouts
 * land in one case.
 */
public class ContactNewInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mCompanyInfoLayout is hidden whenever initCompanyInfo finds no enterprise rows or fails.
     * mDyamicImageBody receives the picture thumbnails that mContactHandler adds one by one.
     */
    private LinearLayout mCompanyInfoLayout, mDyamicImageBody;

    private ListView companyInfoListView;

    /**
     * Fields that start with mFriend, mInvite, mBlack or mStranger live in the bottom layout that
     * the matching init*Views inflates. They stay null until that layout type has been shown once.
     * mButtonRightMenu is inflated in initViews and passed to requestWindowTitle.
     */
    private View mHeaderBackgroundLayout, mSendMessage, mPrinofenCall, mButtonRightMenu, mCailingLayout, mMultiPersonPhone,
            mNickNameLayout, mFriendInfoLayout, mFriendMobileNumberLayout, mInviteInfoLayout,
            mBlackInfoLayout, mBlackMobileNumberLayout, mStrangerInfoLayout, mStrangerMobileNumberLayout,
            mFriendPersonalDyamicLayout;

    /**
     * itemMiddle_middle and itemMiddle_bottom are the two alternative action rows.
     * initPrinofenCallSwitch and showCloseView show one and hide the other, depending on
     * prinofenCallConfigValue.
     */
    private LinearLayout mBottomView, itemMiddle_middle, itemMiddle_bottom;

    /**
     * The label of mAddcontactBtn decides what a click on it does in onClick, so the show*View
     * methods that set this text also pick its action.
     */
    private Button mAddcontactBtn, mFriendRequsetMobile;

    private TextView mStrangerNoMobileTv, mStrangerTv, mLevelTv, mNickNameTv, mLableTv, mMultPersonPhoneTv,
            mPrinofenCallTv, mSendMessageTv, mImpresaTv, mPrinofenServiceClosed, mCailingSongName, mFriendSystemContactNameTv,
            mFriendMobileNumberTv, mFriendNoMobileTv, mFriendRegionTv, mInviteSystemContactNameTv,
            mInviteMobileNumberTv, mBlackPrinofenNumberTv, mBlackNoMobileTv, mBlackSystemContactNameTv,
            mBlackMobileNumberTv, mBlackRegionTv, mStrangerPrinofenNumberTv, mStrangerSystemContactNameTv,
            mStrangerMobileNumberTv, mStrangerRegionTv;

    private ImageView mSexImg, mMultPersonPhoneImg, mPrinofenCallImg, mSendMessageImg, mFriendMsgImg, mFriendCallImg,
            mInviteMsgImg, mInviteCallImg, mBlackMsgImg, mBlackCallImg, mStrangerMsgImg, mStrangerCallImg,
            iv_conversation_dg;

    private CircularImage mPortraitImg;

    private ImageView mVipImg, mOnlineStatusImg, mSpecialAttention;

    private TextView mFriendPrinofenNumberTv;

    /**
     * These fields start from the intent and are then overwritten by contact rows, address-book
     * rows and server broadcasts, so their value depends on which of these ran last. mUserId and
     * mSid treat "0" like empty as "absent". bottomText keeps the label read at the last
     * add/invite/remove click.
     */
    private String mUserId, mSid, mNickName = "", mLocalName, mCarrier, mSystemContactName, mMobile, mCrc, mUri,
            bottomText;

    /**
     * Ends up holding the mobile_no of the last enterprise row read. It is copied into mMobile
     * only while mMobile is still empty.
     */
    private String companyMobile;

    /**
     * -1 means the intent carried no sub_prinofen value. 1 means a registered user.
     */
    private int subPrinofen = -1;

    /**
     * mContactStatus comes from the contact_status column or from the contact type extra of a
     * broadcast, and is -1 until one arrives. onlineFlag is 1 for online, 2 for offline and -1 for
     * unknown. mServiceStatus is the basic service status from the last profile broadcast, and 0
     * sends non-blacklisted contacts to the invite layout.
     */
    private int mContactInfoType, mContactStatus = -1, onlineFlag = -1, mServiceStatus;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Both close this
     * screen when the other activity returns RESULT_OK with data.
     */
    private final int CODE_ADD_FRIEND = 0, CODE_CONTACT_SETTING = 1;

    /**
     * True when isSystemContact found the contact in the address book. showStrangeView then keeps
     * the address-book mobile instead of the one in FriendInfo.
     */
    private boolean systemFlag;

    public static final String INTENTACTIVITY = "source";// 表明联系人详情是从哪里跳转过来的

    /**
     * Besides the cursor handling noted in initContactInfoType, getFriendPublicPart reads
     * last_online_status, services and attention from this cursor's first row.
     */
    private Cursor mCursor;

    private BroadcastReceiver mReceiver;

    /**
     * Holder of the phone row of the last friend, closed, stranger or blacklist layout. The
     * settings-menu click reads its mobileNumberTv text. showInviteView does not replace it.
     */
    private MobileViewHolder vh;

    /**
     * Shared indeterminate dialog. It is shown before invite and blacklist-removal requests and
     * dismissed by their callback or result broadcast.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * Created lazily on the main thread by registerCursorObserver. Both the ContentObserver and
     * the requery post use it.
     */
    private Handler mHandler;

    public static final String MOBILE_NUMBER = "mobileNum";

    /**
     * Created once in initPersonlDymic on the main thread. It receives the thumbnail messages that
     * ContactChannelRunnable sends from a worker thread.
     */
    private Handler mContactHandler;

    /**
     * Bottom-bar copies of the add/invite/remove, multi-party call and message actions. They are
     * recoloured together with their header versions in the show* methods.
     */
    private ImageView imageveie_send_message_add_contact_bottom, imageview_multi_person_phone_bottom,
            imageview_send_message_bottom;

    private RelativeLayout relativelayout_send_message_add_contact_bottom,
            relativelayout_send_message_multi_person_phone_bottom, relativelayout_send_message_bottom;

    private TextView textview_send_message_add_contact_bottom, textview_multi_person_phone_bottom,
            textview_send_message_bottom;

    final private String fTag = "ContactNewInfoActivity";

    /**
     * Read once in onCreate from the global store with "1" as default. Only the exact value "0"
     * counts as off, and every other value keeps the middle action row.
     */
    private String prinofenCallConfigValue = "1";// 1的时候开关开启，0的时候开关关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("ContactNewInfoActivity-->onCreate");
        }
        setContentView(R.layout.activity_contact_new_info);
        setTitle(R.string.contact_info_title);
        // Must be read before initViews, because initViews ends with initPrinofenCallDialog, which
        // checks this value.
        prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
        // initViews binds the shared views first, because getIntentData and the later steps write
        // into them or depend on them being non-null.
        initViews();
        getIntentData();
        // The receiver is registered before getContactSatatus sends its request, so the
        // online-status reply broadcast is caught. getContactSatatus also needs the mUserId that
        // getIntentData has just read.
        initReceiver();
        getContactSatatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrinofenLog.debug(fTag, "onResume");
        // Runs on every resume, so coming back from the settings or add-contact screens reloads
        // the contact type, company list and header background.
        initData();
        if (DebugLog.enabled) {
            DebugLog.log("ContactNewInfoActivity-->onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The contact cursor is closed while paused. The next onResume gets a new one through
        // initData and initContactInfoType.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets onDestroy finish anyway.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (DebugLog.enabled) {
            DebugLog.log("ContactNewInfoActivity-->onDestroy");
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        BehaviorTally.recordTrace(160040009);
        BehaviorTally.recordTrace(160040052);
        BehaviorTally.recordTrace(160070004);
    }

    private void getIntentData() {
        // Each extra may be missing and then leaves its field null. The fields are filled in from
        // one another further down.
        mUserId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        mMobile = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
        mSid = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
        mNickName = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
        mCrc = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT");
        mUri = getIntent().getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
        // -1 is the default when the extra is absent. The sid check below can still raise it to 1.
        subPrinofen = getIntent().getIntExtra("sub_prinofen", -1);
        // Any sid other than empty or "0" forces subPrinofen to 1, overriding the extra. A sid of
        // "0" counts the same as no sid.
        if (!TextUtils.isEmpty(mSid) && !"0".equals(mSid)) {
            subPrinofen = 1;
        }

        PrinofenLog.debug(fTag, "mMobile=" + mMobile + ", mNickName" + mNickName + ", sid: " + mSid + ", mUserId: " + mUserId);

        // Missing identifiers are built from one another. A mobile takes priority over a sid when
        // building mUri, and a sid is derived back from mUri only when none came in. With only a
        // mobile in the intent, mUri comes from mobileToUri and mSid from uriToSid of that same
        // uri.
        if (TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(mMobile)) {
            mUri = NetworkUtil.mobileToUri(mMobile);
        }

        if (TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(mSid)) {
            mUri = NetworkUtil.sidToUri(mSid);
        }
        if (TextUtils.isEmpty(mSid) && !TextUtils.isEmpty(mUri)) {
            mSid = NetworkUtil.uriToSid(mUri);
        }
        PrinofenLog.debug(fTag, "mUri=" + mUri);
    }

    private void initData() {
        // The key ends with the signed-in account's user id, so each account on the device keeps
        // its own flag.
        isOpenContact = PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED"
                + Account2.getUserId(), "0");
        // initContactInfoType sets mContactInfoType and the layout. The two calls after it read
        // visibility or type that the callback may already have changed.
        initContactInfoType();
        initCompanyInfo();
        // Queries the blacklist table when mContactInfoType is 3 and the contact table otherwise,
        // so it sees whatever type is set at this moment.
        initContactBackground();
    }

    private void initPrinofenCallSwitch(int contactInfoType) {
        // "0" switches Prinofen calling off and moves the actions into the bottom bar. Every other
        // value keeps the middle row. Types: 1 friend, 2 stranger, 3 blacklist, 4 invite.
        if (prinofenCallConfigValue.equals("0")) {// 0的时候为关闭开关

            // With the switch off, the header button is always hidden and the bottom-bar entry
            // takes its place. That entry's label and icon are chosen per type, and a friend gets
            // none.
            mAddcontactBtn.setVisibility(View.GONE);
            if (contactInfoType == 1) {
                itemMiddle_bottom.setVisibility(View.VISIBLE);
                itemMiddle_middle.setVisibility(View.GONE);
                mFriendCallImg.setVisibility(View.GONE);
                relativelayout_send_message_add_contact_bottom.setVisibility(View.GONE);
            } else if (contactInfoType == 2) {
                itemMiddle_bottom.setVisibility(View.VISIBLE);
                itemMiddle_middle.setVisibility(View.GONE);
                relativelayout_send_message_add_contact_bottom.setVisibility(View.VISIBLE);
                textview_send_message_add_contact_bottom.setText(getString(R.string.contact_info_add_contact));
                imageveie_send_message_add_contact_bottom.setImageResource(R.drawable.jiahaoyou);
            } else if (contactInfoType == 4) {

                itemMiddle_bottom.setVisibility(View.VISIBLE);
                itemMiddle_middle.setVisibility(View.GONE);
                // The mobile must be exactly 11 digits, a 1 followed by a digit from 3 to 8 and
                // nine more. It must also not be the one fixed number that is excluded. For
                // example "13912345678" passes, while "+8613912345678" fails because no prefix is
                // stripped here, so the invite entry is hidden.
                if (!TextUtils.isEmpty(mMobile) && RegexUtil.matches("^[1][3-8]\\d{9}$", mMobile)
                        && !"13800138000".equals(mMobile)) {
                    relativelayout_send_message_add_contact_bottom.setVisibility(View.VISIBLE);
                    textview_send_message_add_contact_bottom.setText(getString(R.string.contact_info_invite_contact));
                    imageveie_send_message_add_contact_bottom.setImageResource(R.drawable.yaoqingkaitong);
                } else {
                    relativelayout_send_message_add_contact_bottom.setVisibility(View.GONE);
                }

            } else if (contactInfoType == 3) {
                itemMiddle_bottom.setVisibility(View.VISIBLE);
                itemMiddle_middle.setVisibility(View.GONE);
                relativelayout_send_message_add_contact_bottom.setVisibility(View.VISIBLE);
                textview_send_message_add_contact_bottom.setText(getString(R.string.contact_info_from_blacklist));
                imageveie_send_message_add_contact_bottom.setImageResource(R.drawable.yichuheimingdan);
            }
        } else {// 1的时候为开启开关
            // With the switch on, mAddcontactBtn stays as the calling show*View set it.
            // mFriendCallImg is null-checked because it exists only after initFriendViews, and
            // this branch runs for every type.
            itemMiddle_bottom.setVisibility(View.GONE);
            itemMiddle_middle.setVisibility(View.VISIBLE);
            if (mFriendCallImg != null) {
                mFriendCallImg.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 初始化公司组织信息
     */
    private void initCompanyInfo() {
        // Lists the organisations the contact belongs to. Enterprise rows are found by mobile, or
        // else by user id, and always limited to the signed-in account's rows.
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<String>();
        OrgDeptCache.getInstance();
        try {

            // Every query below is limited to rows owned by the signed-in account through this
            // ower_id condition.
            String where = "ower_id = " + Account2.getUserId();
            // A known mobile is used first. Otherwise the user id is used unless it is "0". With
            // neither, cursor stays null and the company section is hidden.
            if (mMobile != null && !TextUtils.isEmpty(mMobile)) {
                cursor = getContentResolver().query(ProviderUris.enterpriseContactUri,
                        new String[] {"enterprise_id", "mobile_no"},
                        "mobile_no= ? and " + where, new String[] {mMobile}, null);
            } else if (!"0".equals(mUserId)) {
                cursor = getContentResolver().query(
                        ProviderUris.enterpriseContactUri,
                        new String[] {"enterprise_id", "mobile_no"},
                        "user_id= ? and " + where, new String[] {mUserId}, null);
            }

            if (cursor != null) {
                // Collects the distinct enterprise ids. For example rows (E1, m), (E2, m), (E1, m)
                // give the list [E1, E2]. mMobile is filled from the first row that has a mobile
                // only when it was empty, so a contact opened by user id gains a number here.
                while (cursor.moveToNext()) {
                    String id = cursor
                            .getString(cursor.getColumnIndex("enterprise_id"));
                    companyMobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

                    if (mMobile == null || TextUtils.isEmpty(mMobile)) {
                        mMobile = companyMobile;
                    }
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }

                // 生成更多资料的高度，列表布局中会用到
                if (itemMiddle_bottom.getVisibility() == View.VISIBLE) {
                    // When the bottom action bar is showing, the list gets a bottom margin equal
                    // to its height so the last rows stay above the bar. This reads the visibility
                    // set by initPrinofenCallSwitch, so it depends on initContactInfoType having run
                    // first in initData.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = getMiddleBottomheight();
                    companyInfoListView.setLayoutParams(params);

                }

                // The adapter gets organisation names for the ids, then address infos and
                // departments, both looked up by the possibly just-filled mMobile. Note that the
                // constructor takes addresses before departments.
                if (list.size() > 0) {
                    ArrayList<String> arrayList = DeptHelper.getOrgNames(this, list);
                    ArrayList<DeptInfo> arrayList2 = (ArrayList<DeptInfo>) EnterpriseUtil.getDeptsByMobile(this, mMobile);
                    ArrayList<AddressInfo> arrayList3 = (ArrayList<AddressInfo>) EnterpriseUtil.getAddressInfos(this, null,
                            mMobile);

                    CompanyInfoAdapter adapter = new CompanyInfoAdapter(this, arrayList, arrayList3, arrayList2);
                    companyInfoListView.setAdapter(adapter);

                } else {
                    mCompanyInfoLayout.setVisibility(View.GONE);
                }
            } else {
                mCompanyInfoLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            mCompanyInfoLayout.setVisibility(View.GONE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    private void initContactInfoType() {
        // ContactInfoUtil decides the type and hands back the contact cursor. Everything in this
        // callback sets mContactInfoType before it calls a show*View method, because those methods
        // read it.
        ContactInfoUtil.getInstance().getInfoType(getApplicationContext(), mUserId, mSid,
                new ContactInfoUtil.InfoTypeCallback() {

            @Override
            public void onInfoTypeBack(int type, Cursor cursor) {
                // This cursor is kept open after the callback for getFriendPublicPart and the
                // content observer. It is closed in onPause and onDestroy, and a previous one still
                // open is closed here when a new one replaces it.
                if (mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = cursor;
                mContactInfoType = type;
                // When a row exists, its values replace the fields. Friends and strangers ask the
                // server only when the level is not loaded (-1, which includes a stored 0).
                // Blacklisted and closed contacts always ask. Any other type shows nothing here
                // but still gets a cursor observer.
                if (mCursor != null && mCursor.moveToFirst()) {
                    PrinofenLog.debug(fTag, "type=" + type);
                    FriendInfo friendInfo = getDataFromCursor(mCursor);

                    PrinofenLog.debug(fTag, "friendInfo.getMobileNo() = " + friendInfo.getMobileNo());

                    switch (type) {
                    case 1:
                        showFriendView(friendInfo);
                        if (friendInfo.getScoreLevel() == -1) {
                            getContactInfo(mUserId, 0);
                        }
                        break;
                    case 2:

                        showStrangeView(friendInfo);
                        if (friendInfo.getScoreLevel() == -1) {
                            getContactInfo(mUserId, 0);
                        }
                        break;
                    case 3:
                        showBlackView(friendInfo);
                        getContactInfo(mUserId, 0);
                        break;

                    case 5:
                        showCloseView(friendInfo);
                        getContactInfo(mUserId, 0);
                        break;

                    default:
                        break;
                    }
                    // Runs each time the callback has a row, so every new cursor gets its own
                    // observer.
                    registerCursorObserver();
                } else {
                    // No stored row: the contact is classified from the address book or the
                    // intent, as a stranger when it has a sid or user id and otherwise as an
                    // invite.
                    systemFlag = isSystemContact();
                    // isSystemContact may overwrite mMobile, mSid, mCarrier and subPrinofen from the
                    // address book, so the checks below see those values rather than the intent
                    // values.
                    if (systemFlag) {
                        // 联系人为移动手机
                        if (subPrinofen == 1 || (!TextUtils.isEmpty(mSid) && !mSid.equals("0"))) {
                            // 联系人成为飞信用户
                            mContactInfoType = 2;
                            showStrangeView(new FriendInfo());
                        } else {
                            mContactInfoType = 4;
                            showInviteView();
                        }
                        // Only a non-null mobile without the "+86" prefix triggers a server
                        // request here. For a null mobile or one starting with "+86", only the
                        // local data is shown.
                        if (mMobile != null && !mMobile.startsWith("+86")) {
                            getContactInfo(mUserId, 0);
                        }
                    } else {
                        // Outside the address book the test uses mUserId instead of mSid, and the
                        // server is always asked.
                        if (1 == subPrinofen || (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0"))) {// 联系人成为飞信用户
                            mContactInfoType = 2;
                            showStrangeView(new FriendInfo());
                        } else {
                            mContactInfoType = 4;
                            showInviteView();
                        }
                        getContactInfo(mUserId, 0);
                    }
                }
            }
        });

    }

    /**
     * Copies the row into a new FriendInfo and into the activity fields mUserId, mSid, mCrc, mUri,
     * mNickName, mCarrier and mLocalName. Reading a row therefore also replaces the identity used
     * by later clicks. Integer.valueOf(mUserId) throws if the user_id column is null or not
     * numeric.
     */
    private FriendInfo getDataFromCursor(Cursor cursor) {
        FriendInfo info = new FriendInfo();
        mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
        mSid = cursor.getString(cursor.getColumnIndex("sid"));
        mCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
        mUri = cursor.getString(cursor.getColumnIndex("uri"));
        mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        mCarrier = cursor.getString(cursor.getColumnIndex("carrier"));
        mLocalName = cursor.getString(cursor.getColumnIndex("local_name"));
        String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
        String gender = cursor.getString(cursor.getColumnIndex("gender"));
        int contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
        String region = cursor.getString(cursor.getColumnIndex("region"));
        String impresa = NameFormatter.format(cursor.getString(cursor
                .getColumnIndex("impresa")));
        int scoreLevel = cursor.getInt(cursor.getColumnIndex("score_level"));

        info.setUserId(Integer.valueOf(mUserId));
        info.setSid(mSid);
        info.setCrc(mCrc);
        info.setUri(mUri);
        info.setNickName(mNickName);
        info.setName(mLocalName);
        info.setCarrier(mCarrier);
        info.setMobileNo(mobileNo);
        info.setRegion(region);
        info.setGender(gender);
        info.setContactStatus(contactStatus);
        info.setImpresa(impresa);
        // A stored score level of 0 is mapped to -1, which callers treat as "not loaded" and
        // answer with a server request. So the "飞信新人" branch in setPrinofenLevel is only reached
        // through a broadcast that carries 0.
        if (scoreLevel == 0) {
            info.setScoreLevel(-1);
        } else {
            info.setScoreLevel(scoreLevel);
        }

        PrinofenLog.debug(fTag, "cursor: " + info.toString());
        return info;
    }

    private String songName, ringtoneId, singerName;

    /**
     * Looks the contact up in the address book by mobile, or else by a user id other than "0".
     * With neither, it goes by the IntentActivity extra. Coming from SystemContactActivity counts
     * as an address-book contact, and without a usable sid it already shows the invite layout.
     */
    private boolean isSystemContact() {
        boolean sysFlag = false;
        PrinofenLog.debug(fTag, "userId" + mUserId);
        String intentActivity = getIntent().getStringExtra("IntentActivity");

        if (!TextUtils.isEmpty(mMobile)) {
            sysFlag = getSystemContactDataBySelect("phone=?", mMobile);
        } else if (mUserId != null && !mUserId.equals("0")) {
            sysFlag = getSystemContactDataBySelect("user_id=?", mUserId);
        } else {// 联系人来自于手机通讯录
            if ("SystemContactActivity".equals(intentActivity)) {
                sysFlag = true;
                if (TextUtils.isEmpty(mSid) || mSid.equals("0")) {
                    mContactInfoType = 4;
                    showInviteView();
                }
            }
        }
        return sysFlag;
    }

    private boolean getSystemContactDataBySelect(String selection, String selectionArgs) {
        Cursor cursor = null;
        boolean sysFlag;
        // An empty argument returns false without querying. A match copies phone, carrier, sid,
        // name and sub_prinofen from the first row into the fields.
        if (TextUtils.isEmpty(selectionArgs)) {
            sysFlag = false;
        } else {
            sysFlag = false;
            try {
                // A null projection fetches every column, and only the first matching row is read.
                // An exception after the row was found leaves sysFlag true with only the fields
                // copied up to that point.
                cursor = getContentResolver().query(ProviderUris.systemContactUri, null, selection,
                        new String[] {selectionArgs}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    sysFlag = true;
                    mMobile = cursor.getString(cursor.getColumnIndex("phone"));
                    mCarrier = cursor.getString(cursor.getColumnIndex("carrier"));
                    mSid = cursor.getString(cursor.getColumnIndex("sid"));
                    mSystemContactName = cursor.getString(cursor.getColumnIndex("name"));
                    subPrinofen = cursor.getInt(cursor.getColumnIndex("sub_prinofen"));
                    sysFlag = true;
                } else {
                    sysFlag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            PrinofenLog.debug(fTag, "sysFlag" + sysFlag);
        }
        return sysFlag;
    }

    /**
     * Asks the logic layer for the contact's server profile, which comes back as the
     * ACTION_GET_CONTACTINFO broadcast handled in showHint. Nothing is sent while offline, so the
     * screen keeps its local data. Every caller here passes 0 as the version.
     */
    private void getContactInfo(String userId, int mUserInfoVerson) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
            if (!TextUtils.isEmpty(userId)) {
                // Integer.parseInt throws for a non-numeric userId. An empty one only leaves the
                // extra out, and the uri extra can then still identify the contact.
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", Integer.parseInt(userId));
            }
            if (!TextUtils.isEmpty(mUri)) {
                intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
            }
            intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", mUserInfoVerson);
            sendAction(intent);
        }
    }

    // 动态内置图片操作
    private void initPersonlDymic() {
        PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=isPersonlDymic=" + isPersonlDymic);
        PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=mUserId=" + mUserId);
        if (!isPersonlDymic) {
            if (!TextUtils.isEmpty(mUserId.trim())) {
                isPersonlDymic = true;
                if (mContactHandler == null) {
                    // The handler is built on the main thread, because initPersonlDymic runs from
                    // a posted runnable. Message.what is the image index, and index 0 clears the
                    // body first, so the new thumbnails replace any views already there.
                    mContactHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=msg.what=" + msg.what);
                            if (msg.what == 0) {

                                mDyamicImageBody.removeAllViews();
                            }
                            final Temp temp = (Temp) msg.obj;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Each thumbnail gets a 5dp left margin and a fixed 50dp by 50dp size,
                            // converted to pixels for this screen by DensityUtil.dip2px.
                            params.leftMargin = DensityUtil.dip2px(ContactNewInfoActivity.this, 5.0F);
                            params.height = DensityUtil.dip2px(ContactNewInfoActivity.this, 50.0F);
                            params.width = DensityUtil.dip2px(ContactNewInfoActivity.this, 50.0F);
                            final ImageView mSmallImageView = temp.getmImageView();
                            mSmallImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mSmallImageView.setLayoutParams(params);
                            mDyamicImageBody.addView(mSmallImageView);
                            // The ImageView is added to the layout before displayPicture starts
                            // filling it from the URL, so an empty 50dp box shows until the
                            // picture arrives.
                            ContactInfoUtil.getInstance().displayPicture(ContactNewInfoActivity.this, temp.getUrl(),
                                    mSmallImageView);
                        }
                    };
                }
                if (!TextUtils.isEmpty(mUserId.trim())) {
                    // getRecentNewsImg runs off the main thread. The ImageViews it creates are
                    // only attached to the layout inside mContactHandler, on the main thread.
                    new Thread(ContactChannelRunnable).start();
                } else {
                    isPersonlDymic = false;
                }
            }
        }
    }

    /**
     * Carries one thumbnail's ImageView and URL from the worker thread to mContactHandler as
     * Message.obj.
     */
    static final class Temp {
        ImageView mImageView;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ImageView getmImageView() {
            return mImageView;
        }

        public void setmImageView(ImageView mImageView) {
            this.mImageView = mImageView;
        }

        String url;
    }

    /**
     * Guard that limits the picture strip to a single load per activity instance.
     */
    boolean isPersonlDymic = false;

    private final Runnable ContactChannelRunnable = new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            if (!TextUtils.isEmpty(mUserId.trim())) {
                List<String> strings = PrinofenBesideChannel.getChannelInstance().getRecentNewsImg(
                        Integer.parseInt(mUserId));

                PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=strings=" + strings);
                if (strings != null) {
                    PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=strings.size()=" + strings.size());
                }

                if (strings != null && strings.size() > 0) {
                    // i <= 2 caps the loop at indexes 0, 1 and 2. With five URLs, messages with
                    // what 0, 1 and 2 are sent. With one URL only what 0 is sent, and it still
                    // clears the body.
                    for (int i = 0; i < strings.size() && i <= 2; i++) {
                        ImageView mImageView = new ImageView(getApplicationContext());
                        // A fresh Message is obtained for each image, because every queued message
                        // must be its own object.
                        msg = Message.obtain();
                        Temp temp = new Temp();
                        temp.setmImageView(mImageView);
                        PrinofenLog.info("PrinofenBesideChannel = \t", "@ initPersonlDymic=strings.get(" + i + ")="
                                + strings.get(i));
                        temp.setUrl(strings.get(i));
                        msg.obj = temp;
                        msg.what = i;

                        mContactHandler.sendMessage(msg);
                    }
                }
            }
        }
    };

    // 注册数据监听
    private void registerCursorObserver() {
        // The observer requeries mCursor on the main thread whenever the data behind it changes.
        // It is registered on the cursor that is current now.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mCursor.registerContentObserver(new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onPause may have closed and nulled mCursor before this posted runnable
                        // runs, so it checks both.
                        if (mCursor != null && !mCursor.isClosed()) {
                            mCursor.requery();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the stranger layout. Most values are taken from info only when they carry something,
     * so a blank FriendInfo from the no-row branch keeps the intent and address-book values. mCrc,
     * mContactStatus and the impresa text are always replaced.
     */
    private void showStrangeView(FriendInfo info) {
        PrinofenLog.debug(fTag, "type" + mContactInfoType);
        initStrangeViews();
        mAddcontactBtn.setVisibility(View.VISIBLE);
        mAddcontactBtn.setText(getString(R.string.contact_info_add_contact));
        mAddcontactBtn.setTextColor(0xFF3695D9);

        // 联系人为陌生人
        initPrinofenCallSwitch(2);
        mStrangerInfoLayout.setVisibility(View.VISIBLE);
        mPrinofenServiceClosed.setVisibility(View.GONE);
        mSpecialAttention.setVisibility(View.GONE);
        mButtonRightMenu.setVisibility(View.VISIBLE);
        mStrangerTv.setVisibility(View.VISIBLE);

        mCrc = info.getCrc();
        mContactStatus = info.getContactStatus();

        String sid = info.getSid();
        String nickName = info.getNickName();
        String impresa = NameFormatter.format(info.getImpresa());
        mImpresaTv.setText(impresa);

        String uri = info.getUri();
        // A null uri in info keeps the uri already known, for example the one built from the
        // mobile in getIntentData.
        mUri = uri == null ? mUri : uri;

        setSex(info.getGender());
        setPrinofenLevel(info.getScoreLevel());
        showLocation(info.getRegion(), mStrangerRegionTv);

        if (!TextUtils.isEmpty(nickName)) {
            mNickName = nickName;
        }

        if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
            mSid = sid;
        }

        if (!TextUtils.isEmpty(info.getCarrier())) {
            mCarrier = info.getCarrier();
        }

        mStrangerPrinofenNumberTv.setText(mSid);

        // With an address-book match, the number that isSystemContact copied in wins over the one
        // in info.
        if (!TextUtils.isEmpty(info.getMobileNo()) && !systemFlag) {
            mMobile = info.getMobileNo();
        }

        // The address-book name is looked up only when none is known yet: by mobile, or else by
        // user id. The user-id lookup can also fill mMobile and mCarrier.
        if (TextUtils.isEmpty(mSystemContactName)) {
            if (!TextUtils.isEmpty(mMobile)) {
                mSystemContactName = NetworkUtil.getSystemContactName(this, mMobile);
            } else {
                getSystemContactDataByUserId(mUserId);
            }
        }

        // With no local name, a stranger's label is the address-book name, then the nickname, then
        // the fixed no-nickname text.
        setShowName(null, mSystemContactName);

        vh = new MobileViewHolder();
        vh.noMobileTv = mStrangerNoMobileTv;
        vh.msgImg = mStrangerMsgImg;
        vh.callImg = mStrangerCallImg;
        vh.mobileNumberTv = mStrangerMobileNumberTv;
        vh.systemContactNameTv = mStrangerSystemContactNameTv;
        vh.mobileNumberLayout = mStrangerMobileNumberLayout;
        setMoblie(mMobile, mSystemContactName, vh);
        // onlineFlag is whatever the last status broadcast set, so before one arrives (-1) the
        // offline icon is shown.
        checkContactOnlineStatus(onlineFlag == 1, mSystemContactName);
        // Deferred 50 ms on a new main-thread Handler. The runnable reads mUri, mCrc and the type
        // when it runs, so changes made in between are what it uses.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ContactInfoUtil.getInstance().loadThumbPortrait(ContactNewInfoActivity.this, mUri, mCrc, mPortraitImg,
                        true);
                showThreeButton();
                showCaiLing();
            }
        }, 50);
    }

    /**
     * Blacklist layout: every call and message action, in the header and in the bottom bar, is
     * greyed and made unclickable, and the black status icon replaces the online indicator. The
     * mobile is taken from info whenever present, or else looked up by user id.
     */
    private void showBlackView(FriendInfo info) {
        initBlackViews();
        mAddcontactBtn.setVisibility(View.VISIBLE);
        mAddcontactBtn.setText(getString(R.string.contact_info_from_blacklist));
        mAddcontactBtn.setTextColor(0xFF5D5D5D);

        // 联系人为黑名单用户
        initPrinofenCallSwitch(3);
        mBlackInfoLayout.setVisibility(View.VISIBLE);
        mButtonRightMenu.setVisibility(View.GONE);
        mStrangerTv.setVisibility(View.GONE);
        mSpecialAttention.setVisibility(View.GONE);
        // -----------------------------
        mPrinofenCallImg.setImageResource(R.drawable.group_data_call_no);
        mPrinofenCallTv.setTextColor(Color.parseColor("#cccccc"));
        mPrinofenCall.setClickable(false);
        mPrinofenCallImg.setClickable(false);
        mPrinofenCallTv.setClickable(false);
        // -----------------------------
        mMultPersonPhoneImg.setImageResource(R.drawable.group_data_phone_no);
        mMultPersonPhoneTv.setTextColor(Color.parseColor("#cccccc"));
        mMultiPersonPhone.setClickable(false);
        mMultPersonPhoneImg.setClickable(false);
        mMultPersonPhoneTv.setClickable(false);
        //底部的三个按钮
        //--多方电话
        imageview_multi_person_phone_bottom.setImageResource(R.drawable.duofangtonghua_grey);
        textview_multi_person_phone_bottom.setTextColor(Color.parseColor("#b5b5b5"));
        relativelayout_send_message_multi_person_phone_bottom.setClickable(false);
        textview_multi_person_phone_bottom.setClickable(false);
        imageview_multi_person_phone_bottom.setClickable(false);
        //--发消息
        mSendMessageImg.setImageResource(R.drawable.group_data_msn_no);
        mSendMessageTv.setTextColor(Color.parseColor("#cccccc"));
        mSendMessageImg.setClickable(false);
        mSendMessage.setClickable(false);
        mSendMessageTv.setClickable(false);
        //---底部的发消息
        imageview_send_message_bottom.setImageResource(R.drawable.message_grey);
        textview_send_message_bottom.setTextColor(Color.parseColor("#b5b5b5"));
        mOnlineStatusImg.setVisibility(View.VISIBLE);
        relativelayout_send_message_bottom.setClickable(false);
        imageview_send_message_bottom.setClickable(false);
        textview_send_message_bottom.setClickable(false);
        mOnlineStatusImg.setImageResource(R.drawable.contact_info_status_black);

        mCrc = info.getCrc();
        mContactStatus = info.getContactStatus();

        String sid = info.getSid();
        String nickName = info.getNickName();
        String impresa = NameFormatter.format(info.getImpresa());
        mImpresaTv.setText(impresa);

        setSex(info.getGender());
        setPrinofenLevel(info.getScoreLevel());
        showLocation(info.getRegion(), mBlackRegionTv);

        if (!TextUtils.isEmpty(nickName)) {
            mNickName = nickName;
        }

        if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
            mSid = sid;
        }
        mBlackPrinofenNumberTv.setText(mSid);

        // Unlike the stranger view, a mobile in info always wins here. An empty one triggers the
        // address-book lookup, which can also set the name and carrier.
        if (!TextUtils.isEmpty(info.getMobileNo())) {
            mMobile = info.getMobileNo();
        } else {
            getSystemContactDataByUserId(mUserId);
        }

        // mLocalName is the value read from the last contact row. When this view is built from a
        // broadcast, that earlier value is used.
        setShowName(mLocalName, mSystemContactName);

        vh = new MobileViewHolder();
        vh.noMobileTv = mBlackNoMobileTv;
        vh.msgImg = mBlackMsgImg;
        vh.callImg = mBlackCallImg;
        vh.mobileNumberTv = mBlackMobileNumberTv;
        vh.systemContactNameTv = mBlackSystemContactNameTv;
        vh.mobileNumberLayout = mBlackMobileNumberLayout;
        setMoblie(mMobile, mSystemContactName, vh);
        ContactInfoUtil.getInstance().loadThumbPortrait(this, mUri, mCrc, mPortraitImg, true);
        showCaiLing();
    }

    /**
     * Friend layout: the impresa shows and the service-closed notice is hidden. Everything else is
     * shared with showCloseView through getFriendPublicPart.
     */
    private void showFriendView(FriendInfo info) {
        initFriendViews();
        // 联系人为好友
        initPrinofenCallSwitch(1);
        PrinofenLog.debug(fTag, "type" + mContactInfoType);
        mImpresaTv.setVisibility(View.VISIBLE);
        mImpresaTv.setText(NameFormatter.format(info.getImpresa()));
        mPrinofenServiceClosed.setVisibility(View.GONE);
        getFriendPublicPart(info);
    }

    /**
     * Type 5 reuses the friend layout but shows the closed-service notice instead of the impresa.
     * It sets the action rows itself instead of calling initPrinofenCallSwitch, and hides the add
     * entry in both switch states.
     */
    private void showCloseView(FriendInfo info) {
        initFriendViews();
        PrinofenLog.debug(fTag, "type" + mContactInfoType);
        mImpresaTv.setVisibility(View.GONE);
        mPrinofenServiceClosed.setVisibility(View.VISIBLE);
        mPrinofenServiceClosed.setText(getString(R.string.activity_adapte_feixin_close));
        getFriendPublicPart(info);
        if (prinofenCallConfigValue.equals("0")) {
            itemMiddle_bottom.setVisibility(View.VISIBLE);
            relativelayout_send_message_add_contact_bottom.setVisibility(View.GONE);
            itemMiddle_middle.setVisibility(View.GONE);
        } else {
            itemMiddle_bottom.setVisibility(View.GONE);
            relativelayout_send_message_add_contact_bottom.setVisibility(View.GONE);
            itemMiddle_middle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the friend and closed layouts. It copies identity from info into the fields, reads
     * presence, services and attention from mCursor when it has a row, fills the phone row, then
     * schedules the portrait, buttons, ringtone and picture strip.
     */
    private void getFriendPublicPart(FriendInfo info) {
        mFriendInfoLayout.setVisibility(View.VISIBLE);
        mButtonRightMenu.setVisibility(View.VISIBLE);
        mStrangerTv.setVisibility(View.GONE);
        mAddcontactBtn.setVisibility(View.GONE);

        // These three are replaced even when info has null, which is what a broadcast without
        // those extras produces.
        mUri = info.getUri();
        mCarrier = info.getCarrier();
        mCrc = info.getCrc();
        mUserId = String.valueOf(info.getUserId());
        if (!TextUtils.isEmpty(info.getNickName())) {
            mNickName = info.getNickName();
        }
        // An existing mobile from the intent or the address book is kept. info's number is used
        // only when none is known.
        if (TextUtils.isEmpty(mMobile)) {
            mMobile = info.getMobileNo();
        }
        mContactStatus = info.getContactStatus();
        String sid = info.getSid();
        setSex(info.getGender());
        setPrinofenLevel(info.getScoreLevel());
        showLocation(info.getRegion(), mFriendRegionTv);

        // When called from a broadcast, mCursor is the row of the last initContactInfoType, or
        // null after onPause. Presence and VIP then stay as they were, and attention comes from
        // the broadcast's info.
        if (mCursor != null && mCursor.moveToFirst()) {

            int isSendSmsStatus = mCursor.getInt(mCursor.getColumnIndex("last_online_status"));
            String services = mCursor.getString(mCursor
                    .getColumnIndexOrThrow("services"));
            int attention = mCursor.getInt(mCursor.getColumnIndex("attention"));

            showVip(services);
            info.setAttention(attention);
            // A last_online_status of 1 shows the online icon. Every other value shows offline.
            boolean isOnline = isSendSmsStatus == 1 ? true : false;
            setOnlineStatus(isOnline);
        }
        showAttention(info.getAttention());

        // Unlike showStrangeView, the address-book name is re-read here every time, rather than
        // only when none is known.
        if (!TextUtils.isEmpty(mMobile)) {
            mSystemContactName = NetworkUtil.getSystemContactName(this, mMobile);
        } else {
            getSystemContactDataByUserId(mUserId);
        }

        setShowName(mLocalName, mSystemContactName);

        vh = new MobileViewHolder();
        vh.noMobileTv = mFriendNoMobileTv;
        vh.msgImg = mFriendMsgImg;
        vh.callImg = mFriendCallImg;
        vh.mobileNumberTv = mFriendMobileNumberTv;
        vh.systemContactNameTv = mFriendSystemContactNameTv;
        vh.requsetMobile = mFriendRequsetMobile;
        vh.mobileNumberLayout = mFriendMobileNumberLayout;
        setMoblie(mMobile, mSystemContactName, vh);

        // The sid is applied after setMoblie, so the Prinofen number shown below always reflects a
        // non-"0" sid from the contact data.
        if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
            mSid = sid;
        }

        mFriendPrinofenNumberTv.setText(mSid);
        // Deferred 50 ms like the stranger view. initPersonlDymic is called last, from inside this
        // runnable, and therefore creates mContactHandler on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showThreeButton();
                ContactInfoUtil.getInstance().loadThumbPortrait(ContactNewInfoActivity.this, mUri, mCrc, mPortraitImg,
                        true);
                showCaiLing();
                initPersonlDymic();
            }
        }, 50);

    }

    /**
     * Invite layout for a contact without the service. It hides the nickname row, level, impresa,
     * attention mark and settings menu, and shows the not-opened notice. The invite button appears
     * only for an 11-digit mobile as in initPrinofenCallSwitch; otherwise INVISIBLE hides it but
     * keeps its space.
     */
    private void showInviteView() {
        initInviteViews();
        mAddcontactBtn.setVisibility(View.VISIBLE);
        mAddcontactBtn.setText(getString(R.string.contact_info_invite_contact));
        mAddcontactBtn.setTextColor(0xFF53B000);
        if (!TextUtils.isEmpty(mMobile) && RegexUtil.matches("^[1][3-8]\\d{9}$", mMobile)
                && !"13800138000".equals(mMobile)) {
            mAddcontactBtn.setVisibility(View.VISIBLE);

        } else {
            mAddcontactBtn.setVisibility(View.INVISIBLE);
        }
        // 联系人为邀请用户
        initPrinofenCallSwitch(4);
        PrinofenLog.debug(fTag, "type" + mContactInfoType);
        mButtonRightMenu.setVisibility(View.GONE);
        mSpecialAttention.setVisibility(View.GONE);
        mStrangerTv.setVisibility(View.GONE);
        mNickNameLayout.setVisibility(View.GONE);
        mLevelTv.setVisibility(View.GONE);
        mImpresaTv.setVisibility(View.GONE);
        mPrinofenServiceClosed.setVisibility(View.VISIBLE);
        mPrinofenServiceClosed.setText(getString(R.string.contact_info_not_open_prinofen_service));

        // The label falls back from address-book name to nickname to the mobile. Each is cut to
        // fit 200px in the label's paint with a trailing ellipsis, so a name wider than that ends
        // in "…".
        String systemName = NetworkUtil.getSystemContactName(this, mMobile);
        if (!TextUtils.isEmpty(systemName)) {
            String ellipsizedName = (String) TextUtils.ellipsize(systemName, mLableTv.getPaint(), 200,
                    TextUtils.TruncateAt.END);
            mLableTv.setText(ellipsizedName);
            mInviteSystemContactNameTv.setText(ellipsizedName);
        } else {
            if (!TextUtils.isEmpty(mNickName)) {
                String nickName = (String) TextUtils.ellipsize(mNickName, mLableTv.getPaint(), 200,
                        TextUtils.TruncateAt.END);
                mLableTv.setText(nickName);
            } else {
                String mobileNumber = (String) TextUtils.ellipsize(mMobile, mLableTv.getPaint(), 200,
                        TextUtils.TruncateAt.END);
                mLableTv.setText(mobileNumber);
            }
        }

        // Shows the mobile without its prefix, or a placeholder string when none is known. The
        // message and call icons follow the same test.
        mInviteMobileNumberTv.setText(TextUtils.isEmpty(mMobile) ? getString(R.string.user_message_setting_inviteuser_textview2)
                : PhoneUtils.stripPrefix(mMobile));

        mInviteMsgImg.setVisibility(TextUtils.isEmpty(mMobile) ? View.GONE : View.VISIBLE);
        mInviteCallImg.setVisibility(TextUtils.isEmpty(mMobile) ? View.GONE : View.VISIBLE);
        mInviteSystemContactNameTv.setVisibility(TextUtils.isEmpty(systemName) ? View.GONE : View.VISIBLE);
        // A portrait is loaded only for an address-book contact. Otherwise the portrait view keeps
        // what it already showed.
        if (!TextUtils.isEmpty(systemName)) {
            ContactInfoUtil.getInstance().loadThumbPortrait(ContactNewInfoActivity.this, mUri, mCrc, mPortraitImg,
                    true);
        }
        // Runs after mContactInfoType has been set to 4 by every caller, so the three support
        // checks see the invite type.
        showThreeButton();
    }

    /**
     * Each of the three checks asks ContactInfoUtil using the current mContactInfoType, mMobile
     * and mCarrier, so it has to run after those are settled. That is why the show*View methods
     * call it last or from their delayed runnable.
     */
    private void showThreeButton() {// 判断多方电话， 飞信电话， 发消息的按钮的状态

        showSendMessage();
        showPrinofenCall();
        showMultiPersonPhone();
    }

    private void showMultiPersonPhone() {// 多方电话
        // Enabled only when supportsVideoCall allows it and the mobile is not the one excluded
        // fixed number. The header and bottom-bar copies are switched together.
        Boolean flag = ContactInfoUtil.getInstance().supportsVideoCall(this, mContactInfoType, mMobile,
                mCarrier);
        if (flag && !"13800138000".equals(mMobile)) {
            mMultPersonPhoneImg.setImageResource(R.drawable.comm_btn_group_info_multiple_call);
            mMultPersonPhoneTv.setTextColor(Color.parseColor("#3695D9"));
            mMultiPersonPhone.setClickable(true);

            //多方电话底部
            imageview_multi_person_phone_bottom.setImageResource(R.drawable.duofangtonghua);
            textview_multi_person_phone_bottom.setTextColor(Color.parseColor("#3695D9"));
            relativelayout_send_message_multi_person_phone_bottom.setClickable(true);
        } else {
            mMultPersonPhoneImg.setImageResource(R.drawable.group_data_phone_no);
            mMultPersonPhoneTv.setTextColor(Color.parseColor("#cccccc"));
            mMultiPersonPhone.setClickable(false);
            mMultPersonPhoneImg.setClickable(false);
            mMultPersonPhoneTv.setClickable(false);

            //多方电话底部
            imageview_multi_person_phone_bottom.setImageResource(R.drawable.duofangtonghua_grey);
            textview_multi_person_phone_bottom.setTextColor(Color.parseColor("#b5b5b5"));
            relativelayout_send_message_multi_person_phone_bottom.setClickable(false);
            imageview_multi_person_phone_bottom.setClickable(false);
            textview_multi_person_phone_bottom.setClickable(false);
        }
    }

    private void showPrinofenCall() {// 飞信电话
        // Same pattern as the multi-party call, with supportsPrinofenCall as the test and mCarrier
        // passed along.
        Boolean flag = ContactInfoUtil.getInstance().supportsPrinofenCall(this, mContactInfoType, mMobile,
                mCarrier);
        // Only the header button exists for this action. The bottom bar has no Prinofen-call entry.
        if (flag && !"13800138000".equals(mMobile)) {
            mPrinofenCallImg.setImageResource(R.drawable.comm_btn_group_info_prinofen_call);
            mPrinofenCallTv.setTextColor(Color.parseColor("#3695D9"));
            mPrinofenCall.setClickable(true);
        } else {
            mPrinofenCallImg.setImageResource(R.drawable.group_data_call_no);
            mPrinofenCallTv.setTextColor(Color.parseColor("#cccccc"));
            mPrinofenCall.setClickable(false);
            mPrinofenCallImg.setClickable(false);
            mPrinofenCallTv.setClickable(false);
        }
    }

    private void showSendMessage() {// 发消息
        // Unlike the two call checks, this one passes no carrier and uses the application context.
        Boolean flag = ContactInfoUtil.getInstance().supportsVoip(getApplicationContext(), mContactInfoType, mMobile);
        if (flag && !"13800138000".equals(mMobile)) {
            mSendMessageImg.setImageResource(R.drawable.comm_btn_group_info_msn);
            mSendMessageTv.setTextColor(Color.parseColor("#3695D9"));
            mSendMessage.setClickable(true);

            imageview_send_message_bottom.setImageResource(R.drawable.message);
            textview_send_message_bottom.setTextColor(Color.parseColor("#3695D9"));
            relativelayout_send_message_bottom.setClickable(true);
        } else {
            mSendMessageImg.setImageResource(R.drawable.group_data_msn_no);
            mSendMessageTv.setTextColor(Color.parseColor("#cccccc"));
            mSendMessageImg.setClickable(false);
            mSendMessageTv.setClickable(false);
            mSendMessage.setClickable(false);
            //--发消息
            imageview_send_message_bottom.setImageResource(R.drawable.message_grey);
            textview_send_message_bottom.setTextColor(Color.parseColor("#b5b5b5"));
            imageview_send_message_bottom.setClickable(false);
            imageview_send_message_bottom.setClickable(false);
            relativelayout_send_message_bottom.setClickable(false);
        }
    }

    /**
     * Sent once from onCreate and again after a successful blacklist removal. The reply is the
     * ACTION_GET_CONTACTINFO_ONLINE_STATUS broadcast, whose result showHint maps to onlineFlag.
     * Nothing is sent without a user id.
     */
    private void getContactSatatus() {
        // 获取好友和陌生人的在线状态
        if (!TextUtils.isEmpty(mUserId)) {
            Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID", mUserId);
            sendAction(intent);
        }
    }

    private void showVip(String services) {
        // A substring test on the services text. A match shows the VIP badge and recolours the
        // name, and no branch hides them again.
        if (!TextUtils.isEmpty(services) && services.contains("50")) {
            mVipImg.setVisibility(View.VISIBLE);
            mLableTv.setTextColor(getResources().getColor(R.color.vip_name_color));
        }
    }

    private void showAttention(int attention) {
        if (attention == 1) {
            mSpecialAttention.setVisibility(View.VISIBLE);
        } else {
            mSpecialAttention.setVisibility(View.GONE);
        }
    }

    /**
     * For type 5 the level stays hidden even when a later branch sets text, because those branches
     * only change the text. Mapping: -1 hides it, 0 shows the fixed text for new users, and any
     * other n shows "LV" plus n, for example 7 gives "LV7".
     */
    private void setPrinofenLevel(int scoreLevel) {
        mLevelTv.setVisibility(View.VISIBLE);
        if (mContactInfoType == 5) {
            mLevelTv.setVisibility(View.GONE);
        }

        if (scoreLevel == -1) {
            mLevelTv.setVisibility(View.GONE);
        } else if (scoreLevel == 0) {
            mLevelTv.setText("飞信新人");
        } else {
            mLevelTv.setText("LV" + scoreLevel);
        }
    }

    private void setOnlineStatus(boolean b) {
        mOnlineStatusImg.setVisibility(View.VISIBLE);
        // A blacklisted contact always gets the black status icon, whatever presence value is
        // passed in.
        if (3 != mContactInfoType) {
            if (b) {
                mOnlineStatusImg.setImageResource(R.drawable.contact_info_online_status_on);
            } else {
                mOnlineStatusImg.setImageResource(R.drawable.contact_info_offline_status);
            }
        } else {
            mOnlineStatusImg.setImageResource(R.drawable.contact_info_status_black);
        }
    }

    private void checkContactOnlineStatus(boolean isOnline, String systemContactName) {// 联系人为陌生在线用户
        // Any non-null name, even an empty string, hides the stranger tag.
        setOnlineStatus(isOnline);
        if (systemContactName != null) {
            mStrangerTv.setVisibility(View.GONE);
        }
    }

    private void showLocation(String string, TextView textView) {
        PrinofenLog.debug(fTag, "code:" + string);
        if (!TextUtils.isEmpty(string)) {
            // The region code is resolved through the location XML. A code it cannot resolve shows
            // a generic region text, and an empty code shows the placeholder string also used for
            // missing numbers.
            String locationName = NetworkUtil.getLocationName(this, R.xml.world_country_province_city,
                    string, R.array.select_location_special,
                    getString(R.string.activity_select_province_special));
            if (TextUtils.isEmpty(locationName)) {
                textView.setText(R.string.activity_editusername_region);
            } else {
                textView.setText(locationName);
            }
        } else {
            textView.setText(R.string.user_message_setting_inviteuser_textview2);
        }
    }

    private void setShowName(String localName, String systemName) {
        // 显示标签, 优先级为本地名>系统通讯录名称>昵称
        String showLable = localName;
        // With local "", system "S" and nickname "N", the label becomes "S" and the nickname row
        // shows "N". With all three empty, the fixed no-nickname text is used.
        if (TextUtils.isEmpty(showLable)) {
            showLable = null;
        }

        if (!TextUtils.isEmpty(systemName) && TextUtils.isEmpty(showLable)) {
            showLable = systemName;
        }
        if (!TextUtils.isEmpty(mNickName) && TextUtils.isEmpty(showLable)) {
            showLable = mNickName;
        }
        if (!TextUtils.isEmpty(showLable)) {
            String ellipsizedLable = (String) TextUtils.ellipsize(NameFormatter.format(showLable), mLableTv.getPaint(),
                    200, TextUtils.TruncateAt.END);
            mLableTv.setText(ellipsizedLable);
        } else {
            mLableTv.setText(NameFormatter.format("无昵称"));
        }
        // The nickname row is shown only when a nickname exists and differs from the label, that
        // is when the label came from a local or address-book name.
        if (TextUtils.isEmpty(mNickName)) {
            mNickNameLayout.setVisibility(View.GONE);
            mNickNameTv.setText(showLable);
        } else {
            if (mNickName.equals(showLable)) {
                mNickNameLayout.setVisibility(View.GONE);
                mNickNameTv.setText(mNickName);
            } else {
                mNickNameLayout.setVisibility(View.VISIBLE);
                mNickNameTv.setText(mNickName);
            }
        }
    }

    private void setSex(String string) {

        // Codes 1 and 2 pick an icon. Any other number leaves the icon visible with its previous
        // image, and non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(string)) {
            mSexImg.setVisibility(View.VISIBLE);
            switch (Integer.parseInt(string)) {
            case 1:
                mSexImg.setImageResource(R.drawable.icon_boy);
                break;
            case 2:
                mSexImg.setImageResource(R.drawable.icon_girl);
                break;
            }
        } else {
            mSexImg.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one layout's phone row through the holder. A number counts only if stripPrefix leaves
     * a valid 11-digit mobile; a valid one is copied into mMobile, and the name is re-read from
     * the address book, replacing the name passed in.
     */
    private void setMoblie(String mobileNo, String systemContactName, MobileViewHolder viewHolder) {
        boolean isRegMoblieNum = true;
        if (mobileNo == null || TextUtils.isEmpty(mobileNo)
                || !RegexUtil.matches("^[1][3-8]\\d{9}$", PhoneUtils.stripPrefix(mobileNo))) {
            isRegMoblieNum = false;
        } else {
            mMobile = mobileNo;
            systemContactName = NetworkUtil.getSystemContactName(this, mMobile);
            isRegMoblieNum = true;
        }

        // No carrier and no address-book name hide the number entirely, even when it is valid.
        if (!NetworkUtil.hasCarrier(mCarrier) && TextUtils.isEmpty(systemContactName)) {// 隐藏手机号
            viewHolder.mobileNumberLayout.setVisibility(View.GONE);
            viewHolder.noMobileTv.setVisibility(View.VISIBLE);
            return;
        }

        // Friends and closed contacts always get the message and call icons. Others get them only
        // when an address-book name is known or mContactStatus is 0, and a known name turns them
        // on again below either way.
        if (isRegMoblieNum) {// 可以看到手机号码

            if (viewHolder.mobileNumberTv != null) {
                viewHolder.mobileNumberTv.setText(PhoneUtils.stripPrefix(mMobile));

                if (5 == mContactInfoType || 1 == mContactInfoType) {
                    viewHolder.msgImg.setVisibility(View.VISIBLE);
                    viewHolder.callImg.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(systemContactName) || 0 == mContactStatus) {
                        viewHolder.msgImg.setVisibility(View.VISIBLE);
                        viewHolder.callImg.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.msgImg.setVisibility(View.GONE);
                        viewHolder.callImg.setVisibility(View.GONE);
                    }
                }

                viewHolder.noMobileTv.setVisibility(View.GONE);
            }

            // 名字显示
            if (!TextUtils.isEmpty(systemContactName)) {// 在通讯录中
                viewHolder.systemContactNameTv.setVisibility(View.VISIBLE);
                String systemName = (String) TextUtils.ellipsize(systemContactName, mLableTv.getPaint(), 200,
                        TextUtils.TruncateAt.END);
                viewHolder.systemContactNameTv.setText(systemName);

                viewHolder.msgImg.setVisibility(View.VISIBLE);
                viewHolder.callImg.setVisibility(View.VISIBLE);
            } else {// 不在通讯录中
                viewHolder.systemContactNameTv.setVisibility(View.GONE);
            }

            // Only the friend holder sets requsetMobile, so the type check keeps the other holders
            // from touching a null button.
            if (1 == mContactInfoType) {// 联系人为好友
                viewHolder.requsetMobile.setVisibility(View.GONE);
            }

            viewHolder.mobileNumberTv.setTextColor(getResources().getColor(R.color.gray_666666));
            viewHolder.mobileNumberLayout.setVisibility(View.VISIBLE);

        } else {// 不能看到用户手机号
            // An invalid or missing number shows the not-public text and the request button for a
            // friend. Every other type only gets the no-mobile text.
            if (1 == mContactInfoType) {// 手机号不公开
                viewHolder.mobileNumberTv.setText(R.string.contact_info_not_public);
                viewHolder.mobileNumberTv.setTextColor(getResources().getColor(R.color.gray_888888));
                viewHolder.requsetMobile.setVisibility(View.VISIBLE);
                viewHolder.msgImg.setVisibility(View.GONE);
                viewHolder.callImg.setVisibility(View.GONE);
                viewHolder.mobileNumberLayout.setVisibility(View.VISIBLE);
                viewHolder.noMobileTv.setVisibility(View.GONE);
            } else {
                viewHolder.mobileNumberLayout.setVisibility(View.GONE);
                viewHolder.noMobileTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One receiver for the registered actions, all passed to showHint. It is registered in
     * onCreate and removed only in onDestroy, so broadcasts still update views while the screen is
     * paused.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER");
        filter.addAction("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
        filter.addAction("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE");
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST");
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST");
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO".equals(intent.getAction())) {
                    // Only profile replies are filtered by user id. With mUserId "123", a reply
                    // for 456 is ignored. -1 is the default when the extra is missing, and any
                    // reply is accepted while mUserId is empty.
                    int userId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
                    if (!TextUtils.isEmpty(mUserId)) {
                        if (mUserId.equals(String.valueOf(userId))) {
                            showHint(intent);
                        }
                    } else {
                        showHint(intent);
                    }
                } else {
                    showHint(intent);
                }
            }
        };
        AppReceivers.register(this, mReceiver, filter);

    }

    private void showHint(Intent intent) {
        String action = intent.getAction();
        // Status 200 means success for both the online invite and the blacklist removal. Other
        // codes choose a failure message.
        if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER".equals(action)) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            int status = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
            if (status == 200) {
                DialogToasts.makeToastFromResource(this, R.string.toast_add_buddy_onlineinvite_sucess,
                        Toast.LENGTH_LONG).show();
                BehaviorTally.recordTrace(160050026);
            } else {
                String hint = "上线邀请失败,请重试!";
                // 486 selects the "invited too often" text, and every other failure shows the
                // generic retry text.
                switch (status) {
                case 486:
                    hint = "上线邀请失败,邀请过于频繁!";
                    break;

                default:
                    break;
                }
                DialogToasts.makeToast(this, hint, Toast.LENGTH_LONG).show();
            }
        } else if ("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS".equals(action)) {
            // Finds the entry whose user id equals mUserId ignoring case. An empty base becomes
            // "0", which sets offline (2). Any other number, for example "400", sets online (1),
            // and non-numeric text throws.
            ContactOnlineStatusNotifyV5ReqArgs contactOnlineStatusNotifyV5ReqArgs = (ContactOnlineStatusNotifyV5ReqArgs) intent
                    .getSerializableExtra("contactonline");
            PresenceInfo presenceInfo = null;
            List<PresenceInfo> list = contactOnlineStatusNotifyV5ReqArgs.getPresenceinfos();
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).getUserId()).equalsIgnoreCase(mUserId)) {
                    presenceInfo = list.get(i);
                    break;
                }
            }

            if (null != presenceInfo && null != presenceInfo.getBase()) {
                String result = presenceInfo.getBase().equalsIgnoreCase("") ? "0" : presenceInfo.getBase();
                switch (Integer.parseInt(result)) {
                case 0:
                    onlineFlag = 2;
                    break;
                default:
                    onlineFlag = 1;
                    break;
                }
                setOnlineStatus(onlineFlag == 1);
            }
        } else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS".equals(action)) {// 请求自己好友和陌生人的在线状态的
            // The default 0, like any other unexpected result, sets onlineFlag to -1, which shows
            // as offline.
            int result = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_RESULT", 0);
            PrinofenLog.info(fTag, "@  onLineResult = " + result);
            switch (result) {
            case 1:
                onlineFlag = 1;
                break;
            case 2:
                onlineFlag = 2;
                break;
            default:
                onlineFlag = -1;
            }
            setOnlineStatus(onlineFlag == 1);
        } else if ("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE".equals(action)) {// 接受彩铃的广播
            // The ringtone id and singer are kept for the later cailing_layout click. The layout
            // appears only if checkCaiLingStatus still holds.
            songName = intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_SONGNAME");
            ringtoneId = intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_RINGTONE_ID");
            singerName = intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_SINGERNAME");
            if (!TextUtils.isEmpty(songName)) {
                mCailingSongName.setText(songName);
                initCaiLing();
            }
        } else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO".equals(action)) {

            int userId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
            // A reply with no usable user id (-1 or 0) and no usable sid shows the invite layout
            // and stops before the background request.
            if (((userId == -1) || (userId == 0))
                    && (TextUtils.isEmpty(mSid) || mSid.equals("0"))) {
                // 无用户id也无飞信号时按邀请处理
                mContactInfoType = 4;
                showInviteView();
                return;
            }
            getContactBackground();
            mUserId = String.valueOf(userId);
            String sid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
            String portrait = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT");
            String mobileNo = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
            String carrier = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER");
            String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
            String gender = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER");
            String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
            String impresa = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA");
            String region = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION");
            int contactType = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE", 0);
            // Unlike the cursor path, a level of 0 from a broadcast is kept as 0, so
            // setPrinofenLevel shows the text for new users.
            int scoreLevel = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL", 0);
            int attention = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION", 0);

            FriendInfo info = new FriendInfo();
            info.setUserId(userId);
            info.setCrc(portrait);
            info.setMobileNo(mobileNo);
            info.setCarrier(carrier);
            info.setUri(uri);
            info.setGender(gender);
            info.setNickName(nickName);
            info.setImpresa(impresa);
            info.setRegion(region);
            info.setContactStatus(contactType);
            info.setScoreLevel(scoreLevel);
            info.setAttention(attention);
            PrinofenLog.debug(fTag, "friendInfo = " + info);
            // An absent sid keeps the current one, so info always carries the best known sid.
            if (!TextUtils.isEmpty(sid)) {
                mSid = sid;
            }
            info.setSid(mSid);

            // A blacklisted contact stays blacklisted whatever the service status. Otherwise
            // status 0 gives invite; 1 gives friend for contact type 1, closed if already 5, else
            // stranger; any other status keeps 5 or 2, else friend or invite by contact type. For
            // example type 4, status 1, contact type 0 becomes a stranger.
            if (3 == mContactInfoType) {
                showBlackView(info);
                mServiceStatus = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", -1);
                if (mServiceStatus == 0) {
                    mPrinofenServiceClosed.setVisibility(View.VISIBLE);
                    mPrinofenServiceClosed.setText(getString(R.string.activity_adapte_feixin_close));
                }
            } else {
                mServiceStatus = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", -1);

                if (mServiceStatus == 0) {
                    mContactInfoType = 4;
                    showInviteView();
                } else if (mServiceStatus == 1) {
                    if (contactType == 1) {// 好友
                        mContactInfoType = 1;
                        showFriendView(info);
                    } else {
                        // 兼容好友关闭
                        if (5 == mContactInfoType) {
                            mContactInfoType = 5;
                            showCloseView(info);
                        } else {
                            mContactInfoType = 2;
                            showStrangeView(info);
                        }
                    }
                } else {
                    if (5 == mContactInfoType) {
                        mContactInfoType = 5;
                        showCloseView(info);
                    } else if (2 == mContactInfoType) {
                        mContactInfoType = 2;
                        showStrangeView(info);
                    } else {
                        if (contactType == 1) {
                            mContactInfoType = 1;
                            showFriendView(info);
                        } else {
                            mContactInfoType = 4;
                            showInviteView();
                        }
                    }
                }
            }
        } else if ("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST".equals(action)) {// 从黑名单移除
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            int status = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
            if (status == 200) {
                Toast.makeText(this, R.string.activity_contact_info_remove_from_blacklist_suc, Toast.LENGTH_SHORT)
                        .show();
                // After a successful removal, the type and online status are reloaded after 600
                // ms, so the layout leaves the blacklist view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initContactInfoType();
                        getContactSatatus();
                    }
                }, 600);
            } else if (status == 404) {
                Toast.makeText(this, R.string.activity_contact_info_remove_from_blacklist_404, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.activity_contact_info_remove_from_blacklist_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Binds the views shared by every layout and wires their clicks to onClick. The type-specific
     * rows are bound later by init*Views. It also prepares the shared progress dialog, sets the
     * default header background and may show the one-time call notice.
     */
    private void initViews() {

        mHeaderBackgroundLayout = findViewById(R.id.head_back_ground_imageview);

        itemMiddle_bottom = (LinearLayout) findViewById(R.id.itembottom_phone_call_message);
        itemMiddle_middle = (LinearLayout) findViewById(R.id.itemMiddle_middle);

        // 头像
        mVipImg = (ImageView) findViewById(R.id.imageview_vip_status);
        mVipImg.setOnClickListener(this);
        mPortraitImg = (CircularImage) findViewById(R.id.imageview_portrait);
        mPortraitImg.setOnClickListener(this);
        mOnlineStatusImg = (ImageView) findViewById(R.id.imageview_online_status);

        mSexImg = (ImageView) findViewById(R.id.imageview_sex);
        mLableTv = (TextView) findViewById(R.id.textview_nickname);
        mNickNameLayout = findViewById(R.id.ll_contact_info_fetionid_tip);
        mNickNameTv = (TextView) findViewById(R.id.textview_localname);
        mLevelTv = (TextView) findViewById(R.id.prinofen_exp_level);
        mLevelTv.setOnClickListener(this);
        mImpresaTv = (TextView) findViewById(R.id.textview_contact_info_impresa);
        mPrinofenServiceClosed = (TextView) findViewById(R.id.textview_prinofen_service_closed);
        // 彩铃
        mCailingLayout = findViewById(R.id.cailing_layout);
        mCailingLayout.setOnClickListener(this);
        mCailingSongName = (TextView) findViewById(R.id.cailing_song_name);
        mSpecialAttention = (ImageView) findViewById(R.id.contact_special_attention);
        // 标题栏右侧的设置菜单
        mButtonRightMenu = LayoutInflater.from(this).inflate(R.layout.conversation_title_right_view_button,
                null);
        mButtonRightMenu.findViewById(R.id.button_right_setting_menu).setOnClickListener(this);
        iv_conversation_dg = (ImageView) mButtonRightMenu.findViewById(R.id.iv_conversation_dg);

        requestWindowTitle(false, mButtonRightMenu);

        // 添加联系人、多方电话
        mAddcontactBtn = (Button) findViewById(R.id.send_message_add_contact);
        mAddcontactBtn.setOnClickListener(this);
        mMultiPersonPhone = findViewById(R.id.send_message_multi_person_phone);
        mMultiPersonPhone.setOnClickListener(this);
        mMultPersonPhoneImg = (ImageView) findViewById(R.id.imageview_multi_person_phone);
        mMultPersonPhoneTv = (TextView) findViewById(R.id.textview_multi_person_phone);

        //添加联系人--底部
        relativelayout_send_message_add_contact_bottom = (RelativeLayout) findViewById(R.id.relativelayout_send_message_add_contact_bottom);
        textview_send_message_add_contact_bottom = (TextView) findViewById(R.id.textview_send_message_add_contact_bottom);
        imageveie_send_message_add_contact_bottom = (ImageView) findViewById(R.id.imageveie_send_message_add_contact_bottom);
        relativelayout_send_message_add_contact_bottom.setOnClickListener(this);

        // 发起会话--底部
        relativelayout_send_message_bottom = (RelativeLayout) findViewById(R.id.relativelayout_send_message_bottom);
        relativelayout_send_message_bottom.setOnClickListener(this);
        // 多方电话--底部
        relativelayout_send_message_multi_person_phone_bottom = (RelativeLayout) findViewById(R.id.relativelayout_send_message_multi_person_phone_bottom);
        imageview_multi_person_phone_bottom = (ImageView) findViewById(R.id.imageview_multi_person_phone_bottom);
        textview_multi_person_phone_bottom = (TextView) findViewById(R.id.textview_multi_person_phone_bottom);
        imageview_send_message_bottom = (ImageView) findViewById(R.id.imageview_send_message_bottom);
        textview_send_message_bottom = (TextView) findViewById(R.id.textview_send_message_bottom);
        relativelayout_send_message_multi_person_phone_bottom.setOnClickListener(this);

        //飞信电话
        mPrinofenCall = findViewById(R.id.prinofen_call);
        mPrinofenCall.setOnClickListener(this);
        mPrinofenCallImg = (ImageView) findViewById(R.id.imageview_prinofen_call);
        mPrinofenCallTv = (TextView) findViewById(R.id.textview_prinofen_call);

        //发起会话
        mSendMessage = findViewById(R.id.send_message);
        mSendMessage.setOnClickListener(this);
        mSendMessageImg = (ImageView) findViewById(R.id.imageview_send_message);
        mSendMessageTv = (TextView) findViewById(R.id.textview_send_message);

        // 底部联系人信息
        mBottomView = (LinearLayout) findViewById(R.id.id_contact_bottom_info);
        mStrangerTv = (TextView) findViewById(R.id.tv_stranger);

        // 公司信息
        mCompanyInfoLayout = (LinearLayout) findViewById(R.id.id_contact_company_info_contact_layout);
        companyInfoListView = (ListView) findViewById(R.id.show_allcompanyinfo_listview);

        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));

        // The default header image is set here. getContactBackground replaces it once a downloaded
        // background decodes.
        Bitmap bitmap = ImageUtil.decodeResource(getResources(), R.drawable.contact_background);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        mHeaderBackgroundLayout.setBackgroundDrawable(drawable);

        initPrinofenCallDialog();
    }

    private String isOpenContact;

    /**
     * 初始化飞信电话弹窗
     */
    private void initPrinofenCallDialog() {
        // With the Prinofen-call switch off, the notice is shown once. The flag is stored at once,
        // so later visits never show it again.
        if (prinofenCallConfigValue.equals("0")) {
            // 之前没弹过 就弹
            if (!PrinofenConfig.UserShareStore.getBoolean("IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", false)) {
                VoipCallDialogs.showVoipCallDialog(this);
                PrinofenConfig.UserShareStore.putBoolean("IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", true);
            }

        }
    }

    /**
     * Each init*Views clears mBottomView and inflates a fresh layout, then rebinds its own
     * prefix's fields. Fields bound by an earlier call keep pointing at views that are no longer
     * attached.
     */
    private void initFriendViews() {
        mBottomView.removeAllViews();
        mFriendInfoLayout = LayoutInflater.from(this).inflate(R.layout.activity_contact_buddy_info, null);
        mBottomView.addView(mFriendInfoLayout);
        mFriendPrinofenNumberTv = (TextView) mFriendInfoLayout.findViewById(R.id.textview_contact_info_fetionid_sid);
        mFriendMobileNumberLayout = mFriendInfoLayout.findViewById(R.id.ll_contact_info_mobilenumber);
        mFriendNoMobileTv = (TextView) mFriendInfoLayout.findViewById(R.id.textview_contact_info_no_mobile);
        mFriendMsgImg = (ImageView) mFriendInfoLayout.findViewById(R.id.imageview_contact_msg);
        mFriendMsgImg.setOnClickListener(this);
        mFriendCallImg = (ImageView) mFriendInfoLayout.findViewById(R.id.imageview_phone_number);
        mFriendCallImg.setOnClickListener(this);
        mFriendSystemContactNameTv = (TextView) mFriendInfoLayout.findViewById(R.id.textview_contact_info_contactname);
        mFriendMobileNumberTv = (TextView) mFriendInfoLayout.findViewById(R.id.textview_contact_info_mobilenumber);
        mFriendRequsetMobile = (Button) mFriendInfoLayout.findViewById(R.id.textview_contact_info_requst_number);
        mFriendRequsetMobile.setOnClickListener(this);
        mFriendRegionTv = (TextView) mFriendInfoLayout.findViewById(R.id.textview_con_info_province);
        mFriendPersonalDyamicLayout = mFriendInfoLayout.findViewById(R.id.activity_contact_info_personal_dyamic_layout);
        mFriendPersonalDyamicLayout.setOnClickListener(this);
        mDyamicImageBody = (LinearLayout) mFriendInfoLayout.findViewById(R.id.image_body_layout);
    }

    private void initStrangeViews() {
        mBottomView.removeAllViews();
        mStrangerInfoLayout = LayoutInflater.from(this).inflate(R.layout.activity_contact_stranger_info, null);
        mBottomView.addView(mStrangerInfoLayout);

        mStrangerPrinofenNumberTv = (TextView) mStrangerInfoLayout.findViewById(R.id.textview_contact_info_fetionid_sid);
        mStrangerMobileNumberLayout = mStrangerInfoLayout.findViewById(R.id.ll_contact_info_mobilenumber);
        mStrangerNoMobileTv = (TextView) mStrangerInfoLayout.findViewById(R.id.textview_contact_info_no_mobile);
        mStrangerMsgImg = (ImageView) mStrangerInfoLayout.findViewById(R.id.imageview_contact_msg);
        mStrangerMsgImg.setOnClickListener(this);
        mStrangerCallImg = (ImageView) mStrangerInfoLayout.findViewById(R.id.imageview_phone_number);
        mStrangerCallImg.setOnClickListener(this);

        mStrangerSystemContactNameTv = (TextView) mStrangerInfoLayout
                .findViewById(R.id.textview_contact_info_contactname);
        mStrangerMobileNumberTv = (TextView) mStrangerInfoLayout.findViewById(R.id.textview_contact_info_mobilenumber);
        mStrangerRegionTv = (TextView) mStrangerInfoLayout.findViewById(R.id.textview_con_info_province);
    }

    private void initBlackViews() {
        mBottomView.removeAllViews();
        mBlackInfoLayout = LayoutInflater.from(this).inflate(R.layout.activity_contact_black_info, null);
        mBottomView.addView(mBlackInfoLayout);

        mBlackPrinofenNumberTv = (TextView) mBlackInfoLayout.findViewById(R.id.textview_contact_info_fetionid_sid);
        mBlackMobileNumberLayout = mBlackInfoLayout.findViewById(R.id.ll_contact_info_mobilenumber);
        mBlackNoMobileTv = (TextView) mBlackInfoLayout.findViewById(R.id.textview_contact_info_no_mobile);
        mBlackMsgImg = (ImageView) mBlackInfoLayout.findViewById(R.id.imageview_contact_msg);
        mBlackMsgImg.setOnClickListener(this);
        mBlackCallImg = (ImageView) mBlackInfoLayout.findViewById(R.id.imageview_phone_number);
        mBlackCallImg.setOnClickListener(this);
        mBlackSystemContactNameTv = (TextView) mBlackInfoLayout.findViewById(R.id.textview_contact_info_contactname);
        mBlackMobileNumberTv = (TextView) mBlackInfoLayout.findViewById(R.id.textview_contact_info_mobilenumber);
        mBlackRegionTv = (TextView) mBlackInfoLayout.findViewById(R.id.textview_con_info_province);
    }

    private void initInviteViews() {
        mBottomView.removeAllViews();
        mInviteInfoLayout = LayoutInflater.from(this).inflate(R.layout.activity_contact_invite_info, null);
        mBottomView.addView(mInviteInfoLayout);

        mInviteMsgImg = (ImageView) mInviteInfoLayout.findViewById(R.id.imageview_contact_msg);
        mInviteMsgImg.setOnClickListener(this);
        mInviteCallImg = (ImageView) mInviteInfoLayout.findViewById(R.id.imageview_phone_number);
        mInviteCallImg.setOnClickListener(this);
        mInviteSystemContactNameTv = (TextView) mInviteInfoLayout
                .findViewById(R.id.textview_contact_info_contactname);
        mInviteMobileNumberTv = (TextView) mInviteInfoLayout.findViewById(R.id.textview_contact_info_mobilenumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageview_vip_status:
            AmsBrowserActivity.vipWebPage(this);
            break;
        case R.id.imageview_portrait:
            BehaviorTally.recordTrace(160040011);
            BehaviorTally.recordTrace(160040054);
            showPortrait();
            break;
        // The four bottom layouts share these two ids, so one case serves all of them. The number
        // used is mMobile, not the text shown.
        case R.id.imageview_contact_msg:
            BehaviorTally.recordTrace(160050027);
            if (!NetworkUtil.sendSms(this, mMobile)) {
                DialogToasts.makeToastFromResource(this, R.string.cannot_send_sms, Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.imageview_phone_number:
            BehaviorTally.recordTrace(160040017);
            BehaviorTally.recordTrace(160040062);
            if (!NetworkUtil.callPhone(this, mMobile)) {
                DialogToasts.makeToastFromResource(this, R.string.cannot_connect,
                        Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.activity_contact_info_personal_dyamic_layout:
            BehaviorTally.recordTrace(160040027);
            Intent intent1 = new Intent("com.prinofen.beside.personal.page");
            // Long.parseLong throws when mUserId is empty or not numeric. The row that triggers
            // this exists only in the friend layout.
            intent1.putExtra("extra_userid", Long.parseLong(mUserId));
            startActivity(intent1);
            break;
        case R.id.textview_contact_info_requst_number:
            BehaviorTally.recordTrace(160040018);
            BehaviorTally.recordTrace(160040063);
            Intent intent = new Intent("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
            // The user id comes from mUserId. Integer.valueOf throws if it is missing or
            // non-numeric.
            intent.putExtra("userId",
                    Integer.valueOf(mUserId));
            // The reply status picks the message: 486 the request error, 200 the sent hint, -101
            // no network, anything else the generic send failure.
            sendAction(intent, new ActionCallback() {

                @Override
                public void callback(Intent intent) {
                    int status = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    if (status == 486) {
                        DialogToasts.makeToastFromResource(ContactNewInfoActivity.this,
                                R.string.user_info_request_mobile_error,
                                Toast.LENGTH_LONG).show();
                    } else if (status == 200) {
                        DialogToasts.makeToastFromResource(ContactNewInfoActivity.this,
                                R.string.user_info_request_mobile_hint,
                                Toast.LENGTH_LONG).show();
                    } else if (status == -101) {
                        DialogToasts.makeToastFromResource(ContactNewInfoActivity.this,
                                R.string.hint_network_disconnected,
                                Toast.LENGTH_LONG).show();
                    } else {
                        DialogToasts.makeToastFromResource(ContactNewInfoActivity.this,
                                R.string.activity_base_send_failed,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            break;

        case R.id.cailing_layout:
            // Plays the ringtone page only under the same conditions that show the ringtone
            // layout, and only once a song name has arrived.
            if (checkCaiLingStatus() && !TextUtils.isEmpty(mCailingSongName.getText().toString())) {
                AmsBrowserActivity.ringtoneListenWebPage(this, ringtoneId, songName,
                        singerName);
            }
            break;
        case R.id.send_message_multi_person_phone://多方电话
        case R.id.relativelayout_send_message_multi_person_phone_bottom:
            //行为统计----多方电话
            BehaviorTally.recordTrace(160040015);
            BehaviorTally.recordTrace(160040060);
            //行为统计----会话多方电话
            BehaviorTally.recordTraceType(160050053, 21);

            // The helper is created only for its callback. creatMorePeopleCall runs when its
            // positive button is pressed.
            new VoipCheckHelper(this, new VoipCheckHelper.PositiveClickCallback() {
                @Override
                public void onClickPositiveButton() {
                    creatMorePeopleCall();
                }
            });
            break;

        case R.id.prinofen_call://联系人信息中的飞信电话
            //行为统计----飞信电话
            BehaviorTally.recordTrace(160040014);
            BehaviorTally.recordTrace(160040059);
            //呼叫
            if (mContactInfoType == 1) {
                new VoipCallHelper(ContactNewInfoActivity.this, mUserId, mSid,
                        PhoneUtils.stripPrefix(mMobile), mCarrier, new VoipCallHelper.ImsCallback() {
                            @Override
                            public void onTurnToIms(String imsPassword, String calledNum, String recordIdentify) {
                                startVoip(imsPassword, calledNum, recordIdentify);
                            }
                        });
            } else {
                new VoipCallHelper(ContactNewInfoActivity.this, mUserId, mSid,
                        PhoneUtils.stripPrefix(mMobile), mCarrier, 0, new VoipCallHelper.ImsCallback() {
                            @Override
                            public void onTurnToIms(String imsPassword, String calledNum, String recordIdentify) {
                                startVoip(imsPassword, calledNum, recordIdentify);
                            }
                        });
            }
            break;
        case R.id.send_message:
        case R.id.relativelayout_send_message_bottom://底部的发消息
            //行为统计----发消息
            BehaviorTally.recordTrace(160070005);
            BehaviorTally.recordTrace(160040016);
            BehaviorTally.recordTrace(160040061);
            BehaviorTally.recordTrace(160050024);
            //发起会话
            sendMessage();
            break;

        case R.id.send_message_add_contact://联系人信息中的添加联系人或者好友
        case R.id.relativelayout_send_message_add_contact_bottom://底部的添加为好友
            // The action is picked by comparing the label text with fixed strings. The resources
            // set by initPrinofenCallSwitch and the show*View methods must therefore render exactly
            // as "加为好友", "邀请开通" or "移出黑名单", or the click does nothing.
            bottomText = v.getId() == R.id.send_message_add_contact ? mAddcontactBtn.getText().toString()
                    : textview_send_message_add_contact_bottom.getText().toString();
            // Adding as a friend needs a user id. Without one the trace is recorded and nothing
            // else happens.
            if ("加为好友".equals(bottomText)) {
                BehaviorTally.recordTrace(160050034);
                BehaviorTally.recordTrace(160040042);
                if (!TextUtils.isEmpty(mUserId)) {
                    addContact();
                }
            } else if ("邀请开通".equals(bottomText)) {
                BehaviorTally.recordTrace(160050030);//短信邀请
                // The callback dismisses the dialog and closes the screen whatever the result
                // status.
                mProgressDialog.show();
                Intent inviteIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER");
                inviteIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mMobile);
                inviteIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", Account2.getNickName());
                sendAction(inviteIntent, new ActionCallback() {

                    @Override
                    public void callback(Intent intent) {
                        mProgressDialog.dismiss();
                        finish();
                    }
                });
            } else if ("移出黑名单".equals(bottomText)) {
                BehaviorTally.recordTrace(160040039);
                BehaviorTally.recordTrace(160040084);
                new AlertDialogF.AlertDialogBuilder(ContactNewInfoActivity.this)
                        .setTitle(R.string.public_dialog_title)
                        .setMessage(
                                mContactInfoType != 2 ? R.string.dialog_remove_blacklist_friend
                                        : R.string.dialog_remove_blacklist_stranger)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BehaviorTally.recordTrace(160040040);
                                        BehaviorTally.recordTrace(160040085);
                                        mProgressDialog.show();
                                        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST");
                                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
                                        sendAction(intent);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BehaviorTally.recordTrace(160040041);
                                        BehaviorTally.recordTrace(160040086);
                                    }
                                })
                        .show();
            }
            break;

        case R.id.prinofen_exp_level:
            Intent myPrinofenLevelInfoIntent = new Intent();
            myPrinofenLevelInfoIntent.setClass(this, AmsBrowserActivity.class);
            String imageUrl = "";
            // The stored credential is URL-encoded and appended as the c parameter of the level
            // page. A missing credential leaves the parameter empty.
            String encryptCredential = PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
            encryptCredential = URLEncoder.encode(encryptCredential);
            imageUrl = "https://level.example/myright/myright.do?c=";
            PrinofenLog.debug("PrinofenLevel", imageUrl);
            imageUrl = imageUrl + encryptCredential;
            myPrinofenLevelInfoIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", imageUrl);
            myPrinofenLevelInfoIntent.putExtra("action_forward_flag", false);
            myPrinofenLevelInfoIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", "我的等级");
            startActivity(myPrinofenLevelInfoIntent);
            break;

        case R.id.button_right_setting_menu:
            Intent intent2 = new Intent(ContactNewInfoActivity.this, ContactInfoSettingActivity.class);
            // vh stays null until a friend, closed, stranger or blacklist layout has been shown,
            // and the mobile extra is then left out. Otherwise the extra is the text currently
            // shown, as setMoblie formatted it.
            if (vh != null) {
                intent2.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
                        vh.mobileNumberTv.getText().toString());
            }
            intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
            intent2.putExtra("CONVERSATION_TARGET_URI", mUri);
            intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
            intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickName);
            intent2.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", onlineFlag);
            intent2.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED",
                    4 == mContactInfoType);
            intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
            intent2.putExtra("isStrange", (2 == mContactInfoType));
            startActivityForResult(intent2, CODE_CONTACT_SETTING);
            break;
        default:
            break;
        }
    }

    /**
     * Opens the add-contact screen with the contact's identity. The nickname extra prefers the
     * address-book name, and a RESULT_OK reply with data closes this screen.
     */
    private void addContact() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting,
                    Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(ContactNewInfoActivity.this, AddContactActivity.class);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", mSid);
        intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mMobile);
        if (!TextUtils.isEmpty(mSystemContactName)) {
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mSystemContactName);
        } else {
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mNickName);
        }
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME", mLocalName);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT", mCrc);
        startActivityForResult(intent, CODE_ADD_FRIEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 555 triggers the buddy-limit check whatever the request. A RESULT_OK reply
        // with data closes the screen for both request codes, and a RESULT_OK reply without data
        // does neither.
        super.onActivityResult(requestCode, RESULT_OK, data);
        if (data == null || resultCode != RESULT_OK) {
            switch (resultCode) {
            case 555:
                MemberLimitUtil checker = MemberLimitUtil.getInstance(this);
                checker.checkBuddyLimit();
                break;
            default:
                break;
            }
        } else {
            switch (requestCode) {
            case CODE_ADD_FRIEND:
                finish();
                break;
            case CODE_CONTACT_SETTING:// 联系人设置界面
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
            }
        }
    }

    /*
     * ==========================彩铃播放==========================
     */
    private void showCaiLing() {
        // The lookup reply comes back as ACTION_RINGTONE, and showHint then fills the song name
        // and calls initCaiLing.
        if (checkCaiLingStatus()) {
            getRingtoneInfo(mMobile);
        }
    }

    private void getRingtoneInfo(String phoneNum) {
        Intent intent = new Intent("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE");
        intent.putExtra("cn.com.prinofen.logic.sevice.logic.RingtoneServiceLogic.EXTRA_MOBILENUMBER", phoneNum);
        sendAction(intent);
    }

    private void initCaiLing() {
        // INVISIBLE rather than GONE keeps the ringtone row's space, so the layout below does not
        // move.
        if (checkCaiLingStatus()) {
            mCailingLayout.setVisibility(View.VISIBLE);
            mCailingSongName.requestFocus();
        } else {
            mCailingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private Boolean checkCaiLingStatus() {
        // The ringtone feature needs a friend, a known mobile, and the PhoneUtils.isCmccOrNoMobile
        // check on this device.
        return 1 == mContactInfoType && !TextUtils.isEmpty(mMobile)
                && PhoneUtils.isCmccOrNoMobile(this);
    }

    private void sendMessage() {

        // An invite contact is messaged by a uri built from the stripped mobile and marked
        // unregistered. Without a mobile nothing opens.
        if (4 == mContactInfoType) {
            if (!TextUtils.isEmpty(mMobile)) {
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("CONVERSATION_TARGET_URI",
                        NetworkUtil.mobileToUri(PhoneUtils.stripPrefix(mMobile)));
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickName);
                intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

        } else {
            // Other types are messaged by user id, uri and sid. The unregistered flag is always
            // false on this branch, and a closed contact (5) adds the unopened flag.
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
            intent.putExtra("CONVERSATION_TARGET_URI", mUri);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickName);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", onlineFlag);
            intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED",
                    4 == mContactInfoType);
            if (5 == mContactInfoType) {
                intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNOPEN", true);
            }
            startActivity(intent);
        }
    }

    private void showPortrait() {
        Intent intent = new Intent(this, ShowHDPortraitActivity.class);
        // The name passed is mNickNameTv's text, which setShowName fills even when the nickname
        // row is hidden.
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", mNickNameTv.getText());
        if (!TextUtils.isEmpty(mUri)) {
            intent.setAction("cn.com.prinofen.activity.ACTION_DOWNLOAD");
            intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
            intent.putExtra("cn.com.prinofen.activity.EXTRA_IMAGE_CRC", mCrc);
            intent.putExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", 2);
            startActivity(intent);
        } else if (TextUtils.isEmpty(mUri)) {
            intent.setAction("cn.com.prinofen.activity.ACTION_DOWNLOAD");
            intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", NetworkUtil.sidToUri(mSid));
            intent.putExtra("cn.com.prinofen.activity.EXTRA_IMAGE_CRC", mCrc);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
            startActivity(intent);
        }
    }

    /**
     * Lets setMoblie fill any of the four phone rows through one code path. requsetMobile is set
     * only for the friend layout.
     */
    static class MobileViewHolder {
        ImageView msgImg, callImg;
        TextView noMobileTv, mobileNumberTv, systemContactNameTv;
        View mobileNumberLayout;
        Button requsetMobile;
    }

    public void getSystemContactDataByUserId(String userId) {
        Cursor cursor = null;
        // Only a user id other than "0" is looked up. No match or an exception leaves the fields
        // unchanged, and columns are read by position 0, 1 and 2 in projection order.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            try {
                cursor = getContentResolver().query(ProviderUris.systemContactUri,
                        new String[] {"name", "phone", "carrier"},
                        "user_id=?", new String[] {userId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        mSystemContactName = cursor.getString(0);
                        mMobile = cursor.getString(1);
                        mCarrier = cursor.getString(2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void initContactBackground() {
        String bgImage = null;
        Cursor cursor = null;
        // A stored background (non-null bgImage) is downloaded through getContactBackground. A
        // null one triggers a full profile request, whose reply in showHint calls
        // getContactBackground too. No row, or an empty or "0" id, does nothing.
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
            try {
                if (3 == mContactInfoType) {// 黑名单
                    cursor = getContentResolver().query(ProviderUris.blacklistUri,
                            new String[] {"bgImage"}, "user_id=?",
                            new String[] {mUserId},
                            null);
                } else {
                    cursor = getContentResolver().query(ProviderUris.contactUri,
                            new String[] {"bgImage"}, "user_id=?",
                            new String[] {mUserId},
                            null);
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        bgImage = cursor.getString(0);
                        if (bgImage != null) {
                            getContactBackground();
                        } else {
                            getContactInfo(mUserId, 0);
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
        }
    }

    /**
     * Asks the logic layer for the contact's background. On status 200, the file at fileAddress is
     * decoded and set as the header background, and any other status keeps the current one.
     */
    private void getContactBackground() {
        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND");
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID", mUserId);
        intent.putExtra("isBlack", 3 == mContactInfoType);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                int retCode = intent.getIntExtra("status", 0);
                PrinofenLog.info("ContactNewInfoActivity", "@ retCode = " + retCode);
                switch (retCode) {
                case 200:
                    String filePath = intent.getStringExtra("fileAddress");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 设置图片的质量变低,否则内存装不下
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    // 设置图片可以被回收,系统空间不足时
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    mHeaderBackgroundLayout.setBackgroundDrawable(drawable);
                    break;
                }
            }
        });
    }

    /**
     * ==========================多方电话==========================
     */
    private void creatMorePeopleCall() {
        // Clears the app-wide conferenceInfos list and, when a carrier is known, seeds it with
        // this contact already checked. Without a carrier the selection screen opens with an empty
        // list.
        App.getInstance().conferenceInfos.clear();
        ConferenceInfo contactConferenceInfo = new ConferenceInfo();
        contactConferenceInfo.setUserId(mUserId);
        contactConferenceInfo.setPrinofenNumber(mSid);
        contactConferenceInfo.setUserName(mNickName);
        contactConferenceInfo.setPortraitCrc(mCrc);
        contactConferenceInfo.setMobileNumber(mMobile);
        // isFriend gets mContactStatus as text, for example "-1" before any contact status has
        // been loaded.
        contactConferenceInfo.setIsFriend("" + mContactStatus);
        contactConferenceInfo.setIsPrinofen("1");
        contactConferenceInfo.setChecked(true);
        if (!TextUtils.isEmpty(mCarrier)) {
            App.getInstance().conferenceInfos.add(contactConferenceInfo);
        }
        Intent intent = new Intent(ContactNewInfoActivity.this, ConferenceSelectContactActivity.class);
        intent.putExtra("cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_SOURCE", 7);
        startActivity(intent);

    }

    /**
     * ==========================飞信电话==========================
     */
    private void startVoip(String ims_passWord, String calledNum, String recordIdentify) {
        // The number shown is the stripped mMobile, or calledNum from VoipCallHelper when no
        // mobile is known. Only friends pass their impresa, and for friends this screen closes
        // after the call screen starts.
        Intent intent = new Intent();
        intent.setClass(this, IMSAudioActivity.class);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", mNickName);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
                !TextUtils.isEmpty(mMobile) ? PhoneUtils.stripPrefix(mMobile) : calledNum);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
        intent.putExtra("portrait_crc", mCrc);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
        intent.putExtra("uri", mUri);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", ims_passWord);
        if (mContactInfoType == 1) {
            intent.putExtra("impresa", mImpresaTv.getText());
        }
        intent.putExtra("contact_status", mContactStatus);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
        startActivity(intent);
        if (1 == mContactInfoType) {
            finish();
        }
    }

    /**
     * Measures the bottom bar with UNSPECIFIED specs, which gives its natural height even before a
     * layout pass. initCompanyInfo uses that height as the list's bottom margin.
     */
    private int getMiddleBottomheight() {
        itemMiddle_bottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = itemMiddle_bottom.getMeasuredHeight();
        PrinofenLog.debug(fTag, "MiddleBottomheight  :" + height);
        return height;
    }
}
