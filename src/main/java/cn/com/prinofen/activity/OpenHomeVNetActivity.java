/*
 * Drives the screen for opening a home network: launch extras seed the network status, member
 * status and admin flag, and a receiver registered in initAction routes detail and open results to
 * their handlers by action name. An open-button click does one of four things: requests details,
 * shows a confirm dialog that sends the open request, shows the already-a-member view, or goes to
 * the select screen. Returning from the select screen re-requests details quietly with autoRefresh
 * set. Each request sent is paired with a 60-second timeout task in TimeoutToastManager, which the
 * matching result handler cancels. Member rows come from a content provider cursor owned by this
 * activity, closed when replaced and in onDestroy.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.HomeVNetMemberAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class OpenHomeVNetActivity extends BaseActivity implements View.OnClickListener {

    private Button btnOpenHomeVNet;
    
    private Button btnBackHomeVNet;

    private TextView tvBusinessIntroduce;

    /**
     * Shown while an open or detail request is pending; dismissed by either result handler or by
     * the timeout task.
     */
    ProgressDialogF progressDialog;

    ProgressDialogF progressWaitDialog;

    private ListView lvVNetMembers;

    private ImageView ivIntroduce;

    private TextView tvIntroduce;

    private Context mContext;

    /**
     * Member cursor from the last refreshView query; replaced and closed there, and closed again
     * in onDestroy.
     */
    private Cursor mCursor;

    private IntentFilter mIntentFilter;

    private BroadcastReceiver mReceiver;

    HomeVNetMemberAdapter memberAdapter;
    
    //邀请成员时的请求码
    private final int INVITE_MEMBER_CODE = 0;
    
    /**
     * Seeded from the launch extras, with -1 when the extra is missing, and overwritten only when
     * a detail reply carries code 200.
     */
    int vNetStatus;

    int vNetMemberStatus;

    /**
     * Defaults to -1 from the launch extras but to 2 in a detail reply, so a 200 reply without
     * this extra is treated like the not-a-member value.
     */
    int isMaster;

    String vNetId;
    /**
     * 亲网获取到详情后是否刷新页面
     */
    boolean autoRefresh;
    /**
     * 亲网是否有成员,以及是否成员列表成功
     */
    boolean hasMemberList;

    /**
     * 是否能直接开通亲网,只有当是亲网管理员且有成员时
     */
    boolean openImmediately;
    /**
     * 启动本Activity的intent
     */
    private Intent startIntent;
    
    /**
     * 用来管理超时toast的任务
     */
    TimeoutToastManager timeoutToastManager;
    
    /**
     * Order matters here: views must be found before setListener attaches to them, and startIntent
     * must be kept before toSelectActivity can copy its local-name extra. The result handlers call
     * cacelTask on timeoutToastManager, so it must be non-null before any result broadcast is
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("HomeNetworkListActivity-->onCreate");
        }
        setContentView(R.layout.activity_jiansu_open_homenetwork_list);
        initTitle();
        findView();
        mContext = this;
        startIntent = getIntent();
        // -1 marks a missing extra; it matches none of the status values that the branches in
        // onClick and getVnetDetail test.
        vNetStatus = this.startIntent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_STATUS", -1);
        vNetMemberStatus = this.startIntent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TRAGET_MEMBER_STATUS",
                -1);
        isMaster = this.startIntent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_IS_MASTER_NUMBER", -1);
        setListener();
        initAction();
        timeoutToastManager = new TimeoutToastManager(new Handler());
    }

    private void initTitle() {
        setTitle(R.string.activity_homenetwork_title);
    }

    public void findView() {
        tvBusinessIntroduce = (TextView) this
                .findViewById(R.id.textview_no_has_number_business_introduce);
        btnOpenHomeVNet = (Button) this.findViewById(R.id.button_open_homevnet);
        btnBackHomeVNet = (Button) this.findViewById(R.id.button_back_homevnet);
        ivIntroduce = (ImageView) this.findViewById(R.id.imageview_open_vnet_introduce);
        tvIntroduce = (TextView) this.findViewById(R.id.textview_open_introduce);
        lvVNetMembers = (ListView) this.findViewById(R.id.listview_vnet_invited_menbers);
        // Both dialogs are created here, so setListener, which installs their key listeners, must
        // run after findView.
        progressDialog = new ProgressDialogF(this);
        progressDialog.setMessage(R.string.progress_dispose_hint_waiting);
        progressWaitDialog = new ProgressDialogF(this);
        progressWaitDialog.setMessage(R.string.progress_loading_waiting);
        // The member list stays hidden until refreshView fills it after a qualifying detail reply.
        lvVNetMembers.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        btnOpenHomeVNet.setOnClickListener(this);
        btnBackHomeVNet.setOnClickListener(this);
        tvBusinessIntroduce.setOnClickListener(this);
        // Returning false consumes no key event, so every key, Back included, gets the dialog's
        // default handling.
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        this.progressWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    private void initAction() {
        // The filter and receiver are built lazily, so a repeat call reuses the same objects
        // instead of creating a second receiver.
        if (this.mIntentFilter == null) {
            this.mIntentFilter = new IntentFilter();
            this.mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
            this.mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
        }
        if (this.mReceiver == null) {
            this.mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // 获取亲网详情
                    if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL".equals(action)) {
                        OpenHomeVNetActivity.this.getVnetDetail(intent);
                    }
                    // 开通亲网
                    else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET".equals(action)) {
                        OpenHomeVNetActivity.this.openVNet(intent);
                    }
                }
            };
        }
        AppReceivers.register(this, this.mReceiver, this.mIntentFilter);
    }

    /**
     * Handles the open result. It closes the progress dialog and cancels this action's timeout so
     * no late network toast appears, then maps the result code to a toast. Code 200 is the one
     * success path: it launches HomeVNetActivity with local name "js" and finishes this screen,
     * and the success toast is still shown. A missing code reads as 0 and falls to the default
     * message.
     */
    private void openVNet(Intent intent) {
        int resid = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        timeoutToastManager.cacelTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
        String strToast = null;
        switch (resid) {
            case 200:
                strToast = getString(R.string.homenetwork_open_200);
                Intent intent1 = new Intent(this, HomeVNetActivity.class);
                intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "js");
                startActivity(intent1);
                finish();
                break;
            case 400:
                strToast = getString(R.string.homevnetwork_result_code_400);
                break;
            case 500:
                strToast = getString(R.string.homevnetwork_result_code_500);
                break;
            case 548:
                strToast = getString(R.string.homevnetwork_result_code_548);
                break;
            case 553:
                strToast = getString(R.string.homevnetwork_result_code_553);
                break;
            case 566:
                strToast = getString(R.string.homevnetwork_result_code_566);
                break;
            case 568:
                strToast = getString(R.string.homevnetwork_result_code_568);
                break;
            case 598:
                strToast = getString(R.string.homevnetwork_result_code_598);
                break;
            case 599:
                strToast = getString(R.string.homevnetwork_result_code_599);
                break;
            default:
                strToast = getString(R.string.homenetwork_open_default);
                break;
        }
        if (strToast != null) {
            DialogToasts.makeToast(this, strToast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles a detail reply. hasMemberList is read from every reply, whatever its code, but the
     * status fields are read only on 200. Error toasts are held back while autoRefresh is set.
     */
    private void getVnetDetail(Intent intent) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        timeoutToastManager.cacelTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
        int resid = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        hasMemberList = intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HAVE_MEMBER_LIST", false);
        String strToast = null;
        switch (resid) {
            case 200:
                vNetStatus = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_STATUS", -1);
                vNetMemberStatus = intent.getIntExtra(
                        "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TRAGET_MEMBER_STATUS", -1);
                isMaster = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_IS_MASTER_NUMBER", 2);
                // Example: status 2, a member list and isMaster 1 set openImmediately and show the
                // member list; the user then confirms through the open button.
                if (vNetStatus == 2// 状态为已开通
                        && hasMemberList// 已取到成员列表
                        && isMaster == 1) {// 是该亲网管理员
                    // 直接开通
                    openImmediately = true;
                    refreshView();
                } else if ((vNetStatus == 4// 状态为被删
                        && isMaster == 2)// 本号不是该亲网的成员
                        || (vNetStatus == 1// 状态为邀请中
                        && vNetMemberStatus == 3)// 本人为被邀请状态
                        || (vNetStatus == 2
                                && isMaster == 2)) {
                    // The user already belongs to a network, so the open button is hidden and only
                    // the back button is offered.
                    ivIntroduce.setBackgroundResource(R.drawable.homevnet_already_a_member);
                    btnOpenHomeVNet.setVisibility(View.INVISIBLE);
                    tvIntroduce.setText(R.string.activity_homevnetwork_open_already_in_home_infos);
                    btnBackHomeVNet.setVisibility(View.VISIBLE);
                    openImmediately = false;
                } else {
                    // Any other status clears openImmediately, so a later click goes to the select
                    // screen if the member-list flag is set, or requests details again if not.
                    openImmediately = false;
                }
                break;
            case 400:
                strToast = getString(R.string.homevnetwork_result_code_400);
                break;
            case 500:
                strToast = getString(R.string.homevnetwork_result_code_500);
                break;
            case 548:
                strToast = getString(R.string.homevnetwork_result_code_548);
                break;
            case 553:
                strToast = getString(R.string.homevnetwork_result_code_553);
                break;
            case 566:
                // Code 566 shows the already-in-network text without a toast and leaves the
                // introduce image unchanged.
                btnOpenHomeVNet.setVisibility(View.INVISIBLE);
                tvIntroduce.setText(R.string.activity_homevnetwork_open_already_in_home_infos);
                btnBackHomeVNet.setVisibility(View.VISIBLE);
                break;
            case 568:
                strToast = getString(R.string.homevnetwork_result_code_568);
                break;
            case 598:
                strToast = getString(R.string.homevnetwork_result_code_598);
                break;
            case 599:
                strToast = getString(R.string.homevnetwork_result_code_599);
                break;
            case 564:
                // 跳到选择页面
                if (!this.autoRefresh) {
                    // Skipped during autoRefresh, so the reply to the refresh that follows a
                    // return from the select screen doesn't reopen that screen in a loop.
                    toSelectActivity();
                }
                break;
            default:
                strToast = getString(R.string.homenetwork_getdetail_default);
                break;
        }
        // Toasts are suppressed for the background refresh started by onActivityResult; only
        // replies to user clicks report errors.
        if (strToast != null && !this.autoRefresh) {
            DialogToasts.makeToast(this, strToast, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases what outlives the views: the member cursor, the receiver, the adapter's cursor
        // and any pending timeout runnables, so no timeout toast fires after the screen is gone.
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("HomeVNetworkListActivity-->onDestroy");
        }
        if (this.mCursor != null) {
            this.mCursor.close();
            this.mCursor = null;
        }
        if (this.mReceiver != null) {
            this.unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }
        if (this.memberAdapter != null) {
            this.memberAdapter.closeCursor();
        }
        if (this.timeoutToastManager != null) {
            // Clearing the handler drops every pending timeout at once; the task pool map itself
            // is left as is.
            this.timeoutToastManager.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Queries member rows whose owner id equals the current user id, ordered by the shortnumber
     * column, and shows them in place of the business introduction text. The new cursor is
     * obtained first and the previous one closed afterwards. If the query or adapter creation
     * throws, the exception is only printed, and memberAdapter keeps its previous value, possibly
     * null, when it is set on the list.
     */
    private void refreshView() {
        try {
            Cursor oldCursor = this.mCursor;
            this.mCursor = this.getContentResolver().query(ProviderUris.homenetworkMemberUri, null,
                    "ower_id=" + Account2.getUserId(),
                    null, "shortnumber");
            memberAdapter = new HomeVNetMemberAdapter(this, mCursor);
            if (oldCursor != null) {
                oldCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.lvVNetMembers.setAdapter(this.memberAdapter);
        this.tvBusinessIntroduce.setVisibility(View.GONE);
        this.lvVNetMembers.setVisibility(View.VISIBLE);
        this.tvIntroduce.setText(R.string.activity_homevnetwork_open_has_member_infos);
    }

    /**
     * Any return from the select screen, whatever its resultCode or data, triggers a silent detail
     * request with a timeout. No progress dialog is shown, yet the timeout task can still toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INVITE_MEMBER_CODE) {
            this.autoRefresh = true;
            this.sendAction(new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL"));
            this.timeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
        }
    }

    /**
     * The open button acts on state from the last detail reply. Without a member list it first
     * requests details; with one it confirms and opens, shows the already-a-member view, or goes
     * to the select screen. Every open-button click clears autoRefresh, so the replies it causes
     * show their toasts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_open_homevnet) {
            this.autoRefresh = false;
            // The network check comes before any request, so an offline click neither shows the
            // progress dialog nor starts a timeout.
            if (!NetworkUtil.isAvailable(this)) {
                DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (hasMemberList) {
                if (openImmediately) {
                    BehaviorTally.recordTrace(160070061);
                    new AlertDialogF.AlertDialogBuilder(this)
                            .setTitle(R.string.public_dialog_title)
                            .setMessage(
                                    this.getString(R.string.homenet_jiangsu_open_dialog_content))
                            .setPositiveButton(R.string.homenet_confirm,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BehaviorTally.recordTrace(160070083);
                                            // Shown only if not already visible, since a repeat
                                            // confirm while a request is pending reuses the same
                                            // dialog.
                                            if (!progressDialog.isShowing()) {
                                                progressDialog.show();
                                            }
                                            Intent intent = new Intent(
                                                    "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
                                            // The timeout is registered right after sending;
                                            // openVNet cancels it by the same action string, and
                                            // if no reply comes within 60 seconds the task
                                            // dismisses the dialog and shows the network-disabled
                                            // toast.
                                            sendAction(intent);
                                            OpenHomeVNetActivity.this.timeoutToastManager
                                                    .addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.homenet_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BehaviorTally.recordTrace(160070084);
                                        }
                                    }).create().show();
                } else if ((vNetStatus == 4// 状态为被删
                        && isMaster == 2)// 本号不是该亲网的成员
                        || (vNetStatus == 1// 状态为邀请中
                        && vNetMemberStatus == 3)// 本人为被邀请状态
                        || (vNetStatus == 2// 状态为开通
                                && isMaster == 2)) {
                    // Uses the same status test as getVnetDetail and produces the same
                    // already-a-member view from the stored fields.
                    ivIntroduce.setBackgroundResource(R.drawable.homevnet_already_a_member);
					btnOpenHomeVNet.setVisibility(View.INVISIBLE);
					tvIntroduce.setText(R.string.activity_homevnetwork_open_already_in_home_infos);
					btnBackHomeVNet.setVisibility(View.VISIBLE);
                } else {
                    // 跳到选择页面
                    toSelectActivity();
                }
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The reply, not this click, decides what happens next: it may show the member
                // list or the already-a-member view, or, with code 564, open the select screen
                // directly.
                this.sendAction(new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL"));
                this.timeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
            }
        } else if (v.getId() == R.id.textview_no_has_number_business_introduce) {
            if (!NetworkUtil.isAvailable(this)) {
                DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            BehaviorTally.recordTrace(160070071);
            // Opens the expense screen with the same fixed local name "js" that openVNet passes on
            // success.
            Intent intent = new Intent();
            intent.setClass(this, HomeNetExpenseActivity.class);
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "js");
            startActivity(intent);
        }else if (v.getId() == R.id.button_back_homevnet) {
            // The back button is made visible by the already-a-member branches; this just closes
            // the screen.
            super.finish();
        }
    }

    /**
     * Starts HomeVNetSelectActivity for a result under INVITE_MEMBER_CODE, asking it to open the
     * network after adding. It forwards the launch intent's local-name extra, which is null if
     * absent; onActivityResult matches on that request code.
     */
    private void toSelectActivity() {
        Intent intent = new Intent(this, HomeVNetSelectActivity.class);
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_OPEN_VNET_AFTER_ADD", true);
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME",
                this.startIntent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME"));
        OpenHomeVNetActivity.this.startActivityForResult(intent, INVITE_MEMBER_CODE);
    }

    /**
     * Tracks the pending 60-second timeout for a request so that the matching broadcast handler
     * can cancel it by action name. The pool holds at most one entry per action name.
     */
    private class TimeoutToastManager{
        /**
         * Keyed by action string; each value is the runnable currently posted for that action.
         */
        private final Map<String, Runnable> mTaskPool;
        /**
         * Created in onCreate on the main thread, so the timeout runnables run there and may touch
         * the dialog and show toasts.
         */
        private final Handler mHandler;

        public TimeoutToastManager(Handler handler) {
            this.mHandler = handler;
            mTaskPool = new LinkedHashMap<String, Runnable>();
        }

        /**
         * Replaces any pending task with the same name, so a later cancel finds the most recently
         * added one.
         */
        public void addTask(final String taskName) {
            // Example: two open requests 10 seconds apart leave one runnable, firing 60 seconds
            // after the second, instead of two toasts.
            Runnable previous = mTaskPool.remove(taskName);
            if (previous != null) {
                mHandler.removeCallbacks(previous);
            }
            final Runnable task = new Runnable() {

                @Override
                public void run() {
                    // Only progressDialog is dismissed here; the toast reuses the network-disabled
                    // text to report a reply that never came.
                    if (OpenHomeVNetActivity.this.progressDialog.isShowing()) {
                        OpenHomeVNetActivity.this.progressDialog.dismiss();
                    }
                    DialogToasts.makeToastFromResource(OpenHomeVNetActivity.this,
                            R.string.homenetwork_network_disable, Toast.LENGTH_LONG).show();
                    }
            };
            mTaskPool.put(taskName, task);
            mHandler.postDelayed(task, 60000L);
        }
        
        /**
         * Removes the runnable with that name from the pool and from the handler, leaving tasks
         * with other names pending.
         */
        public void cacelTask(String toCancelTask) {
            // A reply with no pending timeout under that name, such as a second reply for the same
            // action, finds nothing left in the pool.
            Runnable task = mTaskPool.remove(toCancelTask);
            mHandler.removeCallbacks(task);
        }
    }
    
}
