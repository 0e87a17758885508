/*
 * Shows the list of scheduled SMS messages and lets the user open, delete or page through them.
 * Loading takes two broadcast round trips. getAllSmsMessage asks for every scheduled id, and the
 * reply fills the static ids list and sets maxpage. getTimerSmsBeanData then requests details for
 * the next slice of at most number ids, and handler appends the returned beans to
 * timerSmsBeanList. Scrolling to the end requests the next slice, with loadfinish blocking
 * overlapping requests, and reply receiving runs between onResume and onPause.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.TimerSMSListAdapter;
import cn.com.prinofen.bean.sms.TimerSmsBean;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimerSMSListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the details screen; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    private final static int REQUEST_RECORD = 1;
    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy, so unlike
     * mBroadcast it stays active while the activity is paused.
     */
    private TimerNetworkStatusReceiver mReceiverNetworkStatus;

    private TimerSMSListAdapter mAdapter;
    private RelativeLayout mBulkSMSempty;
    /**
     * Loading row shown under the list while a page request is pending; the scroll listener adds
     * it and handler removes it.
     */
    View footer;
    private ListView mListView;
    private Context mContext;
    /**
     * Receiver for the SmsLogic reply actions; it is built in onResume and set back to null in
     * onPause, so each resume creates and registers a new one.
     */
    private BroadcastReceiver mBroadcast;
    // notify or group
    private int mTypeRecord;
    /**
     * Every scheduled id received so far, in reply order. Being static, it is shared by all
     * instances of this activity, and onCreate replaces it with a new empty list. Page slices are
     * cut from it by index, starting at the adapter's count.
     */
    private static List<String> ids;
    /**
     * Beans shown in the list, in the order pages arrived; list positions index into it.
     */
    private List<TimerSmsBean> timerSmsBeanList;
    /**
     * Ids of the slice being requested; cleared and refilled by each getTimerSmsBeanData call.
     */
    private List<String> passedIds;

    /**
     * Chooses the branch in deleteAll: -1 deletes nothing, 1 deletes pending bulk rows and asks to
     * delete pending timer rows, and any other value runs the broad provider delete.
     */
    private int isSuccessFlag;
    private ProgressDialogF mProgressDialog;
    private Button mButtonSend;
    /**
     * Row last long-pressed; a successful delete reply removes the bean at this index.
     */
    private int deleteSmsPosition;
    /**
     * Page size: the most ids sent per details request, and the divisor for maxpage and
     * currentpage.
     */
    private int number = 20;
    /**
     * Pages already covered by the list, recomputed in onScroll from the item count.
     */
    int currentpage;
    /**
     * Page count for the received ids, rounded up; set when the id list arrives.
     */
    private int maxpage;
    /**
     * True when no page request is pending. onScroll clears it before requesting and handler sets
     * it again, so scrolling to the end twice cannot send two requests for the same slice.
     */
    private boolean loadfinish = true;

    /**
     * Runs detail replies on the main thread: what 100 carries a list of beans and what 0 means
     * none arrived. Either way it refreshes the empty state, removes the footer and marks loading
     * finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 0) {
                // A page asked for again in onResume can come back twice, so a message already
                // listed is not added again.
                for (TimerSmsBean bean : (List<TimerSmsBean>) msg.obj) {
                    // The match is by id, and a bean with a null id never matches, so it is always
                    // added.
                    boolean listed = false;
                    for (TimerSmsBean shown : timerSmsBeanList) {
                        listed = listed || (bean.getId() != null && bean.getId().equals(shown.getId()));
                    }
                    if (!listed) {
                        timerSmsBeanList.add(bean);
                    }
                }

                mAdapter.setTimerSmsBeanList(timerSmsBeanList);
                mAdapter.notifyDataSetChanged();
                
            }
            
            // Runs for empty replies too, so the empty layout appears when the list still has
            // nothing.
            updatePosition();
            if (mListView.getFooterViewsCount() > 0) {

                mListView.removeFooterView(footer);
            }

            // Lets the next scroll to the end request another page.
            loadfinish = true;

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BulkSMSListActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mutilsms_list);
        mReceiverNetworkStatus = new TimerNetworkStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity changes are watched for the whole life of the activity; onDestroy removes
        // this registration.
        registerReceiver(mReceiverNetworkStatus, intentFilter);
        mContext = this;
        footer = getLayoutInflater().inflate(R.layout.footer, null);
        // Starts the shared static list empty; the ids reply appends with addAll, so ids left over
        // from an earlier instance would otherwise remain.
        ids = new ArrayList<String>();
        // initView must run first because initListener and initData use the views it looks up, and
        // the adapter from initData must exist before any reply reaches handler.
        initView();
        initListener();
        initData();
        getAllSmsMessage();
    }

    /**
     * Shows a progress dialog unless one already exists and asks SmsLogic for all scheduled ids;
     * the reply is handled by the ACTION_GET_TIMER_SCHEDULE_SMS branch of mBroadcast.
     */
    private void getAllSmsMessage() {
        PrinofenLog.log("slx", "getAllSmsMessage is called");

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
            mProgressDialog.setMessage("正在获取短信列表...");
            mProgressDialog.show();

        }
        Intent i = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS");
        sendAction(i);

    }

    /**
     * Creates the empty bean and slice lists and the adapter around timerSmsBeanList, and
     * registers an observer so every adapter change refreshes the empty layout.
     */
    private void initData() {
        timerSmsBeanList = new ArrayList<TimerSmsBean>();
        passedIds = new ArrayList<String>();
        if (mAdapter == null) {
            mAdapter = new TimerSMSListAdapter(mContext, timerSmsBeanList);
        }
        
        mAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {

                super.onChanged();
                updatePosition();
            }

        });

        // Adding the footer before setAdapter and removing it right after lets the scroll listener
        // add it later; on older platform versions a ListView whose adapter was set without a
        // footer cannot take one afterwards.
        mListView.addFooterView(footer);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(footer);

    }

    private void initListener() {
        mListView.setOnScrollListener(new ScrollListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TimerSMSListActivity.this, TimerSmsDetailsActivity.class);
                // Positions past the bean list, such as the loading footer row, open nothing.
                if (position >= timerSmsBeanList.size()) {
                    return;
                }
                TimerSmsBean timerSmsBean = timerSmsBeanList.get(position);
                Bundle bundle = new Bundle();
                // The bean travels as a Serializable under key bean inside a Bundle under key
                // bundle; the details screen's result comes back to onActivityResult.
                bundle.putSerializable("bean", timerSmsBean);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, REQUEST_RECORD);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialogBuilder builder = new AlertDialogBuilder(TimerSMSListActivity.this);

                builder.setTitle(R.string.public_dialog_title);

                // Stored for the delete reply, which removes this row when the delete succeeds.
                deleteSmsPosition = position;
                // Item 0 deletes the pressed message and item 1 runs the bulk clean in deleteAll;
                // any other index does nothing.
                builder.setItems(R.array.bulksms_dialog_select2, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                deleteSingleSms(position);
                                break;
                            case 1:
                                deleteAll();
                                break;

                            default:
                                break;
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press so no normal click is delivered as well.
                return true;
            }
        });

        mButtonSend.setOnClickListener(this);
    }

    private void initView() {
        setTitle(R.string.activity_smstimedtask_title);
        mListView = (ListView) findViewById(R.id.multiSmsListView);

        mButtonSend = (Button) findViewById(R.id.btn_multisms_send);

        mBulkSMSempty = (RelativeLayout) findViewById(R.id.bulksms_list_empty_layout);
    }

    /**
     * Group mode is the record type value 2.
     */
    private boolean isGroupRecord() {
        return mTypeRecord == 2;
    }

    /**
     * Shows the empty layout instead of the list when the adapter reports fewer than one item, and
     * the list otherwise.
     */
    public void updatePosition() {
        if (mAdapter.getCount() < 1) {

            mListView.setVisibility(View.GONE);
            mBulkSMSempty.setVisibility(View.VISIBLE);

        } else {
            mListView.setVisibility(View.VISIBLE);
            mBulkSMSempty.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the id of the bean at position in a one-element list and asks for confirmation as a
     * single delete.
     */
    private void deleteSingleSms(int position) {

        String id = timerSmsBeanList.get(position).getId();
        ArrayList<String> ids1 = new ArrayList<String>();
        ids1.add(id);
        deleteTimerSmsRequest(ids1, true);

    }

    /**
     * Asks for confirmation, then requests deletion of the given ids; a null or empty list returns
     * without showing a dialog. When isSingle is false, the message includes the count, so 3 ids
     * fill 3 into the formatted text.
     */
    private void deleteTimerSmsRequest(final ArrayList<String> ids, boolean isSingle) {
        if (ids == null || ids.size() == 0)
            return;
        String message;
        if (isSingle) {
            // one
            message = getString(R.string.delete_this_time_sms_message);
        } else {
            // more one
            message = String.format(getString(R.string.delete_num_time_sms_message), ids.size());
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.public_dialog_title);
        builder.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reuses any existing progress dialog; the delete reply dismisses it and sets it
                // to null.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialogF(mContext);
                    mProgressDialog.setMessage(R.string.loading);
                }
                mProgressDialog.show();
                Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS");
                // The ids travel under SET_TIME_ID; the result comes back as an
                // ACTION_DELETE_SCHEDULE_SMS broadcast, with ERROR_MESSAGE set when it failed.
                intent.putStringArrayListExtra("SET_TIME_ID", ids);
                sendAction(intent);
            }

        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    /**
     * Does nothing on an empty list; otherwise, after one confirmation, it deletes provider rows
     * chosen by isGroupRecord and isSuccessFlag.
     */
    private void deleteAll() {
        if (timerSmsBeanList.size() == 0)
            return;
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.public_dialog_title);
        builder.setMessage(R.string.activity_bulksms_clean_info);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                ContentResolver cr = getContentResolver();
                if (isGroupRecord()) {
                    // Group mode removes every row whose sms_type is 2.
                    cr.delete(ProviderUris.newBulkSmsMessageUri, "sms_type" + " = "
                                    + 2, null);
                } else {
                    ArrayList<String> ids1 = new ArrayList<String>();
                    Cursor cursor = null;
                    Uri uri = ProviderUris.newBulkSmsMessageUri;
                    switch (isSuccessFlag) {

                        case -1:
                            break;
                        // Deletes bulk rows (type 1) in send status 1, then collects set_time_id
                        // from timer rows (type 3) in that same status and passes them to
                        // deleteTimerSmsRequest, which asks again before sending the delete
                        // action.
                        case 1:
                        	//准备发送的群发短信
                        	cr.delete(uri, "sms_type" + " = "
                        			+ "1"+"  and "+"send_status"+" = "+"1", null);

                        	//准备发送的定时短信
                            try {
                            	cursor = getContentResolver()
                                        .query(uri,
                                                        null,
                                                        "sms_type = 3 and send_status = "
                                                                        + isSuccessFlag, null, null);

                            
                                // The null check covers a query that returned no cursor; if the
                                // query throws, the stack trace is printed and any ids read before
                                // it are still passed on.
                                while (cursor != null && cursor.moveToNext()) {
                                    ids1.add(cursor.getString(cursor
                                            .getColumnIndex("set_time_id")));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            deleteTimerSmsRequest(ids1, false);
                            break;
                        // SQL AND binds tighter than OR, so this removes bulk rows not in status
                        // 1, timer rows not in status 1, and timer rows whose set_time is earlier
                        // than the current time in milliseconds.
                        default:
                            // 准备删除的群发短信
                            cr.delete(uri, "sms_type" + " = "
                                            + "1" + "  and " + "send_status" + " != " + "1"
                                            + " or " + "(" + "sms_type" + " = " + "3 " + " and "
                                            + "send_status" + " != " + "1" + ")" +
                                            " or (" + "sms_type" + " = "
                                            + "3 " + " and " + "set_time" + " < " + System.currentTimeMillis() + ")", null);
                            break;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface v, int which) {

            }
        });
        builder.show();

    }

    @Override
    protected void onResume() {
        // register receiver
        IntentFilter intentFilter = new IntentFilter();

        // The filter covers send errors, delete results, scheduled-send confirmations, the id list
        // reply and the page details reply.
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");// 发送短信失败，需要处理
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS");
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS"); // 定时短信发送成功.
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS"); // 获得定时短信列表
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS");

        if (mBroadcast == null) {
            mBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String errorMessage = intent.getStringExtra("ERROR_MESSAGE"); // 错误信息
                    if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
                        DialogToasts.makeToast(mContext, errorMessage, Toast.LENGTH_LONG).show();
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS".equals(action)) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (!StringUtils2.isEmpty(errorMessage)) {
                            DialogToasts.makeToast(mContext, errorMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // Removing both the bean and its id keeps later slices aligned: with
                            // 45 ids and 20 shown, a delete leaves 19 shown and 44 ids, so the
                            // next slice starts at index 19, the first id not yet shown.
                            ids.remove(timerSmsBeanList.remove(deleteSmsPosition).getId());
                            if (timerSmsBeanList.size() == 0) {
                                mListView.setVisibility(View.GONE);
                                mBulkSMSempty.setVisibility(View.VISIBLE);
                            } else {

                                mListView.setVisibility(View.VISIBLE);
                                mBulkSMSempty.setVisibility(View.GONE);

                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS".equals(action)) {
                        // SETTIME holds epoch milliseconds as a string and is shown to the minute;
                        // Long.parseLong throws on a missing or non-numeric value.
                        String setTime = intent.getStringExtra("cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String dString = df.format(new Date(Long.parseLong(setTime)));
                        DialogToasts.makeToast(mContext, "定时短信将于" + dString + "发出", Toast.LENGTH_LONG).show();

                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS".equals(action)) {

                        PrinofenLog.log("slx", "ids--->" + ids.size());

                        // Received ids are appended to the shared list rather than replacing it.
                        List<String> getIds = (List<String>) intent.getSerializableExtra("GET_ALL_TIME_ID");
                        if (getIds != null) {
                            ids.addAll(getIds);
                        }
                        if (ids == null || ids.size() == 0) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mListView.setVisibility(View.GONE);
                            mBulkSMSempty.setVisibility(View.VISIBLE);
                        } else {
                            // 总数量
                            int total = ids.size();
                            // 判断get最大页数
                            if (total <= number) {
                                // maxpage is the id count divided by number, rounded up: 20 or
                                // fewer ids give 1, 40 give 40 / 20 = 2, and 45 give 45 / 20 + 1 =
                                // 3.
                                maxpage = 1;
                            } else if (total % number == 0) {
                                maxpage = total / number;
                            } else {
                                maxpage = total / number + 1;
                            }
                            //通过id获得每页短信内容.
                            getTimerSmsBeanData(ids);
                        }

                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS".equals(action)) {
                        PrinofenLog.log("slx", "SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS");
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        Bundle bundle = intent.getBundleExtra("bundle");
                        if (bundle != null) {
                            List beans =  (List)bundle.getSerializable("GET_ALL_TIME_SMS");

                            if (beans != null) {

                                // what 100 tells handler a bean list is attached; a missing bundle
                                // or list sends what 0, which still ends the loading state.
                                handler.sendMessage(handler.obtainMessage(100, beans));
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                        	handler.sendEmptyMessage(0);
                        }

                    }
                }
            };
        }
        // Registered before the re-request below, so the receiver is in place when the reply to
        // that request is broadcast.
        AppReceivers.register(this, mBroadcast, intentFilter);
        // A page requested before the pause may have had its reply dropped, so it is requested
        // again.
        if (!loadfinish) {
            getTimerSmsBeanData(ids);
        }

        super.onResume();

        if (DebugLog.DEBUG) {
            DebugLog.log("BulkSMSListActivity-->onResume");

        }
    }

    /**
     * Requests the next page when the list is scrolled so its last item is visible.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            PrinofenLog.log("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // True when the last visible position is the final item, so the end of the list is on
            // screen.
            if (mListView.getLastVisiblePosition() + 1 == totalItemCount) {
                if (totalItemCount > 0) {

                    // currentpage is the item count divided by number, rounded up. With 45 ids,
                    // maxpage is 3: at 20 items 1 + 1 <= 3 requests page two, at 40 items 2 + 1 <=
                    // 3 requests the last page, and at 45 items 3 + 1 > 3 stops.
                    currentpage = totalItemCount % number == 0 ? totalItemCount / number : totalItemCount / number + 1;
                    // 加载更多功能的代码
                    if ((currentpage + 1) <= maxpage) {
                        if (loadfinish) {
                            loadfinish = false;
                            // The footer shows progress until handler removes it when the reply
                            // arrives.
                            mListView.addFooterView(footer);
                            getTimerSmsBeanData(ids);
                        }

                    }

                }
            }
        }

    }

    /**
     * Builds the next slice of ids, starting at the adapter's count and at most number long, and
     * sends it for details. With 45 ids, a count of 20 gives 20 + 20 = 40 < 45, so indexes 20 to
     * 39. A count of 40 gives 60, which is not less than 45, so indexes 40 to 44. A null or empty
     * list sends nothing.
     */
    private void getTimerSmsBeanData(List<String> ids) {
        PrinofenLog.log("slx", "getTimerSmsBeanData is called");

        passedIds.clear();

        if (ids != null && ids.size() > 0) {
        	int count = mAdapter.getCount();
            if((number+count)<ids.size()){
                for(int i=count;i<(number+count);i++){
                	passedIds.add(ids.get(i));
                }
            }else{
                for(int i=count;i<ids.size();i++){
                	passedIds.add(ids.get(i));
                }
            }
        
            for(int i =0;i<passedIds.size();i++){
            	PrinofenLog.log("slx", "passedIds--->"+passedIds.get(i));
            }
            Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS");
            // The same passedIds list object is put in as the Serializable extra and is cleared at
            // the next call.
            intent.putExtra("GET_ALL_TIME_IDS", (Serializable) passedIds);
            sendAction(intent);
        }else{

        	PrinofenLog.log("slx", "ids--->"+ids);
        }

    }
    /**
     * Unregisters and drops the reply receiver, so replies that arrive while paused are not
     * handled; onResume builds a new receiver and asks again for any pending page.
     */
    @Override
    protected void onPause() {

        super.onPause();
        unregisterReceiver(mBroadcast);
        mBroadcast = null;

    }

    @Override
    protected void onDestroy() {
        // The connectivity receiver from onCreate is released only here.
        super.onDestroy();

        if (DebugLog.DEBUG) {
            DebugLog.log("BulkSMSListActivity-->onDestroy");

        }
        if (mReceiverNetworkStatus != null) {
            unregisterReceiver(mReceiverNetworkStatus);
            mReceiverNetworkStatus = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the details screen is passed unchanged to this activity's caller, and
        // this list then closes.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_multisms_send:

                // The send button opens the compose screen with activity set to -1 and closes this
                // list.
                Intent intent = new Intent(this, SmsSendActivity.class);
                intent.putExtra("activity", -1);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * On a connectivity broadcast that shows no network, closes any progress dialog and warns the
     * user with a toast.
     */
    private class TimerNetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Counts as disconnected only when the broadcast's network info is missing or not
                // connected and NetworkUtil also reports no network; the non-short-circuit &
                // evaluates both sides.
                boolean noConnectivity = (info == null || !info.isConnected()) & !NetworkUtil.isNetworkAvailable(context);
                if (noConnectivity) {
                    PrinofenLog.log("slx", "网络断开了");
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        // Setting it to null lets the next load or delete create a fresh dialog.
                        mProgressDialog = null;
                    }
                    DialogToasts.makeToast(mContext,
                                    mContext.getResources().getText(R.string.hint_network_disconnected_setting),
                                    Toast.LENGTH_LONG)
                                    .show();

                }
            }
        }
    }

}
