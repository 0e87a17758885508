/*
 * Lists the current owner's rows from the home network member table and runs every server request
 * the screen makes about them: fetching the list, deleting a member, opening, dissolving or
 * quitting, and starting a group call. Each request is an intent given to sendAction together with
 * an ActionCallback. TimeoutManager calls that same callback with server_response false if 60
 * seconds pass first. The shared cursor mCursor, together with isMaster and isEffect from
 * getMaster, decides in initView which of three panels shows. findView and initTitle must run
 * before views are touched, getMaster before initView and initButtonMoreItem, and onResume reopens
 * the cursor that onStop closes.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.HomeNetworkListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the single click listener for the layout buttons and the popup menu items. onClick tells
 * them apart only by view id, so an id shared between the main layout and a menu layout runs the
 * same branch.
 */
public class HomeNetworkListActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    /**
     * Created in initTitle. initView hides it whenever the cursor is null or holds fewer than two
     * rows, so the popup menu can only be opened while a list of members is shown.
     */
    public ImageButton rightBtn;
    /**
     * Listens for the contact-upload action. It is registered in onCreate and unregistered and
     * cleared in onDestroy.
     */
    private BroadcastReceiver receiver;


    /**
     * Spinner inside refreshLayout. findView makes it visible once and no code here hides it, so
     * it shows whenever the banner does.
     */
    private ProgressBar showRefreshProgerss;
    /**
     * Loading overlay. findView dims its background and hides it, and the pull refresh hides it
     * again.
     */
    private View refreshLoading;


    /**
     * The popup fields are rebuilt by initButtonMoreItem on every onResume. setShowPopupAnim
     * checks these fields for null, so before the first build the menu animation is skipped.
     */
    private LinearLayout menuView;
    private Animation bgAnim;
    private Animation menuAnim;
    private View popupBackground;
    /**
     * A full-screen, focusable window holding the host or guest menu. The title button shows it
     * only when it is non-null, and onKeyDown closes it on back.
     */
    private PopupWindow popupWindow;


    /**
     * These are looked up in setPopViewEvent from whichever layout isMaster selected. The host
     * menu fills addMember, dissolveHomeNetwork and businessIntroduce, and the guest menu fills
     * businessIntroduce and quitHomenetwork. The remaining fields keep whatever value they had
     * before.
     */
    private View addMember;
    private View businessIntroduce;
    private View quitHomenetwork;
    private View dissolveHomeNetwork;

    /**
     * initView keeps the three panels mutually exclusive: showHomeNetworkLL for two or more rows,
     * showNONumberLL for exactly one, and openHomenetwork for none or a null cursor.
     */
    public LinearLayout showHomeNetworkLL;
    public View openHomenetwork;
    public View showNONumberLL;
    public TextView introduceTV;
    public TextView openIntroduceTV;
    /**
     * addHomeNetwork and openBtn are looked up from the same id, btn_open_homenetwork, so both
     * fields name one button and its listener is set twice to the same object.
     */
    public Button addHomeNetwork;
    public Button openBtn;
    public Button unRegBtn;
    public Button addMenberBtn;
    public Button addGroupChat;
    public Button moreButton;
    /**
     * Pull-to-refresh list of members. Refresh stays disabled until the first list fetch finishes,
     * fails, times out or cannot start.
     */
    public PullDownRefreshListView numberList;

    /**
     * Built in onCreate over mCursor. Its click listener handles the call and view_layer buttons
     * inside each row, reading their data from view tags.
     */
    private HomeNetworkListAdapter mHomeNetworkAdapter;
    /**
     * Holds the member rows whose ower_id is the current user id. onStop closes and nulls it, and
     * onResume queries it again and hands it to the adapter. The list-fetch callback and the
     * content observer requery it.
     */
    private Cursor mCursor;
    /**
     * Created anew in each onResume and unregistered from mCursor in onPause, so each resume
     * attaches a fresh observer.
     */
    ContentObserver observer;
    /**
     * Main-thread handler. The content observer is bound to it and posts its refresh through it.
     */
    private Handler mHandler;
    public ProgressDialogF mProgressDialog;

    /**
     * Arms the 60-second timeout for every request callback. Its handler's queue is cleared in
     * onDestroy.
     */
    private TimeoutManager timeManager;
    /**
     * One dialog shared by the delete, open, dissolve and quit flows. Each callback dismisses it
     * only if it is still showing, so either the reply path or the timeout path can end it without
     * a second dismiss.
     */
    ProgressDialogF progressDialog;
    /**
     * Refresh banner, shown during the first fetch and hidden when it ends. showRefreshResult is
     * its text line and gets the failure message when a pull refresh fails.
     */
    private View refreshLayout;
    private TextView showRefreshResult;

    /**
     * Selects the host or guest popup menu and is required before a long press can delete a
     * member. getMaster only ever sets it to true.
     */
    private boolean isMaster = false;
    /**
     * Set to true when a member deletion is answered with code 200.
     */
    private boolean isDelete = false;
    /**
     * Starts true and only getMaster turns it false. The adapter receives its value in onCreate
     * before getMaster has run. initView reads it later to disable the group call button.
     */
    private boolean isEffect = true;
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onCreate");
        }
        setContentView(R.layout.activity_homenetwork_list);
        mContext = this;
        // Every view field is looked up here, so this must come before the list setup and
        // initView, which use those fields.
        findView();
        IntentFilter filter = new IntentFilter();
        // Only this action is filtered, and onReceive compares it again before acting.
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT")) {
                        // A missing status extra reads as 0, which does nothing. Only code -2
                        // starts the nickname fill below.
                        int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                        DebugLog.print("homenetwork", "code =接收广播==>> " + code);
                        if (-2 == code) {
                            // The fill runs on a new thread because it issues one contact query,
                            // and possibly one update, for each member row. It works only through
                            // the content resolver and never touches views.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Projection order matters: index 0 is mobile, 1 is nickname
                                    // and 2 is _id, and the reads below depend on that order. The
                                    // selection is null, so rows of every owner are scanned.
                                    Cursor cursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
                                            new String[] {
                                                    "mobile",
                                                    "nickname",
                                                    "_id" }, null, null,
                                            null);
                                    if (cursor == null)
                                    {
                                        return;
                                    }
                                    try
                                    {
                                        while (cursor.moveToNext())
                                        {
                                            // Indices follow the projection above, not the order
                                            // of these reads.
                                            String nickname = cursor.getString(1);
                                            String m_number = cursor.getString(0);
                                            int id = cursor.getInt(2);
                                            // A row qualifies when its nickname is null or empty
                                            // and its mobile is neither empty nor the literal "0".
                                            // Rows that already have a nickname are left alone.
                                            if ((nickname == null || TextUtils.isEmpty(nickname))
                                                    && !TextUtils.isEmpty(m_number)
                                                    && !"0".equals(m_number))
                                            {
                                                // Looks up contacts whose phone exactly equals the
                                                // member mobile. When there are several matches, the
                                                // name from the first row returned is used.
                                                Cursor cr = getContentResolver().query(
                                                        ProviderUris.CONTACT_URI,
                                                        new String[] { "name" },
                                                        "phone=?",
                                                        new String[] { m_number }, null);
                                                // moveToFirst returns false for an empty result, so
                                                // a mobile with no matching contact causes no
                                                // update.
                                                if (cr != null && cr.moveToFirst())
                                                {
                                                    ContentValues p_value = new ContentValues();
                                                    p_value.put("nickname",
                                                            cr.getString(0));
                                                    // Writes the found contact name into that one member
                                                    // row, matched by _id.
                                                    getContentResolver().update(
                                                            ProviderUris.homenetworkMemberUri,
                                                            p_value,
                                                            "_id=?",
                                                            new String[] { id + "" });
                                                }
                                                // Closed whether or not a match was found, so each
                                                // pass of the loop releases its contact cursor.
                                                if (cr != null)
                                                {
                                                    cr.close();
                                                }
                                            }
                                        }
                                    } catch (Exception e)
                                    {
                                        // A failure anywhere in the loop is printed and the
                                        // remaining rows are skipped.
                                        e.printStackTrace();
                                    } finally
                                    {
                                        // Runs after success or failure, so the member cursor is
                                        // always released once it was opened.
                                        cursor.close();
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }
        };
        // Registered through AppReceivers. onDestroy undoes it with unregisterReceiver.
        AppReceivers.register(this, receiver, filter);
        // Builds the title bar and creates rightBtn. This must come before initView, which sets
        // rightBtn's visibility.
        initTitle();
        progressDialog = new ProgressDialogF(HomeNetworkListActivity.this);
        progressDialog.setMessage(R.string.progress_dispose_hint_waiting);
        // Returning false leaves every key to the dialog's own default handling, so this listener
        // changes nothing about back or other keys.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // The Handler is created on the thread running onCreate, the main thread, so timeout
        // callbacks run there and may update views.
        timeManager = new TimeoutManager(new Handler());
        // The owner id is concatenated into the selection text rather than passed as an argument.
        // Rows come back ordered by shortnumber.
        mCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri, null,
                "ower_id=" + getUserId(-1), null,
                "shortnumber");
        // Row views carry their data as tags keyed by view ids: call holds the mobile,
        // imageview_user_photo the user id, textview_user_name the display name and main_layout an
        // integer kind. The same keys are read by the item and long-click listeners below.
        mHomeNetworkAdapter = new HomeNetworkListAdapter(this, mCursor, isEffect,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            case R.id.call:
                                ((Integer) v.getTag(R.id.imageview_user_photo)).intValue();
                                String stateCallApp = (String) v
                                                        .getTag(R.id.state_tv);
                                String nameF = (String) v
                                                        .getTag(R.id.textview_user_name);
                                // Records or refreshes the recent-conversation entry before
                                // dialing, so it appears even if the call is not placed.
                                storeMessageToRecent(getUserId(-1), "与"
                                        + nameF);
                                String phoneCallphone = (String) v
                                                        .getTag(R.id.call);
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which needs the call-phone permission.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
                                                          .parse("tel:" + phoneCallphone));
                                startActivity(callIntent);
                                BehaviorTally
                                                .recordTrace(160070075);
                                break;

                            case R.id.view_layer:
                                // 点击头像
                                String mobileN = (String) v
                                                        .getTag(R.id.call);
                                // The tag is unboxed into an int, so it must be set on the view; a
                                // null tag throws here.
                                final int userIdT = (Integer) v.getTag(R.id.imageview_user_photo);
                                Intent selfDetailIntent;
                                // Kind 2 opens contact info by mobile only. Any other kind routes
                                // by user id: the current user goes to UserInfoActivity, and
                                // anyone else goes to ContactNewInfoActivity with both id and
                                // mobile.
                                if (((Integer) v.getTag(R.id.main_layout)) == 2) {
                                    selfDetailIntent = new Intent(HomeNetworkListActivity.this,
                                            ContactNewInfoActivity.class);
                                    selfDetailIntent.putExtra(
                                            "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
                                            mobileN);
                                    // With request code 0, onActivityResult sends a list fetch on
                                    // return unless the result is RESULT_OK or -10.
                                    startActivityForResult(selfDetailIntent, 0);
                                } else {
                                    // This comparison uses getUserId(0), while the queries in this
                                    // class use getUserId(-1).
                                    if (userIdT == getUserId(0)) {
                                        selfDetailIntent = new Intent(HomeNetworkListActivity.this,
                                                UserInfoActivity.class);
                                    } else {
                                        selfDetailIntent = new Intent(HomeNetworkListActivity.this,
                                                ContactNewInfoActivity.class);
                                        selfDetailIntent.putExtra(
                                                "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                                                String.valueOf(userIdT));
                                        selfDetailIntent.putExtra(
                                                "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
                                                mobileN);
                                    }
                                    startActivityForResult(selfDetailIntent, 0);
                                }
                                break;
                        }
                    }
                });
        // Must be assigned before onResume builds the content observer, which is bound to this
        // handler.
        mHandler = new Handler();
        // The adapter is attached before the first fetch, so rows already stored locally show at
        // once.
        numberList.setAdapter(mHomeNetworkAdapter);
        numberList.setTimeViewVisible();
        // Pull refresh hides the loading overlay and banner, then syncs with flag 1. When offline,
        // it completes the refresh at once so the header does not stay in its refreshing state.
        numberList.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                BehaviorTally
                                .recordTrace(160070095);
                refreshLoading.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                if (NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this)) {
                    // synchHomenetworkList checks the network again and has its own offline
                    // handling for flag 1.
                    synchHomenetworkList(1);
                } else {
                    Toast.makeText(HomeNetworkListActivity.this, R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                    numberList.onRefreshComplete();
                }
            }
        });
        // Disabled until the first fetch below ends. Every flag-0 path in synchHomenetworkList
        // turns it back on, including the offline path and the 60-second timeout.
        numberList.setisRefreshable(false);
        // Flag 0 shows the banner while the first fetch runs.
        synchHomenetworkList(0);
        // getMaster must precede initView, which reads isMaster and isEffect to pick buttons.
        getMaster();
        initView();
        // Routes the same way as the row's view_layer button, but starts the screen without a
        // result, so returning from it does not send a list fetch.
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phoneNumber = (String) view
                        .getTag(R.id.call);
                final int userId = (Integer) view.getTag(R.id.imageview_user_photo);
                Integer mainLayout = (Integer) view.getTag(R.id.main_layout);
                Intent intent;
                // Compares the unboxed main_layout tag, so every row view must carry that tag.
                if (mainLayout == 2) {
                    intent = new Intent(HomeNetworkListActivity.this,
                            ContactNewInfoActivity.class);
                    intent.putExtra(
                            "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
                            phoneNumber);
                } else {
                    if (userId == getUserId(0)) {
                        intent = new Intent(HomeNetworkListActivity.this,
                                UserInfoActivity.class);
                    } else {
                        intent = new Intent(HomeNetworkListActivity.this,
                                ContactNewInfoActivity.class);
                        intent.putExtra(
                                "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                                String.valueOf(userId));
                        intent.putExtra(
                                "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
                                phoneNumber);
                    }
                }
                // Plain startActivity: onActivityResult is not called when the opened screen
                // returns.
                startActivity(intent);
            }
        });
        // Deletion needs all of the following: a network connection, a row that is not the
        // account's own mobile, a state_tv tag that is not 1, and master rights. Each failed check
        // consumes the press and does nothing else.
        numberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (!NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                final String mobile = (String) view.getTag(R.id.call);
                // The call tag must hold a non-null mobile, because equals is called on it.
                if (mobile.equals(Account2.getMobileNo()))
                {
                    return true;
                }
                // The state_tv tag is unboxed here, so it must be an Integer on the row view.
                if ((Integer) view.getTag(R.id.state_tv) == 1) {
                    return true;
                }
                if (!isMaster)
                {
                    return true;
                }
                if (isMaster && !mobile.equals(Account2.getMobileNo())
                                && ((Integer) view.getTag(R.id.state_tv)) != 1) {
                    final String name = (String) view.getTag(R.id.textview_user_name);
                    String title = getResources()
                            .getString(R.string.activity_homenetwork_dialog_title);
                    // The confirmation text is built from the
                    // activity_homenetwork_dialog_del_content format string with the member name.
                    new AlertDialogF.AlertDialogBuilder(HomeNetworkListActivity.this)
                            .setTitle(R.string.public_dialog_title)
                            .setMessage(getString(R.string.activity_homenetwork_dialog_del_content, name)).setPositiveButton(
                                    android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This ContentValues is shared with the callback. Its
                                            // 200 branch adds homestatus 3 before updating the
                                            // same row again.
                                            final ContentValues cv = new ContentValues();
                                            getContentResolver().update(
                                                    ProviderUris.homenetworkMemberUri,
                                                    cv,
                                                    "ower_id="
                                                                    + getUserId(-1)
                                                                    + " and mobile=?",
                                                    new String[] { mobile });
                                            mHomeNetworkAdapter.notifyDataSetChanged();
                                            // The delete request carries the member's mobile and,
                                            // when the row has one, the member's user id.
                                            Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_DELETE_HOMENET_MEMBER");
                                            intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID",
                                                    (String) view.getTag(R.id.call));
                                            // The user id extra is added only when the row carries
                                            // that tag, so the request can go out with the mobile
                                            // alone.
                                            if (((Integer) view.getTag(R.id.imageview_user_photo)) != null)
                                            {
                                                intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_USERID",
                                                        (Integer) view.getTag(R.id.imageview_user_photo));
                                            }

                                            // Shown before dispatch. The callback dismisses it on
                                            // the reply or on the timeout.
                                            progressDialog.show();
                                            ActionCallback actionCallback = new ActionCallback() {

                                                @Override
                                                public void callback(Intent intent) {
                                                    // Cancels its own pending timeout first. The key is
                                                    // this callback's hashCode, the same value addTask
                                                    // stored it under.
                                                    timeManager.cacelTask(hashCode());
                                                    String result = null;
                                                    if (progressDialog.isShowing())
                                                    {
                                                        progressDialog.dismiss();
                                                    }

                                                    // server_response false comes either from the
                                                    // request layer or from the timeout runnable, which
                                                    // sends nothing else.
                                                    if (intent.getBooleanExtra("server_response",
                                                            false))
                                                    {
                                                        int requestCode = intent.getIntExtra(
                                                                "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                                                        // A missing code extra reads as 0 and falls to
                                                        // default. Only 200 changes data. For example, code
                                                        // 553 just shows homenetwork_delet_menber_553 and
                                                        // leaves the row as it was.
                                                        switch (requestCode)
                                                        {
                                                            case 200:
                                                                result = getString(R.string.homenetwork_delet_menber_200);
                                                                String destSidOrMobile = intent
                                                                        .getStringExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID");
                                                                // Status 3 is written to the member row matched by
                                                                // owner and mobile.
                                                                cv.put("homestatus",
                                                                        3);
                                                                getContentResolver().update(
                                                                        ProviderUris.homenetworkMemberUri,
                                                                        cv,
                                                                        "ower_id="
                                                                                        + getUserId(-1)
                                                                                        + " and mobile=?",
                                                                        new String[] { mobile });
                                                                // notifyDataSetChanged runs here only when the reply
                                                                // echoes the target, and runs once more after the
                                                                // switch on every outcome.
                                                                if (!TextUtils.isEmpty(destSidOrMobile)) {
                                                                    mHomeNetworkAdapter
                                                                            .notifyDataSetChanged();
                                                                }
                                                                // This flag is set only on the 200 branch. Other
                                                                // codes and the no-response path leave it unchanged.
                                                                isDelete = true;
                                                                break;

                                                            case 220:
                                                                result = getString(R.string.homenetwork_delet_menber_220);
                                                                break;

                                                            case 440:
                                                                result = getString(R.string.homenetwork_delet_menber_440);
                                                                break;

                                                            case 553:
                                                                result = getString(R.string.homenetwork_delet_menber_553);
                                                                break;

                                                            case 561:
                                                                result = getString(R.string.homenetwork_delet_menber_561);
                                                                break;

                                                            case 400:
                                                            case 405:
                                                            case 408:
                                                            case 500:
                                                            case 541:
                                                            case 550:
                                                            case 557:
                                                            case 558:
                                                            case 571:
                                                                result = getString(R.string.homenetwork_delet_menber_400);
                                                                break;

                                                            default:
                                                                result = getString(R.string.homenetwork_delet_menber_default);
                                                                break;
                                                        }
                                                        if (null != result)
                                                        {
                                                            Toast.makeText(mContext,
                                                                    result,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        // 网络异常的时候
                                                        ContentValues cv = new ContentValues();
                                                        // A fresh local cv shadows the shared one. With no
                                                        // reply, the row's homestatus is set to 1.
                                                        cv.put("homestatus",
                                                                1);
                                                        getContentResolver()
                                                                .update(ProviderUris.homenetworkMemberUri,
                                                                        cv,
                                                                        "ower_id="
                                                                                        + getUserId(-1)
                                                                                        + " and mobile=?",
                                                                        new String[] { mobile });
                                                        Toast.makeText(HomeNetworkListActivity.this,
                                                                getString(R.string.network_disable),
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                    mHomeNetworkAdapter.notifyDataSetChanged();
                                                    // When the master's list is down to a single row,
                                                    // group calling is turned off. initView also hides
                                                    // this button whenever it sees exactly one row.
                                                    if (isMaster && (mCursor.getCount() == 1)) {
                                                        addGroupChat.setEnabled(false);
                                                    }
                                                }
                                            };
                                            // The request is dispatched first and the timeout
                                            // armed second. Whichever of the reply or the timeout
                                            // arrives first runs the callback.
                                            sendAction(intent, actionCallback);
                                            timeManager.addTask(actionCallback);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                }
                // Every path returns true, so the long press is always consumed and the item click
                // listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Inflates the menu button and places it in the title bar. The button opens the popup only
     * after onResume has built it through initButtonMoreItem; before that, a tap only records the
     * trace.
     */
    private void initTitle() {
        // 设置标题
        setTitle(R.string.activity_homenetwork_title);
        // 创建自定义样式按钮
        final View rightCustomView = LayoutInflater.from(this).inflate(
                R.layout.button_more_mark, null);
        // 按钮样式
        rightBtn = (ImageButton) rightCustomView
                .findViewById(R.id.id_more_mark);
        rightBtn.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);

        // 按钮点击事件
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorTally.recordTrace(160070077);
                // popupWindow is null until the first onResume. After that it holds the menu built
                // for the role known at the most recent resume.
                if (null != popupWindow)
                {
                    setShowPopupAnim();
                    // Drops the popup below the inflated title view, shifted up by 2 pixels.
                    // update then reapplies its state while it is showing.
                    popupWindow.showAsDropDown(rightCustomView, 0, -2);
                    popupWindow.update();
                }
            }
        });
        // 给Activity设置标题
        requestWindowTitle(true, rightCustomView);
    }

    /**
     * Upserts one recent-conversation row per user. The target is the user id followed by
     * homenetwork, so id 42 gives 42homenetwork. An existing row is updated in place and keeps its
     * unread_count; otherwise a new row is inserted with unread_count 0.
     */
    private void storeMessageToRecent(int userId, String userName) {
        ContentValues recentValues = new ContentValues();
        // The date column uses yyyy-MM-dd and content starts with a kk:mm time, while
        // send_sort_key takes the raw millisecond clock. Each of the three reads the clock
        // separately.
        recentValues.put(
                "last_active_date",
                DateFormat.format("yyyy-MM-dd", System
                                .currentTimeMillis()).toString());
        recentValues.put("send_sort_key",
                System.currentTimeMillis());

        recentValues.put(
                "target", userId + "homenetwork");
        recentValues.put(
                "message_type",
                2);
        recentValues.put("sender_nickname",
                userName);
        recentValues
                .put("content",
                        DateFormat.format("kk:mm", System.currentTimeMillis()).toString()
                                + " " + userName
                                + getString(R.string.prinofen_homenet_record_content));

        recentValues.put(
                "message_category",
                9);
        if (recentValues != null) {
            String target = recentValues
                    .getAsString("target");
            if (target == null)
                return;
            Cursor tempCursor = null;
            // The cursor is used only to test whether a row exists. It is closed in finally even
            // if the update or insert throws.
            try {
                tempCursor = getContentResolver().query(
                        ProviderUris.RECENT_CONVERSATION_URI,
                        new String[] { "_id" },
                        "target=?",
                        new String[] { target }, null);
                // The update writes every column in recentValues to all rows with this target.
                // unread_count is not among them on this path.
                if (tempCursor != null && tempCursor.getCount() > 0) {
                    getContentResolver().update(
                            ProviderUris.RECENT_CONVERSATION_URI,
                            recentValues,
                            "target=?",
                            new String[] { target });
                } else {
                    // unread_count is added only on the insert path, so updates never reset an
                    // existing count.
                    recentValues.put(
                            "unread_count", 0);
                    getContentResolver().insert(ProviderUris.RECENT_CONVERSATION_URI, recentValues);
                }
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
            }
        }
    }

    /**
     * flage 0 is the first load: it shows the banner and re-enables pull refresh when done. flage
     * 1 is a pull refresh: it hides the banner and must finish the list's refresh header. Offline,
     * neither flag sends a request.
     */
    private void synchHomenetworkList(int flage) {
        if (NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this))
        {
            if (flage == 0)
            {
                refreshLayout.setVisibility(View.VISIBLE);
            } else if (flage == 1)
            {
                refreshLayout.setVisibility(View.GONE);
            }
            // The request has no extras. Its reply supplies only a status code, and the list
            // itself is read back by requerying mCursor.
            final Intent intent = new Intent("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_BN_GET_LIST");
            ActionCallback actionCallback = new ActionCallback() {

                @Override
                public void callback(Intent intent) {
                    timeManager.cacelTask(hashCode());
                    // Completes the pull header first, on every outcome including the timeout.
                    if (flage == 1)
                    {
                        numberList.onRefreshComplete();
                    }
                    // 服务器响应。
                    if (!intent.getBooleanExtra("server_response",
                            false))
                    {
                        // With no reply, flag 0 hides the banner and unlocks pull refresh, and
                        // flag 1 shows the failure text. Both cases then show the network toast.
                        if (flage == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            numberList.setisRefreshable(true);
                        } else if (flage == 1) {
                            // 获取刷新操作失败之后的回调结果
                            showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                }
                            }, 500);
                        }
                        Toast.makeText(HomeNetworkListActivity.this,
                                getString(R.string.network_disable),
                                Toast.LENGTH_LONG)
                                .show();
                    } else {
                        int requestCode = intent.getIntExtra(
                                "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                        // For a pull refresh, 200 hides the banner at once and any other code
                        // shows the failure text. In both cases the banner is hidden 500 ms later.
                        if (flage == 1)
                        {
                            // 刷新
                            // 代表同步号码服务请求结束！！！
                            if (requestCode == 200) {
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                // 刷新操作请求成功之后的回调结果
                                showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
                            }
                            // Each post uses a new Handler created on the callback's thread.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }, 500);
                        } else {
                            // 获取列表
                            numberList.setisRefreshable(true);
                            refreshLoading.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                        // Any reply, 200 or not, requeries the cursor and recomputes the role
                        // flags and panels. Only the no-reply path skips this.
                        mCursor.requery();
                        mHomeNetworkAdapter.changeCursor(mCursor);
                        mHomeNetworkAdapter.notifyDataSetChanged();
                        // Rerun so that a role change after the fetch shows up. getMaster can only
                        // turn isMaster on.
                        getMaster();
                        initView();
                    }
                }
            };
            sendAction(intent, actionCallback);
            timeManager.addTask(actionCallback);
        } else {
            // Offline: nothing is sent, but the same list state is restored as after a failed
            // reply, so the screen stays usable.
            Toast.makeText(HomeNetworkListActivity.this,
                    R.string.homenetwork_network_disable,
                    Toast.LENGTH_SHORT).show();
            // Only a pull refresh has a header to complete. The first load instead unlocks pull
            // refresh below.
            if (flage == 1)
            {
                numberList.onRefreshComplete();
            }
            if (flage == 0)
            {
                numberList.setisRefreshable(true);
            }
        }
    }

    /**
     * Chooses the panel from mCursor's row count. For example, 3 rows with isMaster true and
     * isEffect false show the list, the menu button and a visible but disabled group call button.
     * One row shows the no-member panel with both buttons hidden. A null or empty cursor shows the
     * open panel.
     */
    private void initView() {
        // getCount is evaluated on the current cursor contents, so callers requery first when the
        // data may have changed.
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor.getCount() == 1) {
                refreshLayout.setVisibility(View.GONE);
                showHomeNetworkLL.setVisibility(View.GONE);
                openHomenetwork.setVisibility(View.GONE);
                showNONumberLL.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.GONE);
                addGroupChat.setVisibility(View.GONE);
            } else {
                showHomeNetworkLL.setVisibility(View.VISIBLE);
                showNONumberLL.setVisibility(View.GONE);
                mHomeNetworkAdapter.notifyDataSetChanged();
                openHomenetwork.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                // No code here re-enables addGroupChat, so once disabled it stays disabled for the
                // life of the activity.
                if (isMaster) {
                    addGroupChat.setVisibility(View.VISIBLE);
                    if (!isEffect) {
                        addGroupChat.setEnabled(false);
                    }
                } else {
                    addGroupChat.setVisibility(View.GONE);
                }
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            // The carrier is read from the shared user store. A null or empty value leaves the
            // open button as it is, and any other value except exactly CMCC disables it and swaps
            // its background.
            final String carrier = PrinofenConfig.UserShareStore
                    .getString("USER_CARRIER", null);
            showHomeNetworkLL.setVisibility(View.GONE);
            openHomenetwork.setVisibility(View.VISIBLE);
            showNONumberLL.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(carrier) && !carrier.equals("CMCC"))
            {
                openBtn.setEnabled(false);
                openBtn.setBackgroundResource(R.drawable.btn_disable);
            }
        }
    }

    // 初始化弹出下拉菜单选项
    private void initButtonMoreItem() {
        // Inflates the host or guest menu according to isMaster, so getMaster must have run first.
        // Each call builds a new PopupWindow and replaces the old reference.
        ViewGroup menuGroup = null;
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (isMaster)
        {
            menuGroup = (ViewGroup) inflater.inflate(
                    R.layout.dialog_popmenu_homenetwork_host, null, true);
        } else {
            menuGroup = (ViewGroup) inflater.inflate(
                    R.layout.dialog_popmenu_homenetwork_guest, null, true);
        }
        // Both lookups feed setShowPopupAnim, which does nothing while either is null.
        popupBackground = menuGroup.findViewById(R.id.popwindow_bg);
        menuView = (LinearLayout) menuGroup.findViewById(R.id.item_layout);
        bgAnim = AnimationUtils.loadAnimation(this,
                R.anim.popmenu_dialog_bg_enter_anim);
        menuAnim = AnimationUtils.loadAnimation(this,
                R.anim.popmenu_dialog_enter_anim);
        // MATCH_PARENT in both directions makes the popup cover the whole window, and the final
        // true makes it focusable.
        popupWindow = new PopupWindow(menuGroup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true); // 创建PopupWindow实例
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
        setPopViewEvent(menuGroup);
    }

    // 设置弹出下拉菜单选项的点击事件
    private void setPopViewEvent(ViewGroup menuGroup) {
        // The chosen layout must contain these ids. A missing id makes findViewById return null,
        // and the setOnClickListener call then throws.
        if (isMaster)
        {
            addMember = menuGroup.findViewById(R.id.tv_addnumber);
            addMember.setOnClickListener(this);
            dissolveHomeNetwork = menuGroup.findViewById(R.id.tv_dissolve_homenetwork);
            dissolveHomeNetwork.setOnClickListener(this);
            businessIntroduce = menuGroup.findViewById(R.id.tv_business_introduce);
            businessIntroduce.setOnClickListener(this);
        } else {
            businessIntroduce = menuGroup.findViewById(R.id.tv_business_introduce);
            businessIntroduce.setOnClickListener(this);
            quitHomenetwork = menuGroup.findViewById(R.id.tv_quit_homenetwork);
            quitHomenetwork.setOnClickListener(this);
        }
        // Because the popup fills the screen, a tap on its backdrop layout closes it.
        RelativeLayout backgroundLl = (RelativeLayout) menuGroup.findViewById(R.id.popwindow_layout);
        backgroundLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismissIfShowing is called on the field, so it acts on whichever popup is
                // current when the tap happens.
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
    }

    // 设置弹出下拉菜单动画
    private void setShowPopupAnim() {
        // Runs before each showing. It does nothing until initButtonMoreItem has filled these
        // fields.
        if (null != popupBackground && null != menuView && null != bgAnim && null != menuAnim)
        {
            menuView.startAnimation(menuAnim);
        }
    }

    // 初始化控件
    private void findView() {
        // Views are looked up from the content layout set in onCreate. The layout must contain
        // each id, because several are dereferenced right away.
        showHomeNetworkLL = (LinearLayout) findViewById(R.id.show_homenetwork_number);
        showNONumberLL = findViewById(R.id.has_no_menber_show_explain);
        openHomenetwork = findViewById(R.id.open_homenetwork_explain);
        // numberList is cast to the custom pull-to-refresh list, whose refresh methods onCreate
        // and synchHomenetworkList call.
        numberList = (PullDownRefreshListView) findViewById(R.id.listview_show_homenetword_number);
        addHomeNetwork = (Button) findViewById(R.id.btn_open_homenetwork);
        openBtn = (Button) findViewById(R.id.btn_open_homenetwork);
        unRegBtn = (Button) findViewById(R.id.btn_unreg_homenetwork);
        addMenberBtn = (Button) findViewById(R.id.btn_add_homenetwork_menuber);
        addMenberBtn.setOnClickListener(this);
        introduceTV = (TextView) findViewById(R.id.no_has_number_business_introduce);
        introduceTV.setOnClickListener(this);
        openIntroduceTV = (TextView) findViewById(R.id.open_ll_business_introduce);
        openIntroduceTV.setOnClickListener(this);
        addGroupChat = (Button) findViewById(R.id.tv_agroupchat);
        addGroupChat.setOnClickListener(this);
        addHomeNetwork.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        unRegBtn.setOnClickListener(this);
        // The refresh banner's text and spinner are found inside it rather than in the whole
        // layout.
        refreshLayout = findViewById(R.id.layout_dialog_popup_refresh_homenetworklist);
        refreshLayout.setBackgroundResource(R.color.gray_f7f7f7);
        showRefreshResult = (TextView) refreshLayout.findViewById(R.id.textview_refresh_explain);
        showRefreshProgerss = (ProgressBar) refreshLayout.findViewById(R.id.head_progressBar);
        showRefreshProgerss.setVisibility(View.VISIBLE);
        refreshLoading = findViewById(R.id.custom_menu_action_loading_ll);
        // setAlpha takes a value from 0 to 255, so 70 leaves the backdrop about a quarter opaque.
        // The view needs a background in the layout, because getBackground is dereferenced here.
        refreshLoading.getBackground().setAlpha(70);
        refreshLoading.setVisibility(View.GONE);
        // netConnection is inherited from the base activity and hidden on this screen.
        netConnection.setVisibility(View.GONE);
    }


    // 获取管理员
    private void getMaster() {
        // This looks only at rows marked ismaster=1 under the current owner. isEffect turns false
        // if any such row has a homestatus other than 1. isMaster turns true if a master row
        // carries the current user id, or no user id and the current mobile. Neither flag is reset here, so once isMaster is true or
        // isEffect is false, it stays that way for the life of the activity.
        Cursor cursor = getContentResolver().query(
                ProviderUris.homenetworkMemberUri,
                null,
                "ower_id=" + getUserId(-1)
                                + " and ismaster=1", null, null);
        // The null check sits in the loop condition, so a null cursor skips both the loop and the
        // close below.
        while (cursor != null && cursor.moveToNext()) {
            int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            int home_status = cursor.getInt(cursor.getColumnIndex("homestatus"));
            if (home_status != 1) {
                isEffect = false;
            }
            if (user_id != 0)
            {
                if (user_id == getUserId(-1)) {
                    isMaster = true;
                }
            } else {
                // A user_id of 0 falls back to comparing mobiles. The mobile must be non-null
                // there, because equals is called on it.
                if (mobile.equals(Account2.getMobileNo()))
                {
                    isMaster = true;
                }
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCursor is null only after onStop has run. The new query orders rows by ismaster before
        // shortnumber, unlike the onCreate query.
        if (mCursor == null) {
            mCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri, null,
                    "ower_id=" + getUserId(-1), null,
                    "ismaster,shortnumber");
            mHomeNetworkAdapter.changeCursor(mCursor);
            mHomeNetworkAdapter.notifyDataSetChanged();
        }
        if (mCursor != null) {
            // onChange already runs on mHandler, and the work is posted once more, so the refresh
            // happens on a later pass of the main loop.
            observer = new ContentObserver(mHandler) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // onStop may close the cursor before the posted refresh runs, so it is
                            // checked first.
                            if (mCursor != null && !mCursor.isClosed()) {
                                mCursor.requery();
                                mHomeNetworkAdapter.changeCursor(mCursor);
                                mHomeNetworkAdapter.notifyDataSetChanged();
                                getMaster();
                                initView();
                            }
                        }

                    });
                }
            };
            // The observer is attached to the cursor. onPause detaches it, and a requery keeps it
            // attached.
            mCursor.registerContentObserver(observer);

        }
        // Role flags are recomputed before the panels and the popup menu, both of which read
        // isMaster.
        getMaster();
        initView();
        // Rebuilding the menu on each resume makes it follow the current role, for example a
        // switch from the guest to the host menu after a fetch.
        initButtonMoreItem();

        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onResume");
        }
    }

    /**
     * Ignores the requested id and always sets the activity_homenetwork_title string, so every
     * setTitle call on this activity shows that title.
     */
    @Override
    public void setTitle(int strResId) {
        super.setTitle(R.string.activity_homenetwork_title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCursor != null)
        {
            // Closing here frees the cursor while the screen is hidden. Nulling it lets onResume
            // detect that it must query again.
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts, so holding back does not repeat the
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != popupWindow && popupWindow.isShowing()) {
                // An open popup takes the back press and consumes it. Otherwise the press is
                // recorded and passed to the superclass.
                PopupUtil.dismissIfShowing(popupWindow);
                return true;
            } else {
                BehaviorTally
                                .recordTrace(160070074);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        // The trace is recorded after the superclass has handled the title back action.
        BehaviorTally.recordTrace(160070070);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reached from the add-member layout button and the host menu item. Only the menu item
            // records its own trace before the shared network check.
            case R.id.btn_add_homenetwork_menuber:
            case R.id.tv_addnumber:
                if (v.getId() == R.id.tv_addnumber) {
                    BehaviorTally
                                    .recordTrace(160070081);
                }
                // Every request branch below checks the network first and only shows a toast when
                // offline.
                if (!NetworkUtil
                                .isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTally
                                    .recordTrace(160070085);
                    PopupUtil.dismissIfShowing(popupWindow);
                    // Request code 0: on return, onActivityResult sends a list fetch unless the
                    // result is RESULT_OK or -10.
                    startActivityForResult(new Intent(this, HomeNetSelectActivity.class), 0);
                }
                break;

            // Three entry points share this branch: the menu item and the two introduce texts in
            // the layout.
            case R.id.tv_business_introduce:
            case R.id.no_has_number_business_introduce:
            case R.id.open_ll_business_introduce:
                if (!NetworkUtil
                                .isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTally
                                    .recordTrace(160070071);
                    // The popup is closed before leaving, so it is not still open when the user
                    // returns.
                    PopupUtil.dismissIfShowing(popupWindow);
                    Intent businEsSIntent = new Intent();
                    businEsSIntent.setClass(this, HomeNetExpenseActivity.class);
                    businEsSIntent.putExtra(
                            "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME",
                            "gd");
                    startActivity(businEsSIntent);
                }
                break;

            // openBtn stays disabled from confirmation until the callback. The callback re-enables
            // it on every outcome except 200.
            case R.id.btn_open_homenetwork:
                if (!NetworkUtil
                                .isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTally
                                    .recordTrace(160070061);
                    new AlertDialogF.AlertDialogBuilder(mContext)
                            .setTitle(R.string.activity_homenetwork_dialog_open_title)
                            .setMessage(R.string.activity_homenetwork_dialog_msg).setNegativeButton(
                                    android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BehaviorTally
                                                            .recordTrace(160070084);
                                        }
                                    }).setPositiveButton(
                                    R.string.homenetwork_button_okbutton,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog,
                                                int which) {
                                            progressDialog.show();
                                            openBtn.setEnabled(false);
                                            BehaviorTally
                                                            .recordTrace(160070083);
                                            final Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_HN_OPEN_HOMENET");
                                            // The request names the account mobile and sets the
                                            // flag extra to 1.
                                            intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME",
                                                    Account2.getMobileNo());
                                            intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_FLAG", 1);
                                            ActionCallback actionCallback = new ActionCallback() {

                                                @Override
                                                public void callback(Intent intent) {
                                                    // Cancels this callback's own timeout before reading
                                                    // the reply, the same as the other flows.
                                                    timeManager.cacelTask(hashCode());
                                                    int statusCode = intent.getIntExtra(
                                                            "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE",
                                                            0);
                                                    String result = null;
                                                    if (progressDialog.isShowing())
                                                    {
                                                        progressDialog.dismiss();
                                                    }
                                                    // The confirmation dialog parameter is declared
                                                    // final so that this callback, which runs after
                                                    // onClick has returned, can close it.
                                                    dialog.dismiss();
                                                    if (intent.getBooleanExtra(
                                                            "server_response",
                                                            false))
                                                    {
                                                        // 200 switches from the open panel to the no-member
                                                        // panel and asks for the list with no callback or
                                                        // timeout. Every other code re-enables openBtn. For
                                                        // example, 544 shows homenetwork_open_544 and 404
                                                        // shows homenetwork_open_400.
                                                        switch (statusCode)
                                                        {
                                                            case 200:
                                                                // 开通成功
                                                                result = getString(R.string.homenetwork_open_200);
                                                                openHomenetwork
                                                                        .setVisibility(View.GONE);
                                                                showNONumberLL
                                                                        .setVisibility(View.VISIBLE);
                                                                final Intent listIntent = new Intent(
                                                                        "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_BN_GET_LIST");
                                                                sendAction(listIntent);
                                                                break;
                                                            case 400:
                                                            case 405:
                                                            case 408:
                                                            case 557:
                                                            case 558:
                                                            case 500:
                                                            case 404:
                                                            case 562:
                                                                openBtn.setEnabled(true);
                                                                result = getString(R.string.homenetwork_open_400);
                                                                break;
                                                            case 544:
                                                                openBtn.setEnabled(true);
                                                                result = getString(R.string.homenetwork_open_544);
                                                                break;
                                                            case 545:
                                                                openBtn.setEnabled(true);
                                                                result = getString(R.string.homenetwork_open_545);
                                                                break;
                                                            default:
                                                                openBtn.setEnabled(true);
                                                                result = getString(R.string.homenetwork_open_default);
                                                                break;
                                                        }
                                                        if (null != result)
                                                        {
                                                            Toast.makeText(mContext,
                                                                    result,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        openBtn.setEnabled(true);
                                                        Toast.makeText(HomeNetworkListActivity.this,
                                                                getString(R.string.homenetwork_network_disable),
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            };
                                            sendAction(intent, actionCallback);
                                            timeManager.addTask(actionCallback);
                                        }
                                    }).create().show();
                }
                break;
            // Both layout buttons stay disabled from confirmation until a reply or timeout that
            // does not end the activity.
            case R.id.btn_unreg_homenetwork:
                if (!NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTally
                                    .recordTrace(160070065);
                    PopupUtil.dismissIfShowing(popupWindow);
                    new AlertDialogF.AlertDialogBuilder(HomeNetworkListActivity.this)
                            .setTitle(R.string.activity_homenetwork_dialog_title).setMessage(getString(R.string.activity_homenetwork_dialog_dissolve_content)).setPositiveButton(
                                    android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BehaviorTally
                                                            .recordTrace(160070066);
                                            unRegBtn.setEnabled(false);
                                            addMenberBtn.setEnabled(false);
                                            progressDialog.show();
                                            final Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_DISCARD_HOMENETWORK");
                                            ActionCallback actionCallback = new ActionCallback() {

                                                @Override
                                                public void callback(Intent intent) {
                                                    timeManager.cacelTask(hashCode());
                                                    String result = null;
                                                    int requestCode = intent.getIntExtra(
                                                            "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                                                    if (progressDialog.isShowing())
                                                    {
                                                        progressDialog.dismiss();
                                                    }
                                                    if (intent.getBooleanExtra(
                                                            "server_response", false))
                                                    {
                                                        // 200 and 220 set dissolve_homenetwork in the user
                                                        // store and finish the activity. The toast below is
                                                        // still shown, because finish does not stop this
                                                        // method.
                                                        switch (requestCode)
                                                        {
                                                            case 200:
                                                                result = getString(R.string.homenetwork_unreg_200);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 220:
                                                                result = getString(R.string.homenetwork_unreg_220);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 500:
                                                            case 557:
                                                            case 558:
                                                            case 405:
                                                            case 408:
                                                            // 505 belongs to this group: it shows
                                                            // homenetwork_unreg_400 and re-enables both buttons,
                                                            // the same as the default branch does with its own
                                                            // message.
                                                            case 505:
                                                            case 400:
                                                                unRegBtn.setEnabled(true);
                                                                addMenberBtn.setEnabled(true);
                                                                result = getString(R.string.homenetwork_unreg_400);
                                                                break;
                                                            default:
                                                                result = getString(R.string.homenetwork_unreg_default);
                                                                unRegBtn.setEnabled(true);
                                                                addMenberBtn.setEnabled(true);
                                                                break;
                                                        }
                                                        if (null != result)
                                                        {
                                                            Toast.makeText(mContext,
                                                                    result,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        // A missing reply, including the 60-second timeout,
                                                        // also restores both buttons.
                                                        unRegBtn.setEnabled(true);
                                                        addMenberBtn.setEnabled(true);
                                                        Toast.makeText(HomeNetworkListActivity.this,
                                                                getString(R.string.network_disable),
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            };
                                            sendAction(intent, actionCallback);
                                            timeManager.addTask(actionCallback);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BehaviorTally
                                                            .recordTrace(160070062);
                                        }
                                    }).show();
                }
                break;

            // Only the guest menu has this id, and setPopViewEvent fills quitHomenetwork whenever
            // it builds that menu, so the field is set when this branch runs.
            case R.id.tv_quit_homenetwork:
                if (!NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    PopupUtil.dismissIfShowing(popupWindow);
                    BehaviorTally
                                    .recordTrace(160070072);
                    new AlertDialogF.AlertDialogBuilder(HomeNetworkListActivity.this)
                            .setTitle(R.string.activity_homenetwork_dialog_title).setMessage(getString(R.string.activity_homenetwork_dialog_quit_content)).setPositiveButton(
                                    android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BehaviorTally
                                                            .recordTrace(160070076);
                                            // The menu item stays disabled until a non-success
                                            // reply or the timeout re-enables it.
                                            quitHomenetwork.setEnabled(false);
                                            progressDialog.show();
                                            final Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_EXIT_HOMENETWORK");
                                            ActionCallback actionCallback = new ActionCallback() {

                                                @Override
                                                public void callback(Intent intent) {
                                                    timeManager.cacelTask(hashCode());
                                                    String result = null;
                                                    int requestCode = intent.getIntExtra(
                                                            "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                                                    if (progressDialog.isShowing())
                                                    {
                                                        progressDialog.dismiss();
                                                    }
                                                    if (intent.getBooleanExtra(
                                                            "server_response",
                                                            false)) {
                                                        // The outcomes mirror dissolving: 200 or 220 set the
                                                        // store flag and finish, and other codes re-enable
                                                        // the item. For example, 440 maps to
                                                        // homenetwork_quit_400.
                                                        switch (requestCode) {
                                                            case 200:
                                                                result = getString(R.string.homenetwork_quit_200);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 220:
                                                                result = getString(R.string.homenetwork_quit_220);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 541:
                                                            case 557:
                                                            case 558:
                                                            case 405:
                                                            case 408:
                                                            case 553:
                                                            case 500:
                                                            case 440:
                                                            case 400:
                                                                result = getString(R.string.homenetwork_quit_400);
                                                                quitHomenetwork.setEnabled(true);
                                                                break;

                                                            default:
                                                                result = getString(R.string.homenetwork_quit_default);
                                                                quitHomenetwork.setEnabled(true);
                                                                break;
                                                        }
                                                        if (null != result)
                                                        {
                                                            Toast.makeText(mContext,
                                                                    result,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        quitHomenetwork.setEnabled(true);
                                                        Toast.makeText(HomeNetworkListActivity.this,
                                                                getString(R.string.network_disable),
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            };
                                            sendAction(intent, actionCallback);
                                            timeManager.addTask(actionCallback);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                }
                break;

            // Host menu version of dissolving. It sends the same action as the layout button but
            // toggles only the menu item.
            case R.id.tv_dissolve_homenetwork:
                if (!NetworkUtil.isNetworkAvailable(HomeNetworkListActivity.this))
                {
                    Toast.makeText(HomeNetworkListActivity.this,
                            R.string.homenetwork_network_disable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    PopupUtil.dismissIfShowing(popupWindow);
                    new AlertDialogF.AlertDialogBuilder(HomeNetworkListActivity.this)
                            .setTitle(R.string.activity_homenetwork_dialog_title).setMessage(getString(R.string.activity_homenetwork_dialog_dissolve_content)).setPositiveButton(
                            android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dissolveHomeNetwork.setEnabled(false);
                                            progressDialog.show();
                                            final Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_DISCARD_HOMENETWORK");
                                            ActionCallback actionCallback = new ActionCallback() {

                                                @Override
                                                public void callback(Intent intent) {
                                                    timeManager.cacelTask(hashCode());
                                                    String result = null;
                                                    int requestCode = intent.getIntExtra(
                                                            "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    if (intent.getBooleanExtra("server_response",
                                                            false))
                                                    {
                                                        switch (requestCode) {
                                                            case 200:
                                                                result = getString(R.string.homenetwork_unreg_200);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 220:
                                                                result = getString(R.string.homenetwork_unreg_220);
                                                                PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork", true);
                                                                finish();
                                                                break;
                                                            case 500:
                                                            case 557:
                                                            case 558:
                                                            case 405:
                                                            case 408:
                                                            case 505:
                                                            case 400:
                                                                // Unlike the layout-button flow, only the menu item
                                                                // is re-enabled here. unRegBtn and addMenberBtn are
                                                                // left as they were.
                                                                dissolveHomeNetwork.setEnabled(true);
                                                                result = getString(R.string.homenetwork_unreg_400);
                                                                break;
                                                            default:
                                                                result = getString(R.string.homenetwork_unreg_default);
                                                                dissolveHomeNetwork.setEnabled(true);
                                                                break;
                                                        }
                                                        if (null != result) {
                                                            Toast.makeText(mContext,
                                                                    result,
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        dissolveHomeNetwork.setEnabled(true);
                                                        Toast.makeText(HomeNetworkListActivity.this,
                                                                getString(R.string.network_disable),
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            };
                                            sendAction(intent, actionCallback);
                                            timeManager.addTask(actionCallback);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BehaviorTally
                                                            .recordTrace(160070062);
                                        }
                                    }).show();
                }
                break;
            // initView shows this button only to the master when there are two or more rows, and
            // leaves it untouched when the list is empty.
            case R.id.tv_agroupchat:
                BehaviorTally
                                .recordTrace(160070067);
                new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.public_dialog_title)
                        .setMessage(getString(R.string.activity_homenetwork_addgroup_call_content))
                        .setPositiveButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This local String shadows the numberList list field
                                        // inside the listener.
                                        String numberList = "";
                                        Cursor cursor = null;
                                        try {
                                            // Reads every member row of the owner unsorted, so
                                            // names are joined in the provider's default order.
                                            cursor = getContentResolver().query(
                                                    ProviderUris.homenetworkMemberUri,
                                                    new String[] {
                                                                    "nickname",
                                                                    "user_id",
                                                                    "mobile" },
                                                    "ower_id = " + getUserId(-1),
                                                    null,
                                                    null);
                                            if (cursor != null && cursor.getCount() > 0) {
                                                while (cursor.moveToNext()) {
                                                    // Rows whose user_id equals the current user's id
                                                    // are skipped. Each other row adds its nickname, or
                                                    // its mobile when the nickname is null or empty,
                                                    // followed by a comma.
                                                    if (cursor.getInt(cursor.getColumnIndex("user_id")) != getUserId(-1)) {
                                                        String name = cursor.getString(cursor.getColumnIndex("nickname"));
                                                        String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                                                        if (name != null && !name.equals(""))
                                                        {
                                                            numberList += name + ",";
                                                        } else {
                                                            numberList += mobile + ",";
                                                        }
                                                    }
                                                }
                                            }
                                            // Trims the trailing comma. For example, nickname Li
                                            // and an empty nickname with mobile m2 build "Li,m2,"
                                            // and end as "Li,m2". With no other rows the string
                                            // stays empty.
                                            if (numberList != null && numberList.length() > 1)
                                            {
                                                numberList = numberList.substring(0,
                                                        numberList.length() - 1);
                                            }

                                            // The recent entry is keyed by the current user id, so
                                            // each group call overwrites the same row.
                                            storeMessageToRecent(getUserId(-1),
                                                    "与"
                                            + numberList);
                                            // Dials the fixed number 550 directly, right after
                                            // recording the recent entry.
                                            Intent callIntent = new Intent(Intent.ACTION_CALL,
                                                    Uri
                                                            .parse("tel:"
                                                                    + "550"));
                                            startActivity(callIntent);

                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                        // Recorded after the finally block, so it is skipped if
                                        // the query or the dialing throws.
                                        BehaviorTally
                                                        .recordTrace(160070063);
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BehaviorTally
                                                .recordTrace(160070064);
                            }
                        }).show();
                break;

            default:
                break;
        }
    }

    /**
     * resultCode is checked before requestCode. -10 asks for a database refresh. RESULT_OK
     * disables the open button and swaps its background. Any other result for
     * request 0, including RESULT_CANCELED, fetches the list again. Every activity here is started
     * with request 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -10) {
            sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE"));
        } else if (resultCode == RESULT_OK) {
            openBtn.setEnabled(false);
            openBtn.setBackgroundResource(R.drawable.btn_send_msg);
        } else if (requestCode == 0) {
            sendAction(new Intent("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_BN_GET_LIST"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCursor != null)
        {
            // Detaches the observer added in onResume. The cursor stays open until onStop closes
            // it.
            mCursor.unregisterContentObserver(observer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop has normally closed the cursor already. This covers a cursor that is still open
        // at destroy.
        if (mCursor != null)
        {
            mCursor.close();
            mCursor = null;
        }
        if (receiver != null)
        {
            // Nulling the field keeps a second pass from unregistering the same receiver again.
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Drops every pending timeout so that no callback runs after the activity is gone. This
        // handler is the one created for TimeoutManager in onCreate.
        timeManager.mHandler.removeCallbacksAndMessages(null);
        if (DebugLog.enabled)
        {
            DebugLog.log("HomeNetworkListActivity-->onDestroy");
        }
    }

    // 超时后以无服务器响应的结果回调
    private class TimeoutManager {
        /**
         * Main-thread handler from onCreate, on which timeouts are posted and removed.
         */
        private final Handler mHandler;
        /**
         * A LinkedHashMap from a callback's hashCode to its pending timeout runnable, kept in the
         * order the timeouts were armed.
         */
        private final Map<Integer, Runnable> mTaskPool;

        public TimeoutManager(Handler handler) {
            mHandler = handler;
            mTaskPool = new LinkedHashMap<Integer, Runnable>();
        }

        /**
         * Arms a 60-second timeout for one server request. Each pending request keeps its own
         * entry in the pool. The key is the callback's own hashCode, which is exactly
         * what the callback later passes to cacelTask.
         */
        public void addTask(ActionCallback actionCallback) {
            final ActionCallback ac = actionCallback;
            // Wraps the callback so that the delayed run delivers a no-response result through the
            // same path as a real reply.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The synthetic intent carries only server_response false, so a callback
                    // reading its status code gets the default 0.
                    ac.callback(new Intent().putExtra("server_response", false));
                }
            };
            mTaskPool.put(ac.hashCode(), runnable);
            // 60000 ms is 60 seconds. The runnable is posted on the main-thread handler, so the
            // callback body runs on the main thread.
            mHandler.postDelayed(runnable, 60000L);
        }

        public void cacelTask(int hashCode) {
            // remove takes the entry out of the pool and passes its runnable to removeCallbacks.
            // When the timeout itself is running the callback, this only clears the spent entry.
            mHandler.removeCallbacks(mTaskPool.remove(hashCode));
        }
    }
}
