/*
 * Shows the members of one home-network group, read from a local content provider, and lets the
 * user re-sync the list, call or open a member, remove members, dissolve the group or leave it.
 * Each server request is an intent passed to sendAction with an ActionCallback. The same callback
 * is registered with TimeoutManager, so a reply missing after 60 s runs its failure path. A
 * successful detail sync starts RefreshDataTask, which requeries the table off the UI thread and
 * swaps the adapter cursor. It then re-derives the role flags in getMaster before updateView and
 * initPopupWindow redraw the screen.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.HomeNetworkListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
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
 * The role flags isMaster and isEffect are changed only by getMaster, and only in one direction:
 * isMaster to true, isEffect to false. The menu layout, the group-chat button and long-press
 * removal all read them, so getMaster must run before updateView and initPopupWindow, as onResume
 * and RefreshDataTask both do.
 */
public class GuangDongHomeVNetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TAG doubles as a request marker: synchHomenetworkList sends the same text in its TAG extra,
     * and its callback ignores any reply whose TAG extra differs. TimeoutManager stamps this TAG
     * on its synthetic timeout replies, so those pass the check too.
     */
    private static final String TAG = "GuangDongHomeVnetActivity";
    private PullDownRefreshListView mRefreshListView;
    /**
     * Created in onCreate before the first synchHomenetworkList call, because every request path
     * calls addTask on it and every callback calls cacelTask.
     */
    private TimeoutManager mTimeoutManager;
    /**
     * One dialog shared by the remove-member, quit and dissolve requests; each callback dismisses
     * it only if it is still showing, so a second dismissal is avoided.
     */
    private ProgressDialogF mProgressDialog;
    private ImageButton mTitleRightBtn;
    private Button mAddGroupChatBtn;
    /**
     * Group id taken from the launching intent and sent as the target-vnet extra of every request
     * here; it stays null if the launching intent lacks that extra.
     */
    private String mVnetId;
    private View mShowNoMemberView;
    private LinearLayout mShowHomeNetWorkLayout;
    private HomeNetworkListAdapter mHomeNetworkAdapter;
    private TextView mBusinessIntroduceTv;
    private Button mAddMemberBtn;
    private Button mUnsubscribeBtn;
    /**
     * Banner with a progress bar and result text, shown during the first (flag 0) sync and hidden
     * when that sync ends, fails or times out.
     */
    private View mRefreshLayout;
    private TextView showRefreshResult;
    private ProgressBar showRefreshProgerss;
    /**
     * Translucent loading overlay; it starts hidden and the refresh and sync paths only ever hide
     * it again.
     */
    private View mRefreshLoading;
    /**
     * Set to true by getMaster when the owner's master row has this user's id.
     */
    private boolean isMaster = false;
    /**
     * Stays true unless getMaster finds the master row with a homestatus other than 1. It then
     * gates the group-chat button in updateView.
     */
    private boolean isEffect = true;
    /**
     * Cursor that currently backs the adapter. RefreshDataTask replaces it, onDestroy closes it,
     * and updateView and the remove-member callback read its row count.
     */
    private Cursor mCursor;
    private LinearLayout mMenuView;
    private Animation mMenuAnim;
    /**
     * Null until initPopupWindow first runs in onResume, which is why the title button's click
     * handler checks for null before showing it.
     */
    private PopupWindow mPopupWindow;
    private View mPwBusinessIntroduceView;
    /**
     * Assigned only when the menu is built for the master; mPwUnsubscribeView below likewise.
     */
    private View mPwAddMemberView;
    private View mPwUnsubscribeView;
    /**
     * Assigned only when the menu is built for a non-master member.
     */
    private View mPwExitHomenetworkView;
    /**
     * Set to this activity in initTitle; the remove-member and dissolve callbacks use it to show
     * their toasts.
     */
    private Context mContext;
    private BroadcastReceiver mReceiver;
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onCreate");
        }

        setContentView(R.layout.activity_homenetwork_list);

        // getIntentData runs first because synchHomenetworkList sends mVnetId. initView must
        // precede initAdapter, which attaches to mRefreshListView, and initTitle must precede
        // updateView, which hides or shows mTitleRightBtn.
        getIntentData();
        registerReceiver();
        initTitle();
        initView();
        initProgressDialogF();

        this.mTimeoutManager = new TimeoutManager(new Handler());

        initAdapter();
        setListViewListener();
        // At this point the role flags still hold their defaults, because getMaster first runs in
        // onResume. This call only picks the empty or non-empty layout from the initial cursor.
        updateView();
        // Flag 0 shows the refresh banner and keeps pull-to-refresh disabled until the reply or
        // the 60 s timeout arrives.
        synchHomenetworkList(0);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mVnetId = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only the system-contact upload action is listened for; onReceive still compares the
        // action before acting.
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT")) {
                        // A missing extra reads as 0, so only an explicit -2 status starts the
                        // nickname back-fill below.
                        int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                        PrinofenLog.log("homenetwork", "code =接收广播==>> " + code);
                        if (code == -2) {

                            // The provider queries and updates run on a new thread because a
                            // registered receiver's onReceive is called on the main thread.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    Cursor cursor = null;
                                    int userId;
                                    String mobile;
                                    Cursor homenetwork = null;
                                    try {
                                        // Reads every row of the member table, not only this
                                        // group's. The projection order mobile, nickname, _id
                                        // matches the getString(0), getString(1) and getInt(2)
                                        // calls below.
                                        homenetwork = getContentResolver().query(ProviderUris.homenetworkMemberUri,
                                                new String[] { "mobile", "nickname", "_id" }, null, null, null);
                                        if (homenetwork != null) {
                                            while (homenetwork.moveToNext()) {
                                                String nickName = homenetwork.getString(1);
                                                mobile = homenetwork.getString(0);
                                                userId = homenetwork.getInt(2);

                                                // Only rows without a nickname are filled. A row
                                                // whose mobile is empty or "0" is skipped because
                                                // there is no phone number to look up.
                                                if (nickName == null || TextUtils.isEmpty(nickName)) {
                                                    if (TextUtils.isEmpty(mobile) || "0".equals(mobile)) {
                                                        continue;
                                                    }

                                                    // One lookup cursor is reused across iterations: the
                                                    // previous member's cursor is closed before the next
                                                    // query, and the last one is closed in finally.
                                                    if (cursor != null) {
                                                        cursor.close();
                                                    }
                                                    cursor = getContentResolver().query(
                                                            ProviderUris.systemContactUri,
                                                            new String[] { "name" },
                                                            "phone=?", new String[] { mobile },
                                                            null);
                                                    if (cursor != null) {
                                                        // If several contacts share the phone number, the
                                                        // first row's name is written; if none match, the
                                                        // member row is left unchanged.
                                                        if (cursor.moveToFirst()) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("nickname", cursor.getString(0));
                                                            // The update targets the single row by _id, so two
                                                            // rows with the same mobile are each updated in
                                                            // their own iteration.
                                                            getContentResolver().update(
                                                                    ProviderUris.homenetworkMemberUri,
                                                                    values,
                                                                    "_id=?",
                                                                    new String[] { userId + "" });
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure ends the scan early; rows updated before it
                                        // keep their new nicknames.
                                        e.printStackTrace();
                                    } finally {
                                        if (homenetwork != null) {
                                            homenetwork.close();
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
            }
        };
        // Released in onDestroy through unregisterReceiver, which also clears the field.
        AppReceivers.register(this, mReceiver, filter);
    }

    private void initTitle() {
        this.setTitle(R.string.activity_homenetwork_title);

        final View titleRightView = LayoutInflater.from(this)
                .inflate(R.layout.button_more_mark, null);
        // Assigned here, before any request can be sent, so callbacks that toast with mContext
        // never see it null.
        mContext = this;
        mTitleRightBtn = (ImageButton) titleRightView.findViewById(R.id.id_more_mark);
        mTitleRightBtn.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
        mTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BehaviorTally.recordTrace(160070077);
                if (mPopupWindow != null) {
                    // The enter animation is started on the menu's item layout each time, so every
                    // opening replays it; setShowPopupAnim does nothing before initPopupWindow has
                    // run.
                    setShowPopupAnim(); // 播放动画
                    // Anchored below the title button with x offset 0 and y offset -2, so it sits
                    // 2 pixels higher than flush; update() then reapplies the window's current
                    // settings.
                    mPopupWindow.showAsDropDown(titleRightView, 0, -2);
                    mPopupWindow.update();
                }
            }
        });
        requestWindowTitle(true, titleRightView);
    }

    private void initView() {
        mShowHomeNetWorkLayout = (LinearLayout) findViewById(R.id.show_homenetwork_number);
        mRefreshListView = (PullDownRefreshListView) findViewById(R.id.listview_show_homenetword_number);
        mAddGroupChatBtn = (Button) findViewById(R.id.tv_agroupchat);
        mAddGroupChatBtn.setOnClickListener(this);

        // Starts hidden; updateView shows it only for the master when the list has more than one
        // row.
        mAddGroupChatBtn.setVisibility(View.GONE);

        this.mShowNoMemberView = findViewById(R.id.has_no_menber_show_explain);
        this.mBusinessIntroduceTv = (TextView) findViewById(R.id.no_has_number_business_introduce);
        this.mBusinessIntroduceTv.setOnClickListener(this);
        this.mAddMemberBtn = (Button) findViewById(R.id.btn_add_homenetwork_menuber);
        this.mAddMemberBtn.setOnClickListener(this);
        this.mUnsubscribeBtn = (Button) findViewById(R.id.btn_unreg_homenetwork);
        this.mUnsubscribeBtn.setOnClickListener(this);

        this.mRefreshLayout = findViewById(R.id.layout_dialog_popup_refresh_homenetworklist);
        mRefreshLayout.setBackgroundResource(R.color.gray_f7f7f7);
        showRefreshResult = (TextView) mRefreshLayout.findViewById(R.id.textview_refresh_explain);
        showRefreshProgerss = (ProgressBar) mRefreshLayout.findViewById(R.id.head_progressBar);
        showRefreshProgerss.setVisibility(View.VISIBLE);

        mRefreshLoading = findViewById(R.id.custom_menu_action_loading_ll);
        // setAlpha takes 0 to 255, so 70 leaves the overlay background about 27 percent opaque.
        mRefreshLoading.getBackground().setAlpha(70);
        mRefreshLoading.setVisibility(View.GONE);

        // The inherited netConnection view is kept hidden on this screen.
        netConnection.setVisibility(View.GONE);
    }

    private void initProgressDialogF() {
        this.mProgressDialog = new ProgressDialogF(this);
        this.mProgressDialog
                .setMessage(R.string.progress_dispose_hint_waiting);
        // Returning false for every key leaves all key handling, including back, to the dialog's
        // own behavior.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return false;
            }
        });
    }

    private void initAdapter() {
        // Selects this owner's rows except those with homestatus 3, which is the value the
        // remove-member callback writes. Rows are sorted with the user's own row first, then by
        // shortnumber ascending. Example: rows for the user with shortnumber 5 and for others with
        // 3 and 2 come back as user, 2, 3.
        mCursor = getContentResolver()
                .query(ProviderUris.homenetworkMemberUri,
                        null,
                        "ower_id=" + Account2.getUserId()
                                + " and " +
                                "homestatus" + "!=3", null, "case when " +
                                "user_id" + "=" + Account2.getUserId()
                                + " THEN 0 ELSE 1 END" + ", "
                                + "shortnumber" + " asc");

        // isEffect is passed by value, so the adapter receives true here and does not see later
        // changes made by getMaster.
        mHomeNetworkAdapter = new HomeNetworkListAdapter(this, mCursor, isEffect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int viewId = view.getId();
                switch (viewId) {
                    // The row view carries its data as tags: R.id.call holds the mobile,
                    // imageview_user_photo the user id, main_layout a type tag and
                    // textview_user_name the display name.
                    case R.id.view_layer:
                        String call = (String) view.getTag(R.id.call);
                        int id = (Integer) view.getTag(R.id.imageview_user_photo);
                        int typeTag = (Integer) view.getTag(R.id.main_layout);
                        Intent intent;
                        // Type tag 2 opens the contact page by mobile only. The user's own id
                        // opens UserInfoActivity, and any other member opens the contact page with
                        // both id and mobile.
                        if (typeTag == 2) {
                            intent = new Intent(GuangDongHomeVNetActivity.this, ContactNewInfoActivity.class);
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", call);
                        } else if (id == getUserId(0)) {
                            intent = new Intent(GuangDongHomeVNetActivity.this, UserInfoActivity.class);
                        } else {
                            intent = new Intent(GuangDongHomeVNetActivity.this, ContactNewInfoActivity.class);
                            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(id));
                            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", call);
                        }

                        // Started for result with request code 0, so returning resyncs the list
                        // through onActivityResult unless the result code is -10.
                        startActivityForResult(intent, 0);
                        break;

                    case R.id.call:
                        String requestName = (String) view.getTag(R.id.textview_user_name);
                        // The call is recorded in recent conversations under getUserId(-1) plus
                        // "homenetwork" before dialing. ACTION_CALL dials immediately and needs
                        // the CALL_PHONE permission.
                        storeMessageToRecent(getUserId(-1), "与" + requestName);
                        String mobileNumber = (String) view.getTag(R.id.call);
                        Intent intent3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                        startActivity(intent3);
                        BehaviorTally.recordTrace(160070075);
                        break;

                    default:
                        break;
                }
            }
        });
        mRefreshListView.setAdapter(mHomeNetworkAdapter);
        mRefreshListView.setTimeViewVisible();
        mRefreshListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BehaviorTally.recordTrace(160070095);
                // Both overlays are hidden first so the list's own pull header is the only
                // progress shown during a manual refresh.
                mRefreshLoading.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                if (NetworkUtil.isNetworkAvailable(GuangDongHomeVNetActivity.this)) {
                    // Flag 1 makes the callback end the pull animation and leaves the banner
                    // hidden.
                    synchHomenetworkList(1);
                } else {
                    DialogToasts.makeToastFromResource(GuangDongHomeVNetActivity.this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                            .show();
                    // Offline, the pull state is ended at once because no callback will run.
                    mRefreshListView.onRefreshComplete();
                }

            }
        });

        // Pull-to-refresh stays off until the initial flag-0 sync finishes, fails or times out.
        // synchHomenetworkList also turns it on immediately when it finds no network.
        mRefreshListView.setisRefreshable(false);
    }

    /** listView监听 */
    private void setListViewListener() {
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long id) {
                Intent intent = null;
                // Reads the same tags as the adapter's view_layer handler and makes the same
                // three-way choice, but uses startActivity, so returning does not resync.
                String call = (String) view.getTag(R.id.call);
                int userId = (Integer) view.getTag(R.id.imageview_user_photo);
                int typeTag = (Integer) view.getTag(R.id.main_layout);

                if (typeTag == 2) {
                    intent = new Intent(GuangDongHomeVNetActivity.this, ContactNewInfoActivity.class);
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", call);
                } else if (userId == getUserId(0)) {
                    intent = new Intent(GuangDongHomeVNetActivity.this, UserInfoActivity.class);
                } else {
                    intent = new Intent(GuangDongHomeVNetActivity.this, ContactNewInfoActivity.class);
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(userId));
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", call);
                }
                startActivity(intent);
            }
        });
        mRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // Offline, a long press only shows a toast. Online, removal is offered only for a
                // member whose mobile differs from the account's, whose state tag is not 1, and
                // only while isMaster is true.
                if (!NetworkUtil.isNetworkAvailable(GuangDongHomeVNetActivity.this)) {
                    DialogToasts.makeToastFromResource(GuangDongHomeVNetActivity.this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
                } else {
                    final String mobile = (String) view.getTag(R.id.call);
                    if (!mobile.equals(Account2.getMobileNo())
                            && (Integer) view.getTag(R.id.state_tv) != 1) {
                        if (isMaster) {
                            if (isMaster && !mobile.equals(Account2.getMobileNo())
                                    && (Integer) view.getTag(R.id.state_tv) != 1) {
                                // The tagged name is shown in the confirmation text so the master
                                // can see whom they are removing.
                                final String name = (String) view.getTag(R.id.textview_user_name);
                                new AlertDialogF.AlertDialogBuilder(
                                        GuangDongHomeVNetActivity.this)
                                        .setTitle(
                                                R.string.public_dialog_title)
                                        .setMessage(
                                                getString(R.string.activity_homenetwork_dialog_del_content, name))
                                        .setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        // Shown before the request is sent; the callback
                                                        // dismisses it on the reply or on the 60 s timeout.
                                                        mProgressDialog.show();
                                                        Intent intent = new Intent();
                                                        intent.putExtra(
                                                                "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
                                                                mVnetId);
                                                        intent.putExtra(
                                                                "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID",
                                                                mobile);
                                                        // The group id and the member's mobile (or sid)
                                                        // identify the member to remove.
                                                        intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER");
                                                        final ActionCallback callback = new BaseActivity.ActionCallback() {
                                                            public void callback(
                                                                    Intent intent) {
                                                                // Inside the anonymous callback, hashCode() is the
                                                                // callback's own, which is the key addTask stored
                                                                // its timeout under.
                                                                mTimeoutManager
                                                                        .cacelTask(hashCode());
                                                                if (mProgressDialog
                                                                        .isShowing()) {
                                                                    mProgressDialog
                                                                            .dismiss();
                                                                }
                                                                String message = null;
                                                                // A false SERVER_RESPONSE covers both a failed
                                                                // request and TimeoutManager's synthetic reply,
                                                                // which carries no result code.
                                                                if (intent
                                                                        .getBooleanExtra(
                                                                                "cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",
                                                                                false)) {
                                                                    int code = intent
                                                                            .getIntExtra(
                                                                                    "cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",
                                                                                    0);
                                                                    switch (code) {
                                                                        // On 200, addto_homenet_status is reset to 0 for
                                                                        // that phone in both contact tables, and the member
                                                                        // row is marked homestatus 3, which the list query
                                                                        // excludes. The member therefore drops out on the
                                                                        // next requery.
                                                                        case 200:
                                                                            ContentValues contentValues = new ContentValues();
                                                                            contentValues
                                                                                    .put("addto_homenet_status",
                                                                                            Integer.valueOf(0));
                                                                            getContentResolver()
                                                                                    .update(ProviderUris.systemContactUri,
                                                                                            contentValues,
                                                                                            "phone"
                                                                                                    + "=?",
                                                                                            new String[] { mobile });
                                                                            getContentResolver()
                                                                                    .update(ProviderUris.contactUri,
                                                                                            contentValues,
                                                                                            "mobile_no"
                                                                                                    + "=?",
                                                                                            new String[] { mobile });
                                                                            contentValues = new ContentValues();
                                                                            contentValues
                                                                                    .put("homestatus",
                                                                                            Integer.valueOf(3));
                                                                            getContentResolver()
                                                                                    .update(ProviderUris.homenetworkMemberUri,
                                                                                            contentValues,
                                                                                            "ower_id"
                                                                                                    + "="
                                                                                                    + Account2.getUserId()
                                                                                                    + " and "
                                                                                                    + "mobile"
                                                                                                    + "=?",
                                                                                            new String[] { mobile });
                                                                            mHomeNetworkAdapter
                                                                                    .notifyDataSetChanged();
                                                                            message = getString(R.string.homenetwork_delet_menber_200);
                                                                            break;
                                                                        case 220:
                                                                            message = getString(R.string.homenetwork_delet_menber_220);
                                                                            break;
                                                                        case 440:
                                                                            message = getString(R.string.homenetwork_delet_menber_440);
                                                                            break;
                                                                        // These nine codes all share one message.
                                                                        case 400:
                                                                        case 500:
                                                                        case 550:
                                                                        case 557:
                                                                        case 558:
                                                                        case 541:
                                                                        case 405:
                                                                        case 408:
                                                                        case 571:
                                                                            message = getString(R.string.homenetwork_delet_menber_400);
                                                                            break;
                                                                        case 553:
                                                                            message = getString(R.string.homenetwork_delet_menber_553);
                                                                            break;
                                                                        case 561:
                                                                            message = getString(R.string.homenetwork_delet_menber_561);
                                                                            break;
                                                                        default:
                                                                            message = getString(R.string.homenetwork_delet_menber_default);
                                                                            break;
                                                                    }
                                                                    if (message != null) {
                                                                        DialogToasts.makeToast(
                                                                                mContext,
                                                                                message,
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    }
                                                                } else {
                                                                    // With no response, the owner's row for that mobile
                                                                    // is set to homestatus 1 instead of 3, so the member
                                                                    // stays listed.
                                                                    ContentValues contentValues = new ContentValues();
                                                                    contentValues
                                                                            .put("homestatus",
                                                                                    Integer.valueOf(1));
                                                                    getContentResolver()
                                                                            .update(ProviderUris.homenetworkMemberUri,
                                                                                    contentValues,
                                                                                    "ower_id"
                                                                                            + "="
                                                                                            + getUserId(-1)
                                                                                            + " and "
                                                                                            + "mobile"
                                                                                            + "=?",
                                                                                    new String[] { mobile });
                                                                    DialogToasts.makeToast(
                                                                            GuangDongHomeVNetActivity.this,
                                                                            getString(R.string.network_disable),
                                                                            Toast.LENGTH_LONG)
                                                                            .show();
                                                                }

                                                                // The adapter is notified on every path, but mCursor
                                                                // is not requeried here.
                                                                mHomeNetworkAdapter
                                                                        .notifyDataSetChanged();
                                                                // mCursor's count is from its last query, so for the
                                                                // master the group-chat button is disabled only if
                                                                // that query returned a single row.
                                                                if (isMaster) {
                                                                    if (mCursor.getCount() == 1) {
                                                                        mAddGroupChatBtn
                                                                                .setEnabled(false);
                                                                    }
                                                                }
                                                            }
                                                        };
                                                        // The same callback object goes to both sendAction
                                                        // and addTask. Whichever arrives first, the reply or
                                                        // the timeout, runs it, and the callback's cacelTask
                                                        // removes the pool entry.
                                                        GuangDongHomeVNetActivity.this
                                                                .sendAction(intent,
                                                                        callback);
                                                        mTimeoutManager
                                                                .addTask(callback);
                                                    }

                                                })
                                        .setNegativeButton(
                                                android.R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                    }
                                                })
                                        .show();
                            }
                        }
                    }
                }
                // Returning true consumes every long press, including those that showed nothing,
                // so no item click follows it.
                return true;
            }
        });
    }

    private void storeMessageToRecent(int parseInt, String to) {
        ContentValues values = new ContentValues();
        // The date is stored as yyyy-MM-dd and the exact millis as the sort key. Example: a call
        // made at 14:05 gets the content "14:05 " plus the target text plus the record suffix,
        // because "kk" is the 1 to 24 hour field.
        values.put("last_active_date",
                DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
                        .toString());
        values.put("send_sort_key", System.currentTimeMillis());
        // The conversation key is the id followed by "homenetwork"; for id 42 it is
        // "42homenetwork". The quit and dissolve paths delete the row keyed Account2.getUserId()
        // plus "homenetwork".
        values.put("target", parseInt
                + "homenetwork");
        values.put("message_type",
                Integer.valueOf(2));
        values.put("sender_nickname", to);
        values.put(
                "content",
                DateFormat.format("kk:mm", System.currentTimeMillis())
                        .toString()
                        + " "
                        + to + getString(R.string.prinofen_homenet_record_content));
        values.put("message_category", Integer.valueOf(9));
        // target was put just above, so this check passes; the lookup below decides between update
        // and insert.
        if (values != null && values.getAsString("target") != null) {
            String target = values.getAsString("target");
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(
                        ProviderUris.recentConversationUri,
                        new String[] { "_id" },
                        "target" + "=?",
                        new String[] { target }, null);
                // An existing row is updated in place and keeps its unread count. A new row is
                // inserted with unread_count 0.
                if (cursor != null && cursor.getCount() > 0) {
                    getContentResolver().update(ProviderUris.recentConversationUri,
                            values,
                            "target" + "=?",
                            new String[] { target });
                } else {
                    values.put("unread_count", Integer.valueOf(0));
                    getContentResolver().insert(ProviderUris.recentConversationUri, values);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so a failed record never stops the call that
                // follows.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    // 请求网络数据的操作
    private void synchHomenetworkList(final int flag) {

        /** 网络检测 */
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Offline, no request is sent. Flag 1 ends the pull animation and flag 0 enables
            // pull-to-refresh, so neither mode is left stuck.
            DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                    .show();
            if (flag == 1) {
                mRefreshListView.onRefreshComplete();
            }
            if (flag == 0) {
                mRefreshListView.setisRefreshable(true);
            }
            return;
        }

        // Flag 0 is the initial or post-activity sync and shows the banner. Flag 1 is a manual
        // pull and hides it, since the list header already shows progress.
        if (flag == 0) {
            this.mRefreshLayout.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            this.mRefreshLayout.setVisibility(View.GONE);
        }

        Intent intent = new Intent();
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", mVnetId);
        // The TAG extra lets the callback ignore detail replies whose TAG differs.
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", "GuangDongHomeVnetActivity");
        intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");

        final ActionCallback callback = new BaseActivity.ActionCallback() {

            public void callback(Intent intent) {
                // Replies are dropped when their TAG differs; in that case the timeout stays
                // pending for the reply that matches.
                if (!TAG.equals(intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"))) return;

                // Cancelled before any UI work so the 60 s timeout cannot run the failure path a
                // second time.
                mTimeoutManager.cacelTask(hashCode());
                if (flag == 1) {
                    mRefreshListView.onRefreshComplete();
                }
                if (!intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",
                        false)) {
                    // On a failed initial sync, the banner is hidden and pull-to-refresh enabled
                    // so the user can retry by pulling.
                    if (flag == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        mRefreshListView.setisRefreshable(true);
                    } else if (flag == 1) {

                        // A failed manual pull only changes the banner text.
                        showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                            }
                        }, 500);
                    }
                    DialogToasts.makeToast(GuangDongHomeVNetActivity.this, getString(R.string.network_disable), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // A missing code reads as 0, which is neither 200 nor any handled value.
                    int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
                    if (flag == 1) {
                        // For a manual pull, 200 hides the banner at once and any other code shows
                        // the failure text. Either way the banner is hidden again 500 ms later.
                        if (code == 200) {
                            mRefreshLayout.setVisibility(View.GONE);
                        } else {
                            showRefreshResult.setText(R.string.homenetwork_refresh_flaut);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                    } else {
                        // After the initial sync any reply, whatever its code, enables pulling and
                        // hides both overlays.
                        mRefreshListView.setisRefreshable(true);
                        mRefreshLoading.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                    // The local table is requeried for every server reply, whether or not the code
                    // was 200.
                    new RefreshDataTask().execute();

                }
            }
        };
        // The request is sent first and the 60 s timeout registered right after it, both with the
        // same callback.
        sendAction(intent, callback);
        // 60秒超时等待
        mTimeoutManager.addTask(callback);
    }

    /**
     * Performs the same query as initAdapter off the UI thread; onPostExecute then applies the
     * result on the UI thread.
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {

            Cursor cursor = getContentResolver()
                    .query(ProviderUris.homenetworkMemberUri,
                            null,
                            "ower_id=" + Account2.getUserId()
                                    + " and " +
                                    "homestatus" + "!=3", null, "case when " +
                                    "user_id" + "=" + Account2.getUserId()
                                    + " THEN 0 ELSE 1 END" + ", "
                                    + "shortnumber" + " asc");
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            // The adapter is moved to the new cursor before the old mCursor is closed, so it is
            // not left on a closed cursor.
            mHomeNetworkAdapter.changeCursor(result);
            if (mCursor != null) mCursor.close();
            mCursor = result;
            // getMaster must precede updateView and initPopupWindow, because both read the role
            // flags it sets.
            getMaster();
            updateView(); // 更新视图
            initPopupWindow();// 更新popmenu内容
        }

    }

    /**
     * Zero rows or a single row (only the user's own) show the no-member view and hide the menu
     * button. More rows show the list and the menu, and the group-chat button for the master only;
     * it is disabled when isEffect is false. Example: 3 rows, master, isEffect false gives a
     * visible but disabled button.
     */
    private void updateView() {
        if (mCursor != null && mCursor.getCount() > 0) {
            if (mCursor.getCount() == 1) {
                mRefreshLayout.setVisibility(View.GONE);
                this.mShowHomeNetWorkLayout.setVisibility(View.GONE);
                this.mShowNoMemberView.setVisibility(View.VISIBLE);
                mTitleRightBtn.setVisibility(View.GONE);
                mAddGroupChatBtn.setVisibility(View.GONE);
            } else {
                this.mShowHomeNetWorkLayout.setVisibility(View.VISIBLE);
                this.mShowNoMemberView.setVisibility(View.GONE);
                mHomeNetworkAdapter.notifyDataSetChanged();
                mTitleRightBtn.setVisibility(View.VISIBLE);
                if (isMaster) {
                    mAddGroupChatBtn.setVisibility(View.VISIBLE);
                    if (!isEffect) {
                        mAddGroupChatBtn.setEnabled(false);
                    }
                } else {
                    mAddGroupChatBtn.setVisibility(View.GONE);
                }
            }
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            this.mShowHomeNetWorkLayout.setVisibility(View.GONE);
            this.mShowNoMemberView.setVisibility(View.VISIBLE);
            mTitleRightBtn.setVisibility(View.GONE);
        }
    }

    /** 初始化弹出菜单 */
    private void initPopupWindow() {

        // Rebuilt on every onResume and every refresh. A new PopupWindow replaces the field each
        // time, so the menu matches the latest role.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup menuView = null;
        if (isMaster) {
            // The master and guest layouts differ in their items; setPopViewEvent binds only the
            // ids of the layout inflated here.
            menuView = (ViewGroup) inflater.inflate(R.layout.dialog_popmenu_homenetwork_host, null, true);
        } else {
            menuView = (ViewGroup) inflater.inflate(R.layout.dialog_popmenu_homenetwork_guest, null, true);
        }

        mMenuView = (LinearLayout) menuView.findViewById(R.id.item_layout);
        mMenuAnim = AnimationUtils.loadAnimation(this, R.anim.popmenu_dialog_enter_anim);

        // The window fills the screen and is focusable, so it takes touches and the back key. Taps
        // on the backdrop layout dismiss it through setPopViewEvent.
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.Popmenu_Anim);

        setPopViewEvent(menuView);
    }

    /** 设置弹出菜单里面的item监听事件 */
    private void setPopViewEvent(ViewGroup menuView) {
        // For the master, the add-member, dissolve and introduction items are bound. Otherwise the
        // introduction and quit items are bound, so only the fields for the current role are set
        // by this call.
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

        ((RelativeLayout) menuView.findViewById(R.id.popwindow_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PopupUtil.dismissIfShowing(mPopupWindow);
            }
        });
    }

    /** 显示弹出菜单的动画 */
    private void setShowPopupAnim() {
        // Does nothing until initPopupWindow has loaded the layout and the animation.
        if (mMenuView != null && mMenuAnim != null) {
            mMenuView.startAnimation(mMenuAnim);
        }
    }

    /**
     * Takes the first row for this owner with ismaster 1. A homestatus other than 1 clears
     * isEffect. isMaster is set when that row's user_id equals getUserId(-1). Example: a row with
     * user_id 42 and homestatus 1, with getUserId(-1) 42, sets isMaster and leaves isEffect true.
     */
    private void getMaster() {
        Cursor homenetworkMemberCursor = null;
        try {
            homenetworkMemberCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri, null,
                    "ower_id" + "=" + getUserId(-1)
                            + " and " + "ismaster" + "=" + 1, null, null);
            if (homenetworkMemberCursor != null && homenetworkMemberCursor.moveToFirst()) {
                String trim = null;
                int id = homenetworkMemberCursor.getInt(homenetworkMemberCursor.getColumnIndex("user_id"));
                String mobile = homenetworkMemberCursor.getString(homenetworkMemberCursor.getColumnIndex("mobile"));
                int state = homenetworkMemberCursor.getInt(homenetworkMemberCursor.getColumnIndex("homestatus"));
                // isEffect only ever goes from true to false here.
                if (state != 1) {
                    isEffect = false;
                }
                trim = String.valueOf(id).trim();

                if (!TextUtils.isEmpty(trim)) {
                    if (id == getUserId(-1)) {
                        isMaster = true;
                    }
                } else if (mobile.equals(Account2.getMobileNo())) {
                    isMaster = true;
                }

            }
        } catch (Exception e) {

        } finally {
            // Closed only if open, so a cursor already closed by a failure path is not closed
            // twice.
            if (homenetworkMemberCursor != null && !homenetworkMemberCursor.isClosed()) {
                homenetworkMemberCursor.close();
                homenetworkMemberCursor = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate too, so this is where the role is first derived. The local
        // table is used before any sync reply arrives, and the role is re-read each time the
        // screen returns.
        getMaster();
        initPopupWindow();
        updateView();
        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onResume");
        }
    }

    @Override
    public void setTitle(int resId) {
        // The resId argument is ignored; this screen's title is always the home-network title.
        super.setTitle(R.string.activity_homenetwork_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event counts, not key repeats. If the menu is open, back
                // closes it and is consumed, so the activity stays.
                if (event.getRepeatCount() == 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        PopupUtil.dismissIfShowing(mPopupWindow);
                        return true;
                    }
                    // Recorded only when back will actually leave, that is, when no menu was open.
                    BehaviorTally.recordTrace(160070074);
                }
        }
        // Back after the trace, and every other key, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    };

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        BehaviorTally.recordTrace(160070070);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The empty-state button and the menu item share this path; only the menu item records
            // its extra trace.
            case R.id.btn_add_homenetwork_menuber:
            case R.id.tv_addnumber:
                if (id == R.id.tv_addnumber) {
                    BehaviorTally.recordTrace(160070081);
                }
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    BehaviorTally.recordTrace(160070085);
                }
                // The menu is closed before leaving so it is not showing when the user returns.
                PopupUtil.dismissIfShowing(mPopupWindow);
                Intent intent = new Intent(this, HomeVNetSelectActivity.class);
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
                // Request code 0 makes onActivityResult resync with flag 0 when the selection
                // screen returns.
                startActivityForResult(intent, 0);
                break;

            case R.id.btn_unreg_homenetwork:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                BehaviorTally.recordTrace(160070065);
                PopupUtil.dismissIfShowing(mPopupWindow);
                // 弹出窗口
                new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.activity_homenetwork_dialog_title)
                        .setMessage(
                                getString(R.string.activity_homenetwork_dialog_dissolve_content))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        BehaviorTally.recordTrace(160070066);
                                        // Both buttons stay disabled while the request runs. The
                                        // callback re-enables them on failure and finishes the
                                        // activity on success.
                                        mUnsubscribeBtn.setEnabled(false);
                                        mAddMemberBtn.setEnabled(false);
                                        unsubscribeHomeVnet();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        BehaviorTally.recordTrace(160070062);
                                    }
                                })
                        .show();

                break;
            case R.id.tv_agroupchat: // 家庭网群组内发起群组
                BehaviorTally.recordTrace(160070067);
                // 拨打550
                new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.public_dialog_title)
                        .setMessage(
                                getString(R.string.activity_homenetwork_addgroup_call_content))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        Cursor cursor = null;
                                        try {
                                            // Collects the owner's members except the user, using
                                            // each nickname or, if it is empty or null, the
                                            // mobile.
                                            cursor = getContentResolver().query(
                                                    ProviderUris.homenetworkMemberUri,
                                                    new String[] {
                                                            "nickname",
                                                            "user_id",
                                                            "mobile" },
                                                    "ower_id" + " = "
                                                            + getUserId(-1),
                                                    null, null);
                                            String name = "";
                                            if (cursor == null
                                                    || cursor.getCount() <= 0) {
                                                name = "";
                                            } else {
                                                while (cursor.moveToNext()) {
                                                    int userId = cursor.getInt(cursor
                                                            .getColumnIndex("user_id"));
                                                    if (userId != getUserId(-1)) {
                                                        String nickName = cursor.getString(cursor
                                                                .getColumnIndex("nickname"));
                                                        String mobile = cursor.getString(cursor
                                                                .getColumnIndex("mobile"));
                                                        if (nickName == null
                                                                || nickName
                                                                        .equals("")) {
                                                            name = name + mobile + ",";
                                                        } else {
                                                            name = name + nickName + ",";
                                                        }
                                                    }
                                                }
                                            }
                                            // Strips the trailing comma. Example: "A,B," becomes
                                            // "A,B"; an empty name stays empty.
                                            if (name != null && name.length() > 1) {
                                                name = name.substring(0, name.length() - 1);
                                            }
                                            // The group call is recorded in recent conversations
                                            // under the user's key before 550 is dialed.
                                            storeMessageToRecent(getUserId(-1), "与" + name);
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                                       Uri.parse("tel:550"));
                                            startActivity(intent);
                                        } catch (Exception e) {

                                        } finally {
                                            // Closed only if still open; any exception in the
                                            // block is swallowed, so the trace below is still
                                            // recorded.
                                            if (cursor != null && !cursor.isClosed()) {
                                                cursor.close();
                                                cursor = null;
                                            }
                                        }
                                        BehaviorTally.recordTrace(160070063);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        BehaviorTally.recordTrace(160070064);
                                    }
                                })
                        .show();
                break;

            case R.id.tv_dissolve_homenetwork: // 解散
                // 判断网络
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    // The menu route to dissolving the group; it behaves like the empty-state
                    // unsubscribe button but disables the menu item.
                    DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable,
                                                       Toast.LENGTH_SHORT).show();
                    return;
                }
                PopupUtil.dismissIfShowing(mPopupWindow);
                // 弹出窗口
                new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.activity_homenetwork_dialog_title)
                        .setMessage(
                                getString(R.string.activity_homenetwork_dialog_dissolve_content))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The item stays disabled until a failure callback
                                        // re-enables it.
                                        mPwUnsubscribeView.setEnabled(false);
                                        unsubscribeHomeVnet();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        BehaviorTally.recordTrace(160070062);
                                    }
                                })
                        .show();
                break;

            case R.id.tv_business_introduce:
            case R.id.no_has_number_business_introduce:
                // The empty-state link and the menu item both open the introduction screen, each
                // time passing the "gd" name.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    BehaviorTally.recordTrace(160070071);
                }
                PopupUtil.dismissIfShowing(mPopupWindow);
                Intent intent2 = new Intent();
                intent2.setClass(GuangDongHomeVNetActivity.this, HomeNetExpenseActivity.class);
                intent2.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
                startActivity(intent2);
                break;

            case R.id.tv_quit_homenetwork: // 退出家庭网
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                PopupUtil.dismissIfShowing(mPopupWindow);
                BehaviorTally.recordTrace(160070072);
                new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.activity_homenetwork_dialog_title)
                        .setMessage(getString(R.string.activity_homenetwork_dialog_quit_content))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        BehaviorTally.recordTrace(160070076);
                                        // Disabled before sending so the item cannot start a
                                        // second quit while this one is pending.
                                        mPwExitHomenetworkView.setEnabled(false);
                                        mProgressDialog.show();
                                        Intent intent = new Intent(
                                                "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET");
                                        intent.putExtra(
                                                "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
                                                mVnetId);
                                        final ActionCallback callback = new BaseActivity.ActionCallback() {
                                            public void callback(Intent intent) {
                                                mTimeoutManager.cacelTask(hashCode());
                                                if (mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                String message = null;
                                                if (intent.getBooleanExtra(
                                                        "cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE",
                                                        false)) {
                                                    int code = intent.getIntExtra(
                                                            "cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE",
                                                            0);
                                                    // The same key storeMessageToRecent builds, so the
                                                    // group's recent-conversation row can be deleted.
                                                    String keyValue = Account2.getUserId()
                                                            + "homenetwork";
                                                    switch (code) {
                                                        case 200:
                                                            message = getString(R.string.homenetwork_quit_200);
                                                            // The dissolve_homenetwork flag is stored in user
                                                            // settings on a successful quit, as on a successful
                                                            // dissolve.
                                                            PrinofenConfig.UserShareStore.putBoolean(
                                                                    "dissolve_homenetwork",
                                                                    true);
                                                            try {
                                                                // A null selection deletes every row in the member
                                                                // table, not just this group's.
                                                                getContentResolver()
                                                                        .delete(ProviderUris.homenetworkMemberUri,
                                                                                null,
                                                                                null);
                                                                getContentResolver().delete(
                                                                        ProviderUris.recentConversationUri,
                                                                        "target"
                                                                                + "=?",
                                                                        new String[] { keyValue });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // finish() runs before the toast below; the toast is
                                                            // still shown because it is built with the activity
                                                            // as context.
                                                            finish();
                                                            break;
                                                        case 566:
                                                            message = getString(R.string.homevnetwork_result_code_566);
                                                            break;

                                                        case 568:
                                                            message = getString(R.string.homevnetwork_result_code_568);
                                                            break;

                                                        case 598:
                                                            message = getString(R.string.homevnetwork_result_code_598);
                                                            break;

                                                        case 599:
                                                            message = getString(R.string.homevnetwork_result_code_599);
                                                            break;

                                                        case 553:
                                                            message = getString(R.string.homevnetwork_result_code_553);
                                                            break;

                                                        case 400:
                                                            message = getString(R.string.homevnetwork_result_code_400);
                                                            break;

                                                        case 548:
                                                            message = getString(R.string.homevnetwork_result_code_548);
                                                            break;

                                                        case 500:
                                                            message = getString(R.string.homevnetwork_result_code_500);
                                                            break;

                                                        // Only this default and the no-response path
                                                        // re-enable the quit item. The listed codes leave it
                                                        // disabled until initPopupWindow builds new menu
                                                        // views.
                                                        default:
                                                            message = getString(R.string.homenetwork_quit_default);
                                                            mPwExitHomenetworkView.setEnabled(true);
                                                            break;
                                                    }
                                                } else {
                                                    mPwExitHomenetworkView.setEnabled(true);
                                                    message = getString(R.string.network_disable);
                                                }

                                                if (message != null) {
                                                    DialogToasts.makeToast(
                                                            GuangDongHomeVNetActivity.this,
                                                            message, Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }
                                        };
                                        GuangDongHomeVNetActivity.this.sendAction(
                                                intent, callback);
                                        // As with the other requests, the timeout is registered
                                        // with the same callback object that was passed to
                                        // sendAction.
                                        mTimeoutManager.addTask(callback);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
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
        // A result code of -10 sends a database-refresh action with no callback and skips the
        // resync. Any other result for request code 0, which both startActivityForResult calls
        // here use, resyncs with flag 0.
        if (resultCode == -10) {
            sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE"));
        } else if (requestCode == 0) {
            synchHomenetworkList(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only if still open, and the field is cleared so it is not reused.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
        if (mReceiver != null) {
            // Matches the registration in registerReceiver; clearing the field ends the receiver's
            // use here.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Removes every pending timeout runnable, so no synthetic failure reply runs callbacks
        // after the activity is destroyed.
        mTimeoutManager.mHandler.removeCallbacksAndMessages(null);

        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onDestroy");
        }
    }

    private void unsubscribeHomeVnet() {
        // Shown here rather than by the callers; the callback dismisses it if it is still showing.
        mProgressDialog.show();
        Intent intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", mVnetId);

        final ActionCallback callback = new BaseActivity.ActionCallback() {

            public void callback(Intent intent) {
                mTimeoutManager.cacelTask(hashCode());
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                String message = null;
                // The code is read before the response check. A timeout reply has none and reads
                // 0, but the no-response branch handles it anyway.
                int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
                if (intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false)) {
                    String keyValue = Account2.getUserId() + "homenetwork";
                    switch (code) {
                        // Both 200 and 220 are treated as success. Each sets the dissolve flag,
                        // deletes every member row and the recent-conversation row, then finishes.
                        case 200:
                            message = getString(R.string.homenetwork_unreg_200);
                            PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork",
                                    true);
                            try {
                                getContentResolver().delete(ProviderUris.homenetworkMemberUri, null, null);
                                getContentResolver().delete(
                                        ProviderUris.recentConversationUri,
                                        "target" + "=?",
                                        new String[] { keyValue });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;

                        // The seven listed failure codes show one shared message and re-enable
                        // both buttons and the menu item, as the default case does.
                        case 405:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 558:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 408:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 557:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 505:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 500:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 400:
                            message = getString(R.string.homenetwork_unreg_400);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;

                        case 220:
                            message = getString(R.string.homenetwork_unreg_220);
                            PrinofenConfig.UserShareStore.putBoolean("dissolve_homenetwork",
                                    true);
                            try {
                                getContentResolver().delete(ProviderUris.homenetworkMemberUri, null, null);
                                getContentResolver().delete(
                                        ProviderUris.recentConversationUri,
                                        "target" + "=?",
                                        new String[] { keyValue });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;

                        default:
                            message = getString(R.string.homenetwork_unreg_default);
                            mUnsubscribeBtn.setEnabled(true);
                            mAddMemberBtn.setEnabled(true);
                            mPwUnsubscribeView.setEnabled(true);
                            break;
                    }
                } else {
                    // The no-response path, including the 60 s timeout, also re-enables all three
                    // controls.
                    mUnsubscribeBtn.setEnabled(true);
                    mAddMemberBtn.setEnabled(true);
                    mPwUnsubscribeView.setEnabled(true);
                    message = getString(R.string.network_disable);
                }

                if (message != null) {
                    // Toasts through mContext, which initTitle set to this activity.
                    DialogToasts.makeToast(mContext, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        sendAction(intent, callback);
        mTimeoutManager.addTask(callback);
    }

    /** 超时处理信息 */
    private class TimeoutManager {
        /**
         * Created on the main thread in onCreate, so timeout runnables run on the main looper
         * alongside the UI work the callbacks do.
         */
        private final Handler mHandler;

        /**
         * Maps a callback's hashCode to its posted timeout runnable, letting cacelTask find the
         * runnable from inside the callback.
         */
        private final Map<Integer, Runnable> mTaskPool;

        public TimeoutManager(Handler handler) {
            this.mHandler = handler;
            mTaskPool = new LinkedHashMap<Integer, Runnable>();
        }

        /**
         * Each call adds an entry keyed by the callback's hashCode, so every pending callback's
         * timeout can be looked up by cacelTask. The runnable is posted for 60000 ms
         * (60 s); when it fires, it calls the callback with SERVER_RESPONSE false and this
         * activity's TAG, so the callback takes its no-response path exactly as if the server had
         * failed.
         */
        public void addTask(final ActionCallback callback) {
            Runnable task = new Runnable() {

                public void run() {
                    // The synthetic reply carries no result code, so callbacks that read one get
                    // 0.
                    callback.callback((new Intent()).putExtra(
                            "cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false)
                            .putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", TAG));
                }
            };
            mTaskPool.put(callback.hashCode(), task);
            mHandler.postDelayed(task, 60000);
        }

        /**
         * Removes the pool entry and unposts its runnable. When the timeout itself ran the
         * callback, the runnable has already fired and only the entry is dropped.
         */
        public void cacelTask(int callbackHashCode) {
            mHandler.removeCallbacks(mTaskPool.remove(callbackHashCode));
        }
    }

}
