/*
 * Lets the user send a friend request to one contact passed in by intent extras. onCreate reads
 * the contact's identifiers and fills in the display name, nickname, number label, portrait and
 * target group, then works out the user's own name. Submitting from the button or the keyboard's
 * done action runs sendRequest. It checks the number, looks for an existing friend in the contacts
 * provider, and sends an add-buddy action whose callback branches on the returned status code.
 * Codes 420 and 421 open a verification dialog whose OK callback calls sendRequest again with the
 * security fields, and a shared Timer runs delayed finish or dismiss tasks until onDestroy cancels
 * it.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.SecurityCodeLoader;
import cn.com.prinofen.dialog.VerifyCodeDialog;
import cn.com.prinofen.dialog.VerifyCodeListeners;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the group row and as the verification dialog's listener, so a
 * confirmed code flows back into sendRequest.
 */
public class AddContactActivity extends BaseActivity implements android.view.View.OnClickListener,
    VerifyCodeListeners.VerifyCodeDialogListener {

    private final String TAG           = "AddContactActivity";
    /**
     * Request code for ContactChooseGroupActivity; onActivityResult matches on it to read back the
     * chosen group id and name.
     */
    public static final int CODE_CHOOSE_GROUP = 0;

    /**
     * Contact URI from the intent; when empty, onCreate builds it from mSid, and it is the key for
     * the portrait request and its cache path.
     */
    private String mUri;
    private String mNickName;
    private String mLocalName;
    private String mMobile;
    private String mSid;

    private TextView mNickNameTextView;
    private TextView mNumberTip;
    private TextView mNumInfo;
    private EditText mNameEditText;
    private EditText mDisplayNameEditText;

    private Button  btnAddContact;
    private CircularImage mPortraitImageView;

    private ProgressDialogF mProgressDialog;
    private ProgressDialogF mAddContactsSuccessDialog;
    private ProgressDialogF mAddContactsFailDialog;

    /**
     * Group sent with the request: set by initGroupData, replaced by the choice made in the
     * chooser, and sent as "0" when below zero.
     */
    private String      mSelectedGroupId;
    private String      mUserId;
    public SharedPreferences mLastSelectedGroup;

    private TextView    mGroupName;
    private View        mGroupSelect;
    /**
     * Name used to find the default group's id when no group was remembered or passed in.
     */
    private static final String defaultGroupNameMyFriends = "我的好友";

    /**
     * The user's own name, sent as the request description; falls back to the user's sid as text
     * when no nickname is found.
     */
    private String myNickName;

    /**
     * Portrait tag from the intent, passed with mUri into the portrait URL and used as the cache
     * tag.
     */
    private String mCrc;
    /**
     * Shared by the 200 and 500 branches for their 3000 ms delayed tasks, and cancelled in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG) {
            DebugLog.log("AddContactActivity-->onCreate");
        }
        setContentView(R.layout.activity_add_contact);
        setTitle(R.string.add_contact_title);

        mDisplayNameEditText = (EditText) findViewById(R.id.edittext_display_name);
        mNameEditText = (EditText) findViewById(R.id.edittext_myname);
        mNameEditText.setOnClickListener(this);
        mDisplayNameEditText.setOnClickListener(this);

        timer = new Timer();
        mPortraitImageView = (CircularImage) findViewById(R.id.imageview_portrait);
        mNickNameTextView = (TextView) findViewById(R.id.textview_nickname);
        mNumberTip = (TextView) findViewById(R.id.textview_contact_info_fetionid_tip);
        mNumInfo = (TextView) findViewById(R.id.textview_contact_info_fetionid);

        mGroupName = (TextView) findViewById(R.id.textview_select_group);
        mGroupSelect = findViewById(R.id.layout_select_group);
        mGroupSelect.setOnClickListener(this);

        // One indeterminate spinner for while the request is in flight, plus two status dialogs
        // for the success and server-error outcomes; none closes on an outside touch.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);

        mAddContactsSuccessDialog = new ProgressDialogF(this);
        mAddContactsSuccessDialog.setStatus(1);
        mAddContactsSuccessDialog.setIndeterminate(true);
        mAddContactsSuccessDialog.setCanceledOnTouchOutside(false);
        mAddContactsSuccessDialog.setMessage(R.string.toast_add_buddy_request_sucess);

        mAddContactsFailDialog = new ProgressDialogF(this);
        mAddContactsFailDialog.setStatus(1);
        mAddContactsFailDialog.setIndeterminate(true);
        mAddContactsFailDialog.setCanceledOnTouchOutside(false);
        mAddContactsFailDialog.setStatusIcon(R.drawable.account_upgrade_error);
        mAddContactsFailDialog.setMessage(R.string.toast_addbuddy_error_500);

        Intent intent = getIntent();
        // The local name read here is always replaced by the lookup further down, so only the
        // other extras carry through.
        mUserId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
        mUri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
        mSid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
        mMobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
        mNickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
        mLocalName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
        mSelectedGroupId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
        mCrc = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT");

        // Must run after mGroupName is found, since it writes the group label; a remembered group
        // here overrides the group id just read from the intent.
        initGroupData();

        if (TextUtils.isEmpty(mUri)) {
            mUri = NetworkUtil.buildUri(mSid);
        }

        mNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The done action on the phrase field submits just like the add button, after hiding the
        // keyboard; returning true consumes the action.
        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                sendRequest(null, null, null, null);
                return true;
            }
        });

        // Display name order: stored local name for mUserId, then stored nickname for it, then the
        // intent's nick name; the result is formatted and prefilled with the cursor at the end.
        String localName = NetworkUtil.getLocalNameByUserId(this, mUserId);
        if (!TextUtils.isEmpty(localName)) {
            mLocalName = localName;
        } else {
            String nickName = NetworkUtil.getNickNameByUserId(this, mUserId);
            if (!TextUtils.isEmpty(nickName)) {
                mLocalName = nickName;
            } else {
                mLocalName = mNickName;
            }
        }
        mLocalName = NameFormatter.format(mLocalName);
        mDisplayNameEditText.setText(mLocalName);

        NetworkUtil.placeCursorAtEnd(mDisplayNameEditText);

        // With no nickname the prinofen_user placeholder is shown, and sendRequest turns that
        // placeholder back into an empty name.
        if (!TextUtils.isEmpty(mNickName)) {
            mNickName = NameFormatter.format(mNickName);
            mNickNameTextView.setText(mNickName);
        } else {
            mNickNameTextView.setText(getResources().getString(R.string.prinofen_user));
        }

        // The mobile pattern takes 11 digits starting with 1 and a second digit of 3 to 8:
        // 13812345678 matches, 12812345678 does not. A valid mobile gets the mobile label,
        // otherwise a non-empty sid gets the sid label, and with neither the number field stays
        // empty.
        if (!TextUtils.isEmpty(mMobile) && RegexUtil.matches("^[1][3-8]\\d{9}$", mMobile)) {
            mNumberTip.setText("手机号：");
            mNumInfo.setText(mMobile);
        } else if (!TextUtils.isEmpty(mSid)) {
            mNumberTip.setText("飞信号：");
            mNumInfo.setText(mSid);
        }
        mNumInfo.setVisibility(View.VISIBLE);

        // Own name: account nickname, else the stored USER_NIKE_NAME, formatted; if that is still
        // empty the account sid as text is used.
        String name = Account2.getNickName();
        if (TextUtils.isEmpty(name)) {
            name = PrinofenConfig.UserShareStore.getString("USER_NIKE_NAME", null);
        }
        myNickName = NameFormatter.format(name);

        if (TextUtils.isEmpty(myNickName)) {
            name = String.valueOf(Account2.getSid());
            if (TextUtils.isEmpty(name)) {
                name = PrinofenConfig.UserShareStore.getString("USER_SID", null);
            }
            if (!TextUtils.isEmpty(name)) {
                myNickName = name;
            }
        }

        // Runs after the mUri fallback above, since the portrait request is built from it.
        loadBigBitmap();

        btnAddContact = (Button) this.findViewById(R.id.btn_add_contact);
        btnAddContact.setOnClickListener(new SendClickListener());
    }

    public static final int     RESULT_LIMIT      = 555;

    /**
     * Checks the target, rejects duplicates, then sends the add-buddy action. On a first attempt
     * all four security arguments are null; on a retry they come from the verification dialog.
     * Each rejection shows a toast and returns before the spinner appears.
     */
    private void sendRequest(String securityAlgorithm, String securityType, String securityId,
                             String securityCode) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(this);
        if (!isNetworkConnected) {
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
            return;
        }
        NetworkUtil.hideSoftKeyboard(AddContactActivity.this, (View) null);
        // The value used for every check and for the request: the mobile when it matches the
        // mobile pattern, else the sid.
        String tmpMobile = mSid;

        if (!TextUtils.isEmpty(mMobile) && RegexUtil.matches("^[1][3-8]\\d{9}$", mMobile)) {
            tmpMobile = mMobile;
        }
        String phrase = mNameEditText.getText().toString();
        final String mContactName = mDisplayNameEditText.getText().toString();
        PrinofenLog.debug(TAG, "buddyDiaplayName:" + mContactName);
        if (TextUtils.isEmpty(tmpMobile)) {
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.add_contact_has_no_number,
                Toast.LENGTH_LONG).show();
            return;
        }

        // Values shorter than 11 must be at least five digits, so "1234" and "12ab56" are
        // rejected. Exactly 11 characters must be a valid mobile, so 12812345678 is rejected.
        // Longer values pass both checks.
        if (tmpMobile.length() < 11 && !RegexUtil.matches("^\\d{5,}$", tmpMobile)) {
            PrinofenLog.debug(TAG, "toast_add_buddy_error_404");
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_add_buddy_error_404,
                Toast.LENGTH_LONG).show();
            return;
        }

        String myMobile = Account2.getMobileNo();
        int mySid = Account2.getSid();
        if (tmpMobile.length() == 11 && !RegexUtil.matches("^[1][3-8]\\d{9}$", tmpMobile)) {
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_add_buddy_error_404,
                Toast.LENGTH_LONG).show();
            return;
        }
        // Comparing with both the account mobile and the account sid blocks a request to oneself,
        // whichever identifier tmpMobile holds.
        if (tmpMobile.equals(myMobile) || tmpMobile.equals(String.valueOf(mySid))) {
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_entry_self_error,
                Toast.LENGTH_LONG).show();
            return;
        }
        // A name made only of whitespace, such as "   ", is rejected; an empty name is allowed and
        // sent as empty.
        if (!TextUtils.isEmpty(mContactName) && mContactName.length() > 0
            && mContactName.trim().length() == 0) {
            DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_buddy_localname_space,
                Toast.LENGTH_LONG).show();
            return;
        }
        // Any active contact whose mobile or sid equals tmpMobile means the friend already exists.
        // The return inside try still closes the cursor through finally, and a failing query is
        // only printed before the request goes ahead.
        Cursor c = null;
        try {
            c = getContentResolver().query(
                ProviderUris.contactUri,
                null,
                "contact_status=1 AND (mobile_no=? or sid=? )", new String[] { tmpMobile, tmpMobile }, null);
            if (c != null && c.getCount() > 0) {
                DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_buddy_already,
                    Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // From here the spinner stays up until the action callback dismisses it.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        Intent addIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
        // A non-mobile value goes out as the sid. A mobile is normalised by
        // PhoneUtils.toValidMobile and added only when that is non-null, with the intent's mSid
        // sent alongside.
        if (!RegexUtil.matches("^[1][3-8]\\d{9}$", tmpMobile)) {
            addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", tmpMobile);
        } else {
            String validMobile = PhoneUtils.toValidMobile(tmpMobile);
            if (validMobile != null)
                addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", validMobile);
            addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", mSid);
        }
        phrase = phrase.trim();
        // A negative id is replaced: "-1" is sent as "0", while "5" is sent as "5".
        if (!TextUtils.isEmpty(mSelectedGroupId)) {
            addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
                Integer.valueOf(mSelectedGroupId) < 0 ? "0" : mSelectedGroupId);
        }
        // contactName is the nickname shown on screen. The prinofen_user placeholder is sent as an
        // empty name rather than as that text.
        String contactName = mNickNameTextView.getText().toString().trim();
        if (getString(R.string.prinofen_user).equals(contactName)) {
            contactName = "";
        }
        // Nick name carries the edited display name, the description carries the user's own name,
        // and the phrase is the trimmed text of the phrase field.
        addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mContactName.trim());
        addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", myNickName);
        addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDYPHRASE", phrase);
        addIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
        // Present only on a retry from onVerifyCodeDialogOK; a first attempt sends none of these
        // keys.
        if (securityCode != null) {
            addIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYALGORITHM", securityAlgorithm);
            addIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYTYPE", securityType);
            addIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYID", securityId);
            addIntent.putExtra("EXTRA_LOGIN_ARGS_SECURITYCODE", securityCode);
        }
        addIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", contactName);
        PrinofenLog.debug(TAG, "addIntent:" + NetworkUtil.intentToString(addIntent));
        sendAction(addIntent, new ActionCallback() {

            @Override
            public void callback(Intent recvIntent) {
                // A reply without a status extra reads as -1, which falls to the final else and
                // finishes the activity.
                final int statusCode = recvIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                PrinofenLog.debug(TAG, "ActionCallback.statusCode = " + statusCode);

                // 420 and 421 ask for a verification code; getVerifyCode opens the dialog, and its
                // OK reply resends the request with the code.
                if (420 == statusCode || 421 == statusCode) {
                    getVerifyCode(recvIntent, statusCode);
                } else if (486 == statusCode) {
                    String reason = recvIntent.getStringExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON");
                    if (reason.equals("same-user-daily-limit")) {
                        DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_add_buddy_error_486,
                            Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (reason.equals("daily-limit")) {
                        addFriendsLimit();
                    } else if (reason.equals("same-user-monthly-limit")) {
                        DialogToasts.makeToastFromResource(AddContactActivity.this, R.string.toast_add_buddy_error_486,
                            Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (reason.equals("monthly-limit")) {
                        DialogToasts.makeToastFromResource(AddContactActivity.this,
                            R.string.add_friends_too_much_reach_month_limit, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (520 == statusCode) {
                    // status 520 needs no handling here
                } else {
                    // Success shows the success dialog, then finishes with RESULT_OK after 3000
                    // ms.
                    if (200 == statusCode) {
                        if (mAddContactsSuccessDialog != null) {
                            mAddContactsSuccessDialog.show();
                        }
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        };
                        timer.schedule(task, 3000);
                    } else if (500 == statusCode) {
                        if (mAddContactsFailDialog != null) {
                            mAddContactsFailDialog.show();
                        }
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                if (mAddContactsFailDialog != null) {
                                    mAddContactsFailDialog.dismiss();
                                }
                            }
                        };
                        timer.schedule(task, 3000);
                    } else {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                // Runs after every branch, including the 486 branches that finish the activity.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dialog for the overall daily limit; its confirm button dismisses it and finishes the
     * activity with RESULT_OK.
     */
    public void addFriendsLimit() {
        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
        builder.setTitle(R.string.public_dialog_title);
        builder.setMessage(getText(R.string.add_friends_too_much_reach_limit));
        builder.setPositiveButton(getText(R.string.voip_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                AddContactActivity.this.setResult(Activity.RESULT_OK, intent);
                AddContactActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 420 makes the dialog force the security code and 421 does not. The dialog gets this activity
     * as listener and is handed to the loader through setCallback; the answer comes back through
     * onVerifyCodeDialogOK or onVerifyCodeDialogCancel.
     */
    private void getVerifyCode(Intent recvIntent, final int statusCode) {
        boolean showForcelySecurityCode = 420 == statusCode;
        SecurityCodeLoader securityCodeLoader = new SecurityCodeLoader(AddContactActivity.this, null);
        securityCodeLoader.setCallback(new VerifyCodeDialog(this, 1,
                showForcelySecurityCode, this, securityCodeLoader,
                "picc-AddBuddy", "GeneralPic", null));
    }

    /**
     * Only the group row reacts; the two name fields also register this listener but fall to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_select_group: {
            Intent intent = new Intent(getApplicationContext(), ContactChooseGroupActivity.class);
            intent.putExtra("groupId", mSelectedGroupId);
            intent.putExtra("groupName", mGroupName.getText());
            intent.putExtra("source", "source_add_contact");
            startActivityForResult(intent, CODE_CHOOSE_GROUP);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Ignores cancelled or data-less results. A chosen group updates the id and label and is saved
     * as last_group, which initGroupData prefers on the next launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, Activity.RESULT_OK, data);
        if (data == null || Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
        case CODE_CHOOSE_GROUP: {
            mSelectedGroupId = data.getStringExtra("groupId");
            mGroupName.setText(data.getStringExtra("groupName"));
            PrinofenConfig.UserShareStore.putString("last_group", mSelectedGroupId);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Picks the starting group. A remembered last_group always wins over the intent's id, and its
     * label is looked up. Otherwise an empty id becomes "0" and, if the default-named group
     * exists, takes that group's id and name. A given id of zero or less becomes "0", and a
     * positive id has its name looked up. A lookup that finds nothing leaves the label unchanged.
     */
    private void initGroupData() {
        String lastSelectionGroupId = PrinofenConfig.UserShareStore.getString("last_group", null);
        if (lastSelectionGroupId != null) {
            mSelectedGroupId = lastSelectionGroupId;
            Cursor groupCursor = null;
            try {
                groupCursor = getContentResolver().query(
                    ProviderUris.contactGroupUri,
                    new String[] { "group_name" },
                    "group_id=?",
                    new String[] { lastSelectionGroupId }, "group_sort_key");
                if (groupCursor != null) {
                    if (groupCursor.moveToFirst()) {
                        mGroupName.setText(groupCursor.getString(0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (groupCursor != null) {
                    groupCursor.close();
                }
            }
        } else { // 获取"我的好友"分组id
            if (TextUtils.isEmpty(mSelectedGroupId)) {
                mSelectedGroupId = "0"; // 默认分组
                Cursor groupCursor = null;
                try {
                    groupCursor = getContentResolver().query(
                        ProviderUris.contactGroupUri,
                        new String[] { "group_id" },
                        "group_name='" + defaultGroupNameMyFriends + "'",
                        null, null);
                    if (groupCursor != null) {
                        if (groupCursor.moveToFirst()) {
                            mGroupName.setText(defaultGroupNameMyFriends);
                            mSelectedGroupId = groupCursor.getString(groupCursor
                                .getColumnIndex("group_id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (groupCursor != null) {
                        groupCursor.close();
                    }
                }
            } else {
                // For example "-3" and "0" both end as "0" with no lookup and no label change.
                if (Integer.valueOf(mSelectedGroupId) <= 0) {
                    mSelectedGroupId = "0";
                } else {
                    Cursor groupCursor = null;
                    try {
                        groupCursor = getContentResolver().query(
                            ProviderUris.contactGroupUri,
                            new String[] { "group_name" },
                            "group_id=" + mSelectedGroupId,
                            null, "group_sort_key");
                        if (groupCursor != null) {
                            if (groupCursor.moveToFirst()) {
                                mGroupName.setText(groupCursor.getString(0));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (groupCursor != null) {
                            groupCursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Public entry that loads the portrait for this contact's mUri and mCrc.
     */
    public void loadBigBitmap() {
        loadBigBitmap(mUri, mCrc);
    }

    /**
     * The portrait URL is the account's portrait-url root plus the GetPortrait path, with uri and
     * crc added by buildPortraitUrl. The cache options key on the public portrait directory, use
     * the uri as path and the crc as tag. default_icon_contact is the fallback resource handed to
     * the displayer.
     */
    private void loadBigBitmap(String uri, String crc) {
        String loginName = Account2.getLoginName();
        String rootURL = ConfigReader.read(this, loginName, "portrait-url", null);
        String urlPath = rootURL + "hds/GetPortrait.aspx?";
        String url = PrinofenConfig.buildPortraitUrl(urlPath, uri, crc);
        File cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = cacheDir.getAbsolutePath();
        options.url = urlPath + uri;
        options.path = uri;
        options.tag = crc;
        options.loadingResId = 0;
        options.useCache = true;
        ImageDisplayer.displayImage(this, url, mPortraitImageView, options, R.drawable.default_icon_contact);
    }

    /**
     * Add button handler; this is a first attempt, so no security fields are sent.
     */
    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendRequest(null, null, null, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("AddContactActivity-->onResume");
        }
    }

    /**
     * Cancelling the timer first drops any pending finish or dismiss task, and the status dialogs
     * are closed before the activity goes.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mAddContactsSuccessDialog != null) {
            mAddContactsSuccessDialog.dismiss();
        }
        if (mAddContactsFailDialog != null) {
            mAddContactsFailDialog.dismiss();
        }
        super.onDestroy();
        if (DebugLog.DEBUG) {
            DebugLog.log("AddContactActivity-->onDestroy");
        }
    }

    /**
     * Resends the whole request, re-running every check, with the code and its security fields;
     * the other arguments are not used.
     */
    @Override
    public void onVerifyCodeDialogOK(int source, String securityId, String securityCode,
                                     String securityAlgorithm, String securityType, int response,
                                     String username, int positionX, int positionY,
                                     String actionId, String desc) {

        sendRequest(securityAlgorithm, securityType, securityId, securityCode);
    }

    /**
     * Cancelling sends nothing; the spinner was already dismissed in the callback, so the user can
     * tap add again.
     */
    @Override
    public void onVerifyCodeDialogCancel(int source) {
    }

    /**
     * Rejects any inserted text that holds a character in U+1F000 to U+1F7FF or U+2600 to U+27FF,
     * by showing a toast and returning an empty string that replaces the whole insertion.
     * Returning null keeps the input as typed, so pasting "ab" plus one such character drops all
     * three characters.
     */
    private InputFilter inputFilter = new InputFilter() {

        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|"
                        + "[\ud83d\udc00-\ud83d\udfff]|" + "[\u2600-\u27ff]", Pattern.UNICODE_CASE
                        | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                DialogToasts.makeToast(
                    AddContactActivity.this,
                    getString(R.string.activity_contact_new_group_limit_emoji),
                    Toast.LENGTH_LONG).show();
                return "";
            }
            return null;
        }
    };
}
