/*
 * Builds the information screen for one discussion group: its name, the first members, and the
 * actions on the group (rename, invite, call, cloud records, background, clear history, exit).
 * onCreate reads the group URI from the launching intent. It reads the name from a cursor that is
 * kept open and watched for changes. It then starts an AsyncQueryHandler query for cached members
 * and sends an action asking the logic layer to fetch all members, re-querying when that succeeds.
 * Server operations go out as Intents through sendAction. Their callbacks branch on whether the
 * status code is local, handled in InnerUtils, or from the server. The callbacks share
 * mCurrentDgUri, mAdapter, mNewGroupName and IS_FRIST_FAILURE.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.DGroupInfoMemeberAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CloudServiceHelper;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCheckHelper;
import cn.com.prinofen.view.NoneScrollGridView;

import com.obvalin.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 讨论组信息页面
 */
public class DGroupInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ids passed to showDialog and matched in onCreateDialog, so the three values must stay
     * distinct.
     */
    private static final int DIALOG_RENAME_GROUPNAME = 0;
    private static final int DIALOG_CLEAR_RECORDER = 1;
    private static final int DIALOG_EXIT_GROUP = 2;
    /**
     * Request code for the rename screen. onActivityResult checks it first and treats every other
     * request code, including the 0 used by doInvitedFriend, as the invite picker result.
     */
    public static final int REQUEST_DG_NAME = 100;

    /** 获取讨论组成员查询token */
    protected static final int DG_MEMBER_INFO_QUERY_TOKEN = 0;
    /** 首次加载讨论组成员查询token */
    protected static final int DG_MEMBER_INFO_QUERY_SHOW_TOKEN = 1;

    /**
     * Compared with the launching intent's action in the send-message click to decide whether
     * finishing returns to an open conversation.
     */
    public static final String ACTION_FROM_CONVERSATION = "ACTION_FROM_CONVERSATION";
    public static final String FROM_ACTIVITY = "from_activity";
    
    /**
     * Set to this in doInit and used for toasts, dialogs and the member adapter.
     */
    private Context mContext;

    /**
     * Created in doInit, which is why onCreate must call doInit before doInitDgMembers.
     */
    private QueryHandler mBackgroundQueryHandler;

    /** 讨论组uri */
    private String mCurrentDgUri;

    /** 讨论组名称游标，用于同步名称变化 */
    private Cursor mNameCursor;
    /** 当前讨论组成员的个数 */
    private int mGetDgMemberCount;
    /** Handler */
    private Handler mHandler;

    /** 讨论组成员gridview */
    private NoneScrollGridView mGridViewMembers;
    /** 讨论组成员gridview adapter */
    private DGroupInfoMemeberAdapter mAdapter;
    /** 加载讨论组成员失败view */
    private LinearLayout mButtonRetry;
    /**
     * Set to true only when the first-load query returns no members. Once true it stays true, so
     * every later local failure code swaps the empty views for the retry view.
     */
    private Boolean IS_FRIST_FAILURE = false;
    /** 讨论组成员为0 时候显示文字view */
    private View mTextViewGetMember;
    /** 修改成功后或讨论组名称 */
    private String mNewGroupName;
    /** 退出讨论组 */
    private View mBtnDgExit;
    /** 云端聊天记录入口 */
    private View mViewCloudRecord;

    /** 群名称view */
    private View mViewDgName;

    /** 讨论组名view */
    private TextView mTextViewDgName;

    /** Inner utils */
    private InnerUtils mInnerUtils;
    
    // 多方通话
    private View mLinearLayoutPhone;
    // 多方通话图标
    private ImageView mMultPersonPhoneimageView;
    // 多方通话文字
    private TextView mMultPersonPhoneTextView;
    
    /**
     * Set when the cloud record entry is tapped. After that, the send-message button always opens
     * a fresh conversation screen instead of finishing back to the caller.
     */
    private boolean lookCloudRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.enabled) {
            DebugLog.log("DGroupInfoActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgroup_info);
        // Order matters: doInitView must find the views before doInit sets the retry listener and
        // writes the name label, and doInit must set the URI, handler and InnerUtils before
        // doInitDgMembers uses them.
        doInitView();
        doInit();
        doInitDgMembers();
        registerFinishActivityReceiver(mCurrentDgUri);
        setWhetherUnregisterBaseReceiver(false);
    }

    /**
     * 初始化讨论组成员
     */
    private void doInitDgMembers() {
        // The subquery picks the users linked to this group in the relationship table. The sort
        // string carries "limit 7 offset 0", so only the first seven members by _id come back. The
        // SHOW token makes onQueryComplete rebuild the adapter and mark an empty first result.
        final String SELECTION = "user_id in (select user_id from dgroup_relationship where group_uri=?)";
        mBackgroundQueryHandler.startQuery(DG_MEMBER_INFO_QUERY_SHOW_TOKEN,
                null, ProviderUris.dgroupMemberUri, null, SELECTION,
                new String[] { String.valueOf(mCurrentDgUri) },
                " _id limit 7 offset 0");

        // Runs alongside the local query: the cached members show at once while the logic layer
        // fetches the full list from the server.
        Intent requestGetAllMembers = new Intent(
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_ALL_MEMBERS");
        requestGetAllMembers.putExtra(
                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
        sendAction(requestGetAllMembers, new ActionCallback() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void callback(Intent intent) {
                int code = intent.getIntExtra(
                        "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                boolean isServerCode = intent.getBooleanExtra(
                        "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
                // When the code did not come from the server, InnerUtils shows a toast and, after
                // an empty first load, the retry view.
                if (!isServerCode) {
                    mInnerUtils.handleNativeStatusCode(code, mContext);
                } else {
                    switch (code) {
                        case 200:
                            PrinofenLog.debug("DisscussGroupInfoActivity","成功返回200 存储讨论组成员入库");
                            // A 200 means the members were stored locally, so the list is
                            // re-queried with the normal token, which swaps the cursor into the
                            // existing adapter.
                            getDgMemberInfo();
                            break;
                        case 403:
                            PrinofenLog.debug("DisscussGroupInfoActivity","返回 不是讨论组成员");
                            DialogToasts.makeToastFromResource(mContext,
                                    R.string.dg_toast_not_member,
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 404:
                            PrinofenLog.debug("DisscussGroupInfoActivity","该讨轮组不存在");
                            DialogToasts.makeToastFromResource(mContext,
                                    R.string.dg_toast_dg_not_exist,
                                    Toast.LENGTH_LONG).show();
                            break;
                        // Any server code other than 200, 403 and 404 gets the generic
                        // server-error toast.
                        default:
                            DialogToasts.makeToastFromResource(mContext,
                                    R.string.dg_toast_server_error,
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            }
        });

    }

    /**
     * 初始化view
     */
    private void doInitView() {
        setTitle(R.string.activity_dg_info_title);
        findViewById(R.id.btn_dg_clear_record).setOnClickListener(this);
        findViewById(R.id.mViewChatBackground).setOnClickListener(this);
        findViewById(R.id.btn_dg_sendmessage).setOnClickListener(this);

        mGridViewMembers = (NoneScrollGridView) findViewById(R.id.gridview_dg_members);
        mTextViewGetMember = findViewById(R.id.textview_no_dg_members);
        mButtonRetry = (LinearLayout) findViewById(R.id.bt_retry_loading);

        mTextViewDgName = (TextView) findViewById(R.id.textview_dg_name);
        mBtnDgExit = findViewById(R.id.btn_dg_exit);
        mBtnDgExit.setOnClickListener(this);

        mViewDgName = findViewById(R.id.relatevitelayout_dg_name);
        mViewDgName.setOnClickListener(this);
        
        
        // The call entry is only wired for users who pass isMultiPersonPhoneUser. Anyone else sees
        // the disabled icon and grey text and gets no click listener.
        mLinearLayoutPhone = findViewById(R.id.btn_dg_multi_person_phone);
        mMultPersonPhoneimageView = (ImageView) findViewById(R.id.img_multi_person_phone) ;
        mMultPersonPhoneTextView = (TextView) findViewById(R.id.tv_multi_person_phone);
        // isMultiPersonPhoneUser runs a synchronous query on the user table while the view is
        // being built.
        if (!isMultiPersonPhoneUser()) {
            mMultPersonPhoneimageView.setImageResource(R.drawable.group_data_phone_no);
            mMultPersonPhoneTextView.setTextColor(Color.parseColor("#cccccc"));
            mLinearLayoutPhone.setClickable(false);
        } else {
            mLinearLayoutPhone.setOnClickListener(this);
        }
        
        // The entry is hidden when no cloud service exists, but its listener is attached either
        // way, and onClick checks the service again.
        mViewCloudRecord = findViewById(R.id.mViewCloudRecord);
        if (!CloudServiceHelper.getInstance().hasCloudService(this)) {
            mViewCloudRecord.setVisibility(View.GONE);
        } else {
            mViewCloudRecord.setVisibility(View.VISIBLE);
        }
        mViewCloudRecord.setOnClickListener(this);
    }

    /**
     * 初始化其他数据
     */
    private void doInit() {
        // mContext must be set here before any dialog or adapter code runs, because those read it
        // instead of this.
        mContext = this;
        mHandler = new Handler();
        mBackgroundQueryHandler = new QueryHandler(this);
        mInnerUtils = new InnerUtils();
        
        mButtonRetry.setOnClickListener(this);
        // The group URI comes only from this extra. If it is null, initDgName does nothing and the
        // member queries bind String.valueOf of it.
        mCurrentDgUri = getIntent().getStringExtra(
                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        // initDgName needs mCurrentDgUri set first, because its query binds the field rather than
        // its parameter. Here both hold the same value.
        initDgName(mCurrentDgUri);
    }

    /**
     * 当dgroupInfo表讨论组名称发生改变的时候，讨论组名称进行同步
     * 
     * @param groupUri
     */
    private void initDgName(String groupUri) {
        // The name cursor stays open for the activity's life so its content observer keeps firing.
        // onDestroy closes it and sets it to null.
        if (groupUri != null) {
            mNameCursor = getContentResolver().query(
                    ProviderUris.dgroupUri,
                    null,
                    "group_uri=?",
                    new String[] { mCurrentDgUri }, null);
            // 监听讨论组名称的动态变化
            mNameCursor.registerContentObserver(new ContentObserver(mHandler) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // This guard covers a change notification that arrives after onDestroy
                            // has closed the cursor and set the field to null.
                            if (mNameCursor != null
                                    && !mNameCursor.isClosed()) {
                                // requery refreshes the same cursor in place, so the observer
                                // registered on it stays attached.
                                mNameCursor.requery();

                                if (mNameCursor.moveToFirst()) {
                                    mNewGroupName = mNameCursor.getString(mNameCursor
                                            .getColumnIndex("group_name"));
                                    // Blank names are skipped, so the label keeps its last value.
                                    // For example, "   " trims to empty and is ignored.
                                    if (mNewGroupName != null
                                            && !StringUtils2.isEmpty(mNewGroupName
                                                    .trim())) {
                                    	mNewGroupName = NameFormatter.formatName(mNewGroupName); 
                                        mTextViewDgName
                                                .setText(mNewGroupName);
                                    }
                                }
                            }

                        }
                    });

                }

            });

            // The first read follows the same rules as the observer: take the first row, skip
            // blank names, format the rest before showing.
            if (mNameCursor.moveToFirst()) {
                mNewGroupName = mNameCursor.getString(mNameCursor
                        .getColumnIndex("group_name"));
                if (mNewGroupName != null
                        && !StringUtils2.isEmpty(mNewGroupName.trim())) {
                	mNewGroupName = NameFormatter.formatName(mNewGroupName);
                    mTextViewDgName.setText(mNewGroupName);
                }
            }
        }
    }

    /**
     * 获得讨论组成员
     */
    private void getDgMemberInfo() {
        // Cancels a pending normal-token query so an older result cannot overwrite a newer one. A
        // pending first-load query with the SHOW token is left alone.
        mBackgroundQueryHandler.cancelOperation(DG_MEMBER_INFO_QUERY_TOKEN);
        final String SELECTION = "user_id in (select user_id from dgroup_relationship where group_uri=?)";
        mBackgroundQueryHandler.startQuery(DG_MEMBER_INFO_QUERY_TOKEN, null,
                ProviderUris.dgroupMemberUri, null, SELECTION,
                new String[] { String.valueOf(mCurrentDgUri) },
                " _id limit 7 offset 0");

    }

    /** 
     * 重置成员个数 
     */
    private void resetMemberNumber() {
        // 得到现在的讨论组成员个数
        Cursor cursor = null;
        // Counts every member row with no limit, unlike the seven-row list. If the query throws or
        // returns null, mGetDgMemberCount keeps its previous value.
        final String SELECTION = "user_id in (select user_id from dgroup_relationship where group_uri=?)";
        try {
            cursor = getContentResolver().query(
                    ProviderUris.dgroupMemberUri,
                    new String[] { "user_id" }, SELECTION,
                    new String[] { String.valueOf(mCurrentDgUri) },
                    null);
            if (null != cursor) {
                mGetDgMemberCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Managed-dialog factory: an unknown id returns null and no dialog is shown.
        Dialog dialog = null;
        switch (id) {
        case DIALOG_RENAME_GROUPNAME:
            dialog = showRenameDialog();
            break;
        case DIALOG_CLEAR_RECORDER:
            dialog = showClearRecorderDialog();
            break;
        case DIALOG_EXIT_GROUP:
            dialog = showExitDgGroupDialog();
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * 显示清空聊天记录框
     */
    private Dialog showClearRecorderDialog() {
        // OK clears the history, then removeDialog discards the cached instance so the next
        // showDialog builds a fresh one.
        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearRecorder();
                        removeDialog(DIALOG_CLEAR_RECORDER);

                    }

                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(DIALOG_CLEAR_RECORDER);

                    }
                })
                .setMessage(R.string.activity_dg_info_clear_recorder)
                .setTitle(R.string.public_dialog_title);
        return builder.create();
    }

    /**
     * 显示重命名讨论组名 dialog
     */
    private Dialog showRenameDialog() {
        // The edit field is prefilled from the label, not from the database. mNewGroupName is
        // reset to that text and becomes the baseline for "unchanged".
        View view = getLayoutInflater().inflate(
                R.layout.widget_dialog_dg_edittext, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText editText = (EditText) view
                .findViewById(R.id.dialog_edittext);
        mNewGroupName = mTextViewDgName.getText().toString();
        mNewGroupName = NameFormatter.formatName(mNewGroupName);
        editText.setText(mNewGroupName);
        NetworkUtil.focusInput(editText);
        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setTitle(R.string.public_dialog_title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @SuppressWarnings("synthetic-access")
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String newGroupName = editText.getText()
                                        .toString();
                                // Three cases: unchanged text does nothing; non-blank text sends
                                // an update; blank text such as "  " (trimmed length 0) shows a
                                // toast and restores the old name.
                                if (newGroupName.equals(mNewGroupName)) {
                                    // 名称未改变，不做处理
                                } else if (newGroupName != null
                                        && newGroupName.trim().length() > 0) {

                                    Intent intent = new Intent(
                                            "cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO");
                                    intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME",
                                            newGroupName);
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                            mCurrentDgUri);
                                    sendAction(intent, new ActionCallback() {

                                        @SuppressWarnings("synthetic-access")
                                        @Override
                                        public void callback(Intent intent) {
                                            int code = intent.getIntExtra(
                                                    "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                                    -1);

                                            boolean isServerCode = intent
                                                    .getBooleanExtra(
                                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                                            false);
                                            if (!isServerCode) {
                                                mInnerUtils
                                                        .handleNativeStatusCode(
                                                                code, mContext);
                                            } else {
                                                switch (code) {
                                                // On success the label shows the name returned in
                                                // the reply, formatted, rather than the typed text,
                                                // and mNewGroupName follows it.
                                                case 200:
                                                    String dgNewName = intent
                                                            .getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
                                                    if (dgNewName != null
                                                            && !StringUtils2
                                                                    .isEmpty(dgNewName
                                                                            .trim())) {
                                                    	dgNewName = NameFormatter.formatName(dgNewName);
                                                        mTextViewDgName
                                                                .setText(dgNewName);
                                                        mNewGroupName = dgNewName;
                                                    }
                                                    break;
                                                // A 406 reply means the server rejected the name's
                                                // content, so a toast is shown and the label is left
                                                // as it was.
                                                case 406:
                                                    DialogToasts
                                                            .makeToastFromResource(
                                                                    mContext,
                                                                    R.string.dg_toast_theme_sensitive,
                                                                    Toast.LENGTH_LONG)
                                                            .show();
                                                    break;
                                                case 403:
                                                    DialogToasts
                                                            .makeToastFromResource(
                                                                    mContext,
                                                                    R.string.dg_toast_not_member,
                                                                    Toast.LENGTH_LONG)
                                                            .show();
                                                    break;
                                                case 404:
                                                    DialogToasts
                                                            .makeToastFromResource(
                                                                    mContext,
                                                                    R.string.dg_toast_dg_not_exist,
                                                                    Toast.LENGTH_LONG)
                                                            .show();
                                                default:
                                                    break;
                                                }
                                            }

                                        }
                                    });
                                } else {
                                    DialogToasts
                                            .makeToastFromResource(
                                                    mContext,
                                                    R.string.dg_toast_dg_name_null,
                                                    Toast.LENGTH_LONG).show();
                                    // Puts the previous name back into the field after a blank
                                    // entry was rejected.
                                    editText.setText(mNewGroupName);
                                }

                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        }).setView(view);

        return builder.create();
    }

    /**
     * Runs the member queries on a worker thread and delivers each cursor on the main thread. The
     * activity is held through a weak reference, and results are dropped once it is gone or
     * finishing.
     */
    private class QueryHandler extends AsyncQueryHandler {

        protected final WeakReference<Activity> mActivity;

        public QueryHandler(Context context) {
            super(context.getContentResolver());
            mActivity = new WeakReference<Activity>((Activity) context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            final Activity activity = mActivity.get();
            // When a result is not used, its cursor is closed here, because no adapter will take
            // ownership of it.
            if (activity == null || activity.isFinishing() || cursor == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            // Normal-token results reuse the adapter through changeCursor. One is built if no
            // first-load result has arrived yet. Either way, the empty text or the grid is shown
            // depending on the row count.
            if (token == DG_MEMBER_INFO_QUERY_TOKEN) {
                if (mAdapter == null) {
                    mAdapter = new DGroupInfoMemeberAdapter(mContext, cursor);
                    mGridViewMembers.setAdapter(mAdapter);
                } else {
                    mAdapter.changeCursor(cursor);
                }

                if (cursor.getCount() > 0) {
                    mTextViewGetMember.setVisibility(View.GONE);
                    mGridViewMembers.setVisibility(View.VISIBLE);
                } else {
                    mTextViewGetMember.setVisibility(View.VISIBLE);
                    mGridViewMembers.setVisibility(View.GONE);
                }
            } else if (DG_MEMBER_INFO_QUERY_SHOW_TOKEN == token) {
                // First-load results always replace the adapter, closing the old adapter's cursor
                // first. Zero rows set IS_FRIST_FAILURE, so later local failures show the retry
                // view.
                if (mAdapter != null) {
                    mAdapter.closeCursor();
                }
                mAdapter = new DGroupInfoMemeberAdapter(mContext,
                        cursor);
                mGridViewMembers.setAdapter(mAdapter);
                if (cursor.getCount() > 0) {
                    mTextViewGetMember.setVisibility(View.GONE);
                    mGridViewMembers.setVisibility(View.VISIBLE);
                } else {
                    IS_FRIST_FAILURE = true;
                    mTextViewGetMember.setVisibility(View.VISIBLE);
                    mGridViewMembers.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 查看聊天记录
        case R.id.mViewCloudRecord:
        	// Set before any check, so even a refused or unavailable cloud view changes what the
        	// send-message button does later.
        	lookCloudRecord = true;
            if (CloudServiceHelper.getInstance().hasCloudService(this)) {
                if (CloudServiceHelper.getInstance().isCloudOpen(this)) {
                    Intent cintent = new Intent(this, DGroupConversationActivity.class);
                    cintent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
                    cintent.putExtra("cloud_conversation", true);
                    startActivity(cintent);
                } else {
                    showOpenCloud();
                }

            } else {
                DialogToasts.makeToastFromResource(this, R.string.only_support_mobilephone_user, Toast.LENGTH_LONG).show();
            }

            break;
        case R.id.view_layer:
            // Each member cell's view holder is stored under viewholder_tag, and its layerView
            // carries a position under cursor_position_tag. -1001 starts an invitation, -1000
            // opens the full member list, and any other value is a row index.
            DGroupInfoMemeberAdapter.MemberViewHolder holder = (DGroupInfoMemeberAdapter.MemberViewHolder) v
                    .getTag(R.id.viewholder_tag);
            Integer position = (Integer) holder.layerView
                    .getTag(R.id.cursor_position_tag);
            if (-1001 == position.intValue()) {
                doInvitedFriend();
                BehaviorTally.recordTrace(160040213);
            } else if (-1000 == position.intValue()) {
                Intent intent = new Intent(this, DGroupMemberActivity.class);
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
                startActivity(intent);
            } else {
                // This moves the adapter's own cursor, so the row it points at changes for any
                // other code reading that cursor.
                mAdapter.getCursor().moveToPosition(position);
                String userId = mAdapter.getCursor().getString(
                        mAdapter.getCursor().getColumnIndex("user_id"));
                String nickName = mAdapter.getCursor().getString(
                        mAdapter.getCursor().getColumnIndex("nick_name"));
                String sid = mAdapter.getCursor().getString(
                        mAdapter.getCursor().getColumnIndex("sid"));
                Intent intent = new Intent();
                // The current user, compared as a string ignoring case, opens their own profile.
                // Anyone else opens a contact page, with nickname and sid added only when they are
                // non-null.
                if (String.valueOf(getUserId(-1)).equalsIgnoreCase(userId)) {
                    intent.setClass(mContext, UserInfoActivity.class);
                } else {
                    intent.setClass(mContext, ContactNewInfoActivity.class);
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
                    if(nickName != null)
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
                    if(sid != null)
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
                }
                startActivity(intent);
            }
            break;
        // 修改讨论组名称
        case R.id.relatevitelayout_dg_name:
        	// Renaming happens in a separate screen. Its result comes back to onActivityResult
        	// under REQUEST_DG_NAME and updates the label.
        	mNewGroupName = mTextViewDgName.getText().toString();
        	mNewGroupName = NameFormatter.formatName(mNewGroupName);
        	Intent i = new Intent(this , DGroupNameActivity.class);
        	i.putExtra("dg_name", mNewGroupName);
        	i.putExtra("dg_uri", mCurrentDgUri);
        	startActivityForResult(i, REQUEST_DG_NAME);
        	BehaviorTally.recordTrace(160040208);
            break;

        case R.id.btn_dg_multi_person_phone:
        	// VoipCheckHelper runs its check first. Only its positive callback clears the app-wide
        	// conference list and opens the selection screen for this group.
        	new VoipCheckHelper(this, new VoipCheckHelper.PositiveClickCallback() {
                @Override
                public void onClickPositiveButton() {
            		App.getInstance().conferenceInfos.clear();
                	Intent intent = new Intent(DGroupInfoActivity.this, ConferenceSelectGroupActivity.class);
                	intent.putExtra("cn.com.prinofen.PGroupSelectActivity.GROUP_TYPE", 2);
                	intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
                	BehaviorTally.recordTrace(160040210);
                	DGroupInfoActivity.this.startActivity(intent);
                }
            });
        	break;

        // 发送消息
        case R.id.btn_dg_sendmessage:
        	BehaviorTally.recordTrace(160040211);
        	// Opens a new conversation when there is no action, when cloud records were viewed, or
        	// when the action differs. Example: the action equals ACTION_FROM_CONVERSATION,
        	// lookCloudRecord is false, and the app's stored string equals this URI, so the screen
        	// finishes and returns to that conversation.
        	String action = getIntent().getAction();
        	if(TextUtils.isEmpty(action) || lookCloudRecord || !action.equals(ACTION_FROM_CONVERSATION)){
        		Intent intent = new Intent(this, DGroupConversationActivity.class);
        		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
        		intent.putExtra("CONVERSATION_ISNEEDBACK", true);
        		startActivity(intent);
	       }else if (mApp.getStoreString() != null && mApp.getStoreString().equals(mCurrentDgUri)){
			   finish();
	       }else {
        		Intent intent = new Intent(this, DGroupConversationActivity.class);
        		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
        		intent.putExtra("CONVERSATION_ISNEEDBACK", true);
        		startActivity(intent);
	       }
        	
        
            break;

        // 设置聊天背景
        case R.id.mViewChatBackground:
            // The background screen gets the group URI both as the session id and as the
            // conversation target, plus the conversation class name to start afterwards.
            Intent intent = new Intent(this, ConversationBackgroundManagerActivity.class);
            intent.putExtra(ConversationExtras.CONVERSATION_BACKGROUND_SESSION_ID, mCurrentDgUri);
            intent.putExtra("CONVERSATION_ISNEEDBACK", true);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
            intent.putExtra(ConversationExtras.START_CONVERSATION_ACTIVITY_NAME, DGroupConversationActivity.class.getName());
            startActivity(intent);
            
            break;

        // 清空聊天记录
        case R.id.btn_dg_clear_record:
            showDialog(DIALOG_CLEAR_RECORDER);
            break;
        // 退出讨论组
        case R.id.btn_dg_exit:
            showDialog(DIALOG_EXIT_GROUP);
            break;
        case R.id.bt_retry_loading:
            // Retry only runs while connected. It hides the retry view and reruns the whole member
            // load: the first-load query and the server fetch.
            if (Boolean.valueOf(NetworkUtil.isNetworkConnected(this))) {
                mButtonRetry.setVisibility(View.GONE);
                doInitDgMembers();
            } else {
                DialogToasts.makeToastFromResource(mContext,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
            }
            break;

        default:
            break;
        }

    }
    /**
     * 开通rcs云
     */
    private void showOpenCloud(){
        // Confirmation for turning on cloud chat. OK opens the setup screen and records a trace,
        // and cancel only records a trace.
        String message = getString(R.string.confirm_open_cloud);
        new AlertDialogBuilder(DGroupInfoActivity.this).setTitle(R.string.public_dialog_title)
        .setMessage(message).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
		
                        Intent intent = new Intent(DGroupInfoActivity.this, OpenCloudChatActivity.class);
                        startActivity(intent);
                        BehaviorTally.recordTrace(160080074);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BehaviorTally.recordTrace(160080075);
                
            }
        }).create().show();
    }

    /**
     * 退出讨论组
     */
    private void doExitDgGroup() {
        // The target is read again from the launching intent, which is the same extra that filled
        // mCurrentDgUri.
        Intent requestExit = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP");
        requestExit
                .putExtra(
                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                        getIntent()
                                .getStringExtra(
                                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        sendAction(requestExit, new ActionCallback() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void callback(Intent intent) {
                int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                boolean isServerCode = intent.getBooleanExtra(
                        "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
                if (!isServerCode) {
                    mInnerUtils.handleNativeStatusCode(code, mContext);
                } else {
                    switch (code) {
                    // On success this screen does not finish itself here. It broadcasts a finish
                    // action carrying the URI from the reply and leaves closing screens to
                    // whatever receives it.
                    case 200:
                        String groupUri = intent
                                .getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI");
                        Intent finishActivity = new Intent(
                                "cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH")
                                .putExtra(
                                        "cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI",
                                        groupUri);

                        sendBroadcast(finishActivity);
                        break;
                    case 403:

                        DialogToasts.makeToastFromResource(mContext,
                                R.string.dg_toast_not_member,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        DialogToasts.makeToastFromResource(mContext,
                                R.string.dg_toast_dg_not_exist,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        DialogToasts.makeToastFromResource(mContext,
                                R.string.dg_toast_server_error,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

            }
        });
    }

    /**
     * 退出讨论组
     */
    private Dialog showExitDgGroupDialog() {
        // OK starts the exit request without removing the managed dialog, while cancel dismisses
        // and removes it.
        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doExitDgGroup();

                    }

                }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(DIALOG_EXIT_GROUP);

                    }
                })
                .setMessage(R.string.activity_dg_info_is_exit_group)
                .setTitle(R.string.public_dialog_title);
        return builder.create();
    }

    /**
     * logic comm errors
     */
    private class InnerUtils {

        /**
         * 处理本地处理返回的状态吗
         * 
         * @param code
         */
        public void handleNativeStatusCode(int code, Context context) {
            // -102 shows a send-failed toast, and -100 and every other code show the
            // network-disconnected toast. In all three branches, an earlier empty first load swaps
            // the empty text and grid for the retry view, whichever request failed.
            switch (code) {
            case -102:
                DialogToasts.makeToastFromResource(context,
                        R.string.nativecode_error_toast_request_send_failed,
                        Toast.LENGTH_LONG).show();
                if (IS_FRIST_FAILURE) {
                    mTextViewGetMember.setVisibility(View.GONE);
                    mGridViewMembers.setVisibility(View.GONE);
                    mButtonRetry.setVisibility(View.VISIBLE);
                }
                break;
            case -100:
                DialogToasts.makeToastFromResource(context,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
                if (IS_FRIST_FAILURE) {
                    mTextViewGetMember.setVisibility(View.GONE);
                    mGridViewMembers.setVisibility(View.GONE);
                    mButtonRetry.setVisibility(View.VISIBLE);
                }
                break;

            default:
                DialogToasts.makeToastFromResource(context,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
                if (IS_FRIST_FAILURE) {
                    mTextViewGetMember.setVisibility(View.GONE);
                    mGridViewMembers.setVisibility(View.GONE);
                    mButtonRetry.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        /**
         * 讨论组邀请好友 服务器层返回
         * 
         * @param code
         *            码
         */
        public void handleDgInvitedServerStatusCode(int code, Intent intent) {
            // Both counts default to 0 when the reply lacks them.
            int numberSucc = intent
                    .getIntExtra(
                            "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_INVITE_JOIN_GROUP_SUSSIC_NUMBER",
                            0);
            int failtNumber = intent.getIntExtra(
                    "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_INVITE_JOIN_GROUP_SUSSIC_FAILT", 0);
            switch (code) {
            case 200:
                String stringFormat;
                // The hint is only shown when some invitations failed. For example, failtNumber 2
                // and numberSucc 3 format the string with arguments (2, 3). With no failures,
                // nothing is shown.
                if (failtNumber > 0) {
                    stringFormat = getString(
                            R.string.dialog_dg_Invited_frend_hint,
                            failtNumber, numberSucc);
                    DialogToasts.makeToast(mContext,
                            stringFormat, Toast.LENGTH_LONG).show();
                }
                // After a successful invite, the member list is reloaded from scratch and the full
                // count recomputed.
                doInitDgMembers();
                resetMemberNumber();
                break;
            case 522:

                DialogToasts.makeToastFromResource(mContext,
                        R.string.dg_toast_more_than_invited_times,
                        Toast.LENGTH_SHORT).show();
                break;
            case 409:
                DialogToasts.makeToastFromResource(mContext,
                        R.string.dg_toast_more_than_groupmember_limit,
                        Toast.LENGTH_SHORT).show();
                break;
            case 403:

                DialogToasts.makeToastFromResource(mContext,
                        R.string.dg_toast_not_member, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 404:
                DialogToasts.makeToastFromResource(mContext,
                        R.string.dg_toast_dg_not_exist, Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                DialogToasts.makeToastFromResource(mContext,
                        R.string.dg_toast_server_error, Toast.LENGTH_SHORT)
                        .show();
                break;
            }

        }
    }

    /**
     * 邀请好友
     */
    private void doInvitedFriend() {
        // Gathers the ids of every current member so the picker receives them as already selected.
        // A failed query is only printed, which leaves the list partial or empty.
        ArrayList<Integer> friendList = new ArrayList<Integer>();
        String[] sessionIdss = { mCurrentDgUri };
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    ProviderUris.dgroupRelationshipUri, null,
                    "group_uri=?", sessionIdss, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int userId = cursor.getInt(cursor
                            .getColumnIndex("user_id"));
                    friendList.add(Integer.valueOf(userId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Intent selectFriendIntent = new Intent(this,
                SelectContactsExpandActivity.class);

        selectFriendIntent.putIntegerArrayListExtra(
                "selected_contact", friendList);

        selectFriendIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
                1);

        selectFriendIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
                2);

        selectFriendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                mCurrentDgUri);

        // Request code 0 sends the result to the general branch of onActivityResult, which submits
        // the invitation.
        startActivityForResult(selectFriendIntent, 0);
    }

    /**
     * 清空聊天记录
     */
    private void doClearRecorder() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        String[] sessionIdss = { mCurrentDgUri };

        // The rich-text delete must run first, because its subquery finds message ids by target
        // and those message rows are removed by the next operation. The recent-conversation entry
        // is removed last.
        operations.add(ContentProviderOperation.newDelete(ProviderUris.richTextMessageUri).withSelection("conversation_id in (select _id from message where target = ?)", sessionIdss).build());
        operations.add(ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target=?", sessionIdss).build());
        // 删除最近联系人中的该条记录
        operations.add(ContentProviderOperation.newDelete(ProviderUris.recentConversationUri).withSelection("target=?", sessionIdss).build());
        try {
            // All three deletes go to one provider authority in a single batch. Remote or
            // operation failures are only printed, and the screen is not updated.
            getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
        	e.printStackTrace();
        } catch (OperationApplicationException e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A rename result updates the label and baseline only when it is RESULT_OK with data. Any
    	// other outcome for this request code returns without falling through to the invite
    	// branch.
    	if(requestCode == REQUEST_DG_NAME){
    		if (Activity.RESULT_OK == resultCode && data != null){
    			String name = NameFormatter.formatName(data.getStringExtra("dg_name"));
    			mTextViewDgName.setText(name);
    			mNewGroupName = name;
    		}
    		return;
    	}
        // Any other request code that returns OK with data is treated as the contact picker's
        // result and sent as an invitation for this group.
        if (Activity.RESULT_OK == resultCode && data != null) {
            ArrayList<Integer> friendList = data
                    .getIntegerArrayListExtra("selected_contact");

            Intent dgInvitedFriend = new Intent(
                    "cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP");
            dgInvitedFriend.putIntegerArrayListExtra(
                    "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS", friendList);
            dgInvitedFriend.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI", mCurrentDgUri);
            dgInvitedFriend.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG",
                    false);
            sendAction(dgInvitedFriend, new ActionCallback() {

                @SuppressWarnings("synthetic-access")
                @Override
                public void callback(Intent intent) {
                    int code = intent.getIntExtra(
                            "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    boolean isServerCode = intent.getBooleanExtra(
                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
                    if (!isServerCode) {
                        // Local failures here are reported with the application context, and the
                        // rest go to the invite-specific server handler.
                        mInnerUtils.handleNativeStatusCode(code,
                                getApplicationContext());
                    } else {
                        mInnerUtils.handleDgInvitedServerStatusCode(code,
                                intent);

                    }

                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("DGroupInfoActivity-->onResume");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both cursors and sets the fields to null, so the observer's posted runnable and
        // later code see them as gone.
        if (mNameCursor != null) {
            mNameCursor.close();
            mNameCursor = null;
        }
        if (mAdapter != null) {
            mAdapter.closeCursor();
            mAdapter = null;
        }
        if (DebugLog.enabled) {
            DebugLog.log("DGroupInfoActivity-->onDestroy");
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Records a behavior trace after the base class handles the title back press.
        super.onTitleBackPressed();
        BehaviorTally.recordTrace(160040207);
    }
    
    
    /**
     * 判断是否是使用多方通话用户
     */
    private boolean isMultiPersonPhoneUser() {
    	// Eligibility for the multi-person call currently rests entirely on the mobile-number
    	// check.
    	return isMobileNumber();
    }
    
    
    /**
     * 当前用户是否为移动手机号用户
     */
    private boolean isMobileNumber() {
    	// Reads mobile_no and carrier from the current user's row. Both stay "" when no row is
    	// found or the query throws, but a null column value makes them null.
    	String phoneNum = "";
    	String carrier = "";
    	Cursor userMsgCursor = null;
    	try {
    		userMsgCursor = getContentResolver().query(
    				ProviderUris.userUri,
    				new String[] { "mobile_no", "carrier" },
    				"_id=? ",
    				new String[] { String.valueOf(Account2.getUserId()) },
    				null);
    		if (userMsgCursor != null ) {
    			if (userMsgCursor.moveToNext()) {
    				phoneNum = userMsgCursor.getString(userMsgCursor
    						.getColumnIndex("mobile_no"));
    				carrier = userMsgCursor.getString(userMsgCursor
    						.getColumnIndex("carrier"));
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (userMsgCursor != null) {
    			userMsgCursor.close();
    			userMsgCursor = null;
    		}
    	}
    	
    	if (null == phoneNum) {
    		PrinofenLog.info("DGroupInfoTag","DGroupInfo phoneNum == null" );
    	} else {
    		PrinofenLog.info("DGroupInfoTag","DGroupInfo phoneNum ==" + phoneNum );
    	}
    	
    	
    	boolean isMobileNumber = false;
    	// A per-login config value decides the path. When it is empty and a carrier is known, the
    	// carrier alone decides by matching two fixed codes. Otherwise the number is checked, and
    	// it must parse as a long. Example: config empty and carrier empty, with phoneNum "",
    	// gives false.
    	String distNumber = ConfigReader.getString(this, Account2.getLoginName(), "mobile-no-dist", null);
    	if (TextUtils.isEmpty(distNumber) && !TextUtils.isEmpty(carrier)) {
    		isMobileNumber = (carrier.equals("CMCC") || carrier.equals("CMHK"));
    	} else {
    		isMobileNumber = ((phoneNum != null && phoneNum.length() > 0) ? MobileNumberChecker.isAnyMobileNumber(this, Long.parseLong(phoneNum)) : false);
    	}
    	return isMobileNumber;
		
    }
    
    

}
