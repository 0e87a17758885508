/*
 * Lists bulk SMS records from the newBulkSmsMessageUri provider, filtered by a record type from
 * the TYPE extra and a send status flag from the new_bulk_sms_message extra, and lets the user
 * open a record, delete one or delete all shown. The title and the query both depend on those two
 * values, so they are read before any view or data setup. Tapping a row opens SmsDetailsActivity,
 * whose result can switch the status flag; onActivityResult then re-queries, and updatePosition
 * swaps between the list and the empty layout. Pending timed messages are deleted by sending an
 * action intent, and the reply arrives through the receiver that onResume registers and onPause
 * removes.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BulkSMSListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;

import com.obvalin.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


public class BulkSMSListActivity extends BaseActivity implements
        OnClickListener {
    private boolean ismove = false;
    private ListView mListView;
    private BulkSMSListAdapter mAdapter;
    /**
     * Registered once, on the first result from the detail screen, so later data changes keep the
     * empty view and title button in step.
     */
    private DataSetObserver mResultObserver;
    private BroadcastReceiver mBroadcast;

    /**
     * Request code for SmsDetailsActivity; onActivityResult changes the status flag only for
     * results that carry it.
     */
    private static final int REQUEST_RECORD = 1;

    /**
     * 1 selects sms_type 1 or 4, 2 selects sms_type 2; taken from the TYPE extra, default 1.
     */
    private int mTypeRecord;
    private Context mContext;
    /**
     * Created lazily when a timed deletion is confirmed, and set back to null once the delete
     * reply is received.
     */
    private ProgressDialogF mProgressDialog;
    private Button mButtonSend;
    private RelativeLayout mBulkSMSempty;
    /**
     * Built in code rather than from the layout; updatePosition puts it in the title bar only
     * while the list has rows.
     */
    private ImageButton del_allSms_btn;

    /**
     * Matched against send_status in every query; 1 gives the sent title, any other value the
     * failed title. onActivityResult can change it to 1 or 3.
     */
    private int isSuccessFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("BulkSMSListActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutilsms_list);
        mContext = this;
        // Both extras default to 1, which gives the sent list of type 1 or 4 messages. They are
        // read before initView because the title and getCursor use them.
        mTypeRecord = getIntent().getIntExtra("TYPE", 1);
        isSuccessFlag = getIntent().getIntExtra("new_bulk_sms_message", 1);
        initView();
        initListener();
        initData();

    }

    /**
     * Creates the adapter over getCursor only when none exists, then adds an observer that calls
     * clearCache before passing the change on and refreshing visibility. It uses mListView and the
     * empty layout, so the views must already be found.
     */
    private void initData() {
        if (mAdapter == null) {
            mAdapter = new BulkSMSListAdapter(mContext, getCursor());
        }
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mAdapter.clearCache();
                super.onChanged();
                updatePosition();
            }
        });
        mListView.setAdapter(mAdapter);
        updatePosition();
    }

    /**
     * Joins the type clause with the status flag and sorts by sort_key, highest first. Example:
     * TYPE 2 with flag 1 gives the selection "sms_type = 2 and send_status = 1".
     */
    public Cursor getCursor() {
        String extraWhere = null;
        if (mTypeRecord == 1) {
            extraWhere = "(sms_type = 1 or sms_type = 4)";
        } else if (mTypeRecord == 2) {
            extraWhere = "sms_type = 2";
        }
        String order = "sort_key DESC";
        return getContentResolver().query(ProviderUris.newBulkSmsMessageUri,
                null,
                extraWhere + " and send_status = " + isSuccessFlag,
                null,
                order);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {

                // The adapter item is the cursor moved to the tapped row; its _id and the current
                // flag go to the detail screen, and the outcome returns through onActivityResult.
                Cursor cur = (Cursor) mAdapter.getItem(position);
                int idColumn = cur
                        .getColumnIndex("_id");
                Long id = cur.getLong(idColumn);


                Intent intent = new Intent(BulkSMSListActivity.this,
                        SmsDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("new_bulk_sms_message", isSuccessFlag);
                startActivityForResult(intent, REQUEST_RECORD);

            }
        });

        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long rowId) {
                final Cursor cur = (Cursor) mAdapter.getItem(position);


                AlertDialogBuilder b = new AlertDialogF.AlertDialogBuilder(BulkSMSListActivity.this);
                b.setTitle(R.string.public_dialog_title);
                // A row counts as a pending timed message when send_status is 1, sms_type is 3 and
                // set_time is still in the future; that case gets the second option list, and
                // deleteSingleSms repeats the same test.
                int sms_type = cur.getInt(cur
                        .getColumnIndex("sms_type"));
                long set_time = cur.getLong(cur
                        .getColumnIndex("set_time"));
                int array_id = R.array.bulksms_dialog_select1;
                int state = cur.getInt(cur
                        .getColumnIndex("send_status"));
                if (state == 1
                        && sms_type == 3
                        && set_time > System.currentTimeMillis()) {
                    array_id = R.array.bulksms_dialog_select2;
                }
                b.setItems(array_id, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only option 0 has an action, deleting the pressed row; any other choice
                        // just closes the dialog.
                        switch (which) {
                            case 0:
                                deleteSingleSms(position);
                                break;


                        }
                    }
                });
                b.show();
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });

        mButtonSend.setOnClickListener(this);

        del_allSms_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAll();

            }
        });
    }

    /**
     * The title depends only on whether the flag equals 1. initData runs last because it needs the
     * list view and empty layout found here.
     */
    private void initView() {
    	
    	if (isSuccessFlag==1) {  
			setTitle(R.string.activity_smshasbeensent_title);
		}else {
			setTitle(R.string.activity_smsendfailed_title);
		}
        mListView = (ListView) findViewById(R.id.multiSmsListView);
        mButtonSend = (Button) findViewById(R.id.btn_multisms_send);
        mBulkSMSempty = (RelativeLayout) findViewById(R.id.bulksms_list_empty_layout);
        del_allSms_btn = new ImageButton(this);
        del_allSms_btn.setBackgroundResource(R.drawable.sms_delete_all);
        initData();

    }

    private boolean isGroupRecord() {
        return (mTypeRecord == 2);
    }

    /**
     * A count below 1 hides the list and the title's right view and shows the empty layout;
     * otherwise the reverse, and the delete-all button is handed to the title through
     * requestWindowTitle. It runs after setup, on resume, after a detail result and on each
     * adapter change.
     */
    public void updatePosition() {

        if (mAdapter.getCount() < 1) {
            mListView.setVisibility(View.GONE);
            mBulkSMSempty.setVisibility(View.VISIBLE);
            mTitleViewRight.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mBulkSMSempty.setVisibility(View.GONE);
            mTitleViewRight.setVisibility(View.VISIBLE);
            super.requestWindowTitle(false, del_allSms_btn);

        }

    }

    /**
     * Pending timed messages are cancelled through deleteTimerSmsRequest with their set_time_id,
     * which asks for confirmation first. Any other row is deleted at once by appending its adapter
     * id to the provider URI, so id 42 targets newBulkSmsMessageUri/42.
     */
    private void deleteSingleSms(int position) {
        Cursor cur = (Cursor) mAdapter.getItem(position);
        if (cur != null) {
            long mId = mAdapter.getItemId(position);
            int sms_type = cur.getInt(cur
                    .getColumnIndex("sms_type"));
            String set_time_id = cur.getString(cur
                    .getColumnIndex("set_time_id"));
            long set_time = cur.getLong(cur
                    .getColumnIndex("set_time"));
            int state = cur.getInt(cur
                    .getColumnIndex("send_status"));
            if (state == 1 && sms_type == 3
                    && set_time > System.currentTimeMillis()) {
                ArrayList<String> lsitId = new ArrayList<String>();
                lsitId.add(set_time_id);
                deleteTimerSmsRequest(lsitId, true);
            } else {
                getContentResolver()
                        .delete(ContentUris.withAppendedId(
                                ProviderUris.newBulkSmsMessageUri,
                                mId), null, null);
            }
        }

    }

    /**
     * Returns without a dialog for a null or empty list. isSinge picks a fixed message or one
     * formatted with the list size, so three ids show a count of 3. On OK the progress dialog is
     * shown and ACTION_DELETE_SCHEDULE_SMS is sent with the ids under SET_TIME_ID.
     */
    private void deleteTimerSmsRequest(final ArrayList<String> setTimeIdList,
            boolean isSinge) {
        if (setTimeIdList == null || setTimeIdList.size() == 0) {
            return;
        }
        String message;
        if (isSinge) {
            message = getString(R.string.delete_this_time_sms_message);
        } else {
            message = String.format(
                    getString(R.string.delete_num_time_sms_message),
                    setTimeIdList.size());
        }
        new AlertDialogBuilder(BulkSMSListActivity.this)
                .setTitle(R.string.public_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Reused if still present; the receiver nulls it after dismissing
                                // it.
                                if (null == mProgressDialog) {
                                    mProgressDialog = new ProgressDialogF(
                                            mContext);
                                    mProgressDialog
                                            .setMessage(R.string.loading);
                                }
                                mProgressDialog.show();
                                Intent i = new Intent(
                                        "cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS");
                                i.putStringArrayListExtra(
                                        "SET_TIME_ID",
                                        setTimeIdList);
                                sendAction(i);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                            }
                        })
                .show();
    }

    /**
     * Does nothing when the list is empty. After confirmation, the rows removed depend on the
     * record type and isSuccessFlag, as the list shows them.
     */
    private void deleteAll() {
        if (mAdapter.getCount() == 0) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(
                BulkSMSListActivity.this);
        builder.setTitle(R.string.public_dialog_title);
        builder.setMessage(R.string.activity_bulksms_clean_info);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ContentResolver cr = getContentResolver();
                        if (isGroupRecord()) {
                            // Only the rows of the list shown, as getCursor selects them.
                            cr.delete(ProviderUris.newBulkSmsMessageUri,
                                    "sms_type = 2 and send_status = ?",
                                    new String[] { String.valueOf(isSuccessFlag) });
                        } else {
                            ArrayList<String> timeIdList = new ArrayList<String>();
                            Uri tempUri = ProviderUris.newBulkSmsMessageUri;
                            // For the individual list, flag 1 deletes only sent rows of type 1 or
                            // 4, and a flag other than 1 or -1, such as the 3 set by
                            // onActivityResult, deletes those whose status is anything but 1.
                            if (isSuccessFlag==-1) {
							}else if (isSuccessFlag==1) {
								cr.delete(
				                             tempUri, 
				                             "(sms_type = 1 or sms_type = 4)" + "  and "+"send_status"+" = "+1, null);
							}else {
								// the failed list's own rows; timed messages belong to TimerSMSListActivity
								cr.delete(
			                             tempUri, 
			                             "(sms_type = 1 or sms_type = 4)" + "  and "+"send_status"+" != "+1, null);
							}
                        }

                    }

                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    protected void onResume() {
        // Brings list and title visibility in line with the adapter's current count before
        // listening again.
        updatePosition();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS");
        intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS");

        // onPause sets the field to null, so a fresh receiver is built on each resume.
        if (mBroadcast == null) {
            mBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String content = intent
                            .getStringExtra("ERROR_MESSAGE");
                    // Send errors show ERROR_MESSAGE as a long toast.
                    if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
                        DialogToasts.makeToast(mContext,
                                content, Toast.LENGTH_LONG)
                                .show();
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS"
                            .equals(action)) {
                        // Ends the wait started in deleteTimerSmsRequest; a non-empty
                        // ERROR_MESSAGE is then shown as a toast.
                        if (null != mProgressDialog) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (!StringUtils2.isEmpty(content)) {
                            DialogToasts.makeToast(mContext,
                                    content, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS".equals(action)) {
                        // The extra holds epoch milliseconds as a string, parsed and shown in the
                        // toast as yyyy-MM-dd HH:mm.
                        String set_time = intent
                                .getStringExtra("cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME");
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm");
                        String setTime = sdf.format(new Date(Long.parseLong(set_time)));
                        DialogToasts.makeToast(mContext,
                                "定时短信将于" + setTime + "发出",
                                Toast.LENGTH_LONG).show();
                       
                    }else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED".equals(action)) {

                    }
                }
            };
        }

        AppReceivers.register(this, mBroadcast, intentFilter);

        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.log("BulkSMSListActivity-->onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; clearing the field makes the next resume create
        // a new receiver.
        unregisterReceiver(mBroadcast);
        mBroadcast = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cursor held by the adapter when the screen is destroyed.
        if (mAdapter != null) {
            mAdapter.closeCursor();
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("BulkSMSListActivity-->onDestroy");
        }
    }

    @Override
    public void onClick(View v) {

        // No view id has its own case, so clicks routed here, including the send button's, do
        // nothing.
        int id = v.getId();
        switch (id) {
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED, replacing any result that onActivityResult passed on earlier.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the detail screen switches to the sent list (flag 1) and result code -2
        // to the failed list (flag 3); any other code keeps the flag.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            isSuccessFlag = 1;
            setTitle(R.string.activity_smshasbeensent_title);
        } else if (requestCode == REQUEST_RECORD && resultCode == -2) {
            isSuccessFlag = 3;
            setTitle(R.string.activity_smsendfailed_title);
        }
        // Forwards the detail screen's code and data as this activity's own result to its caller.
        setResult(resultCode, data);
        // Re-queries with the possibly changed flag; after a -2 result the selection ends in
        // "send_status = 3".
        mAdapter.changeCursor(getCursor());
        mAdapter.notifyDataSetChanged();
        // The null check keeps repeated results from adding more than one of these observers.
        if (mResultObserver == null) {
            mResultObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updatePosition();
                }
            };
            mAdapter.registerDataSetObserver(mResultObserver);
        }
        updatePosition();
    }

}
