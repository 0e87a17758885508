/*
 * Shows the details of a multi-party call: the attendee list arrives as a JSON extra, is parsed
 * with Gson into ConferenceInfo objects and drawn as one send-time row plus one row per attendee.
 * When the screen is opened from contact selection, the call-again and call-new buttons start
 * disabled. The screen then listens for phone-state broadcasts until a call from callComeNum
 * rings, and only then enables the buttons. Call-again sends a create-conference action and waits
 * for the reply on the same action string; status 200 relaunches this screen, and any other code
 * shows a toast. Call-new clears the app-wide conference list and opens contact selection.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCheckHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConferenceDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CallDetailsActivity";

    /**
     * Receiver for the conference-creation reply. initReceiver registers it through AppReceivers,
     * and onDestroy unregisters it.
     */
    private BroadcastReceiver mReceiver;

    /**
     * This is the platform phone-state broadcast action; registerIt filters on it so
     * BroadcastReceiverMgr sees incoming calls.
     */
    public static final String MORE_CALL_COME_ACTION = "android.intent.action.PHONE_STATE";
    // 记录数据来源的Activity
    private int mSourceActivity = -1;

    /**
     * 从选择联系人列表界面呼出电话界面
     */
    public static final int FROM_SELECT__ACTIVITY = 0x01;

    /**
     * 从选择联系人列表界面呼出电话界面
     */
    public final static int FROM_SELECT_CONTACTS_ACTIVITY = 0x01;
    /**
     * 从会话列表界面呼出电话界面
     */
    public final static int FROM_CONVERSATION_LIST_ACTIVITY = 0x02;

    /**
     * Extra key for the call start time in epoch milliseconds. If it is absent, startTime stays -1
     * and toTimeFormat formats that value as-is.
     */
    public static final String CALL_DETALS_TIME = "call_detals_time";

    /**
     * Extra key for the JSON array of ConferenceInfo. The raw string is kept in conferenceJson so
     * createConference can parse and resend it.
     */
    public static final String CALL_DETAIL_JSON = "call_detail_json";
    public static final String CALL_DETALS_USERID = "call_detals_userid";
    /**
     * Caller number that doReceivePhone compares with the ringing number; only an exact string
     * match enables the buttons.
     */
    protected String callComeNum = "18800000000";

    /**
     * Container that initLayout adds the whole inflated detail block to, once per call of
     * initLayout.
     */
    private LinearLayout mCallDetailsLinearLayout;

    protected TextView mTextViewWait;
    protected Button mButtonCallAgain;
    protected Button mButtonCallNew;

    /**
     * Created anew by each createConference call, and dismissed by mReceiver when a reply arrives.
     */
    private ProgressDialogF mProgressDialog;
    private String conferenceJson = null;
    /**
     * Defaults to -1 when the launching intent carries no time extra.
     */
    private long startTime = -1;

    /**
     * Gson replaces this list in both getConferenceDate and createConference; it becomes null when
     * the JSON extra is absent, which is why initLayout and both parse steps check for null.
     */
    private ArrayList<ConferenceInfo> conferenceList = new ArrayList<ConferenceInfo>();
    /**
     * Phone-state receiver; registerIt replaces it with a new instance on every call.
     */
    private BroadcastReceiverMgr mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled)
            DebugLog.log(TAG + "-->onCreate");
        setContentView(R.layout.activity_call_details);
        setTitle(R.string.activity_call_details_title);
        // initViews must run before initData, because initVisibleOrInvisibleView writes to the
        // buttons and wait text and may call registerIt.
        initViews();
        initData();
        initReceiver();
    }

    private void initData() {
        // The default of -1 matches neither case in initVisibleOrInvisibleView, so the buttons
        // keep whatever state the layout gives them.
        mSourceActivity = getIntent().getIntExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
                mSourceActivity);
        startTime = getIntent().getLongExtra(CALL_DETALS_TIME, startTime);
        initVisibleOrInvisibleView(mSourceActivity);
        // The list must be parsed before initLayout reads it on the next line.
        getConferenceDate();
        initLayout(conferenceList);
    }

    /**
     * A TypeToken is needed because the generic element type of List is erased at runtime, and
     * Gson needs it to build ConferenceInfo objects rather than maps.
     */
    private void getConferenceDate() {
        conferenceJson = getIntent().getStringExtra(CALL_DETAIL_JSON);
        Type type = new TypeToken<List<ConferenceInfo>>() {
        }.getType();
        Gson gson = new Gson();
        if (conferenceList != null) {
            conferenceList.clear();
        }
        conferenceList = gson.fromJson(conferenceJson, type);
    }

    /**
     * Source 1 shows the wait text, greys out both buttons, makes them unclickable and starts
     * listening for the ringing call. Source 2 hides the wait text and enables both buttons. Any
     * other value changes nothing.
     */
    private void initVisibleOrInvisibleView(int mSourceActivity) {
        switch (mSourceActivity) {
            case FROM_SELECT_CONTACTS_ACTIVITY:
                mTextViewWait.setVisibility(View.VISIBLE);
                mButtonCallAgain.setBackgroundResource(R.drawable.btn_disable);
                mButtonCallNew.setBackgroundResource(R.drawable.btn_disable);
                mButtonCallNew.setClickable(false);
                mButtonCallAgain.setClickable(false);
                registerIt();
                break;
            case FROM_CONVERSATION_LIST_ACTIVITY:
                mTextViewWait.setVisibility(View.GONE);
                mButtonCallAgain.setBackgroundResource(R.drawable.comm_btn_blue_selector);
                mButtonCallNew.setBackgroundResource(R.drawable.comm_btn_blue_selector);
                mButtonCallNew.setClickable(true);
                mButtonCallAgain.setClickable(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled)
            DebugLog.log(TAG + "-->onResume");
        // Re-registers only while the screen is still waiting. Once a matching call has hidden the
        // wait text, listening stays off. registerIt unregisters first, so the registration made
        // in onCreate is not doubled.
        if (mSourceActivity == FROM_SELECT_CONTACTS_ACTIVITY && mTextViewWait.getVisibility() == View.VISIBLE) {
            registerIt();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the incoming-call listener whenever the screen leaves view. It is registered again
        // in onResume while the screen is still waiting.
        unregisterIt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed, so an unregister of a receiver that is not registered (which
        // throws IllegalArgumentException) does not crash teardown.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        if (DebugLog.enabled)
            DebugLog.log(TAG + "-->onDestroy");
    }

    private void initViews() {
        mCallDetailsLinearLayout = (LinearLayout) findViewById(R.id.ll_call_details);
        mTextViewWait = (TextView) findViewById(R.id.tv_call_details_please_wait);
        mButtonCallAgain = (Button) findViewById(R.id.bt_call_details_call_again);
        mButtonCallAgain.setOnClickListener(this);
        mButtonCallNew = (Button) findViewById(R.id.bt_call_details_call_new);
        mButtonCallNew.setOnClickListener(this);
    }

    /**
     * Inflates the detail block, adds the send-time row to its time area and one attendee row per
     * entry to its body, then attaches the block to the screen once. A null list adds nothing at
     * all.
     */
    private void initLayout(ArrayList<ConferenceInfo> conferenceList) {
        if (conferenceList != null) {
            LinearLayout linearParentLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_call_details_s, null);
            LinearLayout linearTimeLayout = (LinearLayout) linearParentLayout.findViewById(R.id.call_time_layout);
            LinearLayout linearBody = (LinearLayout) linearParentLayout.findViewById(R.id.call_other_layout);

            setLinearTimeLayout(linearTimeLayout, toTimeFormat(startTime));

            for (int i = 0; i < conferenceList.size(); i++) {
                PrinofenLog.log(TAG, "conferenceList index =" + i);

                String mobileNumber = conferenceList.get(i).getMobileNumber();
                String userName = conferenceList.get(i).getUserName();
                String localName = conferenceList.get(i).getLocalName();
                String nickName = conferenceList.get(i).getNickName();
                String isPrinofen = conferenceList.get(i).getIsPrinofen();
                String prinofenNumber = conferenceList.get(i).getPrinofenNumber();

                String name = null;

                // Name priority is userName, then localName, then nickName. If all three are
                // empty, null is passed to NameFormatter.
                if (!TextUtils.isEmpty(userName)) {
                    name = userName;
                } else if (!TextUtils.isEmpty(localName)) {
                    name = localName;
                } else if (!TextUtils.isEmpty(nickName)) {
                    name = nickName;
                }

                name = NameFormatter.format(name);

                String fromAddressBook = conferenceList.get(i).getFromAddressBook();
                String isFriend = conferenceList.get(i).getIsFriend();

                // Each flag is true only for the exact string "1"; null, "", "0" or "true" all
                // give false.
                boolean friend = (!TextUtils.isEmpty(isFriend) && isFriend.equals("1") ? true : false);
                boolean fromBook = (!TextUtils.isEmpty(fromAddressBook) && fromAddressBook.equals("1") ? true : false);
                boolean prinofen = (!TextUtils.isEmpty(isPrinofen) && isPrinofen.equals("1") ? true : false);

                // List size and index are passed so setLinearChild can hide the divider under the
                // last row.
                setLinearChild(linearBody, conferenceList.size(), i, name, mobileNumber, prinofenNumber,
                        conferenceList.get(i).getUserId(), prinofen, fromBook, friend);
            }
            mCallDetailsLinearLayout.addView(linearParentLayout);
        }

    }

    /**
     * Builds one attendee row with name, shown number and a click handler that opens a profile
     * screen chosen from the row's IDs and numbers.
     */
    private void setLinearChild(final LinearLayout linearParent, int listSize, int i, final String name,
            final String mobileNumber, final String prinofenNumber, final String userID, final boolean isPrinofen,
            final boolean fromBook, final boolean isFriend) {
        final LinearLayout linearBody = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_call_details,
                null);
        TextView textViewName = (TextView) linearBody.findViewById(R.id.call_name);
        TextView textViewNum = (TextView) linearBody.findViewById(R.id.call_num);
        TextView textViewLine = (TextView) linearBody.findViewById(R.id.dotted_line);
        TextView textViewCallDetailTag = (TextView) linearBody.findViewById(R.id.call_tag);
        textViewCallDetailTag.setVisibility(View.VISIBLE);
        textViewName.setText(name);
        String showNumber = null;
        // A mobile number of "0" counts as absent, and the Prinofen number with a suffix string is
        // shown instead.
        if (!TextUtils.isEmpty(mobileNumber) && !"0".equals(mobileNumber)) {
            showNumber = conferenceList.get(i).getMobileNumber();
        } else {
            showNumber = prinofenNumber + getResources().getString(R.string.call_prinofen_number);
        }

        textViewNum.setText(showNumber);

        // The divider is hidden only on the last row of a multi-row list. For example, size 3
        // hides it at i = 2, while a single row (i = 0, size 1) keeps it.
        if (i > 0 && i == listSize - 1) {
            textViewLine.setVisibility(View.GONE);
        }

        linearBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handling is checked in order. A real user ID (non-empty and not "0") opens
                // the contact profile. A row matching the logged-in account opens the user's own
                // profile. A non-Prinofen number opens contact info by mobile. A Prinofen user without
                // an ID does nothing.
                if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                    Intent intent = new Intent(ConferenceDetailsActivity.this, ContactNewInfoActivity.class);
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userID);
                    startActivity(intent);
                }else if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.equals(Account2.getMobileNo()) || !TextUtils.isEmpty(prinofenNumber) && prinofenNumber.equals(String.valueOf(Account2.getSid()))) {
                    Intent intent = new Intent();
                    intent.setClass(ConferenceDetailsActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }else {
                    if(!isPrinofen){
                        // An index of -1 is mapped to 0 before it is passed on as the sub_prinofen
                        // extra.
                        int saveIndex = NetworkUtil.getContactIndex(ConferenceDetailsActivity.this, mobileNumber);
                        if (saveIndex == -1) {
                            saveIndex = 0;
                        }
                        Intent intent = new Intent(ConferenceDetailsActivity.this, ContactNewInfoActivity.class);
                        intent.putExtra("sub_prinofen", saveIndex);
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", name);
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobileNumber);
                        startActivity(intent);
                    }
                }
            }
        });

        linearParent.addView(linearBody);

    }

    /**
     * Reuses the attendee row layout for the header row: the name field holds the send-time label
     * and the number field holds the formatted time.
     */
    private void setLinearTimeLayout(LinearLayout linearTimeLayout, String timestr) {
        final LinearLayout linearBody = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_call_details,
                null);
        TextView textViewName = (TextView) linearBody.findViewById(R.id.call_name);
        TextView textViewNum = (TextView) linearBody.findViewById(R.id.call_num);
        textViewName.setText(R.string.call_send_time);
        textViewNum.setText(timestr);
        linearTimeLayout.addView(linearBody);
    }

    /**
     * A new formatter is built on each call, using the default locale and time zone; the pattern
     * gives a 24-hour year-month-day hour:minute string.
     */
    private String toTimeFormat(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_call_details_call_again:
                // The conference is created only after the VoipCheckHelper positive callback runs,
                // but registerIt on the following line runs at click time either way.
                new VoipCheckHelper(this, new VoipCheckHelper.PositiveClickCallback() {
                    @Override
                    public void onClickPositiveButton() {
                        createConference();
                    }
                });

                registerIt();
                break;
            case R.id.bt_call_details_call_new:
                // The app-wide conference list is cleared at click time, before and regardless of
                // the user confirming.
                App.getInstance().conferenceInfos.clear();
                new VoipCheckHelper(this, new VoipCheckHelper.PositiveClickCallback() {

                    @Override
                    public void onClickPositiveButton() {
                        // This screen finishes before contact selection starts; the source value 7
                        // is passed under that activity's own extra key.
                        finish();
                        Intent intent = new Intent(ConferenceDetailsActivity.this,
                                ConferenceSelectContactActivity.class);
                        intent.putExtra("cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_SOURCE", 7);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Shows a progress dialog that outside touches cannot cancel, re-parses the saved JSON into a
     * fresh list, and sends the create action. That action carries the account sid as text for the
     * scheduler name, the attendee list and the raw JSON.
     */
    private void createConference() {
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        String message = getString(R.string.progress_create_waiting);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();

        Gson gson = new Gson();
        Type type = new TypeToken<List<ConferenceInfo>>() {
        }.getType();
        if (conferenceList != null) {
            conferenceList.clear();
        }
        conferenceList = gson.fromJson(conferenceJson, type);

        // The reply comes back on this same action string, which is the one mReceiver filters on.
        Intent intent = new Intent("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
        intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_NAME", Account2.getSid() + "");
        intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_ATTENDEELIST", conferenceList);
        intent.putExtra("extra_scheduser_json", conferenceJson);
        sendAction(intent);
    }

    /**
     * Listens for the conference-creation reply; it is registered once in onCreate and lives until
     * onDestroy.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE".equals(action)) {
                    // A missing status code reads as -1 and falls to the default branch, which
                    // shows the generic error toast.
                    int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    // The dialog is dismissed before any branch, so both success and failure close
                    // it.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    switch (code) {
                        // On 200 this screen finishes and relaunches itself with the same JSON,
                        // the current time and source 1, so the new screen starts in the waiting
                        // state.
                        case 200:
                            finish();
                            Intent callIntent = new Intent(ConferenceDetailsActivity.this,
                                    ConferenceDetailsActivity.class);
                            callIntent.putExtra(CALL_DETAIL_JSON, conferenceJson);
                            callIntent.putExtra(CALL_DETALS_TIME, System.currentTimeMillis());
                            callIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
                                    FROM_SELECT__ACTIVITY);
                            startActivity(callIntent);
                            break;
                        default:
                            String msg = intent.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TIP");
                            showConferenceResultCode(code, msg);
                            break;
                    }
                }
            }
        };
        AppReceivers.register(this, mReceiver, intentFilter);
    }

    /**
     * Maps a failure code to a toast. 494 prefers the message from the reply if it is non-empty,
     * and 495 shows the unbind-phone text. Every other code, including 400 and 500, shows the
     * generic status-error text.
     */
    private void showConferenceResultCode(int code, String msg) {
        switch (code) {
            case 400:
                DialogToasts.makeToast(ConferenceDetailsActivity.this,
                        getResources().getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG).show();
                break;
            case 494:
                msg = TextUtils.isEmpty(msg) ? getString(R.string.call_check_userstatus_error) : msg;
                DialogToasts.makeToast(ConferenceDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                break;
            case 495:
                DialogToasts.makeToast(ConferenceDetailsActivity.this,
                        getResources().getString(R.string.error_toast_request_unbind_phone), Toast.LENGTH_LONG).show();
                break;
            case 500:
                DialogToasts.makeToast(ConferenceDetailsActivity.this,
                        getResources().getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG).show();
                break;
            default:
                DialogToasts.makeToast(ConferenceDetailsActivity.this,
                        getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The filter gets the highest priority value, and any earlier phone-state receiver is dropped
     * first, so only the newest instance is registered.
     */
    public void registerIt() {
        PrinofenLog.log(TAG, "registerIt");
        // Each call unregisters any earlier receiver, then creates and stores a new instance.
        unregisterIt();
        mBroadcastReceiver = new BroadcastReceiverMgr();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MORE_CALL_COME_ACTION);
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * The field is not cleared here, so a later call tries to unregister the same instance again;
     * the resulting exception is swallowed.
     */
    public void unregisterIt() {
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
    }

    /**
     * An inner, non-static class, so it can reach the activity's buttons, wait text and
     * unregisterIt directly.
     */
    public class BroadcastReceiverMgr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PrinofenLog.log(TAG, "[Broadcast]" + action);
            if (action.equals(MORE_CALL_COME_ACTION)) {
                PrinofenLog.log(TAG, "[Broadcast]PHONE_STATE");

                doReceivePhone(context, intent);
            }
        }

        public void doReceivePhone(Context context, Intent intent) {
            // The incoming number may be absent; callComeNum.equals(null) is false, so such a ring
            // changes nothing.
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The call state is read from TelephonyManager at receive time rather than from the
            // broadcast's own state extra.
            int state = telephony.getCallState();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // A ring from callComeNum ends the wait: the buttons are enabled and listening
                    // stops, and because the wait text is now gone onResume does not re-register.
                    if (callComeNum.equals(phoneNumber)) {
                        mTextViewWait.setVisibility(View.GONE);
                        mButtonCallAgain.setBackgroundResource(R.drawable.comm_btn_blue_selector);
                        mButtonCallNew.setBackgroundResource(R.drawable.comm_btn_blue_selector);
                        mButtonCallNew.setClickable(true);
                        mButtonCallAgain.setClickable(true);
                        unregisterIt();
                    }
                    PrinofenLog.log(TAG, "[Broadcast]等待接电话=" + phoneNumber);
                    break;

                // Off-hook and idle states are only logged; they change no UI.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    PrinofenLog.log(TAG, "[Broadcast]通话中=" + phoneNumber);
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    PrinofenLog.log(TAG, "[Broadcast]电话挂断=" + phoneNumber);
                    break;
            }
        }
    }
}
